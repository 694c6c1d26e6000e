package com.lanbelor.cda.base.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is a general structure for expressing InFulfillmentOf information.
 * 
 */
public class InFulfillmentOf implements Serializable {
    /**
     * Fixed serial version. Changing it breaks deserializing stored instances.
     */
    private static final long serialVersionUID = -5883742489656585677L;

    private String strTypeCode;
    private String strClassCode;
    private String strMoodCode;
    private ArrayList<Identifier> objOrderIdList;

    /**
     * Only the order id list is initialized. The three code strings stay null here and in the next
     * constructor, unlike the empty-string defaults used elsewhere in this package.
     */
    public InFulfillmentOf() {
        objOrderIdList = new ArrayList<Identifier>();
    }

    public InFulfillmentOf(ArrayList<Identifier> objOrderIdList) {
        this.objOrderIdList = objOrderIdList;
    }

    public InFulfillmentOf(String strTypeCode, String strClassCode, String strMoodCode,
            ArrayList<Identifier> objOrderIdList) {
        this.strTypeCode = strTypeCode;
        this.strClassCode = strClassCode;
        this.strMoodCode = strMoodCode;
        this.objOrderIdList = objOrderIdList;
    }

    /**
     * Gets the orders or similar Id list.
     * 
     * @return Id list
     */
    public ArrayList<Identifier> getOrderIdList() {
        return objOrderIdList;
    }

    /**
     * Set the value of orderIdList.
     * 
     * @param objOrderIdList
     *            the orderIdList to set
     */
    public void setOrderIdList(ArrayList<Identifier> objOrderIdList) {
        this.objOrderIdList = objOrderIdList;
    }

    /**
     * Get the value of typeCode.
     * 
     * @return the typeCode
     */
    public String getTypeCode() {
        return strTypeCode;
    }

    /**
     * Set the value of typeCode.
     * 
     * @param strTypeCode
     *            the typeCode to set
     */
    public void setTypeCode(String strTypeCode) {
        this.strTypeCode = strTypeCode;
    }

    /**
     * Get the value of classCode.
     * 
     * @return the classCode
     */
    public String getClassCode() {
        return strClassCode;
    }

    /**
     * Set the value of classCode.
     * 
     * @param strClassCode
     *            the classCode to set
     */
    public void setClassCode(String strClassCode) {
        this.strClassCode = strClassCode;
    }

    /**
     * Get the value of moodCode.
     * 
     * @return the moodCode
     */
    public String getMoodCode() {
        return strMoodCode;
    }

    /**
     * Set the value of moodCode.
     * 
     * @param strMoodCode
     *            the moodCode to set
     */
    public void setMoodCode(String strMoodCode) {
        this.strMoodCode = strMoodCode;
    }

    /**
     * Compare the order ids of this instance of InFulfillmentOf to those of
     * the record in the argument list.
     * <p>
     * Returns 0 if every order id of the argument has a match in this
     * instance, otherwise a non-zero value.
     * 
     * @param objInFulfillmentOf
     *            the record to compare with
     * @return the result of comparison
     * @throws Exception
     */
    public int compareTo(InFulfillmentOf objInFulfillmentOf) throws Exception {
        // Two null lists are equal. A null list in the argument against a list here gives -1.
        if (objInFulfillmentOf.getOrderIdList() == null) {
            if (getOrderIdList() == null)
                // both null
                return 0;
            else // this has list
                return -1;
        }

        if (getOrderIdList() == null)
            return 1;

        int intLenToCompare = objInFulfillmentOf.getOrderIdList().size();
        int intLen = getOrderIdList().size();

        // list size isn't the same
        if (intLen != intLenToCompare)
            return intLenToCompare - intLen; // not equal

        // compare identifier one by one
        int result;
        // Each argument id needs a match anywhere in this list, so order does not matter.
        // Duplicates are not counted: argument [A, A] against this [A, B] gives 0, but argument
        // [A, B] against this [A, A] does not. When there is no match, the last compareTo result
        // is returned.
        for (Identifier id2 : objInFulfillmentOf.getOrderIdList()) {
            result = -1;
            for (Identifier id : objOrderIdList) {
                
                // compare
                result = id.compareTo(id2);

                // match
                if (result == 0)
                    break;
            }

            // didn't match
            if (result != 0)
                return result;
        }

        return 0;
    }

    @Override
    public String toString() {
        String strOrderIdList = "";
        if (objOrderIdList != null)
            for (Identifier id : objOrderIdList)
                strOrderIdList += id.toString() + "\n";
        return "InFulfillmentOf [TypeCode=" + strTypeCode + ", ClassCode="
                + strClassCode
                + ", MoodCode=" + strMoodCode + ", OrderIdList="
                + strOrderIdList + "]";
    }

}
