package com.fenriza.garnonia.avdemo;

/**
 * Playback progress from the native PlayCallback: position, duration and play time, as the header
 * gives them.
 */
public class VideoPlayBin {
    private int position;
    private int duration;
    private int playTime;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }
}
