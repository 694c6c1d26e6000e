package com.lanbelor.xds.io;

import com.lanbelor.xds.metadata.AuthorMetadata;
import com.lanbelor.xds.metadata.IHEClassification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Part of the stand-in for the XDS client library: the ebXML RegRep 3.0 vocabulary of IHE XDS.b
 * (ITI TF-3 4.2) and the DOM helpers that write and read it.
 */
public final class EbXml
{
	public static final String NS_RIM = "urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0";
	public static final String NS_QUERY = "urn:oasis:names:tc:ebxml-regrep:xsd:query:3.0";
	public static final String NS_LCM = "urn:oasis:names:tc:ebxml-regrep:xsd:lcm:3.0";
	public static final String NS_RS = "urn:oasis:names:tc:ebxml-regrep:xsd:rs:3.0";
	public static final String NS_XDS = "urn:ihe:iti:xds-b:2007";
	public static final String NS_RMD = "urn:ihe:iti:rmd:2017";
	public static final String NS_XOP = "http://www.w3.org/2004/08/xop/include";

	public static final String STATUS_FAILURE = "urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Failure";
	public static final String OBJECT_TYPE_CLASSIFICATION = "urn:oasis:names:tc:ebxml-regrep:ObjectType:RegistryObject:Classification";
	public static final String OBJECT_TYPE_EXTERNAL_ID = "urn:oasis:names:tc:ebxml-regrep:ObjectType:RegistryObject:ExternalIdentifier";
	public static final String OBJECT_TYPE_ASSOCIATION = "urn:oasis:names:tc:ebxml-regrep:ObjectType:RegistryObject:Association";
	public static final String OBJECT_TYPE_PACKAGE = "urn:oasis:names:tc:ebxml-regrep:ObjectType:RegistryObject:RegistryPackage";
	public static final String HAS_MEMBER = "urn:oasis:names:tc:ebxml-regrep:AssociationType:HasMember";
	public static final String ASSOCIATION_TYPE_IHE = "urn:ihe:iti:2007:AssociationType:";

	/** DocumentEntry (stable) */
	public static final String DE_OBJECT_TYPE = "urn:uuid:7edca82f-054d-47f2-a032-9b2a5b5186c1";
	public static final String DE_AUTHOR = "urn:uuid:93606bcf-9494-43ec-9b4e-a7748d1a838d";
	public static final String DE_CLASS = "urn:uuid:41a5887f-8865-4c09-adf7-e362475b143a";
	public static final String DE_CONFIDENTIALITY = "urn:uuid:f4f85eac-e6cb-4883-b524-f2705394840f";
	public static final String DE_EVENT = "urn:uuid:2c6b8cb7-8b2a-4051-b291-b1ae6a575ef4";
	public static final String DE_FORMAT = "urn:uuid:a09d5840-386c-46f2-b5ad-9c3699a4309d";
	public static final String DE_FACILITY = "urn:uuid:f33fb8ac-18af-42cc-ae0e-ed0b0bdb91e1";
	public static final String DE_PRACTICE = "urn:uuid:cccf5598-8b07-4b77-a05e-ae952c785ead";
	public static final String DE_TYPE = "urn:uuid:f0306f51-975f-434e-a61c-c59651d33983";
	public static final String DE_PATIENT_ID = "urn:uuid:58a6f841-87b3-4a3e-92fd-a8ffeff98427";
	public static final String DE_UNIQUE_ID = "urn:uuid:2e82c1f6-a085-4c72-9da3-8640a32e42ab";
	public static final String DE_LIMITED = "urn:uuid:ab9b591b-83ab-4d03-8f5d-f93b1fb92e85";
	/** SubmissionSet */
	public static final String SS_NODE = "urn:uuid:a54d6aa5-d40d-43f9-88c5-b4633d873bdd";
	public static final String SS_AUTHOR = "urn:uuid:a7058bb9-b4e4-4307-ba5b-e3f0ab85e12d";
	public static final String SS_CONTENT_TYPE = "urn:uuid:aa543740-bdda-424e-8c96-df4873be8500";
	public static final String SS_UNIQUE_ID = "urn:uuid:96fdda7c-d067-4183-912e-bf5ee74998a8";
	public static final String SS_SOURCE_ID = "urn:uuid:554ac39e-e3fe-47fe-b233-965d2a147832";
	public static final String SS_PATIENT_ID = "urn:uuid:6b5aea1a-874d-4603-a4bc-96a0a7b38446";
	public static final String SS_LIMITED = "urn:uuid:5003a9db-8d8d-49e6-bf0c-990e34ac7707";
	/** Folder */
	public static final String FD_NODE = "urn:uuid:d9d542f3-6cc4-48b6-8870-ea235fbc94c2";
	public static final String FD_CODE_LIST = "urn:uuid:1ba97051-7806-41a8-a48b-8fce7af683c5";
	public static final String FD_UNIQUE_ID = "urn:uuid:75df8f67-9973-4fbe-a900-df66cefecc5a";
	public static final String FD_PATIENT_ID = "urn:uuid:f64ffdf0-4b97-4e06-b79f-a52b38ec2f8a";
	public static final String FD_LIMITED = "urn:uuid:2c144a76-29a9-4b7c-af54-b25409fe7d03";

	private EbXml()
	{
	}

	/** @return a new namespace aware DOM document */
	public static Document newDocument()
	{
		try {
			DocumentBuilderFactory objFactory = DocumentBuilderFactory.newInstance();
			objFactory.setNamespaceAware(true);
			return objFactory.newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** @return a new urn:uuid: id */
	public static String newUUID()
	{
		return "urn:uuid:" + UUID.randomUUID();
	}

	/** @return the id with the urn:uuid: prefix, or null */
	public static String urnUUID(String strId)
	{
		if (strId == null || strId.isEmpty())
			return null;
		return strId.startsWith("urn:uuid:") ? strId : "urn:uuid:" + strId;
	}

	private static String prefix(String strNs)
	{
		switch (strNs) {
			case NS_RIM: return "rim:";
			case NS_QUERY: return "query:";
			case NS_LCM: return "lcm:";
			case NS_RS: return "rs:";
			case NS_XDS: return "xds:";
			case NS_RMD: return "rmd:";
			default: return "";
		}
	}

	/** creates an element of the namespace and appends it to the parent (if one is given) */
	public static Element add(Node objParent, String strNs, String strName)
	{
		Document objDoc = objParent instanceof Document ? (Document) objParent : objParent.getOwnerDocument();
		Element elem = objDoc.createElementNS(strNs, prefix(strNs) + strName);
		objParent.appendChild(elem);
		return elem;
	}

	/** appends an element holding text */
	public static Element addText(Node objParent, String strNs, String strName, String strText)
	{
		Element elem = add(objParent, strNs, strName);
		elem.setTextContent(strText);
		return elem;
	}

	/** appends a rim:Slot with the non-null values; nothing when there are none */
	public static void addSlot(Element elemParent, String strName, List<String> objValues)
	{
		if (objValues == null || objValues.stream().allMatch(s -> s == null || s.isEmpty()))
			return;
		Element elemSlot = add(elemParent, NS_RIM, "Slot");
		elemSlot.setAttribute("name", strName);
		Element elemList = add(elemSlot, NS_RIM, "ValueList");
		for (String strValue : objValues)
			if (strValue != null && !strValue.isEmpty())
				addText(elemList, NS_RIM, "Value", strValue);
	}

	/** appends a rim:Slot with one value, when it is not null */
	public static void addSlot(Element elemParent, String strName, String strValue)
	{
		List<String> objValues = new ArrayList<String>();
		objValues.add(strValue);
		addSlot(elemParent, strName, objValues);
	}

	/** appends rim:Name or rim:Description with one LocalizedString */
	public static void addLocalized(Element elemParent, String strElement, String strValue)
	{
		if (strValue == null)
			return;
		Element elem = add(elemParent, NS_RIM, strElement);
		add(elem, NS_RIM, "LocalizedString").setAttribute("value", strValue);
	}

	/** appends a rim:Classification of a code */
	public static void addCode(Element elemParent, String strScheme, IHEClassification objCode)
	{
		if (objCode == null)
			return;
		Element elem = add(elemParent, NS_RIM, "Classification");
		elem.setAttribute("id", newUUID());
		elem.setAttribute("objectType", OBJECT_TYPE_CLASSIFICATION);
		elem.setAttribute("classificationScheme", strScheme);
		elem.setAttribute("classifiedObject", elemParent.getAttribute("id"));
		elem.setAttribute("nodeRepresentation", objCode.getNodeRepresentation());
		addSlot(elem, "codingScheme", objCode.getSchema().isEmpty() ? null : objCode.getSchema().get(0));
		addLocalized(elem, "Name", objCode.getValue() != null ? objCode.getValue() : objCode.getNodeRepresentation());
	}

	/** appends a rim:Classification of an author */
	public static void addAuthor(Element elemParent, String strScheme, AuthorMetadata objAuthor)
	{
		Element elem = add(elemParent, NS_RIM, "Classification");
		elem.setAttribute("id", newUUID());
		elem.setAttribute("objectType", OBJECT_TYPE_CLASSIFICATION);
		elem.setAttribute("classificationScheme", strScheme);
		elem.setAttribute("classifiedObject", elemParent.getAttribute("id"));
		elem.setAttribute("nodeRepresentation", "");
		addSlot(elem, "authorPerson", objAuthor.getAuthorPerson());
		addSlot(elem, "authorInstitution", objAuthor.getAuthorInstitution());
		addSlot(elem, "authorRole", objAuthor.getAuthorRole());
		addSlot(elem, "authorSpecialty", objAuthor.getAuthorSpeciality());
		addSlot(elem, "authorTelecommunication", objAuthor.getAuthorTelecommunication());
	}

	/** appends a rim:Classification placing the object in a classification node */
	public static void addNode(Element elemParent, Element elemObject, String strNode)
	{
		Element elem = add(elemParent, NS_RIM, "Classification");
		elem.setAttribute("id", newUUID());
		elem.setAttribute("objectType", OBJECT_TYPE_CLASSIFICATION);
		elem.setAttribute("classifiedObject", elemObject.getAttribute("id"));
		elem.setAttribute("classificationNode", strNode);
	}

	/** appends a rim:ExternalIdentifier */
	public static void addExternalId(Element elemParent, String strScheme, String strValue, String strName)
	{
		if (strValue == null)
			return;
		Element elem = add(elemParent, NS_RIM, "ExternalIdentifier");
		elem.setAttribute("id", newUUID());
		elem.setAttribute("objectType", OBJECT_TYPE_EXTERNAL_ID);
		elem.setAttribute("identificationScheme", strScheme);
		elem.setAttribute("registryObject", elemParent.getAttribute("id"));
		elem.setAttribute("value", strValue);
		addLocalized(elem, "Name", strName);
	}

	/** appends a rim:Association */
	public static Element addAssociation(Element elemParent, String strType, String strSource, String strTarget)
	{
		Element elem = add(elemParent, NS_RIM, "Association");
		elem.setAttribute("id", newUUID());
		elem.setAttribute("objectType", OBJECT_TYPE_ASSOCIATION);
		elem.setAttribute("associationType", strType);
		elem.setAttribute("sourceObject", strSource);
		elem.setAttribute("targetObject", strTarget);
		return elem;
	}

	// ---------------------------------------------------------------- reading

	/** @return the child elements of the namespace and local name (any when strName is null) */
	public static List<Element> children(Element elemParent, String strNs, String strName)
	{
		List<Element> objRet = new ArrayList<Element>();
		if (elemParent == null)
			return objRet;
		for (Node objNode = elemParent.getFirstChild(); objNode != null; objNode = objNode.getNextSibling())
			if (objNode instanceof Element && (strNs == null || strNs.equals(objNode.getNamespaceURI()))
				&& (strName == null || strName.equals(objNode.getLocalName())))
				objRet.add((Element) objNode);
		return objRet;
	}

	/** @return the first child element, or null */
	public static Element child(Element elemParent, String strNs, String strName)
	{
		List<Element> objList = children(elemParent, strNs, strName);
		return objList.isEmpty() ? null : objList.get(0);
	}

	/** @return the text of the first child element, or null */
	public static String childText(Element elemParent, String strNs, String strName)
	{
		Element elem = child(elemParent, strNs, strName);
		return elem != null ? elem.getTextContent().trim() : null;
	}

	/** @return the values of the slot, empty when there is none */
	public static List<String> slotValues(Element elemObject, String strName)
	{
		List<String> objRet = new ArrayList<String>();
		for (Element elemSlot : children(elemObject, NS_RIM, "Slot"))
			if (strName.equals(elemSlot.getAttribute("name")))
				for (Element elemValue : children(child(elemSlot, NS_RIM, "ValueList"), NS_RIM, "Value"))
					objRet.add(elemValue.getTextContent());
		return objRet;
	}

	/** @return the first value of the slot, or null */
	public static String slotValue(Element elemObject, String strName)
	{
		List<String> objValues = slotValues(elemObject, strName);
		return objValues.isEmpty() ? null : objValues.get(0);
	}

	/** @return the first LocalizedString value of rim:Name or rim:Description, or null */
	public static String localized(Element elemObject, String strElement)
	{
		Element elem = child(child(elemObject, NS_RIM, strElement), NS_RIM, "LocalizedString");
		return elem != null ? elem.getAttribute("value") : null;
	}

	/** @return the attribute, null when absent or empty */
	public static String attr(Element elem, String strName)
	{
		String str = elem.getAttribute(strName);
		return str == null || str.isEmpty() ? null : str;
	}

	/** @return the classifications of the scheme */
	public static List<Element> classifications(Element elemObject, String strScheme)
	{
		List<Element> objRet = new ArrayList<Element>();
		for (Element elem : children(elemObject, NS_RIM, "Classification"))
			if (strScheme.equals(elem.getAttribute("classificationScheme")))
				objRet.add(elem);
		return objRet;
	}

	/** @return the codes of the scheme */
	public static List<IHEClassification> codes(Element elemObject, String strScheme)
	{
		List<IHEClassification> objRet = new ArrayList<IHEClassification>();
		for (Element elem : classifications(elemObject, strScheme))
			objRet.add(new IHEClassification(elem.getAttribute("nodeRepresentation"), localized(elem, "Name"), slotValue(elem, "codingScheme")));
		return objRet;
	}

	/** @return the first code of the scheme, or null */
	public static IHEClassification code(Element elemObject, String strScheme)
	{
		List<IHEClassification> objList = codes(elemObject, strScheme);
		return objList.isEmpty() ? null : objList.get(0);
	}

	/** @return the authors of the scheme */
	public static List<AuthorMetadata> authors(Element elemObject, String strScheme)
	{
		List<AuthorMetadata> objRet = new ArrayList<AuthorMetadata>();
		for (Element elem : classifications(elemObject, strScheme)) {
			AuthorMetadata objAuthor = new AuthorMetadata(slotValues(elem, "authorInstitution"), slotValue(elem, "authorPerson"), slotValues(elem, "authorTelecommunication"));
			objAuthor.setAuthorRole(slotValues(elem, "authorRole"));
			objAuthor.setAuthorSpeciality(slotValues(elem, "authorSpecialty"));
			objRet.add(objAuthor);
		}
		return objRet;
	}

	/** @return the value of the external identifier of the scheme, or null */
	public static String externalId(Element elemObject, String strScheme)
	{
		for (Element elem : children(elemObject, NS_RIM, "ExternalIdentifier"))
			if (strScheme.equals(elem.getAttribute("identificationScheme")))
				return elem.getAttribute("value");
		return null;
	}

	/** @return whether the object is placed in the classification node */
	public static boolean hasNode(Element elemObject, String strNode, List<Element> objAllClassifications)
	{
		for (Element elem : children(elemObject, NS_RIM, "Classification"))
			if (strNode.equals(elem.getAttribute("classificationNode")))
				return true;
		for (Element elem : objAllClassifications)
			if (strNode.equals(elem.getAttribute("classificationNode")) && elemObject.getAttribute("id").equals(elem.getAttribute("classifiedObject")))
				return true;
		return false;
	}

	/**
	 * @return the codeContext of the first RegistryError below the element (else its code), or
	 *         null when the element reports no Failure status
	 */
	public static String failure(Element elemResponse)
	{
		if (elemResponse == null || !STATUS_FAILURE.equals(elemResponse.getAttribute("status")) && !"Failure".equals(elemResponse.getAttribute("status")))
			return null;
		org.w3c.dom.NodeList objList = elemResponse.getElementsByTagNameNS(NS_RS, "RegistryError");
		for (int i = 0; i < objList.getLength(); i++) {
			Element elem = (Element) objList.item(i);
			if (!elem.getAttribute("codeContext").isEmpty())
				return elem.getAttribute("codeContext");
			if (!elem.getAttribute("errorCode").isEmpty())
				return elem.getAttribute("errorCode");
		}
		return "XDS request failed";
	}

	// ---------------------------------------------------------------- times

	/** @return the calendar as HL7 DTM yyyyMMddHHmmss in UTC, or null */
	public static String toDTM(Calendar dat)
	{
		if (dat == null)
			return null;
		SimpleDateFormat objFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		objFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return objFormat.format(dat.getTime());
	}

	/** @return the DTM (4 to 14 digits, UTC) as calendar, or null */
	public static Calendar toCalendar(String strDTM)
	{
		if (strDTM == null || strDTM.length() < 4)
			return null;
		String strDigits = strDTM.replaceAll("[^0-9].*$", "");
		String strPattern = "yyyyMMddHHmmss".substring(0, Math.min(14, strDigits.length()));
		try {
			SimpleDateFormat objFormat = new SimpleDateFormat(strPattern);
			objFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Calendar dat = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			dat.setTime(objFormat.parse(strDigits.substring(0, strPattern.length())));
			return dat;
		} catch (ParseException e) {
			return null;
		}
	}

	/** @return the DTM as calendar, the epoch when it is null or unreadable */
	public static Calendar toCalendarNN(String strDTM)
	{
		Calendar dat = toCalendar(strDTM);
		if (dat == null) {
			dat = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			dat.setTimeInMillis(0);
		}
		return dat;
	}
}
