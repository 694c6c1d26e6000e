package com.lanbelor.xds.fhir.r4.mapper;

import com.lanbelor.xds.metadata.AuthorMetadata;
import com.lanbelor.xds.metadata.IHEClassification;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.hl7.fhir.r4.model.CodeableConcept;
import org.hl7.fhir.r4.model.Coding;
import org.hl7.fhir.r4.model.ContactPoint;
import org.hl7.fhir.r4.model.HumanName;
import org.hl7.fhir.r4.model.Identifier;
import org.hl7.fhir.r4.model.Organization;
import org.hl7.fhir.r4.model.Patient;
import org.hl7.fhir.r4.model.Practitioner;
import org.hl7.fhir.r4.model.Practitioner.PractitionerQualificationComponent;
import org.hl7.fhir.r4.model.PractitionerRole;
import org.hl7.fhir.r4.model.Reference;
import org.hl7.fhir.r4.model.Resource;

/**
 * Replaces the XDS library's FHIR R4 metadata helpers (MetadataUtil): XDS patient ids and the
 * HL7 v2 strings (XCN, XON, XTN) of authors to and from Practitioner, Organization and
 * PractitionerRole. Ported from the DSTU3 copy of the project.
 */
public class MetadataUtil {

	private static final Pattern UUID_PATTERN = Pattern.compile("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$");

	public static boolean isValidUUID(String uuid) {
		return uuid != null && UUID_PATTERN.matcher(uuid).matches();
	}

	/** @return the XDS patient id id^^^&amp;domain&amp;ISO */
	public static String getXdsPatientID(String domain, String value) {
		return value + "^^^&" + FhirUtil.normalizeURN(domain) + "&ISO";
	}

	/** @return the XDS patient id of the patient's identifier in the domain, or null if it has none */
	public static String getXdsPatientID(String localDomain, Patient patient) {
		if (patient == null || localDomain == null) {
			return null;
		}
		for (Identifier identifier : patient.getIdentifier()) {
			String xdsDomain = FhirUtil.normalizeURN(identifier.getSystem());
			if (xdsDomain != null && xdsDomain.equals(FhirUtil.normalizeURN(localDomain)) && identifier.getValue() != null && identifier.getValue().length() != 0) {
				return getXdsPatientID(xdsDomain, identifier.getValue());
			}
		}
		return null;
	}

	/** @return the code as CodeableConcept, or null */
	public static CodeableConcept toCodeableConcept(IHEClassification code) {
		if (code == null)
			return null;
		CodeableConcept codeableConcept = new CodeableConcept();
		Coding coding = codeableConcept.addCoding();
		coding.setSystem(code.getSchema().isEmpty() ? null : toSystem(code.getSchema().get(0)));
		coding.setCode(code.getNodeRepresentation());
		coding.setDisplay(code.getValue());
		return codeableConcept;
	}

	/** @return the first coding of the concept as code, or null */
	public static IHEClassification toClassification(CodeableConcept codeableConcept) {
		if (codeableConcept == null || codeableConcept.getCoding().isEmpty())
			return null;
		return toClassification(codeableConcept.getCodingFirstRep());
	}

	/** @return the coding as code, or null */
	public static IHEClassification toClassification(Coding coding) {
		if (coding == null || coding.getCode() == null)
			return null;
		return new IHEClassification(coding.getCode(), coding.getDisplay(), FhirUtil.normalizeURN(coding.getSystem()));
	}

	/** @return an OID coding scheme as urn:oid: system; other schemes as they are */
	public static String toSystem(String scheme) {
		if (scheme == null)
			return null;
		return scheme.matches("[0-2](\\.[0-9]+)+") ? "urn:oid:" + scheme : scheme;
	}

	public static Organization getOrganization(String organizationXON) {
		Organization organization = null;
		if (organizationXON != null) {
			organization = new Organization();
			String[] organizationParts = organizationXON.split("\\^", -1);
			organization.setName(organizationParts[0]);
			if (organizationParts.length >= 10 && organizationParts[9].length() != 0) {
				Identifier identifier = new Identifier();
				String system = organizationParts[5].replace("&ISO", "").replace("&", "");
				identifier.setSystem(system.length() != 0 ? toSystem(FhirUtil.normalizeURN(system)) : null);
				identifier.setValue(organizationParts[9]);
				organization.addIdentifier(identifier);
			}
		}
		return organization;
	}

	private static ContactPoint getTelecom(String inetXTN) {
		ContactPoint contactPoint = new ContactPoint();
		if (inetXTN != null) {
			inetXTN = inetXTN.substring(inetXTN.lastIndexOf("|") + 1);
			contactPoint.setValue(inetXTN.substring(inetXTN.lastIndexOf("^") + 1));
			contactPoint.setSystem(ContactPoint.ContactPointSystem.EMAIL);
		}
		return contactPoint;
	}

	public static Practitioner getPractitioner(String personXCN, String inetXTN) {
		if (personXCN == null && inetXTN == null) {
			return null;
		}
		Practitioner practitioner = new Practitioner();
		setPerson(practitioner, personXCN);
		if (inetXTN != null)
			practitioner.addTelecom(getTelecom(inetXTN));
		return practitioner;
	}

	/** adds the author as contained Practitioner (with role and specialty) and Organizations */
	public static void addAuthor(List<Reference> authors, AuthorMetadata authorMetadata) {
		if (authorMetadata == null) {
			return;
		}
		if (authorMetadata.getAuthorPerson() != null) {
			Practitioner practitioner = new Practitioner();
			setPerson(practitioner, authorMetadata.getAuthorPerson());
			for (String telecom : authorMetadata.getAuthorTelecommunication()) {
				practitioner.addTelecom(getTelecom(telecom));
			}
			for (String specialty : authorMetadata.getAuthorSpeciality()) {
				practitioner.addQualification(new PractitionerQualificationComponent(toCodeableConcept(fromCE(specialty))));
			}
			if (!authorMetadata.getAuthorRole().isEmpty()) {
				PractitionerRole role = new PractitionerRole();
				role.setPractitioner(new Reference(practitioner));
				for (String authorRole : authorMetadata.getAuthorRole())
					role.addCode(toCodeableConcept(fromCE(authorRole)));
				for (String authorInstitution : authorMetadata.getAuthorInstitution())
					role.setOrganization(new Reference(getOrganization(authorInstitution)));
				authors.add(new Reference(role));
				return;
			}
			authors.add(new Reference(practitioner));
		}
		for (String authorInstitution : authorMetadata.getAuthorInstitution()) {
			Organization organization = getOrganization(authorInstitution);
			if (organization != null) {
				authors.add(new Reference(organization));
			}
		}
	}

	/** @return a CE string code^display^^^scheme (or a plain code) as code */
	private static IHEClassification fromCE(String ce) {
		String[] parts = ce.split("\\^", -1);
		return new IHEClassification(parts[0], parts.length > 1 && parts[1].length() != 0 ? parts[1] : null,
				parts.length > 4 && parts[4].length() != 0 ? FhirUtil.normalizeURN(parts[4].replace("&ISO", "").replace("&", "")) : null);
	}

	/** @return the code as CE string code^display^^^&amp;scheme&amp;ISO */
	private static String toCE(Coding coding) {
		String scheme = FhirUtil.normalizeURN(coding.getSystem());
		if (scheme == null)
			return coding.getCode();
		return coding.getCode() + "^" + (coding.getDisplay() != null ? coding.getDisplay() : "") + "^^^&" + scheme + "&ISO";
	}

	private static Practitioner setPerson(Practitioner practitioner, String person) {
		if (person == null) {
			return practitioner;
		}
		String[] personParts = person.split("\\^", -1);
		HumanName humanName = new HumanName();
		Identifier identifier = new Identifier();
		for (int i = 0; i < personParts.length; i++) {
			if (personParts[i].length() == 0)
				continue;
			if (i == 0) {
				identifier.setValue(personParts[i]);
			}
			if (i == 1) {
				humanName.setFamily(personParts[i]);
			}
			if (i == 2) {
				humanName.addGiven(personParts[i]);
			}
			if (i == 4) {
				humanName.addSuffix(personParts[i]);
			}
			if (i == 5) {
				humanName.addPrefix(personParts[i]);
			}
			if (i == 8) {
				String system = personParts[i].replace("&ISO", "").replace("&", "");
				identifier.setSystem("urn:oid:" + system.replaceAll("urn:oid:", "").replaceAll("urn:uuid:", ""));
			}
		}
		if (identifier.getValue() != null)
			practitioner.addIdentifier(identifier);
		if (!humanName.isEmpty())
			practitioner.addName(humanName);
		return practitioner;
	}

	/** @return the author of a reference to a Practitioner, PractitionerRole or Organization, or null */
	public static AuthorMetadata getAuthorMetadata(Reference authorReference) {
		if (authorReference == null) {
			return null;
		}
		Resource resource = (Resource) authorReference.getResource();
		if (resource instanceof PractitionerRole) {
			PractitionerRole role = (PractitionerRole) resource;
			AuthorMetadata authorMetadata = getAuthorMetadata(role.getPractitioner());
			if (authorMetadata == null)
				authorMetadata = new AuthorMetadata(null, null, null);
			List<String> roles = new ArrayList<String>();
			for (CodeableConcept code : role.getCode())
				if (!code.getCoding().isEmpty())
					roles.add(toCE(code.getCodingFirstRep()));
			authorMetadata.setAuthorRole(roles);
			List<String> specialties = new ArrayList<String>(authorMetadata.getAuthorSpeciality());
			for (CodeableConcept code : role.getSpecialty())
				if (!code.getCoding().isEmpty())
					specialties.add(toCE(code.getCodingFirstRep()));
			authorMetadata.setAuthorSpeciality(specialties);
			if (role.getOrganization().getResource() instanceof Organization) {
				String xon = getOrganizationXON((Organization) role.getOrganization().getResource());
				if (xon != null)
					authorMetadata.setAuthorInstitution(List.of(xon));
			}
			return authorMetadata;
		} else if (resource instanceof Practitioner) {
			Practitioner practitioner = (Practitioner) resource;
			String authorPerson = getPractitionerPersonXCN(practitioner);
			List<String> authorTelecom = getTelecoms(practitioner.getTelecom());
			if (authorPerson == null && authorTelecom == null) {
				return null;
			}
			AuthorMetadata authorMetadata = new AuthorMetadata(null, authorPerson, authorTelecom);
			List<String> authorSpecialties = new ArrayList<String>();
			for (PractitionerQualificationComponent qualification : practitioner.getQualification()) {
				if (!qualification.getCode().getCoding().isEmpty())
					authorSpecialties.add(toCE(qualification.getCode().getCodingFirstRep()));
			}
			authorMetadata.setAuthorSpeciality(authorSpecialties);
			return authorMetadata;
		} else if (resource instanceof Organization) {
			Organization organization = (Organization) resource;
			String authorInstitution = getOrganizationXON(organization);
			List<String> authorTelecom = getTelecoms(organization.getTelecom());
			if (authorInstitution == null && authorTelecom == null) {
				return null;
			}
			List<String> authorInstitutions = new ArrayList<String>();
			if (authorInstitution != null) {
				authorInstitutions.add(authorInstitution);
			}
			return new AuthorMetadata(authorInstitutions, null, authorTelecom);
		}
		return null;
	}

	/** @return the practitioner as XCN id^family^given^^suffix^prefix^^^&amp;oid&amp;ISO, or null */
	public static String getPractitionerPersonXCN(Practitioner practitioner) {
		String id = null;
		String assigningAuthority = null;
		if (!practitioner.getIdentifier().isEmpty()) {
			id = practitioner.getIdentifierFirstRep().getValue();
			assigningAuthority = FhirUtil.normalizeURN(practitioner.getIdentifierFirstRep().getSystem());
		}
		HumanName name = practitioner.getNameFirstRep();
		String authorPerson = nn(id) + "^" + nn(name.getFamily()) + "^" + nn(name.getGivenAsSingleString()) + "^^"
				+ nn(name.getSuffixAsSingleString()) + "^" + nn(name.getPrefixAsSingleString()) + "^^^"
				+ (assigningAuthority != null && id != null ? "&" + assigningAuthority + "&ISO" : "");
		return authorPerson.replace("^", "").length() == 0 ? null : authorPerson;
	}

	/** @return the organization as XON name^^^^^&amp;oid&amp;ISO^^^^id, or null */
	public static String getOrganizationXON(Organization organization) {
		String id = null;
		String assigningAuthority = null;
		if (!organization.getIdentifier().isEmpty()) {
			id = organization.getIdentifierFirstRep().getValue();
			assigningAuthority = FhirUtil.normalizeURN(organization.getIdentifierFirstRep().getSystem());
		}
		String organizationName = nn(organization.getName()) + "^^^^^" + (assigningAuthority != null && id != null ? "&" + assigningAuthority + "&ISO" : "")
				+ "^^^^" + (id != null ? id : "");
		return organizationName.replace("^", "").length() == 0 ? null : organizationName;
	}

	private static List<String> getTelecoms(List<ContactPoint> contacts) {
		List<String> telecoms = new ArrayList<String>();
		for (ContactPoint contact : contacts) {
			if (contact.getSystem() == ContactPoint.ContactPointSystem.EMAIL && contact.getValue() != null && contact.getValue().length() != 0) {
				telecoms.add("^NET^Internet^" + contact.getValue());
			}
		}
		return telecoms.isEmpty() ? null : telecoms;
	}

	private static String nn(String value) {
		return value != null ? value : "";
	}
}
