/*
 * Loads the game's images, fonts and music, and turns them into ready-to-draw regions and a Spine
 * runner skeleton. The constructor loads the loading-screen image at once and queues everything
 * else on an AssetManager. update() is then called once per frame and draws that image until the
 * manager finishes. On the frame loading finishes, createTextureRegions() pulls every asset out,
 * computes platform half-widths and calls loadRunner(); then done is set and the loading-screen
 * resources are freed. The fonts, music, regions and skeleton fields stay null until done is true,
 * and other classes read them directly.
 */
package com.ixvonor.freerunning;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;

public class AssetLoader {
	public AssetManager manager;
	public boolean done;
	/**
	 * World units per source pixel; region pixel widths are multiplied by it to get physics sizes.
	 */
	protected static final float WORLD_SIZE = 0.045f;
	/**
	 * Half-widths in world units of the three platform regions, set in createTextureRegions();
	 * LevelGenerator uses them to step from a platform's edge to its centre.
	 */
	public float platform_s;
	public float platform_m;
	public float platform_l;
	/**
	 * Used only to draw the loading screen, and disposed together with it once loading ends.
	 */
	SpriteBatch batch = new SpriteBatch();
	Texture fontT;
	Texture font2T;
	Texture loadingScreenT;
	BitmapFont font;
	BitmapFont font2;
	Music music;
	TextureRegion button_up;
	TextureRegion button_down;
	TextureRegion sawblade;
	TextureRegion sawblade_path;
	TextureRegion spike_cart;
	TextureRegion spike_mat;
	TextureRegion wheel;
	TextureRegion box;
	TextureAtlas atlas;
	Skeleton skeleton;
	AnimationState state;
	SkeletonData skeletonData;
	TextureRegion sky;
	/**
	 * Four cloud variants, indexed 0 to 3 to match Game's per-cloud position and speed arrays.
	 */
	TextureRegion cloud[] = new TextureRegion[4];
	TextureRegion mountain;
	TextureRegion fontR;
	TextureRegion loadingScreenR;
	TextureRegion platform_short;
	TextureRegion platform_med;
	TextureRegion platform_long;
	TextureRegion play;
	TextureRegion extra;
	TextureRegion highscore;
	TextureRegion shop;
	TextureRegion check;
	TextureRegion runner1;
	TextureRegion runner2;
	TextureRegion runner3;
	TextureRegion button_back;
	TextureRegion button_play;
	TextureRegion paused_resume;
	TextureRegion paused_menu;
	TextureRegion paused;
	TextureRegion extra_share;
	TextureRegion extra_like;
	TextureRegion extra_rate;
	TextureRegion confirm;
	TextureRegion soundR;
	TextureRegion soundOnR;
	/**
	 * Selects which runner atlas loadRunner() uses (0 to 2). Game sets it from preferences before
	 * loading finishes.
	 */
	public int activeRunner;
	
	public AssetLoader() {
		// Loaded synchronously, outside the manager, so it can be drawn while the queued assets
		// are still loading. The region covers its 800x480 area and is stretched to the screen.
		loadingScreenT = new Texture(Gdx.files.internal("loadingscreen.png"));
		loadingScreenT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		loadingScreenR = new TextureRegion(loadingScreenT, 0, 0, 800, 480);
		manager = new AssetManager();
		// Linear min and mag filtering for both font textures, so scaled text is smoothed rather
		// than blocky.
		TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
		param.minFilter = Texture.TextureFilter.Linear;
		param.magFilter = Texture.TextureFilter.Linear;
		// Only queued here; nothing is loaded until update() polls the manager.
		manager.load("items.pack", TextureAtlas.class);
		manager.load("font.png", Texture.class, param);
		manager.load("font2.png", Texture.class, param);
		manager.load("music.ogg", Music.class);
	}
	
	/**
	 * Called once per frame while loading. manager.update() loads a step and returns true once
	 * every queued asset is in memory.
	 */
	public void update() {
		manager.update();
		renderLoadingScreen();
		// The finishing work runs in the same frame that loading completes, and done tells the
		// caller to stop calling this.
		if(manager.update()) {
			createTextureRegions();
			done = true;
			disposeLoading();
		}
	}
	
	public void renderLoadingScreen() {
		batch.begin();
		batch.draw(loadingScreenR, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch.end();
	}
	
	public void createTextureRegions() {
		// manager.get() throws for an asset that has not finished loading, so this must only run
		// after the manager reports completion.
		Texture t = manager.get("font.png", Texture.class);
 	  	TextureRegion tr = new TextureRegion(t, 0, 0, 512, 512);
 	  	// Glyph layout is read directly from the .fnt file and glyph images come from the managed
 	  	// texture. false means the font is not flipped vertically.
 	  	font = new BitmapFont(Gdx.files.internal("font.fnt"), tr, false);
 	  	
 	  	Texture t1 = manager.get("font2.png", Texture.class);
	  	TextureRegion tr1 = new TextureRegion(t1, 0, 0, 512, 128);
	  	font2 = new BitmapFont(Gdx.files.internal("font2.fnt"), tr1, false);
	  	
	  	music = manager.get("music.ogg", Music.class);
	  	
	  	TextureAtlas items = manager.get("items.pack", TextureAtlas.class);
	  	button_up = new TextureRegion(items.findRegion("button_up"));
	  	button_down = new TextureRegion(items.findRegion("button_down"));
	  	platform_med = new TextureRegion(items.findRegion("platform_med"));
	  	platform_short = new TextureRegion(items.findRegion("platform_short"));
	  	platform_long = new TextureRegion(items.findRegion("platform_long"));
	  	spike_mat = new TextureRegion(items.findRegion("spike_mat"));
	  	box = new TextureRegion(items.findRegion("box"));
	  	sky = new TextureRegion(items.findRegion("sky"));
	  	mountain = new TextureRegion(items.findRegion("mountain"));
	  	cloud[0] = new TextureRegion(items.findRegion("cloud1"));
	  	cloud[1] = new TextureRegion(items.findRegion("cloud2"));
	  	cloud[2] = new TextureRegion(items.findRegion("cloud3"));
	  	cloud[3] = new TextureRegion(items.findRegion("cloud4"));
	  	sawblade = new TextureRegion(items.findRegion("sawblade"));
	  	sawblade_path = new TextureRegion(items.findRegion("sawblade_path"));
	  	spike_cart = new TextureRegion(items.findRegion("spike_cart"));
	  	wheel = new TextureRegion(items.findRegion("wheel"));
	  	play = new TextureRegion(items.findRegion("play"));
	  	extra = new TextureRegion(items.findRegion("coin"));
	  	highscore = new TextureRegion(items.findRegion("highscore"));
	  	shop = new TextureRegion(items.findRegion("shop"));
	  	check = new TextureRegion(items.findRegion("check"));
	  	runner1 = new TextureRegion(items.findRegion("runner1"));
	  	runner2 = new TextureRegion(items.findRegion("runner2"));
	  	runner3 = new TextureRegion(items.findRegion("runner3"));
	  	button_back = new TextureRegion(items.findRegion("button_back"));
	  	button_play = new TextureRegion(items.findRegion("button_play"));
	  	paused_resume = new TextureRegion(items.findRegion("paused_resume"));
	  	paused_menu = new TextureRegion(items.findRegion("paused_menu"));
	  	paused = new TextureRegion(items.findRegion("paused"));
	  	extra_share = new TextureRegion(items.findRegion("extra_share"));
	  	extra_like = new TextureRegion(items.findRegion("extra_like"));
	  	extra_rate = new TextureRegion(items.findRegion("extra_rate"));
	  	confirm = new TextureRegion(items.findRegion("confirm"));
	  	soundR = new TextureRegion(items.findRegion("sound"));
	  	soundOnR = new TextureRegion(items.findRegion("soundOn"));
	  	// Half-width in world units; for example, a 400-pixel-wide region gives 400 * 0.045 / 2 =
	  	// 9.
	  	platform_s = platform_short.getRegionWidth() * WORLD_SIZE / 2;
	  	platform_m = platform_med.getRegionWidth() * WORLD_SIZE / 2;
	  	platform_l = platform_long.getRegionWidth() * WORLD_SIZE / 2;
	  	
	  	loadRunner();
	}
	
	/**
	 * Rebuilds the Spine runner for the current activeRunner and can be called again after it
	 * changes. The previous atlas is disposed first so its textures are freed. All runners share
	 * one skeleton file and differ only in the atlas that supplies their images.
	 */
	public void loadRunner() {
		if(atlas != null){atlas.dispose();}
		switch(activeRunner) {
			case 0:
				atlas = new TextureAtlas(Gdx.files.internal("runner1/body.pack"));
				break;
			case 1:
				atlas = new TextureAtlas(Gdx.files.internal("runner2/body.pack"));
				break;
			case 2:
				atlas = new TextureAtlas(Gdx.files.internal("runner3/body.pack"));
				break;
		}
		SkeletonBinary binary = new SkeletonBinary(atlas);
		// Scales skeleton data from Spine units to world units; it must be set before
		// readSkeletonData.
		binary.setScale(0.02f);
		skeletonData = binary.readSkeletonData(Gdx.files.internal("spineboy.skel"));
		
		// Crossfade times in seconds between pairs of animations. Each direction is set
		// separately, and pairs not listed use the default mix.
		AnimationStateData stateData = new AnimationStateData(skeletonData);
		stateData.setMix("run", "jump_frontflip", 0.2f);
		stateData.setMix("slide", "jump_frontflip", 0.2f);
		stateData.setMix("roll", "jump_frontflip", 0.2f);
		stateData.setMix("jump_frontflip", "run", 0.3f);
		stateData.setMix("jump_frontflip", "roll", 0.2f);
		stateData.setMix("jump_frontflip", "fall", 0.2f);
		stateData.setMix("jump_frontflip", "death", 0.3f);
		stateData.setMix("run", "jump_backflip", 0.2f);
		stateData.setMix("slide", "jump_backflip", 0.2f);
		stateData.setMix("roll", "jump_backflip", 0.2f);
		stateData.setMix("jump_backflip", "run", 0.17f);
		stateData.setMix("jump_backflip", "roll", 0.2f);
		stateData.setMix("jump_backflip", "fall", 0.2f);
		stateData.setMix("jump_backflip", "death", 0.3f);
		stateData.setMix("fall", "run", 0.2f);
		stateData.setMix("run", "slide_knee", 0.2f);
		stateData.setMix("slide_knee", "run", 0.1f);
		stateData.setMix("slide", "run", 0.2f);
		stateData.setMix("run", "slide", 0.2f);
		stateData.setMix("run", "death", 0.3f);
		stateData.setMix("slide", "death", 0.3f);
		stateData.setMix("run", "roll", 0.25f);
		stateData.setMix("roll", "run", 0.1f);
		stateData.setMix("run", "fall", 0.2f);
		stateData.setMix("roll", "fall", 0.2f);
		state = new AnimationState(stateData);
		
		// The runner starts in the looping run animation, with the skeleton placed at the origin.
		state.setAnimation("run", true);
		skeleton = new Skeleton(skeletonData);
		skeleton.updateWorldTransform();
		skeleton.setX(0);
		skeleton.setY(0);
	}
	
	/**
	 * Clearing the manager unloads and disposes every asset it loaded.
	 */
	public void dispose() {
		manager.clear();
	}
	
	/**
	 * Frees the loading-screen texture and batch, so renderLoadingScreen() must not be called
	 * after this.
	 */
	public void disposeLoading() {
		loadingScreenT.dispose();
		batch.dispose();
	}
	
}
