/*
 * Stand-in for the Aliyun VOD player SDK 3.x (vendor aar, not served): a source given by a file
 * path or URL.
 */
package com.aliyun.vodplayer.media;

public class AliyunLocalSource {

    private final String source;
    private final String title;

    AliyunLocalSource(String source, String title) {
        this.source = source;
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public static class AliyunLocalSourceBuilder {
        private String source;
        private String title;

        public AliyunLocalSourceBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public AliyunLocalSourceBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(source, title);
        }
    }
}
