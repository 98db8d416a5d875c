// Stand-in for the game's highscore server, kept in memory. Start it with
//   java stubs/HighscoreServer.java [port]        (port 8080 when none is given)
// A POST with the body "name,score" stores the score with its time. Every request is answered with
// the lists, one entry a line: the best 10 of the last 24 hours as "name,score,d", highest first,
// then the best 10 of the last 7 days as "name,score,w", then of the last 30 days as "name,score,m".

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HighscoreServer {
	static final long DAY = 24 * 60 * 60 * 1000L;

	static class Score {
		final String name;
		final int score;
		final long time;

		Score (String name, int score, long time) {
			this.name = name;
			this.score = score;
			this.time = time;
		}
	}

	static final List<Score> scores = new ArrayList<Score>();

	public static void main (String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", HighscoreServer::handle);
		server.start();
		System.out.println("Highscore server on port " + port);
	}

	static void handle (HttpExchange exchange) throws IOException {
		int status = 200;
		if (exchange.getRequestMethod().equals("POST")) {
			try (InputStream body = exchange.getRequestBody()) {
				String values = new String(body.readAllBytes(), StandardCharsets.UTF_8).trim();
				int comma = values.lastIndexOf(',');
				synchronized (scores) {
					scores.add(new Score(values.substring(0, comma), Integer.parseInt(values.substring(comma + 1)), System.currentTimeMillis()));
				}
			} catch (RuntimeException ex) {
				status = 400;
			}
		}
		byte[] answer = (status == 200 ? lists() : "Expected name,score").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	static String lists () {
		long now = System.currentTimeMillis();
		StringBuilder answer = new StringBuilder();
		best(answer, now - DAY, "d");
		best(answer, now - 7 * DAY, "w");
		best(answer, now - 30 * DAY, "m");
		return answer.toString();
	}

	static void best (StringBuilder answer, long since, String period) {
		synchronized (scores) {
			scores.stream().filter(s -> s.time >= since).sorted(Comparator.comparingInt((Score s) -> s.score).reversed()).limit(10)
				.forEach(s -> answer.append(s.name).append(',').append(s.score).append(',').append(period).append('\n'));
		}
	}
}
