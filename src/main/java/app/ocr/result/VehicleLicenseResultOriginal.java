/*
 * A plain data holder with public string fields that the caller reads directly; any field left
 * unset stays null.
 */
package app.ocr.result;

/**
 * A vehicle licence's main page as the scanner hands it to the caller: the order, the server's ids
 * and the fields read from the page.
 */
public class VehicleLicenseResultOriginal {
    public String orderNo;
    public String ocrId;
    public String sign;
    public String imageSrc;
    public String plateNo;
    public String vehicleType;
    public String owner;
    public String address;
    public String useCharacter;
    public String model;
    public String vin;
    public String engineNo;
    public String registeDate;
    public String issueDate;
    public String licenseStamp;
}
