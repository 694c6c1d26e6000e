/*
 * Converts between FHIR DSTU3 resources and XDS (HL7 v2-style) metadata strings: XCN person names,
 * XON organizations, XTN telecoms, and patient IDs in the CX form id^^^&oid&ISO. The FHIR-to-XDS
 * direction builds caret-delimited strings with fixed component positions. The XDS-to-FHIR
 * direction splits them at those same positions, so a change to one direction's layout must be
 * mirrored in the other. Null results mean that nothing usable was found, and callers test for
 * them.
 */
package com.lanbelor.mhd.dstu3.mapper;

import com.lanbelor.xds.metadata.AuthorMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.hl7.fhir.dstu3.model.CodeableConcept;
import org.hl7.fhir.dstu3.model.Coding;
import org.hl7.fhir.dstu3.model.ContactPoint;
import org.hl7.fhir.dstu3.model.HumanName;
import org.hl7.fhir.dstu3.model.Identifier;
import org.hl7.fhir.dstu3.model.Organization;
import org.hl7.fhir.dstu3.model.Patient;
import org.hl7.fhir.dstu3.model.Practitioner;
import org.hl7.fhir.dstu3.model.Practitioner.PractitionerQualificationComponent;
import org.hl7.fhir.dstu3.model.Reference;
import org.hl7.fhir.dstu3.model.codesystems.PractitionerSpecialty;

public class MetadataUtil {

	/**
	 * Accepts only lowercase hex in 8-4-4-4-12 groups, with no urn:uuid: prefix; uppercase letters
	 * fail.
	 */
	public static boolean isValidUUID(String uuid) {
		Pattern uuidPattern = Pattern.compile("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$");
		return uuidPattern.matcher(uuid).matches();
	}
	
	/**
	 * Returns the first identifier whose system, with "urn:oid:" removed, equals localDomain. For
	 * example, system "urn:oid:1.2.3", value "77" and localDomain "1.2.3" give "77^^^&1.2.3&ISO".
	 * It throws if the patient is null, has no identifiers, has a matching identifier with an
	 * empty value, or has no match.
	 */
	public static String getXdsPatientID(String localDomain, Patient patient) throws Exception {
		if (patient == null) {
			throw new Exception("Patient is null!");
		}
		List<Identifier> identifiers = patient.getIdentifier();
		if (identifiers == null || identifiers.size() == 0) {
			throw new Exception("Patient has no Identifier!");
		}
		for (Identifier identifier : identifiers) {
			String xdsDomain = identifier.getSystem();
			if (xdsDomain == null) {
				continue;
			}
			xdsDomain = xdsDomain.replace("urn:oid:", "");
			if (xdsDomain.length() == 0 || !xdsDomain.equals(localDomain)) {
				continue;
			}
			String xdsId = identifier.getValue();
			if (xdsId == null || xdsId.length() == 0) {
				throw new Exception("Patient.identifier has no value (xds patient id) for xdsDomain: " + xdsDomain + "!");
			}
			return (xdsId + "^^^&" + xdsDomain + "&ISO");
		}
		throw new Exception("Found no Patient.identifier with system: " + localDomain + " (xdsDomain)!");
	}

	/**
	 * A null XON gives null even when a telecom is given; otherwise the telecom is always added,
	 * as an empty ContactPoint if inetXTN is null.
	 */
	public static Organization getOrganization(String organizationXON, String inetXTN) {
		if (organizationXON == null && inetXTN == null) {
			return null;
		}
		Organization organization = getOrganization(organizationXON);
		if (organization == null) {
			return null;
		}
		organization.addTelecom(getTelecom(inetXTN));
		return organization;
	}

	/**
	 * Part 0 is the name; the identifier is added only when the split yields exactly 10 parts,
	 * with part 5 as the system and part 9 as the value. For example, "Org^^^^^1.2.3^^^^42" yields
	 * 10 parts. String.split drops trailing empty parts, so an XON with an empty id has fewer
	 * parts and gets no identifier.
	 */
	private static Organization getOrganization(String organizationXON) {
		Organization organization = null;
		if(organizationXON != null){
			organization = new Organization();
			String[] organizationParts = organizationXON.split("\\^");
			organization.setName(organizationParts[0]);
			if (organizationParts.length == 10) {
				Identifier identifier = new Identifier();
				identifier.setSystem(organizationParts[5]);
				identifier.setValue(organizationParts[9]);
				organization.addIdentifier(identifier);
			}
		}
		return organization;
	}

	private static ContactPoint getTelecom(String inetXTN) {
		ContactPoint contactPoint = new ContactPoint();
		if (inetXTN != null){
			inetXTN = inetXTN.substring(inetXTN.lastIndexOf("|") + 1, inetXTN.length());
			String email = inetXTN.substring(inetXTN.lastIndexOf("^") + 1, inetXTN.length());
			contactPoint.setValue(email);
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
		practitioner.addTelecom(getTelecom(inetXTN));
		return practitioner;
	}

	/**
	 * One AuthorMetadata can add several references: one Practitioner for the author person, plus
	 * one Organization per author institution.
	 */
	public static void addAuthor(List<Reference> authors, AuthorMetadata authorMetadata) {
		if (authorMetadata == null) {
			return;
		}
		if (authorMetadata.getAuthorPerson() != null) {
			Practitioner practitioner = new Practitioner();
			setPerson(practitioner, authorMetadata.getAuthorPerson());
			List<String> telecoms = authorMetadata.getAuthorTelecommunication();
			if (telecoms != null) {
				for (String telecom : telecoms) {
					// The email is cut out here, and getTelecom cuts again after the last "^";
					// since none remains, the second cut changes nothing.
					String email = telecom.substring(telecom.lastIndexOf("^") + 1, telecom.length());
					practitioner.addTelecom(getTelecom(email));
				}
			}
			authorMetadata.getAuthorRole();
			List<String> specialties = authorMetadata.getAuthorSpeciality();
			authorMetadata.getAuthorInstitution();
			if (specialties != null) {
				for (String specialty : specialties) {
					PractitionerSpecialty practitionerSpecialtyEnum;
					// Codes that PractitionerSpecialty does not know raise an exception, which is
					// turned into null, so those specialties are dropped silently.
					try {
						practitionerSpecialtyEnum = PractitionerSpecialty.fromCode(specialty);
					} catch (Exception e) {
						practitionerSpecialtyEnum = null;
					}
					if (practitionerSpecialtyEnum != null) {
						CodeableConcept specialtyCode = new CodeableConcept();
						specialtyCode.addCoding(new Coding(practitionerSpecialtyEnum.getSystem(),
								practitionerSpecialtyEnum.toCode(), practitionerSpecialtyEnum.getDisplay()));
						PractitionerQualificationComponent qualification = 
								new PractitionerQualificationComponent(specialtyCode);
						practitioner.addQualification(qualification);
					}
				}
			}
			authors.add(new Reference(practitioner));
		}
		if (authorMetadata.getAuthorInstitution() != null) {
			for (String authorInstitution : authorMetadata.getAuthorInstitution()) {				
				Organization organization = getOrganization(authorInstitution);
				if (organization != null) {
					authors.add(new Reference(organization));
				}
			}
		}
	}

	/**
	 * Reads the XCN components 0 id, 1 family, 2 given, 4 suffix, 5 prefix and 8 assigning
	 * authority. For example, "123^Doe^John^^^Dr^^^1.2.3" gives id 123, Doe John, prefix Dr and
	 * system urn:oid:1.2.3. An identifier and a name are always added, even if they are empty.
	 */
	private static Practitioner setPerson(Practitioner practitioner, String person) {
		if (person == null) {
			return practitioner;
		}
		String[] personParts = person.split("\\^");
		HumanName humanName = new HumanName();
		Identifier identifier = new Identifier();
		for (int i = 0; i < personParts.length; i++) {
			if(i == 0){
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
				// Any urn:oid: or urn:uuid: prefix is removed first, so the system gets exactly
				// one urn:oid: prefix.
				identifier.setSystem("urn:oid:" + personParts[i].replaceAll("urn:oid:", "").replaceAll("urn:uuid:", ""));
			}
		}
		practitioner.addIdentifier(identifier);
		practitioner.addName(humanName);
		return practitioner;
	}

	/**
	 * Practitioners map to person, telecom and specialties, where each qualification's first
	 * coding code is taken as a specialty and institutions and roles are left as empty lists.
	 * Organizations map to a single institution. Any other resource, or an unresolved reference,
	 * gives null.
	 */
	public static AuthorMetadata getAuthorMetadata(Reference authorReference) {
		if (authorReference == null) {
			return null;
		}
		if (authorReference.getResource() instanceof Practitioner) {
			Practitioner practitioner = (Practitioner)authorReference.getResource();
			String authorPerson = getPractitionerPersonXCN(practitioner);
			List<String> authorTelecom = getPractitionerTelecomXTN(practitioner);
			if (authorPerson == null && authorTelecom == null) {
				return null;
			}
			AuthorMetadata authorMetadata = new AuthorMetadata(null, authorPerson, authorTelecom);
			List<String> authorInstitutions = new ArrayList<String>();
			List<String> authorRoles = new ArrayList<String>();
			List<String> authorSpecialties = new ArrayList<String>();
			List<PractitionerQualificationComponent> qualifications = practitioner.getQualification();
			if (qualifications != null) {
				for (PractitionerQualificationComponent qualification : qualifications) {
					authorSpecialties.add(qualification.getCode().getCodingFirstRep().getCode());
				}
			}
			authorMetadata.setAuthorInstitution(authorInstitutions);
			authorMetadata.setAuthorRole(authorRoles);
			authorMetadata.setAuthorSpeciality(authorSpecialties);
			return authorMetadata;
		} else if (authorReference.getResource() instanceof Organization) {
			Organization organization = (Organization) authorReference.getResource();
			String authorInstitution = getOrganizationXON(organization);
			List<String> authorTelecom = getOrganizationTelecomXTN(organization);
			if (authorInstitution == null && authorTelecom == null) {
				return null;
			}
			List<String> authorInstitutions = new ArrayList<String>();
			if (authorInstitution != null) {
				authorInstitutions.add(authorInstitution);
			}
			return new AuthorMetadata(authorInstitutions, null, authorTelecom);
		} else {
			return null;
		}
	}


	/**
	 * Builds id^family^given^^suffix^prefix^^^authority, the same positions that setPerson reads.
	 * If every field is empty, only the 8 carets remain, so a length of 8 means no data and gives
	 * null.
	 */
	public static String getPractitionerPersonXCN(Practitioner practitioner) {
		String authorPerson = "";
		String id = "";
		String assigningAuthority = "";
		if (practitioner.getIdentifierFirstRep() != null) {
			id = practitioner.getIdentifierFirstRep().getValue();
			assigningAuthority = practitioner.getIdentifierFirstRep().getSystem();
		}
		String familyName = practitioner.getNameFirstRep().getFamily();
		String givenName = practitioner.getNameFirstRep().getGivenAsSingleString();
		String suffix = practitioner.getNameFirstRep().getSuffixAsSingleString();
		String prefix = practitioner.getNameFirstRep().getPrefixAsSingleString();
		if (id != null)
			authorPerson = id;
		authorPerson += "^";
		if (familyName != null)
			authorPerson += familyName;
		authorPerson += "^";
		if (givenName != null)
			authorPerson += givenName;
		authorPerson += "^^";
		if (suffix != null)
			authorPerson += suffix;
		authorPerson += "^";
		if (prefix != null)
			authorPerson += prefix;
		authorPerson += "^^^";
		if(assigningAuthority != null)
			authorPerson += assigningAuthority;
		if (authorPerson.length() == 8) {
			return null;
		} else {
			return authorPerson;
		}
	}

	/**
	 * Builds name^^^^^authority^^^^id, the 10-part layout that getOrganization reads. A length of
	 * 9 means only the carets are left, so null is returned.
	 */
	public static String getOrganizationXON(Organization organization) {
		String organizationName = "";
		String id = "";
		String assigningAuthority = "";
		if (organization.getIdentifierFirstRep() != null) {
			id = organization.getIdentifierFirstRep().getValue();
			assigningAuthority = organization.getIdentifierFirstRep().getSystem();
		}
		if (organization.getName() != null && organization.getName().length() != 0)
			organizationName = organization.getName();
		organizationName += "^^^^^";
		if(assigningAuthority != null)
			organizationName += assigningAuthority;
		organizationName += "^^^^";
		if(id != null)
			organizationName += id;
		if (organizationName.length() == 9) {
			return null;
		} else {
			return organizationName;
		}
	}

	public static List<String> getPractitionerTelecomXTN(Practitioner practitioner) {
		if (practitioner == null) {
			return null;
		}
		return getTelecoms(practitioner.getTelecom());
	}

	public static List<String> getOrganizationTelecomXTN(Organization organization) {
		if (organization == null) {
			return null;
		}
		return getTelecoms(organization.getTelecom());
	}

	/**
	 * Keeps only email contacts with a non-empty value, each formatted as "^^Internet^value". If
	 * none qualify it returns null instead of an empty list, which getAuthorMetadata relies on in
	 * its null checks.
	 */
	private static List<String> getTelecoms(List<ContactPoint> contacts) {
		List<String> telecoms = new ArrayList<String>();
		if (contacts != null) {
			for (ContactPoint contact : contacts) {
				ContactPoint.ContactPointSystem system = contact.getSystem();
				String telecomType = system != null ? system.toCode() : null;
				if (telecomType != null && telecomType.equals("email") 
						&& contact.getValue() != null && contact.getValue().length() != 0) {
					telecoms.add("^^Internet^" + contact.getValue());
				}
			}
		}
		if (telecoms.size() == 0) {
			return null;
		}
		return telecoms;
	}
}
