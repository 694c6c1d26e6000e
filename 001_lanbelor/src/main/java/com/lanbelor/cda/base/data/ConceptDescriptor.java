package com.lanbelor.cda.base.data;

import java.io.Serializable;

/**
 *
 * ConceptDescriptor - Represents elements from a codification system from CDA. <br>
 * <br>
 * -- Code: <br>
 * -- Display: <br>
 * -- CodeSystem: <br>
 * -- CodeSystemName: <br>
 * -- CodeSystemVersion: <br>
 * -- FHIRSystem: <br>
 * -- Translation: <br>
 * -- TxtData: <br>
 *
 */
public class ConceptDescriptor implements Serializable, Comparable<ConceptDescriptor>
{

    /**
     * Changing this value makes previously serialized instances unreadable by this class.
     */
    private static final long serialVersionUID = 4992028918857424043L;
    private String strCode;
    private String strDisplay;
    private String strCodeSystem;
    private String strCodeSystemName;
    private String strCodeSystemVersion;
    private String strFHIRSystem;
    private String strTxtData;
    private Translation objTranslation;

    /**
     * Every string attribute starts as "" so its getter returns "" rather than null; TxtData and
     * the translation stay null here and in every other constructor except the translation one.
     */
    public ConceptDescriptor()
    {
        this.strCode = "";
        this.strDisplay = "";
        this.strCodeSystem = "";
        this.strCodeSystemName = "";
        this.strCodeSystemVersion = "";
        this.strFHIRSystem = "";

    }

    /**
     * Constructor
     *
     * @param strCode
     *            Code attribute.
     */
    public ConceptDescriptor(final String strCode)
    {
        // Only the code is taken; the other attributes stay "", and hasValue still reports true as
        // long as the code is non-empty.
        this.strCode = strCode;
        this.strDisplay = "";
        this.strCodeSystem = "";
        this.strCodeSystemName = "";
        this.strCodeSystemVersion = "";
        this.strFHIRSystem = "";
    }
    /**
     * Constructor
     *
     * @param strCode
     *            Code attribute.
     * @param strDisplay
     *            Display / Name attribute.
     */
    public ConceptDescriptor(final String strCode, final String strDisplay)
    {
        this.strCode = strCode;
        this.strDisplay = strDisplay;
        this.strCodeSystem = "";
        this.strCodeSystemName = "";
        this.strCodeSystemVersion = "";
        this.strFHIRSystem = "";
    }

    /**
     * Constructor
     *
     * @param strCode
     *            Code attribute.
     * @param strDisplay
     *            Display / Name attribute.
     * @param strCodeSystem
     *            CodeSystem attribute (OID).
     * @param strCodeSystemName
     *            CodeSystem-Name attribute.
     */
    public ConceptDescriptor(final String strCode, final String strDisplay, final String strCodeSystem, final String strCodeSystemName)
    {
        this.strCode = strCode;
        this.strDisplay = strDisplay;
        this.strCodeSystem = strCodeSystem;
        this.strCodeSystemName = strCodeSystemName;
        this.strCodeSystemVersion = "";
        this.strFHIRSystem = "";
    }
    /**
     * Constructor
     *
     * @param strCode
     *            Code attribute.
     * @param strDisplay
     *            Display / Name attribute.
     * @param strCodeSystem
     *            CodeSystem attribute (OID).
     * @param strCodeSystemName
     *            CodeSystem-Name attribute.
     * @param strCodeSystemVersion
     *            CodeSystemVersion attribute.
     * @param strFHIRSystem
     *            FHIRSystem attribute.
     */
    public ConceptDescriptor(final String strCode, final String strDisplay, final String strCodeSystem,
                             final String strCodeSystemName, final String strCodeSystemVersion, final String strFHIRSystem)
    {
        this.strCode = strCode;
        this.strDisplay = strDisplay;
        this.strCodeSystem = strCodeSystem;
        this.strCodeSystemName = strCodeSystemName;
        this.strCodeSystemVersion = strCodeSystemVersion;
        this.strFHIRSystem = strFHIRSystem;
    }

    /**
     * Constructor
     *
     * @param strCode
     *            Code attribute.
     * @param strDisplay
     *            Display / Name attribute.
     * @param strCodeSystem
     *            CodeSystem attribute (OID).
     * @param strCodeSystemName
     *            CodeSystem-Name attribute.
     * @param strCodeSystemVersion
     *            CodeSystemVersion attribute.
     * @param strFHIRSystem
     *            FHIRSystem attribute.
     * @param objTranslation
     *            Translation element.
     */
    public ConceptDescriptor(final String strCode, final String strDisplay, final String strCodeSystem,
                             final String strCodeSystemName, final String strCodeSystemVersion, final String strFHIRSystem,
                             final Translation objTranslation)
    {
        this.strCode = strCode;
        this.strDisplay = strDisplay;
        this.strCodeSystem = strCodeSystem;
        this.strCodeSystemName = strCodeSystemName;
        this.strCodeSystemVersion = strCodeSystemVersion;
        this.strFHIRSystem = strFHIRSystem;
        // The translation is stored as passed, not copied, so later changes to it show through
        // this object.
        setTranslation(objTranslation);
    }

    /**
     * Code attribute.
     *
     * @return Code attribute.
     */
    public String getCode()
    {
        return this.strCode;
    }

    /**
     * Code attribute.
     *
     * @param strCode
     *            Code attribute.
     */
    public void setCode(final String strCode)
    {
        this.strCode = strCode;
    }

    /**
     * Display / Name attribute.
     *
     * @return Display / Name attribute.
     */
    public String getDisplay()
    {
        return this.strDisplay;
    }

    /**
     * Display / Name attribute.
     *
     * @param strDisplay
     *            Display / Name attribute.
     */
    public void setDisplay(final String strDisplay)
    {
        this.strDisplay = strDisplay;
    }

    /**
     * CodeSystem attribute.
     *
     * @return  CodeSystem attribute (OID).
     */
    public String getCodeSystem()
    {
        return this.strCodeSystem;
    }

    /**
     * CodeSystem attribute.
     *
     * @param strCodeSystem
     *            CodeSystem attribute (OID).
     */
    public void setCodeSystem(final String strCodeSystem)
    {
        this.strCodeSystem = strCodeSystem;
    }

    /**
     * CodeSystemName attribute.
     *
     * @return  CodeSystemName attribute.
     */
    public String getCodeSystemName()
    {
        return this.strCodeSystemName;
    }

    /**
     * CodeSystemName attribute.
     *
     * @param strCodeSystemName
     *            CodeSystemName attribute.
     */
    public void setCodeSystemName(final String strCodeSystemName)
    {
        this.strCodeSystemName = strCodeSystemName;
    }


    /**
     * CodeSystemVersion attribute.
     *
     * @return  CodeSystemVersion attribute.
     */
    public String getCodeSystemVersion()
    {
        return this.strCodeSystemVersion;
    }

    /**
     * CodeSystemVersion attribute.
     *
     * @param strCodeSystemVersion
     *            CodeSystemVersion attribute.
     */
    public void setCodeSystemVersion(final String strCodeSystemVersion)
    {
        this.strCodeSystemVersion = strCodeSystemVersion;
    }

    /**
     * FHIRSystem attribute.
     *
     * @return  FHIRSystem attribute.
     */
    public String getFHIRSystem()
    {
        return this.strFHIRSystem;
    }

    /**
     * FHIRSystem attribute.
     *
     * @param strFHIRSystem
     *            FHIRSystem attribute.
     */
    public void setFHIRSystem(final String strFHIRSystem)
    {
        this.strFHIRSystem = strFHIRSystem;
    }

    /**
     * Translation element.
     *
     * @return  Translation element.
     */
    public Translation getTranslation()
    {
        return this.objTranslation;
    }

    /**
     * Origin txt of ConceptDescriptor.
     *
     * @return  Origin txt of ConceptDescriptor.
     */
    public String getTxtData()
    {
        return this.strTxtData;
    }

    /**
     * Origin txt of ConceptDescriptor.
     *
     * @param strTxtData
     *            Origin txt of ConceptDescriptor.
     */
    public void setTxtData(final String strTxtData)
    {
        this.strTxtData = strTxtData;
    }

    /**
     * Translation element.
     *
     * @param objTranslation
     *            Translation element.
     */
    public void setTranslation(final Translation objTranslation)
    {
        this.objTranslation = objTranslation;
    }

    /**
     * Fields are examined in the order code, code system, display, code system name, code system
     * version, FHIR system. The first field that is non-null on both sides decides the result,
     * even when the two values are equal. A later field is consulted only when both earlier values
     * are null. Any exception, such as a null argument, is printed and yields -1.
     */
    @Override
    public int compareTo(final ConceptDescriptor objCode)
    {
        try
        {
            if ((this.strCode != null) && (objCode.getCode() != null))
                return this.strCode.compareTo(objCode.getCode());

            if (((this.strCode == null) && (objCode.getCode() != null)) || ((this.strCode != null) && (objCode.getCode() == null)))
                return (this.strCode == null) ? -1 : 1;

            if ((this.strCodeSystem != null) && (objCode.getCodeSystem() != null))
                return this.strCodeSystem.compareTo(objCode.getCodeSystem());

            if (((this.strCodeSystem == null) && (objCode.getCodeSystem() != null)) || ((this.strCodeSystem != null) && (objCode.getCodeSystem() == null)))
                return (this.strCodeSystem == null) ? -1 : 1;

            if ((this.strDisplay != null) && (objCode.getDisplay() != null))
                return this.strDisplay.compareTo(objCode.getDisplay());

            if (((this.strDisplay == null) && (objCode.getDisplay() != null)) || ((this.strDisplay != null) && (objCode.getDisplay() == null)))
                return (this.strDisplay == null) ? -1 : 1;

            if ((this.strCodeSystemName != null) && (objCode.getCodeSystemName() != null))
                return this.strCodeSystemName.compareTo(objCode.getCodeSystemName());

            if (((this.strCodeSystemName == null) && (objCode.getCodeSystemName() != null)) || ((this.strCodeSystemName != null) && (objCode.getCodeSystemName() == null)))
                return (this.strCodeSystemName == null) ? -1 : 1;

            if ((this.strCodeSystemVersion != null) && (objCode.getCodeSystemVersion() != null))
                return this.strCodeSystemVersion.compareTo(objCode.getCodeSystemVersion());

            if (((this.strCodeSystemVersion == null) && (objCode.getCodeSystemVersion() != null)) || ((this.strCodeSystemVersion != null) && (objCode.getCodeSystemVersion() == null)))
                return (this.strCodeSystemVersion == null) ? -1 : 1;

            if ((this.strFHIRSystem != null) && (objCode.getFHIRSystem() != null))
                return this.strFHIRSystem.compareTo(objCode.getFHIRSystem());

            if (((this.strFHIRSystem == null) && (objCode.getFHIRSystem() != null)) || ((this.strFHIRSystem != null) && (objCode.getFHIRSystem() == null)))
                return (this.strFHIRSystem == null) ? -1 : 1;

            return 0;

        } catch (final Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns a string containing the contents of
     * classes variables.
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {

        // Only the six string attributes appear in this text; translation and TxtData are left
        // out.
        return "ConceptDescriptor: \n"
               + "        -- Code: "
               + this.strCode
               + "\n"
               + "        -- Display: "
               + this.strDisplay
               + "\n"
               + "        -- CodeSystem: "
               + this.strCodeSystem
               + "\n"
               + "        -- CodeSystemName: "
               + this.strCodeSystemName + "\n"
               + "        -- CodeSystemVersion: "
               + this.strCodeSystemVersion + "\n"
               + "        -- FHIRSystem: "
               + this.strFHIRSystem;
    }

    /**
     * The copy carries only the six string attributes, so its translation and TxtData are null.
     * Strings are immutable, so sharing the references is enough for those.
     */
    @Override
    public ConceptDescriptor clone()
    {
        return new ConceptDescriptor(
                this.strCode,
                this.strDisplay,
                this.strCodeSystem,
                this.strCodeSystemName,
                this.strCodeSystemVersion,
                this.strFHIRSystem);
    }

    /**
     * True when at least one of the six string attributes is non-null and non-empty. Translation
     * and TxtData are not considered, so an instance holding only those reports no value.
     */
    public boolean hasValue()
    {
        if(((this.strCode != null) && !this.strCode.equals(""))
           || ((this.strDisplay != null) && !this.strDisplay.equals(""))
           || ((this.strCodeSystem != null) && !this.strCodeSystem.equals(""))
           || ((this.strCodeSystemName != null) && !this.strCodeSystemName.equals(""))
           || ((this.strCodeSystemVersion != null) && !this.strCodeSystemVersion.equals(""))
           || ((this.strFHIRSystem != null) && !this.strFHIRSystem.equals("")))
            return true;
        else
            return false;
    }
}
