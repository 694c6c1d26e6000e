package com.lanbelor.susi.security.saml;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.translog.log.msg.STL;

/**
 * Stands in for the service framework's SAML assertion wrapper: an assertion element, handed on
 * base64 encoded (the form SusiUtil.getAssertion reads from an "IHE-SAML" Authorization header).
 */
public class WrappedSAMLAssertion
{
   private final Element elemAssertion;
   private final STL objStl;

   public WrappedSAMLAssertion( Element elemAssertion, STL objStl ) throws SException
   {
      this.elemAssertion = elemAssertion;
      this.objStl = objStl;
   }

   /**
    * @return the assertion's XML, UTF-8, base64 encoded
    */
   public String assertionB64() throws SException
   {
      try
      {
         StringWriter objWriter = new StringWriter();
         javax.xml.transform.Transformer objTransformer = TransformerFactory.newInstance().newTransformer();
         objTransformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );
         objTransformer.transform( new DOMSource( elemAssertion ), new StreamResult( objWriter ) );
         return Base64.getEncoder().encodeToString( objWriter.toString().getBytes( StandardCharsets.UTF_8 ) );
      }
      catch ( javax.xml.transform.TransformerException e )
      {
         objStl.error( "Unable to serialize the SAML assertion", e );
         throw new SException( SExceptionInfo.SAMLAssertionRejected, "Unable to serialize the SAML assertion", e );
      }
   }
}
