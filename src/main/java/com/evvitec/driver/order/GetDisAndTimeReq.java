/*
 * A request body holding an origin point and a destination point, turned into JSON by fastjson
 * through the static toJson method.
 */
package com.evvitec.driver.order;

import com.alibaba.fastjson.JSON;
import com.evvitec.driver.gaodemap.GaoDePoint;

public class GetDisAndTimeReq {
    private GaoDePoint origin;
    private GaoDePoint destination;

    public GetDisAndTimeReq(GaoDePoint origin, GaoDePoint destination) {
        this.origin = origin;
        this.destination = destination;
    }

    public GaoDePoint getOrigin() {
        return origin;
    }

    public void setOrigin(GaoDePoint origin) {
        this.origin = origin;
    }

    public GaoDePoint getDestination() {
        return destination;
    }

    public void setDestination(GaoDePoint destination) {
        this.destination = destination;
    }

    @Override
    public String toString() {
        return "GetDisAndTimeReq{" +
                "origin=" + origin +
                ", destination=" + destination +
                '}';
    }

    /**
     * fastjson finds the properties through the getters, so the output has origin and destination
     * keys; with default settings, a null point is left out.
     */
    public static String toJson(GetDisAndTimeReq bean) {
        return JSON.toJSONString(bean);
    }
}
