/*
 * Plain holder filled from the connection settings; TJPADatabase.connect reads its driver, URL,
 * user and password.
 */
package eu.galnolix.jpadb;

/**
 * Parameters of one database connection (one persistence-unit) and the status of its check.
 */
public class TDbConnection {

	/**
	 * Every string starts empty rather than null, so unset values read as empty. connect falls
	 * back to the stored user and password when its own arguments are empty.
	 */
	private String connectionName = "";
	private String connectionUrl = "";
	private String driverName = "";
	private String userName = "";
	private String password = "";
	private String serialNo = "";
	private String scheduler = "";
	private String statusDescription = "";
	/**
	 * False until a check sets it; statusDescription carries the text of that check.
	 */
	private boolean valid;

	public TDbConnection() {
	}

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	public String getConnectionUrl() {
		return connectionUrl;
	}

	public void setConnectionUrl(String connectionUrl) {
		this.connectionUrl = connectionUrl;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getScheduler() {
		return scheduler;
	}

	public void setScheduler(String scheduler) {
		this.scheduler = scheduler;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
