/*
 * Checks that ParseXMLAssignment joins a result element's Mobile and Type attributes with a comma,
 * in any name case and namespace prefix, and gives null when another element follows the result or
 * the input is not XML.
 */
package co.com.melrevio.mobile.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseXMLAssignmentTest {

	@Test
	public void resultElementGivesMobileAndType() {
		assertEquals("1234,5", new ParseXMLAssignment("<?xml version=\"1.0\"?><Reply><result Mobile=\"1234\" Type=\"5\"/></Reply>").getResult());
		assertEquals("0,1", new ParseXMLAssignment("<x:RESULT xmlns:x=\"urn:a\" Mobile=\"0\" Type=\"1\"/>").getResult());
	}

	@Test
	public void aLaterElementOrBadXmlGivesNoResult() {
		assertNull(new ParseXMLAssignment("<r><result Mobile=\"1\" Type=\"1\"/><other/></r>").getResult());
		assertNull(new ParseXMLAssignment("not xml").getResult());
	}
}
