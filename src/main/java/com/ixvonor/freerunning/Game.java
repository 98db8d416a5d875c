/*
 * Top-level libGDX listener that owns the shared batch, the assets and the three screens, and
 * switches between them with a small state machine. Each frame it clears the screen. Once loading
 * is done, it also draws the sky, mountains and moving clouds behind every screen and keeps the
 * music in step with the sound setting. It then updates and draws the screen for the current state
 * and acts on the flags that screen raises. Transitions out of the menu and highscore screens wait
 * until delay, reset to 0.2 s on each switch, has run out.
 */
package com.ixvonor.freerunning;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL11;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Random;

public class Game implements ApplicationListener, Communicator {
	protected static final boolean GOOGLE_PLAY = true;
	Random gen = new Random();
	private float[] cloud_y = new float[4];
	private float[] cloud_speed = new float[4];
	private float[] cloud_x = new float[4];
	SpriteBatch batch;
	AssetLoader assets;
	RenderMenu rendermenu;
	RenderGame rendergame;
	RenderHighscore renderhighscore;
	private Communicator communicator;
	/**
	 * Holds one of the STATE_ constants below; starts in the loading state.
	 */
	int state = 0;
	protected static final int STATE_LOADING = 0;
	protected static final int STATE_MENU = 1;
	protected static final int STATE_HIGHSCORE = 2;
	protected static final int STATE_RUNNING = 3;
	/**
	 * Scale factors from the 800x480 reference layout to the real screen; for example, a 1280x720
	 * screen gives 1.6 and 1.5.
	 */
	private float Sx;
	private float Sy;
	/**
	 * Seconds left before the menu or highscore screen may switch state.
	 */
	private float delay;
	Preferences prefs;
	
	Game (Communicator communicator) {
		this.communicator = communicator;
	}

	@Override
	public void create() {		
		batch = new SpriteBatch();
	    assets = new AssetLoader();
	    
	    // getInteger returns 0 when the key is absent, so a first run uses the first runner. It
	    // must be set before loading finishes, because loadRunner() reads it then.
	    prefs = Gdx.app.getPreferences("freerunning");
	    assets.activeRunner = prefs.getInteger("activeRunner");
	    
	    // Built in dependency order: the highscore screen first, then the game screen that takes
	    // it, then the menu that takes the game. The highscore screen's link back to the menu is
	    // set afterwards because the menu does not exist earlier.
	    renderhighscore = new RenderHighscore(assets, batch, communicator, prefs);
	    rendergame = new RenderGame(assets, batch, prefs, renderhighscore, communicator);
	    rendermenu = new RenderMenu(assets, batch, communicator, rendergame, prefs);
	    renderhighscore.menu = rendermenu;
	    
	    // The back key is delivered to the app instead of closing it.
	    Gdx.input.setCatchBackKey(true);
	    
	    Sx = Gdx.graphics.getWidth() / 800f;
	    Sy = Gdx.graphics.getHeight() / 480f;
	    initiateClouds();
	}

	@Override
	public void dispose() {
		rendermenu.saveData();
		batch.dispose();
		assets.dispose();
	}

	@Override
	public void render() {
		float deltaTime = Math.min(0.04f, Gdx.graphics.getDeltaTime()); // caps the frame time so a long frame doesn't cause a large step
		// Uses the newest GL interface available to clear the screen to black.
		if(Gdx.graphics.isGL20Available()){
			Gdx.graphics.getGL20().glClearColor(0, 0, 0, 1);
			Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
		} else if (Gdx.graphics.isGL11Available()) {
			Gdx.graphics.getGL11().glClearColor(0, 0, 0, 1);
			Gdx.graphics.getGL11().glClear(GL11.GL_COLOR_BUFFER_BIT);
		} else {
			Gdx.graphics.getGL10().glClearColor(0, 0, 0, 1);
			Gdx.graphics.getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);
		}
		
		// Only counts down while non-negative, so it settles just below zero.
		if (delay >= 0) {delay -= deltaTime;}
		if (state != STATE_LOADING) { // the assets are still loading there, so dont want to mess with that yet
			drawBackground(deltaTime);
			
			// The isPlaying checks avoid restarting or re-pausing the music every frame. The music
			// is only touched after loading, because it is null until then.
			if(rendergame.soundOn) {
				if(assets.music.isPlaying() == false) {assets.music.play();}
			} else {
				if(assets.music.isPlaying() == true) {assets.music.pause();}
			}
		}

		// The running game leaves without waiting on delay, and ads are shown again when it does.
		if(state == STATE_RUNNING) {
			rendergame.update(deltaTime);
			rendergame.draw(deltaTime);
			if (rendergame.goToMenu){
				communicator.showAds(true);
				delay = 0.2f;
				state = STATE_MENU;
			} else if (rendergame.goToHighscore) {
				communicator.showAds(true);
				delay = 0.2f;
				state = STATE_HIGHSCORE;
			}
		} else if (state == STATE_MENU) {
			rendermenu.update(deltaTime);
			rendermenu.draw();
			// Entering play hides ads, starts a fresh game and frees the menu screen's resources.
			if(rendermenu.goToPlay && delay < 0) {
				communicator.showAds(false);
				delay = 0.2f;
				rendergame.newGame();
				rendermenu.dispose();
				state = STATE_RUNNING;
			}
			else if(rendermenu.goToHighscore && delay < 0) {
				rendermenu.dispose();
				rendermenu.delay = 0.2f;
				delay = 0.2f;
				renderhighscore.getHighscores();
				state = STATE_HIGHSCORE;
			}
		} else if(state == STATE_HIGHSCORE) {
			renderhighscore.update(deltaTime);
			if(renderhighscore.goToPlay && delay < 0) {
				communicator.showAds(false);
				delay = 0.2f;
				rendergame.newGame();
				state = STATE_RUNNING;
				renderhighscore.dispose();
			} else if(renderhighscore.goToMenu && delay < 0) {
				delay = 0.2f;
				state = STATE_MENU;
				renderhighscore.dispose();
			}
		} else if(state == STATE_LOADING) {
			// Polls loading every frame. The background is skipped in this state because its
			// regions do not exist yet.
			assets.update();
			if (assets.done == true) {
				state = STATE_MENU;
			}
		}


	}
	
	/**
	 * The sky is drawn with blending off, so it fully overwrites the cleared screen, and mountains
	 * and clouds are blended over it. Mountain positions come from the game screen, while cloud
	 * movement is kept here.
	 */
	public void drawBackground(float deltaTime) {
		batch.begin();
		batch.disableBlending();
		batch.draw(assets.sky, 0, 0, 800 * Sx, 480 * Sy);
		batch.enableBlending();
		batch.draw(assets.mountain, rendergame.mountain_x - 4 * Sx, 0, assets.mountain.getRegionWidth() * Sx, assets.mountain.getRegionHeight() * Sy);
		batch.draw(assets.mountain, rendergame.mountain2_x - 4 * Sx, 0, assets.mountain.getRegionWidth() * Sx, assets.mountain.getRegionHeight() * Sy);
		for(int i=0; i < 4; i++) {
			cloud_x[i] -= cloud_speed[i] * deltaTime;
			// A cloud fully past the left edge respawns 800 to 900 reference pixels to the right,
			// at a height of 210 to 410 and a speed of 3 to 8 per second. The speed is not scaled
			// by Sx.
			if (cloud_x[i] <= -150 * Sx){
				cloud_x[i] = (800f + gen.nextFloat() * 100) * Sx;
				cloud_y[i] = (210 + gen.nextFloat() * 200) * Sy;
				cloud_speed[i] = 3 + gen.nextFloat() * 5;
			}
			batch.draw(assets.cloud[i], cloud_x[i], cloud_y[i], assets.cloud[i].getRegionWidth() * Sx, assets.cloud[i].getRegionHeight() * Sy);
		}
		batch.end();
	}
	
	@Override
	public void resize(int width, int height) {}

	@Override
	public void pause() {
		// Saves on every pause. A running, unfinished game is paused so it does not continue on
		// return.
		rendermenu.saveData();
		if (state == STATE_RUNNING && rendergame.gameOver == false) {
			rendergame.paused = true;
		}
	}

	@Override
	public void resume() {
		// The pause is applied again on resume, so the game waits for the player.
		if (state == STATE_RUNNING && rendergame.gameOver == false) {
			rendergame.paused = true;
		}				
	}
	
	@Override
	public void showAds(boolean show) {
		
	}

	@Override
	public void openURL(String url) {
		
	}

	@Override
	public void loadHighscores() {
		
	}

	@Override
	public String[] recieveHighscores() {
		return null;
	}

	@Override
	public void uploadHighscore(String values) {		
	}

	@Override
	public void shareApp() {	
	}
	
	/**
	 * Initial x is spread across 100 to 1500 reference pixels, so clouds enter at staggered times
	 * instead of together.
	 */
	public void initiateClouds() {
		for(int i=0; i < 4; i++) {
			cloud_x[i] = (100f + gen.nextFloat() * 1400) * Sx;
			cloud_y[i] = (210 + gen.nextFloat() * 200) * Sy;
			cloud_speed[i] = 3 + gen.nextFloat() * 5;
		}
	}

}
