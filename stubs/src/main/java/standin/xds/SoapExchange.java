/*
 * Stand-in for an XDS registry/repository (and the responding gateway of another community): this
 * class is its SOAP 1.2 transport, reading requests (plain or MTOM/XOP) and writing replies (MTOM/XOP
 * when the reply carries documents), with the WS-Addressing action and RelatesTo headers.
 */
package standin.xds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.attachment.AttachmentMarshaller;
import javax.xml.bind.attachment.AttachmentUnmarshaller;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One SOAP request and its reply. The body's first element is bound with the ebXML/XDS.b JAXB classes;
 * xop:Include elements are resolved against the MIME parts of the request.
 */
public class SoapExchange {

	public static final String NS_WSA = "http://www.w3.org/2005/08/addressing";

	private static JAXBContext objJaxbContext;

	private SOAPMessage objRequest;
	private String strAction;
	private String strMessageId;
	private Element elemBody;


	/**
	 * Reads a request.
	 * @param strContentType the HTTP Content-Type of the request
	 * @param objIn the request body
	 */
	public SoapExchange(String strContentType, InputStream objIn) throws SOAPException, IOException {
		MimeHeaders objHeaders = new MimeHeaders();
		objHeaders.addHeader("Content-Type", strContentType);
		this.objRequest = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createMessage(objHeaders, objIn);
		SOAPHeader objHeader = this.objRequest.getSOAPHeader();
		if (objHeader != null) {
			Iterator<?> objIt = objHeader.examineAllHeaderElements();
			while (objIt.hasNext()) {
				SOAPHeaderElement elemHeader = (SOAPHeaderElement)objIt.next();
				if (NS_WSA.equals(elemHeader.getNamespaceURI()) && "Action".equals(elemHeader.getLocalName())) {
					this.strAction = elemHeader.getTextContent().trim();
				}else if (NS_WSA.equals(elemHeader.getNamespaceURI()) && "MessageID".equals(elemHeader.getLocalName())) {
					this.strMessageId = elemHeader.getTextContent().trim();
				}
			}
		}
		if (this.strAction == null && strContentType != null) {
			int intPos = strContentType.indexOf("action=\"");
			if (intPos >= 0) {
				this.strAction = strContentType.substring(intPos + 8, strContentType.indexOf('"', intPos + 8));
			}
		}
		for (Node objNode = this.objRequest.getSOAPBody().getFirstChild(); objNode != null; objNode = objNode.getNextSibling()) {
			if (objNode instanceof Element) {
				this.elemBody = (Element)objNode;
				break;
			}
		}
	}

	/** @return the WS-Addressing action of the request (or the action parameter of its Content-Type), else null */
	public String getAction() {
		return this.strAction;
	}

	/** @return the local name of the body's first element, or null for an empty body */
	public String getBodyName() {
		return this.elemBody == null ? null : this.elemBody.getLocalName();
	}

	/**
	 * Binds the body's first element, resolving xop:Include against the attachments.
	 * @return the JAXB object (a JAXBElement is unwrapped)
	 */
	public Object readBody() throws JAXBException {
		Unmarshaller objUnmarshaller = getJaxbContext().createUnmarshaller();
		objUnmarshaller.setAttachmentUnmarshaller(new AttachmentUnmarshaller() {
			@Override
			public boolean isXOPPackage() {
				return true;
			}

			@Override
			public DataHandler getAttachmentAsDataHandler(String strCid) {
				return dataHandler(getAttachmentAsByteArray(strCid), "application/octet-stream");
			}

			@Override
			public byte[] getAttachmentAsByteArray(String strCid) {
				String strId = URLDecoder.decode(strCid.startsWith("cid:") ? strCid.substring(4) : strCid, StandardCharsets.UTF_8);
				Iterator<?> objIt = objRequest.getAttachments();
				while (objIt.hasNext()) {
					AttachmentPart objPart = (AttachmentPart)objIt.next();
					String strPartId = objPart.getContentId() == null ? "" : objPart.getContentId().replaceAll("^<|>$", "");
					if (strPartId.equals(strId)) {
						try {
							return objPart.getRawContentBytes();
						}catch(SOAPException e) {
							throw new IllegalStateException("attachment " + strId + " unreadable", e);
						}
					}
				}
				throw new IllegalStateException("no attachment with Content-ID " + strId);
			}
		});
		return JAXBIntrospector.getValue(objUnmarshaller.unmarshal(this.elemBody));
	}

	/**
	 * Writes the reply: a SOAP 1.2 envelope whose body is the given JAXB object, as multipart/related
	 * (MTOM/XOP) when the object holds binary data, else as plain application/soap+xml.
	 * @param objBody the JAXB object (or JAXBElement) of the reply body
	 * @param objHeaders receives the Content-Type
	 * @return the reply bytes
	 */
	public byte[] writeReply(Object objBody, Map<String, String> objHeaders) throws SOAPException, JAXBException, IOException {
		SOAPMessage objReply = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createMessage();
		SOAPHeader objHeader = objReply.getSOAPHeader();
		objHeader.addNamespaceDeclaration("wsa", NS_WSA);
		if (this.strAction != null) {
			objHeader.addChildElement("Action", "wsa", NS_WSA).addTextNode(this.strAction + "Response");
		}
		objHeader.addChildElement("MessageID", "wsa", NS_WSA).addTextNode("urn:uuid:" + UUID.randomUUID());
		if (this.strMessageId != null) {
			objHeader.addChildElement("RelatesTo", "wsa", NS_WSA).addTextNode(this.strMessageId);
		}
		Map<String, DataHandler> objParts = new LinkedHashMap<>();
		Marshaller objMarshaller = getJaxbContext().createMarshaller();
		objMarshaller.setAttachmentMarshaller(new AttachmentMarshaller() {
			@Override
			public boolean isXOPPackage() {
				return true;
			}

			@Override
			public String addMtomAttachment(DataHandler objData, String strNs, String strLocal) {
				String strId = UUID.randomUUID() + "@standin.xds";
				objParts.put(strId, objData);
				return "cid:" + strId;
			}

			@Override
			public String addMtomAttachment(byte[] arrData, int intOffset, int intLength, String strMime, String strNs, String strLocal) {
				ByteArrayOutputStream objOut = new ByteArrayOutputStream();
				objOut.write(arrData, intOffset, intLength);
				return addMtomAttachment(dataHandler(objOut.toByteArray(), "application/octet-stream"), strNs, strLocal);
			}

			@Override
			public String addSwaRefAttachment(DataHandler objData) {
				return addMtomAttachment(objData, null, null);
			}
		});
		objMarshaller.marshal(objBody, objReply.getSOAPBody());
		objReply.saveChanges();
		ByteArrayOutputStream objEnvelope = new ByteArrayOutputStream();
		objReply.writeTo(objEnvelope);
		if (objParts.isEmpty()) {
			objHeaders.put("Content-Type", "application/soap+xml; charset=UTF-8");
			return objEnvelope.toByteArray();
		}
		String strBoundary = "MIMEBoundary_" + UUID.randomUUID().toString().replace("-", "");
		objHeaders.put("Content-Type", "multipart/related; boundary=\"" + strBoundary + "\"; type=\"application/xop+xml\"; "
				+ "start=\"<root.message@standin.xds>\"; start-info=\"application/soap+xml\"");
		ByteArrayOutputStream objOut = new ByteArrayOutputStream();
		writePart(objOut, strBoundary, "application/xop+xml; charset=UTF-8; type=\"application/soap+xml\"", "root.message@standin.xds",
				objEnvelope.toByteArray());
		for (Map.Entry<String, DataHandler> objPart : objParts.entrySet()) {
			writePart(objOut, strBoundary, objPart.getValue().getContentType(), objPart.getKey(), readAll(objPart.getValue().getInputStream()));
		}
		objOut.write(("--" + strBoundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
		return objOut.toByteArray();
	}

	/**
	 * Writes a SOAP 1.2 Sender fault.
	 * @param strReason the fault reason
	 * @param objHeaders receives the Content-Type
	 */
	public static byte[] writeFault(String strReason, Map<String, String> objHeaders) throws SOAPException, IOException {
		SOAPMessage objReply = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createMessage();
		SOAPBody objBody = objReply.getSOAPBody();
		objBody.addFault(SOAPConstants.SOAP_SENDER_FAULT, strReason == null ? "bad request" : strReason);
		objReply.saveChanges();
		ByteArrayOutputStream objOut = new ByteArrayOutputStream();
		objReply.writeTo(objOut);
		objHeaders.put("Content-Type", "application/soap+xml; charset=UTF-8");
		return objOut.toByteArray();
	}

	/** @return the JAXB context of the ebRS 3.0 and XDS.b classes, made once */
	static synchronized JAXBContext getJaxbContext() throws JAXBException {
		if (objJaxbContext == null) {
			objJaxbContext = JAXBContext.newInstance(
					org.openehealth.ipf.commons.ihe.xds.core.ebxml.ebxml30.ObjectFactory.class,
					org.openehealth.ipf.commons.ihe.xds.core.stub.ebrs30.lcm.ObjectFactory.class,
					org.openehealth.ipf.commons.ihe.xds.core.stub.ebrs30.query.ObjectFactory.class,
					org.openehealth.ipf.commons.ihe.xds.core.stub.ebrs30.rim.ObjectFactory.class,
					org.openehealth.ipf.commons.ihe.xds.core.stub.ebrs30.rs.ObjectFactory.class);
		}
		return objJaxbContext;
	}

	private static void writePart(OutputStream objOut, String strBoundary, String strType, String strId, byte[] arrContent) throws IOException {
		String strHead = "--" + strBoundary + "\r\nContent-Type: " + strType + "\r\nContent-Transfer-Encoding: binary\r\n"
				+ "Content-ID: <" + strId + ">\r\n\r\n";
		objOut.write(strHead.getBytes(StandardCharsets.US_ASCII));
		objOut.write(arrContent);
		objOut.write("\r\n".getBytes(StandardCharsets.US_ASCII));
	}

	/** @return a DataHandler over bytes (one made from a byte[] alone has no stream for most MIME types) */
	static DataHandler dataHandler(byte[] arrBytes, String strMime) {
		return new DataHandler(new DataSource() {
			@Override
			public InputStream getInputStream() {
				return new ByteArrayInputStream(arrBytes);
			}

			@Override
			public OutputStream getOutputStream() throws IOException {
				throw new IOException("read only");
			}

			@Override
			public String getContentType() {
				return strMime;
			}

			@Override
			public String getName() {
				return "document";
			}
		});
	}

	static byte[] readAll(InputStream objIn) throws IOException {
		try (InputStream objStream = objIn) {
			return objStream.readAllBytes();
		}
	}
}
