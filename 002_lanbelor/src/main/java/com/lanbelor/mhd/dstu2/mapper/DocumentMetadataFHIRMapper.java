package com.lanbelor.mhd.dstu2.mapper;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.model.api.ExtensionDt;
import ca.uhn.fhir.model.dstu2.composite.AddressDt;
import ca.uhn.fhir.model.dstu2.composite.AttachmentDt;
import ca.uhn.fhir.model.dstu2.composite.CodeableConceptDt;
import ca.uhn.fhir.model.dstu2.composite.CodingDt;
import ca.uhn.fhir.model.dstu2.composite.HumanNameDt;
import ca.uhn.fhir.model.dstu2.composite.IdentifierDt;
import ca.uhn.fhir.model.dstu2.composite.NarrativeDt;
import ca.uhn.fhir.model.dstu2.composite.PeriodDt;
import ca.uhn.fhir.model.dstu2.composite.ResourceReferenceDt;
import ca.uhn.fhir.model.dstu2.resource.Binary;
import ca.uhn.fhir.model.dstu2.resource.DocumentReference;
import ca.uhn.fhir.model.dstu2.resource.Patient;
import ca.uhn.fhir.model.dstu2.resource.Practitioner;
import ca.uhn.fhir.model.dstu2.valueset.AdministrativeGenderEnum;
import ca.uhn.fhir.model.dstu2.valueset.DocumentReferenceStatusEnum;
import ca.uhn.fhir.model.dstu2.valueset.IdentifierUseEnum;
import ca.uhn.fhir.model.dstu2.valueset.NarrativeStatusEnum;
import ca.uhn.fhir.model.primitive.Base64BinaryDt;
import ca.uhn.fhir.model.primitive.CodeDt;
import ca.uhn.fhir.model.primitive.DateDt;
import ca.uhn.fhir.model.primitive.DateTimeDt;
import ca.uhn.fhir.model.primitive.IdDt;
import ca.uhn.fhir.model.primitive.InstantDt;
import ca.uhn.fhir.model.primitive.XhtmlDt;
import ca.uhn.fhir.rest.client.GenericClient;

import com.lanbelor.xds.exception.MetadataParseException;
import com.lanbelor.xds.metadata.AuthorMetadata;
import com.lanbelor.xds.metadata.IHEClassification;
import com.lanbelor.xds.metadata.MimeType;
import com.lanbelor.xds.query.metadata.DocumentItem;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class DocumentMetadataFHIRMapper {
	/**
	 * Assigning domain passed to MetadataUtil.getXdsPatientID when a document's patient is turned
	 * into an XDS patient ID.
	 */
	private String localDomain = null;
	private String publicRetrieveBaseURL = null;		//base URL of the MHD document responder
	private String pdqMBaseURL = null;			//base URL of the configured PDQm endpoint, the only one a subject reference may name
	private IdDt patientResource = null;
	/**
	 * One DSTU2 context shared by every REST client this mapper creates, for patients and related
	 * DocumentReferences alike.
	 */
	private FhirContext ctx = null;

	public DocumentMetadataFHIRMapper() {
		ctx = new FhirContext(FhirVersionEnum.DSTU2);
	}
	
	/**
	 * pdqMBaseURL is not a constructor argument and stays null until setPdqMBaseURL is called.
	 */
	public DocumentMetadataFHIRMapper(String localDomain, String publicRetrieveBaseURL, IdDt patientResource) {
		this.localDomain = localDomain;
		this.publicRetrieveBaseURL = publicRetrieveBaseURL;
		this.patientResource = patientResource;
		ctx = new FhirContext(FhirVersionEnum.DSTU2);
	}
	
	public String getLocalDomain() {
		return localDomain;
	}
	
	public String getPublicRetrieveBaseURL() {
		return publicRetrieveBaseURL;
	}
	
	public IdDt getPatientResource() {
		return patientResource;
	}
	
	public String getPdqMBaseURL() {
		return pdqMBaseURL;
	}
	
	public void setPdqMBaseURL(String pdqMBaseURL) {
		this.pdqMBaseURL = pdqMBaseURL;
	}
	
	public FhirContext getFhirContext() {
		return ctx;
	}

	/**
	 * Parse a DocumentReference to a direct DocumentItem.
	 * If 'subject' is not an embedded Patient object, the patient is read from the referenced endpoint.
	 */
	public DocumentItem toDocumentMetadata(DocumentReference documentReference) throws Exception {
		// Every field below is copied into this object only when the source element is present, so
		// fields missing from the resource keep whatever FhirDocumentMetadata starts with.
		FhirDocumentMetadata documentMetadata = new FhirDocumentMetadata(documentReference);
		if (documentReference.getText() != null && documentReference.getText().getDiv() != null &&
				documentReference.getText().getDiv().getValueAsString() != null) {
			//remove the html tags
			String text = documentReference.getText().getDiv().getValueAsString().replaceAll("<div(\\s[^>]*)?>", "");
			// The regex above removes only opening div tags, with or without attributes, so the
			// matching closing tags are removed here as plain text.
			text = text.replace("</div>", "");
			documentMetadata.setName(text);
		}
		
		//--- get description ---
		if (documentReference.getDescription() != null) {
			documentMetadata.setDescription(documentReference.getDescription());
		}
		
		//--- get documentUniqueID ---
		if (documentReference.getMasterIdentifier() != null && documentReference.getMasterIdentifier().getValue() != null) {
			documentMetadata.setUniqueID(documentReference.getMasterIdentifier().getValue().replace("urn:oid:", ""));
		}
		
		//--- get documentUUID ---
		documentMetadata.setUUID(getDocumentUUID(documentReference));
				
		//--- get the patient ID ---
		if (documentReference.getSubject() != null) {
			// An embedded Patient is used as it is; only when the reference carries no resource
			// object is the patient fetched from the endpoint the reference names.
			Patient patient = (Patient)documentReference.getSubject().getResource();
			if (patient == null) {
				IdDt id = documentReference.getSubject().getReference();
				if (id == null)
					throw new Exception("Cannot get Patient DocumentReference.subject.reference is null!");
				
				// Only an absolute reference can be resolved, because its base URL chooses the
				// server; a relative reference such as Patient/7 has an empty base and fails here.
				String baseURL = id.getBaseUrl();
				if (baseURL == null || baseURL.length() == 0) {
					throw new Exception("DocumentReference.subject.reference baseURL is empty! "
							+ "I dont know to which endpoint i should do the PDQm to get the patient.");
				} else if (!baseURL.replaceAll("/+$", "").equals(String.valueOf(pdqMBaseURL).replaceAll("/+$", ""))) {
					throw new Exception("DocumentReference.subject.reference baseURL " + baseURL + " is not the configured PDQm endpoint!");
				} else {
					//read the patient from the referenced endpoint
					try {
						// A new client is built for each read and logs the full request and
						// response.
						GenericClient iclient = (GenericClient) ctx.newRestfulGenericClient(baseURL);
					    iclient.setPrettyPrint(true);
					    iclient.setLogRequestAndResponse(true);
						//call the remote operation
						patient = iclient.read(Patient.class, id);
					} catch(Exception e) {
						e.printStackTrace();
						// Any client failure, such as an HTTP error or a bad URL, is printed and
						// then rethrown as a plain Exception that carries the base URL and the
						// cause.
						throw new Exception("Unexcpected error happens when reading patient from "+baseURL+" ("+e.getCause()+")!");
					}
					
					// A read that returns no resource is also treated as an error, so a patient ID
					// is never derived from null.
					if (patient == null)
						throw new Exception("PDQm returned no patient! baseURL: "+baseURL+" ID: "+id);
				}
			}
			// The patient, embedded or fetched, becomes the XDS patient ID in localDomain through
			// MetadataUtil.
			documentMetadata.setPatientID(MetadataUtil.getXdsPatientID(localDomain, patient));
		}
		
		//--- get type code ---
		if (documentReference.getType() != null && documentReference.getType().getCoding().size() != 0) {
			// Only the first coding of the type concept is kept; later codings are ignored. The
			// same first-coding rule holds for class, facility, practice setting, security labels
			// and events.
			String schema = documentReference.getType().getCoding().get(0).getSystem();
			String code = documentReference.getType().getCoding().get(0).getCode();
			String display = documentReference.getType().getCoding().get(0).getDisplay();
			documentMetadata.setTypeCode(new IHEClassification(code, display, schema));
		}
		
		//--- get class code ---
		if (documentReference.getClassElement() != null && documentReference.getClassElement().getCoding().size() != 0) {
			String schema = documentReference.getClassElement().getCoding().get(0).getSystem();
			String code = documentReference.getClassElement().getCoding().get(0).getCode();
			String display = documentReference.getClassElement().getCoding().get(0).getDisplay();
			documentMetadata.setClassCode(new IHEClassification(code, display, schema));
		}
		
		//--- get authors ---
		if (documentReference.getAuthor() != null && documentReference.getAuthor().size() != 0) {
			List<ResourceReferenceDt> authorReferences = documentReference.getAuthor();
			List<AuthorMetadata> authors = new ArrayList<AuthorMetadata>();
			for (ResourceReferenceDt authorReference : authorReferences) {
				// References that MetadataUtil cannot turn into author metadata are skipped. The
				// list is still set when every entry was skipped, and it is empty then.
				AuthorMetadata authorMetadata = MetadataUtil.getAuthorMetadata(authorReference);
				if (authorMetadata != null)
					authors.add(authorMetadata);
			}
			documentMetadata.setAuthor(authors);
		}
		
		//--- get legalAuthenticator ---
		if (documentReference.getAuthenticator() != null) {
			// Only an embedded Practitioner is mapped; a bare reference, or any other embedded
			// resource type, leaves the legal authenticator unset.
			if (documentReference.getAuthenticator().getResource() instanceof Practitioner) {
				Practitioner practitioner = (Practitioner)documentReference.getAuthenticator().getResource();
				String authenticatorPerson = MetadataUtil.getPractitionerPersonXCN(practitioner);
				if (authenticatorPerson != null)
					documentMetadata.setLegalAuthenticator(authenticatorPerson);
			}
		}
		
		//--- get creation time ---
		if (documentReference.getIndexed() != null) {
			// The indexed instant is used as the XDS creation time, wrapped in a Calendar fixed to
			// UTC.
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.setTime(documentReference.getIndexed());
			documentMetadata.setCreationTime(c);
		}

		//--- get confidentialityCodes ---
		if (documentReference.getSecurityLabel() != null) {
			// Labels that have no coding are skipped, so this list can be shorter than
			// securityLabel.
			List<IHEClassification> confidentialityCodes = new ArrayList<IHEClassification>();
			for(CodeableConceptDt codeableConceptDt: documentReference.getSecurityLabel()) {
				if (codeableConceptDt.getCoding() != null && codeableConceptDt.getCoding().size() != 0) {
					String schema = codeableConceptDt.getCoding().get(0).getSystem();
					String code = codeableConceptDt.getCoding().get(0).getCode();
					String display = codeableConceptDt.getCoding().get(0).getDisplay();
					confidentialityCodes.add(new IHEClassification(code, display, schema));
				}
			}
			documentMetadata.setConfidentialityCode(confidentialityCodes);
		}
		
		//--- get context ---
		if (documentReference.getContext() != null) {
			//--- get eventCode ---
			if (documentReference.getContext().getEvent() != null) {
				// Builds one classification per event concept that has a coding, in source order.
				List<IHEClassification> eventCodes = new ArrayList<IHEClassification>();
				for(CodeableConceptDt codeableConceptDt: documentReference.getContext().getEvent()) {
					if (codeableConceptDt.getCoding() != null && codeableConceptDt.getCoding().size() != 0) {
						String schema = codeableConceptDt.getCoding().get(0).getSystem();
						String code = codeableConceptDt.getCoding().get(0).getCode();
						String display = codeableConceptDt.getCoding().get(0).getDisplay();
						eventCodes.add(new IHEClassification(code, display, schema));
					}
				}
				documentMetadata.setEventCode(eventCodes);
			}
			
			//--- get service start and stop time ---
			if (documentReference.getContext().getPeriod() != null) {
				// Start and end are each copied only when present, so a period that has only a
				// start sets only the service start time.
				Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				if (documentReference.getContext().getPeriod().getStart() != null) {
					c.setTime(documentReference.getContext().getPeriod().getStart());
					documentMetadata.setServiceStartTime(c);
				}
				
				if (documentReference.getContext().getPeriod().getEnd() != null) {
					c.setTime(documentReference.getContext().getPeriod().getEnd());
					documentMetadata.setServiceStopTime(c);
				}
			}
			
			//--- get healthcareFacilityCode ---
			if (documentReference.getContext().getFacilityType() != null && documentReference.getContext().getFacilityType().getCoding().size() != 0) {
				// The facility type concept becomes the XDS healthcare facility code.
				String schema = documentReference.getContext().getFacilityType().getCoding().get(0).getSystem();
				String code = documentReference.getContext().getFacilityType().getCoding().get(0).getCode();
				String display = documentReference.getContext().getFacilityType().getCoding().get(0).getDisplay();
				documentMetadata.setHealthcareFacilityCode(new IHEClassification(code, display, schema));
			}
			
			//--- get practiceCode ---
			if (documentReference.getContext().getPracticeSetting() != null && documentReference.getContext().getPracticeSetting().getCoding().size() != 0) {
				String schema = documentReference.getContext().getPracticeSetting().getCoding().get(0).getSystem();
				String code = documentReference.getContext().getPracticeSetting().getCoding().get(0).getCode();
				String display = documentReference.getContext().getPracticeSetting().getCoding().get(0).getDisplay();
				documentMetadata.setPracticeSettingCode(new IHEClassification(code, display, schema));
			}
			
			//patient info: patientId, given, family, dateOfBirth, administrativeGender, address
			if (documentReference.getContext().getSourcePatientInfo() != null) {
				// Source patient details are read only from an embedded Patient; a
				// sourcePatientInfo that is only a reference is ignored.
				Patient patient = (Patient)documentReference.getContext().getSourcePatientInfo().getResource();
				if (patient != null) {
					List<String> patientInfo = new ArrayList<String>();
					
					//pid-3
					List<IdentifierDt> identifiers = patient.getIdentifier();
				    // Only identifiers whose use is usual (any case) and that have both a value
				    // and a system are taken. Each one overwrites the source record target ID, so
				    // the last one wins, but each adds its own PID-3 line. Value 123 with system
				    // urn:oid:1.2.3 becomes 123^^^&1.2.3&ISO.
				    for (IdentifierDt identifier : identifiers) {
				    	if (identifier.getUse() != null) {
				    		if (identifier.getUse().equalsIgnoreCase("usual")) {
					    		String id = identifier.getValue();
					    		String assigningAuthority = identifier.getSystem();
					    		if (id != null && assigningAuthority != null) {
					    			documentMetadata.setSourceRecordTargetID(id+"^^^&"+assigningAuthority.replace("urn:oid:", "")+"&ISO");
									patientInfo.add("PID-3|"+id+"^^^&"+assigningAuthority.replace("urn:oid:", "")+"&ISO");
					    		}
				    		}
				    	}
					}

				    //pid-5
				    if (patient.getName() != null && patient.getName().size() != 0) {
				    	// Only the first name is used. getStringValue turns a missing part into an
				    	// empty string, so family Doe with no given name gives PID-5|Doe^, and the
				    	// line is dropped only when both parts are empty.
				    	String familyName = getStringValue(patient.getNameFirstRep().getFamilyAsSingleString());
				    	String givenName = getStringValue(patient.getNameFirstRep().getGivenAsSingleString());
				    	if (familyName.length() != 0 || givenName.length() != 0)
				    		patientInfo.add("PID-5|"+familyName+"^"+givenName);
				    }
				    
				    //pid7
				    if (patient.getBirthDate() != null) {
				    	 SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
						 String birthdate = sdf.format(patient.getBirthDate());
						 patientInfo.add("PID-7|"+ birthdate);
				    }
				    
				    //pid8
				    if (patient.getGenderElement() != null && patient.getGenderElement().getValueAsEnum() != null) {
				    	patientInfo.add("PID-8|"+patient.getGenderElement().getValueAsEnum().getCode());
				    }
				    
				    //pid11
				    if (patient.getAddress() != null && patient.getAddress().size() != 0) {
				    	patientInfo.add("PID-11|"+getStringValue(patient.getAddressFirstRep().getText())+"^^"+
				    			getStringValue(patient.getAddressFirstRep().getCity())+"^"+
				    			getStringValue(patient.getAddressFirstRep().getState())+"^"+
				    			getStringValue(patient.getAddressFirstRep().getPostalCode())+"^"+
				    			getStringValue(patient.getAddressFirstRep().getCountry()));
				    }
				    
					// The info list is set even when nothing was added, and it is empty then.
					documentMetadata.setSourceRecordTargetInfo(patientInfo);
				}
			}
			
			// The list is created for every context, even one with no related items or encounter,
			// so an empty list is then set rather than null.
			List<String> referenceIdList = new ArrayList<String>();
			//--- get referenceIdList ---
			if (documentReference.getContext().getRelated() != null && documentReference.getContext().getRelated().size() != 0) {
				for(DocumentReference.ContextRelated contextRelated: documentReference.getContext().getRelated()) {
					// Each related entry adds its identifier value, in source order, before the
					// encounter id.
					referenceIdList.add(contextRelated.getIdentifier().getValue());
				}
			}

			//--- get encounter ---
			if (documentReference.getContext().getEncounter() != null && documentReference.getContext().getEncounter().getReference() != null
					&& documentReference.getContext().getEncounter().getReference().getIdPart() != null) {
				// Adds only the id part of the encounter reference: Encounter/42 adds 42.
				referenceIdList.add(documentReference.getContext().getEncounter().getReference().getIdPart());
			}
			documentMetadata.setReferenceIdList(referenceIdList);
		}
		
		//--- get formatCode, name, languageCode, mimeType ---
		if (documentReference.getContent() != null && documentReference.getContent().size() != 0) {
			// Only the first content entry is mapped.
			DocumentReference.Content content = documentReference.getContent().get(0);
			if (content.getFormat() != null && content.getFormat().size() != 0) {
				String schema = content.getFormat().get(0).getSystem();
				String code = content.getFormat().get(0).getCode();
				String display = content.getFormat().get(0).getDisplay();
				documentMetadata.setFormatCode(new IHEClassification(code, display, schema));
			}
			
			if (content.getAttachment() != null) {
				// A title on the attachment replaces the name taken from the narrative above.
				if (content.getAttachment().getTitle() != null)
					documentMetadata.setName(content.getAttachment().getTitle());
				documentMetadata.setLanguageCode(content.getAttachment().getLanguage());
				// The attachment content type is passed as both constructor arguments of MimeType.
				documentMetadata.setMimeType(new MimeType(content.getAttachment().getContentType(), content.getAttachment().getContentType()));
			}
		}
		
		//--- map the first relatesTo entry to the XDS parent document relationship ---
		List<DocumentReference.RelatesTo> relations = documentReference.getRelatesTo();
		if (relations != null && relations.size() != 0) {
			// Only the first relatesTo entry becomes the parent relationship; the others are
			// ignored.
			DocumentReference.RelatesTo relatesTo = relations.get(0);	//TODO: support multiple relations
			String xdsRelation = relatesTo.getCode();
			String xdsUUID = null;
			if (relatesTo.getTarget() != null) {
				// An embedded target is used directly; otherwise it is read from the MHD
				// responder, much as the subject is read from PDQm.
				DocumentReference relatedDocumentReference = (DocumentReference)relatesTo.getTarget().getResource();
				if (relatedDocumentReference == null) {
					IdDt id = relatesTo.getTarget().getReference();
					if (id == null)
						throw new Exception("Cannot get DocumentReference which should be lifecycled, DocumentReference.relatesTo.reference is null!");
					
					String baseURL = id.getBaseUrl();
					// A relative target such as DocumentReference/9 is read from
					// publicRetrieveBaseURL, the default server.
					if (baseURL == null || baseURL.length() == 0) {
						//use the default
						baseURL = publicRetrieveBaseURL;
					} else if (!baseURL.replaceAll("/+$", "").equals(String.valueOf(publicRetrieveBaseURL).replaceAll("/+$", ""))) {
						// An absolute target must match publicRetrieveBaseURL once trailing
						// slashes are cut from both, just like the PDQm check on the subject.
						throw new Exception("DocumentReference.relatesTo.reference baseURL " + baseURL + " is not the MHD document responder!");
					}

					// Failures from the client are printed and rethrown with the base URL, and a
					// null result is rejected just below.
					try {
						GenericClient iclient = (GenericClient) ctx.newRestfulGenericClient(baseURL);
					    iclient.setPrettyPrint(true);
					    iclient.setLogRequestAndResponse(true);
						//call the remote operation
						relatedDocumentReference = iclient.read(DocumentReference.class, id);
					} catch(Exception e) {
						e.printStackTrace();
						throw new Exception("Unexcpected error happens when reading DocumentReference from "+baseURL+" ("+e.getCause()+")!");
					}
					if (relatedDocumentReference == null)
						throw new Exception("MHD read operation returned no DocumentReference! baseURL: "+baseURL+" ID: "+id);					
				}
				// The parent is identified by the target's official identifier. This is null when
				// the target has no identifiers, and then no parent data is set.
				xdsUUID = getDocumentUUID(relatedDocumentReference);
			}
			if (xdsRelation != null && xdsUUID != null) {
				// Maps the FHIR relation to an XDS association code, ignoring case: replaces
				// becomes RPLC, appends becomes APND, transforms becomes XFRM, and signs is kept
				// as is. Any other code leaves the relationship unset, but the parent ID is still
				// set.
				if (xdsRelation.equalsIgnoreCase("replaces"))
					documentMetadata.setParentDocumentRelationship("RPLC");
				else if (xdsRelation.equalsIgnoreCase("appends"))
					documentMetadata.setParentDocumentRelationship("APND");
				else if (xdsRelation.equalsIgnoreCase("transforms"))
					documentMetadata.setParentDocumentRelationship("XFRM");
				else if (xdsRelation.equalsIgnoreCase("signs"))
					documentMetadata.setParentDocumentRelationship("signs");	//TODO differentiate between RPLC and signs!
				
				documentMetadata.setParentDocumentID(xdsUUID);
			}
		}

		// FhirDocumentMetadata is returned under its DocumentItem type.
		return (DocumentItem)documentMetadata;
	}
	
	/**
	 * Return "" if value is null
	 */
	private String getStringValue(String value) {
		// Lets optional FHIR strings be joined into HL7 fields without producing the text null.
		if (value == null)
			return "";
		return value;
	}
	
	/**
	 * Return the value of the identifier which has the use "official".
	 * Throws if there are identifiers but none or more than one of them is official.
	 */
	private String getDocumentUUID(DocumentReference documentReference) throws Exception {
		// Returns null when there are no identifiers at all. When identifiers are present, exactly
		// one must have use official (any case), or a MetadataParseException is thrown; the value
		// of that one identifier is returned, which may itself be null.
		String uuid = null;
		if (documentReference.getIdentifier() != null && documentReference.getIdentifier().size() != 0) {
			List<IdentifierDt> identifiers = documentReference.getIdentifier();
		    for (IdentifierDt identifier : identifiers) {
		    	if (identifier.getUse() != null) {
		    		if (identifier.getUse().equalsIgnoreCase("official")) {
		    			if (uuid != null)
		    				throw new MetadataParseException("Found more than one DocumentReference.identifier with use official!");
		    			uuid = identifier.getValue();
		    		}
		    	}
			}
			if (uuid == null)
				throw new MetadataParseException("Found DocumentReference.identifier but no one with use official!");
		}
		return uuid;
	}
	
	
	/**
	 * Return the content of the Binary resource referenced by the first
	 * DocumentReference.content.attachment.url. If only one Binary is given, its content is returned.
	 */
	public byte[] getDocumentData(DocumentReference documentReference, List<Binary> binaries) throws IOException {
		// Reads only the first content entry, and each missing step on the way to its attachment
		// URL is reported as an IOException.
		if (documentReference.getContent() == null || documentReference.getContent().size() == 0)
			throw new IOException("Was not able to get the DocumentReference.content (null or empty)!");
		
		DocumentReference.Content content = documentReference.getContent().get(0);		//TODO support multiple contents
		if (content.getAttachment() == null)
			throw new IOException("Cannot search for binary resource because DocumentReference.content.attachment is null!");
		
		String url = content.getAttachment().getUrl();
		if (url == null)
			throw new IOException("Cannot search for binary resource because DocumentReference.content.attachment.url is null!");
		
		// A URL that starts with Binary/ in any case loses those seven characters, so Binary/abc
		// and binary/abc both give abc; any other URL is compared as it is.
		String resourceID = url;
		//strip the "Binary/" prefix
		if (url.toLowerCase().startsWith("binary/")) {
			resourceID = url.substring(7, url.length());
		}
		// Each binary in turn is matched on its id against the stripped id and then against the
		// whole URL, and the first match in list order wins. When the list holds exactly one
		// binary, its content is returned even when the ids differ. An empty list always ends in
		// the exception below.
		for (Binary binary : binaries) {
			IdDt id = binary.getId();
			if (id != null && id.getValue() != null && id.getValue().equals(resourceID))
				return binary.getContent();
			if (id != null && id.getValue() != null && id.getValue().equals(url))
				return binary.getContent();
			if (binaries.size() == 1)
				return binary.getContent();
		}
		
		throw new IOException("Cannot find binary resource for DocumentReference.content.attachment.url: "+resourceID);
	}

	
	/**
	 * Convert a DocumentItem to a DocumentReference
	 */
	public DocumentReference toDocumentReference(DocumentItem documentMetadata) throws Exception {
		// The resource id is built from uniqueID with urn:oid: removed, so uniqueID must be
		// present when this method is called.
		DocumentReference documentReference = new DocumentReference();
		
		//--- set document id ---
		documentReference.setId(new IdDt(documentMetadata.getUniqueID().replace("urn:oid:", "")));
		
		if (documentMetadata.getName() != null) {
			NarrativeDt narrative = new NarrativeDt();
			ExtensionDt ext = new ExtensionDt();
			ext.setUrl("http://somewhere.over.the.rainbow");
			narrative.addUndeclaredExtension(ext);
			
			// Narrative status EMPTY, with the raw name used as the XHTML content.
			narrative.setStatus(NarrativeStatusEnum.EMPTY);
			narrative.setDiv(new XhtmlDt(documentMetadata.getName()));
			documentReference.setText(narrative);
		}
		//--- set description ---
		if (documentMetadata.getDescription() != null) {
			documentReference.setDescription(documentMetadata.getDescription());
		}
		
		//--- set MasterIdentifier ---
		if (documentMetadata.getUniqueID() != null) {
			documentReference.setMasterIdentifier(new IdentifierDt("urn:ietf:rfc:3986", "urn:oid:"+documentMetadata.getUniqueID()));
		}
		
		//--- set UUID ---
		if (documentMetadata.getUUID() != null) {
			List<IdentifierDt> identifier = new ArrayList<IdentifierDt>();
			// Written as the only identifier, with use official, which is exactly what
			// getDocumentUUID expects when this resource is read back.
			IdentifierDt id = new IdentifierDt("urn:ietf:rfc:3986", documentMetadata.getUUID());
			id.setUse(IdentifierUseEnum.OFFICIAL);
			identifier.add(id);
			documentReference.setIdentifier(identifier);
		}

		//--- get the patient resource ---
		if (patientResource == null)
			throw new Exception("Patient Resource is null");
		//set the subject (patient reference)
		documentReference.setSubject(new ResourceReferenceDt(patientResource));
		
		//--- set the typeCode ---
		if (documentMetadata.getTypeCode() != null) {
			// Each classification becomes a concept with a single coding. Its system is the first
			// schema, its code is the node representation and its display is the value, and the
			// same shape is used for every code below.
			CodeableConceptDt typeCode = new CodeableConceptDt();
			CodingDt coding = typeCode.addCoding();
			coding.setSystem(documentMetadata.getTypeCode().getSchema().get(0));
			coding.setCode(documentMetadata.getTypeCode().getNodeRepresentation());
			coding.setDisplay(documentMetadata.getTypeCode().getValue());
			documentReference.setType(typeCode);
		}
		
		//--- set the classCode ---
		if (documentMetadata.getClassCode() != null) {
			CodeableConceptDt classCode = new CodeableConceptDt();
			CodingDt coding = classCode.addCoding();
			coding.setSystem(documentMetadata.getClassCode().getSchema().get(0));
			coding.setCode(documentMetadata.getClassCode().getNodeRepresentation());
			coding.setDisplay(documentMetadata.getClassCode().getValue());
			documentReference.setClassElement(classCode);
		}
		
		//--- set author ---
		if (documentMetadata.getAuthor() != null && documentMetadata.getAuthor().size() != 0) {
			List<ResourceReferenceDt> authors = new ArrayList<ResourceReferenceDt>();
			for (AuthorMetadata authorMetadata : documentMetadata.getAuthor()) {
				// MetadataUtil adds to the shared list one author at a time, in metadata order.
				MetadataUtil.addAuthor(authors, authorMetadata);
			}
			documentReference.setAuthor(authors);
		}
		
		//--- set legalAuthenticator ---
		if (documentMetadata.getLegalAuthenticator() != null) {
			// The authenticator Practitioner is built from the XCN string and embedded in the
			// reference; if nothing can be built, the authenticator is left unset.
			Practitioner practitioner = MetadataUtil.getPractitioner(documentMetadata.getLegalAuthenticator(), null);
			if (practitioner != null)
				documentReference.setAuthenticator(new ResourceReferenceDt(practitioner));
		}

		//--- set the creation time ---
		if (documentMetadata.getCreationTime() != null)
			documentReference.setIndexed(new InstantDt(documentMetadata.getCreationTimeCalendar()));
		
		
		//--- set documentStatus to superseded if it is deprecated, current otherwise ---
		if (documentMetadata.getDocumentStatus() != null) {
			// Only the ebXML Deprecated status becomes superseded; any other status, or no status
			// at all, becomes current.
			if (documentMetadata.getDocumentStatus().equals("urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated"))
				documentReference.setStatus(DocumentReferenceStatusEnum.SUPERSEDED);
			else
				documentReference.setStatus(DocumentReferenceStatusEnum.CURRENT);
		} else
			documentReference.setStatus(DocumentReferenceStatusEnum.CURRENT);
		

		//--- get confidentialityCodes ---
		if (documentMetadata.getConfidentialityCode() != null) {
			// Keeps the metadata order, one concept per confidentiality code.
			List<CodeableConceptDt> confidentialityCodes = new ArrayList<CodeableConceptDt>();
			for (IHEClassification confidentiality : documentMetadata.getConfidentialityCode()) {
				CodeableConceptDt confidentialityCode = new CodeableConceptDt();
				CodingDt coding = confidentialityCode.addCoding();
				coding.setSystem(confidentiality.getSchema().get(0));
				coding.setCode(confidentiality.getNodeRepresentation());
				coding.setDisplay(confidentiality.getValue());
				confidentialityCodes.add(confidentialityCode);
			}
			documentReference.setSecurityLabel(confidentialityCodes);
		}
		
		
		//--- context ---
		DocumentReference.Context context = new DocumentReference.Context();
		
		//--- event ---
		if (documentMetadata.getEventCode() != null) {
			// Adds every event code to the context, which is attached to the resource whether or
			// not anything was filled in.
			for (IHEClassification event : documentMetadata.getEventCode()) {
				CodeableConceptDt eventCode = new CodeableConceptDt();
				CodingDt coding = eventCode.addCoding();
				coding.setSystem(event.getSchema().get(0));
				coding.setCode(event.getNodeRepresentation());
				coding.setDisplay(event.getValue());
				context.addEvent(eventCode);
			}
		}
		
		//--- set the service start time ---
		//--- set the service stop time ---
		if (documentMetadata.getServiceStartTime() != null || documentMetadata.getServiceStopTime() != null) {
			// The period is created when either bound exists, and each bound is set only when
			// known.
			PeriodDt period = new PeriodDt();
			if (documentMetadata.getServiceStartTime() != null)
				period.setStart(new DateTimeDt(documentMetadata.getServiceStartTimeCalendar().getTime()));
			if (documentMetadata.getServiceStopTime() != null)
				period.setEnd(new DateTimeDt(documentMetadata.getServiceStopTimeCalendar().getTime()));
			context.setPeriod(period);
		}
		
		//--- set the healthCareFacilityTypeCode ---
		if (documentMetadata.getHealthcareFacilityCode() != null) {
			CodeableConceptDt facilityCode = new CodeableConceptDt();
			CodingDt coding = facilityCode.addCoding();
			coding.setSystem(documentMetadata.getHealthcareFacilityCode().getSchema().get(0));
			coding.setCode(documentMetadata.getHealthcareFacilityCode().getNodeRepresentation());
			coding.setDisplay(documentMetadata.getHealthcareFacilityCode().getValue());
			context.setFacilityType(facilityCode);
		}
		
		//--- set the practiceSettingCode ---
		if (documentMetadata.getPracticeSettingCode() != null) {
			CodeableConceptDt practiceSettingCode = new CodeableConceptDt();
			CodingDt coding = practiceSettingCode.addCoding();
			coding.setSystem(documentMetadata.getPracticeSettingCode().getSchema().get(0));
			coding.setCode(documentMetadata.getPracticeSettingCode().getNodeRepresentation());
			coding.setDisplay(documentMetadata.getPracticeSettingCode().getValue());
			context.setPracticeSetting(practiceSettingCode);
		}
		
		//--- set the source patient info (id, name, dob, gender, address) ---
		if (documentMetadata.getSourceRecordTargetID() != null || documentMetadata.getSourceRecordTargetInfo() != null) {
			Patient patient = new Patient();
			
			if (documentMetadata.getSourceRecordTargetID() != null) {
				// Splits the CX string: for 123^^^&1.2.3&ISO the id is the text before the first
				// ^, which is 123, and the authority is the text between the first and last &,
				// which is 1.2.3. The string needs a ^ and two & characters for these substrings.
				String id = documentMetadata.getSourceRecordTargetID().substring(0, documentMetadata.getSourceRecordTargetID().indexOf("^"));
				String assigningAuthority = documentMetadata.getSourceRecordTargetID().substring(
						documentMetadata.getSourceRecordTargetID().indexOf("&")+1, documentMetadata.getSourceRecordTargetID().lastIndexOf("&"));
				if (id != null && assigningAuthority != null) {
					IdentifierDt sourcePatientID = new IdentifierDt("urn:oid:"+assigningAuthority, id);
					sourcePatientID.setUse(IdentifierUseEnum.USUAL);
					patient.addIdentifier(sourcePatientID);
				}
			}
			
			if (documentMetadata.getSourceRecordTargetInfo() != null) {
				for (String sourceInfo : documentMetadata.getSourceRecordTargetInfo()) {
					// Each entry is expected as field|value, for example PID-7|19800131;
					// unrecognised field names are skipped.
					String[] hl7Pid = sourceInfo.split("\\|");
					if (hl7Pid[0].equals("PID-5")) {	//surname / given name
						// split drops trailing empty strings, so Doe^ gives only a family name and
						// ^John gives an empty family plus the given name.
						String[] nameParts = hl7Pid[1].split("\\^");
						HumanNameDt humanName = new HumanNameDt();
						for (int i=0; i < nameParts.length; i++) {
							if (i == 0)
								humanName.addFamily(nameParts[i]);
							if (i == 1)
								humanName.addGiven(nameParts[i]);
						}
						patient.addName(humanName);
					}
					if (hl7Pid[0].equals("PID-7")) {	//date of birth as yyyymmdd
						try {
							// A date that cannot be parsed is printed and the birth date is left
							// unset, and the remaining entries are still handled.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
							patient.setBirthDate(new DateDt(sdf.parse(hl7Pid[1])));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if (hl7Pid[0].equals("PID-8")) {	//administrativ gender (F, M)
						patient.setGender(AdministrativeGenderEnum.forCode(hl7Pid[1]));
					}
					if (hl7Pid[0].equals("PID-11")) {	//address
						// Component 1 is skipped because it is always empty in the layout written
						// above; trailing empty components are dropped by split, so their fields
						// are simply not set.
						String[] addressParts = hl7Pid[1].split("\\^");
						AddressDt address = new AddressDt();
						for (int i=0; i < addressParts.length; i++) {
							if (i == 0)
								address.setText(addressParts[i]);
							if (i == 2)
								address.setCity(addressParts[i]);
							if (i == 3)
								address.setState(addressParts[i]);
							if (i == 4)
								address.setPostalCode(addressParts[i]);
							if (i == 5)
								address.setCountry(addressParts[i]);
						}
						patient.addAddress(address);
					}
				}
			}
			// The patient is embedded in the reference rather than pointing to a server.
			context.setSourcePatientInfo(new ResourceReferenceDt(patient));
		}
		
		//--- get referenceIdList ---
		if (documentMetadata.getReferenceIdList() != null) {
			// Each reference id becomes a related entry whose identifier has an empty system.
			List<DocumentReference.ContextRelated> referenceIdList = new ArrayList<DocumentReference.ContextRelated>();
			for (String referencedId : documentMetadata.getReferenceIdList()) {
				DocumentReference.ContextRelated cr = new DocumentReference.ContextRelated();
				cr.setIdentifier(new IdentifierDt("", referencedId));		//TODO put the OID of the patient in the ""
				referenceIdList.add(cr);
			}
			context.setRelated(referenceIdList);
		}
				
		//--- set the context ---
		documentReference.setContext(context);
		
		//--- set the content: formatcode, title, language, mime type, size, hash, url ---
		DocumentReference.Content content = documentReference.addContent();
		
		//--- set the formatcode ---
		if (documentMetadata.getFormatCode() != null) {
			// Adds one format coding with the same system, code and display layout as the other
			// codes.
			CodingDt formatCoding = content.addFormat();
			formatCoding.setSystem(documentMetadata.getFormatCode().getSchema().get(0));
			formatCoding.setCode(documentMetadata.getFormatCode().getNodeRepresentation());
			formatCoding.setDisplay(documentMetadata.getFormatCode().getValue());
		}
		
		// Title, language, content type, size and hash are set only when present, and the URL is
		// always set.
		AttachmentDt attachment = new AttachmentDt();
		//--- set the title / name ---
		if (documentMetadata.getName() != null)
			attachment.setTitle(documentMetadata.getName());
		
		//--- set the languageCode ---
		if (documentMetadata.getLanguageCode() != null) {
			attachment.setLanguage(documentMetadata.getLanguageCode());
		}
		
		//--- set the mime type ---
		if (documentMetadata.getMimeType() != null) {
			attachment.setContentType(documentMetadata.getMimeType().getMimeType());
		}
		
		//--- set the documentSize ---
		if (documentMetadata.getSize() != -1) {
			// A size of -1 from the metadata means the size is unknown, so the field is left out.
			attachment.setSize(documentMetadata.getSize());
		}
		
		//--- set the hash ---
		if (documentMetadata.getHash() != null) {
			// The hash string is stored as given, as the base64Binary text of the attachment.
			Base64BinaryDt hash = new Base64BinaryDt();
			hash.setValueAsString(documentMetadata.getHash());
			attachment.setHash(hash);
		}
		
		//--- set the retrieve URL ---
		String retrieveURL = "Binary/"+documentMetadata.getUniqueID()+"/$retrieve?repository="+documentMetadata.getRepositoryUniqueID();
		if (publicRetrieveBaseURL != null) {
			//prefix the responder path
			retrieveURL = publicRetrieveBaseURL + "/dstu2/responder/" + retrieveURL;
		}
		
		//add the home community id if there is one
		if (documentMetadata.getHomeCommunityID() != null && documentMetadata.getHomeCommunityID().length() != 0)
			retrieveURL = retrieveURL + "&home=" +documentMetadata.getHomeCommunityID();
		
		// A non-empty home community id is added last as an extra query parameter, for example
		// &home=urn:oid:5.
		attachment.setUrl(retrieveURL);
		
		content.setAttachment(attachment);
		
		// The returned resource has exactly one content entry, its context is always set, and its
		// status is either current or superseded.
		return documentReference; 
	}
}
