package com.lanbelor.mhd.r4.provider.recipient;

import ca.uhn.fhir.parser.IParser;
import ca.uhn.fhir.rest.api.EncodingEnum;
import ca.uhn.fhir.rest.api.server.RequestDetails;
import ca.uhn.fhir.rest.server.RestfulServerUtils;
import ca.uhn.fhir.rest.server.exceptions.InvalidRequestException;
import ca.uhn.fhir.rest.server.exceptions.ResourceNotFoundException;

import com.lanbelor.fhir.extractor.r4.PatientExtractor;
import com.lanbelor.generalpurpose.utils.filesystem.FileSystemUtil;
import com.lanbelor.mhd.config.FHIRRecipientServiceCfg;
import com.lanbelor.mhd.r4.reader.PatientCreator;
import com.lanbelor.mhd.r4.reader.PatientRequestor;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.susi.http.hapi.SusiUtil;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.metadata.DocumentMetadata;
import com.lanbelor.xds.metadata.FolderMetadata;
import com.lanbelor.xds.metadata.SourceDocument;
import com.lanbelor.xds.metadata.SourceDocumentItem;
import com.lanbelor.xds.metadata.SubmissionSetMetadata;
import com.lanbelor.xds.source.io.XdsSourceRequest;
import com.lanbelor.xds.source.metadata.MetadataCreator;
import com.lanbelor.xds.source.metadata.MinMetadataCreator;
import com.lanbelor.xml.writer.XmlSerializer;

import fi.solita.clamav.ClamAVClient;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.xml.soap.SOAPMessage;

import org.hl7.fhir.instance.model.api.IBaseResource;
import org.hl7.fhir.instance.model.api.IIdType;
import org.hl7.fhir.r4.model.Bundle.BundleEntryComponent;
import org.hl7.fhir.r4.model.Bundle.BundleEntryResponseComponent;
import org.hl7.fhir.r4.model.CanonicalType;
import org.hl7.fhir.r4.model.DocumentReference;
import org.hl7.fhir.r4.model.Identifier;
import org.hl7.fhir.r4.model.Meta;
import org.hl7.fhir.r4.model.Patient;
import org.hl7.fhir.r4.model.Resource;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * MHD Recipient Base
 */
public class MHDRecipientBase
{

	protected static final String MHD_COMPREHENSIVE_PROFILE =
		"https://profiles.ihe.net/ITI/MHD/StructureDefinition/IHE.MHD.Comprehensive.ProvideBundle";
	protected static final String MHD_MINIMAL_PROFILE =
		"https://profiles.ihe.net/ITI/MHD/StructureDefinition/IHE.MHD.Minimal.ProvideBundle";
	protected static final HashSet<String> MHD_PROFILES = new HashSet<String>();

	protected FHIRRecipientServiceCfg cfg = null;

	static
	{
		MHD_PROFILES.add(MHD_COMPREHENSIVE_PROFILE);
		MHD_PROFILES.add(MHD_MINIMAL_PROFILE);
	}



	/**
	 * find the patient in the list of bundle entries
	 * @param bundleEntries				bundle entries to execute
	 * @param assertionElement		insert saml as header
	 * @param stl
	 * @throws Exception
	 */
	protected Patient handlePatient(List<BundleEntryComponent> bundleEntries, Element[] assertionElement, STLSoap stl)
		throws Exception
	{
		Patient ret = null;
		try {
			stl.startPart(getClass(), "handlePatient");
			stl.info("Handling the patient from the transaction bundle");
			for (BundleEntryComponent bundleEntry : bundleEntries) {
				Resource resource = bundleEntry.getResource();
				if (resource instanceof Patient) {
					Patient patientResource = (Patient) resource;
					// flag to determine which handling of the Patient to perform
					final boolean feedPatient = false;
					if (feedPatient == true) {
						stl.info("Found Patient Resource, performing patient management");
						ret = new PatientCreator(assertionElement, cfg.isAssertionForward(), "pixMClient", stl).insertPatient((Patient) resource);
					}
					else {
						PatientExtractor patientExtractor = new PatientExtractor(patientResource);
						Identifier identifierToQuery = null;
						List<Identifier> identifierList = patientExtractor.extractPatientIdentifiers(cfg.getXdsDomain().domain());
						if (!identifierList.isEmpty()) {
							stl.info("Found XDS domain in Patient resource");
							identifierToQuery = identifierList.get(0);
						}
						else {
							identifierToQuery = patientResource.getIdentifier().stream()
								.filter((x) -> Identifier.IdentifierUse.USUAL.equals(x.getUse()))
								.findFirst()
								.orElseThrow(() -> new InvalidRequestException("Unable to extract the relevant patient IDs to perform insert"));
						}
						List<Patient> patientList = new PatientRequestor(assertionElement, cfg.isAssertionForward(), cfg.getPdqMr4Client(), stl)
							.queryPatientSystemAndIdentifier(identifierToQuery.getSystem(), identifierToQuery.getValue());
						if (patientList.isEmpty()) {
							throw new ResourceNotFoundException("Unable to find patient for identifier "+identifierToQuery.getSystem()+"|"+identifierToQuery.getValue());
						}
						if (patientList.size() > 1) {
							throw new Exception("Multiple patients found for identifier "+identifierToQuery.getSystem()+"|"+identifierToQuery.getValue());
						}
						ret = patientList.get(0);
					}
				}
			}
			// no patient resource
			// obtain it from the DocumentReference and perform a PDQm
			if (ret == null) {
				stl.info("No patient resource found, obtaining from DocumentReference for a PDQm");
				for (BundleEntryComponent bundleEntry : bundleEntries) {
					Resource resource = bundleEntry.getResource();
					if (resource instanceof DocumentReference) {
						DocumentReference documentReference = (DocumentReference) resource;
						Patient patient = (Patient) documentReference.getSubject().getResource();
						if (patient == null) {
							Identifier patientIdentifier = documentReference.getSubject().getIdentifier();
							IIdType id = documentReference.getSubject().getReferenceElement();
							if (id == null && patientIdentifier == null) {
								throw new Exception("Cannot get Patient, DocumentReference.subject.reference is null!");
							}
							if (id.getBaseUrl() != null && !id.getBaseUrl().isEmpty() && isPdqmBaseUrl(id.getBaseUrl())) {
								ret = new PatientRequestor(assertionElement, cfg.isAssertionForward(), id.getBaseUrl(), stl).readPatient(id.getIdPart());
							} else if (patientIdentifier != null && patientIdentifier.getSystem() != null && patientIdentifier.getValue() != null) {
								List<Patient> patientList = new PatientRequestor(assertionElement, cfg.isAssertionForward(), cfg.getPdqMr4Client(), stl)
									.queryPatientSystemAndIdentifier(patientIdentifier.getSystem(), patientIdentifier.getValue());
								if (patientList.isEmpty()) {
									throw new ResourceNotFoundException("Unable to find patient for identifier "+patientIdentifier.getSystem()+"|"+patientIdentifier.getValue());
								} else if (patientList.size() > 1) {
									throw new Exception("Multiple patients found for identifier "+patientIdentifier.getSystem()+"|"+patientIdentifier.getValue());
								} else {
									ret = patientList.get(0);
								}
							} else {
								throw new Exception("Unable to find patient - I cannot find a identifier or baseUrl/resourceId");
							}

						} else {
							ret = patient;
						}
					}
				}
			}
		} finally {
			stl.stopActPart();
		}
		return ret;
	}



	/**
	 * determine if the base url is the configured PDQm endpoint or its public base url
	 * @param baseUrl	base url of the subject reference
	 * @return
	 */
	private boolean isPdqmBaseUrl(String baseUrl)
	{
		String strBaseUrl = baseUrl.replaceAll("/+$", "");
		return strBaseUrl.equals(cfg.getPdqMr4Client().getEndpoint().url().replaceAll("/+$", ""))
			|| (cfg.getPublicPdqMBaseUrl() != null && strBaseUrl.equals(cfg.getPublicPdqMBaseUrl().url().replaceAll("/+$", "")));
	}



	/**
	 * start the submission to the specified endpoint
	 *
	 * @param profile	IHE.MHD.Minimal.ProvideBundle or IHE.MHD.Comprehensive.ProvideBundle
	 * @param soapEndpoint
	 * @param submissionMetadata
	 * @param folderMetadata
	 * @param documentMetadata
	 * @param sources
	 * @param log
	 *
	 * @throws Exception If sources cannot be accessed
	 */
	protected void submit(String profile, String clamdHost, int clamdPort,
		SoapEndpoint soapEndpoint,
		SubmissionSetMetadata submissionMetadata, FolderMetadata folderMetadata,
		List<DocumentMetadata> documentMetadata,
		List<SourceDocument> sources, STLSoap log)
		throws Exception {

		// Virus scanning
		if (clamdHost != null && !clamdHost.isEmpty() && clamdPort != -1) {
			for (SourceDocument sourceDocument : sources) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				FileSystemUtil.copyInOut(sourceDocument.getDocumentStream(), baos);
				boolean isClean = false;
				log.info("Send to clamd "+clamdHost+":"+clamdPort);
				try {
					ClamAVClient avClient = new ClamAVClient(clamdHost, clamdPort);
					byte[] reply = avClient.scan(baos.toByteArray());
					isClean = ClamAVClient.isCleanReply(reply);
				}
				catch (Exception e) {
					log.error("Error connecting to clamd "+
						clamdHost+":"+clamdPort, e);
					throw e;
				}
				log.info("clamd isClean "+isClean);
				if (!isClean) {
					throw new InvalidRequestException("Virus detected!");
				}
			}
		}

		submit(profile, soapEndpoint, submissionMetadata, folderMetadata, documentMetadata, sources, log);
	}



	/**
	 * start the submission to the specified endpoint
	 *
	 * @param profile	IHE.MHD.Minimal.ProvideBundle or IHE.MHD.Comprehensive.ProvideBundle
	 * @param soapEndpoint
	 * @param submissionMetadata
	 * @param folderMetadata
	 * @param documentMetadata
	 * @param sources
	 * @param log
	 *
	 * @throws Exception If sources cannot be accessed
	 */
	private void submit(String profile,
			SoapEndpoint soapEndpoint,
			SubmissionSetMetadata submissionMetadata, FolderMetadata folderMetadata,
			List<DocumentMetadata> documentMetadata,
			List<SourceDocument> sources, STLSoap log)
			throws Exception {
		if (profile.equals(MHD_COMPREHENSIVE_PROFILE)) {
			submitComprehensive(soapEndpoint, submissionMetadata, folderMetadata, documentMetadata, sources, log);
		}
		else if (profile.equals(MHD_MINIMAL_PROFILE)) {
			submitMinimal(soapEndpoint, submissionMetadata, folderMetadata, documentMetadata, sources, log);
		}
		else {
			throw new RuntimeException("Unknown MHD Provide profile - " + profile);
		}
	}



	/**
	 * start the submission to the specified endpoint
	 * @param soapEndpoint
	 * @param submissionMetadata
	 * @param folderMetadata
	 * @param documentMetadata
	 * @param sources
	 * @param log
	 * @throws Exception If sources cannot be accessed
	 */
	private void submitComprehensive(
			SoapEndpoint soapEndpoint,
			SubmissionSetMetadata submissionMetadata, FolderMetadata folderMetadata,
			List<DocumentMetadata> documentMetadata,
			List<SourceDocument> sources, STLSoap log)
					throws Exception
	{
		XdsSourceRequest source = new XdsSourceRequest();
		SOAPMessage response = source.request(
			new MetadataCreator(documentMetadata.toArray(new DocumentMetadata[]{}), submissionMetadata, folderMetadata).create(),
			sources.toArray(new SourceDocumentItem []{}), soapEndpoint, log);
		String soapResponse = getResponseMessage(response);
		handleXdsExceptions(soapResponse, response);
	}



	/**
	 * start the submission to the specified endpoint
	 * @param soapEndpoint
	 * @param submissionMetadata
	 * @param folderMetadata
	 * @param documentMetadata
	 * @param sources
	 * @param log
	 * @throws Exception If sources cannot be accessed
	 */
	private void submitMinimal(
			SoapEndpoint soapEndpoint,
			SubmissionSetMetadata submissionMetadata, FolderMetadata folderMetadata,
			List<DocumentMetadata> documentMetadata,
			List<SourceDocument> sources, STLSoap log)
					throws Exception
	{
		XdsSourceRequest source = new XdsSourceRequest();
		SOAPMessage response = source.request(
			new MinMetadataCreator(documentMetadata.toArray(new DocumentMetadata[]{}), submissionMetadata, folderMetadata).create(),
			sources.toArray(new SourceDocumentItem []{}), soapEndpoint, log);
		String soapResponse = getResponseMessage(response);
		handleXdsExceptions(soapResponse, response);
	}



	/**
	 * serialize the soap response body document to a string
	 * @param responseMessage
	 * @return
	 * @throws Exception
	 */
	private String getResponseMessage(SOAPMessage responseMessage) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XmlSerializer xml_formatter = new XmlSerializer();
		xml_formatter.serialize(responseMessage.getSOAPBody().getOwnerDocument(), baos);
		return baos.toString();
	}



	/**
	 * test the soap response for status=failure
	 * @param soapResponse
	 * @param response
	 * @throws Exception if the response reports a failure
	 */
	private void handleXdsExceptions(String soapResponse, SOAPMessage response) throws Exception {
		if (soapResponse.indexOf("status=\"Failure\"") != -1
				|| soapResponse.indexOf("status=\"urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Failure\"") != -1) {
			NodeList nl = response.getSOAPBody().getElementsByTagNameNS("urn:oasis:names:tc:ebxml-regrep:xsd:rs:3.0", "RegistryError");
			if (nl != null && nl.getLength() != 0) {
				for (int i=0; i<nl.getLength(); i++) {
					String codeContext = ((Element)nl.item(i)).getAttribute("codeContext");
					if (codeContext != null && codeContext.length() != 0) {
						throw new Exception(codeContext);
					}
				}
			}
			throw new Exception(soapResponse);
		}
		return;
	}



	/**
	 * add the status and location to the response entry
	 * @param publicResponderBaseUrl
	 * @param resourceType
	 * @param theId
	 * @param fullUrl
	 * @return
	 */
	protected BundleEntryComponent createBundleEntryResponseComponent(
		String publicResponderBaseUrl, String resourceType, String theId, String fullUrl)
	{
		BundleEntryComponent submissionEntry = new BundleEntryComponent();
		BundleEntryResponseComponent submissionResponse = new BundleEntryResponseComponent();
		submissionResponse.setStatus("201");
		publicResponderBaseUrl = publicResponderBaseUrl.endsWith("/") ? publicResponderBaseUrl : publicResponderBaseUrl + "/";
		if (theId == null)
			submissionResponse.setLocation(fullUrl);
		else {
			submissionResponse.setLocation( publicResponderBaseUrl + resourceType + "/" + theId);
		}
		return submissionEntry.setResponse(submissionResponse);
	}



	/**
	 * extract the SAML
	 * @param httpRequest
	 * @param stl
	 *
	 * @throws Exception
	 */
	protected Element[] getAssertion(final HttpServletRequest httpRequest, STLSoap stl)
		throws Exception
	{
		stl.debug("Checking if there is an security token in the request");
		stl.debug("assertionRequired="+cfg.isAssertionRequired());
		return SusiUtil.getAssertion(cfg.isAssertionRequired(), cfg.getTokenIssuer(), httpRequest, stl);
	}



	/**
	 * determine if the ResourceProfile is one of the supported
	 * @param theMeta DocumentReference.meta
	 * @return
	 */
	protected String isValidMetaProfile(Meta theMeta)
	{
		CanonicalType ret = theMeta.getProfile().stream()
			.filter(p -> MHD_PROFILES.contains(p.getValue()))
			.findFirst()
			.orElseThrow(() -> new InvalidRequestException("Supported MHD meta.profile not found!"));
		return ret.asStringValue();
	}



	/**
	 * Formats a resource for a response in either XML or JSON format
	 * @param theRequestDetails		request details which contain the format (xml or json)
	 * @param object
	 * @return
	 */
	public String toString(RequestDetails theRequestDetails, IBaseResource object) {
		String ret = null;
		if (theRequestDetails != null && object != null) {
			IParser p = getParser(theRequestDetails);
			if (p != null) {
				ret = p.encodeResourceToString(object);
			}
		}
		return ret;
	}



	/**
	 * Formats a resource for a response in either XML or JSON format
	 * @param theRequestDetails		request details which contain the format (xml or json)
	 * @return
	 */
	private static IParser getParser(RequestDetails theRequestDetails)
	{
		IParser ret = null;
		if (theRequestDetails != null) {
			if (theRequestDetails.getParameters().containsKey("_format")) {
				ret = RestfulServerUtils.getNewParser(theRequestDetails.getServer().getFhirContext(), theRequestDetails.getServer().getFhirContext().getVersion().getVersion(), theRequestDetails);
			} else {
				EncodingEnum defaultResponseEncoding = theRequestDetails.getServer().getDefaultResponseEncoding();
				ret = defaultResponseEncoding.newParser(theRequestDetails.getServer().getFhirContext());
				RestfulServerUtils.configureResponseParser(theRequestDetails, ret);
			}

			ret.setPrettyPrint(true);
		}
		return ret;
	}
}
