/* Stand-in for the host IDE's SQL log entry: one logged statement with the host and user it ran for. */
package com.lanronia.talon.sqllog;

public class ETSQLLogEntry {

	private final String hostName;
	private final String userName;
	private final String message;

	public ETSQLLogEntry(String hostName, String userName, String message) {
		this.hostName = hostName;
		this.userName = userName;
		this.message = message;
	}

	public String getHostName() {
		return hostName;
	}

	public String getUserName() {
		return userName;
	}

	/** @return the SQL text */
	public String getMessage() {
		return message;
	}
}
