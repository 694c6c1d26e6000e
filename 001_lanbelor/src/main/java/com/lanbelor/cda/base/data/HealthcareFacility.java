package com.lanbelor.cda.base.data;

import com.melvitro.cldtouser.IOrganization;

import java.io.Serializable;

/**
 * This is a general data structure for the healthcare facility.
 * 
 * @see com.lanbelor.cda.base.data.EncompassingEncounter
 */
public class HealthcareFacility implements Serializable {
    /**
     * Fixed serial version. Changing it makes previously serialized facilities unreadable.
     */
    private static final long serialVersionUID = -3631138238855456894L;
    private Identifier objId;
    private ConceptDescriptor objCode;
    /**
     * Serializing this class only succeeds if the object actually assigned here is itself
     * serializable. Otherwise Java throws NotSerializableException when the facility is written.
     */
    private IOrganization objOrganization;
    private Location objLocation;

    /**
     * All four fields start null, so every getter may return null on a default instance.
     */
    public HealthcareFacility() {
        objId = null;
        objCode = null;
        objOrganization = null;
        objLocation = null;
    }

    public HealthcareFacility(IOrganization objOrganization) {
        objId = null;
        objCode = null;
        this.objOrganization = objOrganization;
        objLocation = null;
    }

    public HealthcareFacility(Identifier objId, ConceptDescriptor objCode,
            IOrganization objOrganization, Location objLocation) {
        this.objId = objId;
        this.objCode = objCode;
        this.objOrganization = objOrganization;
        this.objLocation = objLocation;
    }

    /**
     * Get the value of id.
     * 
     * @return the id to get
     */
    public Identifier getId() {
        return objId;
    }

    /**
     * Set the value of id.
     * 
     * @param objId
     *            the id to set
     */
    public void setId(Identifier objId) {
        this.objId = objId;
    }

    /**
     * Get the value of code
     * 
     * @return the code
     */
    public ConceptDescriptor getCode() {
        return objCode;
    }

    /**
     * Set the value of code.
     * 
     * @param objCode
     *            the code to set
     */
    public void setCode(ConceptDescriptor objCode) {
        this.objCode = objCode;
    }

    /**
     * Get the value of Organization
     * 
     * @return the Organization to get
     */
    public IOrganization getOrganization() {
        return objOrganization;
    }

    /**
     * Set the value of Organization.
     * 
     * @param objOrganization
     *            the Organization to set
     */
    public void setOrganization(IOrganization objOrganization) {
        this.objOrganization = objOrganization;
    }

    /**
     * Get the value of Location
     * 
     * @return the Location to get
     */
    public Location getLocation() {
        return objLocation;
    }

    /**
     * Set the value of Location
     * 
     * @param objLocation
     *            the Location to set
     */
    public void setLocation(Location objLocation) {
        this.objLocation = objLocation;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null".
        return "HealthcareFacility [Id=" + objId + ", Code=" + objCode
                + ", Organization=" + objOrganization + ", Location="
                + objLocation + "]";
    }

}
