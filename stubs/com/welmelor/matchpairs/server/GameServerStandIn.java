// Stand-in for the game's online server that com.a.a.net.ApiClient and Online/OnlineApi call
// (GET <base>/mem/<member>/<checksum>/<params>, answered "OK.<data>" or "ERR<code>.<text>").
// It runs on a loopback port and keeps accounts, sessions, games, chat, results and blocks in memory.
package com.welmelor.matchpairs.server;

import com.common.util.StringUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class GameServerStandIn {
	/** Seconds from the start to the first game, between two games, and a game's longest play. */
	public static int firstSeconds = 30, gapSeconds = 60, playSeconds = 300;
	/** A session idle this long is over: the next call answers 21 and the client logs in again. */
	public static int sessionSeconds = 900;
	/** Card category of the games (11 = letters, which need no card pictures), and the board sizes dealt in turn. */
	public static int category = 11;
	private static final int[][] SIZES = {{4, 4}, {5, 4}, {6, 4}, {6, 5}};
	private static final int UPCOMING = 5, BLOCK_LIMIT = 200;

	private static HttpServer running;

	static final class User {
		int id;
		String nick, pass, email = "", avatar = "";
		long seen;
		boolean session;
		final Set<Integer> blocks = new LinkedHashSet<>();
		final List<String> reports = new ArrayList<>();
		int reminders;
	}

	static final class Player {
		User user;
		int seat, pairs, rank, points, finish, chatRead;
		boolean left;
	}

	static final class Game {
		int id, points, width, height;
		long seed, start;
		boolean closed;
		final List<Player> players = new ArrayList<>();
		final List<Object[]> chat = new ArrayList<>(); // {sender id, dotted codes}
	}

	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final List<Game> games = new ArrayList<>();
	private final Random random = new Random();
	private int nextUser = 1, nextGame = 1001;

	/** Starts a fresh server on 127.0.0.1 (port 0 = any free port), stopping one started before; returns its base address. */
	public static synchronized String start(int port) throws java.io.IOException {
		stop();
		GameServerStandIn state = new GameServerStandIn();
		running = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		running.createContext("/", state::handle);
		running.start();
		return "http://127.0.0.1:" + running.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (running != null) running.stop(0);
		running = null;
	}

	/** Runs alone: java ... GameServerStandIn [port [seconds to the first game]]. */
	public static void main(String[] args) throws Exception {
		if (args.length > 1) firstSeconds = Integer.parseInt(args[1]);
		System.out.println("Stand-in game server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}

	private synchronized void handle(HttpExchange exchange) throws java.io.IOException {
		String body;
		try {
			body = answer(exchange.getRequestURI().getPath(), System.currentTimeMillis());
		} catch (RuntimeException e) {
			body = "ERR16." + e;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String err(int code, String text) {
		return "ERR" + code + "." + text;
	}

	private static int num(String rec, String key) {
		return StringUtils.parseIntParam(rec, ";" + key + "=");
	}

	private static String str(String rec, String key) {
		return StringUtils.getParam(rec, ";" + key + "=");
	}

	/** path = /mem/member/checksum/params, params taken verbatim (they may hold '/'). */
	String answer(String path, long now) {
		String[] part = path.split("/", 5);
		if (part.length < 4 || !part[0].isEmpty() || !part[1].equals("mem")) return err(1, "bad request");
		if (part.length < 5 || part[4].isEmpty()) return err(11, "bad param");
		String member = part[2], params = part[4];
		if (!part[3].equals(String.valueOf(StringUtils.checksum(params)))) return err(14, "bad checksum");
		tick(now);
		switch (member) {
			case "u01": return login(str(params, "NIK"), str(params, "PAS"), now);
			case "u03": return guest(now);
			case "u07": return remind(str(params, "NIK_EMA"));
			default:
		}
		int slash = params.indexOf('/');
		String rec = slash >= 0 ? params.substring(slash) : params;
		int id;
		try {
			id = Integer.parseInt(slash >= 0 ? params.substring(0, slash) : params);
		} catch (NumberFormatException e) {
			return err(11, "bad param");
		}
		User u = users.get(id);
		if (u == null || !u.session || now - u.seen > sessionSeconds * 1000L) {
			if (u != null) u.session = false;
			return err(21, "player disconnected");
		}
		u.seen = now;
		switch (member) {
			case "u05": return editProfile(u, rec);
			case "u06": return changePassword(u, str(rec, "PO"), str(rec, "PN"));
			case "w06": return history(u);
			case "w07": return ranking(u, num(rec, "WHAT"), num(rec, "PERIOD"), now);
			case "w08": return upcoming(now);
			case "w09": return board(u, num(rec, "GAMEID"), now);
			case "w10": return lobby(u, num(rec, "GAMEID"), str(rec, "MSG"), now);
			case "w11": return progress(u, num(rec, "GAMEID"), num(rec, "WORDSFOUND"), now);
			case "w12": return leave(u, num(rec, "GAMEID"), now);
			case "b01": return blockList(u);
			case "b02": return block(u, num(rec, "SID"), num(rec, "REASON"), str(rec, "MSG"));
			case "b03": u.blocks.remove(num(rec, "UID")); return "OK.";
			default: return err(1, "unknown member " + member);
		}
	}

	// ---- accounts and sessions ----

	private User byName(String nickOrEmail) {
		for (User u : users.values())
			if (u.nick.equalsIgnoreCase(nickOrEmail) || (!u.email.isEmpty() && u.email.equalsIgnoreCase(nickOrEmail))) return u;
		return null;
	}

	private String account(User u, long now) {
		u.session = true;
		u.seen = now;
		int finished = 0;
		for (Game g : games) if (g.closed && !g.players.isEmpty()) finished++;
		// SESSIONID equals USERID: the client sends one or the other as the member id.
		return ";SESSIONID=" + u.id + ";USERID=" + u.id + ";EMAIL=" + u.email + ";COUNTRY=;AVATAR=" + u.avatar
				+ ";MOTD=Welcome " + u.nick + ". Online games finished on this server: " + finished + ";";
	}

	private String login(String nick, String pass, long now) {
		User u = null;
		for (User v : users.values()) if (v.nick.equalsIgnoreCase(nick)) u = v;
		if (u == null) return err(302, "nick not found");
		if (!u.pass.equals(pass)) return err(303, "login error");
		return "OK." + account(u, now);
	}

	private String guest(long now) {
		User u = new User();
		u.id = nextUser++;
		u.nick = "Guest" + u.id;
		StringBuilder pass = new StringBuilder("*"); // a leading '*' marks a guest: no password set yet
		for (int i = 0; i < 10; i++) pass.append((char) ('a' + random.nextInt(26)));
		u.pass = pass.toString();
		users.put(u.id, u);
		return "OK." + account(u, now) + "NICK=" + u.nick + ";PASS=" + u.pass + ";";
	}

	private String remind(String nickOrEmail) {
		User u = byName(nickOrEmail);
		if (u == null) return nickOrEmail.contains("@") ? err(301, "email not found") : err(302, "nick not found");
		u.reminders++;
		return "OK.";
	}

	private String editProfile(User u, String rec) {
		String nick = str(rec, "NIK"), email = str(rec, "EMA"), pass = str(rec, "PAS");
		if (!u.pass.equals(str(rec, "PASC"))) return err(305, "password fail");
		User other = byName(nick), other2 = byName(email);
		if ((other != null && other != u) || (other2 != null && other2 != u)) return err(304, "nick or email exists");
		u.nick = nick;
		u.email = email;
		u.avatar = str(rec, "AVA");
		if (!pass.isEmpty()) u.pass = pass;
		return "OK.";
	}

	private String changePassword(User u, String old, String pass) {
		if (!u.pass.equals(old)) return err(305, "password fail");
		u.pass = pass;
		return "OK.";
	}

	// ---- games ----

	/** Keeps UPCOMING games ahead on the server's clock, and closes games whose play is over. */
	private void tick(long now) {
		int ahead = 0;
		long last = now + (firstSeconds - gapSeconds) * 1000L;
		for (Game g : games) {
			if (g.start > now) ahead++;
			last = Math.max(last, g.start);
			boolean done = !g.players.isEmpty();
			for (Player p : g.players) done &= p.rank > 0 || p.left;
			if (!g.closed && now >= g.start && (now >= g.start + playSeconds * 1000L || done)) close(g);
		}
		games.removeIf(g -> g.closed && g.players.isEmpty());
		for (; ahead < UPCOMING; ahead++) {
			Game g = new Game();
			g.id = nextGame++;
			int[] size = SIZES[g.id % SIZES.length];
			g.width = size[0];
			g.height = size[1];
			g.points = 1 + g.id % 3;
			g.seed = random.nextInt(1000000);
			g.start = last = Math.max(last + gapSeconds * 1000L, now + 1000);
			games.add(g);
		}
	}

	/** Players still in the game when it closes are ranked after those who finished, by pairs found. */
	private void close(Game g) {
		List<Player> rest = new ArrayList<>();
		for (Player p : g.players) if (p.rank == 0 && !p.left) rest.add(p);
		rest.sort(Comparator.comparingInt((Player p) -> -p.pairs).thenComparingInt(p -> p.seat));
		for (Player p : rest) rank(g, p);
		g.closed = true;
	}

	/** Rank n of m players earns (m - n + 1) times the game's multiplier: the winner gets players × multiplier. */
	private static void rank(Game g, Player p) {
		int ranked = 0;
		for (Player q : g.players) if (q.rank > 0) ranked++;
		p.rank = ranked + 1;
		p.points = g.points * (g.players.size() - ranked);
	}

	private Game game(int id) {
		for (Game g : games) if (g.id == id) return g;
		return null;
	}

	private static Player player(Game g, User u) {
		for (Player p : g.players) if (p.user == u) return p;
		return null;
	}

	/** The player's seat in the game; a new player can join only before the start. Null answer = error text in why[0]. */
	private Player join(Game g, User u, long now, String[] why) {
		if (g == null) { why[0] = err(101, "game does not exist"); return null; }
		Player p = player(g, u);
		if (p != null) return p;
		if (g.closed) { why[0] = err(134, "game not available"); return null; }
		if (now >= g.start) { why[0] = err(132, "game has started"); return null; }
		p = new Player();
		p.user = u;
		p.seat = g.players.size() + 1;
		g.players.add(p);
		return p;
	}

	private String upcoming(long now) {
		int online = 0;
		for (User u : users.values()) if (u.session && now - u.seen < 60000) online++;
		StringBuilder out = new StringBuilder("OK.");
		int n = 0;
		for (Game g : games) {
			if (g.start <= now || n == UPCOMING) continue;
			n++;
			int ready = 0;
			for (Player p : g.players) if (!p.left) ready++;
			if (n > 1) out.append('|');
			out.append(";GID=").append(g.id).append(";GCO=").append(g.width).append('x').append(g.height).append(" #").append(g.id)
					.append(";GSEC=").append((g.start - now + 999) / 1000).append(";GPOI=").append(g.points)
					.append(";GPLA=").append(ready).append(";PC=").append(category).append(";PLXY=0;PX=").append(g.width)
					.append(";PY=").append(g.height).append(";PN=0;PT=;ONLPLA=").append(online).append(';');
		}
		return out.toString();
	}

	/** The board dealt from the game's seed: every card index twice, 0 for an odd leftover cell, rows encoded as char codes joined by 'A'. */
	private String board(User u, int gameId, long now) {
		String[] why = new String[1];
		Game g = game(gameId);
		if (join(g, u, now, why) == null) return why[0];
		List<Integer> cells = new ArrayList<>();
		for (int i = 1; i <= g.width * g.height / 2; i++) { cells.add(i); cells.add(i); }
		if (cells.size() < g.width * g.height) cells.add(0);
		java.util.Collections.shuffle(cells, new Random(g.seed));
		StringBuilder out = new StringBuilder("OK.;T=1;VER=1;PRND=" + g.seed + ";PC=" + category + ";PLS=0;PX=" + g.width
				+ ";PY=" + g.height + ";PN=0;PT=;");
		for (int y = 0; y < g.height; y++) {
			StringBuilder row = new StringBuilder();
			for (int x = 0; x < g.width; x++) row.append(x > 0 ? "." : "").append(cells.get(y * g.width + x));
			StringBuilder code = new StringBuilder();
			for (char c : row.toString().toCharArray()) code.append(code.length() > 0 ? "A" : "").append((int) c);
			out.append("|;T=3;D=").append(code).append(';');
		}
		return out.toString();
	}

	/** Player list, then every chat message this player has not had yet (their own too), skipping senders they block. */
	private String lobby(User u, int gameId, String msg, long now) {
		String[] why = new String[1];
		Game g = game(gameId);
		Player me = join(g, u, now, why);
		if (me == null) return why[0];
		if (!msg.isEmpty())
			for (String line : StringUtils.fromDottedCodes(msg).split("\n"))
				if (!line.trim().isEmpty()) g.chat.add(new Object[]{u.id, StringUtils.toDottedCodes(line)});
		StringBuilder out = new StringBuilder("OK.;T=1;GID=" + g.id + ";");
		for (Player p : g.players)
			out.append("|;T=2;SI=").append(p.seat).append(";UI=").append(p.user.id).append(";UN=").append(p.user.nick)
					.append(";UA=").append(p.user.avatar).append(";RA=").append(p.rank).append(";PF=")
					.append(p.rank > 0 ? p.points : p.pairs).append(";FT=").append(p.finish).append(";DIS=").append(p.left ? 1 : 0).append(';');
		for (; me.chatRead < g.chat.size(); me.chatRead++) {
			Object[] m = g.chat.get(me.chatRead);
			if (!u.blocks.contains((Integer) m[0])) out.append("|;T=3;SI=").append(m[0]).append(";M=").append(m[1]).append(';');
		}
		return out.toString();
	}

	/** Pairs found so far; finding them all ranks the player in finishing order. Answers every player's rank and score. */
	private String progress(User u, int gameId, int pairs, long now) {
		Game g = game(gameId);
		if (g == null) return err(101, "game does not exist");
		Player me = player(g, u);
		if (me == null) return err(134, "game not available");
		if (!g.closed && now >= g.start && me.rank == 0 && !me.left) {
			me.pairs = Math.max(me.pairs, Math.min(pairs, g.width * g.height / 2));
			if (me.pairs == g.width * g.height / 2) {
				me.finish = (int) ((now - g.start) / 1000);
				rank(g, me);
			}
			tick(now);
		}
		StringBuilder out = new StringBuilder("OK.");
		for (Player p : g.players)
			out.append(out.length() > 3 ? "|" : "").append(";I=").append(p.user.id).append(";R=").append(p.rank)
					.append(";W=").append(p.rank > 0 ? p.points : p.pairs).append(";D=").append(p.left ? 1 : 0).append(';');
		return out.toString();
	}

	/** Leaving before the start frees the seat; leaving a running game marks the player as gone. */
	private String leave(User u, int gameId, long now) {
		Game g = game(gameId);
		if (g == null) return err(101, "game does not exist");
		Player me = player(g, u);
		if (me != null && now < g.start) {
			g.players.remove(me);
			for (int i = 0; i < g.players.size(); i++) g.players.get(i).seat = i + 1;
		} else if (me != null && !g.closed) {
			me.left = true;
			tick(now);
		}
		return "OK.";
	}

	// ---- results and rankings ----

	private static int day(long millis) {
		return Integer.parseInt(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE));
	}

	private static LocalDate date(int day) {
		return LocalDate.of(day / 10000, day / 100 % 100, day % 100);
	}

	private String history(User u) {
		StringBuilder rows = new StringBuilder();
		int n = 0;
		for (int i = games.size() - 1; i >= 0; i--) {
			Game g = games.get(i);
			Player p = player(g, u);
			if (!g.closed || p == null) continue;
			n++;
			rows.append("|;T=2;C=").append(day(g.start)).append(g.id).append(";S=").append(p.points).append(";P=")
					.append(g.players.size()).append(";UR=").append(p.rank).append(";UP=").append(p.points).append(';');
		}
		return "OK.;T=1;NUM=" + n + ";" + rows;
	}

	/** what: 1 year, 2 month, 3 week (period = its first day), 4 day; +10 ranks by games instead of points. */
	private String ranking(User u, int what, int period, long now) {
		int kind = what % 10;
		if (kind < 1 || kind > 4 || period <= 0) return err(11, "bad param");
		Map<User, int[]> totals = new LinkedHashMap<>(); // {games, points}
		for (Game g : games) {
			if (!g.closed) continue;
			int d = day(g.start);
			boolean in = kind == 1 ? d / 10000 == period : kind == 2 ? d / 100 == period : kind == 4 ? d == period
					: !date(d).isBefore(date(period)) && date(d).isBefore(date(period).plusDays(7));
			if (!in) continue;
			for (Player p : g.players) {
				if (p.rank == 0) continue;
				int[] t = totals.computeIfAbsent(p.user, k -> new int[2]);
				t[0]++;
				t[1] += p.points;
			}
		}
		int key = what > 10 ? 0 : 1;
		List<Map.Entry<User, int[]>> list = new ArrayList<>(totals.entrySet());
		list.sort((a, b) -> a.getValue()[key] != b.getValue()[key] ? b.getValue()[key] - a.getValue()[key]
				: b.getValue()[1 - key] - a.getValue()[1 - key]);
		int last = kind == 1 ? period * 10000 + 1231 : kind == 2 ? period * 100 + 31
				: kind == 3 ? Integer.parseInt(date(period).plusDays(6).format(DateTimeFormatter.BASIC_ISO_DATE)) : period;
		StringBuilder out = new StringBuilder("OK.;T=1;TOT=" + list.size() + ";CLOSED=" + (last < day(now) ? 1 : 0) + ";");
		for (int i = 0; i < list.size(); i++) {
			User p = list.get(i).getKey();
			out.append("|;T=2;I=").append(p.id).append(";N=").append(p.nick).append(";A=").append(p.avatar)
					.append(";G=").append(list.get(i).getValue()[0]).append(";P=").append(list.get(i).getValue()[1])
					.append(";R=").append(i + 1).append(';');
		}
		return out.toString();
	}

	// ---- blocks ----

	private String blockList(User u) {
		StringBuilder out = new StringBuilder("OK.");
		for (int id : u.blocks) {
			User b = users.get(id);
			if (b != null) out.append(out.length() > 3 ? "|" : "").append(";I=").append(id).append(";N=").append(b.nick)
					.append(";A=").append(b.avatar).append(';');
		}
		return out.toString();
	}

	private String block(User u, int other, int reason, String msg) {
		if (other == u.id || !users.containsKey(other)) return err(11, "bad param");
		if (u.blocks.contains(other)) return err(121, "block already exists");
		if (u.blocks.size() >= BLOCK_LIMIT) return err(120, "block limit");
		u.blocks.add(other);
		u.reports.add(other + ":" + reason + ":" + msg);
		return "OK.";
	}
}
