/*
 * Converts between FHIR DSTU2 resources and XDS metadata strings whose components are separated by
 * carets: XCN for persons, XON for organizations, XTN for email telecoms, and a patient ID with an
 * assigning authority. Inbound, getOrganization, getPractitioner and addAuthor split caret strings
 * into Practitioner, Organization and ContactPointDt objects, with setPerson and getTelecom doing
 * the field mapping. Outbound, getAuthorMetadata builds XCN, XON and XTN strings from a referenced
 * Practitioner or Organization through getPractitionerPersonXCN, getOrganizationXON and
 * getTelecoms. The component positions written outbound match the ones read inbound. All methods
 * are static and share no state.
 */
package com.lanbelor.mhd.dstu2.mapper;

import ca.uhn.fhir.model.dstu.valueset.PractitionerRoleEnum;
import ca.uhn.fhir.model.dstu.valueset.PractitionerSpecialtyEnum;
import ca.uhn.fhir.model.dstu2.composite.CodeableConceptDt;
import ca.uhn.fhir.model.dstu2.composite.CodingDt;
import ca.uhn.fhir.model.dstu2.composite.ContactPointDt;
import ca.uhn.fhir.model.dstu2.composite.HumanNameDt;
import ca.uhn.fhir.model.dstu2.composite.IdentifierDt;
import ca.uhn.fhir.model.dstu2.composite.ResourceReferenceDt;
import ca.uhn.fhir.model.dstu2.resource.Organization;
import ca.uhn.fhir.model.dstu2.resource.Patient;
import ca.uhn.fhir.model.dstu2.resource.Practitioner;
import ca.uhn.fhir.model.dstu2.valueset.ContactPointSystemEnum;

import com.lanbelor.xds.metadata.AuthorMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Tool collection for accessing elements in the metadata element.
 */
public class MetadataUtil {

    /**
     * Accepts only lowercase hex in the 8-4-4-4-12 layout, so an uppercase UUID fails. The pattern
     * is compiled on every call, and a null argument makes Pattern.matcher throw a
     * NullPointerException.
     */
    public static boolean isValidUUID(String uuid) {
        Pattern uuidPattern = Pattern.compile("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$");
        return uuidPattern.matcher(uuid).matches();
    }

    /**
     * Returns the value of the first identifier whose system, without any "urn:oid:", equals
     * localDomain, formatted as value^^^&domain&ISO. Example: system "urn:oid:1.2.3", value "42"
     * and localDomain "1.2.3" give "42^^^&1.2.3&ISO". A null patient, no identifiers, or no match
     * throws.
     */
    public static String getXdsPatientID(String localDomain, Patient patient) throws Exception {
        if (patient == null) {
            throw new Exception("Patient is null!");
        } else {
            List<IdentifierDt> identifiers = patient.getIdentifier();
            if (identifiers == null || identifiers.size() == 0) {
                throw new Exception("Patient has no Identifier!");
            } else {
                for (IdentifierDt identifier: identifiers) {
                    // <value>^^^&<system>&ISO
                    String xdsDomain = identifier.getSystem();
                    // An identifier without a system is skipped rather than treated as an error.
                    if (xdsDomain == null) {
                        continue;
                    }
                    // replace removes every occurrence of the prefix, so localDomain must be
                    // passed in bare form, without "urn:oid:".
                    xdsDomain = xdsDomain.replace("urn:oid:", "");
                    // The length check means an empty localDomain never matches, even against an
                    // identifier whose system is only the prefix.
                    if (xdsDomain.length() != 0 && xdsDomain.equals(localDomain)) {
                        String xdsId = identifier.getValue();
                        // A matching identifier with an empty value throws at once; later
                        // identifiers are not tried.
                        if (xdsId == null || xdsId.length() == 0) {
                            throw new Exception("Patient.identifier has no value (xds patient id) for xdsDomain: " + xdsDomain + "!");
                        }

                        return xdsId + "^^^&" + xdsDomain + "&ISO";
                    }
                }

                // Reached only when no identifier's system matched localDomain.
                throw new Exception("Found no Patient.identifier with system: " + localDomain + " (xdsDomain)!");
            }
        }
    }

    /**
     * Convert (XON + XTN) to Organization with contact email.
     * @param organizationXON An XDS professional organization entry.
     * @param inetXTN An XDS email address.
     * @return A FHIR Organization resource.
     */
    public static Organization getOrganization(String organizationXON, String inetXTN) {
        // When both inputs are null there is nothing to build, so the result is null.
        if (organizationXON == null && inetXTN == null) {
            return null;
        }
        // The one-argument overload returns null for a null XON, so an email given without an
        // organization is dropped and null is returned.
        Organization organization = getOrganization(organizationXON);
        if (organization == null) {
            return null;
        }
        // A null inetXTN still adds a ContactPointDt, which getTelecom leaves with no value or
        // system.
        organization.addTelecom(getTelecom(inetXTN));

        return organization;
    }

    /**
     * @param organizationXON A XDS Organization Identifier.
     * @return A FHIR Organization Resource
     */
    private static Organization getOrganization(String organizationXON) {
        Organization organization = null;
        if (organizationXON != null) {
            organization = new Organization();
            // String.split drops trailing empty strings, so the array has exactly ten entries only
            // when component ten is non-empty. Example: "Org^^^^^sys^^^^7" yields name "Org",
            // identifier system "sys" (index 5) and value "7" (index 9), the same layout
            // getOrganizationXON writes.
            String[] organizationParts = organizationXON.split("\\^");
            organization.setName(organizationParts[0]);
            if (organizationParts.length == 10) {
                organization.addIdentifier(new IdentifierDt(organizationParts[5], organizationParts[9]));
            }
        }

        return organization;
    }

    /**
     * @param inetXTN An XDS email address (URN).
     * @return Return a Email telecom entry for FHIR.
     */
    private static ContactPointDt getTelecom(String inetXTN) {
        ContactPointDt contactPoint = new ContactPointDt();
        if (inetXTN != null) {
            // First keeps the text after the last "|", or the whole string when there is none
            // because -1 + 1 is 0. Then it keeps the text after the last caret. Example:
            // "x|^^Internet^a@b" becomes "a@b".
            inetXTN = inetXTN.substring(inetXTN.lastIndexOf("|") + 1, inetXTN.length());
            String email = inetXTN.substring(inetXTN.lastIndexOf("^") + 1, inetXTN.length());
            contactPoint.setValue(email);
            contactPoint.setSystem(ContactPointSystemEnum.EMAIL);
        }

        return contactPoint;
    }

    /**
     * @param personXCN An XDS Person Identifier.
     * @param inetXTN An XDS email address.
     * @return A minimal FHIR Doctor Resource.
     */
    public static Practitioner getPractitioner(String personXCN, String inetXTN) {
        if (personXCN == null && inetXTN == null) {
            return null;
        }
        // The practitioner is built even when personXCN is null, in which case setPerson leaves it
        // unchanged and only the telecom is filled.
        Practitioner practitioner = new Practitioner();
        setPerson(practitioner, personXCN);
        practitioner.addTelecom(getTelecom(inetXTN));

        return practitioner;
    }

    /**
     * Appends at most one reference per call to authors. A present authorPerson yields a single
     * Practitioner; otherwise each institution yields its own Organization reference. The
     * institution, role and speciality lists are paired by index.
     */
    public static void addAuthor(List<ResourceReferenceDt> authors, AuthorMetadata authorMetadata) {
        if (authorMetadata == null) {
            return;
        }
        if (authorMetadata.getAuthorPerson() != null) {
            Practitioner practitioner = new Practitioner();
            setPerson(practitioner, authorMetadata.getAuthorPerson());
            List<String> telecoms = authorMetadata.getAuthorTelecommunication();
            if (telecoms != null) {
                for (String telecom: telecoms) {
                    // Strips everything up to the last caret here, so the later getTelecom call
                    // only changes the value if a "|" remains.
                    String email = telecom.substring(telecom.lastIndexOf("^") + 1, telecom.length());
                    practitioner.addTelecom(MetadataUtil.getTelecom(email));
                }
            }
            List<String> roles = authorMetadata.getAuthorRole();
            List<String> specialties = authorMetadata.getAuthorSpeciality();
            List<String> institutions = authorMetadata.getAuthorInstitution();
            // One PractitionerRole is created per index up to the longest of the three lists.
            // Example: two institutions, one role and no specialties give two roles, the second
            // with an organization but no role code.
            int rolesToCreate = Math.max(institutions == null ? 0 : institutions.size(),
                                         roles == null ? 0 : roles.size());
            rolesToCreate = Math.max(rolesToCreate, specialties == null ? 0 : specialties.size());
            if (rolesToCreate != 0) {
                for (int i = 0; i < rolesToCreate; i++) {
                    Practitioner.PractitionerRole practitionerRole = new Practitioner.PractitionerRole();
                    if (institutions != null && i < institutions.size()) {
                        String institution = institutions.get(i);
                        // Parses an institution with the same rule as getOrganization: the name is
                        // at index 0, and the identifier is set only when all ten components are
                        // present.
                        String[] institutionParts = institution.split("\\^");
                        Organization organization = new Organization();
                        organization.setName(institutionParts[0]);
                        if (institutionParts.length == 10) {
                            organization.addIdentifier(new IdentifierDt(institutionParts[5], institutionParts[9]));
                        }
                        practitionerRole.setManagingOrganization(new ResourceReferenceDt(organization));
                    }
                    if (roles != null && i < roles.size()) {
                        // When forCode yields null for a code, the role stays unset on this
                        // PractitionerRole; the organization and speciality at the same index are
                        // still kept.
                        PractitionerRoleEnum roleEnum = PractitionerRoleEnum.forCode(roles.get(i));
                        if (roleEnum != null) {
                            CodeableConceptDt roleCode = new CodeableConceptDt(roleEnum.getSystem(), roleEnum.getCode());
                            practitionerRole.setRole(roleCode);
                        }
                    }
                    if (specialties != null && i < specialties.size()) {
                        PractitionerSpecialtyEnum practitionerSpecialtyEnum = PractitionerSpecialtyEnum.forCode(specialties.get(i));
                        if (practitionerSpecialtyEnum != null) {
                            CodeableConceptDt specialtyCode = new CodeableConceptDt(practitionerSpecialtyEnum.getSystem(), practitionerSpecialtyEnum.getCode());
                            practitionerRole.addSpecialty(specialtyCode);
                        }
                    }
                    practitioner.addPractitionerRole(practitionerRole);
                }
            }
            authors.add(new ResourceReferenceDt(practitioner));
        } else if (authorMetadata.getAuthorInstitution() != null) {
            for (String authorInstitution: authorMetadata.getAuthorInstitution()) {
                Organization organization = getOrganization(authorInstitution);
                if (organization != null) {
                    authors.add(new ResourceReferenceDt(organization));
                }
            }
        }
    }

    /**
     * Fills the identifier and name from caret positions 0, 1, 2, 4, 5 and 8; all other positions
     * are ignored. The identifier is added even when it stays empty.
     */
    private static Practitioner setPerson(Practitioner practitioner, String person) {
        if (person == null) {
            return practitioner;
        }
        // <id>^<family>^<given>^^<suffix>^<prefix>^^^<assigning authority>
        String[] personParts = person.split("\\^");
        HumanNameDt humanName = new HumanNameDt();
        IdentifierDt identifier = new IdentifierDt();
        for (int i = 0; i < personParts.length; i++) {
            if (i == 0) {
                identifier.setValue(personParts[i]);
            }
            if (i == 1) {
                humanName.addFamily(personParts[i]);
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
                // Removes any "urn:oid:" or "urn:uuid:" and then prefixes "urn:oid:", so
                // "urn:uuid:abc" becomes "urn:oid:abc".
                identifier.setSystem("urn:oid:" + personParts[i].replaceAll("urn:oid:", "").replaceAll("urn:uuid:", ""));
            }
        }
        practitioner.addIdentifier(identifier);
        practitioner.setName(humanName);

        return practitioner;
    }

    /**
     * @param authorReference FHIR Practioner (Doctor) or FHIR Organization.
     * @return XDS AuthorAttributes.
     */
    public static AuthorMetadata getAuthorMetadata(ResourceReferenceDt authorReference) {
        if (authorReference == null) {
            return null;
        }
        if (authorReference.getResource() instanceof Practitioner) {
            Practitioner practitioner = (Practitioner)authorReference.getResource();
            String authorPerson = getPractitionerPersonXCN(practitioner);
            List<String> authorTelecom =  getPractitionerTelecomXTN(practitioner);
            // Returns null only when both the XCN and the telecom list are empty; either one alone
            // is enough to build metadata.
            if (authorPerson == null && authorTelecom == null) {
                return null;
            }
            // The constructor order is institutions, person, telecom, matching the Organization
            // branch below; institutions are filled in later.
            AuthorMetadata authorMetadata = new AuthorMetadata(null, authorPerson, authorTelecom);

            List<String> authorInstitutions = new ArrayList<String>();
            List<String> authorRoles = new ArrayList<String>();
            List<String> authorSpecialties = new ArrayList<String>();
            List<Practitioner.PractitionerRole> roles = practitioner.getPractitionerRole();
            if (roles != null) {
                 for (Practitioner.PractitionerRole role: roles) {
                    // Only an embedded resource is read from the managing-organization reference.
                    // A role without one adds no institution, so the institution, role and
                    // speciality lists need not line up by position.
                    Organization managingOrganization = (Organization) role.getManagingOrganization().getResource();
                    if (managingOrganization != null) {
                        // Builds "name^^^^^authority^^^^id" so that getOrganization can read the
                        // system from index 5 and the value from index 9. Example: name "Org",
                        // system "sys", value "7" give "Org^^^^^sys^^^^7".
                        String xon = "^^^^^";
                        String organizationName = managingOrganization.getName();
                        String organizationID = null;
                        String organizationAuthority = null;
                        IdentifierDt identifier = managingOrganization.getIdentifierFirstRep();
                        if (identifier != null) {
                            organizationAuthority = identifier.getSystem();
                            organizationID = identifier.getValue();
                        }
                        if (organizationName != null && organizationName.length() != 0) {
                            xon = organizationName + xon;
                        }
                        if (organizationAuthority != null && organizationAuthority.length() != 0 ) {
                            xon = xon + organizationAuthority;
                        }
                        xon = xon + "^^^^";
                        if (organizationID != null && organizationID.length() != 0) {
                            xon = xon + organizationID;
                        }

                        authorInstitutions.add(xon);
                    }
                    CodeableConceptDt roleCode = role.getRole();
                    List<CodingDt> roleCodings = roleCode.getCoding();
                    if (roleCodings != null) {
                        for (CodingDt roleCoding: roleCodings) {
                            // Every coding of every role is appended in one flat list, so a role
                            // with several codings adds several entries.
                            authorRoles.add(roleCoding.getCode());
                        }
                    }
                    List<CodeableConceptDt> specialtyCodes = role.getSpecialty();
                    if (specialtyCodes != null) {
                        for (CodeableConceptDt specialtyCode: specialtyCodes) {
                            List<CodingDt> specialtyCodings = specialtyCode.getCoding();
                            if (specialtyCodings != null) {
                                for (CodingDt specialtyCoding : specialtyCodings) {
                                    authorSpecialties.add(specialtyCoding.getCode());
                                }
                            }
                        }

                    }
                }
            }
            // The three lists are set even when empty, unlike telecoms, which getTelecoms reports
            // as null when absent.
            authorMetadata.setAuthorInstitution(authorInstitutions);
            authorMetadata.setAuthorRole(authorRoles);
            authorMetadata.setAuthorSpeciality(authorSpecialties);
            return authorMetadata;
        } else if (authorReference.getResource() instanceof Organization) {
            Organization organization = (Organization)authorReference.getResource();
            // The XON comes from the organization's first identifier and its name, and at most one
            // entry goes into the institutions list.
            String authorInstitution =  getOrganizationXON(organization);
            List<String> authorTelecom =  getOrganizationTelecomXTN(organization);
            if (authorInstitution == null && authorTelecom == null) {
                return null;
            }
            List<String> authorInstitutions = new ArrayList<String>();
            if (authorInstitution != null) {
                authorInstitutions.add(authorInstitution);
            }

            return new AuthorMetadata(authorInstitutions, null, authorTelecom);
        }

        // Reached for a null resource or one that is neither a Practitioner nor an Organization.
        return null;
    }

    /*
        <author>
            <authorPerson>
            <authorInstitution>
            <authorRole>
            <authorSpeciality>
            <authorTelecommunication>
        </author>
    */
    public static String getPractitionerPersonXCN(Practitioner practitioner) {
        // Writes "id^family^given^^suffix^prefix^^^authority", the same positions setPerson reads.
        // Null parts are left empty, but the separators are always written.
        String authorPerson = "";
        String id = "";
        String assigningAuthority = "";
        if (practitioner.getIdentifierFirstRep() != null) {
            id = practitioner.getIdentifierFirstRep().getValue();
            assigningAuthority = practitioner.getIdentifierFirstRep().getSystem();
        }
        String familyName = practitioner.getName().getFamilyAsSingleString();
        String givenName = practitioner.getName().getGivenAsSingleString();
        String suffix = practitioner.getName().getSuffixAsSingleString(); // [suffix]
        String prefix = practitioner.getName().getPrefixAsSingleString(); // [prefix]
        if (id != null) {
            authorPerson = id;
        }
        authorPerson = authorPerson + "^";
        if (familyName != null) {
            authorPerson = authorPerson + familyName;
        }
        authorPerson = authorPerson + "^";
        if (givenName != null) {
            authorPerson = authorPerson + givenName;
        }
        authorPerson = authorPerson + "^^";
        if (suffix != null) {
            authorPerson = authorPerson + suffix;
        }
        authorPerson = authorPerson + "^";
        if (prefix != null) {
            authorPerson = authorPerson + prefix;
        }
        // The separators add up to eight carets (1 + 1 + 2 + 1 + 3), so a length of 8 means every
        // part was null or empty.
        authorPerson = authorPerson + "^^^";
        if (assigningAuthority != null) {
            authorPerson = authorPerson + assigningAuthority;
        }
        // only separators, no content
        if (authorPerson.length() == 8) {
            return null;
        }

        return authorPerson;
    }

    /**
     * Writes "name^^^^^authority^^^^id", the layout getOrganization parses. An empty name and a
     * null identifier system or value are left blank.
     */
    public static String getOrganizationXON(Organization organization) {
        String organizationName = "";
        String id = "";
        String assigningAuthority = "";
        if (organization.getIdentifierFirstRep() != null) {
            id = organization.getIdentifierFirstRep().getValue();
            assigningAuthority = organization.getIdentifierFirstRep().getSystem();
        }
        if (organization.getName() != null && organization.getName().length() != 0) {
            organizationName = organization.getName();
        }
        organizationName = organizationName + "^^^^^";
        if (assigningAuthority != null) {
            organizationName = organizationName + assigningAuthority;
        }
        // Nine carets in total (5 + 4), so a length of 9 below means name, authority and id were
        // all empty.
        organizationName = organizationName + "^^^^";
        if (id != null) {
            organizationName = organizationName + id;
        }
        // only separators, no content
        if (organizationName.length() == 9) {
            return null;
        }

        return organizationName;
    }

    /**
     * A null practitioner gives null, the same result as a practitioner with no email contacts.
     */
    public static List<String> getPractitionerTelecomXTN(Practitioner practitioner)  {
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
     * Keeps only contacts whose system is "email" and whose value is non-empty, formatted as
     * "^^Internet^value". getTelecom later takes back the text after the last caret.
     */
    private static List<String> getTelecoms(List<ContactPointDt> contacts) {
        List<String> telecoms = new ArrayList<String>();
        if (contacts != null) {
            for (ContactPointDt contact: contacts) {
                String telecomType = contact.getSystem();
                if (telecomType != null && telecomType.equals("email")) {
                    if (contact.getValue() != null && contact.getValue().length() != 0) {
                        telecoms.add("^^Internet^" + contact.getValue());
                    }
                }
            }
        }
        // An empty result becomes null so that getAuthorMetadata's null checks treat "no email" as
        // absent.
        if (telecoms.size() == 0) {
            return null;
        }

        return telecoms;
    }
}
