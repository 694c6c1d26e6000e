package com.lanbelor.cda.prepop.header;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.header.CdaHeader;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.exception.CDAException;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class represents the CDA header
 */
public class PrepopHeader extends CdaHeader {

    /**
     * CDA header constructor 
     * 
     * @param strCountryCode is the country code
     * @param strUniqueId is a CDA unique id
     * @param strLangaugeCode is the code of the language 
     * @param strVisitNr is the patient visit number
     * @param datAdmitDateTime is the patient admit date time
     * @param objPatient is the patient 
     * @param strParentUUID is the UUID of a related document
     * @param strParentUniqueID is the unique id of a related document
     * @param strParentRelation is the relation
     * 
     * @throws Exception in case of an error
     */
    public PrepopHeader(String strCountryCode, String strUniqueId, String strLangaugeCode, String strVisitNr, Date datAdmitDateTime, EhrPatientClientDto objPatient, String strParentUUID, String strParentUniqueID, String strParentRelation) throws Exception {
    	// Country and language descriptors are built only from non-empty strings; null or ""
    	// leaves them null. A missing or empty unique id is replaced by a newly generated OID, so
    	// the header always carries an identifier.
    	super(((strCountryCode != null) && (strCountryCode.equals("") == false)) ? new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) } : null, 	      		
        	      new Identifier(((strUniqueId != null) && (strUniqueId.length() > 0)) ? strUniqueId : CdaUtilities.generateOID()),
        	      null, 
        	      ((strLangaugeCode != null) && (strLangaugeCode.equals("") == false)) ? new ConceptDescriptor(strLangaugeCode) : null,
        	      null,
        	      PrepopHeader.getEncounter(strVisitNr, datAdmitDateTime),
        	      objPatient, 
        	      null,
        	      PrepopHeader.getRelatedDocument(strParentUUID, strParentUniqueID, strParentRelation));             		        	    
    }    
            
    
    @Override
    protected void initDocument() {        
        // Nothing to do 
    }
    
    
    @Override
    protected void validation() throws CDAException {
        // Nothing to do    
    }
        
    
    /**
     * @param strVisitNr is the patient visit nr
     * @param datAdmitDateTime is the patient admit date time
     * 
     * @return  the encompassing encounter
     * 
     * @throws Exception in case of an error
     */
    private static EncompassingEncounter getEncounter(String strVisitNr, Date datAdmitDateTime) throws Exception {
        // Returns null when there is neither a non-empty visit number nor an admit time.
        EncompassingEncounter objEncounter = null;
        
        if ((strVisitNr != null) && (strVisitNr.equals("") == false)) {
            objEncounter = new EncompassingEncounter();
            // The visit number becomes the only encounter id; an empty string adds no id.
            Identifier objId = new Identifier(strVisitNr);
            objEncounter.getEncounterIdList().add(objId);
        }
        
        // take the admit date time always
        if (datAdmitDateTime != null) {
            // The admit time is kept even without a visit number, so the encounter may have an
            // empty id list.
            if (objEncounter == null) {
                objEncounter = new EncompassingEncounter();
            }
            objEncounter.setAdmitDateTime(datAdmitDateTime);
        }
        
        return objEncounter;
    }
    
    
    /**
     * @param strParentUUID UUID of the document to refer to
     * @param strParentUniqueId unique Id of the document to refer to
     * @param strParentRelation relation between this and the parent document
     * 
     * @return the related document, or null
     * 
     * @throws Exception in case of an error
     */
    private static RelatedDocument getRelatedDocument(String strParentUUID, String strParentUniqueId, String strParentRelation) throws Exception {
        // Returns null unless the relation is non-empty and at least one of the parent UUID or
        // unique id is non-empty; the other may be missing.
        RelatedDocument objRelatedDocument = null;
        
        boolean bolHasParentUUID = (strParentUUID != null) && (strParentUUID.equals("") == false);
        boolean bolHasParentUniqueId = (strParentUniqueId != null) && (strParentUniqueId.equals("") == false);
        
        if ((bolHasParentUUID || bolHasParentUniqueId) &&
            (strParentRelation != null) && (strParentRelation.equals("") == false)) {
            // make identifiers
            List<Identifier> objDocumentIdList = new ArrayList<Identifier>();

            // prepare unique id, if set
            if (bolHasParentUniqueId) {
                String strRoot = null;
                String strExtension = null;
                // Splits on the caret. "1.2.3^A7" gives root "1.2.3" and extension "A7". Any other
                // number of parts keeps the whole string as the root with no extension. "a^b^c"
                // gives root "a^b^c". "1.2.3^" also stays whole, because split drops the trailing
                // empty part.
                String[] strUniqueIdArray = strParentUniqueId.split("\\^");
                
                if ((strUniqueIdArray != null) && (strUniqueIdArray.length == 2)) {
                    strRoot = strUniqueIdArray[0];
                    strExtension = strUniqueIdArray[1];
                }                
                else {
                    strRoot = strParentUniqueId;
                }
                
                // The unique-id identifier is added before the UUID identifier, so when both are
                // set it comes first in the list.
                objDocumentIdList.add(new Identifier(strRoot, strExtension));
            }
            
            // prepare UUID, if set
            if (bolHasParentUUID) {
                // Only the UUID identifier carries the "XDSDocumentEntry.UUID" value; the
                // unique-id identifier has none.
                objDocumentIdList.add(new Identifier(strParentUUID, null, "XDSDocumentEntry.UUID"));
            }
            
            objRelatedDocument = new RelatedDocument(objDocumentIdList, strParentRelation); 
        }        
        
        return objRelatedDocument;
    }
}
