package com.lanbelor.mhd.r4.provider.responder;

import ca.uhn.fhir.model.api.Include;
import ca.uhn.fhir.rest.annotation.IdParam;
import ca.uhn.fhir.rest.annotation.IncludeParam;
import ca.uhn.fhir.rest.annotation.OptionalParam;
import ca.uhn.fhir.rest.annotation.Read;
import ca.uhn.fhir.rest.annotation.RequiredParam;
import ca.uhn.fhir.rest.annotation.Search;
import ca.uhn.fhir.rest.api.server.IBundleProvider;
import ca.uhn.fhir.rest.param.DateRangeParam;
import ca.uhn.fhir.rest.param.NumberParam;
import ca.uhn.fhir.rest.param.ReferenceParam;
import ca.uhn.fhir.rest.param.StringParam;
import ca.uhn.fhir.rest.param.TokenParam;
import ca.uhn.fhir.rest.server.IResourceProvider;
import ca.uhn.fhir.rest.server.exceptions.InternalErrorException;
import ca.uhn.fhir.rest.server.exceptions.InvalidRequestException;
import ca.uhn.fhir.rest.server.exceptions.ResourceNotFoundException;
import ca.uhn.fhir.rest.server.exceptions.UnprocessableEntityException;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.mhd.config.FHIRResponderServiceCfg;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.susi.http.hapi.SusiUtil;
import com.lanbelor.susi.http.hapi.provider.SpiritBundleProvider;
import com.lanbelor.translog.log.obj.STLException;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.audit.XdsAuditParameter;
import com.lanbelor.xds.fhir.r4.mapper.FolderMetadataFHIRMapper;
import com.lanbelor.xds.fhir.r4.mapper.MetadataUtil;
import com.lanbelor.xds.fhir.r4.mapper.SubmissionMetadataFHIRMapper;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.query.metadata.FolderContent;
import com.lanbelor.xds.query.metadata.SubmissionSetContent;
import com.lanbelor.xds.query.stored.XdsQualifiedQuery;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.instance.model.api.IBaseResource;
import org.hl7.fhir.r4.model.IdType;
import org.hl7.fhir.r4.model.ListResource;
import org.hl7.fhir.r4.model.Patient;
import org.w3c.dom.Element;

/**
 * HAPI Resource Provider supplying methods for accessing ListResource resources.
 * Feeds data from a backend XDS.b registry.
 *
 * resourceType: ListResource
 *
 * search:
 * [GET ListResource?code=***&patient=***] e.g. $ListResource?patient=[id]&code=submissionset
 * [GET ListResource?patient.identifier=[system]|[code]&code=submissionset]
 * [GET ListResource?patient.identifier=[system]|[code]&code=folder]
 *
 * read:
 *
 * [base]/ListResource/[id] e.g. $ListResource/urn:oid:[oid]
 */
public class FindDocumentListsProvider extends MHDResponderBase implements IResourceProvider
{
   /** Constants. */
   private static final String SUBMISSIONSET_CODE = "submissionset";
   /**
    * Search accepts only these two exact values for the code parameter.
    */
   private static final String FOLDER_CODE        = "folder";
   


   /**
    * Constructor.
    * 
    * @throws CodeSystemException 
    */
   public FindDocumentListsProvider() throws CodeSystemException
   {
      super();
   }



   /**
    * [GET ListResource?code=***&patient=***]
    * [GET ListResource?code=***&patient.identifier=***]
    */
   @Search
   public synchronized IBundleProvider findDocumentLists(
         @RequiredParam(name="code") TokenParam codeIdentifier,
         @OptionalParam(name="patient") ReferenceParam patientReference,
         @OptionalParam(name="patient.identifier") TokenParam patientIdentifier,
         @OptionalParam(name="date") DateRangeParam submissionTime,
         @OptionalParam(name="source.given") StringParam authorGivenName,
         @OptionalParam(name="source.family") StringParam authorFamiliyName,
         @OptionalParam(name="designationType") TokenParam typeCode,
         @OptionalParam(name="sourceId") TokenParam sourceId,
         @OptionalParam(name="status") TokenParam status,
         @OptionalParam(name="_count") NumberParam count,
         @OptionalParam(name="_offset") NumberParam offset,
         @IncludeParam(allow={"List:item"}) Set<Include> theIncludes,
         HttpServletRequest httpRequest,
         HttpServletResponse httpResponse
         )
   throws Exception
   {
      // The STL is taken from the request before the try, so the finally block can always close
      // the part started inside it.
      STLSoap stl = SusiUtil.getSTL("MHD findDocumentLists", httpRequest);
      try
      {
         stl.startPart(this.getClass(), "findDocumentLists");

         if (codeIdentifier==null)
            throw new InvalidRequestException("No search parameter 'code' provided!");

         // The comparison is exact and case-sensitive on the token value only; "Folder" is
         // rejected and any token system is ignored.
         if (!codeIdentifier.getValue().equals(SUBMISSIONSET_CODE) && !codeIdentifier.getValue().equals(FOLDER_CODE))
            throw new InvalidRequestException("code search parameter must equal "+SUBMISSIONSET_CODE+" or "+FOLDER_CODE);

         // Either form of patient is accepted; queryPatients receives both, with one of them
         // possibly null.
         if (patientReference==null && patientIdentifier==null)
            throw new InvalidRequestException("No search parameter 'patient' or 'patient.identifier' provided!");

         // load the configuration
         cfg = (FHIRResponderServiceCfg)SusiUtil.getServiceCfg(httpRequest);
         
         // build the publicRetrieveBaseUrl and publicPdqmBaseUrl
         publicRetrieveBaseUrl = buildRetrieveUrlFromHeader(httpRequest, (cfg.getPublicRetrieveBaseUrl()!=null ? cfg.getPublicRetrieveBaseUrl().url() : null), stl);
         publicPdqmBaseUrl = buildPdqmUrlFromHeader(httpRequest, (cfg.getPublicPdqMBaseUrl()!=null ? cfg.getPublicPdqMBaseUrl().url() : null), stl);

         stl.trace("read the config from the httpRequest service");
         
         // get SAML Assertion from the request
         Element[] assertionElement = getAssertion(httpRequest, stl);

         // perform PIX Query to ensure that the patient is a known identity
         List<Patient> patientList;

         // Patients are resolved before any XDS query, so an unknown patient stops the search at
         // this step.
         patientList = queryPatients(patientReference, patientIdentifier, stl, assertionElement);

         // If no patient is resolved, no XDS query is made and null is returned instead of a
         // bundle.
         if (patientList.isEmpty())
            return null;

         stl.info("Obtained a patient list of size: "+patientList.size());

         // do XDSQuery for codeIdentifier
         stl.debug("Performing XDS query for code:"+codeIdentifier.getValue());
         boolean returnDocumentReferences = false;

         // A null include set and an empty one both mean list entries are returned without the
         // referenced documents.
         if (theIncludes!=null && !theIncludes.isEmpty())
         {
            // any include (only "List:item" is allowed) requests the document references
            returnDocumentReferences = true;
         }

         // Both branches receive the same filters, endpoint and paging values. They differ only in
         // the query and mapper they use.
         if (codeIdentifier.getValue().equals(SUBMISSIONSET_CODE))
            return findSubmissionSetForPatients(submissionTime, authorGivenName, authorFamiliyName, typeCode, sourceId, status, cfg.getXdsQueryEndpoint(), assertionElement, patientList, cfg.getXdsDomain().domain(), returnDocumentReferences, count, offset, stl);
         else if (codeIdentifier.getValue().equals(FOLDER_CODE))
            return findFoldersForPatients(submissionTime, authorGivenName, authorFamiliyName, typeCode, sourceId, status, cfg.getXdsQueryEndpoint(), assertionElement, patientList, cfg.getXdsDomain().domain(), returnDocumentReferences, count, offset, stl);

         // This is reachable only if the code check above is loosened, since the value must match
         // one of the two branches.
         return new SpiritBundleProvider(Collections.emptyList(), "0"); // Not needed, just to keep Eclipse happy
      } // try
      catch(ResourceNotFoundException e)
      {
         stl.addException(STLLevel.ERROR, new STLException(e, "ResourceNotFound"));
         throw e; // re-throw to HAPI
      }
      catch (InvalidRequestException e)
      {
         stl.addException(STLLevel.ERROR, new STLException(e, "InvalidRequest"));
         throw e; // re-throw to HAPI
      }      
      catch (SException e) // any SException
      {
         // Backend SException failures are reported to the client as 400, not 500.
         stl.addException(STLLevel.ERROR, new STLException(e, "SException"));
         throw new InvalidRequestException(e); // re-throw as HAPI exception
      }
      catch (CodeSystemException e)
      {
         stl.addException(STLLevel.ERROR, new STLException(e, "CodeSystemException"));
         throw new InternalErrorException(e); 
      }
      catch (RuntimeException e)
      {
         // HAPI server exceptions are RuntimeExceptions too. The earlier catches let
         // ResourceNotFound and InvalidRequest pass through unchanged instead of being wrapped
         // here as 500.
         stl.addException(STLLevel.ERROR, new STLException(e, "RuntimeException"));
         throw new InternalErrorException(e); 
      }
      finally
      {
         // Runs on every path, including the early null return and every rethrow, so each
         // startPart is paired with stopActPart.
         stl.stopActPart();
      }
   }



   /**
    * [base]/ListResource/[id] e.g. $ListResource/urn:oid:[oid]
    */
   @Read
   public synchronized ListResource readDocumentList(@IdParam IdType theId, HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws Exception
   {
      // As in search, the STL is created outside the try so stopActPart in finally always has a
      // target.
      STLSoap stl = SusiUtil.getSTL("MHD readDocumentList", httpRequest);
      try
      {
         stl.startPart(this.getClass(), "readDocumentList");

         // check given resource id
         String resourceId = theId.getValue();
         if (resourceId==null)
            throw new InvalidRequestException("Cannot get List, resourceID is null!");
         
         // Order matters: "List/" is stripped first, then the URN prefixes, so "List/urn:uuid:abc"
         // becomes "abc". Both URN prefixes are always removed, and the UUID prefix is added back
         // only for the entryUUID lookup.
         resourceId = resourceId.replace("List/", ""); // needed because some implementations do have the List/ resource id part in the ID
         stl.info("Request for ListResource read with encoded resourceId: "+resourceId);
         resourceId = resourceId.replaceAll("urn:oid:", ""); // remove urn:oid: or urn:uuid: if present (and the ID is later wrapped in the correct format)
         resourceId = resourceId.replaceAll("urn:uuid:", ""); // remove urn:oid: or urn:uuid: if present (and the ID is later wrapped in the correct format)

         stl.info("Request for ListResource read with resourceId: "+resourceId);
         
         // A bare UUID is looked up by entryUUID with "urn:uuid:" prepended. Anything else is
         // passed as the uniqueId, such as an OID.
         boolean isUUID = MetadataUtil.isValidUUID(resourceId);

         // load the configuration
         cfg = (FHIRResponderServiceCfg)SusiUtil.getServiceCfg(httpRequest);

         // get SAML Assertion from the request
         Element[] assertionElement = getAssertion(httpRequest, stl);

         // build the publicRetrieveBaseUrl
         publicRetrieveBaseUrl = buildRetrieveUrlFromHeader(httpRequest, (cfg.getPublicRetrieveBaseUrl()!=null ? cfg.getPublicRetrieveBaseUrl().url() : null), stl);

         // now create an XDSQualifiedQuery by using "cfg.getXDSQueryEndpoint()"

         // first we need to create an XDSB extended SOAPEndpoint which can handle SEC headers by using "assertionElement"
         SoapEndpoint soapEndpoint = new XdsB12Endpoint(cfg.getXdsQueryEndpoint(), assertionElement);
         // then create XDSQualifiedQuery
         XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, stl);

         // SubmissionSet or the Folder
         SubmissionSetContent submissionContent;
         FolderContent        folderContent;

         // getSubmissionSetContents
         XdsAuditParameter audit = new XdsAuditParameter("MHDResponder", null, null, resourceId);

         // Both are reset so the null checks below can tell which query produced content.
         submissionContent = null;
         folderContent = null;
         if (isUUID)
            submissionContent = consumer.getSubmissionSetContents(audit, "urn:uuid:"+resourceId, null, null, null, null);
         else
            submissionContent = consumer.getSubmissionSetContents(audit, null, resourceId, null, null, null);
         
         // Folders are queried only when no submission set matched. If an ID matches both, the
         // submission set is returned.
         if (submissionContent==null)
         {
            if (isUUID)
               folderContent = consumer.getFolderContents(audit, "urn:uuid:"+resourceId, null, null, null, null);
            else
               folderContent = consumer.getFolderContents(audit, null, resourceId, null, null, null);
         }
         // Neither lookup found the ID, so the client gets 404 with the ID as requested, including
         // any "List/" or URN prefix.
         if (submissionContent==null && folderContent==null)
            throw new ResourceNotFoundException(theId);

         // find the patients
         String patientID = null;
         // The patient comes from whichever content was found, and that decides the PIX lookup and
         // the mapper used.
         if (submissionContent!=null)
            patientID = submissionContent.getSubmissionSet().getPatientID();
         else if (folderContent!=null)
            patientID = folderContent.getFolder().getPatientID();
         // The patient ID is in HL7 CX form, so "4711^^^&1.2.3&ISO" gives identifier "4711" here
         // and domain "1.2.3" on the next line. Without a "^" or two "&" characters, substring
         // throws and the request ends as an InternalErrorException.
         String patientIdentifier = patientID.substring(0, patientID.indexOf("^"));
         String patientDomain = patientID.substring(patientID.indexOf("&")+1, patientID.lastIndexOf("&"));

         // perform PIX Query to ensure that the patient is a known identity
         Patient patient = queryPatient(patientDomain, patientIdentifier, stl, assertionElement);

         // build a document list (which is currently always a ListResource) resource out of the submission content 
         ListResource listResource = null;
         
         if (submissionContent!=null)
         {
            // Any mapping failure, checked or runtime, becomes 422 here. Without this inner catch,
            // runtime failures would reach the outer RuntimeException handler and become 500.
            try
            {
               SubmissionMetadataFHIRMapper mapper = new SubmissionMetadataFHIRMapper(cfg.getXdsDomain().domain(), cfg.getPatientDomains(), null, publicRetrieveBaseUrl, patient, stl);
               listResource = mapper.toListResource(submissionContent);
            }
            catch (Exception e)
            {
               throw new UnprocessableEntityException("Mapping from XDS to FHIR failed!", e);
            }
         }
         else if (folderContent!=null)
         {
            try
            {
               // This uses the same constructor arguments as the submission set mapper; only the
               // input content type differs.
               FolderMetadataFHIRMapper mapper = new FolderMetadataFHIRMapper(cfg.getXdsDomain().domain(), cfg.getPatientDomains(), null, publicRetrieveBaseUrl, patient, stl);
               listResource = mapper.toListResource(folderContent);
            }
            catch (Exception e)
            {
               throw new UnprocessableEntityException("Mapping from XDS to FHIR failed!", e);
            }
         }

         // return the converted list resource (which is currently always a FHIR document list resource)
         return listResource;
      } // try
      catch (UnprocessableEntityException e)
      {
         // This must precede the RuntimeException catch, because HAPI server exceptions are
         // RuntimeExceptions and would otherwise be wrapped as 500.
         stl.addException(STLLevel.ERROR, new STLException(e));
         throw e; // re-throw to HAPI
      }
      catch(ResourceNotFoundException e)
      {
         stl.addException(STLLevel.ERROR, new STLException(e, "ResourceNotFound"));
         throw e; // re-throw to HAPI
      }
      catch (InvalidRequestException e)
      {
         stl.addException(STLLevel.ERROR, new STLException(e, "InvalidRequest"));
         throw e; // re-throw to HAPI
      }
      catch (SException e) // any SException
      {
         stl.addException(STLLevel.ERROR, new STLException(e, "SException"));
         throw new InvalidRequestException(e); // re-throw as HAPI exception
      }
      catch (CodeSystemException e)
      {
         stl.addException(STLLevel.ERROR, new STLException(e, "CodeSystemException"));
         throw new InternalErrorException(e); 
      }
      catch (RuntimeException e)
      {
         stl.addException(STLLevel.ERROR, new STLException(e, "RuntimeException"));
         throw new InternalErrorException(e); 
      }
      finally
      {
         stl.stopActPart();
      }
   }



   /**
    * The getResourceType method comes from IResourceProvider, and must be
    * overridden to indicate what type of resource this provider supplies.
    */
   @Override
   public Class<? extends IBaseResource> getResourceType()
   {
      // HAPI routes List requests to this provider based on this type.
      return ListResource.class;
   }
}
