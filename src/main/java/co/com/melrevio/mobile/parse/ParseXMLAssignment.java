package co.com.melrevio.mobile.parse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Manejador SAX que obtiene el móvil y el tipo indicados en la etiqueta result
 *
 */
public class ParseXMLAssignment extends DefaultHandler {

	/** Campo definido para registrar el atributo result para el movil */
	public final static String RESULT = "result";
	/** Campo definido para registrar los atributos referentes al movil y al tipo */
	public final static String VALUE = "Mobile";
	public final static String TYPE = "Type";
	
	/** Campo definido para registrar los atributos del resultado */
	private String result;
	
	/**
	 * Constructor de la clase
	 * 
	 * @param data Cadena de caracteres con la información obtenida del servicio
	 */
	public ParseXMLAssignment(String data) {
		result = null;
		HandlerXMLReader reader = new HandlerXMLReader();
		reader.beginParse(data, this);
	}

	/**
	 * Método de lectura de los datos incluidos en las etiquetas
	 * 
	 * @param uri Cadena de caracteres con la información del identificador 
	 * 			del Namespace
	 * @param localName Cadena de caracteres con la información del nombre local
	 * @param qName Cadena de caracteres con la información del nombre completo
	 * @param attributes Contiene los atributos de la etiqueta
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException{

		// Element names are matched ignoring case, so <Result> and <RESULT> are treated the same
		// as <result>.
		if (localName.equalsIgnoreCase(RESULT)) { 
			
			String value = attributes.getValue(VALUE);
			String type = attributes.getValue(TYPE);
			// A missing attribute shows up as the text "null", e.g. Mobile="12" with no Type gives
			// "12,null".
			result = value + "," + type;
			System.out.print("Result "+result);
		} else {
			// Any later element clears the value, so getResult holds data only if result was the
			// last element started.
			result = null;		
		}				
	}	
  /**
   * Método para obtener el valor del resultado de la operación
   * 
   * @return result Cadena de caracteres con la información del resultado
   * 			de la operación
   */
	public String getResult() {
		return result;
	}
}
