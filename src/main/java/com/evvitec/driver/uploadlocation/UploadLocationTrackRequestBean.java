/*
 * Holds a device identifier and a list of location points; fastjson serializes it through its
 * getters into the JSON body of the batch track upload.
 */
package com.evvitec.driver.uploadlocation;

import java.util.List;

/**
 * <p>
 * 实体类
 * 功能：上传位置追踪
 */

public class UploadLocationTrackRequestBean {

    private String deviceId;//设备信息

    private List<UploadLoacetionRequestBean> track;//上传路线的集合

    /**
     * The list is stored by reference, not copied, so later changes to it by the caller show up in
     * getTrack and in the serialized output.
     */
    public UploadLocationTrackRequestBean(String deviceId, List<UploadLoacetionRequestBean> listTrack) {
        this.deviceId = deviceId;
        this.track = listTrack;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<UploadLoacetionRequestBean> getTrack() {
        return track;
    }

    public void setTrack(List<UploadLoacetionRequestBean> track) {
        this.track = track;
    }

    @Override
    public String toString() {
        return "UploadVehicleTrackRequestBean{" +
                "deviceId='" + deviceId + '\'' +
                ", listTrack=" + track +
                '}';
    }
}
