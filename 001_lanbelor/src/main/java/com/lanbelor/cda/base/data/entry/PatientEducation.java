/*
 * Stores one patient education entry as a status code, a coded concept and a free-text comment,
 * with plain getters and setters and a one-line text form.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.constant.EnumStatusCode;

import java.io.Serializable;

public class PatientEducation extends Entry implements Serializable
{

    private static final long serialVersionUID = -2998047073448398464L;
    
    private EnumStatusCode statusCode;
    private ConceptDescriptor code;
    private String comment;
    
    /**
     * Status and code start as null but the comment starts empty, so a default instance prints
     * "comment=" followed by nothing rather than null.
     */
    public PatientEducation()
    {
        this.statusCode = null;
        this.code = null;
        this.comment = "";
    }
    
    public PatientEducation(EnumStatusCode statusCode, ConceptDescriptor code, String comment)
    {
        this.statusCode = statusCode;
        this.code = code;
        this.comment = comment;
    }

    /**
     * @return the statusCode
     */
    public EnumStatusCode getStatusCode()
    {
        return statusCode;
    }

    /**
     * @param statusCode the statusCode to set
     */
    public void setStatusCode(EnumStatusCode statusCode)
    {
        this.statusCode = statusCode;
    }

    /**
     * @return the code
     */
    public ConceptDescriptor getCode()
    {
        return code;
    }

    /**
     * @param code the code to set
     */
    public void setCode(ConceptDescriptor code)
    {
        this.code = code;
    }

    /**
     * @return the comment
     */
    public String getComment()
    {
        return comment;
    }

    /**
     * @param comment the comment to set
     */
    public void setComment(String comment)
    {
        this.comment = comment;
    }

    @Override
	public String toString()
    {
        // Fields are concatenated directly, so a null status or code prints as the word null; the
        // code's text comes from ConceptDescriptor's own toString.
        return "PatientEducation [statusCode=" + statusCode + ", code=" + code + ", comment=" + comment + "]";
    }
}
