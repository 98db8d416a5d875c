package com.ixvonor.freerunning;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

import static com.ixvonor.freerunning.GameHarness.call;
import static com.ixvonor.freerunning.GameHarness.communicator;
import static com.ixvonor.freerunning.GameHarness.game;
import static com.ixvonor.freerunning.GameHarness.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HighscoreTest {
	Process server;
	String deadServer;

	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
	}

	/** The server stand-in, started as the README starts it, on a port of its own. */
	@Before
	public void startServer() throws Exception {
		int port = GameHarness.freePort();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The java launcher runs the source file itself; the path is relative to the working
		// directory.
		server = new ProcessBuilder(java, "stubs/HighscoreServer.java", String.valueOf(port)).inheritIO().start();
		long end = System.currentTimeMillis() + 30000;
		// Retries a connection for up to 30 s, since the new process needs time to compile and
		// bind its port.
		while (true) {
			try (Socket socket = new Socket("localhost", port)) {
				break;
			} catch (java.io.IOException ex) {
				assertTrue("server did not start", System.currentTimeMillis() < end);
				Thread.sleep(100);
			}
		}
		// Kept so that stopServer can put back the address with no listener.
		deadServer = communicator.server;
		communicator.server = "http://localhost:" + port + "/";
	}

	@After
	public void stopServer() {
		communicator.server = deadServer;
		server.destroy();
	}

	static Object field(String name) throws Exception {
		Field f = RenderHighscore.class.getDeclaredField(name);
		f.setAccessible(true);
		// Read on the render thread, where the game changes these fields.
		return call(() -> f.get(game.renderhighscore));
	}

	/** A run that ends by falling: at once, or into the gap after the first platform. */
	static void run(boolean fallAtOnce, String name) throws Exception {
		RenderGame rg = GameHarness.run();
		if (fallAtOnce)
			GameHarness.fall(rg);
		GameHarness.answer(name);
	}

	@Test
	public void twoRunsUnderTwoNamesEndOnTheTodayListBestFirst() throws Exception {
		run(true, "Ann");
		// Waits until Ann is listed, so both runs are on the server before they are compared.
		waitFor(() -> game.renderhighscore.day_length == 1);
		run(false, "Bob");
		waitFor(() -> game.renderhighscore.day_length == 2);
		String[] today = (String[]) field("daily");
		// Bob ran on into the gap while Ann fell at once, so Bob scored more and is listed first.
		assertArrayEquals(new String[] {"Bob", "Ann"}, new String[] {today[0], today[1]});
		assertEquals(0, (int) call(() -> game.renderhighscore.currentTable));
	}

	static void post(String values) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(communicator.server).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(values.getBytes("UTF-8"));
		}
		assertEquals(200, connection.getResponseCode());
	}

	static void gameover(int score, String name) throws Exception {
		call(() -> {
			game.renderhighscore.gameover(score);
			return null;
		});
		GameHarness.answer(name);
	}

	@Test
	public void aFullDailyListTakesOnlyScoresBeatingTheTenthAndNoListTakesAny() throws Exception {
		for (int i = 1; i <= 10; i++)
			post("P" + i + "," + i * 100);
		GameHarness.menu();
		call(() -> {
			game.state = Game.STATE_HIGHSCORE;
			game.renderhighscore.getHighscores();
			return null;
		});
		waitFor(() -> game.renderhighscore.day_length == 10);
		GameHarness.uploads.clear();
		gameover(100, "Low");
		// 100 only ties the tenth and is not uploaded; 101 beats it and is.
		gameover(101, "High");
		assertEquals("[High,101]", GameHarness.uploads.toString());

		// With the server gone, the answer is an error: the screen says so and any score is sent.
		server.destroy();
		server.waitFor();
		call(() -> {
			game.renderhighscore.getHighscores();
			return null;
		});
		// An error answer leaves the day list empty.
		waitFor(() -> game.renderhighscore.day_length == 0);
		assertEquals(true, field("error"));
		gameover(1, "Any");
		assertEquals("[High,101, Any,1]", GameHarness.uploads.toString());
	}

	@Test
	public void handleHighscoresSplitsThePeriodsAndSkipsMalformedEntries() throws Exception {
		call(() -> {
			// Only entries with exactly three fields are counted, so bad, e,5 and f,4,m,x are
			// dropped; g,3,d after the null is not counted either, as the day count of 2 shows.
			game.renderhighscore.handleHighscores(new String[] {"a,9,d", "b,8,d", "a,9,w", "b,8,w", "c,7,w", "a,9,m", "b,8,m", "c,7,m",
				"d,6,m", "bad", "e,5", "f,4,m,x", null, "g,3,d"});
			return null;
		});
		assertEquals(2, (int) call(() -> game.renderhighscore.day_length));
		assertEquals(3, (int) call(() -> game.renderhighscore.week_length));
		assertEquals(4, (int) call(() -> game.renderhighscore.month_length));
		assertEquals("c", ((String[]) field("weekly"))[2]);
		// Scores are kept as text: the fourth monthly entry is d with "6".
		assertEquals("6", ((String[]) field("monthly_score"))[3]);

		// The lists rotate every 6 s: today, this week, this month, and back.
		call(() -> {
			game.renderhighscore.gameover(0);
			return null;
		});
		GameHarness.answer("Cy");
		// Each pair of 3.01 s updates passes the 6 s mark once, moving from today (0) to this week
		// (1), to this month (2) and back to 0.
		for (int table : new int[] {1, 2, 0})
			assertEquals(table, (int) call(() -> {
				game.renderhighscore.update(3.01f);
				game.renderhighscore.update(3.01f);
				return game.renderhighscore.currentTable;
			}));
	}
}
