package com.lanbelor.mhd.r4.reader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.uhn.fhir.rest.api.EncodingEnum;
import ca.uhn.fhir.rest.server.exceptions.ResourceNotFoundException;

import com.lanbelor.fhir.client.FhirClient;
import com.lanbelor.susi.core.resource.endpoint.WSEImpl;
import com.lanbelor.translog.soap.STLSoapSysOut;

import java.util.List;

import org.hl7.fhir.r4.model.Patient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.pdqm.PdqmStandIn;

/**
 * The patient lookup of every MHD job: PatientRequestor against the started PDQm stand-in, by
 * identifier through the configured client and by id through a reference's base URL; a patient
 * that isn't there gives an empty list or ResourceNotFoundException, the callers' not-found paths.
 */
class PatientRequestorTest
{
   private static PdqmStandIn objPdqm;

   @BeforeAll
   static void startPdqm() throws Exception
   {
      objPdqm = PdqmStandIn.start( 0, PdqmStandIn.shippedPatients() );
   }

   @AfterAll
   static void stopPdqm() throws Exception
   {
      objPdqm.stop();
   }

   @Test
   void searchReadAndMiss() throws Exception
   {
      FhirClient objClient = new FhirClient( new WSEImpl( objPdqm.baseUrl() ), "pdqm", EncodingEnum.JSON, true );
      PatientRequestor objByCfg = new PatientRequestor( null, false, objClient, new STLSoapSysOut() );
      List<Patient> listFound = objByCfg.queryPatientSystemAndIdentifier( "urn:oid:1.2.3.4.5.6", "P1002" );
      assertEquals( 1, listFound.size() );
      assertEquals( "pat2", listFound.get( 0 ).getIdElement().getIdPart() );
      assertTrue( objByCfg.queryPatientSystemAndIdentifier( "urn:oid:1.2.3.4.5.6", "P9999" ).isEmpty() );

      PatientRequestor objByUrl = new PatientRequestor( null, false, objPdqm.baseUrl(), new STLSoapSysOut() );
      assertEquals( "Muster", objByUrl.readPatient( "pat1" ).getNameFirstRep().getFamily() );
      assertThrows( ResourceNotFoundException.class, () -> objByUrl.readPatient( "pat9" ) );
   }
}
