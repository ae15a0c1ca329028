/*
 * Carries a driver's real-name and vehicle verification data as one plain object: region code,
 * service type, six photo strings, and the car's colour, brand, model, seats, operating distance
 * and fuel type. Values are set all at once through the constructor or one at a time through
 * setters, read back through getters, and printed by toString. Nothing is checked or derived along
 * the way.
 */
package com.evvitec.driver.authentication;

//司机认证实名相关数据bean类
public class DriverAuthenticationBean {
    /**
     * All fields use boxed types, so any of them can be null; unboxing a null seats or adCode into
     * an int throws a NullPointerException.
     */
    private Integer adCode;  //司机所在地行政代码
    private Long serviceTypeId; //车型，为服务类型id，服务类型id
    private String upperBodyPhoto; //上半身照片
    private String identificationPhoto; //身份证照片
    private String driverLicensePhoto; //驾驶证照片
    private String vehicleLicensePhotoP; //行驶证照片（正）
    private String vehicleLicensePhotoN; //行驶证照片（反）
    private String vehiclePhoto; //车辆照片
    private String vehicleColor;//车颜色
    private Long brand; //品牌ID
    private Long modelType; //型号ID
    private Integer seats; //座位
    private Double distance; //运营距离
    private String fuelType; //燃料类型

    /**
     * Takes all fourteen values positionally: eight Strings, three Longs, two Integers and a
     * Double. Arguments of the same type, such as the front and back vehicle licence photos or
     * brand and modelType, can be swapped without a compiler error, so call sites must keep this
     * exact order.
     */
    public DriverAuthenticationBean(Integer adCode, Long serviceTypeId, String upperBodyPhoto, String identificationPhoto,
                                    String driverLicensePhoto, String vehicleLicensePhotoP, String vehicleLicensePhotoN,
                                    String vehiclePhoto, String vehicleColor, Long brand, Long modelType, Integer seats, Double distance, String fuelType) {
        this.adCode = adCode;
        this.serviceTypeId = serviceTypeId;
        this.upperBodyPhoto = upperBodyPhoto;
        this.identificationPhoto = identificationPhoto;
        this.driverLicensePhoto = driverLicensePhoto;
        this.vehicleLicensePhotoP = vehicleLicensePhotoP;
        this.vehicleLicensePhotoN = vehicleLicensePhotoN;
        this.vehiclePhoto = vehiclePhoto;
        this.vehicleColor = vehicleColor;
        this.brand = brand;
        this.modelType = modelType;
        this.seats = seats;
        this.distance = distance;
        this.fuelType = fuelType;
    }

    /**
     * The accessors below store and return values exactly as given, with no null checks, range
     * checks or copying; for example, setSeats(-1) or setDistance(null) is accepted as is.
     */
    public Integer getAdCode() {
        return adCode;
    }

    public void setAdCode(Integer adCode) {
        this.adCode = adCode;
    }

    public Long getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(Long serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public String getUpperBodyPhoto() {
        return upperBodyPhoto;
    }

    public void setUpperBodyPhoto(String upperBodyPhoto) {
        this.upperBodyPhoto = upperBodyPhoto;
    }

    public String getIdentificationPhoto() {
        return identificationPhoto;
    }

    public void setIdentificationPhoto(String identificationPhoto) {
        this.identificationPhoto = identificationPhoto;
    }

    public String getDriverLicensePhoto() {
        return driverLicensePhoto;
    }

    public void setDriverLicensePhoto(String driverLicensePhoto) {
        this.driverLicensePhoto = driverLicensePhoto;
    }

    public String getVehicleLicensePhotoP() {
        return vehicleLicensePhotoP;
    }

    public void setVehicleLicensePhotoP(String vehicleLicensePhotoP) {
        this.vehicleLicensePhotoP = vehicleLicensePhotoP;
    }

    public String getVehicleLicensePhotoN() {
        return vehicleLicensePhotoN;
    }

    public void setVehicleLicensePhotoN(String vehicleLicensePhotoN) {
        this.vehicleLicensePhotoN = vehicleLicensePhotoN;
    }

    public String getVehiclePhoto() {
        return vehiclePhoto;
    }

    public void setVehiclePhoto(String vehiclePhoto) {
        this.vehiclePhoto = vehiclePhoto;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public Long getBrand() {
        return brand;
    }

    public void setBrand(Long brand) {
        this.brand = brand;
    }

    public Long getModelType() {
        return modelType;
    }

    public void setModelType(Long modelType) {
        this.modelType = modelType;
    }

    public Integer getSeats() {
        return seats;
    }

    public void setSeats(Integer seats) {
        this.seats = seats;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    /**
     * String fields are wrapped in single quotes and the others are printed bare, so a null
     * fuelType shows as fuelType='null' while a null brand shows as brand=null; photo strings are
     * printed in full, however long.
     */
    @Override
    public String toString() {
        return "DriverAuthenticationBean{" +
                "adCode=" + adCode +
                ", serviceTypeId=" + serviceTypeId +
                ", upperBodyPhoto='" + upperBodyPhoto + '\'' +
                ", identificationPhoto='" + identificationPhoto + '\'' +
                ", driverLicensePhoto='" + driverLicensePhoto + '\'' +
                ", vehicleLicensePhotoP='" + vehicleLicensePhotoP + '\'' +
                ", vehicleLicensePhotoN='" + vehicleLicensePhotoN + '\'' +
                ", vehiclePhoto='" + vehiclePhoto + '\'' +
                ", vehicleColor='" + vehicleColor + '\'' +
                ", brand=" + brand +
                ", modelType=" + modelType +
                ", seats=" + seats +
                ", distance=" + distance +
                ", fuelType='" + fuelType + '\'' +
                '}';
    }
}
