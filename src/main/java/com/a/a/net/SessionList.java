/*
 * Holds user records filled from server replies. allocate replaces the array with fresh default
 * sessions, and each Session carries identity, profile and credential fields that can be merged
 * from another record.
 */
package com.a.a.net;

import android.text.TextUtils;

public final class SessionList {
	public Session[] sessions = null;

	/**
	 * Each slot holds a new Session with zero ids and empty strings, ready for the caller to fill
	 * by index.
	 */
	public final void allocate(int number) {
		this.sessions = new Session[number];
		for (int i = 0; i < this.sessions.length; i++) {
			this.sessions[i] = new Session();
		}
	}

	public static final class Session {
		public int sessionId = 0;
		public int userId = 0;
		public int reserved1 = 0;
		public String nickname = "";
		public String email = "";
		public String avatar = "";
		public String country = "";
		public String password = "";
		public String motd = "";
		public int reserved2 = 0;
		public int reserved3 = 0;
		public int reserved4 = 0;

		/**
		 * A password whose first character is "*" marks the session as premium; a null or empty
		 * password does not.
		 */
		public final boolean isPremium() {
			return this.password != null && this.password.length() > 0
					&& this.password.substring(0, 1).equals("*");
		}

		/**
		 * Copies only non-zero ids and non-empty strings, so a partial record does not clear known
		 * values. motd and the reserved fields are never copied, and a null argument changes
		 * nothing.
		 */
		public final void mergeFrom(Session other) {
			if (other != null) {
				if (other.sessionId != 0) {
					this.sessionId = other.sessionId;
				}
				if (other.userId != 0) {
					this.userId = other.userId;
				}
				if (!TextUtils.isEmpty(other.nickname)) {
					this.nickname = other.nickname;
				}
				if (!TextUtils.isEmpty(other.email)) {
					this.email = other.email;
				}
				if (!TextUtils.isEmpty(other.avatar)) {
					this.avatar = other.avatar;
				}
				if (!TextUtils.isEmpty(other.country)) {
					this.country = other.country;
				}
				if (!TextUtils.isEmpty(other.password)) {
					this.password = other.password;
				}
			}
		}
	}
}
