/*
 * Holds one organizer entry that groups observations with their order identifiers, participants,
 * performers, authors, producing devices, specimen, subject, status and timing, and can nest a
 * second organizer of the same type for isolate results. Instances are filled through the two
 * constructors or the setters and read back through the getters; no method checks the fields or
 * links them to each other. The list getters and setters pass the list objects themselves, not
 * copies, so changes a caller makes to a returned list show up in this object. toString walks
 * every list and the nested organizer to build a multi-line text dump.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.constant.EnumStatusCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ObservationOrganizer extends Entry implements Serializable
{
	/**
	 * Fixed version number for Java serialization; changing it makes streams written with the old
	 * value fail to deserialize into this class.
	 */
	private static final long serialVersionUID = -8588130108888641396L;
	/**
	 * Order identifiers in insertion order; getFirstOrderId reads only element 0, so the order of
	 * additions decides which identifier counts as the first.
	 */
	private ArrayList<Identifier> objOrderIdList;
	private ConceptDescriptor objType;
	/**
	 * The default constructor does not assign this field, so it stays null until the long
	 * constructor or setStatusCode sets it.
	 */
	private EnumStatusCode enumStatusCode;
	private HumanSubject objSubject;
	private Date datEffectiveTime;
	private Date datEndTime;
	private String strComment;	
	private Specimen objSpecimen;	
	private ArrayList<Observation> objObservationList;
	private ArrayList<MedicalPerson> objParticipantList;
	private ArrayList<MedicalPerson> objPerformerList;
	private ArrayList<MedicalPerson> objAuthorList;
	private ArrayList<Device> objProducerDeviceList;
	/**
	 * The isolate flag, the group string and the nested organizer below are stored independently;
	 * no method here keeps them consistent with each other.
	 */
	private boolean bolIsIsolate;
	private String strIsolateGroup;
	/**
	 * A nested organizer of the same type; toString prints it in full under the label Observation,
	 * so its own nested organizer is printed too, down the chain.
	 */
	private ObservationOrganizer objIsolateObservationOrganizer;
	/**
	 * Set only through setObjObservationMedia: neither constructor assigns it, so it is null until
	 * that call, and toString does not print it.
	 */
	private ObservationMedia objObservationMedia;
	
	
	/**
	 * Every list starts empty rather than null, so callers can add to what the getters return
	 * straight away; single-valued fields start null and the comment starts as an empty string.
	 */
	public ObservationOrganizer()
	{
		objOrderIdList = new ArrayList<Identifier>();
		objType = null;
		datEffectiveTime = null;
		datEndTime = null;
		objParticipantList = new ArrayList<MedicalPerson>();
		objObservationList = new ArrayList<Observation>();
		objIsolateObservationOrganizer = null;
		objPerformerList = new ArrayList<MedicalPerson>();
		objAuthorList = new ArrayList<MedicalPerson>();
		objProducerDeviceList = new ArrayList<Device>();
		objSpecimen = null;
		bolIsIsolate = false;
		strIsolateGroup = null;
		strComment = "";
		objSubject = null;
		objObservationMedia = null;
	}
	
	/**
	 * Stores each argument as given, with no null checks or copies, so the caller's lists become
	 * this object's lists; the observation media is not a parameter and is left null.
	 */
	public ObservationOrganizer(ArrayList<Identifier> objOrderIdList, ConceptDescriptor objType, EnumStatusCode enumStatusCode, Date datEffectiveTime, Date datEndTime, ArrayList<MedicalPerson> objParticipantList, ArrayList<Observation> objObservationList, ObservationOrganizer objIsolateObservationOrganizer, ArrayList<MedicalPerson> objPerformerList, ArrayList<MedicalPerson> objAuthorList, ArrayList<Device> objProducerDeviceList, Specimen objSpecimen, boolean bolIsIsolate, String strIsolateGroup, String strComment, HumanSubject objSubject)
	{		
		this.objOrderIdList = objOrderIdList;
		this.objType = objType;
		this.enumStatusCode = enumStatusCode;
		this.datEffectiveTime = datEffectiveTime;
		this.datEndTime = datEndTime;
		this.objParticipantList = objParticipantList;
		this.objObservationList = objObservationList;
		this.objIsolateObservationOrganizer = objIsolateObservationOrganizer;
		this.objPerformerList = objPerformerList;
		this.objAuthorList = objAuthorList;
		this.objProducerDeviceList = objProducerDeviceList;
		this.objSpecimen = objSpecimen;
		this.bolIsIsolate = bolIsIsolate;
		this.strIsolateGroup = strIsolateGroup;
		this.strComment = strComment;
		this.objSubject = objSubject;
	}

	/**
	 * Returns element 0 of the order id list, or null when the list is null or empty. Example: a
	 * list of [A, B] gives A; an empty list gives null. A null stored at index 0 is also returned
	 * as null, so null alone does not mean the list is empty.
	 */
	public Identifier getFirstOrderId()
	{
		if(objOrderIdList != null && objOrderIdList.size() > 0)	return objOrderIdList.get(0);
		else return null;
	}
	
	/**
	 * @return the objSubject
	 */
	public HumanSubject getSubject()
	{
		return objSubject;
	}

	/**
	 * @param objSubject the objSubject to set
	 */
	public void setSubject(HumanSubject objSubject)
	{
		this.objSubject = objSubject;
	}

	/**
	 * @return the objOrderIdList
	 */
	public ArrayList<Identifier> getOrderIdList()
	{
		return objOrderIdList;
	}

	/**
	 * @param objOrderIdList the objOrderIdList to set
	 */
	public void setOrderIdList(ArrayList<Identifier> objOrderIdList)
	{
		this.objOrderIdList = objOrderIdList;
	}
	
	

	/**
	 * @return the objType
	 */
	public ConceptDescriptor getType()
	{
		return objType;
	}

	/**
	 * @param objType the objType to set
	 */
	public void setType(ConceptDescriptor objType)
	{
		this.objType = objType;
	}

	/**
	 * @return the enumStatusCode
	 */
	public EnumStatusCode getStatusCode()
	{
		return enumStatusCode;
	}

	/**
	 * @param enumStatusCode the enumStatusCode to set
	 */
	public void setStatusCode(EnumStatusCode enumStatusCode)
	{
		this.enumStatusCode = enumStatusCode;
	}

	/**
	 * @return the datEffectiveTime
	 */
	public Date getEffectiveTime()
	{
		return datEffectiveTime;
	}

	/**
	 * @param datEffectiveTime the datEffectiveTime to set
	 */
	public void setEffectiveTime(Date datEffectiveTime)
	{
		this.datEffectiveTime = datEffectiveTime;
	}

	/**
	 * @return the datEndTime
	 */
	public Date getEndTime()
	{
		return datEndTime;
	}

	/**
	 * @param datEndTime the datEndTime to set
	 */
	public void setEndTime(Date datEndTime)
	{
		this.datEndTime = datEndTime;
	}

	/**
	 * @return the objParticipantList
	 */
	public ArrayList<MedicalPerson> getParticipantList()
	{
		return objParticipantList;
	}

	/**
	 * @param objParticipantList the objParticipantList to set
	 */
	public void setParticipantList(ArrayList<MedicalPerson> objParticipantList)
	{
		this.objParticipantList = objParticipantList;
	}

	/**
	 * @return the objObservationList
	 */
	public ArrayList<Observation> getObservationList()
	{
		return objObservationList;
	}

	/**
	 * @param objObservationList the objObservationList to set
	 */
	public void setObservationList(ArrayList<Observation> objObservationList)
	{
		this.objObservationList = objObservationList;
	}

	/**
	 * @return the objIsolateObservationOrganizer
	 */
	public ObservationOrganizer getIsolateObservationOrganizer()
	{
		return objIsolateObservationOrganizer;
	}

	/**
	 * @param objIsolateObservationOrganizer the objIsolateObservationOrganizer to set
	 */
	public void setIsolateObservationOrganizer(ObservationOrganizer objIsolateObservationOrganizer)
	{
		this.objIsolateObservationOrganizer = objIsolateObservationOrganizer;
	}

	/**
	 * @return the objAuthorList
	 */
	public ArrayList<MedicalPerson> getAuthorList()
	{
		return objAuthorList;
	}

	/**
	 * @param objAuthorList the objAuthorList to set
	 */
	public void setAuthorList(ArrayList<MedicalPerson> objAuthorList)
	{
		this.objAuthorList = objAuthorList;
	}

	/**
	 * @return the objProducerDeviceList
	 */
	public ArrayList<Device> getProducerDeviceList()
	{
		return objProducerDeviceList;
	}

	/**
	 * @param objProducerDeviceList the objProducerDeviceList to set
	 */
	public void setProducerDeviceList(ArrayList<Device> objProducerDeviceList)
	{
		this.objProducerDeviceList = objProducerDeviceList;
	}

	/**
	 * @return the objSpecimen
	 */
	public Specimen getSpecimen()
	{
		return objSpecimen;
	}

	/**
	 * @param objSpecimen the objSpecimen to set
	 */
	public void setSpecimen(Specimen objSpecimen)
	{
		this.objSpecimen = objSpecimen;
	}

	/**
	 * @return the objPerformerList
	 */
	public ArrayList<MedicalPerson> getPerformerList()
	{
		return objPerformerList;
	}

	/**
	 * @param objPerformerList the objPerformerList to set
	 */
	public void setPerformerList(ArrayList<MedicalPerson> objPerformerList)
	{
		this.objPerformerList = objPerformerList;
	}

	/**
	 * @return the bolIsIsolate
	 */
	public boolean isIsolate()
	{
		return bolIsIsolate;
	}

	/**
	 * @param bolIsIsolate the bolIsIsolate to set
	 */
	public void setIsolate(boolean bolIsIsolate)
	{
		this.bolIsIsolate = bolIsIsolate;
	}

	/**
	 * @return the strIsolateGroup
	 */
	public String getIsolateGroup()
	{
		return strIsolateGroup;
	}

	/**
	 * @param strIsolateGroup the strIsolateGroup to set
	 */
	public void setIsolateGroup(String strIsolateGroup)
	{
		this.strIsolateGroup = strIsolateGroup;
	}	

	/**
	 * @return the strComment
	 */
	public String getComment()
	{
		return strComment;
	}



	/**
	 * @param strComment the strComment to set
	 */
	public void setComment(String strComment)
	{
		this.strComment = strComment;
	}

	/**
     * @return the objObservationMedia
     */
    public ObservationMedia getObjObservationMedia()
    {
        return objObservationMedia;
    }

    /**
     * @param objObservationMedia the objObservationMedia to set
     */
    public void setObjObservationMedia(ObservationMedia objObservationMedia)
    {
        this.objObservationMedia = objObservationMedia;
    }

    /*
     * Basic to string implementation
     * @see java.lang.Object#toString()
     */
    @Override
	public String toString()
    {
    	// Each list is rendered into its own string first; a null list is skipped and leaves an
    	// empty string, so its brackets in the result are empty.
    	String strOrderIdList = "";
    	if(objOrderIdList != null)
	    	for(int i = 0; i < objOrderIdList.size(); i++)
	    	{
	    		Identifier objId = objOrderIdList.get(i);
	    		// Order ids are joined with a trailing semicolon each, with no numbering. Example:
	    		// ids A and null give "A;{null};".
	    		strOrderIdList += (objId != null? objId + ";" : "{null};");
	    	}
    	
    	String strOrderingProviderList = "";
    	if(objParticipantList != null)
	    	for(int i = 0; i < objParticipantList.size(); i++)
	    	{
	    		MedicalPerson objPerson = objParticipantList.get(i);
	    		// Entries are numbered from 1 by list index, and a null entry prints "{null\n}"
	    		// with no number while the count still advances. Example: [P, null, Q] gives "1)
	    		// P\n{null\n}3) Q\n". The participant list is printed under the label
	    		// OrderingProviderList.
	    		strOrderingProviderList += (objPerson != null? ((i+1) + ") " + objPerson + "\n") : "{null\n}");
	    	}
    	
    	String strPerformerList = "";
    	if(objPerformerList != null)
	    	for(int i = 0; i < objPerformerList.size(); i++)
	    	{
	    		MedicalPerson objPerson = objPerformerList.get(i);
	    		// Performers use the same numbering and null rule as the participants above.
	    		strPerformerList += (objPerson != null? ((i+1) + ") " + objPerson + "\n") : "{null\n}");
	    	}
    	
    	String strProducerDeviceList = "";
    	if(objProducerDeviceList != null)
	    	for(int i = 0; i < objProducerDeviceList.size(); i++)
	    	{
	    		Device objDevice = objProducerDeviceList.get(i);
	    		// Devices use the same numbering and null rule as the participants above, with
	    		// each Device's own toString.
	    		strProducerDeviceList += (objDevice != null? ((i+1) + ") " + objDevice + "\n") : "{null\n}");
	    	}
    	
    	String strAuthorList = "";
    	if(objAuthorList != null)
	    	for(int i = 0; i < objAuthorList.size(); i++)
	    	{
	    		MedicalPerson objPerson = objAuthorList.get(i);
	    		// The author list is printed under the label ResponsiblePersonList.
	    		strAuthorList += (objPerson != null? ((i+1) + ") " + objPerson + "\n") : "{null\n}");
	    	}
    	
    	String strObservationList = "";
    	if(objObservationList != null)
	    	for(int i = 0; i < objObservationList.size(); i++)
	    	{
	    		Observation objObservation = objObservationList.get(i);
	    		// Observations use the same numbering and null rule, with each Observation printed
	    		// through its own toString.
	    		strObservationList += (objObservation != null? ((i+1) + ") " + objObservation + "\n") : "{null\n}");
	    	}
    	
		// Assembles the dump in a fixed order of labelled sections. The nested organizer, specimen
		// and type print empty brackets when null, while a null subject prints {null}. Dates,
		// status code, isolate group and comment are concatenated directly, so null values print
		// as the word null. The observation media is not part of the output.
		return "ObservationOrganizer: \n    * OrderIdList: [[" + strOrderIdList 
			                     + "]]\n    * OrderingProviderList: [[" + strOrderingProviderList 
			                         + "]]\n    * PerformerList: [[" + strPerformerList 
			                             + "]]\n    * ProducerDeviceList: [[" + strProducerDeviceList 
			                                 + "]]\n    * ResponsiblePersonList: [[" + strAuthorList 
			                                     + "]]\n    * ObservationList: [[" + strObservationList 
			                                         + "]]\n    * Observation: [[" + (objIsolateObservationOrganizer != null? objIsolateObservationOrganizer.toString() : "")
			                                             + "]]\n    * Specimen: [[" + (objSpecimen != null? objSpecimen.toString() : "")
										                     + "]]\n    * Type: [[" + (objType != null? objType.toString() : "")
										                         + "]]\n    * EffectiveTime: " + datEffectiveTime
										                           + "\n    * EndTime: " + datEndTime
										                              + "\n    * StatusCode: " + enumStatusCode                                                                                                                                                                                                     
			                                                              + "\n    * IsIsolate: " + bolIsIsolate
			                                                                  + "\n    * IsolateGroup: " + strIsolateGroup
			                                                                      + "\n    * Comment: " + strComment
			                                                                          + "\n    * Subject: [[" + (objSubject != null? objSubject.toString() + "]]" : "{null}]]");		                                                                                  
    } 
}
