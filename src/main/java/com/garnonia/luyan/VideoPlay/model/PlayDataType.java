package com.garnonia.luyan.VideoPlay.model;

/**
 * The kind of media a PlayDataBean points at.
 */
public enum PlayDataType {
    Video
}
