/*
 * Holds the string codes for contact point kinds and uses as public static final Strings, so
 * callers compare against these constants instead of writing the literals themselves.
 */
package com.lanbelor.constant;

/**
 * All constants for all ContactPoint types are listed here
 *
 */
public class ConstContactPoint {

    public final static String Telephone = "phone";
    public final static String Fax = "fax";
    public final static String Mail = "email";
    public final static String Pager = "pager";
    public final static String URL = "url";
    public final static String SMS = "sms";
    public final static String Other = "other";
    public final static String Home = "home";
    public final static String Work = "work";
    public final static String Temp = "temp";
    public final static String Old = "old";
    public final static String Mobile = "mobile";

}
