/*
 * Serves document content as FHIR DSTU2 Binary resources, fetched from an XDS repository or, when
 * a home community id is given, through an XCA endpoint. Two entry points feed one private
 * retrieveDocument overload. The $retrieve operation already holds the document unique id and
 * takes optional repository and home ids. The read method first looks the document up in the
 * registry by unique id (OID) or entryUUID, then passes on the first match's unique id and
 * repository id. The private overload picks the SOAP endpoint, fetches the document, and copies
 * its bytes and MIME type into a new Binary; only the read method writes a per-request debug file.
 */
package com.lanbelor.mhd.dstu2.provider;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.model.dstu2.resource.Binary;
import ca.uhn.fhir.model.primitive.IdDt;
import ca.uhn.fhir.model.primitive.StringDt;
import ca.uhn.fhir.parser.IParser;
import ca.uhn.fhir.rest.annotation.IdParam;
import ca.uhn.fhir.rest.annotation.Operation;
import ca.uhn.fhir.rest.annotation.OperationParam;
import ca.uhn.fhir.rest.annotation.Read;
import ca.uhn.fhir.rest.server.IResourceProvider;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.mhd.config.FHIRResponderServiceCfg;
import com.lanbelor.mhd.dstu2.mapper.MetadataUtil;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.susi.http.hapi.SusiUtil;
import com.lanbelor.translog.log.obj.STLContentString;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.audit.XdsAuditParameter;
import com.lanbelor.xds.io.XcaEndpoint;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.metadata.DocumentResponse;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.stored.XdsQualifiedQuery;
import com.lanbelor.xds.util.OIDFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.instance.model.api.IBaseResource;

/**
 * Provides Binary resources by retrieving the documents from XDS
 * (Retrieve Document Set-b, or XCA when a home community id is given).
 */
public class RetrieveDocumentBinaryProvider implements IResourceProvider
{
    /**
     * Retrieve a Binary by document unique id.
     *
     * @param theId the document id
     * @param repository optional repository unique id
     * @param home optional home community id
     */
    @Operation(name="$retrieve", idempotent=true)  // idempotent: is this a non-destructive operation
    public Binary retrieve(
            @IdParam IdDt theId,
            @OperationParam(name="repository") StringDt repository,
            @OperationParam(name="home") StringDt home,
            HttpServletRequest httpRequest,
            HttpServletResponse httpResponse)
            throws Exception
    {
        // A Binary/ prefix is removed from the id, e.g. Binary/1.2.3 becomes 1.2.3. Unlike the
        // read method, there is no OID or UUID check and no urn:uuid: stripping here.
        String resourceId = theId.getValue();
        if(resourceId == null)
        {
            throw new Exception("Cannot get Binary, resourceID is null!");
        }
        else
        {
            resourceId = resourceId.replace("Binary/", "");
        }
        // Absent parameters become null through getParameterValue; a null or empty home id selects
        // the repository path rather than XCA.
        return retrieveDocument(resourceId, getParameterValue(repository), getParameterValue(home), httpRequest, httpResponse);
    }

    /**
     * Read a Binary by document uniqueID (OID) or entryUUID.
     */
    @Read
    public Binary retrieveDocument(@IdParam IdDt theId,
                                   HttpServletRequest httpRequest,
                                   HttpServletResponse httpResponse)
            throws Exception
    {
        // Stays null when opening the debug file fails, which makes the later write and close skip
        // it.
        FileOutputStream fout = null;

        ////////////////////////////////////////////
        //open debug log file
        try
        {
            // The path is the log directory, the context path, the servlet path, the remote host
            // and a yyyyMMdd day directory, ending in a retrieveDocument.HHmmss file.
            String jbossLogDir = System.getProperty("jboss.server.log.dir");
            jbossLogDir = jbossLogDir + File.separator +
                    httpRequest.getContextPath().replace("/", "") + File.separator +
                    httpRequest.getServletPath().replace("/", File.separator);
            jbossLogDir = jbossLogDir + File.separator + httpRequest.getRemoteHost();
            SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
            jbossLogDir = jbossLogDir + File.separator + sd.format(new Date());
            new File(jbossLogDir).mkdirs();
            sd = new SimpleDateFormat("HHmmss");
            jbossLogDir = jbossLogDir + File.separator + "retrieveDocument." + sd.format(new Date());

            //open file
            fout = new FileOutputStream(jbossLogDir);
            //query
            fout.write(("queryString: " + (httpRequest.getQueryString() != null ? URLDecoder.decode(httpRequest.getQueryString(), "UTF-8") : "") + "\n").getBytes());
        }
        catch(Exception e)
        {
            // Any failure while preparing the debug file is only printed, so the read goes on
            // without it.
            e.printStackTrace();
        }
        ////////////////////////////////////////////

        try
        {
        String resourceId = theId.getValue();
        if(resourceId == null)
        {
            throw new Exception("Cannot get Binary, resourceID is null!");
        }
        else
        {
            // Both the Binary/ prefix and every urn:uuid: occurrence are removed, so
            // Binary/urn:uuid:X and X reach the format check as the same X.
            resourceId = resourceId.replace("Binary/", "");
            resourceId = resourceId.replaceAll("urn:uuid:", "");
        }

        //uniqueID (OID) or entryUUID?
        boolean isUniqueID = OIDFactory.getInstance().isValidOID(resourceId);
        // An id that passes the OID check is queried as a unique id even if it also passes the
        // UUID check, because that branch is tested first.
        boolean isUUID = MetadataUtil.isValidUUID(resourceId);

        if(!isUniqueID && !isUUID)
        {
            // Refused before any configuration or registry access.
            throw new Exception("Cannot get Binary, resourceID has a unknown format (" + resourceId + ")!");
        }

        //create local objects
        FHIRResponderServiceCfg cfg = (FHIRResponderServiceCfg) SusiUtil.getServiceCfg(httpRequest);
        STLSoap log = SusiUtil.getSTL("retrieveDocument", httpRequest);

        // The registry lookup goes to the configured query endpoint.
        SoapEndpoint soapEndpoint = new XdsB12Endpoint(cfg.getXdsQueryEndpoint(), null);

        //query the registry for the document
        XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, log);
        // The audit parameters name MHDResponder and carry the requested id.
        XdsAuditParameter audit = new XdsAuditParameter("MHDResponder", null, null, resourceId);
        List<DocumentItem> documentItems = null;
        if(isUniqueID)
        {
            documentItems = consumer.getDocuments(audit, null, new String[]{resourceId}, null);
        }
        else
        if(isUUID)
        {
            // The urn:uuid: prefix removed above is added back, because entry UUIDs are queried in
            // that form.
            documentItems = consumer.getDocuments(audit, new String[]{"urn:uuid:" + resourceId}, null, null);
        }

        if(documentItems != null && documentItems.size() != 0)
        {
            // Only the first match is used. Its own unique id and repository id replace the
            // requested id, so a UUID request is retrieved by unique id. Home is passed as null,
            // so this path never goes through XCA.
            Binary binary = retrieveDocument(documentItems.get(0).getUniqueID(),
                    documentItems.get(0).getRepositoryUniqueID(),
                    null,
                    httpRequest, httpResponse);

            ///////////////////////////////////////////////////////////////////////
            //debug logging
            FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU2);
            IParser jsonParser = ctx.newJsonParser();
            jsonParser.setPrettyPrint(true);
            // The Binary is written to the debug file as JSON only when retrieval succeeds.
            if(fout != null)
            {
                fout.write(jsonParser.encodeResourceToString(binary).getBytes());
                fout.close();
            }
            ///////////////////////////////////////////////////////////////////////

            return binary;
        }
        else
        {
            //not found
            throw new Exception("Binary " + resourceId + " not found!");
        }
        }
        finally
        {
            // Closes the debug file on every exit, including the not-found and format errors.
            if(fout != null)
            {
                fout.close();
            }
        }
    }

    /**
     * Because the StingDt comes with some extra overhead,
     * it is easier to create a helper method to perform the
     * null check and return the string value.
     */
    private String getParameterValue(StringDt value)
    {
        if(value != null)
        {
            return value.getValue();
        }
        return null;
    }

    /**
     * Retrieve the document from the repository (or via XCA when a
     * home community id is given) and wrap it in a Binary.
     */
    private Binary retrieveDocument(String documentUniqueId,
                                    String repositoryUid,
                                    String homeCommunityId,
                                    HttpServletRequest httpRequest,
                                    HttpServletResponse httpResponse)
            throws Exception
    {
        //create local objects
        FHIRResponderServiceCfg cfg = (FHIRResponderServiceCfg) SusiUtil.getServiceCfg(httpRequest);
        // This log entry is named readBinary and records the decoded query string when one is
        // present.
        STLSoap log = SusiUtil.getSTL("readBinary", httpRequest);
        if(httpRequest.getQueryString() != null)
        {
            log.addContent(
                    STLLevel.DEBUG,
                    new STLContentString(
                            URLDecoder.decode(httpRequest.getQueryString(), "UTF-8"), "FHIR Query"));
        }

        DocumentResponse response = null;
        // The DocumentItem carries the target ids that the query classes use to form the retrieve
        // request.
        DocumentItem documentItem = new DocumentItem(null);
        documentItem.setUniqueID(documentUniqueId);
        documentItem.setRepositoryUniqueID(repositoryUid);

        //check home community id parameter
        if(homeCommunityId != null && homeCommunityId.length() != 0)
        {
            //special case which requires XCA support in this endpoint
            documentItem.setHomeCommunityID(homeCommunityId);
            // XCA requests go to the same configured query endpoint, with the home community id
            // added.
            SoapEndpoint soapEndpoint = new XcaEndpoint(cfg.getXdsQueryEndpoint(), null, homeCommunityId);
            XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, log);
            response = consumer.retrieveDocument(documentItem);
        }
        else
        {
            WSE retrieveEndpoint = null;

            try
            {
                // Maps the repository unique id to its configured retrieve endpoint. A failure is
                // only logged at NOTICE level and leads to the fallback below.
                retrieveEndpoint = cfg.getXdsRetrieveEndpoint(repositoryUid);
            }
            catch(Exception e)
            {
                //repository UID could not be resolved
                log.addContent(STLLevel.NOTICE,
                        new STLContentString(e.getMessage(), "Repository UID resolve failed!"));
            }

            SoapEndpoint soapEndpoint = null;

            // An unresolved or null retrieve endpoint falls back to the repository endpoint from
            // the configuration.
            if(retrieveEndpoint == null)
            {
                //something has gone wrong, rather than fail, use the repository endpoint
                soapEndpoint = new XdsB12Endpoint(cfg.getXdsRepositoryEndpoint(), null);
            }
            else
            {
                soapEndpoint = new XdsB12Endpoint(retrieveEndpoint, null);
            }

            XdsQualifiedQuery consumer = new XdsQualifiedQuery(soapEndpoint, log);
            response = consumer.retrieveDocument(documentItem);
        }

        //create binary
        Binary bin = new Binary();
        // The whole document stream is read into memory before the Binary is returned.
        bin.setContent(getBytes(response.getDocumentStream()));
        bin.setContentType(response.getMimeType());

        return bin;
    }

    /**
     * Get a byte[] from a InputStream
     */
    private byte[] getBytes(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 64 KiB chunks until read returns -1; the input stream itself is not closed
        // here.
        byte[] buffer = new byte[65536];
        int bytes = 0;

        while((bytes = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, bytes);
        }

        out.close();

        return out.toByteArray();
    }

    /**
     * Define which type the provider implements
     */
    public Class<? extends IBaseResource> getResourceType()
    {
        // Binds the read and $retrieve operations of this provider to the Binary resource type.
        return Binary.class;
    }
}
