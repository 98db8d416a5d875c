/*
 * Runs one play session: update reads pause input, moves the scenery, updates every object, steps
 * the Box2D world and eases the camera after the player; draw then renders the world in world
 * units and switches the batch to screen pixels for the score, buttons and pause overlay. Objects
 * share the objects list and the world, and mark themselves inactive instead of being removed, so
 * removeNonActive can destroy their bodies after the step. Contact callbacks read the Objects
 * stored as body user data to set the player's ground, kill and hit_air flags. The session starts
 * with gameOver true, and newGame clears the old level and resets the player.
 */
package com.ixvonor.freerunning;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;

import java.util.ArrayList;
import java.util.Random;

public class RenderGame implements ContactListener {
	protected static final float FIXED_TIMESTEP = 1.0f / 60.0f;
	/**
	 * Box2D filter masks and categories: a pair collides only when each one's category has a bit
	 * in the other's mask, e.g. MASK_PLAYER has the bits of CATEGORY_PLATFORM (0x0002) and
	 * CATEGORY_OBSTACLE (0x0004) set, while MASK_PLATFORM holds only CATEGORY_PLAYER.
	 */
	static final short MASK_PLAYER = 0x0016;
	static final short MASK_PLATFORM = 0x0001;
	static final short MASK_OBSTACLE = 0x0001;
	static final short MASK_SENSOR = 0x0001;

	static final short DEFAULT_INDEX = 0x0000;
	static final short CATEGORY_PLAYER = 0x0001;
	static final short CATEGORY_PLATFORM = 0x0002;
	static final short CATEGORY_OBSTACLE = 0x0004;
	static final short CATEGORY_SENSOR = 0x0016;

	protected static final int TYPE_WALL = 0;
	protected static final int TYPE_PLAYER = 1;
	protected static final int TYPE_PLATFORM = 2;
	protected static final int TYPE_OBSTACLE_AIR = 3;
	protected static final int TYPE_OBSTACLE = 4;
	protected static final int TYPE_STAR = 6;
	protected static final int TYPE_LETHAL_BOX = 7;

	protected static final int VIEWPORT_WIDTH = 40;

	/**
	 * Scale from the 800x480 layout to the real screen, e.g. a 1600 wide screen gives Sx 2, so
	 * menuRect's centre x 257 becomes 514; as static initialisers they read Gdx.graphics when the
	 * class loads.
	 */
	protected static final float Sx = Gdx.graphics.getWidth() / 800f;
	protected static final float Sy = Gdx.graphics.getHeight() / 480f;

	protected static final int PROPERTY_CART = 0;
	protected static final int PROPERTY_SAWBLADE = 1;

	/**
	 * Only mountain2_x gets 800 * Sx, so mountain_x starts at 0 and the two backdrop copies sit
	 * one screen apart.
	 */
	public float mountain_x, mountain2_x = 800 * Sx;
	float w = Gdx.graphics.getWidth();
	float h = Gdx.graphics.getHeight();
	/**
	 * Keeps the screen's aspect ratio in world units, e.g. 800x480 gives 40 * 480 / 800 = 24 units
	 * high.
	 */
	public float VIEWPORT_HEIGHT = ((h * VIEWPORT_WIDTH) / w);

	Player player;

	Vector3 lerpTarget = new Vector3();
	/**
	 * Pause-menu hit areas in screen pixels with y pointing up, matching the flipped touch y
	 * computed in update.
	 */
	Circle menuRect = new Circle(257 * Sx, 246 * Sy, 70 * Sx);
	Circle resumeRect = new Circle(540 * Sx, 246 * Sy, 70 * Sx);
	Rectangle soundRect = new Rectangle(700 * Sx, 390 * Sy, 100 * Sx, 110 * Sy);
	SpriteBatch batch;
	private Box2DDebugRenderer renderer;
	LevelGenerator levelgenerator;
	private float delta;
	public boolean gameOver;
	public boolean goToMenu;
	public boolean soundOn;
	public float score;
	public boolean paused;

	public boolean menu;

	public boolean paused_menu;

	Random gen = new Random();

	public boolean goToHighscore;

	Preferences prefs;
	public float accum, alpha, fixedTimestepAccumulatorRatio;

	OrthographicCamera cam;
	public ArrayList<Objects> objects = new ArrayList<Objects>();

	AssetLoader assets;
	public World world;

	Objects objA;
	Objects objB;
	WorldManifold manifold;
	Particles particle;
	Communicator com;
	RenderHighscore highscore;

	public RenderGame(AssetLoader assets, SpriteBatch batch, Preferences prefs, RenderHighscore highscore,
			Communicator communicator) {

		this.com = communicator;
		this.highscore = highscore;
		this.prefs = prefs;
		this.batch = batch;
		this.assets = assets;
		soundOn = prefs.getBoolean("soundOn");

		particle = new Particles();
		gameOver = true;

		cam = new OrthographicCamera(VIEWPORT_WIDTH, VIEWPORT_HEIGHT);
		cam.position.set(9, 0, 0);
		renderer = new Box2DDebugRenderer();

		world = new World(new Vector2(0, -60), true);
		world.setContactListener(this);
		world.setAutoClearForces(false); // forces are not cleared automatically after a step
		levelgenerator = new LevelGenerator(this);

		// The player is in objects so it is updated and stepped like the rest; draw skips it in
		// its loop and draws it last.
		player = new Player(this, TYPE_PLAYER);
		objects.add(player);

	}

	public void update(float delta) {
		this.delta = delta;

		float x = Gdx.input.getX();
		// Touch input has its origin at the top left, so y is flipped to match the hit areas.
		float y = Gdx.graphics.getHeight() - Gdx.input.getY();

		levelgenerator.update();
		cam.update();

		if (Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.MENU) || Gdx.input.isKeyPressed(Keys.U)) {
			paused = true;
			com.showAds(true);
		}
		if (paused == false) {
			if (player.dead == false) {
				moveScenery();
				// Adds 0.3 per update call, so at 60 calls a second the score rises about 18 per
				// second.
				score += .3f;
			}

			// The index loop re-reads size each pass, so objects appended during an update are
			// also updated this frame.
			for (int i = 0; i < objects.size(); i++)
				objects.get(i).update(delta);

			// ACTUAL TIME
			world.step(delta, 6, 3);
			// Moves the camera 20% of the way to the player's x + 13 each frame with y fixed at 0,
			// e.g. camera 9, player 10: target 23, new x 9 + 0.2 * 14 = 11.8.
			cam.position.lerp(lerpTarget.set(player.body.getPosition().x + 13, 0, 0), .2f);
		} else if (Gdx.input.justTouched()) {
			if (resumeRect.contains(x, y)) {
				paused = false;
				com.showAds(false);
			} else if (menuRect.contains(x, y))
				goToMenu = true;
			else if (soundRect.contains(x, y)) {
				soundOn = soundOn ? false : true;
				prefs.putBoolean("soundOn", soundOn);
				prefs.flush();
			}
		}
		// Runs after world.step, because Box2D locks the world during a step; it also runs while
		// paused.
		removeNonActive();
	}

	/**
	 * Scrolls both backdrop copies left by 8.9 * delta and moves a copy forward 1600 * Sx once it
	 * passes -800 * Sx, e.g. with Sx 1, -800.5 becomes 799.5.
	 */
	public void moveScenery() {
		mountain_x -= delta * 8.9f;
		mountain2_x -= delta * 8.9f;
		if (mountain_x <= -800 * Sx)
			mountain_x += 1600 * Sx;
		if (mountain2_x <= -800 * Sx)
			mountain2_x += 1600 * Sx;
	}

	public void draw(float delta) {
		// Camera
		if (!Gdx.graphics.isGL11Available() && !Gdx.graphics.isGL20Available()) {
			cam.apply(Gdx.graphics.getGL10());
		}
		// World projection first, so particles, sawblade paths and objects are placed in world
		// units.
		batch.setProjectionMatrix(cam.combined);

		batch.begin();
		
		particle.drawParticles(batch, delta);

		// Region sizes are multiplied by AssetLoader.WORLD_SIZE to turn texture pixels into world
		// units.
		batch.draw(assets.sawblade_path, levelgenerator.sawblade_path, levelgenerator.sawblade_path_y,
				assets.sawblade_path.getRegionWidth() * AssetLoader.WORLD_SIZE, assets.sawblade_path.getRegionHeight() * AssetLoader.WORLD_SIZE);
		batch.draw(assets.sawblade_path, levelgenerator.sawblade_path2, levelgenerator.sawblade_path2_y,
				assets.sawblade_path.getRegionWidth() * AssetLoader.WORLD_SIZE, assets.sawblade_path.getRegionHeight() * AssetLoader.WORLD_SIZE);

		// draw everything except the player, then the player on top
		for (Objects o : objects) {
			if (o.type != TYPE_PLAYER)
				o.draw(batch);
		}

		player.draw(batch);

		batch.end();
		// Rewrites the batch's matrix to pixel space for the HUD; begin picks it up, and the next
		// draw sets the camera matrix again.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, w, h);
		batch.begin();
		assets.font.setScale(Sx, Sy);
		assets.font.drawWrapped(batch, Integer.toString(Math.round(score)), 0, Sy * 470, Gdx.graphics.getWidth(),
				BitmapFont.HAlignment.CENTER);

		batch.draw(assets.button_up, Sx * 10, Sy * 10, assets.button_up.getRegionWidth() * Sx,assets.button_up.getRegionHeight() * Sy);
		batch.draw(assets.button_down, 699 * Sx, Sy * 10, assets.button_up.getRegionWidth() * Sx,assets.button_up.getRegionHeight() * Sy);

		if (paused) {
			batch.draw(assets.paused, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			batch.draw(assets.paused_menu, 190 * Sx, Sy * 180, assets.paused_menu.getRegionWidth() * Sx,
					assets.paused_menu.getRegionHeight() * Sy);
			batch.draw(assets.paused_resume, 471 * Sx, Sy * 180, assets.paused_resume.getRegionWidth() * Sx,
					assets.paused_resume.getRegionHeight() * Sy);
			batch.draw(assets.soundR, 715 * Sx, Sy * 410, assets.soundR.getRegionWidth() * Sx,
					assets.soundR.getRegionHeight() * Sy);
			if (soundOn)
				batch.draw(assets.soundOnR, 758 * Sx, Sy * 410, assets.soundOnR.getRegionWidth() * Sx,
						assets.soundOnR.getRegionHeight() * Sy);
		}

		batch.end();

	}

	/**
	 * Marks every object except the player inactive so removeNonActive destroys their bodies; the
	 * player object and body are kept and reset instead.
	 */
	public void newGame() {
		for (Objects o : objects) {
			if (o.type != TYPE_PLAYER)
				o.active = false;
		}
		
		removeNonActive();
		paused = false;
		gameOver = false;
		goToMenu = false;
		goToHighscore = false;
		player.reset();
		levelgenerator.newGame();
		score = 0;

		cam.position.set(9, 0, 0);
	}

	/**
	 * After a removal i steps back so the element shifted into slot i is checked, e.g. [a,
	 * b(inactive), c]: b is removed, c moves to 1, and i returns to 1 to test c.
	 */
	public void removeNonActive() {
		for (int i = 0; i < objects.size(); i++) {
			if (!objects.get(i).active) {
				world.destroyBody(objects.get(i).body);
				objects.remove(i);
				i--;
			}
		}
	}

	@Override
	public void beginContact(Contact contact) {
		if (contact.getFixtureA().getBody().getUserData() != null)
			if (contact.getFixtureB().getBody().getUserData() != null) {

				objA = (Objects) contact.getFixtureA().getBody().getUserData();
				objB = (Objects) contact.getFixtureB().getBody().getUserData();

				// The player's jumpFixt touching a platform marks the player as on ground.
				if (contact.getFixtureA() == player.jumpFixt && objB.type == TYPE_PLATFORM)
					player.setOnGround(true);
				if (contact.getFixtureB() == player.jumpFixt && objA.type == TYPE_PLATFORM)
					player.setOnGround(true);

				// A living player dies on TYPE_OBSTACLE and gets hit_air on TYPE_OBSTACLE_AIR
				// unless safe_sliding is set.
				if (contact.getFixtureA().getBody() == player.body && !player.dead) {

					if (objB.type == TYPE_OBSTACLE)
						player.kill();
					if (objB.type == TYPE_OBSTACLE_AIR && !player.safe_sliding)
						player.hit_air = true;
				}

				if (contact.getFixtureB().getBody() == player.body && !player.dead) {

					if (objA.type == TYPE_OBSTACLE)
						player.kill();
					if (objA.type == TYPE_OBSTACLE_AIR && !player.safe_sliding)
						player.hit_air = true;

				}

			}
	}

	@Override
	public void endContact(Contact contact) {
		// A body being destroyed has already left the world's fixture map, so its side is null.
		if (contact.getFixtureA() == null || contact.getFixtureB() == null)
			return;
		if (contact.getFixtureA().getBody().getUserData() != null)
			if (contact.getFixtureB().getBody().getUserData() != null) {

				objA = (Objects) contact.getFixtureA().getBody().getUserData();
				objB = (Objects) contact.getFixtureB().getBody().getUserData();

				// Mirrors beginContact, clearing the ground flag and hit_air; hit_air is cleared
				// here even when the player is dead.
				if (contact.getFixtureA() == player.jumpFixt && objB.type == TYPE_PLATFORM)
					player.setOnGround(false);
				if (contact.getFixtureB() == player.jumpFixt && objA.type == TYPE_PLATFORM)
					player.setOnGround(false);

				if (contact.getFixtureA().getBody() == player.body && objB.type == TYPE_OBSTACLE_AIR) {
					player.hit_air = false;
				}
				if (contact.getFixtureB().getBody() == player.body && objA.type == TYPE_OBSTACLE_AIR) {
					player.hit_air = false;
				}
			}
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {

	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
		// Only stores the two contact objects in objA and objB.
		if (contact.getFixtureA().getBody().getUserData() != null)
			if (contact.getFixtureB().getBody().getUserData() != null) {
				objA = (Objects) contact.getFixtureA().getBody().getUserData();
				objB = (Objects) contact.getFixtureB().getBody().getUserData();

			}
	}
}
