/*
 * Builds a ClinicalDocument from an EPPCHeader and an EPPCBody, passing strTypeCode to both. The
 * header gets the locale wrapped in a ConceptDescriptor, while the body gets a language derived
 * from that locale through Translation.getLanguageFromLocale. The header takes one MedicalPerson
 * author and an effective time, but no id or custodian.
 */
package com.lanbelor.cda.eppc;

import com.lanbelor.cda.base.ClinicalDocument;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.eppc.body.EPPCBody;
import com.lanbelor.cda.eppc.header.EPPCHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;

import java.util.Date;

public class EPPCDocument extends ClinicalDocument<EPPCHeader, EPPCBody>
{
    /**
     * Text form: the body receives a consent description together with the section code, section
     * title and policy bytes.
     */
    public EPPCDocument(String strCountryCode, String strTypeCode, String strTitle, Date datEffectiveTime,
                        String strConfidentialityCode, String strLocale, EhrPatientClientDto objPatient,
                        MedicalPerson objAuthor, ConceptDescriptor objSectionCode, String strSectionTitle,
                        String strConsentDescription, byte[] bytePolicy) throws Exception
    {
        super(new EPPCHeader(new ConceptDescriptor[]{new ConceptDescriptor(strCountryCode)}, strTypeCode, strTitle,
                        datEffectiveTime, strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objAuthor),
                new EPPCBody(Translation.getLanguageFromLocale(strLocale), strTypeCode, objSectionCode, strSectionTitle,
                        strConsentDescription, bytePolicy));
    }

    /**
     * File form: byteFile and its media type take the place of the consent description, and
     * bytePolicy is still passed to the body.
     */
    public EPPCDocument(String strCountryCode, String strTypeCode, String strTitle, Date datEffectiveTime,
                        String strConfidentialityCode, String strLocale, EhrPatientClientDto objPatient,
                        MedicalPerson objAuthor, ConceptDescriptor objSectionCode, String strSectionTitle, byte[] bytePolicy,
                        byte[] byteFile, String strMediaType) throws Exception
    {
        // The country code is wrapped in a one-element ConceptDescriptor array, just as in the
        // text form.
        super(new EPPCHeader(new ConceptDescriptor[]{new ConceptDescriptor(strCountryCode)}, strTypeCode, strTitle,
                        datEffectiveTime, strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objAuthor),
                new EPPCBody(Translation.getLanguageFromLocale(strLocale), strTypeCode, objSectionCode, strSectionTitle, bytePolicy,
                        byteFile, strMediaType));
    }
}
