/*
 * Drives the menu with touches at design coordinates and checks both the game state and what
 * reaches the preferences file on disk. It covers sound, navigation, the runner shop and the extra
 * screen's rewards: like and rate pay once, and shares pay daily. screen resets to the menu with a
 * chosen currency before it opens the shop or the extra screen. paidShares rebuilds the menu from
 * seeded preferences to check how the daily share count resets. The last test builds a second Game
 * after clearing libGDX's cached preferences, to show that the saved values come back.
 */
package com.ixvonor.freerunning;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.esotericsoftware.spine.Skeleton;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

import static com.ixvonor.freerunning.GameHarness.call;
import static com.ixvonor.freerunning.GameHarness.game;
import static com.ixvonor.freerunning.GameHarness.saved;
import static com.ixvonor.freerunning.GameHarness.touch;
import static com.ixvonor.freerunning.GameHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MenuTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
	}

	static void screen(int screen, int currency) throws Exception {
		GameHarness.menu();
		call(() -> game.rendermenu.currency = currency);
		if (screen == RenderMenu.SHOP)
			touch(401, 173);
		else
			touch(585, 265);
		assertEquals(screen, (int) call(() -> game.rendermenu.screen));
	}

	static int currency() throws Exception {
		return call(() -> game.rendermenu.currency);
	}

	@Test
	public void soundIsSavedAtOnceAndTheButtonsLeadWhereTheySay() throws Exception {
		GameHarness.menu();
		boolean sound = call(() -> game.rendergame.soundOn);
		touch(750, 445);
		assertEquals(!sound, call(() -> game.rendergame.soundOn));
		// Read from the file on disk, which proves the toggle is saved at once.
		assertEquals(String.valueOf(!sound), saved().getProperty("soundOn"));

		touch(214, 262);
		waitFor(() -> game.state == Game.STATE_HIGHSCORE);
		touch(47, 209);
		waitFor(() -> game.state == Game.STATE_MENU);
		touch(399, 365);
		waitFor(() -> game.state == Game.STATE_RUNNING);
	}

	@Test
	public void theShopSellsRunnersTheCurrencyAffordsAndPicksBoughtOnes() throws Exception {
		screen(RenderMenu.SHOP, 0);
		// Too dear: no confirm opens, so a tap where it would be buys nothing.
		touch(420, 270);
		touch(300, 240);
		assertEquals(0, currency());
		assertNull(saved().getProperty("runner2Unlocked"));

		call(() -> game.rendermenu.currency = 8000);
		touch(420, 270);
		// The confirm is open here, and a tap at 600,100 closes it without buying, so nothing is
		// spent.
		touch(600, 100);
		touch(300, 240);
		assertEquals(8000, currency());

		touch(420, 270);
		touch(300, 240);
		// The runner costs 7000: 8000 falls to 1000, and the unlock is saved at once.
		assertEquals(1000, currency());
		assertEquals("true", saved().getProperty("runner2Unlocked"));

		Skeleton before = call(() -> game.assets.skeleton);
		// Tapping a runner that is already bought selects it and loads another skeleton.
		touch(420, 270);
		assertEquals(1, (int) call(() -> game.assets.activeRunner));
		assertNotSame(before, call(() -> game.assets.skeleton));
		call(() -> {
			game.pause();
			return null;
		});
		// activeRunner is on disk once pause has run.
		assertEquals("1", saved().getProperty("activeRunner"));

		touch(200, 270);
		assertEquals(0, (int) call(() -> game.assets.activeRunner));
	}

	/** Shares paid by a menu that reads the stored count and time, as on a new start. */
	static int paidShares(int stored, long minutesAgo) throws Exception {
		call(() -> {
			game.prefs.putInteger("daily_shares", stored);
			// The stored time is in minutes since the epoch; minutesAgo moves it back.
			game.prefs.putLong("daily_shares_time", System.currentTimeMillis() / 60000 - minutesAgo);
			// A new RenderMenu reads the count and time as on launch; the highscore screen is
			// linked to it so the old menu drops out.
			game.rendermenu = new RenderMenu(game.assets, game.batch, GameHarness.communicator, game.rendergame, game.prefs);
			game.renderhighscore.menu = game.rendermenu;
			return null;
		});
		screen(RenderMenu.EXTRA, 0);
		// Six taps, one more than the daily five, so the payment count shows the cap.
		for (int i = 0; i < 6; i++)
			touch(682, 349);
		// Each paid share adds 400 to a currency that started at 0.
		return currency() / 400;
	}

	@Test
	public void likeAndRatePayOnceAndSharesFiveADay() throws Exception {
		screen(RenderMenu.EXTRA, 0);
		touch(455, 230);
		touch(455, 230);
		// The first button pays 2000 once; the second tap neither pays nor opens another link.
		assertEquals(2000, currency());
		touch(233, 365);
		touch(233, 365);
		assertEquals(4000, currency());
		assertEquals(2, GameHarness.urls.size());
		assertTrue(GameHarness.urls.get(1).startsWith("market://"));

		// A minutesAgo equal to now puts the stored time at minute 0, so 5 shares are paid.
		assertEquals(5, paidShares(0, System.currentTimeMillis() / 60000));
		assertTrue(Gdx.app.getClipboard().getContents().contains("com.example.freerunning"));
		// One minute short of 24 h, the stored 5 still stand and nothing is paid.
		assertEquals(0, paidShares(5, 24 * 60 - 1));
		assertEquals(5, paidShares(5, 24 * 60));
		assertEquals(2, paidShares(3, 24 * 60));
	}

	@Test
	public void savedStateSurvivesARestart() throws Exception {
		GameHarness.run();
		call(() -> {
			game.rendergame.player.kill();
			return null;
		});
		GameHarness.answer("Zed");
		call(() -> {
			game.pause();
			return null;
		});
		// A new start reads the preferences from disk.
		Field cache = LwjglApplication.class.getDeclaredField("preferences");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(Gdx.app)).remove("freerunning");
		// Built and created on the render thread alongside the running game, which it does not
		// replace.
		Game restarted = call(() -> {
			Game g = new Game(GameHarness.communicator);
			g.create();
			return g;
		});
		assertEquals((int) call(() -> game.rendermenu.currency), restarted.rendermenu.currency);
		assertEquals((int) call(() -> game.assets.activeRunner), restarted.assets.activeRunner);
		assertEquals(call(() -> game.rendergame.soundOn), restarted.rendergame.soundOn);
		assertEquals("Zed", restarted.renderhighscore.playername);
		assertEquals((int) call(() -> game.renderhighscore.highscore), restarted.renderhighscore.highscore);
		// The run must have scored, so two matching highscores are not both just zero.
		assertTrue(restarted.renderhighscore.highscore > 0);
	}
}
