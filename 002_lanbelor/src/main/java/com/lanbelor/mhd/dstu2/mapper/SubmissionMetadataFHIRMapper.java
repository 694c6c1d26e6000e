package com.lanbelor.mhd.dstu2.mapper;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import ca.uhn.fhir.model.api.ExtensionDt;
import ca.uhn.fhir.model.dstu2.composite.CodeableConceptDt;
import ca.uhn.fhir.model.dstu2.composite.CodingDt;
import ca.uhn.fhir.model.dstu2.composite.IdentifierDt;
import ca.uhn.fhir.model.dstu2.composite.NarrativeDt;
import ca.uhn.fhir.model.dstu2.composite.ResourceReferenceDt;
import ca.uhn.fhir.model.dstu2.resource.DocumentManifest;
import ca.uhn.fhir.model.dstu2.resource.DocumentReference;
import ca.uhn.fhir.model.dstu2.resource.Organization;
import ca.uhn.fhir.model.dstu2.resource.Patient;
import ca.uhn.fhir.model.dstu2.resource.Practitioner;
import ca.uhn.fhir.model.dstu2.valueset.DocumentReferenceStatusEnum;
import ca.uhn.fhir.model.dstu2.valueset.IdentifierUseEnum;
import ca.uhn.fhir.model.dstu2.valueset.NarrativeStatusEnum;
import ca.uhn.fhir.model.primitive.CodeDt;
import ca.uhn.fhir.model.primitive.DateTimeDt;
import ca.uhn.fhir.model.primitive.IdDt;
import ca.uhn.fhir.model.primitive.XhtmlDt;
import ca.uhn.fhir.parser.IParser;
import ca.uhn.fhir.rest.client.GenericClient;

import com.lanbelor.xds.exception.MetadataParseException;
import com.lanbelor.xds.metadata.AuthorMetadata;
import com.lanbelor.xds.metadata.IHEClassification;
import com.lanbelor.xds.metadata.IntendedRecipient;
import com.lanbelor.xds.metadata.SubmissionSetMetadata;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.metadata.SubmissionSetContent;
import com.lanbelor.xds.query.metadata.SubmissionSetItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Adds submission-set (DocumentManifest) mapping on top of the inherited document-level mapping,
 * and shares the parent's configuration.
 */
public class SubmissionMetadataFHIRMapper extends DocumentMetadataFHIRMapper {
	
	public SubmissionMetadataFHIRMapper(){
		super();
	}
	
	public SubmissionMetadataFHIRMapper(String localDomain,String publicRetrieveBaseURL, IdDt patientResource){
		super(localDomain, publicRetrieveBaseURL, patientResource);
	}

	public SubmissionSetMetadata toSubmissionSetMetadata(DocumentManifest documentManifest) throws Exception{
		SubmissionSetMetadata submissionMetadata = new SubmissionSetMetadata();
		
		// Fill SubmissionSetMetadata's Name with the TextDiv
		if(documentManifest.getText()!=null && documentManifest.getText().getDiv()!=null && documentManifest.getText().getDiv().getValueAsString()!=null ){
			// Removes every opening div tag, with or without attributes, and every closing div
			// tag, keeping the inner text. For example, '<div class="x">Report</div>' becomes
			// "Report".
			String text = documentManifest.getText().getDiv().getValueAsString().replaceAll("<div(\\s[^>]*)?>", "").replace("</div>", "");
			submissionMetadata.setName(text);
		}
		
		// Fill SubmissionSetMetadata's Description if exist
		if(documentManifest.getDescription()!=null)
			submissionMetadata.setDescription(documentManifest.getDescription());
		
		// Fill SubmissionSetMetadata's UniqueID if exist
		if(documentManifest.getMasterIdentifier()!=null && documentManifest.getMasterIdentifier().getValue()!=null)
			submissionMetadata.setUniqueID(documentManifest.getMasterIdentifier().getValue().replace("urn:oid:", ""));
		
		// An identifier list that is not empty must hold exactly one entry whose use is
		// "official", compared ignoring case. That value becomes the UUID. Two official entries or
		// none throw MetadataParseException, and entries with other uses are ignored.
		if(documentManifest.getIdentifier()!=null && documentManifest.getIdentifier().size()!=0){
			
			String uuid = null;
			List<IdentifierDt> identifiers = documentManifest.getIdentifier();
			for(IdentifierDt identifier : identifiers){
				if(identifier.getUse()!=null && identifier.getUse().equalsIgnoreCase("official")){
					if(uuid!=null){
						throw new MetadataParseException("Found more than one DocumentManifest.identifier with use official!");
					}
					uuid = identifier.getValue();
				}
			}
			if(uuid == null){
				throw new MetadataParseException("Found DocumentManifest.identifier but no one with use official!");
			}
			
			submissionMetadata.setUUID(uuid);
		}
			
			

		// Fill SubmissionSetMetadata's PatientID if exist
		if (documentManifest.getSubject() != null) {
			
			// the patient object
			Patient p = (Patient)documentManifest.getSubject().getResource();
			// A null resource means the subject is only a reference. The patient is then read from
			// the reference's server, which must be the configured PDQm endpoint.
			if(p==null){
				
				// the reference
				IdDt id = documentManifest.getSubject().getReference();
				if(id==null){
					throw new Exception("DocumentManifest subject reference (xds patient id) is null!");
				}
				
				// the baseURL of the reference
				String baseURL = id.getBaseUrl();
				if(baseURL==null || baseURL.length()==0){
					throw new Exception("DocumentManifest subject reference baseURL is empty! I dont know to which endpoint i should do the PDQm to get the patient.");
				}
				if(!baseURL.replaceAll("/+$", "").equals(String.valueOf(getPdqMBaseURL()).replaceAll("/+$", ""))){
					throw new Exception("DocumentManifest subject reference baseURL " + baseURL + " is not the configured PDQm endpoint!");
				}
				
				
				// read the patient by id
				try{
					GenericClient iclient = (GenericClient)this.getFhirContext().newRestfulGenericClient(baseURL);

					iclient.setPrettyPrint(true);
					iclient.setLogRequestAndResponse(true);
					
					// Reads the Patient by the full reference id through the shared FhirContext's
					// generic client, with requests and responses logged.
					p = iclient.read(Patient.class, id);
				}catch(Exception e){
					e.printStackTrace();
					// Any client failure is rethrown as a plain Exception whose message includes
					// the caught exception's cause, which can be null.
					throw new Exception("Unexcpected error happens when reading patient from " + baseURL + " (" + e.getCause() + ")!");
				}
				
				if(p==null){
					throw new Exception("PDQm returned no patient! baseURL: " + baseURL + " ID: " + id);
				}
				
			}


			// The XDS patient id is derived from the patient together with the configured local
			// domain.
			submissionMetadata.setPatientID(MetadataUtil.getXdsPatientID(getLocalDomain(), p));

		}
		
		// Only Practitioner and Organization recipients are mapped; references of any other
		// resource type are skipped. The resulting list can be empty if nothing yields values.
		if(documentManifest.getRecipient()!=null && documentManifest.getRecipient().size() != 0){
			List<ResourceReferenceDt> recipientReferences = documentManifest.getRecipient();
			List<IntendedRecipient> recipients = new ArrayList<IntendedRecipient>();
			
			for(ResourceReferenceDt recipientReference : recipientReferences){
				if(recipientReference.getResource() instanceof Practitioner){
					Practitioner practitioner = (Practitioner)recipientReference.getResource();
					String personXCN = MetadataUtil.getPractitionerPersonXCN(practitioner);
					List<String> telecomXTNs = MetadataUtil.getPractitionerTelecomXTN(practitioner);
					String organizationXON = null; 
					// Only the first practitioner role's managing organization is used for the
					// XON.
					if(practitioner.getPractitionerRole().size() != 0){
						organizationXON = MetadataUtil.getOrganizationXON((Organization)practitioner.getPractitionerRoleFirstRep().getManagingOrganization().getResource());
					}
					
					if(organizationXON==null && personXCN==null && telecomXTNs==null ){
						
					}else{
						// Only the first telecom XTN is kept, which matches the single telecom
						// value an IntendedRecipient holds.
						recipients.add(new IntendedRecipient(organizationXON, personXCN, telecomXTNs == null ? null : telecomXTNs.get(0)));
					}
				}
				
				if(recipientReference.getResource() instanceof Organization){
					Organization organization = (Organization)recipientReference.getResource();
					String organizationXON = MetadataUtil.getOrganizationXON(organization);
					List<String> telecomXTNs = MetadataUtil.getOrganizationTelecomXTN(organization);
					
					if(organizationXON==null && telecomXTNs==null ){
						
					}else{
						recipients.add(new IntendedRecipient(organizationXON, null, telecomXTNs == null ? null : telecomXTNs.get(0)));
					}
				}
				
			}
			
			submissionMetadata.setIntendedRecipients(recipients);
		
		}
		
		// Only the first coding of the type is used; the rest are ignored.
		if(documentManifest.getType()!=null && documentManifest.getType().getCoding().size()!=0){
			String schema = documentManifest.getType().getCoding().get(0).getSystem();
			String code = documentManifest.getType().getCoding().get(0).getCode();
			String display = documentManifest.getType().getCoding().get(0).getDisplay();
			submissionMetadata.setContentTypeCode(new IHEClassification(code, display, schema));
		}
		
		if(documentManifest.getAuthor()!=null && documentManifest.getAuthor().size() != 0){
			List<ResourceReferenceDt> authorReferences = documentManifest.getAuthor();
			List<AuthorMetadata> authors = new ArrayList<AuthorMetadata>();
			
			for(ResourceReferenceDt authorReference : authorReferences){
				// Author references that MetadataUtil cannot map come back as null and are
				// dropped.
				AuthorMetadata authorMetadata = MetadataUtil.getAuthorMetadata(authorReference);
				if(authorMetadata != null){
					authors.add(authorMetadata);
				}
			}
			submissionMetadata.setAuthor(authors);
		}
		
		if(documentManifest.getCreated()!=null){
			// The creation date is wrapped in a UTC calendar, so the submission time is expressed
			// in UTC whatever the JVM's default zone is.
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.setTime(documentManifest.getCreated());
			submissionMetadata.setSubmissionTime(c);
		}
		
		if(documentManifest.getSource()!=null){
			submissionMetadata.setSourceID(documentManifest.getSource());
		}
		
		return submissionMetadata;
	}
	
	/**
	 * Convenience overload that splits a query result into its submission set and its documents.
	 */
	public DocumentManifest toDocumentManifest(SubmissionSetContent submissionContent) throws Exception{
		return toDocumentManifest(submissionContent.getSubmissionSet(), submissionContent.getDocuments());
	}
	
	public DocumentManifest toDocumentManifest(SubmissionSetItem submissionMetadata, List<DocumentItem> documents) throws Exception{
		DocumentManifest documentManifest = new DocumentManifest();
		
		// Fill DocumentManifest's ID.
		documentManifest.setId(new IdDt(submissionMetadata.getUniqueID().replace("urn:oid:", "")));
		
		// Fill DocumentManifest's Content.
		if(documents==null || documents.size()==0){
			// No documents: add a placeholder DocumentReference so the
			// content is never empty.
			
			List<DocumentManifest.Content> contents = new ArrayList<DocumentManifest.Content>();
			// With no documents, a single placeholder content entry is added whose
			// DocumentReference has the id "ImpossibleReference". This keeps the manifest's
			// content list from being empty.
			DocumentManifest.Content impossibleContent = new DocumentManifest.Content();
			
			
			DocumentReference impossibleReference = new DocumentReference();
			impossibleReference.setId("ImpossibleReference");			
			impossibleContent.setP(new ResourceReferenceDt(impossibleReference));
			
			contents.add(impossibleContent);
			documentManifest.addContent(impossibleContent);
			
		}else{
			for(DocumentItem document : documents){
				DocumentManifest.Content content = new DocumentManifest.Content();
				content.setP(new ResourceReferenceDt(toDocumentReference(document)));
				documentManifest.addContent(content);
			}
		}
		
		// Fill DocumentManifest's Text with the Name
		if(submissionMetadata.getName()!=null){
		
			NarrativeDt n = new NarrativeDt();
			ExtensionDt ext = new ExtensionDt();
			ext.setUrl("http://somewhere.over.the.rainbow");
			n.addUndeclaredExtension(ext);
			n.setStatus(NarrativeStatusEnum.EMPTY);
			// The name goes into the narrative div as given. toSubmissionSetMetadata strips the
			// div tags again when it reads the text back.
			n.setDiv(new XhtmlDt(submissionMetadata.getName()));
			documentManifest.setText(n);
		}
		
		// Fill DocumentManifest's Description if exist
		if(submissionMetadata.getDescription()!=null)
			documentManifest.setDescription(submissionMetadata.getDescription());
		
		// Fill DocumentManifest's MasterIdentifier if exist
		if(submissionMetadata.getUniqueID()!=null){
			IdentifierDt id = new IdentifierDt();
			id.setSystem("urn:ietf:rfc:3986");
			// The unique id is stored with the "urn:oid:" prefix added back; the reverse mapping
			// removes it again.
			id.setValue(("urn:oid:" + submissionMetadata.getUniqueID()));
			
			documentManifest.setMasterIdentifier(id);
		}
			
		// Fill DocumentManifest's Identifier if exist
		if(submissionMetadata.getUUID()!=null){

			List<IdentifierDt> identifier = new ArrayList<IdentifierDt>();
			
			IdentifierDt id = null;
			
			id = new IdentifierDt();
			id.setSystem("urn:ietf:rfc:3986");
			id.setValue(submissionMetadata.getUUID());
			// Marked official so that toSubmissionSetMetadata, which needs exactly one official
			// identifier, recovers this value as the UUID.
			id.setUse(IdentifierUseEnum.OFFICIAL);
			identifier.add(id);
			
			documentManifest.setIdentifier(identifier);
		}
		
		// Fill DocumentManifest's Subject with the patient resource
		if (this.getPatientResource() == null){
			throw new Exception("Patient Resource is null");
		}

		documentManifest.setSubject(new ResourceReferenceDt(this.getPatientResource()));
		
		if(submissionMetadata.getIntendedRecipients()!=null && submissionMetadata.getIntendedRecipients().size()!=0){
			List<ResourceReferenceDt> recipients = new ArrayList<ResourceReferenceDt>();


			for(IntendedRecipient recipient : submissionMetadata.getIntendedRecipients()){
				// A recipient with only a telecom address becomes a Practitioner built from that
				// address alone.
				if((recipient.getOrganisation() == null && recipient.getPerson() == null))
				{
					Practitioner practitioner = MetadataUtil.getPractitioner(null, recipient.getInet());
					if(practitioner!=null){
						recipients.add(new ResourceReferenceDt(practitioner));
					}
				}else{
										
					// With a person present, the telecom goes to the practitioner. The
					// organization is built without telecom and attached as the managing
					// organization of a new role, which is where the reverse mapping looks for it.
					if(recipient.getPerson() != null){
							Practitioner practitioner = MetadataUtil.getPractitioner(recipient.getPerson(), recipient.getInet());
							
							String organizationXON = recipient.getOrganisation();
							Organization organization = MetadataUtil.getOrganization(organizationXON, null);
							
							if(practitioner!=null){
								if(organization!=null){
									practitioner.addPractitionerRole().setManagingOrganization(new ResourceReferenceDt(organization));
								}
								recipients.add(new ResourceReferenceDt(practitioner));
							}
						
							
					}else if(recipient.getOrganisation()!=null){
						Organization organization = MetadataUtil.getOrganization(recipient.getOrganisation(), recipient.getInet());
						if(organization!=null){
							recipients.add(new ResourceReferenceDt(organization));
						}
						
					}
									
				}
				
				
			}
			
			documentManifest.setRecipient(recipients);
		
		}
		
		if(submissionMetadata.getContentTypeCode()!=null){
			CodeableConceptDt contentTypeCode = new CodeableConceptDt();
			CodingDt coding = contentTypeCode.addCoding();
			// The first schema entry becomes the coding system, the node representation becomes
			// the code, and the value becomes the display.
			coding.setSystem(submissionMetadata.getContentTypeCode().getSchema().get(0));
			coding.setCode(new CodeDt(submissionMetadata.getContentTypeCode().getNodeRepresentation()));
			coding.setDisplay(submissionMetadata.getContentTypeCode().getValue());
			documentManifest.setType(contentTypeCode);			
		}
		
		if(submissionMetadata.getAuthor()!=null && submissionMetadata.getAuthor().size()!=0){
			List<ResourceReferenceDt> authors = new ArrayList<ResourceReferenceDt>();
			for(AuthorMetadata authorMetadata : submissionMetadata.getAuthor()){
				// MetadataUtil.addAuthor appends whatever references it builds for each author
				// into the shared list.
				MetadataUtil.addAuthor(authors, authorMetadata);
			}
			documentManifest.setAuthor(authors);
		}
		
		// Fill DocumentManifest's Created with the SubmissionTime if exist
		if(submissionMetadata.getSubmissionTime()!=null){
			documentManifest.setCreated(new DateTimeDt(submissionMetadata.getSubmissionTimeCalendar().getTime()));
		}
		
		if(submissionMetadata.getSourceID()!=null){
			documentManifest.setSource(submissionMetadata.getSourceID());
		}
		
		// The status is set to current whatever the input metadata holds.
		documentManifest.setStatus(DocumentReferenceStatusEnum.CURRENT);
		
		
		// A new DSTU2 context is created on each call, and the finished manifest is printed as
		// JSON to standard output.
		FhirContext ctx = new FhirContext(FhirVersionEnum.DSTU2);
		IParser jsonParser = ctx.newJsonParser();
		System.out.println(jsonParser.encodeResourceToString(documentManifest));
		
		return documentManifest;
	}
	
}
