// Stand-in for ksoap2's HttpTransportSE: posts a SOAP 1.1 request with HttpURLConnection and parses the reply.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Posts the request as SOAP 1.1 XML and stores the reply in envelope.bodyIn, but the reply is
 * parsed differently from ksoap2: each child element of the Body's first element becomes one flat
 * property holding that child's text content as a String. ksoap2 would give SoapPrimitive values
 * and nested SoapObjects, so structure below the first level is lost here.
 */
public class HttpTransportSE {
    private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private final String url;
    private static final int TIMEOUT_MS = 20000;
    /** Kept for callers; this stand-in keeps no request/response dumps. */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope)
            throws IOException, XmlPullParserException {
        byte[] request = buildRequest(envelope).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            conn.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request);
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                InputStream err = conn.getErrorStream();
                if (err != null) {
                    err.close();
                }
                throw new HttpResponseException("HTTP request failed, HTTP status: " + status, status);
            }
            byte[] reply;
            try (InputStream in = conn.getInputStream()) {
                reply = readAll(in);
            }
            envelope.bodyIn = parseBody(reply);
        } finally {
            conn.disconnect();
        }
    }

    private static String buildRequest(SoapSerializationEnvelope envelope) {
        SoapObject o = (SoapObject) envelope.bodyOut;
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
          .append("<soap:Envelope xmlns:soap=\"").append(ENV_NS).append("\"><soap:Body>");
        String tag = envelope.dotNet ? o.getName() : "n0:" + o.getName();
        String xmlns = envelope.dotNet ? "xmlns" : "xmlns:n0";
        sb.append('<').append(tag).append(' ').append(xmlns).append("=\"")
          .append(escape(o.getNamespace())).append("\">");
        for (int i = 0; i < o.getPropertyCount(); i++) {
            String name = o.getPropertyName(i);
            Object value = o.getProperty(i);
            // Each property is written as a bare element with escaped text and no type attribute,
            // whereas ksoap2 by default adds an xsi type to each property it serializes.
            sb.append('<').append(name).append('>')
              .append(value == null ? "" : escape(value.toString()))
              .append("</").append(name).append('>');
        }
        sb.append("</").append(tag).append("></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The Body's first element as a SoapObject whose properties are its child elements' text. */
    private static SoapObject parseBody(byte[] xml) throws XmlPullParserException {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            try {
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
                // parser without this feature: go on with its defaults
            }
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new DefaultHandler()); // report errors by exception only, not on stderr
            doc = b.parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw new XmlPullParserException("Bad SOAP reply: " + e.getMessage(), null, e);
        }
        NodeList bodies = doc.getElementsByTagNameNS(ENV_NS, "Body");
        if (bodies.getLength() == 0) {
            throw new XmlPullParserException("SOAP reply has no Body");
        }
        Element first = firstChild(bodies.item(0));
        if (first == null) {
            return null;
        }
        SoapObject result = new SoapObject(first.getNamespaceURI(), first.getLocalName());
        for (Node n = first.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                result.addProperty(n.getLocalName(), n.getTextContent());
            }
        }
        return result;
    }

    private static Element firstChild(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
