package com.welmelor.matchpairs.Online;

/**
 * Stores profile information of a user.
 */
public final class UserProfile {

	/** User ID. */
	public int userId;
	
	/** Username. */
	public String username;

	/** Players online. */
	public int onlinePlayers;

	/**
	 * Constructor.
	 */
	public UserProfile() {
		// Zero id and empty name describe a profile that has not been loaded.
		userId = 0;
		username = "";
	}
}
