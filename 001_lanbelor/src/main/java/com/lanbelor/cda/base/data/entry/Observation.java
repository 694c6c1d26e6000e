/*
 * Models one clinical observation: its type code, value list, template ids, reference range,
 * precondition, interpretation codes, times, method, the people involved and an optional parent
 * observation. The no-argument constructor gives empty lists, so callers can add to getter results
 * at once, while the full constructor stores whatever lists it receives. hasValue decides
 * emptiness by checking the fields in turn and asking nested objects, including the parent, for
 * their own hasValue. toString builds a multi-line dump that nests the parent's dump inside its
 * own.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.Value;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Observation extends Entry implements Serializable
{
	private static final long serialVersionUID = 2536826421743356359L;
	/**
	 * hasValue treats zero or any negative number as unset, so a sequence number of 1 counts as
	 * content while 0 does not.
	 */
	private int intSequenceNumber;
	private Identifier objId;
	/**
	 * Status code is free text; hasValue counts null and "" alike as empty. The default
	 * constructor does not set it, so a new instance holds null.
	 */
	private String strStatusCode;
	private ConceptDescriptor objObservationType;
	/**
	 * All list fields are exposed by reference through their getters, so additions made by callers
	 * land directly in this observation.
	 */
	private ArrayList<Value> objObservationValueList;
	private ArrayList<Identifier> objTemplateIdList;
	private Range objReferencedRange;
	private Precondition objPrecondition;
	private ArrayList<ConceptDescriptor> objInterpretationCodeList;
	private Date datEffectiveTime;
	private Date datEndTime;
	private ConceptDescriptor objMethodCode;
	private ArrayList<MedicalPerson> objPerformerList;
	private ArrayList<MedicalPerson> objAuthorList;
	private ArrayList<MedicalPerson> objParticipantList;
	/**
	 * Link to an enclosing observation; both hasValue and toString follow it, so a chain of
	 * parents is walked up to the first null link.
	 */
	private Observation objParentObservation;
	private String strGroup;
	/**
	 * Neither constructor sets the text, so it starts null, and hasValue does not look at it.
	 */
	private String strText;
	private String strComment;

	/**
	 * Lists start empty rather than null, so code can call getPerformerList().add(...) straight
	 * away. Group and comment start as "" while the status code and text stay null.
	 */
	public Observation()
	{
		this.intSequenceNumber = 0;
		this.objId = null;
		this.objObservationType = null;
		this.objObservationValueList = new ArrayList<Value>();
		this.objTemplateIdList = new ArrayList<Identifier>();
		this.objReferencedRange = null;
		this.objPrecondition = null;
		this.objInterpretationCodeList = new ArrayList<ConceptDescriptor>();
		this.datEffectiveTime = null;
		this.datEndTime = null;
		this.objMethodCode = null;
		this.objPerformerList = new ArrayList<MedicalPerson>();
		this.objAuthorList = new ArrayList<MedicalPerson>();
		this.objParticipantList = new ArrayList<MedicalPerson>();
		this.objParentObservation = null;
		this.strGroup = "";
		this.strComment = "";
	}

	/**
	 * Stores each argument as given, lists included, so later changes the caller makes to those
	 * lists show through this object and a null list stays null. The performer list arrives as
	 * objResponsibles and the parent as objParentObservationResult.
	 */
	public Observation(int intSequenceNumber, Identifier objId, String strStatusCode, ConceptDescriptor objObservationType, ArrayList<Value> objObservationValueList, ArrayList<Identifier> objTemplateIdList, Range objReferencedRange, Precondition objPrecondition, ArrayList<ConceptDescriptor> objInterpretationCodeList, Date datEffectiveTime, Date datEndTime, ConceptDescriptor objMethodCode, ArrayList<MedicalPerson> objResponsibles, ArrayList<MedicalPerson> objAuthorList, ArrayList<MedicalPerson> objParticipantList, Observation objParentObservationResult, String strGroup, String strComment)
	{
		this.intSequenceNumber = intSequenceNumber;
		this.objId = objId;
		this.strStatusCode = strStatusCode;
		this.objObservationType = objObservationType;
		this.objObservationValueList = objObservationValueList;
		this.objTemplateIdList = objTemplateIdList;
		this.objReferencedRange = objReferencedRange;
		this.objPrecondition = objPrecondition;
		this.objInterpretationCodeList = objInterpretationCodeList;
		this.datEffectiveTime = datEffectiveTime;
		this.datEndTime = datEndTime;
		this.objMethodCode = objMethodCode;
		this.objPerformerList = objResponsibles;
		this.objAuthorList = objAuthorList;
		this.objParticipantList = objParticipantList;
		this.objParentObservation = objParentObservationResult;
		this.strGroup = strGroup;
		this.strComment = strComment;
	}

	public int getSequenceNumber()
	{
		return intSequenceNumber;
	}

	public void setSequenceNumber(int intSequenceNumber)
	{
		this.intSequenceNumber = intSequenceNumber;
	}

	public Identifier getId()
	{
		return objId;
	}

	public void setId(Identifier objId)
	{
		this.objId = objId;
	}

	public String getStatusCode()
	{
		return strStatusCode;
	}

	public void setStatusCode(String strStatusCode)
	{
		this.strStatusCode = strStatusCode;
	}

	public ConceptDescriptor getObservationType()
	{
		return objObservationType;
	}

	public void setObservationType(ConceptDescriptor objObservationType)
	{
		this.objObservationType = objObservationType;
	}

	/**
	 * Returns the live list, not a copy, so adding or removing values here changes this
	 * observation.
	 */
	public ArrayList<Value> getObservationValueList()
	{
		return objObservationValueList;
	}

	public void setObservationValueList(ArrayList<Value> objObservationValueList)
	{
		this.objObservationValueList = objObservationValueList;
	}
	
	public ArrayList<Identifier> getTemplateIdList()
	{
		return this.objTemplateIdList;
	}

	public void setTemplateIdList(ArrayList<Identifier> objTemplateIdList)
	{
		this.objTemplateIdList = objTemplateIdList;
	}
	
	public String getGroup()
	{
		return strGroup;
	}

	public void setGroup(String strGroup)
	{
		this.strGroup = strGroup;
	}

	public Range getReferencedRange()
	{
		return objReferencedRange;
	}

	public void setReferencedRange(Range objReferencedRange)
	{
		this.objReferencedRange = objReferencedRange;
	}

	public Precondition getPrecondition()
	{
		return objPrecondition;
	}

	public void setPrecondition(Precondition objPrecondition)
	{
		this.objPrecondition = objPrecondition;
	}

	public ArrayList<ConceptDescriptor> getInterpretationCodeList()
	{
		return objInterpretationCodeList;
	}

	public void setInterpretationCodeList(ArrayList<ConceptDescriptor> objInterpretationCodeList)
	{
		this.objInterpretationCodeList = objInterpretationCodeList;
	}

	public Date getEffectiveTime()
	{
		return datEffectiveTime;
	}

	public void setEffectiveTime(Date datEffectiveTime)
	{
		this.datEffectiveTime = datEffectiveTime;
	}

	public Date getEndTime()
	{
		return datEndTime;
	}

	public void setEndTime(Date datEndTime)
	{
		this.datEndTime = datEndTime;
	}

	public ConceptDescriptor getMethodCode()
	{
		return objMethodCode;
	}

	public void setMethodCode(ConceptDescriptor objMethodCode)
	{
		this.objMethodCode = objMethodCode;
	}
	
	/**
	 * Performer, author and participant lists share one element type and are read and written
	 * independently of each other.
	 */
	public ArrayList<MedicalPerson> getPerformerList()
	{
		return objPerformerList;
	}

	public void setPerformerList(ArrayList<MedicalPerson> objPerformerList)
	{
		this.objPerformerList = objPerformerList;
	}

	public ArrayList<MedicalPerson> getAuthorList()
	{
		return objAuthorList;
	}
	
	public void setParticipantList(ArrayList<MedicalPerson> objParticipantList)
	{
		this.objParticipantList = objParticipantList;
	}

	public ArrayList<MedicalPerson> getParticipantList()
	{
		return objParticipantList;
	}
	
	public void setAuthorList(ArrayList<MedicalPerson> objAuthorList)
	{
		this.objAuthorList = objAuthorList;
	}

	public Observation getParentObservation()
	{
		return objParentObservation;
	}

	public void setParentObservation(Observation objParentObservation)
	{
		this.objParentObservation = objParentObservation;
	}

	public String getText()
	{
		return strText;
	}

	public void setText(String strText)
	{
		this.strText = strText;
	}

	public String getComment()
	{
		return this.strComment;
	}

	public void setComment(String strComment)
	{
		this.strComment = strComment;
	}
	
	// True if any field (the text excepted) carries content
	public boolean hasValue()
	{
		// The result is false only when every condition holds. A list counts as empty when null or
		// of size 0, a string when null or "", and a nested object when null or when its own
		// hasValue is false. For example, sequence 0 with only comment "x" returns true, while
		// sequence 0 with only an end time or only template ids returns false, since neither of
		// those fields is tested.
		if (intSequenceNumber <= 0 && datEffectiveTime == null && (objId == null || !objId.hasValue()) && (strStatusCode == null || strStatusCode.equals("")) && (objObservationType == null || !objObservationType.hasValue()) && (objObservationValueList == null || objObservationValueList.size() <= 0) && (objInterpretationCodeList == null || objInterpretationCodeList.size() <= 0) && (objMethodCode == null || !objMethodCode.hasValue()) && (objReferencedRange == null || !objReferencedRange.hasValue()) && (objPrecondition == null || !objPrecondition.hasValue()) && (objPerformerList == null || objPerformerList.size() <= 0) && (objAuthorList == null || objAuthorList.size() <= 0) && (objParticipantList == null || objParticipantList.size() <= 0) && (objParentObservation == null || !objParentObservation.hasValue()) && (strGroup == null || strGroup.equals("")) && (strComment == null || strComment.equals("")))
		{
			return false;
		}

		return true;
	}

	@Override
	public String toString()
	{
		// Each list is rendered as lines numbered from 1; two codes A and B become "1) A" and "2)
		// B", each followed by a newline. A null list gives an empty string.
		String strInterpretationCodeList = "";

		if (objInterpretationCodeList != null)
		{
			for (int i = 0; i < objInterpretationCodeList.size(); i++)
			{
				strInterpretationCodeList += (i + 1) + ") " + objInterpretationCodeList.get(i) + "\n";
			}
		}

		String strObservationValueList = "";

		if (objObservationValueList != null)
		{
			for (int i = 0; i < objObservationValueList.size(); i++)
			{
				strObservationValueList += (i + 1) + ") " + objObservationValueList.get(i) + "\n";
			}
		}

		String strPerformerList = "";

		if (objPerformerList != null)
		{
			for (int i = 0; i < objPerformerList.size(); i++)
			{
				strPerformerList += (i + 1) + ") " + objPerformerList.get(i) + "\n";
			}
		}
		
		String strAuthorList = "";

		if (objAuthorList != null)
		{
			for (int i = 0; i < objAuthorList.size(); i++)
			{
				strAuthorList += (i + 1) + ") " + objAuthorList.get(i) + "\n";
			}
		}
		
		String strParticipantList = "";

		if (objParticipantList != null)
		{
			for (int i = 0; i < objParticipantList.size(); i++)
			{
				strParticipantList += (i + 1) + ") " + objParticipantList.get(i) + "\n";
			}
		}
		
		// Template ids are wrapped in braces instead of being numbered: a null list prints {not
		// set}, an empty one prints {}, and each id is followed by a newline. toString is called
		// on every entry, so the list must not hold null elements.
		String strTemplateIds = "{";

		if (objTemplateIdList != null)
		{
			for (Identifier objTemplateId : objTemplateIdList)
			{
				strTemplateIds += objTemplateId.toString() + "\n";
			}
		}
		else
		{
			strTemplateIds = "{not set";
		}
		
		strTemplateIds += "}";

		// A null method code, type, parent or range prints as empty text, while the precondition
		// and both dates go through string concatenation and print as null. The parent's full dump
		// is nested inside double brackets.
		return "Observation: \n" + "    * Comment: " + strComment + "\n" + "    * InterpretationCodeList: " + strInterpretationCodeList + "\n" + "    * MethodCode: " + (objMethodCode != null ? objMethodCode.toString() : "") + "\n" + "    * ObservationType: " + ((objObservationType != null) ? objObservationType.toString() : "") + "\n" + "    * ObservationValueList: [[" + strObservationValueList + "]]\n" + "    * TemplateIdList: [[" + strTemplateIds + "]]\n" + "    * Precondition: " + objPrecondition + "\n" + "    * ParentObservation: [[" + (objParentObservation != null ? objParentObservation.toString() : "") + "]] \n" + "    * ReferencedRange: " + (objReferencedRange!=null ? objReferencedRange.toString() : "") + "\n" + "    * EffectiveTime: " + datEffectiveTime + "\n" + "    * EndTime: " + datEndTime + "\n" + "    * Group: " + strGroup + "    * PerformerList: [[" + strPerformerList + "]]\n" + "    * AuthorList: [[" + strAuthorList + "]]\n" + "    * ParticipantList: [[" + strParticipantList + "]]\n";
	}
}
