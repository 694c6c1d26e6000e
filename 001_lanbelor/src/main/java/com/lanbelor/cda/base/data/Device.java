/*
 * Collects what describes an author device: its identifier, model and software names, contact data
 * (address, telephone and mail), an organization, a timestamp, and its type, class, function and
 * template codes. The class only stores and returns these values, and toString() is the one method
 * that derives anything, rendering them for logging. The two short constructors leave the optional
 * parts empty or null, except for a fresh Addr and an empty template list. The full constructor
 * stores every argument as given.
 */
package com.lanbelor.cda.base.data;

import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritOrganisationClientDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/** The Device class is needed to handle the data
 * of an author device of the CDA. */


		public class Device implements Serializable
		{
			private static final long serialVersionUID = -6662904233482490655L;
			
			private Identifier objIdentifier;
			private String strManufacturerModelName;
			private String strSoftwareName;
			
			/**
			 * Never null after the no-argument or three-argument constructor, because both create
			 * an empty Addr; the full constructor and setAddr() may still store null.
			 */
			private Addr objAddr;
			private String strTelephoneNumber;
			private String strMailAddress;
			
			/**
			 * Declared as IOrganization, but it is filled only through the full constructor and
			 * setOrganization(), whose parameter type is narrower. Callers holding only an
			 * IOrganization therefore cannot set it.
			 */
			private IOrganization objOrganization;
			
			/**
			 * The getter and setter pass the same Date instance in and out, so changes made to
			 * that object elsewhere show here as well.
			 */
			private Date datDateTime;
			
			private String strTypeCode;
			private String strClassCode;
			/**
			 * Starts as an empty list in the two short constructors, unlike in
			 * AsOrganizationPartOf. getTemplateIdList() returns this list itself, so callers may
			 * add ids to it directly.
			 */
			private ArrayList<Identifier> objTemplateIdList;
			private ConceptDescriptor objFunctionCode;
			private ConceptDescriptor objCode;

			/**
			 * Text parts start empty and object parts null, except the address and template list,
			 * which get fresh empty instances so callers can fill them without null checks.
			 */
			public Device()
			{
				this.objIdentifier = null;
				this.strManufacturerModelName = "";
				this.strSoftwareName = "";
				this.objAddr = new Addr();
				this.strTelephoneNumber = "";
				this.strMailAddress = "";
				this.objOrganization = null;
				this.datDateTime = null;
				this.strTypeCode = "";
				this.strClassCode = "";
				this.objTemplateIdList = new ArrayList<Identifier>();
				this.objFunctionCode = null;
				this.objCode = null;
			}
				
			/**
			 * Sets the three identifying parts and gives the rest the same defaults as the
			 * no-argument constructor.
			 */
			public Device( Identifier objIdentifier, String strManufacturerModelName, String strSoftwareName)
			{
				this.objIdentifier = objIdentifier;
				this.strManufacturerModelName = strManufacturerModelName;
				this.strSoftwareName = strSoftwareName;
				this.objAddr = new Addr();
				this.strTelephoneNumber = "";
				this.strMailAddress = "";
				this.objOrganization = null;
				this.datDateTime = null;
				this.strTypeCode = "";
				this.strClassCode = "";
				this.objTemplateIdList = new ArrayList<Identifier>();
				this.objFunctionCode = null;
				this.objCode = null;
			}
			
			/**
			 * Stores each argument as given, with no copies and no null checks; a null template
			 * list makes toString() print "{not set}".
			 */
			public Device( 	Identifier objIdentifier,
							String strManufacturerModelName,
							String strSoftwareName,
							Addr objAddr,
							String strTelephoneNumber,
							String strMailAddress,
							SpiritOrganisationClientDto objOrganization,
							Date datDateTime,
							String strTypeCode,
							String strClassCode,
							ArrayList<Identifier> objTemplateIdList,
							ConceptDescriptor objFunctionCode,
							ConceptDescriptor objCode)
			{
				this.objIdentifier = objIdentifier;
				this.strManufacturerModelName = strManufacturerModelName;
				this.strSoftwareName = strSoftwareName;
				this.objAddr = objAddr;
				this.strTelephoneNumber = strTelephoneNumber;
				this.strMailAddress = strMailAddress;
				this.objOrganization = objOrganization;
				this.datDateTime = datDateTime;
				this.strTypeCode = strTypeCode;
				this.strClassCode = strClassCode;
				this.objTemplateIdList = objTemplateIdList;
				this.objFunctionCode = objFunctionCode;
				this.objCode = objCode;
			}
	
			
			public Identifier getIdentifier()
			{
				return objIdentifier;
			}
	
			
			public void setIdentifier( Identifier objIdentifier)
			{
				this.objIdentifier = objIdentifier;
			}


			public String getManufacturerModelName()
			{
				return strManufacturerModelName;
			}
	
			
			public void setManufacturerModelName( String strManufacturerModelName )
			{
				this.strManufacturerModelName = strManufacturerModelName;
			}
			

			
			
			public String getSoftwareName()
			{
				return strSoftwareName;
			}
	
			public void setSoftwareName( String strSoftwareName )
			{
				this.strSoftwareName = strSoftwareName;
			}


			public Addr getAddr()
			{
				return objAddr;
			}
	
			
			public void setAddr( Addr objAddr)
			{
				this.objAddr = objAddr;
			}
			

			public String getTelephoneNumber()
			{
				return strTelephoneNumber;
			}
	
			public void setTelephoneNumber( String strTelephoneNumber )
			{
				this.strTelephoneNumber = strTelephoneNumber;
			}
			
			public String getMailAddress()
			{
				return strMailAddress;
			}
	
			public void setMailAddress( String strMailAddress)
			{
				this.strMailAddress = strMailAddress;
			}
			
			
			public IOrganization getOrganization()
			{
				return objOrganization;
			}
	
			
			/**
			 * Accepts only the narrower organization type, even though getOrganization() returns
			 * it as IOrganization.
			 */
			public void setOrganization( SpiritOrganisationClientDto objOrganization )
			{
				this.objOrganization = objOrganization;
			}
			
			
			public Date getDateTime()
			{
				return datDateTime;
			}
	
			public void setDateTime( Date datDateTime)
			{
				this.datDateTime = datDateTime;
			}
			
			
			public String getTypeCode()
			{
				return strTypeCode;
			}
	
			
			public void setTypeCode( String strTypeCode )
			{
				this.strTypeCode = strTypeCode;
			}


			public String getClassCode()
			{
				return strClassCode;
			}
	
			public void setClassCode( String strClassCode)
			{
				this.strClassCode = strClassCode;
			}


			public ArrayList<Identifier> getTemplateIdList()
			{
				return objTemplateIdList;
			}
	
			public void setTemplateIdList( ArrayList<Identifier> objTemplateIdList )
			{
				this.objTemplateIdList = objTemplateIdList;
			}
			

			
			public ConceptDescriptor getFunctionCode()
			{
				return objFunctionCode;
			}
	
			public void setFunctionCode( ConceptDescriptor objFunctionCode )
			{
				this.objFunctionCode = objFunctionCode;
			}
			

			
			public ConceptDescriptor getCode()
			{
				return objCode;
			}
	
			public void setCode( ConceptDescriptor objCode )
			{
				this.objCode = objCode;
			}


			@Override
			public String toString()
			{
				// Builds "{", then each template id followed by a newline and a space, then "}".
				// Two ids give "{A\n B\n }", an empty list gives "{}" and a null list gives "{not
				// set}".
				String strTemplateIdList = "{";
				if (this.objTemplateIdList != null)
				{
					for (int i=0; i < this.objTemplateIdList.size(); i++)
					{
						strTemplateIdList += this.objTemplateIdList.get(i).toString() + "\n ";
					}					
				}
				else
				{
					strTemplateIdList = "{not set";
				}
				strTemplateIdList += "}";
				// The nested Addr and code objects appear through their own toString(), and parts
				// that are null print as the word null.
				return "AuthorDevice [" +
							"objIdentifier=" + this.objIdentifier + 
							", strManufacturerModelName=" + this.strManufacturerModelName + 
							", strSoftwareName=" + this.strSoftwareName + 
							", Addr=" + this.objAddr + 
							", strTelephoneNumber=" + this.strTelephoneNumber + 
							", strMailAddress=" + this.strMailAddress + 
							", objOrganization=" + this.objOrganization + 
							", Time=" + this.datDateTime + 
							", TypeCode=" + this.strTypeCode + 
							", ClassCode=" + this.strClassCode + 
							", FunctionCode=" + this.objFunctionCode + 
							", Code=" + this.objCode + 
							", TemplateIds=" + strTemplateIdList +
							"]";
			}

		}
