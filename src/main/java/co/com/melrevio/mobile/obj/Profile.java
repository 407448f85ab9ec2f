/*
 * Plain holder for one driver's identity and contact data, with only getters and setters and no
 * checks. Every field is a String, including selected, so callers must compare it as text. Any
 * field stays null until it is set.
 */
package co.com.melrevio.mobile.obj;

/**
 * A driver of the mobile, as GETDRIVERSLIST lists it. selected is "true" for the active driver.
 */
public class Profile {

	private String peopleId;
	private String firstName;
	private String lastName;
	private String phoneNumber;
	private String documentNumber;
	/**
	 * Text rather than boolean, so "true" must be matched as a string, and a null value is not the
	 * same as "false".
	 */
	private String selected;

	public String getPeopleId() {
		return peopleId;
	}

	public void setPeopleId(String peopleId) {
		this.peopleId = peopleId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getDocumentNumber() {
		return documentNumber;
	}

	public void setDocumentNumber(String documentNumber) {
		this.documentNumber = documentNumber;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
}
