package com.lanbelor.cda.base.data;

import java.io.Serializable;

/**
 * This is a general data structure for a location.
 * 
 */
public class Location implements Serializable {
    /**
     * Fixed serial version. Changing it makes stored locations unreadable.
     */
    private static final long serialVersionUID = -3582076218439429L;
    private String strLocationName;
    private Addr objAddr;

    /**
     * The address defaults to a new empty Addr, not null. getAddr() is only null if null is passed
     * to the two-argument constructor or to setAddr().
     */
    public Location() {
        strLocationName = "";
        objAddr = new Addr();
    }

    public Location(String strLocationName) {
        this.strLocationName = strLocationName;
        objAddr = new Addr();
    }

    public Location(String strLocationName, Addr objAddr) {
        this.strLocationName = strLocationName;
        this.objAddr = objAddr;
    }

    /**
     * Builds a fresh Addr from the separate parts. Each value is passed to its setter exactly as
     * given, null included.
     */
    public Location(String strLocationName, String strCountry,
            String strState, String strCity, String strPostalCode,
            String strStreetAddress) {
        this.strLocationName = strLocationName;
        objAddr = new Addr();
        objAddr.setCountry(strCountry);
        objAddr.setState(strState);
        objAddr.setCity(strCity);
        objAddr.setPostalCode(strPostalCode);
        objAddr.setStreetAddress(strStreetAddress);
    }

    /**
     * Get the value of LocationName.
     * 
     * @return the LocationName to get
     */
    public String getLocationName() {
        return strLocationName;
    }

    /**
     * Set the value of LocationName.
     * 
     * @param strLocationName
     *            the LocationName to set
     */
    public void setLocationName(String strLocationName) {
        this.strLocationName = strLocationName;
    }

    /**
     * Get the value of Addr.
     * 
     * @return the Addr to get
     */
    public Addr getAddr() {
        return objAddr;
    }

    /**
     * Set the value of Addr.
     * 
     * @param objAddr
     *            the Addr to set
     */
    public void setAddr(Addr objAddr) {
        this.objAddr = objAddr;
    }

    @Override
    public String toString() {
        return "Location [LocationName=" + strLocationName + ", Addr="
                + objAddr + "]";
    }

}
