/*
 * Sends GET requests to remote HTTP services and turns their text replies into integer status
 * codes, appending any payload to a caller's StringBuffer. sendRequest builds the URL from a
 * server root, a service-group path, a member code and a checksummed parameter string, then parses
 * the "OK." or "ERR" reply. sendWithRetry repeats it on negative, locally detected failure codes.
 * The remaining public methods assemble ";KEY=value" parameter strings for specific member codes,
 * and login and loadSessions also parse the reply into SessionList objects. Returning 11 marks a
 * missing required argument, detected before any request is sent.
 */
package com.a.a.net;

import com.drasator.dialogs.AppUtils;
import com.common.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

public class ApiClient {
	/**
	 * These are service-group path segments placed between the server root and the member code;
	 * the image group selects a different host.
	 */
	public static String gamePath = "/gs/";
	public static String worldPath = "/10w/";
	public static String wsoPath = "/wso/";
	public static String memberPath = "/mem/";
	public static String imagePath = "/ima/";
	/**
	 * Debug mode moves both hosts to port 8080, and a non-null serverOverride replaces the chosen
	 * root entirely.
	 */
	public static boolean useDebugServers = false;
	public static String serverOverride = null;

	private static void copyStream(InputStream input, OutputStream output) {
		try {
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Decodes the whole stream with the platform default charset. Read errors inside copyStream
	 * are swallowed, so a failed read yields the bytes received up to that point.
	 */
	private static String readResponse(InputStream stream) {
		String result = "";
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		copyStream(stream, outputStream);
		result = outputStream.toString();
		try {
			outputStream.close();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Negative results are local failures: -10 no stream, -11 and -12 unreadable reply, -4 empty
	 * reply, -5 unrecognized reply, -7 bad URL, -2 I/O error, -3 any other exception. Zero is
	 * success, and a parsed server code is returned as is.
	 */
	private static int sendRequest(String serviceGroup, String memberName,
			String params, StringBuffer buffer) {
		HttpURLConnection connection = null;
		int status = -1;
		try {
			// Disabling keep-alive makes each request open a fresh connection.
			System.setProperty("http.keepAlive", "false");
			String serverUrl = useDebugServers ? "http://jdpserver.com:8080"
					: "http://jdpserver.com";
			if (serviceGroup.equals(imagePath)) {
				serverUrl = useDebugServers ? "http://quarzosrv.com:8080"
						: "http://quarzosrv.com";
			}
			if (serverOverride != null)
				serverUrl = serverOverride;
			String url = serverUrl + serviceGroup + memberName;
			if (!StringUtils.isEmpty(params)) {
				// Escaped as Android's client escapes a URL (a space as %20); the checksum is over the text itself.
				url = url + "/" + StringUtils.checksum(params) + new URI(null, null, "/" + params, null).toASCIIString();
			}
			URL urlObject = new URL(url);
			connection = (HttpURLConnection) urlObject.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.setReadTimeout(10000);
			connection.setConnectTimeout(5000);
			connection.setUseCaches(false);
			connection.connect();
			// An HTTP error status makes getInputStream throw IOException, which ends as -2.
			InputStream stream = connection.getInputStream();
			if (stream == null) {
				connection.disconnect();
				return -10;
			}
			// A null or empty first read is followed by one more read of the same stream.
			String response = readResponse(stream);
			if (response == null) {
				response = readResponse(stream);
				if (response == null) {
					connection.disconnect();
					return -11;
				}
			} else if (response.length() == 0) {
				response = readResponse(stream);
				if (response == null) {
					connection.disconnect();
					return -12;
				}
			}
			// The server answers "OK.<data>" or "ERR<code>.<message>"
			if (StringUtils.isEmpty(response)) {
				status = -4;
			} else if (response.substring(0, 3).equals("OK.")) {
				if (buffer != null) {
					buffer.append(response.substring(3));
				}
				status = 0;
			} else if (response.substring(0, 3).equals("ERR")
					&& response.length() >= 4) {
				// For "ERR12.Bad name", the code "12" is parsed as 12 and "Bad name" is appended
				// to the buffer. A non-numeric code throws and ends as -3.
				int dotIndex = response.indexOf(".", 3);
				String errorString;
				if (dotIndex >= 0) {
					errorString = response.substring(3, dotIndex);
				} else {
					errorString = response.substring(3);
				}
				status = Integer.parseInt(errorString);
				dotIndex += 1;
				buffer.append(response.substring(dotIndex));
			} else {
				status = -5;
			}
			stream.close();
			return status;
		} catch (MalformedURLException e) {
			status = -7;
		} catch (IOException e) {
			status = -2;
		} catch (Exception e) {
			status = -3;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return status;
	}

	/**
	 * Makes up to three attempts and retries only negative codes, pausing 250, 500 and 750 ms
	 * after each failed attempt. A zero or positive code returns at once, and an interrupt
	 * restores the flag and returns the last code.
	 */
	public static int sendWithRetry(String serviceGroup, String memberName,
			String params, StringBuffer buffer) {
		int result = 0;
		for (int attempt = 0; attempt < 3; ++attempt) {
			result = sendRequest(serviceGroup, memberName, params, buffer);
			if (result >= 0) {
				break;
			}
			try {
				Thread.sleep(250 * (attempt + 1));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		return result;
	}

	public static int login(String serviceGroup, String nickname,
			String password, String program, int version,
			SessionList.Session session) {
		StringBuffer response = new StringBuffer("");
		// Fields are written into the session only after status 0, so a failed login leaves it
		// unchanged.
		if (!StringUtils.isEmpty(nickname) && !StringUtils.isEmpty(password)) {
			int result = sendWithRetry(
					serviceGroup,
					"u01",
					";NIK=" + nickname + ";PAS=" + password + ";PRG=" + program
							+ ";VER=" + version + ";LANG="
							+ Locale.getDefault().getLanguage() + ";DEVID="
							+ AppUtils.getDeviceId(), response);
			if (result != 0)
				return result;
			session.nickname = nickname;
			session.password = password;
			session.sessionId = StringUtils.parseIntParam(response.toString(),
					";SESSIONID=");
			session.userId = StringUtils.parseIntParam(response.toString(),
					";USERID=");
			session.email = StringUtils.getParam(response.toString(), ";EMAIL=");
			session.country = StringUtils.getParam(response.toString(),
					";COUNTRY=");
			session.avatar = StringUtils.getParam(response.toString(),
					";AVATAR=");
			session.motd = StringUtils.getParam(response.toString(), ";MOTD=");
			return 0;
		}
		return 11;
	}

	public static int changeEmail(String serviceGroup, String email,
			String program, int version) {
		if (!StringUtils.isEmpty(email) && !StringUtils.isEmpty(program)
				&& version != 0) {
			int result = sendWithRetry(serviceGroup, "u07", ";NIK_EMA=" + email
					+ ";PRG=" + program + ";VER=" + version + ";LANG="
					+ Locale.getDefault().getLanguage() + ";DEVID="
					+ AppUtils.getDeviceId(), new StringBuffer(""));
			if (result != 0)
				return result;
			return 0;
		}
		return 11;
	}

	public static int loadSessions(String serviceGroup, int userId,
			SessionList sessionList) {
		if (userId == 0)
			return 11;
		StringBuffer response = new StringBuffer("");
		int result = sendWithRetry(serviceGroup, "b01",
				String.valueOf(userId), response);
		if (result != 0)
			return result;
		String responseString = response.toString();
		if (StringUtils.isEmpty(responseString))
			return 0;
		// The payload is a "|"-separated list with one user per entry. sessionList is reallocated
		// to the entry count, which replaces earlier sessions, while an empty payload leaves it
		// untouched.
		String[] entries = responseString.split("\\|");
		if (entries == null || entries.length <= 0)
			return 0;
		sessionList.allocate(entries.length);
		for (int i = 0; i < entries.length; ++i) {
			String entry = entries[i];
			SessionList.Session session = sessionList.sessions[i];
			session.userId = StringUtils.parseIntParam(entry, ";I=");
			session.nickname = StringUtils.getParam(entry, ";N=");
			session.avatar = StringUtils.getParam(entry, ";A=");
		}
		return 0;
	}

	public static int sendReport(String serviceGroup, int userId, int sessionId,
			int gameId, int reason, String message) {
		if (userId == 0)
			return 11;
		// The user id forms its own path segment ahead of the ";KEY=" parameters, and the message
		// is left out when empty.
		String params = userId + "/;SID=" + sessionId + ";GAMEID=" + gameId
				+ ";REASON=" + reason;
		if (!StringUtils.isEmpty(message)) {
			params += ";MSG=" + message;
		}
		int result = sendWithRetry(serviceGroup, "b02", params,
				new StringBuffer(""));
		if (result != 0)
			return result;
		return 0;
	}

	public static int reportUser(String serviceGroup, int userId,
			long reportedUserId) {
		if (userId == 0)
			return 11;
		int result = sendWithRetry(serviceGroup, "b03", userId + "/;UID="
				+ reportedUserId, new StringBuffer(""));
		if (result != 0)
			return result;
		return 0;
	}
}
