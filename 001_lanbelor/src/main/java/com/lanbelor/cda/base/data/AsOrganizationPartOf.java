/*
 * Holds the parts of an organization-part-of entry: class code, template ids, an id, a code, a
 * status code and an effective time. hasValue() reports whether any part is filled. compareTo()
 * orders entries by effective time, class code, status code, template id list, code and id, in
 * that order, and stops at the first difference. The string parts share compareString(), which
 * sorts null first, and the template lists go through compareToTemplateIdList(), which ignores the
 * order of entries. Both checks rely on Identifier and ConceptDescriptor supplying their own
 * hasValue() and compareTo().
 */
package com.lanbelor.cda.base.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/** The AsOrganizationPartOf class is needed to handle the data
 * of the AsOrganizationPartOf element of the CDA. */


		public class AsOrganizationPartOf implements Serializable, Comparable<AsOrganizationPartOf>
		{
			private static final long serialVersionUID = 2322652153091840086L;
			
			private String strClassCode;
			/**
			 * Null by default, unlike in Device, which starts with an empty list; hasValue()
			 * treats a null list and an empty list alike.
			 */
			private ArrayList<Identifier> objTemplateIdList;
			private Identifier objId;
			private ConceptDescriptor objCode;
			private String strStatusCode;
			private String strEffectiveTime;
		

			/**
			 * Strings start empty and object parts null, so hasValue() is false for a fresh
			 * instance.
			 */
			public AsOrganizationPartOf()
			{
				this.strClassCode = "";
				this.objTemplateIdList = null;
				this.objId = null;
				this.objCode = null;
				this.strStatusCode = "";
				this.strEffectiveTime = "";
			}

			/**
			 * Only the code is set, so hasValue() is true only when that code's own hasValue() is
			 * true.
			 */
			public AsOrganizationPartOf( ConceptDescriptor objCode)
			{
				this.strClassCode = "";
				this.objTemplateIdList = null;
				this.objId = null;
				this.objCode = objCode;
				this.strStatusCode = "";
				this.strEffectiveTime = "";
			}
				
			public AsOrganizationPartOf( String strClassCode, ArrayList<Identifier> objTemplateIdList, Identifier objId, ConceptDescriptor objCode, String strStatusCode, String strEffectiveTime)
			{
				this.strClassCode = strClassCode;
				this.objTemplateIdList = objTemplateIdList;
				this.objId = objId;
				this.objCode = objCode;
				this.strStatusCode = strStatusCode;
				this.strEffectiveTime = strEffectiveTime;
			}
	
			
			public String getClassCode()
			{
				return strClassCode;
			}
	
			
			public void setClassCode( String strClassCode)
			{
				this.strClassCode = strClassCode;
			}


			/**
			 * Returns the stored list itself, so changes the caller makes to it also change this
			 * object and its comparisons.
			 */
			public ArrayList<Identifier> getTemplateIdList()
			{
				return objTemplateIdList;
			}
	
			public void setTemplateIdList(ArrayList<Identifier> objTemplateIdList)
			{
				this.objTemplateIdList = objTemplateIdList;
			}
			

			
			public Identifier getId()
			{
				return objId;
			}
	
			public void setId( Identifier objId )
			{
				this.objId = objId;
			}
			

			
			
			public ConceptDescriptor getCode()
			{
				return objCode;
			}
	
			public void setCode( ConceptDescriptor objCode )
			{
				this.objCode = objCode;
			}
			
			public String getStatusCode()
			{
				return strStatusCode;
			}
	
			public void setStatusCode( String strStatusCode)
			{
				this.strStatusCode = strStatusCode;
			}
			
			public String getEffectiveTime()
			{
				return strEffectiveTime;
			}
	
			public void setEffectiveTime( String strEffectiveTime)
			{
				this.strEffectiveTime = strEffectiveTime;
			}


			@Override
			public String toString()
			{
				// Each template id is followed by a newline and a space; a null list prints as
				// nothing.
				String strTemplateIdList = "";
				if (this.objTemplateIdList != null)
				{
					for (int i=0; i < this.objTemplateIdList.size(); i++)
					{
						strTemplateIdList += this.objTemplateIdList.get(i).toString() + "\n ";
					}
				}
				// A null status code prints as empty, while the other null parts print as the word
				// null.
				return "AsOrganizationPartOf [ClassCode=" + this.strClassCode + ", TemplateIdList=" + strTemplateIdList + ", Id=" + this.objId + ", Code=" + this.objCode + ", StatusCode=" + (this.strStatusCode != null ? this.strStatusCode.toString() : "") + ", EffectiveTime=" + this.strEffectiveTime + "]";
			}
			
			
			/**
			 * True as soon as one member is filled: non-empty effective time, class code or
			 * status code, a non-empty template list, or a code or id whose own hasValue() is
			 * true.
			 */
			public boolean hasValue()
			{
				if (((this.strEffectiveTime != null && !this.strEffectiveTime.equals("")))
					|| ((this.strClassCode != null && !this.strClassCode.equals("")) )
					|| ((this.strStatusCode != null && !this.strStatusCode.equals("")))
					|| ((this.objTemplateIdList != null) && (this.objTemplateIdList.size() > 0))
					|| ((this.objCode != null) && (this.objCode.hasValue()))
					|| ((this.objId != null) && (this.objId.hasValue()))
					)	{

					return true;
				}
				else
				{
					return false;
				}
			}
			
			
			@Override
			public int compareTo( AsOrganizationPartOf objOrganizationPartToCompare )
			{
				// Any exception inside is printed and turned into -1; this includes the
				// NullPointerException raised when the argument is null.
				try
				{
					int intCompare = this.compareString(this.strEffectiveTime, objOrganizationPartToCompare.getEffectiveTime());
					if (intCompare != 0)
					{
						return intCompare;
					}
	
					intCompare = this.compareString(this.strClassCode, objOrganizationPartToCompare.getClassCode());
					if (intCompare != 0)
					{
						return intCompare;
					}
	
					// Status codes are compared like the other strings, with null sorting
					// first.
					intCompare = this.compareString(this.strStatusCode, objOrganizationPartToCompare.getStatusCode());
					if (intCompare != 0)
					{
						return intCompare;
					}
	
					intCompare = this.compareToTemplateIdList(objOrganizationPartToCompare.getTemplateIdList());
					if (intCompare != 0)
					{
						return intCompare;
					}
					
					// Codes are compared only when both sides have one. If exactly one side is
					// null that side sorts first, and if both are null the comparison goes on to the
					// id.
					if ((this.objCode != null) && (objOrganizationPartToCompare.getCode() != null ))
					{
						intCompare = this.objCode.compareTo(objOrganizationPartToCompare.getCode());
						if (intCompare != 0 )
						{
							return intCompare;
						}
					}
					else if (((this.objCode != null) && (objOrganizationPartToCompare.getCode() == null )) || ((this.objCode == null) && (objOrganizationPartToCompare.getCode() != null )))
					{
						return (this.objCode == null ? -1 : 1);
					}

					// Ids follow the same rule as codes: when both are present
					// Identifier.compareTo decides, when one is missing that side sorts first, and
					// when both are missing the result is 0.
					if ((this.objId != null) && (objOrganizationPartToCompare.getId() != null ))
					{
						intCompare = this.objId.compareTo(objOrganizationPartToCompare.getId());
						if (intCompare != 0 )
						{
							return intCompare;
						}
					}
					else if (((this.objId != null) && (objOrganizationPartToCompare.getId() == null )) || ((this.objId == null) && (objOrganizationPartToCompare.getId() != null )))
					{
						return (this.objId == null ? -1 : 1);
					}
				}
				catch (Exception e)
				{
				    e.printStackTrace();
					return -1;
				}
				// Reached when every compared part matched, including the case where both codes or
				// both ids are null.
				return 0;
			}
			
			/**
			 * Returns 0 for two nulls, -1 when only the first is null and 1 when only the second
			 * is; otherwise it returns String.compareTo, which is case-sensitive. For example,
			 * compareString(null, "x") is -1 and compareString("b", "a") is positive.
			 */
			private int compareString( String strValue, String strValueToCompare) throws Exception
			{
				if (strValue==null && strValueToCompare==null)
				{
					return 0;
				}
				else if (strValue!=null && strValueToCompare!=null)
				{
					return strValue.compareTo(strValueToCompare);
				}
				else
				{
					return (strValue == null ? -1 : 1);
				}
			}
			
			
			/**
			 * A null list sorts before a non-null one, and a shorter list before a longer one.
			 * Lists of equal length are matched as multisets, so [A, B] and [B, A] compare as 0.
			 */
			private int compareToTemplateIdList(ArrayList<Identifier> objTemplateIdListToCompare) throws Exception
			{
				if (this.objTemplateIdList==null && objTemplateIdListToCompare==null)
				{
					return 0;
				}
				else if (this.objTemplateIdList!=null && objTemplateIdListToCompare==null)
				{
					return 1;
				}
				else if (this.objTemplateIdList==null && objTemplateIdListToCompare!=null)
				{
					return -1;
				}
				else
				{
					int intLen = ( this.objTemplateIdList == null ? -1 : this.objTemplateIdList.size());
					int intLenToCompare = ( objTemplateIdListToCompare == null ? -1 : objTemplateIdListToCompare.size());

					if (intLen != intLenToCompare)
					{
						return ( intLen > intLenToCompare ? 1 : -1);
					}
					else
					{
						// das kann man bei Bedarf noch in der Geschwindigkeit optimieren
						ArrayList<Identifier> objTmpIdList = new ArrayList<Identifier>();
						// Works on a copy so that removing matched entries leaves this object's
						// own list untouched.
						for (Identifier objId : this.objTemplateIdList)
						{
							objTmpIdList.add(objId);
						}
						for (Identifier objIdToCompare : objTemplateIdListToCompare)
						{
							// Each id of the other list removes at most one equal entry, so
							// duplicates must occur equally often on both sides; [A, A] against
							// [A, B] leaves one A over.
							for (int i=0; i < objTmpIdList.size(); i++)
							{
								if (objTmpIdList.get(i).compareTo(objIdToCompare) == 0)
								{
									objTmpIdList.remove(i);
									break;
								}
							}
						}
						// Entries left over mean that some template id had no match in the other
						// list; the sorted lists then decide, id by id.
						if (objTmpIdList.size()==0)
						{
							return 0;
						}
						else
						{
							ArrayList<Identifier> objSorted = new ArrayList<Identifier>(this.objTemplateIdList);
							ArrayList<Identifier> objSortedToCompare = new ArrayList<Identifier>(objTemplateIdListToCompare);
							// Sorting copies keeps both original lists in their stored order; it
							// needs Identifier to be Comparable, which compareTo() already relies
							// on.
							Collections.sort(objSorted);
							Collections.sort(objSortedToCompare);
							// Walks both sorted lists in step, and get(i) stays in range because
							// the sizes are equal here. For [A, B] against [A, C] the first pair
							// matches and the result is B.compareTo(C).
							for (int i=0; i < objSorted.size(); i++)
							{
								int intCompare = objSorted.get(i).compareTo(objSortedToCompare.get(i));
								if (intCompare != 0)
								{
									return intCompare;
								}
							}
							return -1;
						}
					}
				}
			}
		}
