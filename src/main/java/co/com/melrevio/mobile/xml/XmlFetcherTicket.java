/*
 * Parses the reply once, in the constructor, with DOM and keeps the trimmed text of the first
 * ResultData element. Malformed XML makes the constructor throw.
 */
package co.com.melrevio.mobile.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the voucher relay's reply, <Result><ResultData>OK</ResultData></Result>: getResultData is
 * the text of ResultData, or null when the reply has none.
 */
public class XmlFetcherTicket {

	private String resultData;

	public XmlFetcherTicket(String xml) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
		NodeList nodes = document.getElementsByTagName("ResultData");
		// Only the first ResultData counts. When there is none, resultData stays null.
		if (nodes.getLength() > 0) {
			resultData = nodes.item(0).getTextContent().trim();
		}
	}

	public String getResultData() {
		return resultData;
	}
}
