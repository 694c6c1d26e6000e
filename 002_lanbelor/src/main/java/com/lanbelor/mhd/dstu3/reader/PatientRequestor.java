/*
 * Looks up DSTU3 Patient resources on a PDQm FHIR server, either by searching on one identifier (a
 * system plus a value) or by reading a resource id. The constructor builds a single HAPI generic
 * client with server capability checks switched off and a logging interceptor. Both lookups share
 * that client and the stored logger. The query requires exactly one matching patient. A failure,
 * an empty answer or an answer with several patients becomes a checked Exception that names the
 * base URL and the search values.
 */
package com.lanbelor.mhd.dstu3.reader;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.rest.client.GenericClient;
import ca.uhn.fhir.rest.client.IClientInterceptor;
import ca.uhn.fhir.rest.client.ServerValidationModeEnum;
import ca.uhn.fhir.rest.client.api.IHttpRequest;
import ca.uhn.fhir.rest.client.api.IHttpResponse;
import ca.uhn.fhir.rest.gclient.TokenClientParam;

import com.lanbelor.mhd.dstu3.mapper.FhirUtil;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLContentString;
import com.lanbelor.translog.log.obj.STLException;
import com.lanbelor.translog.log.obj.STLLevel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hl7.fhir.dstu3.model.Bundle;
import org.hl7.fhir.dstu3.model.Patient;

/*
 * Requests a Patient Resource for MHD, by query or by id
 * 
 * */
public class PatientRequestor
{
  // attributes
  private String pdqMBaseUrl = null;
  private GenericClient iclient = null;
  /**
   * Kept as a field so the lookup methods can log info and errors. The interceptor instead
   * captures the constructor argument directly.
   */
  private STL logger = null;

  public PatientRequestor(String pPdqmBaseUrl,final STL logger)
  {
    this.pdqMBaseUrl = pPdqmBaseUrl;
    this.logger = logger;
    FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU3);
    // NEVER stops HAPI from fetching the server's capability statement before the first call. It
    // is set on the factory before the client is created from it.
    ctx.getRestfulClientFactory().setServerValidationMode(ServerValidationModeEnum.NEVER);
    iclient = (GenericClient) ctx.newRestfulGenericClient(pPdqmBaseUrl);
    iclient.setPrettyPrint(true);
    iclient.registerInterceptor(new IClientInterceptor()
    {
      @Override
      public void interceptResponse(IHttpResponse response) throws IOException
      {
      	StringBuffer buffer = new StringBuffer();
      	Map<String,List<String>> headers = response.getAllHeaders();
      	Iterator<String> it = headers.keySet().iterator();
      	while(it.hasNext())
      	{
      		String key = it.next();
      		List<String> values = headers.get(key);
      		buffer.append("\n"+key+": ");
      		for(String value : values)
      			buffer.append(value+", ");
      	}
      	
      	buffer.append("\nstatus: "+response.getStatus());
      	
      	// Buffering lets the body be read here for the log and still be parsed into a Bundle or
      	// Patient by HAPI afterwards.
      	response.bufferEntity();
      	InputStream in = response.readEntity();
      	ByteArrayOutputStream baos = new ByteArrayOutputStream();
      	byte[] byteBuffer = new byte[64*1024];
      	int bytes = 0;
      	while((bytes = in.read(byteBuffer)) != -1)
      		baos.write(byteBuffer,0,bytes);
      	
      	buffer.append(new String(baos.toByteArray()));
      	
      	logger.addContent(STLLevel.DEBUG, new STLContentString(buffer.toString(),"PDQm dstu3 Patient response"));
      }

      @Override
      public void interceptRequest(IHttpRequest request)
      {
      	StringBuffer buffer = new StringBuffer();
      	Map<String,List<String>> headers = request.getAllHeaders();
      	Iterator<String> it = headers.keySet().iterator();
      	while(it.hasNext())
      	{
      		String key = it.next();
      		List<String> values = headers.get(key);
      		buffer.append("\n"+key+": ");
      		for(String value : values)
      			buffer.append(value+",");
      	}
      	
      	buffer.append("\nquery: "+request.getUri());
      	
        logger.addContent(STLLevel.DEBUG, new STLContentString(buffer.toString(),"PDQm dstu3 Patient query"));
      }
    });
  }

  /**
   * Queries the single patient with the given identifier system and value.
   * 
   * @param patientDomain
   * @param patientIdentifier
   * @return patient
   * @throws Exception
   */
  public Patient queryPatient(String patientDomain,String patientIdentifier)
    throws Exception
  {
    Bundle bundlePatientReference = null;
    try
    {
      // Builds a search of the form Patient?identifier=system|value. For patientDomain "d" and
      // patientIdentifier "42" the token is d|42, and only exact token matches are requested. The
      // result is returned as a DSTU3 Bundle.
      bundlePatientReference = iclient.search().forResource(Patient.class).where(new TokenClientParam("identifier").exactly().systemAndIdentifier(patientDomain,patientIdentifier)).returnBundle(Bundle.class).execute();
    }
    catch (RuntimeException e)
    {
      e.printStackTrace();
      logger.addException(STLLevel.ERROR,new STLException(e));
      throw new Exception("PDQm " + pdqMBaseUrl + " query for patient failed!"+e);
    }

    if (bundlePatientReference == null)
    {
      throw new Exception("PDQm " + pdqMBaseUrl + " returned no patient bundle for 'identifier' system:" + patientDomain + " value:" + patientIdentifier + "!");
    }

    // The patient entries are taken from the bundle. Zero matches and more than one match are both
    // errors, so a caller only ever receives a single patient.
    List<Patient> patients = FhirUtil.getPatients(bundlePatientReference);
    if (patients.size() == 0)
    {
      throw new Exception("PDQm " + pdqMBaseUrl + " returned no patient for 'identifier' system: " + patientDomain + " value: " + patientIdentifier + "!");
    }
    if (patients.size() > 1)
    {
      throw new Exception("PDQm " + pdqMBaseUrl + " returned more then 1 patient for 'identifier' system: " + patientDomain + " value: " + patientIdentifier + "!");
    }

    return patients.get(0);
  }

  public Patient readPatient(String id)
    throws Exception
  {
  	// Logged before the read, so the target URL and id are recorded even when the read fails.
  	logger.info("readPatient:\npdqMBaseUrl: "+pdqMBaseUrl+"\nid: "+id);
    Patient patient = null;
    try
    {
      patient = iclient.read(Patient.class, id);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      logger.addException(STLLevel.ERROR,new STLException(e));
      // Unlike the query path, this keeps the original exception as the cause of the one it
      // throws.
      throw new Exception("Unexcpected error happens when reading Patient from " + pdqMBaseUrl + " ("+e+")!", e);
    }

    if (patient == null)
    {
      throw new Exception("PDQm returned no patient! baseURL: " + pdqMBaseUrl + " ID: " + id);
    }
    return patient;
  }
}
