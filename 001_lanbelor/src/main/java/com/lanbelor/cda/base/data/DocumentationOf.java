package com.lanbelor.cda.base.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 *
 * DocumentationOf.java <br>
 * <br>
-- TypeCode: <br>
-- ClassCode: <br>
-- MoodCode: <br>
-- Id: <br>
-- Template Ids: <br>
-- EffectiveTime: <br>
-- EndTime: <br>
-- Service Event Code: <br>
-- Performers: <br>

 *
 */
public class DocumentationOf implements Serializable
{
    /**
     * Changing this value makes previously serialized instances unreadable by this class.
     */
    private static final long serialVersionUID = -460838363421402449L;

    private String strTypeCode;
    private String strClassCode;
    private String strMoodCode;
    /**
     * Only the no-argument constructor and the two constructors taking a list parameter can leave
     * this non-null. All the others set it to null, so readers must check for null before
     * iterating.
     */
    private ArrayList<Identifier> objTemplateIdList;
    private Identifier objId;

    private Date datEffectiveTime;
    private Date datEndTime;
    private ConceptDescriptor objServiceEventCode;

    /**
     * Holds the list passed in, not a copy; it is null whenever a constructor or the setter
     * received null.
     */
    private ArrayList<MedicalPerson> objPerformerList;

    /**
     * Constructor
     */
    public DocumentationOf()
    {
        // Lists start empty and strings as "", and hasValue treats both as unset, so a fresh
        // instance reports no value.
        this.strTypeCode = "";
        this.strClassCode = "";
        this.strMoodCode = "";
        this.objTemplateIdList = new ArrayList<>();
        this.objId = null;
        this.datEffectiveTime = null;
        this.datEndTime = null;
        this.objServiceEventCode = null;
        this.objPerformerList = new ArrayList<>();
    }


    /**
     * The Documentation Of element defines the overall event (service event or order) for which the document was created.
     *
     * @param strClassCode
     *            Service class.
     * @param datEffectiveTime
     *            Service time.
     * @param objPerformerList
     *            Performers participant.
     */
    public DocumentationOf(final String strClassCode, final Date datEffectiveTime, final ArrayList<MedicalPerson> objPerformerList)
    {
        this.strTypeCode = "";
        this.strClassCode = strClassCode;
        this.strMoodCode = "";
        // The template ids and the id stay null. The performer list is the caller's own instance,
        // so later changes to it are visible through this object.
        this.objTemplateIdList = null;
        this.objId = null;
        this.datEffectiveTime = datEffectiveTime;
        this.datEndTime = null;
        this.objServiceEventCode = null;
        this.objPerformerList = objPerformerList;
    }

    /**
     * The Documentation Of element defines the overall event (service event or order) for which the document was created.
     *
     * @param strTypeCode
     *            Relationship type.
     * @param strClassCode
     *            Service class.
     * @param strMoodCode
     *            Mood.
     * @param datEffectiveTime
     *            Service time.
     * @param objPerformerList
     *            Performers participant.
     */
    public DocumentationOf(final String strTypeCode, final String strClassCode, final String strMoodCode, final Date datEffectiveTime, final ArrayList<MedicalPerson> objPerformerList)
    {
        this.strTypeCode = strTypeCode;
        this.strClassCode = strClassCode;
        this.strMoodCode = strMoodCode;
        this.objTemplateIdList = null;
        this.objId = null;
        this.datEffectiveTime = datEffectiveTime;
        this.datEndTime = null;
        this.objServiceEventCode = null;
        this.objPerformerList = objPerformerList;
    }
    /**
     * The Documentation Of element defines the overall event (service event or order) for which the document was created.
     *
     * @param strTypeCode
     *            Relationship type.
     * @param strClassCode
     *            Service class.
     * @param strMoodCode
     *            Mood.
     * @param datEffectiveTime
     *            Service time.
     * @param objServiceEventCode
     *            Event code.
     * @param objPerformerList
     *            Performers participant.
     */
    public DocumentationOf(final String strTypeCode, final String strClassCode, final String strMoodCode, final Date datEffectiveTime, final ConceptDescriptor objServiceEventCode, final ArrayList<MedicalPerson> objPerformerList)
    {
        this.strTypeCode = strTypeCode;
        this.strClassCode = strClassCode;
        this.strMoodCode = strMoodCode;
        this.objTemplateIdList = null;
        this.objId = null;
        this.datEffectiveTime = datEffectiveTime;
        this.datEndTime = null;
        this.objServiceEventCode = objServiceEventCode;
        this.objPerformerList = objPerformerList;
    }

    /**
     * The Documentation Of element defines the overall event (service event or order) for which the document was created.
     *
     * @param strClassCode
     *            Service class.
     * @param datEffectiveTime
     *            Service effective time low.
     * @param datEndTime
     *            Service effective time high.
     * @param objPerformerList
     *            Performers participant.
     */
    public DocumentationOf(final String strClassCode, final Date datEffectiveTime, final Date datEndTime, final ArrayList<MedicalPerson> objPerformerList)
    {
        // datEffectiveTime is the low bound and datEndTime the high bound of the service time;
        // either may be null.
        this.strTypeCode = "";
        this.strClassCode = strClassCode;
        this.strMoodCode = "";
        this.objTemplateIdList = null;
        this.objId = null;
        this.datEffectiveTime = datEffectiveTime;
        this.datEndTime = datEndTime;
        this.objServiceEventCode = null;
        this.objPerformerList = objPerformerList;
    }
    /**
     * The Documentation Of element defines the overall event (service event or order) for which the document was created.
     *
     * @param strClassCode
     *            Service class.
     * @param datEffectiveTime
     *            Service effective time low.
     * @param datEndTime
     *            Service effective time high.
     * @param objServiceEventCode
     *            Event code.
     * @param objPerformerList
     *            Performers participant.
     */
    public DocumentationOf(final String strClassCode, final Date datEffectiveTime, final Date datEndTime, final ConceptDescriptor objServiceEventCode, final ArrayList<MedicalPerson> objPerformerList)
    {
        this.strTypeCode = "";
        this.strClassCode = strClassCode;
        this.strMoodCode = "";
        this.objTemplateIdList = null;
        this.objId = null;
        this.datEffectiveTime = datEffectiveTime;
        this.datEndTime = datEndTime;
        this.objServiceEventCode = objServiceEventCode;
        this.objPerformerList = objPerformerList;
    }

    /**
     * The Documentation Of element defines the overall event (service event or order) for which the document was created.
     *
     * @param strTypeCode
     *            Relationship type.
     * @param strClassCode
     *            Service class.
     * @param strMoodCode
     *            Mood.
     * @param objTemplateIdList
     *            ArrayList of template Ids.
     * @param objId
     *            Assigned id.
     * @param objServiceEventCode
     *            Event code.
     * @param datEffectiveTime
     *            Service effective time low.
     * @param datEndTime
     *            Service effective time high.
     */
    public DocumentationOf(final String strTypeCode, final String strClassCode, final String strMoodCode, final ArrayList<Identifier> objTemplateIdList, final Identifier objId, final ConceptDescriptor objServiceEventCode,
                           final Date datEffectiveTime, final Date datEndTime)
    {
        // The event code comes before the two dates here but after them in the nine-argument
        // constructor, so take care with the argument order. The performer list always starts
        // empty.
        this.strTypeCode = strTypeCode;
        this.strClassCode = strClassCode;
        this.strMoodCode = strMoodCode;
        this.objTemplateIdList = objTemplateIdList;
        this.objId = objId;
        this.datEffectiveTime = datEffectiveTime;
        this.datEndTime = datEndTime;
        this.objServiceEventCode = objServiceEventCode;
        this.objPerformerList = new ArrayList<>();
    }

    /**
     * The Documentation Of element defines the overall event (service event or order) for which the document was created.
     *
     * @param strTypeCode
     *            Relationship type.
     * @param strClassCode
     *            Service class.
     * @param strMoodCode
     *            Mood.
     * @param objTemplateIdList
     *            ArrayList of template Ids.
     * @param objId
     *            serviceEvent id.
     * @param datEffectiveTime
     *            Service effective time low.
     * @param datEndTime
     *            Service effective time high.
     * @param objServiceEventCode
     *            Event code.
     * @param objPerformerList
     *            Performers participant.
     */
    public DocumentationOf(final String strTypeCode, final String strClassCode, final String strMoodCode, final ArrayList<Identifier> objTemplateIdList, final Identifier objId, final Date datEffectiveTime, final Date datEndTime,
                           final ConceptDescriptor objServiceEventCode, final ArrayList<MedicalPerson> objPerformerList)
    {
        // Every reference is stored as passed, so the lists are shared with the caller.
        this.strTypeCode = strTypeCode;
        this.strClassCode = strClassCode;
        this.strMoodCode = strMoodCode;
        this.objTemplateIdList = objTemplateIdList;
        this.objId = objId;
        this.datEffectiveTime = datEffectiveTime;
        this.datEndTime = datEndTime;
        this.objServiceEventCode = objServiceEventCode;
        this.objPerformerList = objPerformerList;
    }


    /**
     * The typeCode of the Documentation Of relationship.
     *
     * @return Relationship type.
     */
    public String getTypeCode()
    { return this.strTypeCode;}

    /**
     * The typeCode of the Documentation Of relationship.
     *
     * @param strTypeCode
     *            Relationship type.
     */
    public void setTypeCode(final String strTypeCode)
    { this.strTypeCode = strTypeCode;}

    /**
     * The classCode of the Documentation Of relationship.
     *
     * @return Service class.
     */
    public String getClassCode()
    { return this.strClassCode;}

    /**
     * The classCode of the Documentation Of relationship.
     *
     * @param strClassCode
     *            Service class.
     */
    public void setClassCode(final String strClassCode)
    { this.strClassCode = strClassCode;}


    /**
     * The moodCode of the Documentation Of relationship.
     *
     * @return Mood.
     */
    public String getMoodCode()
    { return this.strMoodCode;}

    /**
     * The moodCode of the Documentation Of relationship.
     *
     * @param strMoodCode
     *            Mood.
     */
    public void setMoodCode(final String strMoodCode)
    { this.strMoodCode = strMoodCode;}


    /**
     * The Template Id List element.
     *
     * @return Template Id List element.
     */
    public ArrayList<Identifier> getTemplateIdList()
    {
        // Returns the internal list itself, possibly null; changes made to it alter this object.
        return this.objTemplateIdList;
    }

    /**
     * The Template Id List element.
     *
     * @param objTemplateIdList
     *            Template Id List element.
     */
    public void setTemplateIdList(final ArrayList<Identifier> objTemplateIdList)
    {
        this.objTemplateIdList = objTemplateIdList;
    }

    /**
     * The ID element.
     *
     * @return ID element.
     */
    public Identifier getId()
    {
        return this.objId;
    }

    /**
     * The ID element.
     *
     * @param objId
     *            ID element.
     */
    public void setId(final Identifier objId)
    {
        this.objId = objId;
    }

    /**
     * The starting time of the documented service.
     *
     * @return The service start time.
     */
    public Date getEffectiveTime()
    {
        return this.datEffectiveTime;
    }

    /**
     * The starting time of the documented service.
     *
     * @param datEffectiveTime
     *            Service start time.
     */
    public void setEffectiveTime(final Date datEffectiveTime)
    {
        this.datEffectiveTime = datEffectiveTime;
    }

    /**
     * The ending time of the documented service.
     *
     * @return The service end time.
     */
    public Date getEndTime()
    {
        return this.datEndTime;
    }

    /**
     * The ending time of the documented service.
     *
     * @param datEndTime
     *            Service end time.
     */
    public void setEndTime(final Date datEndTime)
    {
        this.datEndTime = datEndTime;
    }

    /**
     * The code of the event (service event or order) for which the document was created.
     *
     * @return The event code element.
     */
    public ConceptDescriptor getServiceEventCode()
    {
        return this.objServiceEventCode;
    }

    /**
     * The code of the event (service event or order) for which the document was created.
     *
     * @param objServiceEventCode
     *            Service event code.
     */
    public void setServiceEventCode(final ConceptDescriptor objServiceEventCode)
    {
        this.objServiceEventCode = objServiceEventCode;
    }

    /**
     * The performer element.
     *
     * @return The performer list.
     */
    public ArrayList<MedicalPerson> getPerformerList()
    {
        // Returns the internal list itself, possibly null; changes made to it alter this object.
        return this.objPerformerList;
    }

    /**
     * The performer element.
     *
     * @param objPerformerList
     *            ArrayList of Performer [MedicalPerson].
     */
    public void setPerformerList(final ArrayList<MedicalPerson> objPerformerList)
    {
        this.objPerformerList = objPerformerList;
    }


    /**
     * True as soon as any field carries content. Empty strings, empty lists, and an event code or
     * id whose own hasValue is false all count as absent. Any non-null date counts as content.
     */
    public boolean hasValue() throws Exception
    {
        if(((this.objTemplateIdList != null) && !this.objTemplateIdList.isEmpty())
           || ((this.objServiceEventCode != null) && this.objServiceEventCode.hasValue())
           || ((this.objId != null) && this.objId.hasValue())
           || (this.datEffectiveTime != null)
           || (this.datEndTime != null)
           || ((this.strTypeCode != null) && !this.strTypeCode.equals(""))
           || ((this.strMoodCode != null) && !this.strMoodCode.equals(""))
           || ((this.strClassCode != null) && !this.strClassCode.equals(""))
           || ((this.objPerformerList != null) && !this.objPerformerList.isEmpty()))
            return true;
        else
            return false;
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

        // A null list renders as empty text. Each template id is followed by a newline and a
        // space.
        String strTemplateIdList = "";
        if(this.objTemplateIdList != null)
            for (int i = 0; i < this.objTemplateIdList.size(); i++)
                strTemplateIdList += this.objTemplateIdList.get(i).toString() +"\n ";

        // Each performer is followed by a newline; a null list renders as empty text.
        String strPerformerList = "";
        if(this.objPerformerList != null)
            for(final MedicalPerson objPerformer : this.objPerformerList)
                strPerformerList += objPerformer.toString() +"\n";

        return "DocumentationOf [TypeCode=" + this.strTypeCode + ", ClassCode=" + this.strClassCode + ", MoodCode=" + this.strMoodCode + ", TemplateIds=" + strTemplateIdList + ", Id=" + this.objId + ", EffectiveTime=" + this.datEffectiveTime + ", EndTime=" + this.datEndTime + ", ServiceEventCode=" + this.objServiceEventCode + ", PerformerList=" + strPerformerList + "]";
    }

}
