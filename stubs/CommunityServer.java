/*
 * Stand-in for the community server, which is outside this code: a plain program on the JDK's
 * HTTP server, for running the community pages and their tests on one machine.
 *
 *     java stubs/CommunityServer.java [port]        (port 8765 if none; listens on 127.0.0.1 only)
 *
 * Players (an account is made on its first sign-in; every guest sign-in makes a guest), nicknames,
 * each player's best score per ranking list and the activity feed are kept in memory and are gone
 * when the process ends. The ranking lists (lists.txt), the more-games list (games.txt) and the
 * pictures (*.png) are files in stubs/.
 *
 * Protocol: GET requests; an answer is UTF-8 text, one record a line, fields split on '|'. The
 * first line is "OK", "OK|pages|page" for a paged list, or "ERR|reason". Paged requests take page
 * (from 1) and size; the page served is the asked one brought into 1..pages.
 *   /signin?user=U&password=P   OK, then token|userId|name|province|city|picture
 *   /guest                      the same, for a new guest (whose name is empty)
 *   /rename?t=TOKEN&name=N      OK|name
 *   /score?t=TOKEN&list=K&score=N   OK; the player's best on list K is kept
 *   /activity?page=&size=       paged, one line of text a record, newest first
 *   /lists                      key|parentKey|name|label
 *   /ranking?list=K&page=&size= paged, rank|name|score|date time; list 0 adds up a player's bests
 *   /games?page=&size=          paged, name|players|iconPath|url
 *   /img/NAME.png               a picture from stubs/
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CommunityServer {
	static final Path DIR = Files.isRegularFile(Path.of("stubs", "lists.txt")) ? Path.of("stubs") : Path.of(".");
	static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter FEED_TIME = DateTimeFormatter.ofPattern("MM-dd HH:mm");
	static final String PICTURE = "/img/picture.png";

	static class Player {
		String id;
		String password;
		String name;
		/** list key to {best score, when it was made (epoch seconds)} */
		final Map<String, long[]> best = new HashMap<>();
	}

	static final List<Player> players = new ArrayList<>();
	static final Map<String, Player> accounts = new HashMap<>();
	static final Map<String, Player> sessions = new HashMap<>();
	static final List<String> activity = new ArrayList<>();
	static List<String[]> lists;
	static List<String[]> games;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		lists = read("lists.txt");
		games = read("games.txt");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", CommunityServer::handle);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stop(0)));
		server.start();
		System.out.println("community stand-in on http://127.0.0.1:" + port);
	}

	static List<String[]> read(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(DIR.resolve(file), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(line.split("\\|", -1));
			}
		}
		return rows;
	}

	static synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				picture(exchange, path.substring(5));
				return;
			}
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			String answer;
			try {
				answer = switch (path) {
					case "/signin" -> signIn(q.getOrDefault("user", ""), q.getOrDefault("password", ""));
					case "/guest" -> session(newPlayer(""));
					case "/rename" -> rename(sessions.get(q.get("t")), q.getOrDefault("name", ""));
					case "/score" -> score(sessions.get(q.get("t")), q.getOrDefault("list", ""), q.getOrDefault("score", ""));
					case "/activity" -> page(newestFirst(), q);
					case "/lists" -> "OK\n" + join(lists);
					case "/ranking" -> ranking(q.getOrDefault("list", ""), q);
					case "/games" -> page(games.stream().map(g -> String.join("|", g)).toList(), q);
					default -> null;
				};
			} catch (NumberFormatException e) {
				answer = "ERR|bad number";
			}
			if (answer == null) {
				send(exchange, 404, "text/plain; charset=utf-8", "ERR|no such request\n".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "text/plain; charset=utf-8", (answer.endsWith("\n") ? answer : answer + "\n").getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	static String signIn(String user, String password) {
		if (user.isEmpty()) {
			return "ERR|no user";
		}
		Player player = accounts.get(user);
		if (player == null) {
			player = newPlayer(clean(user));
			player.password = password;
			accounts.put(user, player);
		} else if (!player.password.equals(password)) {
			return "ERR|wrong password";
		}
		return session(player);
	}

	static Player newPlayer(String name) {
		Player player = new Player();
		player.id = String.valueOf(players.size() + 1);
		player.name = name;
		players.add(player);
		return player;
	}

	static String session(Player player) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, player);
		return "OK\n" + String.join("|", token, player.id, player.name, "", "", PICTURE);
	}

	static String rename(Player player, String name) {
		name = clean(name).trim();
		if (player == null) {
			return "ERR|not signed in";
		}
		if (name.isEmpty()) {
			return "ERR|empty name";
		}
		activity.add(LocalDateTime.now().format(FEED_TIME) + " " + shown(player.name) + " 改名为 " + name);
		player.name = name;
		return "OK|" + name;
	}

	static String score(Player player, String list, String value) {
		if (player == null) {
			return "ERR|not signed in";
		}
		String[] category = lists.stream().filter(c -> c[0].equals(list)).findFirst().orElse(null);
		if (category == null || list.equals("0") || lists.stream().anyMatch(c -> c[1].equals(list))) {
			return "ERR|no such list";
		}
		int score = Integer.parseInt(value);
		long[] best = player.best.get(list);
		if (best == null || score > best[0]) {
			player.best.put(list, new long[] { score, System.currentTimeMillis() / 1000 });
		}
		activity.add(LocalDateTime.now().format(FEED_TIME) + " " + shown(player.name) + " 在" + category[3] + "得了" + score + "分");
		return "OK";
	}

	/** Rows of a list: players that have a score on it, best first; earlier scores win ties. */
	static String ranking(String list, Map<String, String> q) {
		if (lists.stream().noneMatch(c -> c[0].equals(list))) {
			return "ERR|no such list";
		}
		List<Object[]> rows = new ArrayList<>();
		for (Player player : players) {
			long score = 0;
			long time = -1;
			for (Map.Entry<String, long[]> best : player.best.entrySet()) {
				if (list.equals("0") || list.equals(best.getKey())) {
					score += best.getValue()[0];
					time = Math.max(time, best.getValue()[1]);
				}
			}
			if (time >= 0) {
				rows.add(new Object[] { player, score, time });
			}
		}
		rows.sort(Comparator.comparingLong((Object[] r) -> -(Long) r[1]).thenComparingLong(r -> (Long) r[2]));
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = rows.get(i);
			String when = LocalDateTime.ofInstant(Instant.ofEpochSecond((Long) row[2]), ZoneId.systemDefault()).format(DATE_TIME);
			lines.add((i + 1) + "|" + ((Player) row[0]).name + "|" + row[1] + "|" + when);
		}
		return page(lines, q);
	}

	static List<String> newestFirst() {
		List<String> lines = new ArrayList<>(activity);
		Collections.reverse(lines);
		return lines;
	}

	static String page(List<String> rows, Map<String, String> q) {
		int size = Math.max(1, Integer.parseInt(q.getOrDefault("size", "10")));
		int pages = Math.max(1, (rows.size() + size - 1) / size);
		int page = Math.min(pages, Math.max(1, Integer.parseInt(q.getOrDefault("page", "1"))));
		List<String> shown = rows.subList((page - 1) * size, Math.min(rows.size(), page * size));
		return "OK|" + pages + "|" + page + "\n" + String.join("\n", shown);
	}

	static void picture(HttpExchange exchange, String name) throws IOException {
		Path file = DIR.resolve(name);
		if (!name.matches("[A-Za-z0-9_-]+\\.png") || !Files.isRegularFile(file)) {
			send(exchange, 404, "text/plain; charset=utf-8", "ERR|no such picture\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "image/png", Files.readAllBytes(file));
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static String join(List<String[]> rows) {
		StringBuilder text = new StringBuilder();
		for (String[] row : rows) {
			text.append(String.join("|", row)).append('\n');
		}
		return text.toString();
	}

	/** Names go into '|'-separated lines, so the separator and line ends become spaces. */
	static String clean(String text) {
		return text.replace('|', ' ').replace('\r', ' ').replace('\n', ' ');
	}

	static String shown(String name) {
		return name.isEmpty() ? "游客" : name;
	}
}
