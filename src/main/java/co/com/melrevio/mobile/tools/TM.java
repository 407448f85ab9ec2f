/*
 * Mutable pair of a command string and the service id it belongs to; QueueServices finds and
 * removes entries by that id.
 */
package co.com.melrevio.mobile.tools;

public class TM {


	private String command;
	
	private String service_id;
	
	public TM(String command,String service_id){
		this.command=command;
		this.service_id=service_id;
	}
	
	public void setCommand(String command) {
		this.command = command;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getCommand() {
		return command;
	}

	public String getService_id() {
		return service_id;
	}

}
