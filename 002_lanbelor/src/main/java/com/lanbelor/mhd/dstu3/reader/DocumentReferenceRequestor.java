/*
 * Reads one DSTU3 DocumentReference by id from a fixed FHIR base URL through a HAPI generic
 * client, and logs every outgoing request and incoming response at DEBUG level. The constructor
 * builds the client and installs the logging interceptor. readDocumentReference then uses that
 * client, so every read passes through the same logging. A read failure or an empty result reaches
 * the caller as a checked Exception that names the base URL.
 */
package com.lanbelor.mhd.dstu3.reader;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.rest.client.GenericClient;
import ca.uhn.fhir.rest.client.IClientInterceptor;
import ca.uhn.fhir.rest.client.api.IHttpRequest;
import ca.uhn.fhir.rest.client.api.IHttpResponse;

import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLContentString;
import com.lanbelor.translog.log.obj.STLLevel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hl7.fhir.dstu3.model.DocumentReference;

/*
 * Requests a DocumentReference Resource for MHD
 * 
 * */
public class DocumentReferenceRequestor
{
  // attributes
  private String mhdBaseUrl = null;
  /**
   * Created once in the constructor and reused by every read. Its interceptor captures the logger
   * passed to the constructor, so no logger field is needed here.
   */
  private GenericClient iclient = null;
  
  
  public DocumentReferenceRequestor(String pMhdBaseUrl,final STL logger)
  {
    this.mhdBaseUrl = pMhdBaseUrl;
    FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU3);
    iclient = (GenericClient) ctx.newRestfulGenericClient(pMhdBaseUrl);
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
      		// Each header becomes a line of the form "name: v1, v2, ", which keeps a header with
      		// several values on one line.
      		buffer.append("\n"+key+": ");
      		for(String value : values)
      			buffer.append(value+", ");
      	}
      	
      	buffer.append("\nstatus: "+response.getStatus());
      	
      	// Buffering the body first lets this interceptor read the stream while leaving it readable
      	// for HAPI when it parses the DocumentReference afterwards. Without it, the parse would
      	// find the stream already consumed.
      	response.bufferEntity();
      	InputStream in = response.readEntity();
      	ByteArrayOutputStream baos = new ByteArrayOutputStream();
      	byte[] byteBuffer = new byte[64*1024];
      	int bytes = 0;
      	while((bytes = in.read(byteBuffer)) != -1)
      		baos.write(byteBuffer,0,bytes);
      	
      	// The body bytes are decoded with the platform default charset and appended after the
      	// status line.
      	buffer.append(new String(baos.toByteArray()));
      	
      	logger.addContent(STLLevel.DEBUG, new STLContentString(buffer.toString(),"MHD dstu3 DocumentReference response"));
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
      	
      	// The full request URI is logged, so the resource id being read appears in the DEBUG
      	// entry.
      	buffer.append("\nquery: "+request.getUri());
      	
        logger.addContent(STLLevel.DEBUG, new STLContentString(buffer.toString(),"MHD dstu3 DocumentReference query"));
      }
    });
  }

  public DocumentReference readDocumentReference(String id)
    throws Exception
  {
    DocumentReference documentReference = null;
    try
    {
      // Server errors, such as an unknown id, arrive here as exceptions and are rewrapped below
      // with the base URL and the cause's text.
      documentReference = iclient.read(DocumentReference.class, id);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new Exception("Unexcpected error happens when reading DocumentReference from " + mhdBaseUrl + " ("+e.getCause()+")!");
    }

    // Covers a read that returns without an exception but yields nothing.
    if (documentReference == null)
    {
      throw new Exception("MHD read operation returned no DocumentReference! baseURL: " + mhdBaseUrl + " ID: " + id);
    }
    return documentReference;
  }
}
