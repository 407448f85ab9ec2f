/*
 * Plain mutable holder for a person name, client name, date and address, each kept as an unparsed
 * string.
 */
package co.com.melrevio.mobile.obj;

@SuppressWarnings("unused")
public class ItemCorporate {

	private String nameClient;
	private String namePerson;
	private String date;
	private String address;
	
	/**
	 * The constructor takes the person name before the client name, which is the reverse of the
	 * field order, so swapped arguments compile without error.
	 */
	public ItemCorporate(String namePerson, String nameClient, String date, String address)
	{
		this.nameClient = nameClient;
		this.namePerson = namePerson;
		this.date = date;
		this.address = address;
	}
	
	public void setDate(String date){
		this.date = date;
	}
	
	public void setNameClient(String nameClient){
		this.nameClient = nameClient;
	}
	
	public void setNamePerson(String namePerson){
		this.namePerson = namePerson;
	}
	
	public void setAddress(String address){
		this.address = address;
	}
	
	
	public String getDate(){
		return this.date;
	}
	
	public String getNameClient(){
		return this.nameClient;
	}
	
	public String getNamePerson(){
		return this.namePerson;
	}
	
	public String getAddress(){
		return this.address;
	}
}
