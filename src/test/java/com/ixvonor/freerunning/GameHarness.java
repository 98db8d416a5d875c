/*
 * Starts the real game once for all test classes and then replaces Gdx.input with a proxy. Tests
 * feed touches, held keys and name answers through static fields, while every other Input call
 * goes on to the real input. Tests never change game state from their own thread: call posts a
 * task to the render thread and waits up to 10 s for it, and waitFor polls a condition the same
 * way. frames counts frames by posting empty tasks. start must run before anything else, and menu
 * or run resets the screens between tests.
 */
package com.ixvonor.freerunning;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

/**
 * Runs the real game, as Main joins it, in one LwjglApplication for all tests, with scripted
 * touches, keys and name input.
 */
public class GameHarness {
	static Game game;
	static final List<String> urls = new ArrayList<String>();
	static final List<String> uploads = new ArrayList<String>();
	/**
	 * Records every link and upload before passing it on, so tests can check what the game asked
	 * for.
	 */
	static final Main communicator = new Main() {
		@Override
		public void openURL(String url) {
			urls.add(url);
			super.openURL(url);
		}

		@Override
		public void uploadHighscore(String values) {
			uploads.add(values);
			super.uploadHighscore(values);
		}
	};
	/**
	 * The render thread reads these while tests write them, hence the concurrent set and the
	 * volatile fields.
	 */
	static final Set<Integer> keys = ConcurrentHashMap.newKeySet();
	static volatile int touchX, touchY;
	static volatile boolean touched;
	static volatile Input.TextInputListener nameDialog;

	static synchronized void start() throws Exception {
		String arch = System.getProperty("os.arch");
		assumeTrue("libGDX 0.9.9 ships natives for x86 and x86_64 only", arch.matches("amd64|x86_64|x86|i386"));
		// The application is shared, so every later caller reuses the first game.
		if (game != null) return;
		// Removes the saved preferences file, so the first start always sees default values.
		new File(System.getProperty("user.home"), ".prefs/freerunning").delete();
		// A port with no listener, so highscore requests fail quickly unless a test starts a
		// server.
		communicator.server = "http://localhost:" + freePort() + "/";
		game = new Game(communicator);
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.width = 800;
		config.height = 480;
		// Closing the window then does not exit the JVM, so JUnit can finish.
		config.forceExit = false;
		new LwjglApplication(game, config);
		// The proxy is installed only once loading is over and the menu shows.
		waitFor(() -> game.state == Game.STATE_MENU);
		final Input real = Gdx.input;
		// The swap happens on the render thread between frames, so every frame sees one input or
		// the other, never a mix.
		call(() -> Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class[] {Input.class},
			(proxy, method, args) -> scripted(real, method, args)));
	}

	static Object scripted(Input real, Method method, Object[] args) throws Exception {
		switch (method.getName()) {
		case "getX":
			return touchX;
		case "getY":
			return touchY;
		case "justTouched":
			// One touch is seen by one frame's screen.
			boolean t = touched;
			touched = false;
			return t;
		// No touch is ever held down; only justTouched reports one.
		case "isTouched":
			return false;
		case "isKeyPressed":
			return keys.contains(args[0]);
		case "getTextInput":
			// Keeps the listener instead of opening a dialog; answer completes it later.
			nameDialog = (Input.TextInputListener) args[0];
			return null;
		default:
			return method.invoke(real, args);
		}
	}

	/** Touches at design coordinates with the origin bottom left, as the hit areas are written. */
	static void touch(float x, float y) throws Exception {
		// The menu ignores touches for 0.2 s after each switch.
		waitFor(() -> game.state != Game.STATE_MENU || game.rendermenu.delay < 0);
		// Screen y grows downward, so a design y of 100 becomes 480 - 100 = 380.
		touchX = (int) x;
		touchY = (int) (480 - y);
		touched = true;
		// Waits until a frame has consumed the touch, then lets two more frames pass.
		waitFor(() -> !touched);
		frames(2);
	}

	/** Holds a key for a few frames. */
	static void press(int key) throws Exception {
		keys.add(key);
		// The key stays in the set for three frames, so code that polls each frame sees it held.
		frames(3);
		keys.remove(key);
	}

	static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++)
			call(() -> null);
	}

	static <T> T call(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<T>(task);
		Gdx.app.postRunnable(future);
		// A task that has not run within 10 s throws TimeoutException, which fails the test.
		return future.get(10, TimeUnit.SECONDS);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!call(condition)) {
			// Fails after about 10 s of false answers; each check runs on the render thread.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Back to the menu, with nothing pending. */
	static void menu() throws Exception {
		keys.clear();
		// All the resets happen in one task, so no frame sees them half done.
		call(() -> {
			game.state = Game.STATE_MENU;
			game.rendermenu.dispose();
			game.rendermenu.screen = RenderMenu.MENU;
			game.renderhighscore.dispose();
			game.renderhighscore.text_input_completed = true;
			return null;
		});
	}

	/** A run started as the menu's play button starts it. */
	static RenderGame run() throws Exception {
		menu();
		call(() -> {
			game.rendergame.newGame();
			game.state = Game.STATE_RUNNING;
			return null;
		});
		// Landed from the start at y 0.5: standing on the first platform puts the centre at 0.
		waitFor(() -> game.rendergame.player.onGround && game.rendergame.player.body.getPosition().y < 0.1f);
		return game.rendergame;
	}

	/** Takes every platform away, so the runner falls. */
	static void fall(RenderGame rg) throws Exception {
		call(() -> {
			for (Objects o : rg.objects)
				if (o.type == RenderGame.TYPE_PLATFORM) o.active = false;
			return null;
		});
	}

	/** A port that nothing listens on. */
	static int freePort() throws Exception {
		// Port 0 lets the system choose; the socket closes on return, so nothing listens there
		// until someone binds it.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Ends a run's name dialog as the player would. */
	static void answer(String name) throws Exception {
		waitFor(() -> nameDialog != null);
		Input.TextInputListener dialog = nameDialog;
		// Cleared before answering, so the next waitFor only accepts a dialog opened later.
		nameDialog = null;
		call(() -> {
			dialog.input(name);
			return null;
		});
	}

	/** The preferences as saved on disk. */
	static Properties saved() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(System.getProperty("user.home"), ".prefs/freerunning"))) {
			// The desktop preferences file holds XML properties, so it is read as such.
			p.loadFromXML(in);
		}
		return p;
	}
}
