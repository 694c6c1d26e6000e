package com.lanbelor.mhd.r4.provider.responder;

import ca.uhn.fhir.model.api.TemporalPrecisionEnum;
import ca.uhn.fhir.rest.api.server.IBundleProvider;
import ca.uhn.fhir.rest.param.DateRangeParam;
import ca.uhn.fhir.rest.param.NumberParam;
import ca.uhn.fhir.rest.param.ReferenceParam;
import ca.uhn.fhir.rest.param.StringParam;
import ca.uhn.fhir.rest.param.TokenAndListParam;
import ca.uhn.fhir.rest.param.TokenOrListParam;
import ca.uhn.fhir.rest.param.TokenParam;
import ca.uhn.fhir.rest.server.exceptions.InternalErrorException;
import ca.uhn.fhir.rest.server.exceptions.InvalidRequestException;
import ca.uhn.fhir.rest.server.exceptions.ResourceNotFoundException;

import com.lanbelor.codesystem.define.CodeSystemDef;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.config.interfaces.Communities;
import com.lanbelor.config.interfaces.Community;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.mhd.config.FHIRResponderServiceCfg;
import com.lanbelor.mhd.r4.reader.PatientRequestor;
import com.lanbelor.saml.SAML2Utilities;
import com.lanbelor.saml.assertion.builders.GeneralSAMLException;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.susi.http.hapi.SusiUtil;
import com.lanbelor.susi.http.hapi.provider.SpiritBundleProvider;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.translog.soap.STLSoapSysOut;
import com.lanbelor.valueset.model.access.SchemeSetAccess;
import com.lanbelor.valueset.model.interfaces.Code;
import com.lanbelor.valueset.model.interfaces.SchemeSet;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;
import com.lanbelor.valueset.model.interfaces.SchemeSetSystem;
import com.lanbelor.xds.audit.XdsAuditParameter;
import com.lanbelor.xds.fhir.r4.mapper.DocumentMetadataFHIRMapper;
import com.lanbelor.xds.fhir.r4.mapper.FhirUtil;
import com.lanbelor.xds.fhir.r4.mapper.FolderMetadataFHIRMapper;
import com.lanbelor.xds.fhir.r4.mapper.MetadataUtil;
import com.lanbelor.xds.fhir.r4.mapper.SubmissionMetadataFHIRMapper;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.metadata.DocumentMetadata;
import com.lanbelor.xds.metadata.SubmissionSetMetadata;
import com.lanbelor.xds.query.ResultParser;
import com.lanbelor.xds.query.io.XdsConsumerRequest;
import com.lanbelor.xds.query.metadata.AssociationItem;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.metadata.FolderContent;
import com.lanbelor.xds.query.metadata.FolderItem;
import com.lanbelor.xds.query.metadata.PatientContent;
import com.lanbelor.xds.query.metadata.SubmissionSetContent;
import com.lanbelor.xds.query.metadata.SubmissionSetItem;
import com.lanbelor.xds.query.stored.XdsQualifiedQuery;
import com.lanbelor.xds.query.stored.XdsStoredQueryCreator;
import com.lanbelor.xds.query.stored.parameter.Classification;
import com.lanbelor.xds.query.stored.parameter.CodeQueryParameter;
import com.lanbelor.xds.query.stored.parameter.CodeSchema;
import com.lanbelor.xds.query.stored.parameter.DateTime;
import com.lanbelor.xds.query.stored.parameter.DateTimeRange;
import com.lanbelor.xds.query.stored.parameter.DocumentEntryPatientId;
import com.lanbelor.xds.query.stored.parameter.DocumentEntrySourcePatientId;
import com.lanbelor.xds.query.stored.parameter.PatientId;
import com.lanbelor.xds.query.stored.parameter.StoredQueryArgument;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.xml.soap.SOAPMessage;

import org.hl7.fhir.instance.model.api.IBaseResource;
import org.hl7.fhir.r4.model.DocumentReference;
import org.hl7.fhir.r4.model.Enumerations;
import org.hl7.fhir.r4.model.Identifier;
import org.hl7.fhir.r4.model.ListResource;
import org.hl7.fhir.r4.model.OperationOutcome;
import org.hl7.fhir.r4.model.Patient;
import org.opensaml.saml.saml2.core.Assertion;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base class containing methods shared by the MHD responder FHIR resource providers.
 */
public class MHDResponderBase {
    // configuration specific to the various servlets, set per request (the methods that set the URLs are synchronized)
    protected FHIRResponderServiceCfg cfg = null;
    protected String publicRetrieveBaseUrl = null;
    protected String publicPdqmBaseUrl = null;

    // flags specific to individual servlets
    protected boolean binaryDataOutputFormat = false;

    protected static final int DEFAULT_COUNT = 10;

    /**
     * statically instantiate a SchemeSetAccess for DocumentReference resources.
     * (essentially a 'mapping' from internal code to external)
     */
    protected static SchemeSetAccess schemeSetAccess = null;

    /**
     * No argument constructor.
     *
     * @throws CodeSystemException         Instantiating the SchemeSetAccess may
     *                                     throw a CodeSystemException
     * @see CSDefinition#XdsCodes
     */
    public MHDResponderBase() throws CodeSystemException {
        schemeSetAccess = new SchemeSetAccess(new CodeSystemDef(CSDefinition.XdsCodes), "en");
    }

    /**
     * Uses the parameters passed into the DocumentReference query to perform a PDQ or
     * creates a Patient resource for a patientId(XDS) if useXca is true.
     *
     * @param patientReference       The _id parameter (reference to an existing Patient)
     * @param patientIdentifier      The patient.identifier query parameter
     * @param useXca                 Field indicating if this is a cross community query
     * @param homeCommId             The home community Id for a cross community query
     * @param stl                    Log object
     * @param authenticationAssertion SAML Assertion object
     * @return A list of Resources which could be 0, 1 or more patients matching
     * the query or an is empty if not found
     * @throws SException Thrown for a cross community query when no
     *                    patient.identifier is provided.
     */
    protected List<Patient> obtainPatientResources(ReferenceParam patientReference, TokenParam patientIdentifier, boolean useXca, String homeCommId, STLSoap stl, Element[] authenticationAssertion) throws SException {
        List<Patient> patientList = null;
        // create a patient resource if XCA was requested
        if (!useXca && homeCommId == null) {
            patientList = queryPatients(patientReference, patientIdentifier, stl, authenticationAssertion);
        } else {
            stl.debug("useXca == true, creating Patient Resource without performing PDQm");
            stl.info("checking a patient query param is a TokenParam of patient.identifier");
            if (patientIdentifier == null) {
                throw new SException(SExceptionInfo.PatientIdentifierIsNull, "obtainPatientResources");
            }
            stl.debug("Using patient.identifier as XCA patientId parameter: " + patientIdentifier.getValue());
            Patient patient = new Patient();
            patient.addIdentifier(new Identifier().setSystem(patientIdentifier.getSystem()).setValue(patientIdentifier.getValue()));
            patientList = Arrays.asList(patient);
        }
        return patientList;
    }

    /**
     * Finds documents for either a single or multiple patients.
     * Documents and metadata are obtained using the XDS Service endpoint and converted into
     * FHIR DocumentReference objects based on passed query parameter criteria.
     *
     * @param creationDate             Parameter for finding documents based on the creation date
     *                                 of the document.
     * @param authorGivenName          Parameter for finding documents based on a participant given
     *                                 name.
     * @param authorFamiliyName        Parameter for finding documents based on a participant family
     *                                 name.
     * @param status                   Parameter for finding documents based on document status.
     * @param classCode                Parameter for finding documents based on the document class.
     * @param typeCode                 Parameter for finding documents based on the document type.
     * @param practiceSettingCode      Parameter for finding documents based on the practice setting
     *                                 the document belongs to.
     * @param startStopTime            Parameter for finding documents based on the start or end time
     *                                 internally applied to the document.
     * @param facilityTypeCode         Parameter for finding documents based on the facility type the
     *                                 document belongs to.
     * @param eventCodes               Parameter for finding specific event codes, which applies to
     *                                 the document, regarding completed actions that occurred.
     * @param confidentialityCode      Parameter for finding documents based on the confidentiality
     *                                 level of the document.
     * @param formatCode               Parameter for finding documents based on the format code associated
     *                                 with the document.
     * @param referenceIDs             Parameter for finding document using a list of reference identifiers.
     * @param authenticationAssertion  saml assertion object for performing XDS queries
     * @param patientList              List of patient objects obtained from _id or patient.identifier
     *                                 parameters for use in an XDS query
     * @param log                      STL object for logging
     * @return Returns a bundle provider of DocumentReference objects which were
     * found given the provided query parameters.
     */
    protected IBundleProvider findDocumentReferencesForPatients(HttpServletRequest httpRequest, String projectCustomSlotUrn, DateRangeParam creationDate, StringParam authorGivenName, StringParam authorFamiliyName,
                                                                TokenParam status, TokenParam classCode, TokenAndListParam typeCode, TokenAndListParam practiceSettingCode,
                                                                DateRangeParam startStopTime, TokenParam facilityTypeCode,
                                                                TokenAndListParam eventCodes, TokenParam confidentialityCode, TokenParam formatCode, TokenAndListParam referenceIDs,
                                                                Element[] authenticationAssertion, List<Patient> patientList, String localXdsDomain, String homeCommId, boolean useXca, NumberParam count, NumberParam offset, STLSoap log) throws Exception
    {
        try {
            log.startPart(this.getClass(), "findDocumentReferencesForPatients");
            // Validate arguments
            String maxResults = (!useXca && homeCommId == null) ? handleCountParameter(count, log) : String.valueOf(Integer.MAX_VALUE);

            String startIndex = "0";
            if (offset != null && offset.getValue() != null)
                startIndex = offset.getValue().toString();

            log.info("count=" + maxResults + ", startIndex=" + startIndex);

            // Data that will be used for XDS query
            List<String> xdsIdentifiers;

            // For a local query build the XDS patient ids from the patient list
            if (!useXca && homeCommId == null)
                xdsIdentifiers = getPatientXDSIdentifierList(patientList, localXdsDomain, log);
                // For a cross community query use the identifier of the given patient
            else {
                log.debug("useXca == true, extracting patient identifier");
                Patient xcaPatient = patientList.get(0);
                Identifier identifier = xcaPatient.getIdentifierFirstRep();
                if (identifier == null)
                    throw new SException(SExceptionInfo.PatientIdentifierIsNull, "findDocumentReferencesForPatients");
                log.trace("identifier is not null, extracting system and value");
                String domain = FhirUtil.normalizeURN(identifier.getSystem());
                log.trace("cleaned system so it is a compliant HL7 domain: " + domain);
                xdsIdentifiers = Arrays.asList(MetadataUtil.getXdsPatientID(domain, identifier.getValue()));
            }

            // Initialize the DocumentMetadataMapper
            log.trace("Initializing DocumentMetadataFHIRMapper");
            DocumentMetadataFHIRMapper mapper = new DocumentMetadataFHIRMapper(localXdsDomain, cfg.getPatientDomains(), publicPdqmBaseUrl, publicRetrieveBaseUrl, null, binaryDataOutputFormat, cfg.isBase64RetrieveValues(), log);
            if (homeCommId != null || useXca)
                mapper.setIsHomeCommunityIdParam();
            log.trace("Initialized DocumentMetadataFHIRMapper - performing XDS Query to then map response into FHIR");

            // query XDS for the documents of the given patient ids
            PatientContent patientContent = findDocuments(httpRequest, projectCustomSlotUrn, creationDate, authorGivenName, authorFamiliyName, status, classCode, typeCode, practiceSettingCode, startStopTime, facilityTypeCode, eventCodes, confidentialityCode, formatCode, referenceIDs, authenticationAssertion, xdsIdentifiers, homeCommId, useXca, maxResults, startIndex, log);

            // Translate to FHIR Resources and create a new BundleProvider
            List<IBaseResource> ret = new ArrayList<IBaseResource>();

            // get total result count and no of returned documents
            String resultCount = null;

            if (patientContent != null) {
                ret =  patientContent.getDocuments().stream()
                        .sorted(Comparator.comparing(DocumentMetadata::getCreationTimeCalendar).reversed())
                        .map((doc) -> {
                            try {
                                return mapper.toDocumentReference(doc);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        })
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());

                // Use the total result count reported by the XDS response, which is independent of the MHD _count limit
                resultCount=patientContent.getTotalResultCount() != null ? patientContent.getTotalResultCount() : String.valueOf(ret.size());
                handleXdsConsentResponse(ret, DocumentReference.class, Integer.parseInt(resultCount), Integer.parseInt(maxResults), Integer.parseInt(startIndex), log);

            }
            log.debug("Creating SpiritBundleProvider with " + ret.size() + " DocumentReference resources with total documents available=" + resultCount + " and startIndex=" + startIndex + " and maxResults=" + maxResults);

            return new SpiritBundleProvider(ret, resultCount, startIndex, maxResults);
        }
        finally {
            log.stopActPart();
        }
    }

    /**
     * Searches a document registry for the submission sets of the given patients.
     * Each submission set found is mapped into a FHIR ListResource and, if requested,
     * its documents are mapped into FHIR DocumentReference resources.
     *
     * @param submissionTime          Parameter for finding submission sets based on the start or end time
     *                                internally applied to the submission set.
     * @param authorGivenName         Parameter for finding submission sets based on a participant given
     *                                name.
     * @param authorFamiliyName       Parameter for finding submission sets based on a participant family
     *                                name.
     * @param contentType             Parameter for finding submission sets based on the codes relating to
     *                                content of the submission set.
     * @param sourceId                Parameter for finding submission sets based on the source id.
     * @param status                  Parameter for finding submission sets based on status.
     * @param xdsQueryEndpoint        The WSE endpoint to reach out to via SOAP for the request.
     * @param authenticationAssertion place holder for a SAML Assertion.
     * @param patientList             List of patients used for finding the relevant submission
     *                                sets.
     * @param returnDocumentReferences Should document references be returned together with the submission sets
     * @param log                     STL object for logging
     * @return Returns a bundle of ListResource and optionally DocumentReference
     * objects which were found given the provided query parameters.
     */
    protected IBundleProvider findSubmissionSetForPatients(DateRangeParam submissionTime, StringParam authorGivenName,
                                                           StringParam authorFamiliyName, TokenParam contentType, TokenParam sourceId, TokenParam status, WSE xdsQueryEndpoint,
                                                           Element[] authenticationAssertion, List<Patient> patientList, String localXdsDomain, boolean returnDocumentReferences,
                                                           NumberParam count, NumberParam offset, STLSoap log) throws Exception {

        try {
            log.startPart(this.getClass(), "findSubmissionSetForPatients");
            // Validate arguments
            String maxResults = handleCountParameter(count, log);
            String startIndex = "0";
            if (offset != null && offset.getValue() != null)
                startIndex = offset.getValue().toString();

            log.info("count=" + maxResults + ", startIndex=" + startIndex);

            // Get xdspatientId from a passed set of identifiers
            List<String> xdsIdentifiers = getPatientXDSIdentifierList(patientList, localXdsDomain, log);

            // Initialize the DocumentMetadataMapper
            log.trace("Initializing SubmissionMetadataFHIRMapper and DocumentMetadataFHIRMapper");
            SubmissionMetadataFHIRMapper mapper = new SubmissionMetadataFHIRMapper(localXdsDomain, cfg.getPatientDomains(), publicPdqmBaseUrl, publicRetrieveBaseUrl, patientList.get(0), log);
            log.trace("Initialized SubmissionMetadataFHIRMapper");
            DocumentMetadataFHIRMapper documentMetadataFHIRMapper = new DocumentMetadataFHIRMapper(localXdsDomain, cfg.getPatientDomains(), publicPdqmBaseUrl, publicRetrieveBaseUrl, null, binaryDataOutputFormat, cfg.isBase64RetrieveValues(), log);
            log.trace("Initialized DocumentMetadataFHIRMapper - performing XDS Query to then map response into FHIR");

            // Call findSubmissions to locate associated SubmissionSets
            PatientContent patientContent = findSubmissions(submissionTime, authorGivenName, authorFamiliyName, contentType,
                    sourceId, status, xdsQueryEndpoint, authenticationAssertion, xdsIdentifiers, startIndex, maxResults, log);

            // perform getSubmissionSetContents where there are registered submission sets
            Function<SubmissionSetItem, List<IBaseResource>> subSetToFhirResourceFunc = (subSet) -> {

                try {
                    List<IBaseResource> ret = new ArrayList<>();
                    // Obtain the contents of each of the submission sets above
                    SubmissionSetContent subsetContent = getDocumentForSubmissionSetUUID(subSet, xdsQueryEndpoint, authenticationAssertion, xdsIdentifiers, log);
                    ret.add(mapper.toListResource(subsetContent));

                    if (returnDocumentReferences)
                    {
                        log.debug("adding documents to response");
                        ret.addAll(subsetContent.getDocuments().stream()
                                .sorted(Comparator.comparing(DocumentMetadata::getCreationTimeCalendar).reversed())
                                .map((doc) -> {
                                    try {
                                        return documentMetadataFHIRMapper.toDocumentReference(doc);
                                    } catch (Exception e) {
                                        throw new RuntimeException(e);
                                    }
                                })
                                .filter(Objects::nonNull)
                                .collect(Collectors.toList()));
                    }
                    return ret;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            };

            // Translate to FHIR Resources and create a new BundleProvider
            List<IBaseResource> ret = new ArrayList<IBaseResource>();

            // get total result count and no of returned documents
            // If patientContent is non-null then a submission set was found
            String resultCount = "0";
            if (patientContent != null) {
                resultCount=patientContent.getTotalResultCount() != null ? patientContent.getTotalResultCount() : "0";
                ret.addAll(patientContent.getSubmissionSets().stream()
                        .sorted(Comparator.comparing(SubmissionSetMetadata::getSubmissionTimeCalendar).reversed())
                        .map(subSetToFhirResourceFunc)
                        .flatMap(Collection::stream)
                        .collect(Collectors.toList()));

                // The total result count from the XDS response is independent of the MHD _count limit
                handleXdsConsentResponse(ret, ListResource.class, Integer.parseInt(resultCount), Integer.parseInt(maxResults), Integer.parseInt(startIndex), log);
            }
            return new SpiritBundleProvider(ret, resultCount, startIndex, maxResults);
        }finally
        {
            log.stopActPart();
        }
    }

    /**
     * Searches a document registry for the folders of the given patients.
     * Each folder found is mapped into a FHIR ListResource and, if requested,
     * its documents are mapped into FHIR DocumentReference resources.
     *
     * @param submissionTime           Parameter for finding folders based on the last update time.
     * @param authorGivenName          Parameter for finding folders based on a participant given
     *                                 name.
     * @param authorFamiliyName        Parameter for finding folders based on a participant family
     *                                 name.
     * @param folder_codes             Parameter for finding folders based on the folder codes.
     * @param status                   Parameter for finding folders based on status.
     * @param xdsQueryEndpoint         The WSE endpoint to reach out to via SOAP for the request.
     * @param authenticationAssertion  place holder for a SAML Assertion.
     * @param patientList              List of patients used for finding the relevant folders.
     * @param returnDocumentReferences Should document references be returned together with the folders
     * @param log                      STL object for logging
     * @return Returns a bundle of ListResource and optionally DocumentReference
     * objects which were found given the provided query parameters.
     */
    protected IBundleProvider findFoldersForPatients(DateRangeParam submissionTime, StringParam authorGivenName,
                                                     StringParam authorFamiliyName, TokenParam folder_codes, TokenParam sourceId, TokenParam status, WSE xdsQueryEndpoint,
                                                     Element[] authenticationAssertion, List<Patient> patientList, String localXdsDomain, boolean returnDocumentReferences,
                                                     NumberParam count, NumberParam offset, STLSoap log) throws Exception {

        try {
            log.startPart(this.getClass(), "findSubmissionSetForPatients");
            // Validate arguments
            String maxResults = handleCountParameter(count, log);
            String startIndex = "0";
            if (offset != null && offset.getValue() != null)
                startIndex = offset.getValue().toString();

            log.info("count=" + maxResults + ", startIndex=" + startIndex);

            // Get xdspatientId from a passed set of identifiers
            List<String> xdsIdentifiers = getPatientXDSIdentifierList(patientList, localXdsDomain, log);

            // Call findFolders to locate associated folders
            PatientContent pc = findFolders(submissionTime, authorGivenName, authorFamiliyName, folder_codes, sourceId, status,
                    xdsQueryEndpoint, authenticationAssertion, xdsIdentifiers, startIndex, maxResults, log);

            // Initialize the DocumentMetadataMapper
            log.trace("Initializing FolderMetadataFHIRMapper and DocumentMetadataFHIRMapper");
            FolderMetadataFHIRMapper mapper = new FolderMetadataFHIRMapper(localXdsDomain, cfg.getPatientDomains(), publicPdqmBaseUrl, publicRetrieveBaseUrl, null, log);
            log.trace("Initialized FolderMetadataFHIRMapper");
            DocumentMetadataFHIRMapper documentMetadataFHIRMapper = new DocumentMetadataFHIRMapper(localXdsDomain, cfg.getPatientDomains(), publicPdqmBaseUrl, publicRetrieveBaseUrl, null, binaryDataOutputFormat, cfg.isBase64RetrieveValues(), log);
            log.trace("Initialized DocumentMetadataFHIRMapper - performing XDS Query to then map response into FHIR");

            Function<FolderItem, List<IBaseResource>> folderToFhirResourceFunc = (folder) -> {
                try {
                    List<IBaseResource> ret = new ArrayList<>();
                    // Obtain the folder contents by folder uuid
                    FolderContent fc = getDocumentForFolderUUID(folder, xdsQueryEndpoint, authenticationAssertion, xdsIdentifiers, log);
                    ret.add(mapper.toListResource(fc));

                    if (returnDocumentReferences)
                    {
                        ret.addAll(fc.getDocuments().stream()
                                .sorted(Comparator.comparing(DocumentMetadata::getCreationTimeCalendar).reversed())
                                .map((doc) -> {
                                    try {
                                        log.debug("adding documents to response");
                                        return documentMetadataFHIRMapper.toDocumentReference(doc);
                                    } catch (Exception e) {
                                        throw new RuntimeException(e);
                                    }
                                })
                                .filter(Objects::nonNull)
                                .collect(Collectors.toList()));
                    }
                    return ret;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            };

            // Translate to FHIR Resources and create a new BundleProvider
            List<IBaseResource> ret = new ArrayList<IBaseResource>();

            // get total result count and no of returned documents
            String resultCount = "0";
            if (pc != null) {
                resultCount = pc.getTotalResultCount() != null ? pc.getTotalResultCount() : "0";

                ret.addAll(pc.getFolders().stream()
                        .sorted(Comparator.comparing(FolderItem::getLastUpdateTime).reversed())
                        .map(folderToFhirResourceFunc)
                        .flatMap(Collection::stream)
                        .collect(Collectors.toList()));
                handleXdsConsentResponse(ret, ListResource.class, Integer.parseInt(resultCount), Integer.parseInt(maxResults), Integer.parseInt(startIndex), log);
            }
            return new SpiritBundleProvider(ret, resultCount, startIndex, maxResults);
        }finally
        {
            log.stopActPart();
        }
    }

    /**
     * Builds the XDS query parameters from the FHIR query parameters and
     * performs the document query, either locally, via XCA or against the
     * community of the given homeCommunityId.
     *
     * @param httpRequest              request whose attributes may contain custom query slots
     * @param projectCustomSlotUrn     prefix of request attribute names which are added as custom
     *                                 query arguments
     * @param creationDate             Parameter for finding documents based on the creation date
     *                                 of the document.
     * @param authorGivenName          Parameter for finding documents based on a participant given
     *                                 name.
     * @param authorFamiliyName        Parameter for finding documents based on a participant family
     *                                 name.
     * @param status                   Parameter for finding documents based on document status.
     * @param classCode                Parameter for finding documents based on the document class.
     * @param typeCode                 Parameter for finding documents based on the document type.
     * @param practiceSettingCode      Parameter for finding documents based on the practice setting
     *                                 the document belongs to.
     * @param startStopTime            Parameter for finding documents based on the start or end time
     *                                 internally applied to the document.
     * @param facilityTypeCode         Parameter for finding documents based on the facility type the
     *                                 document belongs to.
     * @param eventCodes               Parameter for finding documents based on the event code to which
     *                                 the document relates
     * @param confidentialityCode      Parameter for finding documents based on a confidentiality code
     *                                 which is assigned to the document
     * @param formatCode               Parameter for finding documents based on the format code associated
     *                                 with the document.
     * @param referenceIDs             Parameter for finding document using a list of reference identifiers.
     * @param authenticationAssertion  place holder for a SAML Assertion.
     * @param xdsPatientId             List of patient IDs used for finding the relevant documents
     *                                 for a patient.
     * @param homeCommId               homeCommunityId for performing cross community queries
     * @param useXca                   boolean for performing XCA
     * @param maxResults               number to limit the maximum number of documents returned by the query
     * @param startIndex               index of the first result to return
     * @param log                      STL object for logging
     * @return Returns a PatientContent object which contains the
     * documents and document metadata returned from the query
     */
    private PatientContent findDocuments(HttpServletRequest httpRequest, String projectCustomSlotUrn, DateRangeParam creationDate, StringParam authorGivenName, StringParam authorFamiliyName, TokenParam status,
                                         TokenParam classCode, TokenAndListParam typeCode, TokenAndListParam practiceSettingCode, DateRangeParam startStopTime
            , TokenParam facilityTypeCode, TokenAndListParam eventCodes, TokenParam confidentialityCode,
                                         TokenParam formatCode, TokenAndListParam referenceIDs,
                                         Element[] authenticationAssertion, List<String> xdsPatientId, String homeCommId, boolean useXca, String maxResults, String startIndex, STLSoap log) throws Exception {

        try {
            log.startPart(this.getClass(), "findDocuments");
            DateTimeRange xdsCreationTime;
            DateTimeRange xdsStartTime;
            DateTimeRange xdsStopTime;
            String xdsAuthor;
            String[] xdsStatus;
            CodeQueryParameter xdsClassCode;
            CodeQueryParameter xdsTypeCode;
            CodeQueryParameter xdsPracticeSettingCode;
            CodeQueryParameter xdsFacilityTypeCode;
            CodeQueryParameter xdsEventCodes;
            CodeQueryParameter xdsConfidentialityCode;
            CodeQueryParameter xdsFormatCode;

            log.debug("Building XDS parameters from FHIR query parameters");

            xdsCreationTime = buildDateTimeRangeXDSParameter(creationDate != null ? creationDate.getLowerBoundAsInstant() : null, creationDate != null ? creationDate.getUpperBoundAsInstant() : null);
            if (xdsCreationTime != null && log.shouldLogTrace())
                log.trace("xdsSubmissionTime: " + xdsCreationTime);

            // validate startStopTime
            xdsStartTime = null;
            xdsStopTime = null;
            if (startStopTime != null) {
                if (startStopTime.getUpperBoundAsInstant() != null) {
                    //check end date precision and adjusts XDS end date param accordingly
                    if (startStopTime.getUpperBound().getPrecision().equals(TemporalPrecisionEnum.DAY))
                        xdsStopTime = new DateTimeRange(null, startStopTime.getUpperBoundAsDateInteger() + "235959");
                    else
                        xdsStopTime = new DateTimeRange(null, startStopTime.getUpperBoundAsInstant());
                    if (log.shouldLogTrace() && xdsStopTime != null)
                        log.trace("xdsStopTime: " + xdsStopTime);
                }
                if (startStopTime.getLowerBoundAsInstant() != null) {
                    if (startStopTime.getLowerBound().getPrecision().equals(TemporalPrecisionEnum.DAY))
                        xdsStartTime = new DateTimeRange(startStopTime.getLowerBoundAsDateInteger() + "000000", null);
                    else
                        xdsStartTime = new DateTimeRange(startStopTime.getLowerBoundAsInstant(), null);
                    if (log.shouldLogTrace() && xdsStartTime != null)
                        log.trace("xdsStartTime: " + xdsStartTime);

                }
            }

            xdsAuthor = buildXdsAuthorParameter(authorGivenName, authorFamiliyName);
            if (log.shouldLogTrace() && xdsAuthor != null)
                log.trace("xdsAuthor: " + xdsAuthor);

            xdsStatus = buildXdsStatusParameter(status);
            if (log.shouldLogTrace() && xdsStatus != null)
                log.trace("xdsStatus: " + Arrays.toString(xdsStatus));

            xdsClassCode = tokenParamToXdsParamMapper(classCode, SchemeSetDefinition.ClassCodes);
            if (log.shouldLogTrace() && xdsClassCode != null)
                log.trace("xdsClassCode: " + xdsClassCode);

            xdsTypeCode = tokenAndListParamToXdsParam(typeCode, SchemeSetDefinition.TypeCodes, log);
            if (log.shouldLogTrace() && xdsTypeCode != null)
                log.trace("xdsTypeCode: " + xdsTypeCode);

            xdsPracticeSettingCode = tokenAndListParamToXdsParam(practiceSettingCode, SchemeSetDefinition.PracticeSettingCode, log);
            if (log.shouldLogTrace() && xdsPracticeSettingCode != null)
                log.trace("xdsPracticeSettingCode: " + xdsPracticeSettingCode);

            xdsFacilityTypeCode = tokenParamToXdsParamMapper(facilityTypeCode, SchemeSetDefinition.HealthcareFacilityTypeCode);
            if (log.shouldLogTrace() && xdsFacilityTypeCode != null)
                log.trace("xdsFacilityTypeCode: " + xdsFacilityTypeCode);

            xdsConfidentialityCode = tokenParamToXdsParamMapper(confidentialityCode, SchemeSetDefinition.ConfidentialityCode);
            if (log.shouldLogTrace() && xdsConfidentialityCode != null)
                log.trace("xdsConfidentialityCode: " + xdsConfidentialityCode);

            xdsFormatCode = tokenParamToXdsParamMapper(formatCode, SchemeSetDefinition.FormatCodes);
            if (log.shouldLogTrace() && xdsFormatCode != null)
                log.trace("xdsFormatCode: " + xdsFormatCode);


            xdsEventCodes = tokenAndListParamToXdsParam(eventCodes, SchemeSetDefinition.EventCodes, log);
            if (log.shouldLogTrace() && xdsEventCodes != null)
                log.trace("xdsEventCodes: " + xdsEventCodes);

            List<DocumentItem> documents;
            PatientContent patientContent;

            // Build the XDS audit
            XdsAuditParameter audit = buildXdsAudit(authenticationAssertion, log, xdsPatientId, true);

            // build the xds arguments for findPatient
            XdsQualifiedQuery consumer = getXdsConsumer(useXca, homeCommId, authenticationAssertion, log);

            if (!useXca || homeCommId == null)
                consumer.addCustomQueryArgument("$sort_desc", "XDSDocumentEntry.creationTime");

            // iterate the request attributes for custom slot parameters for the query and add to the consumer
            Enumeration e = httpRequest.getAttributeNames();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                if (key != null && projectCustomSlotUrn!= null && key.startsWith(projectCustomSlotUrn)) {
                    Object o = httpRequest.getAttribute(key);
                    if (o != null) {
                        log.trace("Adding custom Query XDS Argument: " + key + "[" + o + "]");
                        consumer.addCustomQueryArgument(key, (String) o);
                    }
                }
            }


            // This set of code will be called if referenceIDs query parameter is set
            // List used to get results from the referenceId query param
            // WARNING: this does not currently pass a system along with the query
            List<String> xdsReferenceIdList = new ArrayList<>();
            if (referenceIDs != null) {
                List<TokenOrListParam> referenceIdList = referenceIDs.getValuesAsQueryTokens();
                for (TokenOrListParam referenceId : referenceIdList) {
                    if (referenceId.getValuesAsQueryTokens() != null) {
                        for (TokenParam token : referenceId.getValuesAsQueryTokens()) {
                            xdsReferenceIdList.add(token.getValue());
                        }
                    }
                }
                if (log.shouldLogTrace() && !xdsReferenceIdList.isEmpty()) {
                    log.trace("xdsReferenceIdList: " + xdsReferenceIdList);
                }
            }

            // used to build sqa.  if no xdsReferenceIdsList then skip this
            StoredQueryArgument sqa = new StoredQueryArgument();
            if (!xdsReferenceIdList.isEmpty()) {
                sqa.setArgumentValues(xdsReferenceIdList.toArray(new String[0]));
            }

            if (useXca) {
                // When using XCA we only expect one patient id so use the first one found
                patientContent = consumer.findDocuments(audit, new DocumentEntryPatientId(xdsPatientId.get(0)),
                        xdsClassCode, xdsTypeCode, xdsPracticeSettingCode, xdsCreationTime, xdsStartTime,
                        xdsStopTime, xdsFacilityTypeCode, xdsEventCodes,
                        xdsConfidentialityCode, xdsAuthor != null ? new String[]{xdsAuthor} : null,
                        xdsFormatCode, xdsStatus, false);
            } else if (homeCommId != null) {
                // Build the stored query directly so that the metadata level of the query
                // to the remote community can be set

                XdsStoredQueryCreator xdsStoredQueryCreator = new XdsStoredQueryCreator();

                List<StoredQueryArgument> args = createFindDocumentArguments(new DocumentEntryPatientId(xdsPatientId.get(0)), sqa,
                        xdsClassCode, xdsTypeCode, xdsPracticeSettingCode, xdsCreationTime, xdsStartTime,
                        xdsStopTime, xdsFacilityTypeCode, null, xdsConfidentialityCode,
                        xdsAuthor != null ? new String[]{xdsAuthor} : null, xdsFormatCode, xdsStatus,
                        null, "2", null);

                args.toArray(new StoredQueryArgument[0]);
                Document findDocQuery = xdsStoredQueryCreator.createStoredQuery("urn:uuid:14d4debf-8f97-4251-9a74-a90016b0af0d", args.toArray(new StoredQueryArgument[0]));

                XdsConsumerRequest xdsConsumerRequest = new XdsConsumerRequest();
                SOAPMessage soapRsp = xdsConsumerRequest.crossGatewayQuery(findDocQuery, consumer.getSoapEndpoint(), audit, log);

                ResultParser resultParser = new ResultParser();
                patientContent = resultParser.parseAll(soapRsp);
            } else {
                // If there is only one patient then use findDocumentsForPatient
                // Otherwise find documents for multiple patients
                if (xdsPatientId.size() < 2) {
                    log.info("Performing XDS query with single patient id");
                    // an empty reference argument will result in the query being routed through the getDocumentsForPatient route
                    if (xdsReferenceIdList.isEmpty()) {
                        patientContent = consumer.getDocumentsForPatientWithPaging(audit, new PatientId("$XDSDocumentEntryPatientId", xdsPatientId.toArray(new String[0])),
                                xdsClassCode, xdsTypeCode, xdsPracticeSettingCode, xdsCreationTime, xdsStartTime,
                                xdsStopTime, xdsFacilityTypeCode, xdsEventCodes,
                                xdsConfidentialityCode, xdsAuthor != null ? new String[]{xdsAuthor} : null,
                                xdsFormatCode, xdsStatus, null, null,
                                null, startIndex, maxResults
                        );
                    } else {
                        // returns a java list of documentItems for the reference id query
                        documents = consumer.findDocumentsByReferenceId(audit, xdsPatientId.get(0), sqa,
                                xdsClassCode, xdsTypeCode, xdsPracticeSettingCode, xdsCreationTime, xdsStartTime,
                                xdsStopTime, xdsFacilityTypeCode, xdsEventCodes,
                                xdsConfidentialityCode, xdsAuthor != null ? new String[]{xdsAuthor} : null,
                                xdsFormatCode, xdsStatus, null, null, null);
                        patientContent = new PatientContent(xdsPatientId.get(0));
                        patientContent.setTotalResultCount(String.valueOf(documents.size()));
                        patientContent.setDocuments(documents);
                    }
                } else {
                    log.info("Performing XDS query with multiple patient ids");
                    patientContent = consumer.getDocumentsForMultiplePatientsWithPaging(audit, xdsPatientId.toArray(new String[0]),
                            sqa, xdsClassCode, xdsTypeCode, xdsPracticeSettingCode, xdsCreationTime, xdsStartTime,
                            xdsStopTime, xdsFacilityTypeCode, xdsEventCodes,
                            xdsConfidentialityCode, xdsAuthor != null ? new String[]{xdsAuthor} : null,
                            xdsFormatCode, xdsStatus,  null, null, null, startIndex, maxResults
                    );

                }
                getDocumentAssociations(consumer, audit, patientContent, log);
            }
            return patientContent;
        }finally
        {
            log.stopActPart();
        }
    }

    /**
     * Sets the parent document relationship and id of the documents which are the
     * source of an RPLC, APND, XFRM or signs association.
     */
    protected void getDocumentAssociations(XdsQualifiedQuery consumer, XdsAuditParameter audit, PatientContent patientContent, STL log) throws SException {
        if (patientContent != null) {
            if (patientContent.getDocuments() != null && !patientContent.getDocuments().isEmpty()) {
                List<DocumentItem> documents = patientContent.getDocuments();
                log.debug("Obtaining associations for documents of size: " + documents.size());
                List<AssociationItem> associations = consumer.getAssociations(audit, documents.toArray(new DocumentItem[0]));
                if (associations != null) {
                    log.debug("Associations found: " + associations.size());
                    for (DocumentItem document : documents) {
                        for (AssociationItem association : associations) {
                            if (document.getUUID().equals(association.getSource())) {
                                String type = association.getAssociationType();
                                log.trace("Found association for document: " + document.getUUID() + " with type: " + type);
                                if (type.contains("RPLC") || type.contains("APND") || type.contains("XFRM") || type.contains("signs")) {
                                    document.setParentDocumentRelationship(type);
                                    log.trace("setting ParentDocumentRelationship to [" + type + "]");
                                    document.setParentDocumentID(association.getTarget());
                                    log.trace("setting ParentDocumentID to [" + association.getTarget() + "]");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches the document registry for the submission sets of the given patient ids.
     *
     * @param submissionTime    Parameter for finding submission sets based on the start or end time
     *                          internally applied to the submission set.
     * @param authorGivenName   Parameter for finding submission sets based on a participant given
     *                          name.
     * @param authorFamiliyName Parameter for finding submission sets based on a participant family
     *                          name.
     * @param contentType       Parameter for finding submission sets based on the codes relating to
     *                          content of the submission set.
     * @param sourceId          Parameter for finding submission sets based on the source id.
     * @param status            Parameter for finding submission sets based on status.
     * @param xdsQueryEndpoint  The WSE endpoint to reach out to via SOAP for the request.
     * @param authenticationAssertion  place holder for a SAML Assertion.
     * @param xdsIdentifiers    List of XDS patient ids
     * @param log               STL object for logging
     * @throws SException thrown when the registry endpoint is null or thrown
     *                    by the XdsConsumer class
     * @return Returns a PatientContent object which contains the submission
     * sets found
     */
    private PatientContent findSubmissions(DateRangeParam submissionTime, StringParam authorGivenName, StringParam authorFamiliyName
            , TokenParam contentType, TokenParam sourceId, TokenParam status, WSE xdsQueryEndpoint, Element[] authenticationAssertion, List<String> xdsIdentifiers, String startIndex, String maxResults, STLSoap log) throws Exception {

        try {
            log.startPart(this.getClass(), "findSubmissions");
            DateTimeRange xdsSubmissionTime;
            String xdsAuthor;
            String[] xdsStatus;
            CodeQueryParameter xdsTypeCode;
            String[] xdsSource;

            log.debug("Building XDS parameters from FHIR query parameters");
            xdsSubmissionTime = buildDateTimeRangeXDSParameter(submissionTime != null ? submissionTime.getLowerBoundAsInstant() : null, submissionTime != null ? submissionTime.getUpperBoundAsInstant() : null);
            if (xdsSubmissionTime != null && log.shouldLogTrace())
                log.trace("xdsSubmissionTime: " + xdsSubmissionTime);

            xdsAuthor = buildXdsAuthorParameter(authorGivenName, authorFamiliyName);
            if (log.shouldLogTrace() && xdsAuthor != null)
                log.trace("xdsAuthor: " + xdsAuthor);

            xdsStatus = buildXdsStatusParameter(status);
            if (log.shouldLogTrace() && xdsStatus != null)
                log.trace("xdsStatus: " + Arrays.toString(xdsStatus));

            xdsTypeCode = tokenParamToXdsParamMapper(contentType, SchemeSetDefinition.ContentTypeCodes);
            if (log.shouldLogTrace() && xdsTypeCode != null)
                log.trace("xdsTypeCode: " + xdsTypeCode);

            // xdsSourceId does not need conversion or mapping
            xdsSource = null;
            if (sourceId != null && !sourceId.isEmpty() && !sourceId.getValue().isEmpty()){
                xdsSource = new String[]{sourceId.getValue()};
                if (log.shouldLogTrace())
                    log.trace("xdsSource: " + Arrays.toString(xdsSource));
            }
            // Build XDS argument for findSubmissionSets based on patientId
            // XCA queries are not supported in the MHD
            XdsQualifiedQuery consumer = getXdsConsumer(false, null, authenticationAssertion, log);

            // Build the XDS audit
            XdsAuditParameter audit = buildXdsAudit(authenticationAssertion, log, xdsIdentifiers, true);

            consumer.addCustomQueryArgument("$sort_desc", "XDSSubmissionSet.submissionTime");

            PatientContent pc = null;
            if (xdsIdentifiers.size() < 2) {
                log.info("Performing XDS query with single patient id");
                pc = consumer.getSubmissionSetsForPatientWithPaging(audit, xdsIdentifiers.get(0),
                        xdsSource, xdsSubmissionTime, xdsAuthor, xdsTypeCode,
                        xdsStatus, startIndex, maxResults);
            } else {
                log.info("Performing XDS query with multiple patient ids");

                pc = consumer.getSubmissionSetsForMultiplePatientsWithPaging(audit, xdsIdentifiers.toArray(new String[0]),
                        xdsSource, xdsSubmissionTime, xdsAuthor, xdsTypeCode,
                        xdsStatus, startIndex, maxResults);
            }
            return pc;
        }finally
        {
            log.stopActPart();
        }
    }

    /**
     * Obtains the contents of a submission set, including its document entries
     * if they exist.
     *
     * @param submissionSetItem        the submission set to query the contents of
     * @param xdsQueryEndpoint         The WSE endpoint for performing the query
     * @param authenticationAssertion  place holder for a SAML Assertion.
     * @param xdsIdentifiers           List of XDS patient ids used for the audit
     * @param log                      object used for logging
     * @throws SException thrown when the registry endpoint is null or thrown
     *                    by the XdsConsumer class
     * @return Returns a SubmissionSetContent object which contains the
     * submission set contents
     */
    private SubmissionSetContent getDocumentForSubmissionSetUUID(SubmissionSetItem submissionSetItem,
                                                                 WSE xdsQueryEndpoint, Element[] authenticationAssertion, List<String> xdsIdentifiers, STLSoap log) throws SException, GeneralSAMLException {

        // Build XDS query
        XdsQualifiedQuery consumer = getXdsConsumer(false, null, authenticationAssertion, log);

        // Build the XDS audit object
        XdsAuditParameter audit = buildXdsAudit(authenticationAssertion, log, xdsIdentifiers, true);

        // Execute the XDS query to get the contents of the submission set
        return consumer.getSubmissionSetContents(audit, submissionSetItem.getUUID(), null, null, null, null);
    }

    /**
     * Searches a document registry for folders based on a list of
     * patientIds and other optional parameters.
     *
     * @param submissionTime    Parameter for finding folders based on the last update time.
     * @param authorGivenName   Parameter for finding folders based on a participant given
     *                          name.
     * @param authorFamiliyName Parameter for finding folders based on a participant family
     *                          name.
     * @param typeCode          Parameter for finding folders based on the folder codes.
     * @param sourceId          Parameter for finding folders based on the source id.
     * @param status            Parameter for finding folder based on status.
     * @param xdsQueryEndpoint  The WSE endpoint to reach out to via SOAP for the request.
     * @param authenticationAssertion  place holder for a SAML Assertion.
     * @param xdsIdentifiers    List of XDS patient ids
     * @param log               STL object for logging
     * @throws SException thrown when the registry endpoint is null or thrown
     *                    by the XdsConsumer class
     * @return Returns a PatientContent object which contains the folders found
     * given the FHIR query parameters.
     */
    private PatientContent findFolders(DateRangeParam submissionTime, StringParam authorGivenName, StringParam authorFamiliyName, TokenParam typeCode, TokenParam sourceId, TokenParam status,
                                       WSE xdsQueryEndpoint, Element[] authenticationAssertion, List<String> xdsIdentifiers, String startIndex, String maxResults, STLSoap log) throws Exception {

        try {
            log.startPart(this.getClass(), "findFolders");
            DateTimeRange xdsSubmissionTime;
            String[] xdsStatus;
            CodeQueryParameter xdsTypeCode;

            log.debug("Building XDS parameters from FHIR query parameters");
            xdsSubmissionTime = buildDateTimeRangeXDSParameter(submissionTime != null ? submissionTime.getLowerBoundAsInstant() : null, submissionTime != null ? submissionTime.getUpperBoundAsInstant() : null);
            if (xdsSubmissionTime != null && log.shouldLogTrace())
                log.trace("xdsSubmissionTime: " + xdsSubmissionTime);

            xdsStatus = buildXdsStatusParameter(status);
            if (log.shouldLogTrace() && xdsStatus != null)
                log.trace("xdsStatus: " + Arrays.toString(xdsStatus));

            xdsTypeCode = tokenParamToXdsParamMapper(typeCode, SchemeSetDefinition.FolderCodes);
            if (log.shouldLogTrace() && xdsTypeCode != null)
                log.trace("xdsFolderCode: " + xdsTypeCode);

            // Build XDS argument for findFolders based on patientId
            // XCA queries are not expected in the MHD
            XdsQualifiedQuery consumer = getXdsConsumer(false, null, authenticationAssertion, log);

            // Build the XDS audit
            XdsAuditParameter audit = buildXdsAudit(authenticationAssertion, log, xdsIdentifiers, true);

            consumer.addCustomQueryArgument("$sort_desc", "XDSFolder.lastUpdateTime");
            PatientContent pc = new PatientContent();
            if (xdsIdentifiers.size() < 2) {
                log.info("Performing XDS query with single patient id");
                pc = consumer.getFoldersForPatientWithPaging(audit, xdsIdentifiers.get(0), xdsSubmissionTime, xdsTypeCode, xdsStatus, null, startIndex, maxResults);
            } else {
                log.info("Performing XDS query with multiple patient ids");
                pc = consumer.getFoldersForMultiplePatientsWithPaging(audit, xdsIdentifiers.toArray(new String[0]), xdsSubmissionTime, xdsTypeCode, xdsStatus, null, startIndex, maxResults);
            }
            return pc;
        }finally
        {
            log.stopActPart();
        }
    }

    /**
     * Obtains the contents of a folder, including any document entries
     * contained within it.
     *
     * @param folderItem      the folder to query the contents of
     * @param xdsQueryEndpoint        The WSE endpoint for performing the query
     * @param authenticationAssertion  place holder for a SAML Assertion.
     * @param xdsPatientId    List of patient IDs used for the audit
     * @param log             STL object for logging
     * @throws SException thrown when the registry endpoint is null or thrown
     *                    by the XdsConsumer class
     * @return Returns a FolderContent object which contains
     * the documents and document metadata requested
     */
    private FolderContent getDocumentForFolderUUID(FolderItem folderItem,
                                                   WSE xdsQueryEndpoint, Element[] authenticationAssertion, List<String> xdsPatientId, STLSoap log) throws SException, GeneralSAMLException {

        // Build XDS query
        XdsQualifiedQuery consumer = getXdsConsumer(false, null, authenticationAssertion, log);

        // Build the XDS audit object
        XdsAuditParameter audit = buildXdsAudit(authenticationAssertion, log, xdsPatientId, true);

        // Execute the XDS query to get the contents of the folder
        return consumer.getFolderContents(audit, folderItem.getUUID(), null, null, null, null);
    }

    /**
     * Gets a list of nodes which contain a SAML assertion parameters.
     *
     * @param httpRequest          The HttpServletRequest object.
     * @param stl                  simple trace logger object
     * @return list of nodes which contain a SAML assertion.
     * @throws Exception Exception thrown when issuer cannot be obtained or
     *                   cannot be obtained
     */
    protected Element[] getAssertion(HttpServletRequest httpRequest, STLSoap stl) throws Exception
    {
        stl.debug("Checking if there is an security token in the request");
        stl.debug("assertionRequired=" + cfg.isAssertionRequired());
        return SusiUtil.getAssertion(cfg.isAssertionRequired(), cfg.getTokenIssuer(), httpRequest, stl);
    }

    /**
     * @param patientDomain        The patient Domain
     * @param patientIdentifier    The patientId as ref for PDQm query
     * @param stl                  object used for logging
     * @param authenticationAssertion place holder for a SAML Assertion.
     * @return The first patient matching the query or null if not found
     */
    protected Patient queryPatient(String patientDomain, String patientIdentifier, STLSoap stl, Element[] authenticationAssertion) {
        stl.debug("Query for single patient");
        Patient ret = null;
        TokenParam tp = new TokenParam(patientDomain, patientIdentifier);
        List<Patient> patientList = queryPatients(null, tp, stl, authenticationAssertion);
        stl.debug("Patient list size = " + patientList.size());
        if (!patientList.isEmpty()) {
            ret = patientList.get(0);
            stl.debug("Returning first patient in list");
        }
        return ret;
    }

    /**
     * @param patientReference param object to get pass URL to PDQM
     * @param patientIdentifier    The param object for TokenParam to query PDQM
     * @param stl                  object used for logging
     * @param authenticationAssertion place holder for a SAML Assertion.
     * @return A list of Resources which could be 0, 1 or more patients matching
     * the query or an is empty if not found
     */
    protected List<Patient> queryPatients(ReferenceParam patientReference, TokenParam patientIdentifier, STLSoap stl, Element[] authenticationAssertion) {
        List<Patient> patientList = new ArrayList<Patient>();
        // If patient.identifier has a value
        if (patientIdentifier != null && !patientIdentifier.isEmpty()) {

            stl.debug("Validating patient.identifier for a system and value");
            if (patientIdentifier.getSystem() == null)
                throw new InvalidRequestException("Parameter patient.identifier system not provided!");
            if (patientIdentifier.getValue() == null)
                throw new InvalidRequestException("Parameter patient.identifier value not provided!");
            stl.trace("patient.identifier has a valid format");
            stl.debug("Performing PDQm on patient identifier: " + patientIdentifier.toString());
            // get the patient from PDQM
            try {
                patientList = new PatientRequestor(authenticationAssertion, cfg.isAssertionForward(), cfg.getPdqMr4Client(), stl).queryPatientSystemAndIdentifier(patientIdentifier.getSystem(), patientIdentifier.getValue());
            }catch (Exception e)
            {
                throw new InternalErrorException(e);
            }

        }
        // If _id has a reference link and is a non-empty string
        else if (patientReference != null) {
            // get the patient from provided URL
            PatientRequestor patientRequestor = null;
            if (patientReference.getBaseUrl() != null) {
                stl.trace("Found patient reference param base URL: " + patientReference.getBaseUrl());
                if (!patientReference.getBaseUrl().equals(cfg.getPdqMr4Client().getEndpoint().url()) && !patientReference.getBaseUrl().equals(publicPdqmBaseUrl))
                    throw new InvalidRequestException("Parameter _id refers to a server which is not permitted!");
                stl.debug("Setting up PDQm to patientReference URL: " + patientReference.getBaseUrl());
                try {
                    patientRequestor = new PatientRequestor(authenticationAssertion, cfg.isAssertionForward(), patientReference.getBaseUrl(), stl);

                } catch (Exception e)
                {
                    throw new InternalErrorException(e);
                }

            } else {
                // use the configured client URL to access the patient
                stl.debug("Setting up PDQm to configured client URL: " + cfg.getPdqMr4Client());
                try {
                    patientRequestor = new PatientRequestor(authenticationAssertion, cfg.isAssertionForward(), cfg.getPdqMr4Client(), stl);
                } catch (Exception e)
                {
                    throw new InternalErrorException(e);
                }
            }
            stl.debug("Performing PDQm on patientReference value: " + patientReference.getValue());
            try {
                Patient patient = patientRequestor.readPatient(patientReference.getValue());
                patientList.add(patient);

            } catch (ResourceNotFoundException donothing)
            {
                stl.warn(donothing.getMessage());
                stl.trace("Ignoring exception: " + donothing.getMessage(), donothing);
            } catch (Exception e)
            {
                throw new InternalErrorException(e);
            }
        }
        return patientList;
    }

    /**
     * Gets xdsIdentfiers of type list<String> from a List<Patient> Identifiers
     *
     * @param log  The object used for logging
     * @return The list of xdsIdentifiers
     */
    private List<String> getPatientXDSIdentifierList(List<Patient> patientList, String localXdsDomain, STL log) {
        // Build the distinct, non-empty XDS patient ids of the patients in the list
        List<String> xdsIdentifiers = patientList.stream()
                .map((patient) -> {
                    try {
                        String id = MetadataUtil.getXdsPatientID(localXdsDomain, patient);
                        log.debug("ID:" + id);
                        return id;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                })
                .filter(Objects::nonNull)
                .map(String::trim)
                .filter((id) -> !id.isEmpty())
                .distinct()
                .collect(Collectors.toList());
        log.info("XDS IDs found:" + xdsIdentifiers.size());
        // return the xdsIdentifiers list
        return xdsIdentifiers;
    }

    /**
     * Converts a TokenParam into a CodeQueryParameter
     *
     * @param tokenParam           the input parameter to be converted
     * @param schemeSetDefinition  the scheme set used to look up a missing system
     * @return Returns a CodeQueryParameter object with code and code system
     * information that can be translated into a soap body from a query
     * TokenParam (tokenParam) object
     * @throws CodeSystemException Thrown by getSchema method which is used to obtain
     *                             schema information from the code system.
     * @see CodeSchema
     */
    protected CodeQueryParameter tokenParamToXdsParamMapper(TokenParam tokenParam, SchemeSetDefinition schemeSetDefinition) throws CodeSystemException, Exception {
        CodeQueryParameter ret = null;
        if (tokenParam != null && !tokenParam.isEmpty()) {
            String xdsCode = tokenParam.getValue();
            String xdsSchema = tokenParam.getSystem();
            xdsSchema = FhirUtil.normalizeURN(xdsSchema);
            if (xdsCode == null)
                throw new Exception("Token query parameter given but value is empty!");
            else {
                if (xdsSchema != null)
                    ret = new CodeQueryParameter(new CodeSchema[]{new CodeSchema(xdsCode, xdsSchema)}, "or");
                else {
                    xdsSchema = getSchema(xdsCode, schemeSetDefinition);
                    if (xdsSchema != null)
                        ret = new CodeQueryParameter(new CodeSchema[]{new CodeSchema(xdsCode, xdsSchema)}, "or");
                    else
                        throw new Exception("MHD is running on an XDS Infrastructure! Please use Code and System, both are required for XDS query!");
                }
            }
        }
        return ret;
    }

    /**
     * Converts a TokenAndListParam into a CodeQueryParameter which
     * can be used in an XDS query.
     *
     * @param tokenAndListParam       list of tokenParam objects
     * @param schemeSetDefinition     the scheme set used to look up a missing system
     * @param stl                     object used for logging
     * @return Returns a single CodeQueryParameter object containing a list of
     * coding system information that can be translated into bodies in a soap
     * request, or null if a code is empty
     * @see CodeQueryParameter
     */
    protected CodeQueryParameter tokenAndListParamToXdsParam(TokenAndListParam tokenAndListParam, SchemeSetDefinition schemeSetDefinition, STL stl) throws CodeSystemException, Exception {

        CodeQueryParameter ret = null;
        // Check for null or empty values then assign them

        if (tokenAndListParam != null && !tokenAndListParam.getValuesAsQueryTokens().isEmpty()) {
            List<TokenOrListParam> tokenOrListParams = tokenAndListParam.getValuesAsQueryTokens();
            List<CodeSchema> codeSchema = new ArrayList<>();
            // Loop through tokenOrListParams for different nested
            // token lists
            for (TokenOrListParam param : tokenOrListParams) {
                if (param.getValuesAsQueryTokens() != null) {
                    for (TokenParam token : param.getValuesAsQueryTokens()) {
                        String xdsCode = token.getValue();
                        String xdsSchema = token.getSystem();
                        // Check for code value is empty and break with a
                        // warning
                        if (xdsCode != null) {
                            if (xdsCode.isEmpty()) {
                                stl.warn("Code is empty - skipping this parameter");
                                return null;
                            }
                            else {
                                if (xdsSchema != null)
                                    codeSchema.add(new CodeSchema(xdsCode, FhirUtil.normalizeURN(xdsSchema)));
                                else {
                                    // for codes queries without a system value
                                    // then try and get a system value from the definition
                                    // and only break if a system is not located
                                    xdsSchema = getSchema(xdsCode, schemeSetDefinition);
                                    if (xdsSchema != null)
                                        codeSchema.add(new CodeSchema(xdsCode, xdsSchema));
                                    else
                                        throw new Exception("MHD is running on an XDS Infrastructure! Please use Code and System as both are required for XDS query!");
                                }
                            }
                        } else
                            throw new Exception("Token query parameter given but value is empty!");
                    }
                }
            }
            ret = new CodeQueryParameter(codeSchema.toArray(new CodeSchema[0]), "or");
            if (stl.shouldLogTrace())
                stl.trace("created CodeQueryParameter: " + ret + " with " + codeSchema.size() + " codes");
        }
        return ret;
    }

    /**
     * Creates a string used to query the XDS Service for a matching author
     * given name and family name.
     *
     * @param authorGivenName   Parameter for finding documents based on a given
     *                          name of participant.
     * @param authorFamilyName  Parameter for finding documents based on a
     *                          family name of participant.
     * @return Returns a String, which is a composite of family name, given
     * name. If there is no author family of given name provided
     * it returns null
     */
    protected String buildXdsAuthorParameter(StringParam authorGivenName, StringParam authorFamilyName) {
        String ret = null;
        if ((authorGivenName != null && !authorGivenName.isEmpty()) || (authorFamilyName != null && !authorFamilyName.isEmpty())) {
            ret = "^";
            if (authorFamilyName != null)
                ret += authorFamilyName.getValue() + "^";
            else
                ret += "^";
            if (authorGivenName != null)
                ret += authorGivenName.getValue() + "^";
            else
                ret += "^";
            // remaining empty XCN components
            ret += "^^^^^";
        }
        return ret;
    }

    /**
     * Uses two Date objects to create a DateTimeRange
     * object for querying dateTime range parameters
     *
     * @param start the start Date
     * @param stop  the stop Date
     * @return Returns a DateTimeRange object which contains a start and stop
     * date param, or null if both are null
     */
    protected DateTimeRange buildDateTimeRangeXDSParameter(Date start, Date stop) {
        DateTimeRange dateTimeRange = new DateTimeRange(start, stop);
        if (dateTimeRange.getDateTo() == null && dateTimeRange.getDateFrom() == null)
            return null;
        return dateTimeRange;
    }

    /**
     * Converts the status tokenParam into a list of XDS status strings for the
     * XDS PatientContent
     *
     * @param status Token Param object for a status type
     * @return Returns a list of XDS status codes as a string array which
     * can be translated into XML Nodes
     */
    protected String[] buildXdsStatusParameter(TokenParam status) {
        String[] xdsStatus;

        if (cfg.isApprovedOnly())
            xdsStatus = new String[]{"urn:oasis:names:tc:ebxml-regrep:StatusType:Approved"};
        else if (status != null && !status.isEmpty()) {
            if (status.getValue().equals(Enumerations.DocumentReferenceStatus.SUPERSEDED.toCode()))
                xdsStatus = new String[]{"urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated"};
            else if (status.getValue().equals(Enumerations.DocumentReferenceStatus.CURRENT.toCode()))
                xdsStatus = new String[]{"urn:oasis:names:tc:ebxml-regrep:StatusType:Approved"};
            else
                xdsStatus = com.lanbelor.xds.metadata.Identifier.Status_All;
        } else
            xdsStatus = com.lanbelor.xds.metadata.Identifier.Status_All;
        return xdsStatus;
    }

    /**
     * Gets XDS code system schema values based on the code provided
     *
     * @param code the XDS coded value used to obtain a schema
     * @return Returns an XDS compatible schema as a string
     * @throws CodeSystemException Thrown by schemeSetAccess when retrieving
     *                             a SchemeSet for an XDS DocumentEntry
     * @see CSDefinition
     */
    protected String getSchema(String code, SchemeSetDefinition schemeSetDefinition) throws CodeSystemException {
        SchemeSet set;

        set = ((SchemeSetSystem) schemeSetAccess.cs()).schemeSetNN(schemeSetDefinition);
        Code c = set.getCode(code);
        if (c != null)
            return c.getCodingScheme();
        else
            return null;
    }

    /**
     * Deals with the maxResults parameter to ensure it does not go beyond
     * a configured value from the configuration file
     *
     * @param count NUmber param which records the maximum number of required
     *              documents returned in a query
     * @param log   object which is used for logging
     * @return returns a string representation of the maxResult value
     */
    private String handleCountParameter(NumberParam count, STL log) {
        if (count == null) {
            log.debug("return default count of " + DEFAULT_COUNT);
            return String.valueOf(DEFAULT_COUNT);
        }
        BigDecimal value = count.getValue();

        if (cfg.getCountOverride() != -1)
        {
            log.debug("Validating _count does not exceed the 'countOverride' value");
            if (value.intValue() > cfg.getCountOverride())
            {
                log.notice("_count parameter exceeds 'countOverride' - not allowed count value greater than " + cfg.getCountOverride());
                return String.valueOf(cfg.getCountOverride());
            }
        }

        return value.toString();
    }

    /**
     * Creates and XdsConsumer and assigns it a SoapEndpoint from the configuration
     *
     * @param useXca        boolean informing us if this is a cross-community query or not
     * @param homeCommId    the homeCommunityId to query
     * @param authenticationAssertion assertion to be attached to the request
     * @param log           logging object
     * @return a XdsConsumer with a set SOAP endpoint
     * @throws SException thrown when the community cannot be found
     *                    or the endpoint is null
     */
    protected XdsQualifiedQuery getXdsConsumer(boolean useXca, String homeCommId, Element[] authenticationAssertion, STLSoap log) throws SException {
        WSE xdsQueryEndpoint = null;

        if (useXca) {
            log.info("Using XCA Query endpoint");
            xdsQueryEndpoint = cfg.getXcaQueryEndpoint();
        } else if (homeCommId != null) {
            try {
                Communities communities = cfg.filter().communities();
                log.trace("found: " + communities.list().size() + " communities");

                Community community = communities.communityNN(homeCommId);
                log.trace("selected " + community.communityID() + " now obtaining XCA endpoint");
                xdsQueryEndpoint = community.xcaRspWSE();
                log.trace("endpoint: " + xdsQueryEndpoint.url());
            } catch (Exception e) {
                throw new SException(SExceptionInfo.UnableToLocateCommunityForID, e.getMessage(), "getXdsConsumer", e);
            }
        } else {
            xdsQueryEndpoint = cfg.getXdsQueryEndpoint();
        }

        if (xdsQueryEndpoint == null)
            throw new SException(SExceptionInfo.WSEIsNull, "getXdsConsumer");
        SoapEndpoint soapEndpoint = new XdsB12Endpoint(xdsQueryEndpoint, authenticationAssertion);
        XdsQualifiedQuery consumer =
                new XdsQualifiedQuery(soapEndpoint, log);
        return consumer;
    }

    /**
     * Checks if fewer resources than the total result count were returned. If yes, some documents/submissions/folders
     * could have been filtered due to consent. In this case, an OperationOutcome is added to response to specify
     * the fact of having some data not returned due to consent denied.
     * @param response resources of the response
     * @param resourceRequested type of the requested resources
     * @param totalResultCount returned from XDS response
     * @param count requested data object
     * @param offset requested offset
     * @param stl logging object
     * @param <T> type of the requested resources
     */
    private <T extends IBaseResource> void handleXdsConsentResponse(List<IBaseResource> response, Class<T> resourceRequested, Integer totalResultCount, Integer count, Integer offset, STL stl)
    {
        try
        {
            stl.startPart(getClass(),"handleXdsConsentResponse");
            stl.debug("isAddOperationOutcomeOnConsentDeny=" + this.cfg.isAddOperationOutcomeOnConsentDeny());
            if ( this.cfg.isAddOperationOutcomeOnConsentDeny())
            {
                stl.debug("Checking requested resource count to determine if any were not permitted");

                long domainResourceCount = response.stream().filter(resourceRequested::isInstance).count();
                stl.info(resourceRequested.getName() + " count=" + domainResourceCount + ", _count=" + count);


                boolean hasMoreResults = count + offset < totalResultCount;
                stl.debug("hasMoreResults=" + hasMoreResults);
                boolean isLastPage = offset != null && offset > 0 && !hasMoreResults;
                stl.debug("isLastPage=" + isLastPage);

                stl.debug("count+offset=" + (count + offset));
                stl.debug("totalResultCount=" + totalResultCount);
                stl.debug("domainResourceCount=" + domainResourceCount);

                if(domainResourceCount < Math.min(count, totalResultCount - offset))
                {
                    stl.info("Not all XDS results were returned in the response. Checking if this is due to consent enforcement.");
                    if(!isLastPage)
                    {
                        stl.info("Concluded resources have been concealed due to consent - returning OperationOutcome");
                        response.add(buildOperationOutcome());
                    }
                    else
                    {
                        // if the count + offset > totalResultCount
                        stl.info("this is the last page - checking if anything is concealed");
                        long remaining = totalResultCount - offset;
                        if (totalResultCount - offset == count)
                            stl.info("no results concealed on this page");
                        else if ((remaining) > domainResourceCount)
                        {
                            stl.info("Concluded resources have been concealed due to consent - returning OperationOutcome");
                            response.add(buildOperationOutcome());
                        }
                    }

                }

            }
        }finally {
            stl.stopActPart();


        }

    }

    public static void main2(String[] args)
    {

        long domainResourceCount = 38;
        long totalResultCount = 138;
        Integer count = 50;
        Integer offset = 50;

        STL stl = new STLSoapSysOut();

        stl.debug("count+offset=" + (count + offset));
        stl.debug("totalResultCount=" + totalResultCount);

        boolean hasMoreResults = count + offset < totalResultCount;
        stl.debug("hasMoreResults=" + hasMoreResults);
        boolean isLastPage = offset != null && offset > 0 && !hasMoreResults;
        stl.debug("isLastPage=" + isLastPage);

        if(domainResourceCount < totalResultCount)
        {
            stl.info("Not all XDS results were returned in the response. Checking if this is due to consent enforcement.");
            if(!isLastPage)
            {
                stl.info("Concluded resources have been concealed due to consent - returning OperationOutcome");
                stl.info("buildOperationOutcome()");
            }
            else
            {
                // if the count + offset > totalResultCount
                stl.info("this is the last page - checking if anything is concealed");
                long remaining = totalResultCount - offset;
                stl.info("remaining=" + remaining);
                if (totalResultCount - offset == count)
                    stl.info("no results concealed on this page");
                else if ((remaining) > domainResourceCount)
                {
                    stl.info("Concluded resources have been concealed due to consent - returning OperationOutcome");
                    stl.info("buildOperationOutcome()");
                }
            }

        }
    }

    private static OperationOutcome buildOperationOutcome()
    {
        OperationOutcome oo = new OperationOutcome();
        oo.addIssue(FhirUtil.getIssue(OperationOutcome.IssueSeverity.INFORMATION,OperationOutcome.IssueType.INFORMATIONAL,null, null,"Documents on this page are unavailable please query for next page."));
        return oo;
    }

    /**
     * Builds the stored query arguments of a find documents query from the
     * given parameters. Parameters which are null or empty are skipped.
     *
     * @return the list of stored query arguments
     */
    private List<StoredQueryArgument> createFindDocumentArguments(PatientId patientID, StoredQueryArgument referenceIdList, CodeQueryParameter classCodes, CodeQueryParameter typeCodes
            , CodeQueryParameter practiceSettingCodes, DateTimeRange creationDateTimeRange,
                                                                  DateTimeRange serviceStartDateTimeRange, DateTimeRange serviceStopDateTimeRange,
                                                                  CodeQueryParameter healthcareFacilityTypeCodes, CodeQueryParameter eventCodes,
                                                                  CodeQueryParameter confidentialityCodes, String[] authorPersons,
                                                                  CodeQueryParameter formatCodes, String[] status,
                                                                  String[] availability, String metadata_level, String[] type) throws DOMException {
        List<StoredQueryArgument> arguments = new ArrayList<StoredQueryArgument>();
        ((List) arguments).add(patientID);
        if ((Object) patientID instanceof DocumentEntrySourcePatientId && ((DocumentEntrySourcePatientId) (Object) patientID).getDocumentEntryPatientId() != null)
            arguments.add(((DocumentEntrySourcePatientId) (Object) patientID).getDocumentEntryPatientId());

        if (referenceIdList != null && referenceIdList.getArgumentValues() != null && referenceIdList.getArgumentValues().length != 0) {
            referenceIdList.setArgumentName("$XDSDocumentEntryReferenceIdList");
            arguments.add(referenceIdList);
        }

        if (classCodes != null && classCodes.getCodeSchema() != null && classCodes.getCodeSchema().length != 0)
            arguments.add(new Classification("$XDSDocumentEntryClassCode", classCodes));

        if (typeCodes != null && typeCodes.getCodeSchema() != null && typeCodes.getCodeSchema().length != 0)
            arguments.add(new Classification("$XDSDocumentEntryTypeCode", typeCodes));

        if (practiceSettingCodes != null && practiceSettingCodes.getCodeSchema() != null && practiceSettingCodes.getCodeSchema().length != 0)
            arguments.add(new Classification("$XDSDocumentEntryPracticeSettingCode", practiceSettingCodes));

        if (creationDateTimeRange != null && creationDateTimeRange.getDateFrom() != null)
            arguments.add(new DateTime("$XDSDocumentEntryCreationTimeFrom", creationDateTimeRange.getDateFrom()));

        if (creationDateTimeRange != null && creationDateTimeRange.getDateTo() != null)
            arguments.add(new DateTime("$XDSDocumentEntryCreationTimeTo", creationDateTimeRange.getDateTo()));

        if (serviceStartDateTimeRange != null && serviceStartDateTimeRange.getDateFrom() != null)
            arguments.add(new DateTime("$XDSDocumentEntryServiceStartTimeFrom", serviceStartDateTimeRange.getDateFrom()));

        if (serviceStartDateTimeRange != null && serviceStartDateTimeRange.getDateTo() != null)
            arguments.add(new DateTime("$XDSDocumentEntryServiceStartTimeTo", serviceStartDateTimeRange.getDateTo()));

        if (serviceStopDateTimeRange != null && serviceStopDateTimeRange.getDateFrom() != null)
            arguments.add(new DateTime("$XDSDocumentEntryServiceStopTimeFrom", serviceStopDateTimeRange.getDateFrom()));

        if (serviceStopDateTimeRange != null && serviceStopDateTimeRange.getDateTo() != null)
            arguments.add(new DateTime("$XDSDocumentEntryServiceStopTimeTo", serviceStopDateTimeRange.getDateTo()));

        if (healthcareFacilityTypeCodes != null && healthcareFacilityTypeCodes.getCodeSchema() != null && healthcareFacilityTypeCodes.getCodeSchema().length != 0)
            arguments.add(new Classification("$XDSDocumentEntryHealthcareFacilityTypeCode", healthcareFacilityTypeCodes));

        if (eventCodes != null && eventCodes.getCodeSchema() != null && eventCodes.getCodeSchema().length != 0)
            arguments.add(new Classification("$XDSDocumentEntryEventCodeList", eventCodes));

        if (confidentialityCodes != null && confidentialityCodes.getCodeSchema() != null && confidentialityCodes.getCodeSchema().length != 0)
            arguments.add(new Classification("$XDSDocumentEntryConfidentialityCode", confidentialityCodes));

        if (authorPersons != null && authorPersons.length != 0)
            arguments.add(new StoredQueryArgument("$XDSDocumentEntryAuthorPerson", authorPersons));

        if (formatCodes != null && formatCodes.getCodeSchema() != null && formatCodes.getCodeSchema().length != 0)
            arguments.add(new Classification("$XDSDocumentEntryFormatCode", formatCodes));

        if (status != null && status.length != 0)
            arguments.add(new StoredQueryArgument("$XDSDocumentEntryStatus", mapStatus(status)));

        if (availability != null && availability.length != 0)
            arguments.add(new StoredQueryArgument("$XDSDocumentEntryDocumentAvailability", availability));

        if (metadata_level != null)
            arguments.add(new com.lanbelor.xds.query.stored.parameter.Number("$MetadataLevel", metadata_level));
        else
            arguments.add(new com.lanbelor.xds.query.stored.parameter.Number("$MetadataLevel", "2"));

        if (type != null && type.length != 0)
            arguments.add(new StoredQueryArgument("$XDSDocumentEntryType", type));

        return arguments;
    }

    protected String[] mapStatus(String[] status) {
        String[] mapped = new String[status.length];
        for (int i = 0; i < status.length; i++) {
            if (status[i].indexOf("Submitted") != -1)
                mapped[i] = "urn:oasis:names:tc:ebxml-regrep:StatusType:Submitted";
            else if (status[i].indexOf("Approved") != -1)
                mapped[i] = "urn:oasis:names:tc:ebxml-regrep:StatusType:Approved";
            else if (status[i].indexOf("Deprecated") != -1)
                mapped[i] = "urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated";
        }

        return mapped;
    }

    /**
     * Builds audit information for XDS queries. User and organisation
     * information is taken from the SAML assertion if one is present.
     *
     * @param authenticationAssertion the SAML assertion, may be null
     * @param log The object used for logging
     * @throws GeneralSAMLException Thrown if the method is unable to extract
     *                              information from the SAML assertion
     * @return the audit parameter for the XDS query
     */
    protected com.lanbelor.xds.audit.XdsAuditParameter buildXdsAudit(Element[] authenticationAssertion, STL log, List<String > patientIds, boolean isResponder) throws GeneralSAMLException {
        String user_id = null;
        String user_name = null;

        if (authenticationAssertion != null && authenticationAssertion.length > 0) {
            Assertion assertion = (Assertion) SAML2Utilities.fromElement(authenticationAssertion[0]);
            String username = SAML2Utilities.getXSPASubject(assertion);

            user_id = SAML2Utilities.getUserNameForAudit(assertion);
            user_name = username;

            log.setUser(null, username);

            String organizationId = null;
            String organizationName = null;

            try {
                organizationId = SAML2Utilities.getOrganizationID(assertion);
                organizationName = SAML2Utilities.getOrganization(assertion);
                log.setOrganization(organizationId, organizationName);
            } catch (Exception do_nothing) {
                log.info("unable to get organisation info from saml - " + do_nothing.getMessage());
            }
        }

        return new XdsAuditParameter(isResponder ? "MHDResponder" : "MHDRecipient", user_id, user_name, patientIds.isEmpty() ? null : patientIds.get(0));
    }

    /**
     * Updates the currently configured retrieve url on the basis of a
     * iti68-url header
     * @param request        HttpServletRequest object
     * @param currentUrl            the current retrieve URL
     * @param stl object used for logging
     */
    protected String buildRetrieveUrlFromHeader(HttpServletRequest request, String currentUrl, STL stl)
    {
        String forwardedUrl = request.getHeader("iti68-url");
        stl.debug("iti68-url=" + forwardedUrl);
        if (forwardedUrl!=null && !forwardedUrl.isEmpty())
        {
            stl.debug("Updating current configured url");
            currentUrl = forwardedUrl;
        }
        return currentUrl;

    }


    /**
     * Updates the currently configured PDQm url on the basis of a
     * iti78-url header
     * @param request        HttpServletRequest object
     * @param currentUrl            the current PDQm URL
     * @param stl object used for logging
     */
    protected String buildPdqmUrlFromHeader(HttpServletRequest request, String currentUrl, STL stl)
    {
        String forwardedUrl = request.getHeader("iti78-url");
        stl.debug("iti78-url=" + forwardedUrl);
        if (forwardedUrl!=null && !forwardedUrl.isEmpty())
        {
            stl.debug("Updating current configured url");
            currentUrl = forwardedUrl;
        }
        return currentUrl;

    }
}
