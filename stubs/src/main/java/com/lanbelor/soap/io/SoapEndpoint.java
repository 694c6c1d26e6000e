package com.lanbelor.soap.io;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.namespace.QName;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Replaces the SOAP library's SoapEndpoint: a SOAP 1.2 web service endpoint (the URL of a WSE)
 * with WS-Addressing, the SAML assertion in a WS-Security header when one is given, and MTOM/XOP
 * packaging when a request carries documents. Calls go over HTTP with the JDK client; replies are
 * read with SAAJ. A SOAP fault or an unreadable reply ends in an SException whose cause is a
 * SOAPException; a transport failure in one whose cause is the IOException.
 */
public abstract class SoapEndpoint
{
	private static final Logger logger = Logger.getLogger(SoapEndpoint.class);
	public static final String NS_WSA = "http://www.w3.org/2005/08/addressing";
	public static final String NS_WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	private static final HttpClient objClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(20)).build();

	private WSE objEndpoint;
	private Element[] elemAssertion;

	/**
	 * @param objEndpoint the endpoint to call
	 * @param elemAssertion the SAML assertion to send in the WS-Security header, or null
	 */
	protected SoapEndpoint(WSE objEndpoint, Element[] elemAssertion) throws SException
	{
		if (objEndpoint == null || objEndpoint.url() == null)
			throw new SException(SExceptionInfo.WSEIsNull, "No endpoint configured for the SOAP call");
		this.objEndpoint = objEndpoint;
		this.elemAssertion = elemAssertion;
	}

	/** @return the home community id the endpoint stands for, or null */
	public String getHomeCommunityId()
	{
		return null;
	}

	/**
	 * Sends the body with the action and returns the reply.
	 *
	 * @param strAction the WS-Addressing action
	 * @param objBody the document whose root becomes the SOAP body
	 * @param objAttachments the MTOM parts by Content-ID (the body refers to them with
	 *        xop:Include href="cid:..."), or null
	 * @return the reply message
	 * @throws SException if the call fails or the reply is a SOAP fault
	 */
	public SOAPMessage call(String strAction, Document objBody, Map<String, byte[]> objAttachments) throws SException
	{
		String strUrl = objEndpoint.url();
		try {
			SOAPMessage objRequest = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createMessage();
			SOAPHeader objHeader = objRequest.getSOAPHeader();
			addWsa(objHeader, "Action", strAction).setMustUnderstand(true);
			addWsa(objHeader, "MessageID", "urn:uuid:" + UUID.randomUUID());
			addWsa(objHeader, "ReplyTo", null).addChildElement(new QName(NS_WSA, "Address", "wsa")).addTextNode("http://www.w3.org/2005/08/addressing/anonymous");
			addWsa(objHeader, "To", strUrl);
			if (elemAssertion != null && elemAssertion.length != 0 && elemAssertion[0] != null) {
				SOAPHeaderElement objSecurity = objHeader.addHeaderElement(new QName(NS_WSSE, "Security", "wsse"));
				objSecurity.setMustUnderstand(true);
				for (Element elem : elemAssertion)
					if (elem != null)
						objSecurity.appendChild(objRequest.getSOAPPart().importNode(elem, true));
			}
			objRequest.getSOAPBody().appendChild(objRequest.getSOAPPart().importNode(objBody.getDocumentElement(), true));
			objRequest.saveChanges();
			ByteArrayOutputStream objEnvelope = new ByteArrayOutputStream();
			objRequest.getSOAPPart().getContent();
			objRequest.writeTo(objEnvelope);
			byte[] objPayload;
			String strContentType;
			if (objAttachments == null || objAttachments.isEmpty()) {
				objPayload = objEnvelope.toByteArray();
				strContentType = "application/soap+xml; charset=UTF-8; action=\"" + strAction + "\"";
			} else {
				String strBoundary = "MIMEBoundary_" + UUID.randomUUID().toString().replace("-", "");
				ByteArrayOutputStream objMime = new ByteArrayOutputStream();
				objMime.write(("--" + strBoundary + "\r\nContent-Type: application/xop+xml; charset=UTF-8; type=\"application/soap+xml\"\r\n"
					+ "Content-Transfer-Encoding: binary\r\nContent-ID: <root.message@lanbelor>\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				objMime.write(objEnvelope.toByteArray());
				for (Map.Entry<String, byte[]> objPart : objAttachments.entrySet()) {
					objMime.write(("\r\n--" + strBoundary + "\r\nContent-Type: application/octet-stream\r\nContent-Transfer-Encoding: binary\r\n"
						+ "Content-ID: <" + objPart.getKey() + ">\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
					objMime.write(objPart.getValue());
				}
				objMime.write(("\r\n--" + strBoundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
				objPayload = objMime.toByteArray();
				strContentType = "multipart/related; type=\"application/xop+xml\"; boundary=\"" + strBoundary
					+ "\"; start=\"<root.message@lanbelor>\"; start-info=\"application/soap+xml\"; action=\"" + strAction + "\"";
			}
			logger.debug("SOAP call " + strAction + " to " + strUrl);
			HttpRequest objHttp = HttpRequest.newBuilder(URI.create(strUrl)).timeout(Duration.ofSeconds(120))
				.header("Content-Type", strContentType).POST(HttpRequest.BodyPublishers.ofByteArray(objPayload)).build();
			HttpResponse<byte[]> objHttpRsp = objClient.send(objHttp, HttpResponse.BodyHandlers.ofByteArray());
			String strRspType = objHttpRsp.headers().firstValue("Content-Type").orElse("application/soap+xml");
			if (objHttpRsp.body().length == 0)
				throw new IOException("HTTP " + objHttpRsp.statusCode() + " with no SOAP reply from " + strUrl);
			MimeHeaders objMimeHeaders = new MimeHeaders();
			objMimeHeaders.addHeader("Content-Type", strRspType);
			SOAPMessage objResponse = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL)
				.createMessage(objMimeHeaders, new ByteArrayInputStream(objHttpRsp.body()));
			if (objResponse.getSOAPBody().hasFault()) {
				String strFault = objResponse.getSOAPBody().getFault().getFaultString();
				throw new SException(SExceptionInfo.HttpRequestFailed, "SOAP fault from " + strUrl + ": " + strFault, new SOAPException(strFault));
			}
			return objResponse;
		} catch (SOAPException e) {
			throw new SException(SExceptionInfo.HttpRequestFailed, "SOAP call to " + strUrl + " failed: " + e.getMessage(), e);
		} catch (IOException e) {
			throw new SException(SExceptionInfo.HttpRequestFailed, "HTTP call to " + strUrl + " failed: " + e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new SException(SExceptionInfo.HttpRequestFailed, "HTTP call to " + strUrl + " interrupted", e);
		}
	}

	private static SOAPHeaderElement addWsa(SOAPHeader objHeader, String strName, String strText) throws SOAPException
	{
		SOAPHeaderElement elem = objHeader.addHeaderElement(new QName(NS_WSA, strName, "wsa"));
		if (strText != null)
			elem.addTextNode(strText);
		return elem;
	}

	/** @return the first element of the SOAP body of the reply */
	public static Element bodyElement(SOAPMessage objMessage) throws SException
	{
		try {
			for (Iterator<?> it = objMessage.getSOAPBody().getChildElements(); it.hasNext();) {
				Object obj = it.next();
				if (obj instanceof SOAPElement)
					return (Element) obj;
			}
			throw new SException(SExceptionInfo.HttpRequestFailed, "Empty SOAP body", new SOAPException("Empty SOAP body"));
		} catch (SOAPException e) {
			throw new SException(SExceptionInfo.HttpRequestFailed, "Unreadable SOAP reply", e);
		}
	}

	/**
	 * @return the bytes of an element holding either base64 text or an xop:Include of an MTOM
	 *         part of the message
	 */
	public static byte[] binaryContent(SOAPMessage objMessage, Element elemDocument) throws SException
	{
		for (Node objNode = elemDocument.getFirstChild(); objNode != null; objNode = objNode.getNextSibling()) {
			if (objNode instanceof Element && "Include".equals(objNode.getLocalName())) {
				String strCid = ((Element) objNode).getAttribute("href").replaceFirst("^cid:", "");
				strCid = URLDecoder.decode(strCid, StandardCharsets.UTF_8);
				for (Iterator<?> it = objMessage.getAttachments(); it.hasNext();) {
					AttachmentPart objPart = (AttachmentPart) it.next();
					String strId = objPart.getContentId() != null ? objPart.getContentId().replaceAll("^<|>$", "") : "";
					if (strId.equals(strCid)) {
						try {
							return objPart.getRawContentBytes();
						} catch (SOAPException e) {
							throw new SException(SExceptionInfo.HttpRequestFailed, "Unreadable MTOM part " + strCid, e);
						}
					}
				}
				throw new SException(SExceptionInfo.HttpRequestFailed, "MTOM part " + strCid + " missing", new SOAPException("MTOM part missing"));
			}
		}
		return Base64.getMimeDecoder().decode(elemDocument.getTextContent().trim());
	}

	/** @return a map keeping the order of the parts */
	public static Map<String, byte[]> parts()
	{
		return new LinkedHashMap<String, byte[]>();
	}
}
