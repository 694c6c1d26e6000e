/*
 * Reads a single FHIR R4 DocumentReference by id from a server at a fixed base URL, through a HAPI
 * generic client built once in the constructor. The constructor also registers an anonymous
 * interceptor that writes to the supplied logger at DEBUG level: each outgoing request's headers
 * and URI, and each response's headers, status and body. So every readDocumentReference call
 * leaves both a query entry and a response entry in that log.
 */
package com.lanbelor.mhd.r4.reader;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.rest.client.api.IClientInterceptor;
import ca.uhn.fhir.rest.client.api.IGenericClient;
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

import org.hl7.fhir.r4.model.DocumentReference;

public class DocumentReferenceRequestor
{
	private String mhdBaseUrl = null;
	private IGenericClient iclient = null;
	
	public DocumentReferenceRequestor(String mhdBaseUrl, final STL logger) {
		this.mhdBaseUrl = mhdBaseUrl;
		FhirContext ctx = new FhirContext(FhirVersionEnum.R4);
		this.iclient = ctx.newRestfulGenericClient(mhdBaseUrl);
		this.iclient.setPrettyPrint(true);
		// The interceptor closes over the constructor's logger parameter, since no logger field is
		// kept on the instance.
		this.iclient.registerInterceptor(new IClientInterceptor() {

			@Override
			public void interceptResponse(IHttpResponse response) throws IOException {
				StringBuffer buffer = new StringBuffer();
				Map<String, List<String>> headers = response.getAllHeaders();
				Iterator<String> it = headers.keySet().iterator();
				
				while (it.hasNext()) {
					String key = it.next();
					List<String> values = headers.get(key);
					// Each header goes on its own line, with its values joined by ", " and a
					// trailing separator after the last one. For example, a header with one value
					// "x" logs as "Name: x, ".
					buffer.append("\n" + key + ": ");
					
					for (String value : values) {
						buffer.append(value + ", ");
					}
				}
				
				buffer.append("\nstatus: " + response.getStatus());
				// Buffering first lets this method consume the body stream for logging while the
				// client can still read the same body afterwards to parse the resource.
				response.bufferEntity();
				InputStream in = response.readEntity();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] byteBuffer = new byte[1024 * 64];
				int bytes = 0;
				
				while ((bytes = in.read(byteBuffer)) != -1) {
					baos.write(byteBuffer, 0, bytes);
				}
				
				// The collected bytes are turned into text with the platform default charset.
				buffer.append(new String(baos.toByteArray()));
				logger.addContent(STLLevel.DEBUG, new STLContentString(buffer.toString(), "MHD R4 DocumentReference response"));
			}

			@Override
			public void interceptRequest(IHttpRequest request) {
				StringBuffer buffer = new StringBuffer();
				Map<String, List<String>> headers = request.getAllHeaders();
				Iterator<String> it = headers.keySet().iterator();
				
				while (it.hasNext()) {
					String key = it.next();
					List<String> values = headers.get(key);
					buffer.append("\n" + key + ": ");
					
					for (String value : values) {
						// Request header values are joined by "," with no space, unlike the
						// response log.
						buffer.append(value + ",");
					}
				}
				
				buffer.append("\nquery: " + request.getUri());
				logger.addContent(STLLevel.DEBUG, new STLContentString(buffer.toString(), "MHD R4 DocumentReference query"));
			}
			
		});
	}
	
	
    public DocumentReference readDocumentReference(String id) throws Exception {
        DocumentReference documentReference = null;
        // Any failure, including a not-found response, is rethrown as a plain Exception that
        // carries the original exception as its cause.
        try {
        	documentReference = iclient.read().resource(DocumentReference.class).withId(id).execute();
            
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Unexcpected error happens when reading DocumentReference from " + mhdBaseUrl + " (" + e.getMessage() + ")!", e);
        }
            
        // Guards against a read that completes without throwing but still yields no resource.
        if (documentReference == null) {
        	throw new Exception("MHD read operation returned no DocumentReference! baseURL: " + mhdBaseUrl + " ID: " + id);
        }

        return documentReference;   	
    }	
}
