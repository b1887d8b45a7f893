/*
 * Copies a response stream into the file at a target's path, replacing any earlier file there, and
 * returns that path in absolute form.
 */
package com.midero.toolkit.downloadqueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.midero.toolkit.download.DownloadTarget;

public class FileSaver {
    private DownloadTarget target = null;
    public FileSaver(DownloadTarget target) {
        this.target = target;
    }

    public String save(InputStream in) {
        String path = "";
        int index;
        // Copies in 2048-byte chunks; each read pulls from the network and triggers a progress
        // report.
        byte[] bytes = new byte[2048];

        File file = new File(this.target.getFilePath());

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            while ((index = in.read(bytes)) != -1) {
                fos.write(bytes, 0, index);
            }
            fos.flush();

        } catch (IOException e) {
            e.printStackTrace();
            // A partial file is removed on any read or write error, so the file exists only after
            // a complete copy.
            file.delete();

        } finally {
            // 释放资源
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Closed here even after an error, which also releases the underlying HTTP
                // response.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returned from finally, so the path comes back even when writing failed; the broken
            // file is then deleted, so nothing is left at it.
            path = file.getAbsolutePath();
            return path;
        }
    }
}
