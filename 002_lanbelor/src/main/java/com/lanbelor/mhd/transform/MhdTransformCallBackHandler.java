/*
 * Serves a document fetched over MHD, rendered as HTML when it is a clinical or workflow document.
 * execute reads the mhdRetrieveUrl request parameter, strips any _format parameter, checks that
 * the URL lies under one of two configured public base URLs, and downloads it with an HTTP GET.
 * The bytes are then scanned for "ClinicalDocument" and "XDW.WorkflowDocument". A match sends them
 * through transform, which applies an XSLT stylesheet chosen from the CdaTransform settings.
 * Otherwise the raw bytes are written to the response unchanged.
 */
package com.lanbelor.mhd.transform;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSoap;
import com.lanbelor.generalpurpose.utils.bytes.Bytes;
import com.lanbelor.mhd.config.FHIRRecipientServiceCfg;
import com.lanbelor.mhd.config.FHIRResponderServiceCfg;
import com.lanbelor.susi.core.SusiCfg;
import com.lanbelor.susi.core.resource.endpoint.WSEImpl;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.lanbelor.susi.http.SusiHttpClient;
import com.lanbelor.susi.http.SusiHttpTransactionInstance;
import com.lanbelor.transform.Transform;
import com.lanbelor.xml.creation.XmlCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;

public class MhdTransformCallBackHandler extends SusiHandlerExecutionCallBack<SusiHttpTransactionInstance>
{
  public MhdTransformCallBackHandler()
  {
  }
  
  @Override
  public HandlerTerminationCondition execute(SusiHttpTransactionInstance trans) throws SException
  {
    try
    {
      // The raw query string is logged before any check, so rejected requests can still be traced.
      trans.stl().debug(trans.data().httpRq().getQueryString());
      
      String retrieveUrl = trans.data().httpRq().getParameter("mhdRetrieveUrl");
      // Null, empty and whitespace-only values are all rejected with a parameter error.
      if(retrieveUrl == null || retrieveUrl.trim().length() == 0)
      {
        throw new SException(SExceptionInfoSoap.URLParameterIsNull, "mhdRetrieveUrl", handler().buildCfgHierarchyInfo());
      }
      
      // These settings also supply the configuration root used below for the URL check and for
      // locating the style folder.
      CdaTransform cdaTransCfg = trans.service().filter().singleChildObject(CdaTransform.class, true);
      
      WSE purgedRetUrl = purgeFormatFromMHDUrl(retrieveUrl);
      trans.stl().info("purged mhdRetrieveUrl: "+purgedRetUrl.url());
      
      // perform requests
      byte[] docBytes = null;
      try
      {
        // The download only proceeds for URLs under the configured public retrieve or responder
        // base URL.
        if(!isRetrieveUrlOfThisService(purgedRetUrl.url(), cdaTransCfg.getCS()))
        {
          throw new Exception("The URL is not below the responder's public retrieve or responder base URL.");
        }
        SusiHttpClient httpClient = new SusiHttpClient(purgedRetUrl, trans.stl(), "MhdRetrieveDocument", null, true);
        docBytes = httpClient.httpRq(SusiHttpClient.HttpMethod.GET);
        if(docBytes == null)
        {
          throw new Exception("MHD-retrieve wasn't successful. Document is NULL.");
        }
      }
      catch(Exception e)
      {
        trans.stl().error(e.getMessage(), e);
        // A failed check, an HTTP error and a null body all end up as an IOException, which the
        // outer Throwable handler then wraps in an SException.
        throw new IOException("Error occurred when try to retrieve document via MHD from URL '"+retrieveUrl+"': " + e.getMessage());
      }
      
      // Both markers are searched anywhere in the raw bytes, and a result of 0 or more means
      // found. A document containing both sets both flags, and transform then uses the XDW
      // stylesheet.
      boolean isXDW = Bytes.indexOfKPM(docBytes, "XDW.WorkflowDocument".getBytes(), 0) >= 0;
      boolean isCDA = Bytes.indexOfKPM(docBytes, "ClinicalDocument".getBytes(), 0) >= 0;
      
      trans.stl().debug("isXDW: "+isXDW+", isCDA: "+isCDA);
      
      if(isCDA || isXDW)
      {
        trans.stl().debug(" --> Transform CDA / XDW to HTML.");
        this.transform(docBytes, trans, isXDW, cdaTransCfg);
      }
      else
      {
        trans.stl().debug("No clinical document or workflow document --> write documentBytes to output stream.");
        trans.data().httpRsp().getOutputStream().write(docBytes);
      }
    }
    catch(SException t)
    {
      trans.stl().error(t.getMessage(), t);
      throw t;
    }
    catch(Throwable t)
    {
      // Any failure that is not an SException, including the IOExceptions above, is reported as an
      // SException whose location is the request URL followed by "/MhdTransformCallBackHandler".
      throw new SException(SExceptionInfoSoap.UnableToWriteToServletOutPutStream, t.getMessage(),trans.data().httpRqContent().getRequestURL() + "/" + getName(),t);
    }
    return HandlerTerminationCondition.CONTINUE;
  }
  
  // removes the _format query parameter from the decoded retrieve URL
  private static WSE purgeFormatFromMHDUrl(String url)
  {
    // The replacements run in this order so that a leading _format followed by more parameters
    // keeps its "?". For example, "/Binary/1?_format=json&x=1" becomes "/Binary/1?x=1", whereas
    // applying the plain "?_format=json" rule first would leave "?&x=1". A trailing "&_format=xml"
    // is dropped, and a lone "?_format=xml" leaves a bare "?".
    String purgedUrl = url.replaceAll("\\?_format=json&", "\\?");
    purgedUrl = purgedUrl.replaceAll("\\?_format=xml&", "\\?");
    purgedUrl = purgedUrl.replaceAll("\\?_format=json", "\\?");
    purgedUrl = purgedUrl.replaceAll("\\?_format=xml", "\\?");
    purgedUrl = purgedUrl.replaceAll("&_format=json", "");
    purgedUrl = purgedUrl.replaceAll("&_format=xml", "");

    return new WSEImpl(purgedUrl);
  }
  
  // true if the URL lies below the configured public retrieve base URL or public responder base URL
  private static boolean isRetrieveUrlOfThisService(String url, CI cfgRoot) throws CodeSystemException
  {
    // The retrieve base is read from the responder service configuration and the responder base
    // from the recipient service configuration.
    String retrieveBaseUrl = cfgRoot.filter().singleChildObject(FHIRResponderServiceCfg.class, true).getPublicRetrieveBaseUrl().url();
    String responderBaseUrl = cfgRoot.filter().singleChildObject(FHIRRecipientServiceCfg.class, true).getPublicResponderBaseUrl().url();
    return url.startsWith(retrieveBaseUrl.replaceAll("/+$", "") + "/") || url.startsWith(responderBaseUrl.replaceAll("/+$", "") + "/");
  }
  
  private void transform(byte[] docBytes, SusiHttpTransactionInstance trans, boolean isXDW, CdaTransform cdaTransformCfg) throws IOException
  {
    // transform CDA or XDW to HTML
    Document xmlDocument = null;
    
    try
    {      
      // A parse failure is logged and reported with its own message, separately from the
      // stylesheet failures handled below.
      xmlDocument = XmlCreator.createDocument(docBytes);
    }
    catch(Exception e)
    {
      trans.stl().error(e.getMessage(), e);
      throw new IOException("Error occurred when try to transform byte array to XML: " + e.getMessage());
    }

    try
    {
      String strBaseStyleURL        = cdaTransformCfg.getBaseStyleUrl().url();
      String strDateFormat          = cdaTransformCfg.getDateFormat();
      String strTimeFormat          = cdaTransformCfg.getTimeFormat();
      String strTranslationLanguage = cdaTransformCfg.getLanguage();
      String strEncoding            = cdaTransformCfg.getEncoding();
      String strStylesheet          = isXDW ? cdaTransformCfg.getXdwStylesheet() : cdaTransformCfg.getStylesheet();
      
      trans.stl().debug("TransformSettings: \nBaseStyleURL: " + strBaseStyleURL + "\n" + 
        "Stylesheet: " + strStylesheet + "\n" + 
        "DateFormat: " + strDateFormat + "\n" + 
        "TimeFormat: " + strTimeFormat + "\n" + 
        "Language: " + strTranslationLanguage + "\n" + 
        "Encoding: " + strEncoding);
      
      SusiCfg susi = (SusiCfg)cdaTransformCfg.getCS();

      // Stylesheets are loaded from the cda/styles folder, resolved through the core configuration
      // of the Susi root.
      File cfgPath = susi.cfgFileCore("cda/styles");
      trans.stl().debug("Transfom: Given config Path=" + cfgPath.getAbsolutePath());

      // instance transformation
      Transform transformer = new Transform(cfgPath);
      InputStream stylesheetStream = transformer.getStylesheet(strStylesheet);
      ByteArrayOutputStream htmlOutStream = transformer.transformXmlToHtml(xmlDocument, strBaseStyleURL, stylesheetStream,
        strEncoding, strDateFormat, strTimeFormat, strTranslationLanguage, null);

      trans.stl().debug("Write html bytes to output stream.");
      // Content type and encoding are set before the body is written, because header changes have
      // no effect once the response has been committed.
      trans.data().httpRsp().setContentType("text/html");
      trans.data().httpRsp().setCharacterEncoding(strEncoding);
      trans.data().httpRsp().getOutputStream().write(htmlOutStream.toByteArray());
      htmlOutStream.close();
    }
    catch(Exception e)
    {
      trans.stl().error(e.getMessage(), e);
      throw new IOException("Error occurred when try to transform xml to html: " + e.getMessage());
    }
  }
  
  /**
   * Used as the last path segment of the error location built in execute.
   */
  public String getName()
  {
    return "MhdTransformCallBackHandler";
  }
}
