/*
 * Holds one problem entry: identifier, status code, start and end dates, a problem concept, an
 * observed value, a description, and separate severity and status values. Callers fill it through
 * the nine-argument constructor or the setters, read it through the getters, and use hasValue to
 * tell an empty entry from one with content; toString gives a one-line summary.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.constant.EnumStatusCode;

import java.io.Serializable;
import java.util.Date;

public class Problem extends Entry implements Serializable
{
    private static final long serialVersionUID = -244243055372795397L;
    private Identifier objId;
    /**
     * The default constructor does not assign this field, so it is null until the long constructor
     * or setStatusCode sets it.
     */
    private EnumStatusCode enumStatusCode;
    private Date objEffectiveTime;
    private Date objEndTime;
    private ConceptDescriptor objProblem;
    private Value objObservation;
    private String strDescription;
    /**
     * Severity and status are Value objects kept apart from enumStatusCode; hasValue checks each
     * through its own hasValue.
     */
    private Value objSeverity;
    private Value objStatus;
    
    /**
     * Leaves every field null except the description, which is empty; such an instance makes
     * hasValue return false.
     */
    public Problem()
    {
        this.objId = null;
        this.objEffectiveTime = null;
        this.objEndTime = null;
        this.objProblem = null;
        this.objObservation = null;
        this.strDescription = "";
        this.objSeverity = null;
        this.objStatus = null;
    }
    
    /**
     * Stores each argument as given with no checks or copies, so a null argument leaves that field
     * without content as far as hasValue is concerned.
     */
    public Problem(Identifier objId, EnumStatusCode enumStatusCode, Date objEffectiveTime, Date objEndTime, ConceptDescriptor objProblem, Value objObservation, String strDescription, Value objSeverity, Value objStatus)
    {
        this.objId = objId;
        this.enumStatusCode = enumStatusCode;
        this.objEffectiveTime = objEffectiveTime;
        this.objEndTime = objEndTime;
        this.objProblem = objProblem;
        this.objObservation = objObservation;
        this.strDescription = strDescription;
        this.objSeverity = objSeverity;
        this.objStatus = objStatus;
    }

    /**
     * @param objId the objId to set
     */
    public void setId(Identifier objId)
    {
        this.objId = objId;
    }

    /**
     * @return the objId
     */
    public Identifier getId()
    {
        return objId;
    }

    /**
     * @return the enumStatusCode
     */
    public EnumStatusCode getStatusCode()
    {
        return enumStatusCode;
    }

    /**
     * @param enumStatusCode the enumStatusCode to set
     */
    public void setStatusCode(EnumStatusCode enumStatusCode)
    {
        this.enumStatusCode = enumStatusCode;
    }

    /**
     * @return the objProblem
     */
    public ConceptDescriptor getProblem()
    {
        return objProblem;
    }

    /**
     * @param objProblem the objProblem to set
     */
    public void setProblem(ConceptDescriptor objProblem)
    {
        this.objProblem = objProblem;
    }

    /**
     * @return the objObservation
     */
    public Value getObservation()
    {
        return objObservation;
    }

    /**
     * @param objObservation the objObservation to set
     */
    public void setObservation(Value objObservation)
    {
        this.objObservation = objObservation;
    }

    /**
     * @return the objEffectiveTime
     */
    public Date getEffectiveTime()
    {
        return objEffectiveTime;
    }

    /**
     * @param objEffectiveTime the objEffectiveTime to set
     */
    public void setEffectiveTime(Date objEffectiveTime)
    {
        this.objEffectiveTime = objEffectiveTime;
    }

    /**
     * @return the objEndTime
     */
    public Date getEndTime()
    {
        return objEndTime;
    }

    /**
     * @param objEndTime the objEndTime to set
     */
    public void setEndTime(Date objEndTime)
    {
        this.objEndTime = objEndTime;
    }

    /**
     * @return the strDescription
     */
    public String getDescription()
    {
        return strDescription;
    }

    /**
     * @param strDescription the strDescription to set
     */
    public void setDescription(String strDescription)
    {
        this.strDescription = strDescription;
    }

    /**
     * @return the objSeverity
     */
    public Value getSeverity()
    {
        return objSeverity;
    }

    /**
     * @param objSeverity the objSeverity to set
     */
    public void setSeverity(Value objSeverity)
    {
        this.objSeverity = objSeverity;
    }

    /**
     * @return the objStatus
     */
    public Value getStatus()
    {
        return objStatus;
    }

    /**
     * @param objStatus the objStatus to set
     */
    public void setStatus(Value objStatus)
    {
        this.objStatus = objStatus;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
	public String toString()
    {
        // The effective and end dates are not part of this text, so two problems that differ only
        // in their dates print the same.
        return "Problem [Id=" + this.objId + ", StatusCode=" + this.enumStatusCode + ", Observation=" + this.objObservation + ", Problem=" + this.objProblem + ", Description=" + this.strDescription + ", Status=" + this.objStatus + ", Severity=" + this.objSeverity +  "]";
    }
    
    public boolean hasValue()
    {
        // Checks the fields in order and returns true on the first with content. equals("") is
        // never true for an enum constant, so any non-null status code alone makes the result
        // true. The two dates count whenever they are non-null; the concept and Value fields count
        // only if their own hasValue is true; the description counts when non-empty. Example: a
        // default instance given only setStatusCode returns true.
        if ((this.objId != null && this.objId.hasValue()) ||
            (this.enumStatusCode != null && !this.enumStatusCode.equals("")) ||
            (this.objEffectiveTime != null) || 
            (this.objEndTime != null) ||
            (this.objProblem != null && this.objProblem.hasValue()) ||
            (this.objObservation != null && this.objObservation.hasValue()) ||
            (this.strDescription != null && !this.strDescription.equals("")) ||
            (this.objSeverity != null && this.objSeverity.hasValue()) ||
            (this.objStatus != null && this.objStatus.hasValue()))
            return true;
        
        return false;
    }
}
