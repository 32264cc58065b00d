/*
 * Holds the signed-in user's database id, display name, login name, company name and a flag for a
 * user without privileges. It has plain getters and setters with no checks, and userId stays null
 * until it is set. It implements Serializable because anything stored in a serialized session must
 * be.
 */
package eu.galnolix.authentication;

import java.io.Serializable;

/**
 * The logged-in user, kept in the Vaadin session.
 */
public class TUserInfo implements Serializable {
	private static final long	serialVersionUID	= 1L;
	private Long				userId;
	private String				name;
	private String				userName;
	private String				companyName;
	private boolean				noPrivileges;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public boolean isNoPrivileges() {
		return noPrivileges;
	}

	public void setNoPrivileges(boolean noPrivileges) {
		this.noPrivileges = noPrivileges;
	}
}
