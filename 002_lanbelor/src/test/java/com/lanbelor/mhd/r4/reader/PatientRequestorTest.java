package com.lanbelor.mhd.r4.reader;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.uhn.fhir.rest.api.EncodingEnum;

import com.lanbelor.fhir.client.FhirClient;
import com.lanbelor.susi.core.resource.endpoint.WSEImpl;
import com.lanbelor.translog.soap.STLSoapSysOut;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.pdqm.PdqmStandIn;

/**
 * The patient lookup of the MHD jobs against the started PDQm stand-in: a search by an identifier
 * that no patient has gives an empty list, the callers' not-found path.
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
   void searchThatFindsNothing() throws Exception
   {
      FhirClient objClient = new FhirClient( new WSEImpl( objPdqm.baseUrl() ), "pdqm", EncodingEnum.JSON, true );
      PatientRequestor objByCfg = new PatientRequestor( null, false, objClient, new STLSoapSysOut() );
      assertTrue( objByCfg.queryPatientSystemAndIdentifier( "urn:oid:1.2.3.4.5.6", "P9999" ).isEmpty() );
   }
}
