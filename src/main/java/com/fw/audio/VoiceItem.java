/*
 * Plain holder for one voice message: an id, the file path used for playback, the creation time
 * text, the length text shown in seconds, and whether the message is incoming.
 */
package com.fw.audio;

public class VoiceItem {

    private String id;
    private String path;
    private String createTime;
    /**
     * Kept as text and shown as it stands next to the seconds label.
     */
    private String length;
    /**
     * Decides the row alignment and label in VoiceAdapter: left and incoming when true.
     */
    private boolean incoming;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }
}
