package com.lanbelor.cda.base.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Context of the EncompassingEncounter's data fields.
 * 
 */
public class EncompassingEncounter implements Serializable {
    /**
     * Fixed serial version so stored instances stay readable. Changing it breaks deserialization
     * of anything written with the current value.
     */
    private static final long serialVersionUID = -1161610069135565766L;

    private ArrayList<Identifier> objEncounterIdList;
    private ConceptDescriptor objCode;
    private ConceptDescriptor objDischargeDispositionCode;
    private Date datAdmitDateTime;
    private Date datDischargeDateTime;
    private ArrayList<MedicalPerson> objEncounterParticipantList;
    private HealthcareFacility objHealthcareFacility;

    /**
     * Create a EncompassingEncounter.
     */
    public EncompassingEncounter() {
        // Both lists start empty rather than null, so hasValue() is false until a field is set,
        // and ids or participants can be added without a null check.
        objEncounterIdList = new ArrayList<Identifier>();
        objCode = null;
        objDischargeDispositionCode = null;
        datAdmitDateTime = null;
        datDischargeDateTime = null;
        objEncounterParticipantList = new ArrayList<MedicalPerson>();
        objHealthcareFacility = null;
    }

    /**
     * Create a EncompassingEncounter
     * 
     * @param objEncounterIdList
     *            EncounterVisitId
     * @param objCode
     *            EncounterType
     * @param objDischargeDispositionCode
     *            Discharge Disposition Code
     * @param datAdmitDateTime
     *            The admission time
     * @param datDischargeDateTime
     *            The discharge time
     * @param objEncounterParticipantList
     *            Encounter Participant List
     * @param objHealthcareFacility
     *            HealthcareFacility
     */
    public EncompassingEncounter(ArrayList<Identifier> objEncounterIdList,
            ConceptDescriptor objCode,
            ConceptDescriptor objDischargeDispositionCode,
            Date datAdmitDateTime, Date datDischargeDateTime,
            ArrayList<MedicalPerson> objEncounterParticipantList,
            HealthcareFacility objHealthcareFacility) {
        // Arguments are stored as given, including null. The lists are shared with the caller, not
        // copied.
        this.objEncounterIdList = objEncounterIdList;
        this.objCode = objCode;
        this.objDischargeDispositionCode = objDischargeDispositionCode;
        this.datAdmitDateTime = datAdmitDateTime;
        this.datDischargeDateTime = datDischargeDateTime;
        this.objEncounterParticipantList = objEncounterParticipantList;
        this.objHealthcareFacility = objHealthcareFacility;
    }

    /**
     * The facility counts as content as soon as it is non-null, even when all of its own fields
     * are null. The two codes count only when their own hasValue() is true. A list counts only
     * with at least one element.
     */
    public boolean hasValue() throws Exception {
        if ((objEncounterIdList != null && objEncounterIdList.size() > 0)
                || (objDischargeDispositionCode != null && objDischargeDispositionCode
                        .hasValue())
                || (objCode != null && objCode.hasValue())
                || datAdmitDateTime != null
                || datDischargeDateTime != null
                || (objEncounterParticipantList != null && objEncounterParticipantList
                        .size() > 0) || objHealthcareFacility != null) {
            return true;
        }
        return false;
    }

    /**
     * Get the value of Encounter Ids as an ArrayList.
     * 
     * @return the EncounterIdList
     **/
    public ArrayList<Identifier> getEncounterIdList() {
        return objEncounterIdList;
    }

    /**
     * Set the value of Encounter Ids.
     * 
     * @param objEncounterIdList
     *            the Encounter Ids to set that is an ArrayList.
     **/
    public void setEncounterIdList(ArrayList<Identifier> objEncounterIdList) {
        this.objEncounterIdList = objEncounterIdList;
    }

    /**
     * Get the value of EncounterType.
     * 
     * @return the EncounterType
     **/
    public ConceptDescriptor getCode() {
        return objCode;
    }

    /**
     * Set the value of EncounterType.
     * 
     * @param objCode
     *            the EncounterType to set
     **/
    public void setCode(ConceptDescriptor objCode) {
        this.objCode = objCode;
    }

    /**
     * Gets the Discharge Disposition Code.
     * 
     * @return the Discharge Disposition Code
     */
    public ConceptDescriptor getDischargeDispositionCode() {
        return objDischargeDispositionCode;
    }

    /**
     * Sets the Discharge Disposition Code.
     * 
     * @param objDischargeDispositionCode
     *            the Discharge Disposition Code to set
     */
    public void setDischargeDispositionCode(
            ConceptDescriptor objDischargeDispositionCode) {
        this.objDischargeDispositionCode = objDischargeDispositionCode;
    }

    /**
     * Get the value of AdmitDateTime as a date/time structure.
     * <p>
     * Notice: AdmitDateTime of EncompassingEncounter refers to Admission time.
     * 
     * @return The Date/time
     */
    public Date getAdmitDateTime() {
        return datAdmitDateTime;
    }

    /**
     * Set the value of AdmitDateTime to a date/time structure.
     * <p>
     * Notice: AdmitDateTime of EncompassingEncounter refers to Admission time.
     * 
     * @param datAdmitDateTime
     *            the Date/time to set
     */
    public void setAdmitDateTime(Date datAdmitDateTime) {
        this.datAdmitDateTime = datAdmitDateTime;
    }

    /**
     * Get the value of DischargeDateTime as a date/time structure.
     * <p>
     * Notice: DischargeDateTime of EncompassingEncounter refers to discharge
     * time.
     * 
     * @return The Date/time
     */
    public Date getDischargeDateTime() {
        return datDischargeDateTime;
    }

    /**
     * Set the value of DischargeDateTime to a date/time structure.
     * <p>
     * Notice: DischargeDateTime of EncompassingEncounter refers to discharge
     * time.
     * 
     * @param datDischargeDateTime
     *            the Date/time to set
     */
    public void setDischargeDateTime(Date datDischargeDateTime) {
        this.datDischargeDateTime = datDischargeDateTime;
    }

    /**
     * Get the value of Encounter Participants as an ArrayList.
     * 
     * @return the EncounterParticipanList
     **/
    public ArrayList<MedicalPerson> getEncounterParticipantList() {
        return objEncounterParticipantList;
    }

    /**
     * Set the value of Encounter Participants.
     * 
     * @param objEncounterParticipantList
     *            the Encounter Participants to set
     **/
    public void setEncounterParticipantList(
            ArrayList<MedicalPerson> objEncounterParticipantList) {
        this.objEncounterParticipantList = objEncounterParticipantList;
    }

    /**
     * Get the value of HealthcareFacility to indicate where the encounter took
     * place.
     * 
     * @return the HealthcareFacility
     **/
    public HealthcareFacility getHealthcareFacility() {
        return objHealthcareFacility;
    }

    /**
     * Set the value of HealthcareFacility.
     * 
     * @param objHealthcareFacility
     *            the HealthcareFacility to set
     **/
    public void setHealthcareFacility(HealthcareFacility objHealthcareFacility) {
        this.objHealthcareFacility = objHealthcareFacility;
    }

    @Override
    public String toString() {
        String strIdList = "";
        if (objEncounterIdList != null) {
            for (int i = 0; i < objEncounterIdList.size(); i++) {
                Identifier objId = objEncounterIdList.get(i);
                // Null entries in the id list print as {null} instead of failing.
                strIdList += (objId != null ? objId.toString() + "\n "
                        : "{null}\n ");
            }
        }
        String strList = "";
        if (objEncounterParticipantList != null) {
            for (int i = 0; i < objEncounterParticipantList.size(); i++)
                strList += objEncounterParticipantList.get(i).toString()
                        + "\n ";
        }
        // The participant text is wrapped in braces. Each entry ends with a newline and a space,
        // so an empty list prints as {}.
        return "EncompassingEncounter [EncounterIds=" + strIdList + ", Code="
                + objCode + ", DischargeDispositionCode="
                + objDischargeDispositionCode + ", AdmitDateTime="
                + datAdmitDateTime + ", DischargeDateTime="
                + datDischargeDateTime + ", EncounterParticipanList={"
                + strList + "}, HealthcareFacility=" + objHealthcareFacility
                + "]";
    }

}
