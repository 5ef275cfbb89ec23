/*
 * Holds one play-list entry, set once through the constructor; only the url and the start position
 * can be read back, which is all PlaySetting.intPlay needs to play it.
 */
package com.garnonia.luyan.VideoPlay.model;

/**
 * One entry of PlaySetting's play list.
 */
public class PlayDataBean {

    private int id;
    private String title;
    private String url;
    private String image;
    private PlayDataType type;
    /**
     * Known length in ms, 0 when unknown.
     */
    private int duration;
    /**
     * Where playback starts, in ms.
     */
    private int position;
    private String describe;

    /**
     * Takes every field in declaration order; duration and position are in ms.
     */
    public PlayDataBean(int id, String title, String url, String image, PlayDataType type, int duration,
                        int position, String describe) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.image = image;
        this.type = type;
        this.duration = duration;
        this.position = position;
        this.describe = describe;
    }

    public String getUrl() {
        return url;
    }

    public int getPosition() {
        return position;
    }
}
