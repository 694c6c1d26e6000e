package com.lanbelor.mhd.retrieve;

import ca.uhn.fhir.interceptor.api.Hook;
import ca.uhn.fhir.interceptor.api.Interceptor;
import ca.uhn.fhir.interceptor.api.Pointcut;
import ca.uhn.fhir.rest.api.EncodingEnum;
import ca.uhn.fhir.rest.api.RestOperationTypeEnum;
import ca.uhn.fhir.rest.api.server.RequestDetails;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.instance.model.api.IBaseBinary;
import org.hl7.fhir.instance.model.api.IBaseResource;

/**
 * Answers a Binary read with the raw document and its content type, unless the client asked
 * for FHIR explicitly (a _format parameter, or a FHIR type in the Accept header); then HAPI
 * answers with the FHIR Binary resource as usual.
 */
@Interceptor
public class ServeBinaryResourceRawInterceptor {

	@Hook(Pointcut.SERVER_OUTGOING_RESPONSE)
	public boolean outgoingResponse(RequestDetails theRequestDetails, IBaseResource theResponseObject, HttpServletRequest theServletRequest, HttpServletResponse theServletResponse) throws IOException {

		if (!(theResponseObject instanceof IBaseBinary)) {
			return true;
		}
		if (theRequestDetails.getRestOperationType() != RestOperationTypeEnum.READ && theRequestDetails.getRestOperationType() != RestOperationTypeEnum.VREAD) {
			return true;
		}
		if (theServletRequest.getParameter("_format") != null || isFhirAccept(theServletRequest.getHeader("Accept"))) {
			return true;
		}

		IBaseBinary binary = (IBaseBinary) theResponseObject;
		byte[] content = binary.getContent() != null ? binary.getContent() : new byte[0];
		theServletResponse.setStatus(HttpServletResponse.SC_OK);
		theServletResponse.setContentType(binary.getContentType());
		theServletResponse.setContentLength(content.length);
		theServletResponse.getOutputStream().write(content);
		theServletResponse.getOutputStream().flush();
		return false;
	}

	// true if one of the accepted types (parameters such as q stripped) is a FHIR encoding
	private static boolean isFhirAccept(String accept) {
		if (accept == null) {
			return false;
		}
		for (String type : accept.split(",")) {
			String mimeType = type.split(";")[0].trim();
			if (!mimeType.isEmpty() && EncodingEnum.forContentType(mimeType) != null) {
				return true;
			}
		}
		return false;
	}
}
