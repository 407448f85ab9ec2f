/*
 * Holds the offered and installed versions, and isNewVersionAppAvaliable decides whether an update
 * exists. Callers set the four values first; unset codes stay 0, and unset names stay null.
 */
package co.com.melrevio.mobile.obj;

/**
 * The latest version the server offers and the installed one. The codes decide when the server
 * gives one; otherwise the names are compared number by number ("2.3.10" is newer than "2.3.9").
 */
public class VersionChecker {

	private String latestVersionName;
	private int latestVersionCode;
	private String currentVersionName;
	private int currentVersionCode;

	public String getLatestVersionName() {
		return latestVersionName;
	}

	public void setLatestVersionName(String latestVersionName) {
		this.latestVersionName = latestVersionName;
	}

	public void setLatestVersionCode(int latestVersionCode) {
		this.latestVersionCode = latestVersionCode;
	}

	public void setCurrentVersionName(String currentVersionName) {
		this.currentVersionName = currentVersionName;
	}

	public void setCurrentVersionCode(int currentVersionCode) {
		this.currentVersionCode = currentVersionCode;
	}

	public boolean isNewVersionAppAvaliable() {
		// A positive latest code wins outright, so code 12 against installed 11 gives true. A code
		// of 0 or less falls back to comparing names.
		if (latestVersionCode > 0) {
			return latestVersionCode > currentVersionCode;
		}
		if (latestVersionName == null || currentVersionName == null) {
			return false;
		}
		String[] latest = latestVersionName.split("\\.");
		String[] current = currentVersionName.split("\\.");
		// A missing part counts as 0, so "2.3" equals "2.3.0" and "2.3.1" is newer than "2.3".
		for (int i = 0; i < Math.max(latest.length, current.length); i++) {
			// Integer.parseInt throws on a non-numeric part such as "3b".
			int l = i < latest.length ? Integer.parseInt(latest[i].trim()) : 0;
			int c = i < current.length ? Integer.parseInt(current[i].trim()) : 0;
			if (l != c) {
				return l > c;
			}
		}
		// Every part is equal, so the offered version is not newer.
		return false;
	}
}
