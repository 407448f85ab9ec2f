/*
 * Runs a SAX parse of an XML string into the given handler. Any setup or parse error is logged and
 * swallowed, so the handler keeps whatever it collected before the failure.
 */
package co.com.melrevio.mobile.parse;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import android.util.Log;

/**
 * Lector SAX (con espacios de nombres, para que el manejador reciba localName) de las respuestas
 * XML del servidor.
 */
public class HandlerXMLReader {

	public void beginParse(String data, DefaultHandler handler) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(data)), handler);
		} catch (Exception e) {
			Log.e("HandlerXMLReader", "XML no valido: " + e.getMessage());
		}
	}
}
