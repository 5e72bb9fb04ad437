/*
 * Stand-in for the platform's native XML parser (Expat), which Robolectric does not have: a
 * Robolectric shadow of android.util.Xml.parse(String, ContentHandler) on the JDK's SAX parser,
 * namespace aware as the platform's is. Registered in robolectric.properties.
 */
package stubs;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (IOException e) {
			throw new AssertionError(e);
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			// The platform's parser has no factory set-up step, so this failure is the JDK's
			// alone. It reaches callers as the SAXException that parse declares.
			throw new SAXException(e);
		}
	}
}
