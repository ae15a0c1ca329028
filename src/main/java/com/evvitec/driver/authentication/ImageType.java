/*
 * Six distinct int codes, 1 through 6, one for each kind of verification photo.
 */
package com.evvitec.driver.authentication;

// 标记图片类型
public class ImageType {
    public static final int UPPER_BODY_PHOTO = 1;
    public static final int ID_CARD = 2;
    public static final int DRIVER_LICENSE = 3;
    public static final int VEHICLE_LICENSE_P = 4;
    public static final int VEHICLE_LICENSE_N = 5;
    public static final int VEHICLE = 6;
}
