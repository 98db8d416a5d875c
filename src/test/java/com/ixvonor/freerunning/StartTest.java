/*
 * Checks that the shared start ends on the menu with every asset loaded, the run animation playing
 * and the three platform half-widths taken from the assets.
 */
package com.ixvonor.freerunning;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
	}

	@Test
	public void loadingGivesWayToTheMenuWithEveryAssetLoaded() throws Exception {
		Game game = GameHarness.game;
		assertEquals(Game.STATE_MENU, game.state);
		assertTrue(game.assets.done);
		// Read on the render thread, where the animation state changes.
		assertEquals("run", GameHarness.call(() -> game.assets.state.getAnimation().getName()));
		// Half-widths 6, 12 and 20 put every obstacle slot of LevelGenerator on its platform.
		assertEquals(6, game.assets.platform_s, 0.01f);
		assertEquals(12, game.assets.platform_m, 0.01f);
		assertEquals(20, game.assets.platform_l, 0.01f);
	}
}
