package com.lanbelor.cda.utilities;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.Translation;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.cda.base.data.ValueInterval;
import com.lanbelor.cda.bppc.data.BPPCPolicy;
import com.lanbelor.codesystem.define.CodeSystemDef;
import com.lanbelor.constant.EnumFHIRCompositionStatus;
import com.lanbelor.constant.EnumFHIRDiagnosticReportStatus;
import com.lanbelor.constant.EnumFHIRObservationStatus;
import com.lanbelor.constant.EnumStatusCode;
import com.lanbelor.generalpurpose.utils.id.IDGeneratorRandomUUID;
import com.lanbelor.valueset.model.access.SchemeSetAccess;
import com.lanbelor.valueset.model.interfaces.Code;
import com.lanbelor.valueset.model.interfaces.SchemeSet;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;
import com.lanbelor.valueset.model.interfaces.SchemeSetSystem;
import com.lanbelor.xds.util.OIDFactory;
import com.lanbelor.xml.inspection.XmlInspector;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helper function of CDA implementation for a common use.
 */
public class CdaUtilities {
   
   private static final Logger sysLog =  LogManager.getLogger("CdaUtilities");
   
   /**
    * The pattern is anchored and lowercase-only, in 8-4-4-4-12 hex groups. A "urn:uuid:" prefix or
    * uppercase hex does not match.
    */
   private static final Pattern uuidPattern = Pattern.compile("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$");

   /**
    * Copies each element of an {@link ArrayList} to a new {@link ArrayList}.
    * 
    * @param objNodeList The {@link ArrayList} which element will be copied to a new {@link ArrayList}
    * @return The new {@link ArrayList} with the copied elements
    * 
    * @throws Exception
    * 
    */
   public static ArrayList<Node> copyArrayList( ArrayList<Node> objNodeList ) throws Exception {

      // This is a shallow copy: both lists hold the same Node objects, so DOM changes are visible
      // through either list. The input list must not be null.
      ArrayList<Node> objCopiedNodeList = new ArrayList<Node>();

      for ( int j = 0; j < objNodeList.size(); j++ ) {
         objCopiedNodeList.add( objNodeList.get( j ) );
      }

      return objCopiedNodeList;
   }
   
   /**
    * Converts a java {@link ArrayList} to a {@link String} array.
    * 
    * @param objList The java arraylist
    * 
    * @return The {@link String} array
    */
   public static String[] list2Array( ArrayList<String> objList) throws Exception {
      String[] strArray = null;
      
      // Null or empty input gives null, not an empty array.
      if ( objList != null && objList.size() > 0) {
         strArray = new String[objList.size()];
         
         for ( int i = 0; i < objList.size(); i++ ) {
            strArray[i] = objList.get( i );
         }
      }
      
      return strArray;
   }
   
   /**
    * Generates new OID for entry id, document id or set id.
    *
    * @return The generated OID
    *
    */
   public static String generateOID() {
    
	   return OIDFactory.getInstance().newOID();
   }
   
   /**
    * Generates new UUID for entry id, document id or set id.
    *
    * @return The generated UUID
    *
    * @throws Exception
    */
   public static String generateUUID() throws Exception {
	   
	   return  ( new IDGeneratorRandomUUID() ).generate();
   }
   
   /**
    * Generates new UUID for entry id, document id or set id.
    *
    * @return The generated UUID
    *
    * @throws Exception
    */
   public static String generateUUID_URN() throws Exception {
	   
	   // The "urn:uuid:" prefix is passed to the generator, unlike generateUUID.
	   return  ( new IDGeneratorRandomUUID("urn:uuid:") ).generate();
   }
   
   /**
    * Appends two text {@link String}.
    * It is important to check if each string is not empty before appending it.
    *
    * @param strTextBlock The text at the begin
    * @param strTextToAppend The text that should be added
    * @param strDelimiter The delimiter between the texts
    *
    * @return The text
    */
   public static String appendText( String strTextBlock, String strTextToAppend, String strDelimiter ) {
	      
	      // The delimiter is added only when both texts are non-empty. For example ("a", "b", ",
	      // ") gives "a, b", and (null, null, ", ") gives "".
	      if ( strTextBlock == null || strTextBlock.equals( "" ) ) {
	    	  
	         return (strTextToAppend != null) ? strTextToAppend : "";
	      }
	      
	      if ( strTextToAppend == null || strTextToAppend.equals( "" ) ) {
	    	  
	         return strTextBlock;
	      }
	      
	      return strTextBlock + strDelimiter + strTextToAppend;
	   }
   
   
   /**
    * Get the HL7 code of the object using the given language
    *
    * @param objSchemeSetDefinition The enumeration defining the name of the target SchmeSet
    * @param strLanguage
    * @param strCode
    * @return The code for the given language
    */
   public static Code getCode(  SchemeSetDefinition objSchemeSetDefinition, String strLanguage, String strCode ) throws Exception {
      
      // An empty or null code, or a scheme set that cannot be found, gives null. The language
      // selects which language's code definitions are loaded.
      if ( strCode != null && !strCode.equals( "" ) ) {
      
         SchemeSetAccess objSchemeSetAccess = new SchemeSetAccess( new CodeSystemDef( objSchemeSetDefinition.getCSDefinition() ), strLanguage);
         
         SchemeSet objSchemeSet = ((SchemeSetSystem) objSchemeSetAccess.cs()).schemeSet( objSchemeSetDefinition );
         
         if ( objSchemeSet != null ) {
           return objSchemeSet.getCode( strCode );
         } else {
            return null;
         }
      }
      
      return null;
   }
   
   /**
    * Returns the text to an code of a value set.
    * 
    * @param objCSDef The CodeSystemDef with categories
    * @param objSchemeSet The SchemeSetDefinition of the concept
    * @param strLanguage The language of code definitions
    * @param strKey The code of the concept
    * 
    * @return The text of the concept. If no concept is defined, key will be returned.
    */
   @Deprecated
   public static String getDisplayFromValueSet( CodeSystemDef objCSDef, SchemeSetDefinition objSchemeSet, String strLanguage, String strKey ) throws Exception {
	   
	   // An empty key is returned as given. An unknown key is also returned unchanged instead of
	   // null.
	   if (strKey == null || strKey.equals("")) {
		   return strKey;
	   }

	   SchemeSetAccess objCSAccess = new SchemeSetAccess( objCSDef, strLanguage);
	   
	   Code objCode = ((SchemeSetSystem) objCSAccess.cs()).code( objSchemeSet, strKey );
	   
	   if ( objCode == null ) {
		   return strKey;
	   }
	   
	   return objCode.getDisplay();
   }
   
   /**
    * Create a new {@link Identifier} based on <code>XML</code> element.
    * 
    * @param elemIdentifier The <code>XML</code> tag {@link Element}
    * 
    * @return the new {@link Identifier}
    */
   public static Identifier createIdentifer( Element elemIdentifier ) throws Exception {
      
      String strRoot = XmlInspector.getAttributeValue( elemIdentifier , "root" );
      String strExtension = XmlInspector.getAttributeValue( elemIdentifier , "extension" );
      String strAssigningAuthorityName = XmlInspector.getAttributeValue( elemIdentifier , "assigningAuthorityName" );
      
      Identifier objId = new Identifier( strRoot, strExtension, strAssigningAuthorityName );
      
      // An identifier with no value gives null instead of an empty object.
      if ( objId.hasValue() ) {
    	  return objId;
      }
      
      return null;
   }
   
   /**
    * Creates a managed {@link Identifier}.
    * 
    * @param strRoot The root of the identifier
    * @param strExtension The extension of the identifier
    * 
    * @return The identifier
    * 
    * @throws Exception
    */
   public static Identifier createIdentifer( String strRoot, String strExtension ) throws Exception {
	    
	    Identifier objId = new Identifier( strRoot, strExtension );
	    
	    if ( objId.hasValue() ) {
	    	
	    	return objId;
	    }
	    
	    return null;
	 }
   
   /**
    * Create a new {@link ConceptDescriptor} based on <code>XML</code> element.
    * The <code>XML</code> element contains the attribute code, displayName and codeSystemName.
    * Optionally a second code can be contained as translation. 
    * 
    * @param elemConceptDescriptor The <code>XML</code> tag {@link Element}
    * 
    * @return the new {@link ConceptDescriptor}
    * 
    * @throws Exception
    */
   public static ConceptDescriptor createConceptDescriptor( Element elemConceptDescriptor ) throws Exception {
      
      ConceptDescriptor objConceptDescriptor = null;
      
      if ( elemConceptDescriptor != null ) {

         objConceptDescriptor = new ConceptDescriptor();
         objConceptDescriptor.setCode( XmlInspector.getAttributeValue( elemConceptDescriptor, "code" ) );
         objConceptDescriptor.setDisplay( XmlInspector.getAttributeValue( elemConceptDescriptor , "displayName" ) );
         objConceptDescriptor.setCodeSystem( XmlInspector.getAttributeValue( elemConceptDescriptor , "codeSystem" ) );
         objConceptDescriptor.setCodeSystemName( XmlInspector.getAttributeValue( elemConceptDescriptor , "codeSystemName" ) );

         Element elemTranslation = XmlInspector.getSpecificElementByName( elemConceptDescriptor, "translation", "urn:hl7-org:v3");
         
         if ( elemTranslation != null) {
            
            Translation objTranslation = new Translation( XmlInspector.getAttributeValue( elemTranslation, "code" ), 
                                                          XmlInspector.getAttributeValue( elemTranslation, "displayName" ), 
                                                          XmlInspector.getAttributeValue( elemTranslation, "codeSystemName" ), 
                                                          XmlInspector.getAttributeValue( elemTranslation, "codeSystem" ) );
            
            objConceptDescriptor.setTranslation( objTranslation );
         }
      }
      
      return objConceptDescriptor;
   }
   
   /**
    * Creates a {@link ConceptDescriptor} with input code and SchemeSetDefinition.
    * 
    * @param objSchemeSetDefinition The name of the SchmeSet
    * @param strLanguage The language code
    * @param strCode The given ID of the code in the SchmeSet
    * 
    * @return The new {@link ConceptDescriptor}
    * 
    * @throws Exception
    */
   public static ConceptDescriptor createConceptDescriptor( SchemeSetDefinition objSchemeSetDefinition, String strLanguage, String strCode ) throws Exception {
      
      // The code is kept even when the lookup finds nothing. The system fields then stay unset.
      ConceptDescriptor objConceptDescriptor = new ConceptDescriptor( strCode );
      
      Code objCode = getCode( objSchemeSetDefinition, strLanguage, strCode );
      
      if ( objCode != null) {
    	 
        // A missing display becomes "" instead of null.
        objConceptDescriptor.setDisplay( (objCode.getDisplay() != null) ? objCode.getDisplay() : "" );
        objConceptDescriptor.setCodeSystem( objCode.codeSystem().code() );
        objConceptDescriptor.setCodeSystemName( objCode.codeSystem().name() );
        objConceptDescriptor.setCodeSystemVersion( objCode.codeSystem().version() );
        objConceptDescriptor.setFHIRSystem( objCode.codeSystem().getAttrVal( "fhirSystem" ) );
      }
      
      return objConceptDescriptor;
   }
   
   /**
    * Create a new {@link ConceptDescriptor} with input codes and names.
    * The codeSystemName have to be definied as <code>HL7CodeSystem</code>.
    * 
    * @param strCode The CDA code
    * @param strDisplay A description of the code
    * @param strLanguageCode The language code of CDA document
    * @param strHL7CodeSystemName The HL7 code system name of the code
    * 
    * @return the new {@link ConceptDescriptor} or <code>null</code>
    * 
    * @throws Exception
    */
   public static ConceptDescriptor createConceptDescriptor( String strCode, String strDisplay, String strLanguageCode, String strHL7CodeSystemName ) throws Exception {

      // Null is returned only when both code and display are empty. A display alone still yields a
      // descriptor, with its code left empty.
      if ( ( strCode != null  && !strCode.equals( "" ) )
        || ( strDisplay != null  && !strDisplay.equals( "" ) ) ) {
         
         //if no display is given, code is used for display
         strDisplay = ( strDisplay != null  && !strDisplay.equals( "" ) )? strDisplay : strCode;
         
         ConceptDescriptor objConceptDescriptor = new ConceptDescriptor( strCode, strDisplay );
         // The given name is kept when the lookup fails. On success it is overwritten with the
         // name from the scheme set.
         objConceptDescriptor.setCodeSystemName( strHL7CodeSystemName );
         
         if ( strHL7CodeSystemName != null  && !strHL7CodeSystemName.equals( "" ) ) {
           
            // The code system name is looked up as a code inside the HL7CodeSystem scheme set, not
            // as a code of its own system.
            Code objCode = CdaUtilities.getCode( SchemeSetDefinition.HL7CodeSystem, strLanguageCode, strHL7CodeSystemName );

            if ( objCode != null ) {

               objConceptDescriptor.setCodeSystem( objCode.codeSystem().code() );
               objConceptDescriptor.setCodeSystemName( objCode.codeSystem().name() );
               objConceptDescriptor.setCodeSystemVersion( objCode.codeSystem().version() );
               objConceptDescriptor.setFHIRSystem( objCode.codeSystem().getAttrVal( "fhirSystem" ) );
            }
         }
         
         return objConceptDescriptor;
      }
      
      return null;
   }
   
   /**
    * Returns if the code is embedded in a array of codes.
    * 
    * @param objCodeArray An array of codes
    * @param objCode The code to search
    * 
    * @return <code>true</code>: Found it, <code>false</code>: Not found.
    */
   public static boolean containsSpecificConceptDescriptor( ConceptDescriptor[] objCodeArray, ConceptDescriptor objCode ) {
      
      if (objCodeArray != null) {
       
         for ( ConceptDescriptor objEmbeddedCode : objCodeArray) {
            
            // Matching uses compareTo equal to 0, not equals. A null array gives false.
            if (objEmbeddedCode.compareTo( objCode ) == 0) {
               return true;
            }
         }
      }
      
      return false;
   }
   
   /**
    * Creates a {@link ValueInterval}.
    * If high- and low-value is empty, no ValueInterval is returned.
    * 
    * @param strLowValue The low-value
    * @param strHighValue The high-value
    * @param objUnit The unit of the interval
    * @param strDataType The dataType of the interval
    * 
    * @return The ValueInterval or <code>null</code>
    * 
    * @throws Exception
    */
   public static ValueInterval createValueInterval( String strLowValue, String strHighValue, ConceptDescriptor objUnit, String strDataType ) throws Exception {
      
      ValueInterval objValueInterval = null;
      Value objLowValue = null;
      
      if ( strLowValue != null && !strLowValue.equals( "" ) ) {
    	  
    	  objLowValue = new Value();
    	  objLowValue.setDataType(strDataType);
    	  // Each bound is stored as a ConceptDescriptor with the raw string as both code and
    	  // display. Both bounds share the same unit object.
    	  objLowValue.setValue( new ConceptDescriptor(strLowValue, strLowValue) );
    	  objLowValue.setUnit( objUnit );
      }
      
      Value objHighValue = null;
      
      if ( strHighValue != null && !strHighValue.equals( "" ) ) {
       
    	 objHighValue = new Value();
  	     objHighValue.setDataType(strDataType);
  	     objHighValue.setValue( new ConceptDescriptor(strHighValue, strHighValue) );
  	     objHighValue.setUnit( objUnit );
      }
      
      // An interval is created when at least one bound is present, so it may be open on one side.
      // With both bounds empty the result is null.
      if ( objLowValue != null || objHighValue != null ) {
    	  
         objValueInterval = new ValueInterval( objLowValue, objHighValue );
      }
      
      return objValueInterval;
   }
   
   /**
    * Retrieve the default policy code and code system name to objBPPCPolicy object when they are not set.
    * 
    * @param objBPPCPolicy The policy where code and codeSystemName has to be set
    * @param strDefaultCodeSystem The default codeSystem to set
    * @param strDefaultCodeSystemName The default codeSystemName to set
    */
   public static void setPolicyCodeSystem( BPPCPolicy objBPPCPolicy, String strDefaultCodeSystem, String strDefaultCodeSystemName ) {
      
      // Both fields are overwritten together when either is missing, so a policy never mixes its
      // own code system with a default name.
      if ( objBPPCPolicy.getCodeSystem() == null || objBPPCPolicy.getCodeSystem().equals( "" ) 
        || objBPPCPolicy.getCodeSystemName() == null || objBPPCPolicy.getCodeSystemName().equals( "" ) ) {
        
         objBPPCPolicy.setCodeSystem( strDefaultCodeSystem );
         objBPPCPolicy.setCodeSystemName( strDefaultCodeSystemName );
      }
   }
   
   /**
    * Converts the HL7 orderStatusCode to the CDA (like used in statusCode) statusCode.
    * 
    * @param strHL7OrderStatusCode The HL7 statusCode
    * @param enumDefaultStatusCode The used default statusCde for the HL7 statusCode in CDA document
    * 
    * @return The CDA statusCode
    * 
    * @throws Exception
    */
   public static EnumStatusCode getStatusCode( String strHL7OrderStatusCode, EnumStatusCode enumDefaultStatusCode ) throws Exception {
      
      EnumStatusCode enumStatusCode = null;
      
      sysLog.debug( "getStatusCode: Try to convert HL7 order statusCode '" + strHL7OrderStatusCode + "' to CDA statusCode." );
      
      // An empty code and an unmapped code both return the caller's default. Only the unmapped
      // case is logged as an error.
      if ( strHL7OrderStatusCode == null || strHL7OrderStatusCode.equals( "" ) ) {
          
         sysLog.warn( "getStatusCode: No HL7 statusCode is given. Set default CDA statusCode '" + enumDefaultStatusCode + "'." );
         
         return enumDefaultStatusCode;
       
      } else if ( strHL7OrderStatusCode.equals( "CA" ) || strHL7OrderStatusCode.equals( "X" ) || strHL7OrderStatusCode.equals( "D" ) ) {

         enumStatusCode = EnumStatusCode.Aborted;

      } else if ( strHL7OrderStatusCode.equals( "RP" ) ) {
         
         enumStatusCode = EnumStatusCode.Obsolete;
        
      } else if ( strHL7OrderStatusCode.equals( "CM" ) || strHL7OrderStatusCode.equals( "F" ) || strHL7OrderStatusCode.equals( "C" ) ) {

         enumStatusCode = EnumStatusCode.Completed;
      
      } else {
         
         sysLog.error( "getStatusCode: HL7 order statusCode '" + strHL7OrderStatusCode + "' is not defined for CDA statusCode."  );
         
         return enumDefaultStatusCode;
      }
      
      return enumStatusCode;
   }
   
   /**
    * Converts the status of an observation to FHIR code.
    * 
    * @param strObservationStatus The status code of the observation
    * @param strLanguage The language
    * 
    * @return The converted status code
    * 
    * @throws Exception
    */
   public static String getFHIRObservationStatusCode( String strObservationStatus, String strLanguage ) throws Exception {
      
      sysLog.debug( "getFHIRObservationStatusCode: Try to map the following observation status=" + strObservationStatus );
      
      Code objObservationStatusCode = CdaUtilities.getCode( SchemeSetDefinition.ObservationStatus, strLanguage, strObservationStatus );
      
      sysLog.debug( "getFHIRObservationStatusCode: Found observation status=" + objObservationStatusCode );
      
      if ( objObservationStatusCode == null ) {
         return null;
      }
      
      // The code itself is tried as a FHIR status first. The "fhirObservationStatus" attribute is
      // used only when the code is not already a status value.
      EnumFHIRObservationStatus objFHIRObservationStatus = EnumFHIRObservationStatus.getStatusCode( objObservationStatusCode.getCode() );
      
      if ( objFHIRObservationStatus == null ) {
    	  
    	 String strMappingValue = objObservationStatusCode.getAttrVal( "fhirObservationStatus" );
   		 
   		 sysLog.debug( "getFHIRObservationStatusCode: FHIR Mappingvalue for the observation status='" + strObservationStatus + "'=" + strMappingValue );
   		 
         // The result is null if neither the code nor its mapping attribute names a known status.
         objFHIRObservationStatus = EnumFHIRObservationStatus.getStatusCode( strMappingValue );
      }
      
      if ( objFHIRObservationStatus != null ) {
    	  
    	 return objFHIRObservationStatus.toString();
      }
      
      return null;
   }
   
   /**
    * Converts an observation status to CDA code.
    * 
    * @param strObservationStatus The status code of the observation
    * @param strLanguage The language
    * 
    * @return The converted status code
    * 
    * @throws Exception
    */
   public static String getCDAObservationStatusCode( String strObservationStatus, String strLanguage ) throws Exception {
      
      sysLog.debug( "getCDAObservationStatusCode: Try to map the following observation status=" + strObservationStatus );
      
      Code objObservationStatusCode = CdaUtilities.getCode( SchemeSetDefinition.ObservationStatus, strLanguage, strObservationStatus );
      
      sysLog.debug( "getCDAObservationStatusCode: Found observation status=" + objObservationStatusCode );
      
      if ( objObservationStatusCode == null ) {
         return null;
      }
      
      // Same two-step lookup as the FHIR variant, falling back to the "cdaObservationStatus"
      // attribute.
      EnumStatusCode objCDAObservationStatus = EnumStatusCode.getStatusCode( objObservationStatusCode.getCode() );
      
      if ( objCDAObservationStatus == null ) {
    	  
    	 String strMappingValue = objObservationStatusCode.getAttrVal( "cdaObservationStatus" );
   		 
   		 sysLog.debug( "getCDAObservationStatusCode: CDA Mappingvalue for the observation status='" + strObservationStatus + "'=" + strMappingValue );
   		 
   		objCDAObservationStatus = EnumStatusCode.getStatusCode( strMappingValue );
      }
      
      if ( objCDAObservationStatus != null ) {
    	  
    	 return objCDAObservationStatus.toString();
      }
      
      return null;
   }
   
   /**
    * Converts an diagnostic report status to FHIR code.
    * 
    * @param strDiagnosticReportStatus The status code of the diagnostic report
    * @param strLanguage The language
    * 
    * @return The converted status code
    * 
    * @throws Exception
    */
   public static String getFHIRDiagnosticReportStatusCode( String strDiagnosticReportStatus, String strLanguage ) throws Exception {
      
      sysLog.debug( "getFHIRDiagnosticReportStatusCode: Try to map the following diagnostic report status=" + strDiagnosticReportStatus );
      
      Code objDiagnosticReportStatusCode = CdaUtilities.getCode( SchemeSetDefinition.DiagnosticReportStatus, strLanguage, strDiagnosticReportStatus );
      
      sysLog.debug( "getFHIRDiagnosticReportStatusCode: Found diagnostic report status=" + objDiagnosticReportStatusCode );
      
      if ( objDiagnosticReportStatusCode == null ) {
         return null;
      }
      
      EnumFHIRDiagnosticReportStatus objFHIRDiagnosticReportStatus = EnumFHIRDiagnosticReportStatus.getStatusCode( objDiagnosticReportStatusCode.getCode() );
      
      if ( objFHIRDiagnosticReportStatus == null ) {
     	  
       	 String strMappingValue = objDiagnosticReportStatusCode.getAttrVal( "fhirDiagnosticReportStatus" );
      		
      	 sysLog.debug( "getFHIRDiagnosticReportStatusCode: FHIR Mappingvalue for the diagnostic report status='" + strDiagnosticReportStatus + "'=" + strMappingValue );
      		
      	 objFHIRDiagnosticReportStatus = EnumFHIRDiagnosticReportStatus.getStatusCode( strMappingValue );
      }
      
      if ( objFHIRDiagnosticReportStatus != null ) {
     	  
     	 return objFHIRDiagnosticReportStatus.toString();
      }
      
      return null;
   }
   
   /**
    * Converts a laboratory report item status to CDA code.
    * 
    * @param strLabReportStatus The status code of the laboratory report item
    * @param strLanguage The language
    * 
    * @return The converted status code
    * 
    * @throws Exception
    */
   public static String getCDALaboratoryReportItemStatusCode( String strLabReportStatus, String strLanguage ) throws Exception {
      
      sysLog.debug( "getCDALaboratoryReportItemStatusCode: Try to map the following laboratory report item status=" + strLabReportStatus );
      
      // The laboratory item status is resolved in the DiagnosticReportStatus scheme set, with its
      // own "cdaLaboratoryReportStatus" mapping attribute.
      Code objDiagnosticReportStatusCode = CdaUtilities.getCode( SchemeSetDefinition.DiagnosticReportStatus, strLanguage, strLabReportStatus );
      
      sysLog.debug( "getCDALaboratoryReportItemStatusCode: Found laboratory report item status=" + objDiagnosticReportStatusCode );
      
      // An unknown status or a code without a value gives null.
      if ( objDiagnosticReportStatusCode != null && objDiagnosticReportStatusCode.getCode() != null ) {
    	 EnumStatusCode objCDALabReportStatus = EnumStatusCode.getStatusCode( objDiagnosticReportStatusCode.getCode() );
          
         if ( objCDALabReportStatus == null ) {
           	  
           	 String strMappingValue = objDiagnosticReportStatusCode.getAttrVal( "cdaLaboratoryReportStatus" );
          		
          	 sysLog.debug( "getCDALaboratoryReportItemStatusCode: FHIR Mappingvalue for the laboratory report item status='" + strLabReportStatus + "'=" + strMappingValue );
          		
          	 objCDALabReportStatus = EnumStatusCode.getStatusCode( strMappingValue );
          }

          if ( objCDALabReportStatus != null ) {
         	  
         	 return objCDALabReportStatus.toString();
          }
      }
      
      return null;
   }
   
   /**
    * Converts the document status to FHIR composition status code.
    * 
    * @param strDocumentStatus The status of the document of which the status has to be adopted
    * @param strLanguage The language
    * 
    * @return The converted status code
    * 
    * @throws Exception
    */
   public static String getFHIRCompositionStatusCode( String strDocumentStatus, String strLanguage ) throws Exception {
      
      sysLog.debug( "getFHIRCompositionStatusCode: Try to map the following observation status=" + strDocumentStatus );
      
      Code objCompositionStatusCode = CdaUtilities.getCode( SchemeSetDefinition.CompositionStatus, strLanguage, strDocumentStatus );
      
      sysLog.debug( "getFHIRCompositionStatusCode: Found composition status=" + objCompositionStatusCode );
      
      if ( objCompositionStatusCode == null ) {
         return null;
      }
      
      // The code itself is tried as a composition status first, then its "fhirCompositionStatus"
      // attribute.
      EnumFHIRCompositionStatus objFHIRCompositionStatus = EnumFHIRCompositionStatus.getStatusCode( objCompositionStatusCode.getCode() );
      
      if ( objFHIRCompositionStatus == null ) {
    	  
    	  String strMappingValue = objCompositionStatusCode.getAttrVal( "fhirCompositionStatus" );
     		
     	  sysLog.debug( "getFHIRCompositionStatusCode: FHIR Mappingvalue for the observation status='" + strDocumentStatus + "'=" + strMappingValue );
     		
     	  objFHIRCompositionStatus = EnumFHIRCompositionStatus.getStatusCode( strMappingValue );
      }
      
      if ( objFHIRCompositionStatus != null ) {
    	  
    	 return objFHIRCompositionStatus.toString();
      }
      
      return null;
   }
   
   /**
    * Retrieves the requred document title to the document status.
    * 
    * @param strDocumentStatus The status of the document of which the title has to be derived
    * @param strLanguage The language
    * 
    * @return The title
    * @throws Exception
    */
   public static String getCompositionTitle( String strDocumentStatus, String strLanguage ) throws Exception {
      
      sysLog.debug( "getCompositionTitle: Try to map the following observation status=" + strDocumentStatus );
      
      Code objCompositionStatusCode = CdaUtilities.getCode( SchemeSetDefinition.CompositionStatus, strLanguage, strDocumentStatus );
      
      sysLog.debug( "getCompositionTitle: Found composition status=" + objCompositionStatusCode );
      
      String strTitle = null;
      
      if ( objCompositionStatusCode != null) {
    	  
    	  // The title comes from the "title" attribute of the status code. It is null when the
    	  // status is not in the scheme set.
    	  strTitle = objCompositionStatusCode.getAttrVal( "title" );
     		
     	  sysLog.debug( "getCompositionTitle: Title for document status '" + strDocumentStatus + "'=" + strTitle );
      
      } else {
    	  
    	  sysLog.warn( "getCompositionTitle: Cannot find composition status= '" + strDocumentStatus + "'. Unable to set title." );
      }
      
      return strTitle;
   }
   
   
   /**
    * Converts the HL7 dataType to the CDA (like used in value) dataType.
    * 
    * @param strHL7DataType The HL7 dataType
    * 
    * @return The CDA dataType or an empty string
    * 
    * @throws Exception
    */
   public static String getCdaDataType( String strHL7DataType ) throws Exception {
      
      // Matching is case-insensitive. NM maps to PQ, CE to CD and TX to ST. Unknown and empty
      // types both give "".
      if ( strHL7DataType == null || strHL7DataType.equals( "" ) ) {

          return "";
        
      } else if ( strHL7DataType.equalsIgnoreCase( "ST" ) ) {

         return  "ST";

      } else if ( strHL7DataType.equalsIgnoreCase( "ED" ) ) {
         
         return "ED";

      } else if ( strHL7DataType.equalsIgnoreCase( "NM" ) ) {
         
         return  "PQ";

      } else if ( strHL7DataType.equalsIgnoreCase( "CE" ) ) {
         
         return  "CD";
      
      } else if ( strHL7DataType.equalsIgnoreCase( "TS" ) ) {
    	  
         return  "TS";
         
      } else if ( strHL7DataType.equalsIgnoreCase( "TX" ) ) {
    	  
          return  "ST";
          
      } else {
         
         sysLog.warn( "getCdaDataType: HL7 dataType '" + strHL7DataType + "' is not defined for CDA dataType."  );
         
         return "";
      }
   }
   
   /**
    * Returns the OID of the document id. 
    * This OID can be used to check, if two documents have the same id.
    * 
    * @param objDocumentId The id of the document
    * @param strDelimiter The delimiter between root and extension
    * 
    * @return OID[^Extension]
    */
   public static String getDocumentUniqueId( Identifier objDocumentId, String strDelimiter ) throws Exception {
      
      if ( objDocumentId == null || objDocumentId.getRoot() == null || objDocumentId.getRoot().equals( "" ) ) {
         
         return null;
      }
      
      if ( objDocumentId.getExtension() == null || objDocumentId.getExtension().equals( "" ) ) {
         
         return objDocumentId.getRoot();
      }
      
      // For example root "1.2.3" with extension "42" and the default delimiter gives "1.2.3^42".
      // Without an extension only the root is returned, and without a root the result is null.
      return objDocumentId.getRoot() + strDelimiter + objDocumentId.getExtension();
   }
   
   /**
    * Returns the OID of the document id.
    * This OID can be used to check, if two documents have the same id.
    * The extension is separated by ^.
    * 
    * @param objDocumentId The id of the document
    * 
    * @return OID[^Extension]
    */
   public static String getDocumentUniqueId( Identifier objDocumentId ) throws Exception {
      return getDocumentUniqueId( objDocumentId, "^" );
   }
   
   /*
    * Returns document id.
    * 
    * @param strRoot The root of the identifier
    * @param strExtension The extension of the identifier
    * @param bolNullable The boolean for nullable check
    * 
    * @return The document id object or <code>null</code>
    * 
    * @throws General exception
    */
   public static Identifier getDocumentIdentifier(String strRoot, String strExtension, boolean bolNullable) throws Exception {
	   
	   if (CdaUtilities.isValidUID( strRoot )) {
		   
		   return new Identifier( strRoot, strExtension ); 
	   }
	   
	   if (bolNullable == false) {
		   // Only the root is validated. The extension is passed through unchecked. With
		   // bolNullable true an invalid root gives null instead of this exception.
		   throw new Exception( "getDocumentIdentifier: Cannot create document id, root='" + strRoot + "' and/or extension '" + strExtension + "' are not valid." );
	   }
	   
	   return null;
   }
   
   /**
    * Checks if the root is a valid UID.
    * Replace the root with an OID, if it is invalid and set user value as extension.
    * This should normally not the case.
    * 
    * @param objId Identifier with root and extension value 
    * 
    * @throws Exception
    */
   public static void getValidIdentifier( Identifier objId ) throws Exception {
	   
	   if (objId != null) {
		  
		   String strRoot = objId.getRoot();
		   
		   if (!CdaUtilities.isValidUID( strRoot )) {
			   
			   // A root that is invalid as a UID but short enough for an extension (1 to 16
			   // characters) is moved into the extension, and the root becomes a fresh OID. The
			   // identifier is changed in place.
			   if (CdaUtilities.isValidIdExtension( strRoot )) {
				   
				   objId.setRoot( CdaUtilities.generateOID() );
				   objId.setExtension( strRoot );
				   
			   } else {
				   
				   // The root is replaced, but the existing extension is left untouched. A null
				   // root also ends up here, because it fails both checks.
				   objId.setRoot( CdaUtilities.generateOID() );

			   }
		   }
	   }
   }
   
   /**
    * Returns a document id object. A valid UID candidate is used as root. Otherwise the given default id is used as root
    * and the candidate (or, if it is no valid extension, the current time) as extension.
    * 
    * @param strDocumentIdCandidate The string which is used
    * @param strDefaultDocumentId The default root
    * 
    * @return The document id
    * 
    * @throws General exception
    */
   public static Identifier getDocumentID( String strDocumentIdCandidate, String strDefaultDocumentId ) throws Exception {
	   
	   Identifier objId = null;
	   
	   // The candidate is checked as a UID first, then as an extension. Only when both fail is a
	   // timestamp used.
	   if (CdaUtilities.isValidUID( strDocumentIdCandidate )) {
		   
		   objId = new Identifier( strDocumentIdCandidate ) ;
		   
	   } else if (CdaUtilities.isValidIdExtension( strDocumentIdCandidate )) {
		   
		   objId = new Identifier( strDefaultDocumentId, strDocumentIdCandidate ) ;
		   
	   } else {
		   
		   // The extension is the current time in milliseconds as a decimal string. It is 13
		   // digits for present-day clocks, which fits the 16-character extension limit.
		   objId = new Identifier( strDefaultDocumentId, "" + System.currentTimeMillis() ) ;
	   }
	   
	   return objId;
   }
   
   /**
    * Returns if a UID (UUID or OID, optionally with ^extension) is in a valid format and length.
    * 
    * @param strUID The given ID
    * 
    * @return <code>true</code> UID is valid<br><code>false</code> UID is not valid
    */
   public static boolean isValidUID( String strUID ) {
	   
	   //check max length
	   if (strUID == null || strUID.equals( "" ) || strUID.length() > 128 ) {
		   
		   return false;
	   }

	   //split root+extension
	   String strRoot = strUID;
	   String strExtension = "";
 
	   // Only the first "^" splits root and extension. Any later "^" stays inside the extension.
	   int intDeliminiter = strUID.indexOf( "^" );

	   if ( intDeliminiter > -1 ) {
		   
		   strRoot = strUID.substring( 0, intDeliminiter );
		   strExtension = strUID.substring( intDeliminiter + 1, strUID.length() );
		   
		   //check length of both parts
		   if (strRoot.length() > 64) {
			   
			   return false;
		   }
		   
		   // The limits apply only when a "^" is present: root at most 64 characters, extension at
		   // most 16, total at most 128. Without "^" the whole string is the root and only the 128
		   // limit applies.
		   if (strExtension.length() > 16) {
			   
			   return false;
		   }
	   }
	   
	   // assume invalid UID
		boolean isValid_UID = false;
		// check if the UID is a valid UUID
		isValid_UID = isValidUUID(strRoot);
		// check if the UID is a valid OID
		if (!isValid_UID) {
			isValid_UID = OIDFactory.getInstance().isValidOID(strRoot);
			if (isValid_UID) {
				// isValidOID alone is not enough. The root must also start with the arc 0, 1 or 2,
				// so a root such as "3.1.2" is rejected even if its syntax is accepted.
				isValid_UID = (strRoot.startsWith("0.") || strRoot.startsWith("1.") || strRoot.startsWith("2."));
			}
		}
		// set logging just for not valid UIDs
		if (!isValid_UID) {
			// Every rejected UID is logged at error level, including the expected fallbacks in
			// getValidIdentifier and getDocumentID.
			sysLog.error("UID '" + strUID + "' is not valid.");
		}
		// return result
		return isValid_UID;
   }
   
   /**
    * Check if the input string is in a valid UUID format.
    * 
    * @param uuid The input string
    * 
    * @return <code>true</code> Is a valid UUID<br><code>false</code> is not a valid UUID
    */
   public static boolean isValidUUID(String uuid) {
	   
       // The argument must not be null, because matcher() throws on null. isValidUID filters null
       // before calling this.
       return uuidPattern.matcher(uuid).matches();
   }
   
   
   /**
    * Returns if an ID extension is in a valid format and length.
    * 
    * @param strExtension The given ID
    * 
    * @return <code>true</code> ID extension is valid<br><code>false</code> ID extension is not valid
    * @throws Exception 
    */
   public static boolean isValidIdExtension( String strExtension ) throws Exception {

	   //check max length
	   if ( strExtension == null || strExtension.equals( "" ) || strExtension.length() > 16 ) {
		   
		   sysLog.error("ID extension '" + strExtension + "' is not valid.");
		   return false;
	   }
	   
	   return true;
   }
   
   /**
    * Formats the content of the supply information for an prescription item.
    * 
    * @param objFrequencyNode The <code>timingEvent</code> node
    * @param strLanguageCode The language in which the frequency should be
    * @param strDateFormat The date format
    * @param strTimeFormat The time format
    * @param strDelimiter The delimiter
    * 
    * @return Formatted content or an empty string
    * 
    * @throws Exception
    */
	public static String getFormattedFrequency(Node objFrequencyNode, String strLanguageCode, String strDateFormat,
			String strTimeFormat, String strDelimiter) throws Exception {

		// Get add. data type
		String strDataType = XmlInspector.getAttributeValue(objFrequencyNode, "xsi:type");

		// Without an xsi:type no branch can be chosen, so an empty string is returned instead of
		// an exception.
		if (strDataType == null || strDataType.equals("")) {

			sysLog.error("Cannot format frequency for node '" + objFrequencyNode.getNodeName() + "'. No xsi:type set.");

			return "";
		}

		// TS = Time Point
		if (strDataType.equals("TS")) {

			String strDate = XmlInspector.getAttributeValue(objFrequencyNode, "value");

			return DateTimeUtilities.getFormattedDateTime(strDateFormat, strTimeFormat, strDate);

			// PIVL_TS = Periodic Interval of Time
		} else if (strDataType.equals("PIVL_TS")) {

			//Period as required tag
			String strPeriod = "";
			
			// The cast assumes the frequency node is an Element. This holds for the PIVL_TS,
			// EIVL_TS, PIVL_PPD_TS and SXPR_TS branches.
			Node objPeriodNode = XmlInspector.getSpecificElementByName( (Element) objFrequencyNode, "period" );
			
			if (objPeriodNode != null) {
				
				String strEvery = com.lanbelor.translation.Translation.translateLabel("cda.Every", strLanguageCode);
				// The period is always formatted as PQ (value plus unit), whatever xsi:type the
				// period node itself carries.
				String strValue = CdaUtilities.getFormattedUnit(objPeriodNode, "PQ", strLanguageCode, strDateFormat, strTimeFormat);
		
				strPeriod = ( strValue == null || strValue.equals( "" ) ) ? "" : strEvery + " " + strValue;
			}
			
			String strPhase = "";
			Node objPhaseNode = XmlInspector.getSpecificElementByName( (Element) objFrequencyNode, "phase" );
			
			if (objPhaseNode != null) {
				

				String strWidth = "";
				Node objWidthNode = XmlInspector.getSpecificElementByName( (Element) objPhaseNode, "width" );
				
				if (objWidthNode != null) {
					
					String strFor = com.lanbelor.translation.Translation.translateLabel( "cda.For", strLanguageCode );
					String strValue = CdaUtilities.getFormattedUnit( objWidthNode, "PQ", strLanguageCode, strDateFormat, strTimeFormat );
					strWidth = ( strValue == null || strValue.equals( "" ) ) ? "" : strFor + " " + strValue;
				}
				

				String strLow = "";
				Node objLowNode = XmlInspector.getSpecificElementByName( (Element) objPhaseNode, "low" );
				
				if (objLowNode != null) {
					
					String strAt = com.lanbelor.translation.Translation.translateLabel( "cda.At", strLanguageCode );
					String strValue = CdaUtilities.getFormattedUnit( objLowNode, "PQ", strLanguageCode, strDateFormat, strTimeFormat );
					strLow = ( strValue == null || strValue.equals( "" ) ) ? "" : strAt + " " + strValue;
				}
				
				// The width part ("cda.For") comes before the low part ("cda.At"). They are joined
				// with one space only when both are present, so an empty part adds no stray blank.
				strPhase = ( !strLow.equals( "" ) && !strWidth.equals( "" ) ) ? strWidth + " " + strLow : strLow + strWidth;
			}
			
			// The period always comes before the phase, with the same rule: one space only when
			// both parts are non-empty.
			return ( !strPhase.equals( "" ) && !strPeriod.equals( "" ) ) ? strPeriod + " " + strPhase : strPeriod + strPhase;
			
			// EIVL_TS = Event Related Periodic Interval of Time
		} else if (strDataType.equals("EIVL_TS")) {
			
			String strFrequency = "";
			String strLow = "";
			String strWidth = "";
			
			Node objOffsetNode = XmlInspector.getSpecificElementByName((Element) objFrequencyNode, "offset");
			
			if (objOffsetNode != null) {
				
				Node objLowNode = XmlInspector.getSpecificElementByName((Element) objOffsetNode, "low");

				if (objLowNode != null) {

					String strEvery = com.lanbelor.translation.Translation.translateLabel("cda.Every", strLanguageCode);
					// In EIVL_TS the offset low value takes the "cda.Every" label, not "cda.At" as
					// in PIVL_TS.
					strLow = CdaUtilities.getFormattedUnit(objLowNode, "PQ", strLanguageCode, strDateFormat, strTimeFormat);
					strLow = (strLow == null || strLow.equals("")) ? "" : strEvery + " " + strLow;
				}

				Node objWidthNode = XmlInspector.getSpecificElementByName((Element) objOffsetNode, "width");

				if (objWidthNode != null) {

					String strFor = com.lanbelor.translation.Translation.translateLabel("cda.For", strLanguageCode);
					String strValue = CdaUtilities.getFormattedUnit(objWidthNode, "PQ", strLanguageCode, strDateFormat, strTimeFormat);
					strWidth = (strValue == null || strValue.equals("")) ? "" : strFor + " " + strValue;
				}
			}
			
			String strTimingEvent = XmlInspector.getAttributeValueFromChildByNameAndAttribute( (Element) objFrequencyNode, "event", "displayName" );
			// The order is offset low, then the event displayName, then the width (line below).
			// Each pair is joined with a space only when both sides are non-empty.
			strFrequency = ( !strTimingEvent.equals( "" ) && !strLow.equals( "" ) ) ? strLow + " " + strTimingEvent : strLow + strTimingEvent;
			return ( !strWidth.equals( "" ) && !strFrequency.equals( "" ) ) ? strFrequency + " " + strWidth : strFrequency + strWidth;

			// PIVL_PPD_TS = Periodic Interval with period and standard deviation
		} else if (strDataType.equals("PIVL_PPD_TS")) {

			String strEvery = com.lanbelor.translation.Translation.translateLabel("cda.Every", strLanguageCode);
			String strTo = com.lanbelor.translation.Translation.translateLabel("cda.To", strLanguageCode);
			String strUnit = "";
			// A missing period node leaves period 0 and unit "". A missing standardDeviation node
			// leaves deviation 0, so low and high are then the same number.
			float fltPeriod = 0;
			float fltDeviation = 0;
			Node objPeriodNode = XmlInspector.getSpecificElementByName( (Element) objFrequencyNode, "period");

			if (objPeriodNode != null) {

				String strValue = XmlInspector.getAttributeValue(objPeriodNode, "value");

				if (strValue == null || strValue.equals("")) {
					throw new Exception( "No value included in period." );
				}

				try {
					fltPeriod = parseStringToFloat(strValue);

				} catch (Exception e) {
					throw new Exception("Parsing value '" + strValue + "'  to integer wasn't successful. " + e.getMessage());
				}

				strUnit = XmlInspector.getAttributeValue(objPeriodNode, "unit");
			}

			Node objDeviationNode = XmlInspector.getSpecificElementByName( (Element) objFrequencyNode, "standardDeviation" );

			if (objDeviationNode != null) {

				String strValue = XmlInspector.getAttributeValue(objDeviationNode, "value");

				if (strValue == null || strValue.equals("")) {
					throw new Exception( "No value included in deviation." );
				}

				try {
					fltDeviation = parseStringToFloat(strValue);

				} catch (Exception e) {
					throw new Exception("Parsing value '" + strValue + "'  to integer wasn't successful. " + e.getMessage());
				}
			}

			String strLowValue = "";
			String strHighValue = "";

			try {
				// DecimalFormat with no pattern uses the default locale, including grouping. With
				// period 8 and deviation 1 the range is 7 to 9. With period 1000 and deviation 0,
				// both bounds come out as "1,000" in an English locale.
				strLowValue = new DecimalFormat().format(fltPeriod - fltDeviation);
				strHighValue = new DecimalFormat().format(fltPeriod + fltDeviation);

			} catch (Exception e) {
				throw new Exception("Calculating low and high values with period '" + fltPeriod + "' and deviation '" + fltDeviation +
						"' weren't successful. " + e.getMessage());
			}

			// The layout is always the "cda.Every" label, low, the "cda.To" label, high, unit.
			// There is no empty-part skipping here, so an empty unit leaves a trailing space.
			return strEvery + " " + strLowValue + " " + strTo + " " + strHighValue + " " + strUnit;

			// SXPR_TS = Set Component
		} else if (strDataType.equals("SXPR_TS")) {

			ArrayList<Node> objCompositeNodeList = new ArrayList<Node>();
			XmlInspector.getSpecificElementsByName( objCompositeNodeList, (Element) objFrequencyNode, "comp" );

			String strValue = "";

			// Each comp is formatted recursively, so a comp may itself be any supported xsi:type,
			// including SXPR_TS. The delimiter goes only between items. A list with no comp
			// children gives "".
			for (int intIndex = 0; intIndex < objCompositeNodeList.size(); intIndex++) {

				Node objCompositeNode = objCompositeNodeList.get(intIndex);

				strValue = strValue + CdaUtilities.getFormattedFrequency( objCompositeNode, strLanguageCode, strDateFormat, strTimeFormat, strDelimiter );

				if (intIndex < (objCompositeNodeList.size() - 1)) {
					strValue = strValue + strDelimiter;
				}
			}

			return strValue;
		}

		sysLog.error("Unknown xsi:type '" + strDataType + "' in frequency. Cannot format frequency.");

		return "";
	}
	
	/**
	 * Parses a {@link String} to a float number.
	 * To make sure there is no split <code>( &quot;.&quot; )</code> or <code>( &quot;,&quot; )</code> 
	 * the split is replaced. It is no need to handle different floating point numbers. 
	 * Input containing two consecutive separators will raise an exception.
	 * 
	 *  @param strFloat The float
	 *  
	 *  @return The parsed float
	 *  
	 *  @throws Exception if input pattern cannot be converted
	 */
	public static float parseStringToFloat( String strFloat ) throws Exception {
		
		// Null or empty input gives 0 instead of an exception, so a missing value cannot be told
		// apart from a real zero.
		if ( strFloat == null || strFloat.equals( "" ) ) {
			return 0;
		}
		
		//Deletes empty spaces and replaces "," with ".".
		strFloat = strFloat.trim().replace( ",", "." );
		
		// Commas were turned into dots just before this, so any doubled separator such as "1,,5"
		// or "1.,5" shows up here as ".." and is rejected before the dot-stripping below could
		// hide it.
		if ( strFloat.contains( ".." ) ) {
			throw new Exception( strFloat + " is no valid number." );
		}
		
		String strNewFloat = "";
		
		//Searches .
		int intIndex = strFloat.lastIndexOf( "." );
		
		// Only the last dot is kept as the decimal point, and every earlier dot is taken as a
		// thousands separator and dropped. For example "1.234,5" becomes "1.234.5" and then
		// "1234.5". A dot at index 0, as in ".5", skips this branch and is parsed as it stands,
		// giving 0.5.
		if ( intIndex > 0 && intIndex < strFloat.length() ) {
			
			for ( int i = 0; i < intIndex; i++ ) {
				
				char c = strFloat.charAt( i );
				
				if ( c != '.' ) {
					strNewFloat = strNewFloat + c;
				} //Don't copy . to new String.
			}
			
			strNewFloat = strNewFloat + strFloat.substring( intIndex );
			
		} else {
			strNewFloat = strFloat;
		}

		return Float.parseFloat( strNewFloat );
	}
	
	/**
    * Returns value + unit of the value node. Which data type depends on xsi:type.
    * 
    * @param objValueNode The <code>value</code> node
    * @param strLanguageCode The language in which the value should be
    * @param strDateFormat The date format
    * @param strTimeFormat The time format
    * 
    * @return Unformatted content or <code>null</code>
    * 
    * @throws Exception
    */
   public static String getFormattedUnit( Node objValueNode, String strLanguageCode, String strDateFormat, String strTimeFormat ) throws Exception {
     
      // Get add. data type
      String strDataType = XmlInspector.getAttributeValue( objValueNode, "xsi:type" );
      
      // The value node may inherit xsi:type from its parent. If the parent has none, the empty
      // type sends the 5-argument overload to its generic value/unit fallback.
      if (strDataType == null || strDataType.equals( "" )) {
    	  //If the value is missing the xsi:type, it's retrieved from the parent node
    	  Node objParentNode = objValueNode.getParentNode();
    	  
    	  if (objParentNode != null) {
    		  
    		  String strParentDataType = XmlInspector.getAttributeValue( objParentNode, "xsi:type" );
       	      
    		  if (strParentDataType != null && !strParentDataType.equals( "" )) {
    			  
    			  strDataType = strParentDataType;
    		  } else {
    			  
    			  // An empty type matches no branch in the overload, so the generic value/unit and
    			  // nullFlavor fallbacks apply.
    			  strDataType = "";
    		  }
    	  } 
     }
      
      return getFormattedUnit( objValueNode, strDataType, strLanguageCode, strDateFormat, strTimeFormat );
   }
   
   /**
    * Returns value + unit of the value node.
    * 
    * @param objValueNode The <code>value</code> node
    * @param strDataType The dataType of the value
    * @param strLanguageCode The language in which the text should be
    * @param strDateFormat The date format
    * @param strTimeFormat The time format
    * 
    * @return Unformatted content or <code>null</code>
    * 
    * @throws Exception
    */
   public static String getFormattedUnit( Node objValueNode, String strDataType, String strLanguageCode, String strDateFormat, String strTimeFormat ) throws Exception {
 
	   // ST = CDA.ST.plainString
	  if ( strDataType.equals( "ST" ) || strDataType.equals( "IVL_ST" ) || strDataType.equals( "epsos:ST" )) {
		  
		  return objValueNode.getTextContent();
	  }
	  
	  // PQ = CDA.PQ.value & PQ.unit
	  if ( strDataType.equals( "PQ" ) || strDataType.equals( "IVL_PQ" ) || strDataType.equals( "epsos:PQ" )) {
		  
		  String strValue = XmlInspector.getAttributeValue( objValueNode, "value" );
		  
		  if ( strValue != null && !strValue.equals( "" ) ) {
			  
			  String strUnit = XmlInspector.getAttributeValue( objValueNode, "unit" );
			  // A unit of exactly "1" is replaced by the translated "cda.Unit" label. Any other
			  // non-null unit is appended after a space, so "5" with "mg" gives "5 mg". A null
			  // unit appends nothing.
			  strUnit = ( strUnit != null && strUnit.equals( "1" ) )? " " + com.lanbelor.translation.Translation.translateLabel( "cda.Unit", strLanguageCode ) : ( strUnit != null )? " " + strUnit : "";
			  return strValue + strUnit;
		  } else {
			  
			  return "";
		  }
	  }
	  
	  // CD = Code + DisplayName
	  // CE = Code + DisplayName + CodeSystem
	  if ( strDataType.equals( "CD" ) || strDataType.equals( "IVL_CD" ) || strDataType.equals( "CE" ) || strDataType.equals( "epsos:CD" )) {
		  
		  String strDisplay = XmlInspector.getAttributeValue( objValueNode, "displayName" );
		 
		  if ( strDisplay == null || strDisplay.equals( "" ) ) {
			  
			  return XmlInspector.getAttributeValue( objValueNode, "code" );
		  }
		  return strDisplay;
	  }
	  
	  // TS = CDA.TS.DATETIME
	  if ( strDataType.equals( "TS" ) || strDataType.equals( "IVL_TS" ) || strDataType.equals( "epsos:TS" )) {
		  
		  String strDateTime = XmlInspector.getAttributeValue( objValueNode, "value" );
		  
		  if ( strDateTime != null && !strDateTime.equals( "" )) {
			  
			  try {
				  // If date formatting fails, the raw TS string is returned below instead of an
				  // exception, so callers always get some text for a non-empty value.
				  return DateTimeUtilities.getFormattedDateTime( strDateFormat, strTimeFormat, strDateTime );

			  } catch (Exception e) {
				  sysLog.warn( "getFormattedUnit: Formatting the datetime value '" + strDateTime + "' wasn't successful.", e);
			  }
			  
			  return strDateTime;
		  }
		  
		  return "";
	  }
	  
	  sysLog.warn( "getFormattedUnit: Cannot format the value of node '" + objValueNode.getNodeName() + "' because of not supported dataType=" + strDataType );

      // No data type. Try to use value/unit
      String strValue = XmlInspector.getAttributeValue( objValueNode, "value" );
      String strUnit = XmlInspector.getAttributeValue( objValueNode, "unit" );
      
      // Both value and unit must be non-empty. A value with no unit skips ahead to the nullFlavor
      // check.
      if ( ( strValue != null && !strValue.equals( "" ) ) && ( strUnit != null && !strUnit.equals( "" ) ) ) {

         sysLog.warn( "getFormattedUnit: Try to format value '" + strValue + "' and unit '" + strUnit + "' with default \'numeric\' datatype." );
         
         if (strUnit.equals( "1" )) {
            
            strUnit = " " + com.lanbelor.translation.Translation.translateLabel( "cda.Unit", strLanguageCode );
         }
         
         return strValue + strUnit;
      }

      //No data type and no value/unit. Try to use nullFlavor
      String strNullFlavor = XmlInspector.getAttributeValue( objValueNode, "nullFlavor" );
      
      if ( strNullFlavor != null && !strNullFlavor.equals( "" ) ) {
         
         // The nullFlavor code itself is used as the translation label key.
         return com.lanbelor.translation.Translation.translateLabel( strNullFlavor, strLanguageCode );
      }

      //No data type and no value/unit and no nullFlavor. Return empty string
      return "";
   }
   
   /**
    * Calculates the decimal format.
    * 
    * @param strDecimal The decimal
    * 
    * @return The decimal format
    * 
    * @throws Exception
    */
   public static String getDecimalFormat( String strDecimal ) throws Exception {
      
      String cnstMethod = "getDecimalFormat: ";

      if ( strDecimal == null || strDecimal.length() <= 0 ) {
         
         throw new Exception( "No valid decimal \'" + strDecimal + "\'." );
      }

      String strFormat = "0";
      int intCommaIndex = 0;
      
      intCommaIndex = strDecimal.indexOf( '.' );

      if ( intCommaIndex > 0 && intCommaIndex < strDecimal.length()-1 ) {
         
         // The count is the digits after the first dot. For example "12.345" has 3 decimal places
         // and gives the pattern "0.000". A trailing dot ("12.") or a leading dot (".5") leaves
         // the pattern "0".
         int intDecimalPlaces = strDecimal.length() - ( intCommaIndex + 1 );
         strFormat = strFormat + ".";
         
         for ( int i = 0; i < intDecimalPlaces; i++ ) {
            
            strFormat = strFormat + "0";
         }
      }

     sysLog.debug( cnstMethod + "Format for decimal \'" + strDecimal + "\': " + strFormat );

      return strFormat;
   }
   
   /**
    * Calculates the decimal format for the product
    * 
    * @param strMultiplier The multiplier
    * @param strMultiplicand The multiplicand
    * 
    * @return The decimal format of the product
    * 
    * @throws Exception
    */
   public static String getDecimalFormatForMultiplication( String strMultiplier, String strMultiplicand ) throws Exception {
      
      String cnstMethod = "getDecimalFormatForMultiplication: ";

      if ( strMultiplier == null || strMultiplier.length() <= 0 || strMultiplicand == null || strMultiplicand.length() <= 0 ) {
         
         throw new Exception( "No valid decimals: \n"
                 + " - multiplier: " + strMultiplier + "\n"
                 + "- multiplicand: " + strMultiplicand );
      }

      String strFormat = "0";
      int intCommaIndex = 0;
      int intMultiplierDecimalPlaces = 0;
      int intMultiplicandDecimalPlaces = 0;
      
      intCommaIndex = strMultiplier.indexOf( '.' );

      if ( intCommaIndex > 0 && intCommaIndex < strMultiplier.length() - 1 ) {
    	  
         intMultiplierDecimalPlaces = strMultiplier.length() - ( intCommaIndex + 1 );
      }
      
      intCommaIndex = strMultiplicand.indexOf( '.' );

      if ( intCommaIndex > 0 && intCommaIndex < strMultiplicand.length() - 1 ) {
    	  
         intMultiplicandDecimalPlaces = strMultiplicand.length() - ( intCommaIndex + 1 );
      }

      // The product gets as many decimal places as both factors together. For example "1.5" times
      // "2.25" gives 1 + 2 = 3 places and the pattern "0.000". With 0 places the pattern stays
      // "0".
      int intDecimalPlaces = intMultiplierDecimalPlaces + intMultiplicandDecimalPlaces;

      if ( intDecimalPlaces > 0 ) {
         
         strFormat = strFormat + ".";

         for ( int i = 0; i < intDecimalPlaces; i++ ) {
            
            strFormat = strFormat + "0";
         }
      }

      sysLog.debug( cnstMethod + "Format for product of multiplier \'" + strMultiplier + "\' and multiplicand \'" + strMultiplicand + "\': " + strFormat );

      return strFormat;
   }
   
	/**
	 * Extracts mandatory attribute values of an ePrescriptionItem. If no attribute value is
	 * given method will thw a exception.
	 * 
	 * @param elemElement       The element where the mandatory attribute part of
	 *                          ePrescriptionItem is given.
	 * @param strAttributeName  The name of the searched attribute
	 * @param                   strPrescItemRoot The root of ePrescriptionItem for logging
	 * @param                   strPrescItemExtension The extension of
	 *                          ePrescriptionItem for logging
	 * 
	 * @return The value of searched attribute
	 * @throws Exception
	 */
	public static String getPrescriptionItemAttributeValue(Element elemElement, String strAttributeName,
			String strPrescItemRoot, String strPrescItemExtension) throws Exception {
		String strValue = XmlInspector.getAttributeValue(elemElement, strAttributeName);
		// Emptiness is checked before trimming, so a whitespace-only attribute passes the check
		// and comes back as "".
		if (strValue != null && !strValue.equals("")) {
			
			return strValue.trim();
		}

		throw new Exception(
				"No " + elemElement.getNodeName() + " " + strAttributeName + " is given for PrescriptionItem" + " (root '" + strPrescItemRoot
						+ "' and extension '" + strPrescItemExtension + "').");
	}
   
	/**
	 * Removes a the given {@link Node} <code>entry</code> representing a single
	 * ePrescriptionItem. If there are still ePrescriptionItems available, the item
	 * and its text reference are removed from the section and its ID from the list.
	 * If it is the last ePrescriptionItem, only its ID is removed from the list.
	 * 
	 * @param elemEPrescItemEntry The node containing the ePrescriptionItem to remove
	 * @param                    objPrescItemIdNodeList The list of all root IDs of
	 *                           ePrescription IDs
	 * @param                    intItemPosition the position of the ePrescription ID
	 *                           in the ID list
	 * @throws Exception
	 */
	public static void removePrescriptionItem(Element elemEPrescItemEntry, ArrayList<Node> objPrescItemIdNodeList,
			int intItemPosition) throws Exception {

		String cnstMethod = "removePrescriptionItem: ";

		// If there are more ePrescription items left, only the current item will be
		// removed
		if (objPrescItemIdNodeList.size() > 1) {

			sysLog.info(cnstMethod + "ePrescription Item has been dispensed. Remove Item from ePrescription.");

			// The section is taken before the entry is detached, because after removeChild the
			// entry no longer has a parent.
			Element elemSection = (Element) elemEPrescItemEntry.getParentNode();

			// Remove the reference of removed/stornod ePrescriptionItem entry
			Element elemReferenceOfPrescriptionItem = XmlInspector.getSpecificElementByNameAndParent( elemEPrescItemEntry, "text", "reference", false );
			String strEPrescItemReferenceValue = XmlInspector.getAttributeValue( elemReferenceOfPrescriptionItem, "value" );

			if (strEPrescItemReferenceValue != null && !strEPrescItemReferenceValue.equals("")) {
				// Remove # in attribute value
				if (strEPrescItemReferenceValue.startsWith("#")) {

					// A reference value is a local "#id" pointer, while the matching ID attribute
					// in the section text has no "#". So the "#" is stripped before searching.
					strEPrescItemReferenceValue = strEPrescItemReferenceValue.substring(1);
				}
				sysLog.info(cnstMethod + "Reference of ePrescriptionItem: " + strEPrescItemReferenceValue);

				Element elemText = XmlInspector.getSpecificElementByName(elemSection, "text");
				Element elemReference = XmlInspector.getSpecificElementByAttribute( elemText, "ID", strEPrescItemReferenceValue, false );

				if (elemReference != null) {

					sysLog.info(cnstMethod + "Reference '" + strEPrescItemReferenceValue
							+ "' found for ePrescriptionItem. Remove the Node '" + elemReference.getNodeName()
							+ "' and its children.");

					elemReference.getParentNode().removeChild(elemReference);
				}
			}

			elemSection.removeChild(elemEPrescItemEntry);
			// intItemPosition must be a valid index into the list. It is removed by position, not
			// by value, so the list order must match the caller's item numbering.
			objPrescItemIdNodeList.remove(intItemPosition);

			sysLog.info(cnstMethod + "There are still " + objPrescItemIdNodeList.size() + " ePrescriptionItems available.");

		} else {
			// If there is only one prescription item left, only its ID is removed from
			// the list.
			sysLog.info(cnstMethod + "There is only " + objPrescItemIdNodeList.size() + " ePrescriptionItem available. Do storno for the whole ePrescription.");
			// For the last item the DOM is left untouched and only the ID is dropped. The caller
			// sees an empty list.
			objPrescItemIdNodeList.remove(intItemPosition);
		}
	}
   
   /**
    * Converts a patient object to a medical person object.
    *
    * @param objPatient The patient object
    * 
    * @return The medical person object
    * 
    * @throws Exception
    */
   public static MedicalPerson convertPatientToMedicalPerson(EhrPatientClientDto objPatient) throws Exception {
      
      if (objPatient != null) {
      
         MedicalPerson objMedicalPerson = new MedicalPerson();
         
         SpiritUserClientDto objPerson = new SpiritUserClientDto();
         objMedicalPerson.setPerson( objPerson );
         
         //Map.
         objPerson.setSurname( new String[] { objPatient.getFamilyName() } );
         objPerson.setGivenName( new String[] { objPatient.getGivenName() } );
         objPerson.setTitle( new String[] { objPatient.getDegree() } );
         objPerson.setPostalCode( new String[] { objPatient.getZip() } );
         objPerson.setState( new String[] { objPatient.getState() } );
         objPerson.setStreet( new String[] { objPatient.getStreetAddress() } );
         objPerson.setLocality( new String[] { objPatient.getCity() } );
         
         return objMedicalPerson;
      }
      
      return null;
   }
   
   /**
    * Verifies if the input document is a Clinical Document or not
    * 
    * @param xmlDocument The xml Document
    */
   public static boolean isClinicalDocument (Document xmlDocument) throws Exception {
	   
	   Element elemCda = XmlInspector.getSpecificElementByName( xmlDocument.getDocumentElement(), "ClinicalDocument");
	   
	   if (elemCda != null) {
		   
		   // The HL7 v3 namespace is required on the document element. A ClinicalDocument element
		   // in another namespace gives false.
		   String strNamespaceURI = xmlDocument.getDocumentElement().getNamespaceURI();
		   if (strNamespaceURI != null && strNamespaceURI.equals( "urn:hl7-org:v3" )) {

			   return true;
		   } 
	   }
	   
	   return false;
   }
   
   public static void main ( String args[] ) throws Exception {
	   
	  ConceptDescriptor dsc = CdaUtilities.createConceptDescriptor( SchemeSetDefinition.SectionTypeCodes, "EN", "48765-2" );
	  System.out.println(dsc.getCode());
	  System.out.println(dsc.getCodeSystem());
	  System.out.println(dsc.getCodeSystemName());
   }
}
