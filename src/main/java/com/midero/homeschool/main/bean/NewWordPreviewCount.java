package com.midero.homeschool.main.bean;

/**
 * Counts of the new-word preview of one lesson: words to read and to write, whether each part is
 * studied, and the expected time of each part in seconds. Filled from the server's JSON by Gson.
 */
public class NewWordPreviewCount {
    private int readCount;
    private boolean readStudied;
    private int readUseTime;
    private int writeCount;
    private boolean writeStudied;
    private int writeUseTime;

    public int getReadCount() { return readCount; }
    public boolean getReadStudied() { return readStudied; }
    public int getReadUseTime() { return readUseTime; }
    public int getWriteCount() { return writeCount; }
    public void setWriteCount(int writeCount) { this.writeCount = writeCount; }
    public boolean getWriteStudied() { return writeStudied; }
    public int getWriteUseTime() { return writeUseTime; }
}
