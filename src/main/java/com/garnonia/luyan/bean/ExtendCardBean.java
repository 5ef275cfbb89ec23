/*
 * Extra details for a camera entry: duration, distance in two forms and resolution. All are plain
 * strings, each tied by @DataBean to the response key it matches, with no defaults, so each stays
 * null until its setter runs.
 */
package com.garnonia.luyan.bean;

import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.interf.DataBean;

public class ExtendCardBean extends LibEntity {
    private String camera_duration;
    private String distance;
    /**
     * distance and distance_int come from separate keys into separate fields, and nothing here
     * keeps them consistent with each other.
     */
    private String distance_int;
    /**
     * Kept as the raw string. This class does not split it into width and height.
     */
    private String resolution;

    public String getCamera_duration() {
        return camera_duration;
    }

    @DataBean("camera_duration")
    public void setCamera_duration(String camera_duration) {
        this.camera_duration = camera_duration;
    }

    public String getDistance() {
        return distance;
    }

    @DataBean("distance")
    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance_int() {
        return distance_int;
    }

    @DataBean("distance_int")
    public void setDistance_int(String distance_int) {
        this.distance_int = distance_int;
    }

    public String getResolution() {
        return resolution;
    }

    @DataBean("resolution")
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
