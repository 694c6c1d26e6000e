package com.lanbelor.cda.utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Converts between Date values and strings in compact yyyyMMdd-style patterns. getTimeFormat and
 * includesTime infer the pattern from the string length alone.
 */
public class DateTimeUtilities {
    
    private static final Logger sysLog = LogManager.getLogger("DateTimeUtilities");


    /**
     *
     * @param datDate
     * @param strFormat
     * @return
     * @throws Exception
     */
    public static String getDate(Date datDate, String strFormat) throws Exception {
        if (datDate != null) {
            // A new SimpleDateFormat is built on every call because SimpleDateFormat is not
            // thread-safe. A null date yields an empty string, not null.
            SimpleDateFormat objDateFormat = new SimpleDateFormat(strFormat);
            return objDateFormat.format(datDate);
        } else {
            return "";
        }
    }

    /**
     *
     * @param datDate
     * @param strFormat
     * @return
     * @throws Exception
     */
    public static String getDateUTC(Date datDate, String strFormat) throws Exception {
        if (datDate != null) {
            SimpleDateFormat objDateFormat = new SimpleDateFormat(strFormat);
            // The output is in UTC whatever the JVM default zone is, so the same instant always
            // gives the same text.
            objDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return objDateFormat.format(datDate);
        } else {
            return "";
        }
    }

    /**
     * getDateTime returns the given date in the format yyyyMMddHHmmssZ
     * @param datDateTime
     * @return
     */
    public static String getDateTime(Date datDateTime) {

        // Unlike getDate(Date, String), a null date here gives null, not an empty string.
        if (datDateTime == null)
            return null;

        String strDateTime = null;
        SimpleDateFormat formatter = null;
        // Z writes the numeric offset as five characters, such as +0100. 14 digits plus 5 gives 19
        // characters, which getTimeFormat maps back to this pattern.
        String pattern = "yyyyMMddHHmmssZ";

        formatter = new SimpleDateFormat(pattern);
        formatter.setTimeZone(TimeZone.getDefault());

        strDateTime = formatter.format(datDateTime);

        return strDateTime;
    }

    /**
     *
     * @param strDate
     * @param strFormat
     * @return
     * @throws Exception
     */
    public static Date getDate(String strDate, String strFormat) throws Exception {
        Date datDate = null;
        // A null or empty string gives null without parsing. Text that does not match the pattern
        // throws a ParseException from parse.
        if (strDate != null && !strDate.equals("")) {
            SimpleDateFormat objDateFormat = new SimpleDateFormat(strFormat);
            datDate = objDateFormat.parse(strDate);
        }
        return datDate;
    }

    /**
     *
     * @param strDate
     * @param strOldFormat
     * @param strNewFormat
     * @return
     * @throws Exception
     */
    public static String getDate(String strDate, String strOldFormat, String strNewFormat) throws Exception {
        // An empty or null input ends up as "", because the null Date from the parse step formats
        // to an empty string.
        Date datDate = getDate(strDate, strOldFormat);
        return getDate(datDate, strNewFormat);
    }

    /**
     * Create a date object from a given string
     *
     * @param strDate
     * @return
     * @throws Exception
     */
    public static Date getDate(String strDate) throws Exception {

        Date datDate = null;
        if (strDate != null && !strDate.equals("")) {

            SimpleDateFormat objDateFormat;
            String strFormat;
            // The pattern is picked purely by length, so a string of a known length in another
            // layout is still read as yyyyMMdd....
            strFormat = DateTimeUtilities.getTimeFormat(strDate);
            objDateFormat = new SimpleDateFormat(strFormat);
            datDate = objDateFormat.parse(strDate);
        }

        return datDate;
    }

    /**
     * Returns true when the length implies at least minutes. Null is false. Unknown lengths log a
     * warning and count as timed when longer than 10 characters, so 15 characters gives true.
     */
    public static boolean includesTime(String strDateTime) {

        if (strDateTime == null) {
            return false;
        }

        switch (strDateTime.length()) {
            case 4:
                return false; //yyyy
            case 6:
                return false;  //yyyyMM
            case 7:
                return false;  // not definitly specified maybe there is a zone offset like +0200 or -0530
            case 8:
                return false;  //yyyyMMdd
            case 10:
                return false;  //yyyyMMddHH
            case 12:
                return true;   //yyyyMMddHHmm
            case 14:
                return true;   //yyyyMMddHHmmss
            case 17:
                return true;   //yyyyMMddHHmmZ
            case 19:
                return true;   //yyyyMMddHHmmssZ
            case 24:
                return true;
            case 25:
                return true;
            default:
                sysLog.warn("Unable to specify the format of the date " + strDateTime + ".");
                return (strDateTime.length() > 10) ? true : false;
        }
    }

    /**
     *
     * @param strDateTime
     * @return
     */
    public static String getTimeFormat(String strDateTime) {

        // A null argument throws a NullPointerException here. Lengths 17 and 19 are 12 or 14
        // digits plus a five-character offset. Any other length logs a warning and falls back to
        // yyyyMMddHHmmss.
        switch (strDateTime.length()) {
            case 4:
                return "yyyy"; //yyyy
            case 6:
                return "yyyyMM";  //yyyyMM
            case 8:
                return "yyyyMMdd";  //yyyyMMdd
            case 10:
                return "yyyyMMddHH";  //yyyyMMddHH
            case 12:
                return "yyyyMMddHHmm";   //yyyyMMddHHmm
            case 14:
                return "yyyyMMddHHmmss";   //yyyyMMddHHmmss
            case 17:
                return "yyyyMMddHHmmZ";   //yyyyMMddHHmmZ
            case 19:
                return "yyyyMMddHHmmssZ";   //yyyyMMddHHmmssZ
            default: {
                sysLog.warn("Invalid Date " + strDateTime + " expected 'yyyyMMddHHmmss' try to parse!");
                return "yyyyMMddHHmmss";
            }
        }
    }

    /**
     *
     * @param datDate1
     * @param datDate2
     * @return -1 if datDate2 > datDate1, 0 if they are equal and 1 if datDate2 < datDate
     */
    public static int compareDate(Date datDate1, Date datDate2) throws Exception {
        // If either date is null the result is 0, the same as for equal dates.
        int intCompare = 0;
        if (datDate1 != null && datDate2 != null) {
            intCompare = datDate1.compareTo(datDate2);
        }
        return intCompare;
    }

    /**
     *
     * @param datDate
     * @return 1 if datDate is in the future, 0 if it's actually now (probably impossible) or null and -1 if it's in the past
     *
     */
    public static int isDateInFuture(Date datDate) throws Exception {
        // Null counts as "now". Date.compareTo returns -1, 0 or 1.
        if (datDate == null) {
            return 0;
        }
        Date today = new Date();
        return datDate.compareTo(today);

    }

    /**
     *
     * @param strDateFrom
     * @param strDateTo
     * @return true if the period is valid, false if not
     * @throws Exception
     */
    public static boolean isValidTimePeriod(String strDateFrom, String strDateTo) throws Exception {
        // An empty or null end means an open period, which is valid. A set end needs a start
        // strictly before it, so equal endpoints give false here but true in the Date overload.
        if (((strDateFrom == null) || strDateFrom.equals("")) && ((strDateTo == null) || strDateTo.equals(""))) {
            return true;
        }
        if ((strDateTo == null) || strDateTo.equals("")) {
            return true;
        }
        if (strDateFrom == null) {
            return false;
        }
        Date datDateFrom = getDate(strDateFrom);
        Date datDateTo = getDate(strDateTo);
        if (datDateFrom == null && datDateTo == null) {
            return true;
        }
        if (datDateTo == null) {
            return true;
        }
        // Reached for an empty start string, because getDate returns null for "".
        if (datDateFrom == null) {
            return false;
        }
        int intCompare = datDateFrom.compareTo(datDateTo);
        if (intCompare < 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * @param datDateFrom
     * @param datDateTo
     * @return true if the period is valid, false if not
     * @throws Exception
     */
    public static boolean isValidTimePeriod(Date datDateFrom, Date datDateTo) throws Exception {
        // A null end is open-ended and valid. Equal endpoints count as valid.
        if (datDateFrom == null && datDateTo == null) {
            return true;
        }
        if (datDateTo == null) {
            return true;
        }
        if (datDateFrom == null) {
            return false;
        }
        int intCompare = datDateFrom.compareTo(datDateTo);
        if (intCompare <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * @param strDateTime
     * @return
     * @throws Exception
     */
    public static String convertDateTimeToUTC_0(String strDateTime) throws Exception {
        // Strings of 8 characters or fewer, such as date-only values, are returned unchanged. The
        // result has no offset suffix.
        sysLog.debug("DateTime to convert in UTC 0: " + strDateTime);
        String strDateTimeUTC_0 = strDateTime;
        if (strDateTime.length() > 8) {
            boolean bolSubstractUTCOffset = true;
            int intHours = 0;
            int intMinutes = 0;
            Calendar objCalendarUTC_0 = Calendar.getInstance();
            // Only the digits before any offset suffix are parsed, with the pattern that matches
            // their length.
            String strDigits = strDateTime.split("[+-]")[0];
            objCalendarUTC_0.setTime(getDate(strDigits, getTimeFormat(strDigits)));
            //Get time zone offset of parameter dateTime
            if (strDateTime.contains("+") || strDateTime.contains("-")) {
                int intPrefixIndex = 0;
                intPrefixIndex = strDateTime.indexOf("+");
                if (intPrefixIndex == -1) {
                    intPrefixIndex = strDateTime.indexOf("-");
                    bolSubstractUTCOffset = false;
                }
                // The offset must be a sign followed by HHMM. For +0130, 1 hour and 30 minutes are
                // subtracted, so 12:00 becomes 10:30.
                intHours = Integer.parseInt(strDateTime.substring(intPrefixIndex + 1, intPrefixIndex + 3));
                intMinutes = Integer.parseInt(strDateTime.substring(intPrefixIndex + 3, intPrefixIndex + 5));
            }
            //No time zone offset specified, assuming local
            else {
                Calendar objCalendarNow = Calendar.getInstance();
                objCalendarNow.setTimeZone(TimeZone.getDefault()); // java.util.TimeZone
                objCalendarNow.setTime(objCalendarUTC_0.getTime());
                // The offsets come in milliseconds and /60000 turns them into minutes. DST is
                // taken for the parsed time, not for the current moment.
                int intUTCOffsetInMinutes = (objCalendarNow.get(Calendar.ZONE_OFFSET) + objCalendarNow.get(Calendar.DST_OFFSET)) / 60000;
                // A zero offset takes the subtract branch, which leaves the time unchanged.
                bolSubstractUTCOffset = (intUTCOffsetInMinutes >= 0) ? true : false;
                intUTCOffsetInMinutes = Math.abs(intUTCOffsetInMinutes);
                // Splits the minutes into hours and minutes. For example, 330 becomes 5 hours and
                // 30 minutes.
                while (intUTCOffsetInMinutes >= 60) {
                    intUTCOffsetInMinutes -= 60;
                    intHours++;
                }
                intMinutes = intUTCOffsetInMinutes;
            }
            //Convert the value to UTC 0
            if (bolSubstractUTCOffset) {
                objCalendarUTC_0.add(Calendar.MINUTE, -intMinutes);
                objCalendarUTC_0.add(Calendar.HOUR_OF_DAY, -intHours);
            } else {
                objCalendarUTC_0.add(Calendar.MINUTE, intMinutes);
                objCalendarUTC_0.add(Calendar.HOUR_OF_DAY, intHours);
            }
            strDateTimeUTC_0 = getDate(objCalendarUTC_0.getTime(), "yyyyMMddHHmmss");
            sysLog.debug("DateTime converted in UTC 0: " + strDateTimeUTC_0);
        }
        return strDateTimeUTC_0;
    }

    /**
     * An 8-character input is formatted with the date pattern only. Any other length gets the time
     * pattern plus " Z", and is formatted in the default zone.
     */
    public static String getFormattedDateTime(String strDateFormat, String strTimeFormat, String strDate) throws Exception {
        Date objDate = DateTimeUtilities.getDate(strDate);
        if (strDate != null && strDate.length() == 8) {
            return DateTimeUtilities.getDate(objDate, strDateFormat);
        } else {
            return DateTimeUtilities.getDate(objDate, strDateFormat + " " + strTimeFormat + " Z");
        }
    }
}
