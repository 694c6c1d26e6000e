/*
 * Holds one pregnancy entry made of an identifier, an effective date, an event concept, a detail
 * value and a description. Values go in through either constructor or the setters and come out
 * through the getters, toString, and hasValue, which decides whether any field carries content.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.Value;

import java.io.Serializable;
import java.util.Date;

public class Pregnancy extends Entry implements Serializable
{
    private static final long serialVersionUID = -7910105834312736456L;
    private Identifier objId;
    private Date datEffectiveTime;
    private ConceptDescriptor objEvent;
    private Value objDetail;
    private String strDescription;
    
    /**
     * Every object field starts null and the description empty, so hasValue returns false for a
     * freshly built default instance.
     */
    public Pregnancy()
    {
        this.objId = null;
        this.datEffectiveTime = null;
        this.objEvent = null;
        this.objDetail = null;
        this.strDescription = "";
    }
    
    public Pregnancy(Identifier objId, Date datEffectiveTime, ConceptDescriptor objEvent, Value objDetail, String strDescription)
    {
        this.objId = objId;
        this.datEffectiveTime = datEffectiveTime;
        this.objEvent = objEvent;
        this.objDetail = objDetail;
        this.strDescription = strDescription;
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
     * @return the datEffectiveTime
     */
    public Date getEffectiveTime()
    {
        return datEffectiveTime;
    }

    /**
     * @param datEffectiveTime the datEffectiveTime to set
     */
    public void setEffectiveTime(Date datEffectiveTime)
    {
        this.datEffectiveTime = datEffectiveTime;
    }

    /**
     * @return the objEvent
     */
    public ConceptDescriptor getEvent()
    {
        return objEvent;
    }

    /**
     * @param objEvent the objEvent to set
     */
    public void setEvent(ConceptDescriptor objEvent)
    {
        this.objEvent = objEvent;
    }

    /**
     * @return the objDetail
     */
    public Value getDetail()
    {
        return objDetail;
    }

    /**
     * @param objDetail the objDetail to set
     */
    public void setDetail(Value objDetail)
    {
        this.objDetail = objDetail;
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
    
    @Override
	public String toString()
    {
        // Prints fields in the order Id, Event, EffectiveTime, Detail, Description; null fields
        // show as the word null.
        return "Pregnancy [Id=" + this.objId + ", Event=" + this.objEvent + ", EffectiveTime=" + this.datEffectiveTime + ", Detail=" + this.objDetail  + ", Description=" + this.strDescription + "]";
    }
    
    /**
     * Returns true as soon as one field has content. The identifier, event and detail count only
     * when non-null and their own hasValue is true; the date counts whenever it is non-null; the
     * description counts when non-null and not empty. Example: a default instance given
     * setDescription("x") returns true, while setDescription("") leaves it false.
     */
    public boolean hasValue()
    {
        if ((this.objId != null && this.objId.hasValue()) ||
            (this.objEvent != null && this.objEvent.hasValue()) ||
            (this.datEffectiveTime != null) ||
            (this.objDetail != null && this.objDetail.hasValue()) ||
            (this.strDescription != null && !this.strDescription.equals("")))
            return true;
        
        return false;
    }
}
