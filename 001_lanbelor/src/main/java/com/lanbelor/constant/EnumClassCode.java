/*
 * Maps each class code string to an enum constant and back. Each constant stores its code in the
 * constructor, and toString returns that code rather than the constant name. getClassCode compares
 * its input with each constant's toString result, so the two form a round trip:
 * getClassCode(Observation.toString()) gives Observation. ClassCode holds the attribute name
 * classCode and is separate from the per-constant codes.
 */
package com.lanbelor.constant;

/**
 * Enumerator contains all ClassCodes which can be used in a CDA document
 *
 */
public enum EnumClassCode
{

    /**
     * Constant names and their codes differ (Observation holds OBS). Enum.valueOf matches names,
     * so it cannot turn a code into a constant; getClassCode does that instead.
     */
    DocumentBody("DOCBODY"),
    Document("DOC"),
    Condition("COND"),
    Act("ACT"),
    Cluster("CLUSTER"),
    Case("CASE"),
    Outbreak("OUTB"),
    Specimen("SPEC"),
    Procedure("PROC"),
    Battery("BATTERY"),
    Microorganism("MIC"),
    Observation("OBS"),
    Patient("PAT"),
    Person("PSN"),
    DocumentSection("DOCSECT"),
    Provider("PROV"),
    Consent("CONS"),
    Assigned("ASSIGNED"),
    PatientCareProvision("PCPR"),
    Manufactured("MANU"),
    ManufacturedMaterial("MMAT"),
    SubstanceAdministration("SBADM"),
    NextOfKin("NOK"),
    OtherRelationRespectively("PRS"),
    AgentOfThePatient("AGNT"),
    Caregiver("CAREGIVER"),
    EmergencyContact("ECON"),
    Guardian("GUARD"),
    IndirectParticipant("IND"),
    Entity("ENT"),
    ControlAct("CACT"),
    Author("AUT"),
    Device("DEV"),
    Organization("ORG"),
    Encounter("ENC"),
    ServiceDeliveryLocation("SDLOC"),
    /**
     * DOCCLIN and PLC use their code as the constant name. They still go through toString like the
     * others, which here returns the same text.
     */
    DOCCLIN("DOCCLIN"),
    PLC("PLC"),
    Role("ROL");
    /**
     * Set only in the constructor. It is the value that toString and getClassCode rely on.
     */
    private String strClassCode;
    /**
     * This is static, so it belongs to the enum type and is not part of any constant.
     */
    public final static String ClassCode = "classCode";

    /**
     * Creates an enum item
     *
     * @param strClassCode
     */
    EnumClassCode(String strClassCode)
    {
        this.strClassCode = strClassCode;
    }

    @Override
    public String toString()
    {
        // Because the code is returned instead of the name, string concatenation and logging print
        // OBS, not Observation. name() still gives the Java identifier.
        return this.strClassCode;
    }

    /**
     * Returns the approriate enum for the given class code
     *
     * @param strClassCode
     * @return EnumClassCode
     */
    public static EnumClassCode getClassCode(String strClassCode)
    {
        // Null and the empty string both yield null, as does any code not matched below, so
        // callers must check for null. Matching is case-sensitive: obs returns null while OBS
        // returns Observation.
        if (strClassCode == null || strClassCode.equals("")) {
            return null;
        } else {
            // Each check is a plain equals against one constant's code, one pass of up to 39
            // comparisons. All the codes are distinct, so the order of the checks does not change
            // the result. A new constant needs its own check here, or it cannot be looked up.
            if (strClassCode.equals(DocumentBody.toString())) {
                return DocumentBody;
            }
            if (strClassCode.equals(Document.toString())) {
                return Document;
            }
            if (strClassCode.equals(Condition.toString())) {
                return Condition;
            }
            if (strClassCode.equals(Act.toString())) {
                return Act;
            }
            if (strClassCode.equals(Cluster.toString())) {
                return Cluster;
            }
            if (strClassCode.equals(Case.toString())) {
                return Case;
            }
            if (strClassCode.equals(Outbreak.toString())) {
                return Outbreak;
            }
            if (strClassCode.equals(Specimen.toString())) {
                return Specimen;
            }
            if (strClassCode.equals(Procedure.toString())) {
                return Procedure;
            }
            if (strClassCode.equals(Battery.toString())) {
                return Battery;
            }
            if (strClassCode.equals(Microorganism.toString())) {
                return Microorganism;
            }
            if (strClassCode.equals(Observation.toString())) {
                return Observation;
            }
            if (strClassCode.equals(Patient.toString())) {
                return Patient;
            }
            if (strClassCode.equals(Person.toString())) {
                return Person;
            }
            if (strClassCode.equals(DocumentSection.toString())) {
                return DocumentSection;
            }
            if (strClassCode.equals(Provider.toString())) {
                return Provider;
            }
            if (strClassCode.equals(Consent.toString())) {
                return Consent;
            }
            if (strClassCode.equals(Assigned.toString())) {
                return Assigned;
            }
            if (strClassCode.equals(PatientCareProvision.toString())) {
                return PatientCareProvision;
            }
            if (strClassCode.equals(Manufactured.toString())) {
                return Manufactured;
            }
            if (strClassCode.equals(ManufacturedMaterial.toString())) {
                return ManufacturedMaterial;
            }
            if (strClassCode.equals(SubstanceAdministration.toString())) {
                return SubstanceAdministration;
            }
            if (strClassCode.equals(NextOfKin.toString())) {
                return NextOfKin;
            }
            if (strClassCode.equals(OtherRelationRespectively.toString())) {
                return OtherRelationRespectively;
            }
            if (strClassCode.equals(AgentOfThePatient.toString())) {
                return AgentOfThePatient;
            }
            if (strClassCode.equals(Caregiver.toString())) {
                return Caregiver;
            }
            if (strClassCode.equals(EmergencyContact.toString())) {
                return EmergencyContact;
            }
            if (strClassCode.equals(Guardian.toString())) {
                return Guardian;
            }
            if (strClassCode.equals(IndirectParticipant.toString())) {
                return IndirectParticipant;
            }
            if (strClassCode.equals(Entity.toString())) {
                return Entity;
            }
            if (strClassCode.equals(ControlAct.toString())) {
                return ControlAct;
            }
            if (strClassCode.equals(Author.toString())) {
                return Author;
            }
            if (strClassCode.equals(Device.toString())) {
                return Device;
            }
            if (strClassCode.equals(Organization.toString())) {
                return Organization;
            }
            if (strClassCode.equals(Encounter.toString())) {
                return Encounter;
            }
            if (strClassCode.equals(ServiceDeliveryLocation.toString())) {
                return ServiceDeliveryLocation;
            }
            if (strClassCode.equals(DOCCLIN.toString())) {
                return DOCCLIN;
            }
            if (strClassCode.equals(PLC.toString())) {
                return PLC;
            }
            if (strClassCode.equals(Role.toString())) {
                return Role;
            }
            // Reached for a non-empty string that matches none of the codes, for example
            // OBSERVATION or a code with surrounding spaces.
            return null;
        }
    }
}
