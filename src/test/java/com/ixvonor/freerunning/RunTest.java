/*
 * Checks runs on the live game: starting from the menu, jumping on space, rolling on V, deaths on
 * obstacles, falling, pausing and losing focus. Each run starts through GameHarness.run. The
 * player's body position and the current animation are read on the render thread. Obstacles are
 * put into a run by adding them to its object list from that same thread. Keys are held through
 * the harness's key set for a few frames, since the game polls them.
 */
package com.ixvonor.freerunning;

import com.badlogic.gdx.Input.Keys;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.ixvonor.freerunning.GameHarness.call;
import static com.ixvonor.freerunning.GameHarness.game;
import static com.ixvonor.freerunning.GameHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RunTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
	}

	static float x(RenderGame rg) throws Exception {
		return call(() -> rg.player.body.getPosition().x);
	}

	static float y(RenderGame rg) throws Exception {
		return call(() -> rg.player.body.getPosition().y);
	}

	static String animation() throws Exception {
		return call(() -> game.assets.state.getAnimation().getName());
	}

	static void add(RenderGame rg, Callable<Objects> object) throws Exception {
		// Added on the render thread, so the list never changes during a frame.
		call(() -> rg.objects.add(object.call()));
	}

	@Test
	public void playStartsARunThatIsGeneratedAheadScoredAndFollowed() throws Exception {
		GameHarness.menu();
		GameHarness.touch(399, 365);
		waitFor(() -> game.state == Game.STATE_RUNNING);
		RenderGame rg = game.rendergame;
		// Landed and moved past x 0, so the run is under way.
		waitFor(() -> rg.player.onGround && rg.player.body.getPosition().x > 0);
		assertTrue(call(() -> rg.score > 0));
		// The camera has followed the runner past x 9.
		assertTrue(call(() -> rg.cam.position.x > 9));
		assertTrue(call(() -> {
			for (Objects o : rg.objects)
				if (o.type == RenderGame.TYPE_PLATFORM && o.body.getPosition().x > rg.player.body.getPosition().x + 20) return true;
			return false;
		}));
		float x = x(rg);
		GameHarness.frames(10);
		assertTrue(x(rg) > x);
	}

	@Test
	public void spaceJumpsAndTheRunFollowsTheFlip() throws Exception {
		RenderGame rg = GameHarness.run();
		float ground = y(rg);
		GameHarness.press(Keys.SPACE);
		// Any animation whose name starts with jump_ counts as a jump.
		assertTrue(animation().startsWith("jump_"));
		waitFor(() -> rg.player.body.getPosition().y > ground + 3);
		// The runner lands and runs again after the jump.
		waitFor(() -> rg.player.onGround && rg.player.running);
	}

	@Test
	public void vRollsAndTheRunFollows() throws Exception {
		RenderGame rg = GameHarness.run();
		GameHarness.press(Keys.V);
		assertTrue(animation().matches("roll|slide_knee"));
		waitFor(() -> rg.player.running);
	}

	@Test
	public void spikeMatsAndCartsKillAndTheDeathPlaysOutBeforeGameOver() throws Exception {
		RenderGame rg = GameHarness.run();
		add(rg, () -> new ObstacleRectangle(rg, 8, LevelGenerator.SPIKE_MAT_Y, RenderGame.TYPE_OBSTACLE, rg.assets.spike_mat));
		waitFor(() -> rg.player.dead);
		// Death does not end the run at once: the state stays running while the death plays, and
		// only then turns to highscore.
		assertEquals(Game.STATE_RUNNING, (int) call(() -> game.state));
		waitFor(() -> game.state == Game.STATE_HIGHSCORE);

		RenderGame cart = GameHarness.run();
		add(cart, () -> new ObstacleCircle(cart, 14, LevelGenerator.CART_Y, RenderGame.TYPE_OBSTACLE, cart.assets.spike_cart, RenderGame.PROPERTY_CART));
		waitFor(() -> game.state == Game.STATE_HIGHSCORE);
	}

	@Test
	public void aBoxKillsAStandingRunnerButNotARollingOne() throws Exception {
		RenderGame rg = GameHarness.run();
		add(rg, () -> new ObstacleRectangle(rg, 10, LevelGenerator.BOX_Y, RenderGame.TYPE_OBSTACLE_AIR, rg.assets.box));
		waitFor(() -> rg.player.dead);

		RenderGame rolling = GameHarness.run();
		add(rolling, () -> new ObstacleRectangle(rolling, 10, LevelGenerator.BOX_Y, RenderGame.TYPE_OBSTACLE_AIR, rolling.assets.box));
		// The roll starts two units before the box.
		waitFor(() -> rolling.player.body.getPosition().x > 10 - 2.025f - 0.9f - 2 && GameHarness.keys.add(Keys.V));
		GameHarness.frames(3);
		GameHarness.keys.clear();
		// The runner is past 10 + 2.025 + 0.9 = 12.925, beyond the box.
		waitFor(() -> rolling.player.body.getPosition().x > 10 + 2.025f + 0.9f);
		assertFalse(call(() -> rolling.player.dead));
		assertEquals(Game.STATE_RUNNING, (int) call(() -> game.state));

		// A box first touched while rolling does not count, even where the roll ends under it.
		RenderGame early = GameHarness.run();
		add(early, () -> new ObstacleRectangle(early, 10, LevelGenerator.BOX_Y, RenderGame.TYPE_OBSTACLE_AIR, early.assets.box));
		// Here the roll starts once x passes 2.075, five units before the point used above.
		waitFor(() -> early.player.body.getPosition().x > 10 - 2.025f - 0.9f - 5 && GameHarness.keys.add(Keys.V));
		GameHarness.frames(3);
		GameHarness.keys.clear();
		// Stops on death as well, so a kill fails the assert at once instead of timing out.
		waitFor(() -> early.player.dead || early.player.body.getPosition().x > 10 + 2.025f + 0.9f);
		assertFalse(call(() -> early.player.dead));
	}

	@Test
	public void fallingBelowTheViewEndsTheRun() throws Exception {
		RenderGame rg = GameHarness.run();
		GameHarness.fall(rg);
		waitFor(() -> game.state == Game.STATE_HIGHSCORE);
		// Falling out of view ends the run without killing the runner.
		assertFalse(call(() -> rg.player.dead));
	}

	@Test
	public void pauseShowsTheOverlayResumesSavesTheSoundAndLeavesForTheMenu() throws Exception {
		RenderGame rg = GameHarness.run();
		GameHarness.press(Keys.U);
		assertTrue(call(() -> rg.paused));
		float x = x(rg);
		GameHarness.frames(5);
		// While paused, the position does not change at all.
		assertEquals(x, x(rg), 0);

		GameHarness.touch(540, 246);
		assertFalse(call(() -> rg.paused));

		GameHarness.press(Keys.U);
		boolean sound = call(() -> rg.soundOn);
		GameHarness.touch(750, 445);
		assertEquals(!sound, call(() -> rg.soundOn));
		// Toggling sound in the pause overlay is on disk at once.
		assertEquals(String.valueOf(!sound), GameHarness.saved().getProperty("soundOn"));

		GameHarness.touch(257, 246);
		waitFor(() -> game.state == Game.STATE_MENU);
	}

	@Test
	public void losingFocusPausesALiveRunWhichStaysPausedOnReturnButNotAnEndedOne() throws Exception {
		RenderGame rg = GameHarness.run();
		call(() -> {
			// Losing focus and coming back leaves a live run paused.
			game.pause();
			game.resume();
			return null;
		});
		assertTrue(call(() -> rg.paused));

		call(() -> {
			rg.paused = false;
			rg.player.kill();
			return null;
		});
		waitFor(() -> rg.gameOver);
		// Once the run is over, losing focus does not pause it.
		call(() -> {
			game.pause();
			return null;
		});
		assertFalse(call(() -> rg.paused));
	}
}
