/*
 * Exposes DocumentReference search, read, update and delete over FHIR by turning each request into
 * XDS registry queries or submissions and mapping the results back to FHIR. Every handler opens a
 * transaction-log part from the request, loads the service config and SAML assertion from the
 * request, and closes the log part in a finally block. Search resolves patients first and then
 * hands all filters to a shared base-class query. Read and update normalise the id, query by
 * entryUUID or uniqueId, and check the version. Delete looks up the metadata and then deletes it.
 * Failures are logged and turned into HAPI server exceptions.
 */
package com.lanbelor.mhd.r4.provider.responder;

import ca.uhn.fhir.rest.annotation.Delete;
import ca.uhn.fhir.rest.annotation.IdParam;
import ca.uhn.fhir.rest.annotation.OptionalParam;
import ca.uhn.fhir.rest.annotation.Read;
import ca.uhn.fhir.rest.annotation.ResourceParam;
import ca.uhn.fhir.rest.annotation.Search;
import ca.uhn.fhir.rest.annotation.Update;
import ca.uhn.fhir.rest.api.MethodOutcome;
import ca.uhn.fhir.rest.api.server.IBundleProvider;
import ca.uhn.fhir.rest.param.DateRangeParam;
import ca.uhn.fhir.rest.param.NumberParam;
import ca.uhn.fhir.rest.param.ReferenceParam;
import ca.uhn.fhir.rest.param.StringParam;
import ca.uhn.fhir.rest.param.TokenAndListParam;
import ca.uhn.fhir.rest.param.TokenParam;
import ca.uhn.fhir.rest.server.IResourceProvider;
import ca.uhn.fhir.rest.server.exceptions.InternalErrorException;
import ca.uhn.fhir.rest.server.exceptions.InvalidRequestException;
import ca.uhn.fhir.rest.server.exceptions.ResourceNotFoundException;
import ca.uhn.fhir.rest.server.exceptions.ResourceVersionConflictException;
import ca.uhn.fhir.rest.server.exceptions.UnprocessableEntityException;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.mhd.config.FHIRResponderServiceCfg;
import com.lanbelor.mhd.r4.reader.PatientRequestor;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.susi.http.hapi.SusiUtil;
import com.lanbelor.translog.log.obj.STLContentString;
import com.lanbelor.translog.log.obj.STLException;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.audit.XdsAuditParameter;
import com.lanbelor.xds.fhir.r4.mapper.DocumentMetadataFHIRMapper;
import com.lanbelor.xds.fhir.r4.mapper.FhirUtil;
import com.lanbelor.xds.fhir.r4.mapper.MetadataUtil;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.metadata.IHEClassification;
import com.lanbelor.xds.metadata.SubmissionSetMetadata;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.metadata.PatientContent;
import com.lanbelor.xds.query.stored.XdsQualifiedQuery;
import com.lanbelor.xds.source.command.DeleteResponse;
import com.lanbelor.xds.source.command.DocumentDelete;
import com.lanbelor.xds.source.command.DocumentQuery;
import com.lanbelor.xds.source.command.RemoveDocument;
import com.lanbelor.xds.source.io.XdsUpdateRequest;
import com.lanbelor.xds.source.metadata.MetadataUpdateCreator;

import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.instance.model.api.IBaseResource;
import org.hl7.fhir.r4.model.DocumentReference;
import org.hl7.fhir.r4.model.IdType;
import org.hl7.fhir.r4.model.OperationOutcome;
import org.hl7.fhir.r4.model.Patient;
import org.hl7.fhir.r4.model.Reference;
import org.w3c.dom.Element;

/**
 * Resource provider for FHIR-resource DocumentReference: search, read, update and delete.
 *
 */
public class FindDocumentReferencesProvider extends MHDResponderBase implements IResourceProvider {

    /**
     * The body is empty, so construction consists only of the MHDResponderBase constructor call.
     */
    public FindDocumentReferencesProvider() throws CodeSystemException {
    }

    /**
     * At least one of patient or patient.identifier is required. The remaining filters, home,
     * useXca, _count and _offset are passed straight to the base-class query. The method is
     * synchronized because it assigns the shared fields cfg, publicRetrieveBaseUrl,
     * publicPdqmBaseUrl and binaryDataOutputFormat, which the later query reads.
     */
    @Search
    public synchronized IBundleProvider findDocumentReference(

            // optional
            @OptionalParam(name = "patient") ReferenceParam patientReference,
            @OptionalParam(name = "subject") ReferenceParam subjectReference,
            @OptionalParam(name = "patient.identifier") TokenParam patientIdentifier,
            @OptionalParam(name = "date") DateRangeParam date,
            @OptionalParam(name = "author.given") StringParam authorGivenName,
            @OptionalParam(name = "author.family") StringParam authorFamilyName,
            @OptionalParam(name = "status") TokenParam status,
            @OptionalParam(name = "category") TokenParam classCode,
            @OptionalParam(name = "type") TokenAndListParam typeCode,
            @OptionalParam(name = "setting") TokenAndListParam practiceSettingCode,
            @OptionalParam(name = "period") DateRangeParam period,
            @OptionalParam(name = "facility") TokenParam facilityTypeCode,
            @OptionalParam(name = "event") TokenAndListParam eventCode,
            @OptionalParam(name = "security-label") TokenParam confidentialityCode,
            @OptionalParam(name = "format") TokenParam formatCode,
            @OptionalParam(name = "related") TokenAndListParam related,
            @OptionalParam(name = "home") String homeCommId,
            @OptionalParam(name = "useXca") String useXca,

            // search result parameters
            @OptionalParam(name = "_count") NumberParam _count,
            @OptionalParam(name = "_offset") NumberParam _offset,

            HttpServletRequest httpRequest,
            HttpServletResponse httpResponse
    ) throws Exception {
        // Every log entry for this request goes to this STL object, and the finally block closes
        // the part opened just below.
        STLSoap stl = SusiUtil.getSTL("MHD findDocumentReference", httpRequest);
        try {
            stl.startPart(this.getClass(), "findDocumentReference");
            // Only these two parameters can identify the patient here; a subject value alone does
            // not pass this check.
            if ((patientReference == null) && (patientIdentifier == null)) {
                throw new InvalidRequestException("No search parameter 'patient' or 'patient.identifier' provided!");
            }
            // get config from httpRequest
            cfg = (FHIRResponderServiceCfg) SusiUtil.getServiceCfg(httpRequest);
            // When the config has no public base URL, null is passed and the helper builds the URL
            // from the request headers alone.
            publicRetrieveBaseUrl = buildRetrieveUrlFromHeader(httpRequest, (cfg.getPublicRetrieveBaseUrl() != null ? cfg.getPublicRetrieveBaseUrl().url() : null), stl);
            publicPdqmBaseUrl = buildPdqmUrlFromHeader(httpRequest, (cfg.getPublicPdqMBaseUrl() != null ? cfg.getPublicPdqMBaseUrl().url() : null), stl);
            stl.trace("read the config from the httpRequest service");

            // get assertion from httpRequest
            Element[] assertionElement = getAssertion(httpRequest, stl);

            // resolve patient
            List<Patient> patientList = obtainPatientResources(patientReference, patientIdentifier, Boolean.parseBoolean(useXca), homeCommId, stl, assertionElement);
            // No matching patient means no XDS query is made, and null is returned instead of a
            // bundle.
            if (patientList.isEmpty()) { //Patient not found, empty BundleProvider
                return null;
            }

            stl.info("Obtained a patient list of size: " + patientList.size());
            // Binary output is off unless the config attribute sets it.
            this.binaryDataOutputFormat = cfg.getAttrValBool("binaryDataOutputFormat", false);
            stl.debug("Performing XDS FindDocument query");
            // The XDS domain comes from config, and useXca is parsed again with
            // Boolean.parseBoolean, so null or any text other than true counts as false.
            return findDocumentReferencesForPatients(httpRequest, cfg.getProjectCustomSlotUrn(),
                        date, authorGivenName, authorFamilyName, status, classCode, typeCode, practiceSettingCode, period, facilityTypeCode, eventCode, confidentialityCode, formatCode, related, assertionElement, patientList, cfg.getXdsDomain().domain(), homeCommId, Boolean.parseBoolean(useXca), _count, _offset, stl);

        } catch (ResourceNotFoundException e) {
            // ResourceNotFoundException and InvalidRequestException extend RuntimeException, so
            // they must be caught before the RuntimeException clause; otherwise they would be
            // wrapped as 500 errors.
            stl.addException(STLLevel.ERROR, new STLException(e, "ResourceNotFound"));
            throw e;
        } catch (InvalidRequestException e) {
            stl.addException(STLLevel.ERROR, new STLException(e, "InvalidRequest"));
            throw e;
        } catch (SException e) {
            stl.addException(STLLevel.ERROR, new STLException(e, "SException"));
            // SException is reported to the client as a 400.
            throw new InvalidRequestException(e);
        } catch (CodeSystemException e) {
            stl.addException(STLLevel.ERROR, new STLException(e, "CodeSystemException"));
            // CodeSystemException and other runtime failures are reported as 500 errors.
            throw new InternalErrorException(e);
        } catch (RuntimeException e) {
            stl.addException(STLLevel.ERROR, new STLException(e, "RuntimeException"));
            throw new InternalErrorException(e);
        } finally {
            stl.stopActPart();
        }
    }

    /**
     * version = true lets HAPI pass a _history version in theId. When one is present, the
     * previous-version chain of the current document is walked to find it.
     */
    @Read(version = true)
    public DocumentReference readDocumentReference(
            @IdParam IdType theId,
            HttpServletRequest httpRequest,
            HttpServletResponse httpResponse
    ) throws Exception {
        STLSoap stl = SusiUtil.getSTL("MHD readDocumentReference", httpRequest);
        try {
            stl.startPart(this.getClass(), "readDocumentReference");
            // The id part must be present; the version part is optional here.
            String resourceId = theId.getIdPart();
            if (resourceId == null) {
                throw new InvalidRequestException("Cannot get DocumentReference, resourceID is null!");
            }
            // Null unless the request used a _history path.
            String versionId = theId.getVersionIdPart();

            //remove the resource type prefix
            resourceId = resourceId.replace("DocumentReference/", "");
            // The raw id can carry a type prefix and a urn:oid: or urn:uuid: prefix. Both are
            // removed so that the registry query gets a bare value.
            stl.info("Request for DocumentReference read with encoded resourceId: " + resourceId);

            //strip 'urn:oid:' and 'urn:uuid:' prefixes
            resourceId = resourceId.replaceAll("urn:oid:", "").replaceAll("urn:uuid:", "");
            stl.info("Request for DocumentReference read with resourceId: " + resourceId);

            //identify ID type (oid or uuID) to add the URN type
            boolean isUUID = MetadataUtil.isValidUUID(resourceId);

            // get config from httpRequest
            cfg = (FHIRResponderServiceCfg) SusiUtil.getServiceCfg(httpRequest);

            // get assertion from httpRequest
            Element[] assertionElement = getAssertion(httpRequest, stl);

            // do query
            SoapEndpoint soapEndpoint = new XdsB12Endpoint(cfg.getXdsQueryEndpoint(), assertionElement);
            XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, stl);
            // The audit record names the single requested id.
            XdsAuditParameter audit = buildXdsAudit(assertionElement, stl, Collections.singletonList(resourceId), true);
            List<DocumentItem> documentItems;
            if (isUUID) {
                documentItems = consumer.getDocuments(audit, new String[] { "urn:uuid:" + resourceId }, null, null);
            } else {
                documentItems = consumer.getDocuments(audit, null, new String[] { resourceId }, null);
            }
            // An empty or null result is reported as 404.
            if ((documentItems == null) || documentItems.isEmpty()) {
                throw new ResourceNotFoundException(theId);
            }
            // Suppose the current document has version "3" and the request asks for "1". The list
            // is cleared, "2" does not match, and "1" matches and is added. If the chain ends
            // without a match, the list stays empty and a version conflict is raised.
            if (versionId != null) {
                DocumentItem doc = documentItems.get(0);
                // When the requested version equals the current version, the query result is used
                // as it is.
                if (!doc.getVersion().equals(versionId)) { // resolve version
                    documentItems.clear();
                    DocumentItem previous = doc.getPreviousVersionDocument();
                    while (previous != null) {
                        if (previous.getVersion().equals(versionId)) {
                            documentItems.add(previous);
                            break;
                        } else {
                            previous = previous.getPreviousVersionDocument();
                        }
                    }
                }
                if (documentItems.isEmpty()) {
                    throw new ResourceVersionConflictException("Expected version " + versionId + " not found!");
                }
            }

            // create PatientContent
            PatientContent patientContent = new PatientContent();
            // The found documents are wrapped so that the association lookup can run over them
            // before mapping.
            patientContent.setDocuments(documentItems);
            getDocumentAssociations(consumer, audit, patientContent, stl);

            // create FHIR mapper
            String publicPdqMBaseUrl = cfg.getPublicPdqMBaseUrl()==null ? null :cfg.getPublicPdqMBaseUrl().url();
            // The XDS patient ID has the form id^^^&oid&ISO. For "123^^^&1.2.3&ISO", the
            // identifier is "123" and the domain is "1.2.3", taken from between the first and last
            // ampersand. An ID with no caret makes substring throw, which ends up as a 500.
            String patientID = documentItems.get(0).getPatientID(); // patientID^^^&oid&ISO
            String patientIdentifier = patientID.substring(0, patientID.indexOf("^"));
            String patientDomain = patientID.substring(patientID.indexOf("&") + 1, patientID.lastIndexOf("&"));
            boolean binaryDataOutputFormat = cfg.getAttrValBool("binaryDataOutputFormat", false);

            // The patient stays null when the mapper can build the patient reference itself from
            // the configured domains and PDQm URL.
            Patient patient = null;

            //Resolve referenced patient
            if ((cfg.getPatientDomains() == null) || (publicPdqMBaseUrl == null) || !(cfg.getXdsDomain().domain().equals(FhirUtil.normalizeURN(patientDomain)))) {
                // The patient is fetched when patient domains or the public PDQm URL are not
                // configured, or when the document's domain, in URN-normalised form, differs from
                // the configured XDS domain.
                patient = queryPatient(patientDomain,patientIdentifier,stl,assertionElement);
            }

            // Only the first document item is mapped. It is either the current version or the
            // historic version resolved above.
            DocumentMetadataFHIRMapper mapper = new DocumentMetadataFHIRMapper(cfg.getXdsDomain().domain(), cfg.getPatientDomains(), publicPdqMBaseUrl, cfg.getPublicRetrieveBaseUrl().url(), patient, binaryDataOutputFormat,cfg.isBase64RetrieveValues(), stl);
            try {
                // Any exception from the mapping is reported as 422 Unprocessable Entity.
                return mapper.toDocumentReference(documentItems.get(0));
            } catch (Exception e) {
                throw new UnprocessableEntityException("Mapping from XDS to FHIR failed!", e);
            }
        } catch (ResourceNotFoundException | ResourceVersionConflictException e) {
            // Not-found, version-conflict and invalid-request pass through unchanged,
            // SException becomes a 400, and the listed rest become a 500.
            stl.addException(STLLevel.ERROR, new STLException(e, "ResourceNotFound"));
            // The version conflict passes through unchanged, even though it is logged under the
            // not-found label.
            throw e;
        } catch (InvalidRequestException e) {
            stl.addException(STLLevel.ERROR, new STLException(e, "InvalidRequest"));
            throw e;
        } catch (SException e) {
            stl.addException(STLLevel.ERROR, new STLException(e, "SException"));
            throw new InvalidRequestException(e);
        } catch (CodeSystemException e) {
            stl.addException(STLLevel.ERROR, new STLException(e, "CodeSystemException"));
            throw new InternalErrorException(e);
        } catch (RuntimeException e) {
            stl.addException(STLLevel.ERROR, new STLException(e, "RuntimeException"));
            throw new InternalErrorException(e);
        } finally {
            stl.stopActPart();
        }
    }

    /**
     * An update must target the current version. It is sent as an XDS metadata update that
     * supersedes the existing entry. From the submitted resource, only the subject is read, and
     * the whole resource is echoed back in the outcome.
     */
    @Update
    public MethodOutcome updateDocumentReference(
            @IdParam IdType theId,
            @ResourceParam DocumentReference theDocument,
            HttpServletRequest httpRequest,
            HttpServletResponse httpResponse
    ) throws Exception {
        STLSoap stl = SusiUtil.getSTL("MHD updateDocumentReference", httpRequest);
        try {
            stl.startPart(this.getClass(), "updateDocumentReference");
            String resourceId = theId.getIdPart();
            if (resourceId == null) {
                throw new InvalidRequestException("Cannot get DocumentReference, resourceID is null!");
            }
            // Unlike read, update rejects a request with no version, because the version is needed
            // for the optimistic check and for computing the new version.
            String versionId = theId.getVersionIdPart();
            if (versionId == null) {
                throw new InvalidRequestException("Cannot update DocumentReference, versionId is null!");
            }

            //remove the resource type prefix
            resourceId = resourceId.replace("DocumentReference/", "");
            stl.info("Request for DocumentReference update with encoded resourceId: " + resourceId + " version: " + versionId);

            //strip 'urn:oid:' and 'urn:uuid:' prefixes
            resourceId = resourceId.replaceAll("urn:oid:", "").replaceAll("urn:uuid:", "");
            stl.info("Request for DocumentReference update with resourceId: " + resourceId + " version: " + versionId);

            // get config from httpRequest
            cfg = (FHIRResponderServiceCfg) SusiUtil.getServiceCfg(httpRequest);

            // get assertion from httpRequest
            Element[] assertionElement = getAssertion(httpRequest, stl);

            // create endpoints
            SoapEndpoint queryEndpoint = new XdsB12Endpoint(cfg.getXdsQueryEndpoint(), assertionElement);
            // Queries and updates go to separate configured endpoints, and both carry the same
            // assertion.
            SoapEndpoint updateEndpoint = new XdsB12Endpoint(cfg.getXdsUpdateEndpoint(), assertionElement);
            XdsQualifiedQuery consumer = new XdsQualifiedQuery(queryEndpoint, stl);
            // The audit parameter is built directly with the stripped resource id, instead of
            // through the base-class audit helper used by read.
            XdsAuditParameter auditParameter = new XdsAuditParameter("MHDResponder", null, null, resourceId);

            //get document content if available
            List<DocumentItem> content = null;

            //get data from patient reference
            stl.info("Extracting patient reference to obtain patient object and set relevant metadata");
            Patient patient = null;
            // A subject reference is needed because the new submission set's patient ID comes from
            // the patient read here.
            Reference patientRef = theDocument.getSubject();
            if (patientRef != null) {
                stl.debug("requesting patient object with id:" + patientRef.getId());
                PatientRequestor patientRequestor = new PatientRequestor(assertionElement, cfg.isAssertionForward(), cfg.getPdqMr4Client(), stl);
                // Only the id part of the reference is used, so a full URL or a relative reference
                // to the same patient gives the same lookup.
                patient = patientRequestor.readPatient(patientRef.getReferenceElement().getIdPart());
            }


            // A missing subject and a subject that resolves to no patient both produce this 400.
            if(patient == null){
                throw new InvalidRequestException("Patient not found for DocumentReference update!");
            } else {
                //existing patient, resource and version
                if(MetadataUtil.isValidUUID(resourceId)){
                    // The registry is queried only once a patient has been resolved, with the same
                    // entryUUID-or-uniqueId choice that read makes.
                    content = consumer.getDocuments(auditParameter, new String[] { "urn:uuid:" + resourceId }, null, null, "1", null);
                } else {
                    content = consumer.getDocuments(auditParameter, null, new String[] { resourceId }, null, "1", null);
                }
            }

            //throw exception if no metadata is found
            if (content == null || content.size() == 0) {
                // This exception is not one of the HAPI types, so it reaches the Throwable clause
                // and is returned as a 500 whose message is carried in the OperationOutcome.
                throw new NoSuchElementException("No DocumentMetadata found of Identifier : " + resourceId);
            }

            // the requested version must be the current one
            DocumentItem documentForUpdate = content.get(0);
            // The first document returned is compared as the current version. A mismatch gives 409
            // and names the version the registry holds.
            if (!documentForUpdate.getVersion().equals(versionId)) {
                throw new ResourceVersionConflictException("Expected version " + documentForUpdate.getVersion());
            }

            // create SubmissionSetMetadata
            SubmissionSetMetadata ssm = new SubmissionSetMetadata();
            ssm.setName("FHIR update");
            ssm.setDescription("FHIR update");
            // The submission set's patient ID is built from the configured XDS domain and the
            // resolved patient.
            ssm.setPatientID(MetadataUtil.getXdsPatientID(cfg.getXdsDomain().domain(), patient));
            ssm.setContentTypeCode(new IHEClassification("4711", "FHIR update", "0815"));

            // do the update
            new XdsUpdateRequest().updateDocumentSet(new MetadataUpdateCreator().createUpdatePreviousVersion(documentForUpdate, ssm), updateEndpoint, auditParameter, stl);

            // return result
            MethodOutcome outcome = new MethodOutcome();
            // The returned id gets the next version number, so version "2" becomes "3". A version
            // that is not numeric throws NumberFormatException here, which ends up as a 500.
            outcome.setId(theId.withVersion((Integer.parseInt(versionId) + 1) + ""));
            outcome.setResource(theDocument);
            return outcome;
        } catch (InvalidRequestException e) {
            stl.addException(STLLevel.ERROR, new STLException(e));
            throw e;
        } catch (ResourceNotFoundException e) {
            stl.addException(STLLevel.ERROR, new STLException(e));
            throw e;
        } catch (UnprocessableEntityException | ResourceVersionConflictException e) {
            stl.addException(STLLevel.ERROR, new STLException(e));
            throw e;
        } catch (Throwable e) {
            // Every other failure becomes a 500. The OperationOutcome carries the original
            // message, or a generic one when the message is null.
            stl.addException(STLLevel.ERROR, new STLException(e));
            OperationOutcome oo = new OperationOutcome();
            oo.addIssue(FhirUtil.getIssue(OperationOutcome.IssueSeverity.ERROR, OperationOutcome.IssueType.PROCESSING, null, null, e.getMessage() != null ? e.getMessage() : "An error occured during the document update."));
            throw new InternalErrorException("An error occured during the document update.", oo);
        } finally {
            stl.stopActPart();
        }
    }

    /**
     * Deletion is addressed by id only. The registry metadata is looked up and then deleted, and
     * success returns an empty MethodOutcome.
     */
    @Delete
    public MethodOutcome deleteDocumentReference(
            @IdParam IdType theId,
            HttpServletRequest httpRequest,
            HttpServletResponse httpResponse
            )	throws Exception {
        STLSoap stl = SusiUtil.getSTL("MHD deleteDocumentReference", httpRequest);
        try {
            stl.startPart(this.getClass(), "deleteDocumentReference");
            // getValue returns the whole id string, so the type prefix is removed below, in
            // addition to the URN prefixes.
            String resourceId = theId.getValue();
            if (resourceId == null) {
                throw new InvalidRequestException("Cannot get DocumentReference, resourceID is null!");
            }

            //remove the resource type prefix
            resourceId = resourceId.replace("DocumentReference/", "");
            stl.info("Request for DocumentReference delete with encoded resourceId: " + resourceId);

            //strip 'urn:oid:' and 'urn:uuid:' prefixes
            resourceId = resourceId.replaceAll("urn:oid:", "").replaceAll("urn:uuid:", "");
            stl.info("Request for DocumentReference delete with resourceId: " + resourceId);

            // get config from httpRequest
            cfg = (FHIRResponderServiceCfg) SusiUtil.getServiceCfg(httpRequest);

            // get assertion from httpRequest
            Element[] assertionElement =  getAssertion(httpRequest, stl);

            try {
                stl.debug("Performing XDS Query to obtain metadata for a delete");
                // The query resolves the id to a single document item. A NoSuchElementException
                // from this block is turned into a 404 by the inner catch.
                DocumentItem di = new DocumentQuery(cfg.getXdsQueryEndpoint()).execute(resourceId, assertionElement, stl);
                stl.addContent(STLLevel.TRACE, new STLContentString(di.toString(), "DocToDelete"));
                // The delete response reports failure through getError instead of throwing.
                DeleteResponse deleteRsp = new DocumentDelete(cfg.getXdsDeleteEndpoint(), false).execute(di, assertionElement, stl);
                if (deleteRsp.getError()!=null) {
                    // Rethrowing the error sends it to the Throwable clause, so a failed delete
                    // becomes a 500 that carries its message.
                    throw deleteRsp.getError();
                }
                stl.info("Document delete success!");
                boolean isRemoveDocument = false;
                if (isRemoveDocument) {
                    WSE removeEndpoint = null;
                    try {
                        removeEndpoint = cfg.getXdsRetrieveEndpoint(di.getRepositoryUniqueID());
                    } catch (Exception e) {
                        stl.notice("Repository UID resolve failed!", e);
                        removeEndpoint = cfg.getXdsRepositoryEndpoint();
                    }
                    RemoveDocument removeDocument = new RemoveDocument(removeEndpoint, false);
                    DeleteResponse removeRsp = removeDocument.execute(di, assertionElement, stl);
                    if (removeRsp.getError() != null) {
                        stl.error("Unable to RemoveDocument - proceeding as metadata already deleted", removeRsp.getError());
                        stl.notice("The document still exists in the repository, this will have to be deleted by other means");
                    }
                    stl.info("Document remove success!");
                }
            } catch (NoSuchElementException e) { //No document found
                // Only the not-found case is translated here; every other exception reaches the
                // outer clauses.
                throw new ResourceNotFoundException(theId);
            }
        } catch (InvalidRequestException e) {
            stl.addException(STLLevel.ERROR, new STLException(e));
            throw e;
        } catch (ResourceNotFoundException e) {
            stl.addException(STLLevel.ERROR, new STLException(e));
            throw e;
        } catch (UnprocessableEntityException e) {
            stl.addException(STLLevel.ERROR, new STLException(e));
            throw e;
        } catch (Throwable e) {
            // Any failure that is not a listed HAPI type is returned as a 500 with an
            // OperationOutcome.
            stl.addException(STLLevel.ERROR, new STLException(e));
            OperationOutcome oo = new OperationOutcome();
            oo.addIssue(FhirUtil.getIssue(OperationOutcome.IssueSeverity.ERROR, OperationOutcome.IssueType.PROCESSING, null, null, e.getMessage() != null ? e.getMessage() : "An error occured during the document delete."));
            throw new InternalErrorException("An error occured during the document delete.", oo);
        } finally {
            stl.stopActPart();
        }
        // This is reached only when no exception escaped the try block.
        return new MethodOutcome();
    }

    /**
     * HAPI uses this to bind the handlers above to the DocumentReference resource type.
     */
    public Class<? extends IBaseResource> getResourceType() {
        return DocumentReference.class;
    }
}
