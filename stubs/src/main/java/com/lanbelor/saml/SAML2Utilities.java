// Stand-in for the maker's SAML 2 helpers (com.lanbelor.saml.SAML2Utilities), not served by any
// registry; built on OpenSAML 3.
package com.lanbelor.saml;

import java.util.List;

import org.apache.log4j.Logger;
import org.opensaml.core.config.InitializationException;
import org.opensaml.core.config.InitializationService;
import org.opensaml.core.xml.XMLObject;
import org.opensaml.core.xml.config.XMLObjectProviderRegistrySupport;
import org.opensaml.core.xml.io.Unmarshaller;
import org.opensaml.core.xml.io.UnmarshallingException;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.Attribute;
import org.opensaml.saml.saml2.core.AttributeStatement;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.lanbelor.saml.assertion.builders.GeneralSAMLException;

/**
 * Reads SAML 2 assertions (IHE XUA) with OpenSAML: the XSPA attributes of the user, the user's
 * organisation and role, and the audit user name.
 */
public final class SAML2Utilities
{
   private static final Logger logger = Logger.getLogger( SAML2Utilities.class );

   /** XSPA attribute of the user's name. */
   public static final String XSPA_SUBJECT = "urn:oasis:names:tc:xspa:1.0:subject:subject-id";

   /** XSPA attribute of the user's organisation name. */
   public static final String XSPA_ORGANIZATION = "urn:oasis:names:tc:xspa:1.0:subject:organization";

   /** XSPA attribute of the user's organisation id. */
   public static final String XSPA_ORGANIZATION_ID = "urn:oasis:names:tc:xspa:1.0:subject:organization-id";

   /** XACML attribute of the user's role (a coded value). */
   public static final String XACML_ROLE = "urn:oasis:names:tc:xacml:2.0:subject:role";

   private static boolean bolInitialized = false;

   private SAML2Utilities()
   {
   }

   /**
    * Initialises OpenSAML once.
    */
   private static synchronized void init() throws GeneralSAMLException
   {
      if ( !bolInitialized )
      {
         try
         {
            InitializationService.initialize();
         }
         catch ( InitializationException e )
         {
            throw new GeneralSAMLException( "OpenSAML can't be initialised", e );
         }
         bolInitialized = true;
      }
   }

   /**
    * @param elemXml a SAML element, for example an Assertion
    * @return the OpenSAML object of the element (an Assertion for an Assertion element)
    * @throws GeneralSAMLException if the element is no known SAML element or can't be read
    */
   public static Object fromElement( Element elemXml ) throws GeneralSAMLException
   {
      init();
      Unmarshaller objUnmarshaller = XMLObjectProviderRegistrySupport.getUnmarshallerFactory().getUnmarshaller( elemXml );
      if ( objUnmarshaller == null )
      {
         throw new GeneralSAMLException( "No SAML element: {" + elemXml.getNamespaceURI() + "}" + elemXml.getLocalName() );
      }
      try
      {
         return objUnmarshaller.unmarshall( elemXml );
      }
      catch ( UnmarshallingException e )
      {
         throw new GeneralSAMLException( "Unreadable SAML element: " + e.getMessage(), e );
      }
   }

   /**
    * @return the user's name, the XSPA subject-id attribute
    * @throws GeneralSAMLException if the assertion has none
    */
   public static String getXSPASubject( Assertion objAssertion ) throws GeneralSAMLException
   {
      return getAttribute( objAssertion, XSPA_SUBJECT );
   }

   /**
    * @return the audit user name "&lt;user@issuer&gt;" (IHE XUA), the user being the subject's
    * NameID
    * @throws GeneralSAMLException if the assertion has no subject NameID
    */
   public static String getUserNameForAudit( Assertion objAssertion ) throws GeneralSAMLException
   {
      if ( objAssertion.getSubject() == null || objAssertion.getSubject().getNameID() == null )
      {
         throw new GeneralSAMLException( "SAML assertion without subject NameID" );
      }
      String strUser = objAssertion.getSubject().getNameID().getValue();
      String strIssuer = objAssertion.getIssuer() != null ? objAssertion.getIssuer().getValue() : null;
      return "<" + strUser + "@" + strIssuer + ">";
   }

   /**
    * @return the XSPA organization-id attribute
    * @throws GeneralSAMLException if the assertion has none
    */
   public static String getOrganizationID( Assertion objAssertion ) throws GeneralSAMLException
   {
      return getAttribute( objAssertion, XSPA_ORGANIZATION_ID );
   }

   /**
    * @return the XSPA organization attribute
    * @throws GeneralSAMLException if the assertion has none
    */
   public static String getOrganization( Assertion objAssertion ) throws GeneralSAMLException
   {
      return getAttribute( objAssertion, XSPA_ORGANIZATION );
   }

   /**
    * @return the code of the XACML role attribute (a coded value, for example &lt;Role
    * code="..."/&gt;), or its text
    * @throws GeneralSAMLException if the assertion has none
    */
   public static String getRole( Assertion objAssertion ) throws GeneralSAMLException
   {
      return getAttribute( objAssertion, XACML_ROLE );
   }

   /**
    * @return the first value of the named attribute: the "code" of a coded value, else its text
    */
   private static String getAttribute( Assertion objAssertion, String strName ) throws GeneralSAMLException
   {
      for ( AttributeStatement objStatement : objAssertion.getAttributeStatements() )
      {
         for ( Attribute objAttribute : objStatement.getAttributes() )
         {
            List<XMLObject> listValues = objAttribute.getAttributeValues();
            if ( strName.equals( objAttribute.getName() ) && !listValues.isEmpty() && listValues.get( 0 ).getDOM() != null )
            {
               Element elemValue = listValues.get( 0 ).getDOM();
               for ( Node objChild = elemValue.getFirstChild(); objChild != null; objChild = objChild.getNextSibling() )
               {
                  if ( objChild instanceof Element && ((Element)objChild).hasAttribute( "code" ) )
                  {
                     return ((Element)objChild).getAttribute( "code" );
                  }
               }
               return elemValue.getTextContent().trim();
            }
         }
      }
      logger.debug( "SAML assertion without attribute " + strName );
      throw new GeneralSAMLException( "SAML assertion without attribute " + strName );
   }
}
