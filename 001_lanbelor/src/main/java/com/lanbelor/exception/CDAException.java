package com.lanbelor.exception;

/**
 * Generic CDA Exception class which provides the possibility to add an error
 * fault code to the default exception message description.
 */
public class CDAException extends Exception {
    private static final long serialVersionUID = -8765578944922397928L;

    /**
     * The fault code which belongs to the exception
     */
    private EnumFaultCode objFaultCode;

    /**
     * Free text message
     */
    private String strMessage;

    /**
     * Instantiates a new CDAException.
     * 
     * @param objFaultCode
     *            the EnumFaultCode
     */
    public CDAException(EnumFaultCode objFaultCode) {
        // Every constructor dereferences the fault code, so a null code throws
        // NullPointerException. Here the exception message is the description alone.
        super(objFaultCode.getDescription());
        this.objFaultCode = objFaultCode;
    }

    /**
     * Instantiates a new CDAException.
     * 
     * @param objFaultCode
     *            the EnumFaultCode
     * @param strMessage
     *            the specific error message
     */
    public CDAException(EnumFaultCode objFaultCode, String strMessage) {
        // The free text is kept only in strMessage, so getMessage() still returns just the
        // description.
        super(objFaultCode.getDescription());
        this.objFaultCode = objFaultCode;
        this.strMessage = strMessage;
    }

    /**
     * Instantiates a new CDAException - Exception Chaining constructor.
     * 
     * @param objFaultCode
     *            the EnumFaultCode
     * @param objThrowable
     *            the exception to chain
     */
    public CDAException(EnumFaultCode objFaultCode, Throwable objThrowable) {
        super(objFaultCode.getDescription(), objThrowable);
        this.objFaultCode = objFaultCode;
    }

    /**
     * Instantiates a new CDAException - Exception Chaining constructor.
     * 
     * @param objFaultCode
     *            the EnumFaultCode
     * @param objThrowable
     *            the exception to chain
     * @param strMessage
     *            the specific error message
     */
    public CDAException(EnumFaultCode objFaultCode, Throwable objThrowable,
            String strMessage) {
        // Only this constructor puts the free text into getMessage(), as the description, a line
        // break, then the text. A null text appears as "null".
        super(objFaultCode.getDescription() + "\n" + strMessage, objThrowable);
        this.objFaultCode = objFaultCode;
        this.strMessage = strMessage;
    }

    /**
     * Gets the fault code.
     * 
     * @return EnumFaultCode objFaultCode
     */
    public EnumFaultCode getFaultCode() {
        return objFaultCode;
    }

    /**
     * Sets the fault code.
     * 
     * @param objFaultCode
     *            the faultCode to set
     */
    public void setFaultCode(EnumFaultCode objFaultCode) {
        this.objFaultCode = objFaultCode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Printing the exception or its stack trace shows this text instead of the description. A
        // null fault code, possible through setFaultCode, prints as empty. A missing free text
        // prints "null".
        return "CDAException [FaultCode="
                + (objFaultCode != null ? objFaultCode.getFaultCode() : "")
                + ", Message=" + strMessage + "]";
    }
}
