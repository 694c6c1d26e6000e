package com.lanbelor.fhir.extractor.r4;

import java.util.List;
import java.util.stream.Collectors;

import org.hl7.fhir.r4.model.Identifier;
import org.hl7.fhir.r4.model.Patient;

/**
 * Stands in for the FHIR extractor library's patient extractor: the identifiers of a Patient.
 */
public class PatientExtractor
{
   private static final String URN_OID = "urn:oid:";

   private final Patient objPatient;

   public PatientExtractor( Patient objPatient )
   {
      this.objPatient = objPatient;
   }

   /**
    * @param strDomain an assigning authority OID, bare or as "urn:oid:"
    * @return the identifiers whose system is that domain, in either form
    */
   public List<Identifier> extractPatientIdentifiers( String strDomain )
   {
      String strOid = strDomain.startsWith( URN_OID ) ? strDomain.substring( URN_OID.length() ) : strDomain;
      return objPatient.getIdentifier().stream()
         .filter( objId -> strOid.equals( objId.getSystem() ) || ( URN_OID + strOid ).equals( objId.getSystem() ) )
         .collect( Collectors.toList() );
   }
}
