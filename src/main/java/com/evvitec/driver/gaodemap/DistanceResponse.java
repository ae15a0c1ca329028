/*
 * Holds distance and duration as strings, exactly as received, with no units added and no parsing.
 * It is Serializable, so it can travel in an Intent.
 */
package com.evvitec.driver.gaodemap;

import java.io.Serializable;

/**
 * 司机到上车点的距离和时间
 */
public class DistanceResponse implements Serializable {

    private String distance; //距离
    private String duration; //时间

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
