package com.lanbelor.xds.fhir.r4.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanbelor.xds.metadata.DocumentMetadata;
import com.lanbelor.xds.query.metadata.DocumentItem;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.Set;

import org.hl7.fhir.r4.model.Attachment;
import org.hl7.fhir.r4.model.CodeableConcept;
import org.hl7.fhir.r4.model.DocumentReference;
import org.hl7.fhir.r4.model.Identifier;
import org.hl7.fhir.r4.model.Patient;
import org.junit.jupiter.api.Test;

/** The R4 DocumentReference mapping rules the provide and retrieve jobs rest on. */
class DocumentMetadataFHIRMapperTest {

	@Test
	void providedDocumentReferenceBecomesDocumentEntry() throws Exception {
		Patient objPatient = new Patient();
		objPatient.addIdentifier().setSystem("urn:oid:9.9.9").setValue("other");
		objPatient.addIdentifier().setSystem("urn:oid:1.2.3.4").setValue("4711");
		DocumentReference objRef = new DocumentReference();
		objRef.setMasterIdentifier(new Identifier().setValue("urn:oid:1.2.3.77"));
		objRef.addIdentifier().setUse(Identifier.IdentifierUse.OFFICIAL).setValue("urn:uuid:0b2c7e4e-3d7f-4c1a-9a55-0e7d6f0c1a11");
		objRef.addCategory(new CodeableConcept().addCoding(new org.hl7.fhir.r4.model.Coding("urn:oid:1.3.6.1.4.1.19376.1.2.6.1", "DOC", "Document")));
		Attachment objAttachment = objRef.addContent().getAttachment().setContentType("text/plain").setCreation(new Date(0));
		objAttachment.setHash(new byte[] { 0x0f, (byte) 0xa1 });

		DocumentMetadata objMeta = new DocumentMetadataFHIRMapper("1.2.3.4", Set.of("1.2.3.4"), null, null, objPatient, null)
			.toDocumentMetadata(null, false, objRef);
		assertEquals("4711^^^&1.2.3.4&ISO", objMeta.getPatientID());
		assertEquals("1.2.3.77", objMeta.getUniqueID());
		assertEquals("urn:uuid:0b2c7e4e-3d7f-4c1a-9a55-0e7d6f0c1a11", objMeta.getUUID());
		assertEquals("1.3.6.1.4.1.19376.1.2.6.1", objMeta.getClassCode().getSchema().get(0));
		assertEquals("19700101000000", objMeta.getCreationTime());
		assertEquals("0fa1", objMeta.getHash());
	}

	@Test
	void attachmentUrlPointsAtTheOwnRetrieve() throws Exception {
		DocumentItem objItem = new DocumentItem(null);
		objItem.setUniqueID("1.2.3.77");
		objItem.setPatientID("4711^^^&1.2.3.4&ISO");
		objItem.setRepositoryUniqueID("1.2.3.100");
		objItem.setHomeCommunityID("urn:oid:1.2.3.99");
		String strBase = "http://127.0.0.1:8080/MHDFhir/fhir/r4/responder/Binary";

		DocumentMetadataFHIRMapper objBinary = new DocumentMetadataFHIRMapper("1.2.3.4", null, null, strBase, null, true, true, null);
		assertEquals(strBase + "/" + b64("1.2.3.77") + "?_repository=" + b64("1.2.3.100"), objBinary.toDocumentReference(objItem).getContentFirstRep().getAttachment().getUrl());
		objBinary.setIsHomeCommunityIdParam();
		assertEquals(strBase + "/" + b64("1.2.3.77") + "?_repository=" + b64("1.2.3.100") + "&_home=" + b64("urn:oid:1.2.3.99"),
			objBinary.toDocumentReference(objItem).getContentFirstRep().getAttachment().getUrl());

		DocumentReference objRaw = new DocumentMetadataFHIRMapper("1.2.3.4", Set.of("1.2.3.4"), "http://127.0.0.1:9/pdqm", "http://127.0.0.1:8080/retrieve/", null, false, true, null)
			.toDocumentReference(objItem);
		assertEquals("http://127.0.0.1:8080/retrieve/1.2.3.77?repository=1.2.3.100", objRaw.getContentFirstRep().getAttachment().getUrl());
		assertEquals("4711", objRaw.getSubject().getIdentifier().getValue());
	}

	private static String b64(String strValue) {
		return java.net.URLEncoder.encode(Base64.getEncoder().encodeToString(strValue.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
	}
}
