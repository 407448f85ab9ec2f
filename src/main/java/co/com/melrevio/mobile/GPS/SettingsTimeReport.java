package co.com.melrevio.mobile.GPS;

/**
 * Interface for to set Frequency Time For Report
 *
 */
public interface SettingsTimeReport {
	
	/**
	 * Set Frequency time for Reporting
	 */	
	void setTimeReport(int segundos, int multiplos);
}
