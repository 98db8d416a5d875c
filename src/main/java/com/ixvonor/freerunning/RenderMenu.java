/*
 * Runs a three-screen menu (main, shop, extra) in libGDX, with a currency counter on every screen.
 * Each frame, update reads the touch point, counts down an input delay and hands control to the
 * handler for the current screen. After that, draw renders the same screen inside one batch
 * begin/end. The screen index, confirm flags, unlock flags and currency are shared by the update
 * and draw paths. Sound, unlock and reward changes are written to Preferences. The caller polls
 * goToPlay and goToHighscore and clears them through dispose.
 */
package com.ixvonor.freerunning;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public class RenderMenu {

	/**
	 * Scale factors from the 800x480 design layout to the real screen, read once when the class
	 * loads. For example, a 1600x960 screen gives Sx = Sy = 2. Circle radii below scale with Sx
	 * alone.
	 */
	protected static final float	Sx				= Gdx.graphics.getWidth() / 800.0f;
	protected static final float	Sy				= Gdx.graphics.getHeight() / 480.0f;

	/**
	 * Screen ids used by the switches in update and draw.
	 */
	protected final static int	MENU			= 0;
	protected final static int	SHOP			= 1;
	protected final static int	EXTRA			= 2;

	/**
	 * Touch targets in screen pixels with y growing upward, matching the flipped input y built in
	 * update.
	 */
	Circle						playRect		= new Circle(399 * Sx, 365 * Sy, 103 * Sx);
	Circle						shopRect		= new Circle(401 * Sx, 173 * Sy, 70 * Sx);
	Circle						extraRect		= new Circle(585 * Sx, 265 * Sy, 70 * Sx);
	Circle						highscoreRect	= new Circle(214 * Sx, 262 * Sy, 70 * Sx);
	Circle						backRect		= new Circle(47 * Sx, 209 * Sy, 43 * Sx);
	Circle						smallPlayRect	= new Circle(47 * Sx, 352 * Sy, 43 * Sx);
	Circle						rateRect		= new Circle(233 * Sx, 365 * Sy, 120 * Sx);
	Circle						shareRect 		= new Circle(682 * Sx, 349 * Sy, 110 * Sx);
	Circle						likeRect		= new Circle(455 * Sx, 230 * Sy, 120 * Sx);
	/**
	 * Tested only while a purchase confirmation is pending.
	 */
	Rectangle					confirmRect		= new Rectangle(240 * Sx, 188 * Sy, 155 * Sx, 105 * Sy);
	Rectangle					runner1Rect		= new Rectangle(125 * Sx, 150 * Sy, 163 * Sx, 240 * Sy);
	Rectangle					runner2Rect		= new Rectangle(343 * Sx, 150 * Sy, 163 * Sx, 240 * Sy);
	Rectangle					runner3Rect		= new Rectangle(560 * Sx, 150 * Sy, 163 * Sx, 240 * Sy);
	Rectangle					soundRect		= new Rectangle(700 * Sx, 390 * Sy, 100 * Sx, 110 * Sy);
	AssetLoader					assets;
	Communicator					com;
	SpriteBatch					batch;
	RenderGame					game;
	Preferences					prefs;

	public int					currency;

	ParticleEffect				glitter;
	ParticleEffect				glitter2;
	
	public boolean				goToPlay;
	public boolean				goToHighscore;

	private float				x;
	private float				y;

	private float				degree;
	private float				degree2;

	private float				delta;
	/**
	 * Seconds left during which touches and BACK are ignored. Screen changes set it to 0.2 so a
	 * held BACK key or the same press is not handled again by the new screen.
	 */
	public float				delay;

	public int					screen;

	private boolean				confirm2;
	private boolean				confirm3;

	private boolean				runner2Unlocked;
	private boolean				runner3Unlocked;
	private boolean				rated;
	private boolean				liked;
	
	/**
	 * Shares counted toward the daily cap of 5; the value 5 also means sharing is locked.
	 */
	private int 				daily_shares;

	private boolean				justTouched;

	public RenderMenu(AssetLoader assets, SpriteBatch batch, Communicator com, RenderGame game, Preferences prefs) {
		this.assets = assets;
		this.com = com;
		this.batch = batch;
		this.game = game;
		this.prefs = prefs;

		this.glitter = new ParticleEffect();
		this.glitter2 = new ParticleEffect();

		glitter.load(Gdx.files.internal("data/glitter"), Gdx.files.internal("data"));
		glitter2.load(Gdx.files.internal("data/glitter"), Gdx.files.internal("data"));

		glitter.start();
		glitter2.start();

		// With no stored setting, sound defaults to on and is saved at once.
		if (!prefs.contains("soundOn")) {
			game.soundOn = true;
			prefs.putBoolean("soundOn", game.soundOn);
			prefs.flush();
		} else {
			game.soundOn = prefs.getBoolean("soundOn");
		}

		// libGDX Preferences return false or 0 for missing keys, so a first run starts locked,
		// unrated and with zero currency.
		this.runner2Unlocked = prefs.getBoolean("runner2Unlocked");
		this.runner3Unlocked = prefs.getBoolean("runner3Unlocked");
		this.rated = prefs.getBoolean("rated");
		this.liked = prefs.getBoolean("liked");

		this.currency = prefs.getInteger("currency");
		
		// Shares are locked for a day (in minutes) after the daily limit was reached
		if( ( System.currentTimeMillis() / 60000 ) - prefs.getLong("daily_shares_time") < 24*60 )
		{
			// The fifth share stores a timestamp in minutes. If fewer than 1440 minutes have
			// passed since then, the cap stays. For example, a stamp of T checked at T+1000 keeps
			// daily_shares at 5, but at T+1500 it falls through to the stored count.
			daily_shares = 5;
		}
		else
		{
			daily_shares = prefs.getInteger("daily_shares");
			// A stored 5 after the lock has expired restarts the count at 0. Counts below 5 carry
			// over unchanged.
			if( daily_shares == 5 )
			{
				daily_shares = 0;
			}
		}

	}

	public void update(float delta) {
		this.delta = delta;

		this.x = Gdx.input.getX();
		// Input y grows downward, but the hit areas use y upward. On a 480-high screen, a touch at
		// getY 100 becomes y 380, inside playRect.
		this.y = Gdx.graphics.getHeight() - Gdx.input.getY();

		// True only on the frame a touch begins, so a held finger acts once.
		this.justTouched = Gdx.input.justTouched();

		// Once negative, delay stops changing; handlers act only while it stays below zero.
		if (this.delay >= 0)
			this.delay -= delta;

		switch (this.screen) {
		case MENU:
			updateMenu();
			break;

		case SHOP:
			updateShop();
			break;

		case EXTRA:
			updateExtra();
			break;

		default:
			break;
		}
	}

	public void updateMenu() {
		// The else-if chain lets only the first matching target react to a touch.
		if (this.justTouched && this.delay < 0) {
			if (this.playRect.contains(this.x, y))
				this.goToPlay = true;
			else if (this.soundRect.contains(x, y)) {
				this.game.soundOn = this.game.soundOn ? false : true;
				this.prefs.putBoolean("soundOn", game.soundOn);
				this.prefs.flush();
			} else if (this.highscoreRect.contains(this.x, this.y))
				this.goToHighscore = true;
			else if (this.extraRect.contains(this.x, this.y)) {
				this.screen = EXTRA;
				this.delay = 0.2f;
			} else if (this.shopRect.contains(this.x, this.y)) {
				this.delay = 0.2f;
				this.screen = SHOP;
			}
		}

		// BACK is a held-key test, so the delay guard stops a press that just left another screen
		// from also exiting. Currency and the active runner are saved before exit.
		if (Gdx.input.isKeyPressed(Keys.BACK) && this.delay < 0) {
			saveData();
			Gdx.app.exit();
		}
	}
	
	public void updateExtra()
	{
		if(this.justTouched && this.delay < 0)
		{
			if(this.backRect.contains(x, y))
			{
				screen = MENU;
				delay = 0.2f;
			}
			else if(this.smallPlayRect.contains(x, y))
			{
				goToPlay = true;
			}
			else if(this.likeRect.contains(x, y) && !this.liked)
			{
				this.com.openURL("http://www.facebook.com/ExamplePage");
				this.currency += 2000;
				this.liked = true;
				this.prefs.putInteger("currency", this.currency);
				this.prefs.putBoolean("liked", this.liked);
				this.prefs.flush();
			}
			else if(this.shareRect.contains(x, y) && this.daily_shares < 5)
			{
				// Each share adds 400, up to 5 shares, so at most 2000 per unlocked period. The
				// fifth share stamps the minute that the constructor compares against.
				this.com.shareApp();
				this.currency += 400;
				this.daily_shares += 1;
				this.prefs.putInteger("currency", this.currency);
				this.prefs.putInteger("daily_shares", this.daily_shares );
				if(this.daily_shares == 5)
				{
					this.prefs.putLong("daily_shares_time", System.currentTimeMillis() / 60000 );
				}
				this.prefs.flush();
			}
			else if( this.rateRect.contains(this.x, this.y) && !this.rated)
			{
				// The rated flag limits this 2000 reward to one time.
				this.com.openURL("market://details?id=com.example.freerunning");
				this.currency += 2000;
				this.rated = true;
				this.prefs.putInteger("currency", this.currency);
				this.prefs.putBoolean("rated", this.rated);
				this.prefs.flush();
			}
		}
		
		if(Gdx.input.isKeyPressed(Keys.BACK) && this.delay < 0)
		{
			this.screen = MENU;
			this.delay = 0.2f;
		}		
	}

	public void updateShop() {

		// BACK is handled first. Its 0.2 delay makes the touch block below skip in the same frame.
		if (Gdx.input.isKeyPressed(Keys.BACK) && this.delay < 0) {
			this.screen = MENU;
			this.delay = 0.2f;
		}

		if (this.justTouched && this.delay < 0) {
			// While a confirmation is open, a touch inside confirmRect buys the runner and a touch
			// anywhere else cancels. No other target responds.
			if (this.confirm2) {
				if (confirmRect.contains(x, y)) {
					// The price is charged here. The currency check was made when the confirmation
					// opened, so 7500 becomes 500.
					currency -= 7000;
					runner2Unlocked = true;
					confirm2 = false;
					prefs.putBoolean("runner2Unlocked", runner2Unlocked);
					prefs.flush();
				} else
					confirm2 = false;
			} else if (this.confirm3) {
				if (confirmRect.contains(x, y)) {
					currency -= 9000;
					runner3Unlocked = true;
					confirm3 = false;
					prefs.putBoolean("runner3Unlocked", runner3Unlocked);
					prefs.flush();
				} else
					confirm3 = false;
			} else {

				if (this.backRect.contains(x, y)) {
					this.screen = MENU;
					this.delay = 0.2f;
				} else if (this.smallPlayRect.contains(x, y)) {
					this.goToPlay = true;
				} else if (this.runner1Rect.contains(x, y)) {
					// Runner assets are reloaded only when the selection actually changes.
					if (assets.activeRunner != 0) {
						assets.activeRunner = 0;
						assets.loadRunner();
					}
				} else if (this.runner2Rect.contains(x, y)) {
					if (this.runner2Unlocked) {
						if (assets.activeRunner != 1) {
							assets.activeRunner = 1;
							assets.loadRunner();
						}
					} else if (this.currency >= 7000) {
						this.confirm2 = true;
					}
				} else if (this.runner3Rect.contains(x, y)) {
					if (this.runner3Unlocked) {
						if (assets.activeRunner != 2) {
							assets.activeRunner = 2;
							assets.loadRunner();
						}
					} else if (this.currency >= 9000) {
						this.confirm3 = true;
					}
				}

			}

		}
	}

	/**
	 * The draw methods below assume an open batch, so they are called only from here.
	 */
	public void draw() {
		this.batch.begin();

		switch (this.screen) {
		case MENU:
			drawMenu();
			break;

		case SHOP:
			drawShop();
			break;

		case EXTRA:
			drawExtra();
			break;

		default:
			break;
		}

		// The currency counter is drawn last, at the top-left (y 475 with y upward), so it appears
		// on every screen.
		this.assets.font2.setScale(Sx, Sy);
		this.assets.font2.draw(this.batch, Integer.toString(this.currency), 10*Sx, 475*Sy);
		
		this.batch.end();
	}

	public void drawMenu() {
		// Draw play
		batch.draw(this.assets.play, 303.5f * Sx, 270 * Sy, this.assets.play.getRegionWidth() * Sx, this.assets.play.getRegionHeight() * Sy);

		// Draw highscore
		this.batch.draw(this.assets.highscore, 160 * Sx, 210 * Sy, assets.highscore.getRegionWidth() * Sx, this.assets.highscore.getRegionHeight() * Sy);

		// Draw extra
		this.batch.draw(this.assets.extra, 529 * Sx, 210 * Sy, this.assets.extra.getRegionWidth() * Sx, this.assets.extra.getRegionHeight() * Sy);

		// Draw shop
		this.batch.draw(this.assets.shop, 344.5f * Sx, 120 * Sy, this.assets.shop.getRegionWidth() * Sx, this.assets.shop.getRegionHeight() * Sy);

		// Draw sound
		this.batch.draw(this.assets.soundR, 715 * Sx, 410 * Sy, this.assets.soundR.getRegionWidth() * Sx, this.assets.soundR.getRegionHeight() * Sy);
		// The on-indicator is layered next to the sound icon only while sound is enabled.
		if (this.game.soundOn)
			this.batch.draw(this.assets.soundOnR, 758 * Sx, 410 * Sy, this.assets.soundOnR.getRegionWidth() * Sx, this.assets.soundOnR.getRegionHeight() * Sy);

		drawGlitterMain();
	}
	
	public void drawShop()
	{

		// Draw back button
		this.batch.draw(this.assets.button_back, 10 * Sx, 170 * Sy, this.assets.button_back.getRegionWidth() * Sx, this.assets.button_back.getRegionHeight() * Sy);

		// Draw play
		this.batch.draw(this.assets.button_play, 10 * Sx, 310 * Sy, this.assets.button_play.getRegionWidth() * Sx, this.assets.button_play.getRegionHeight() * Sy);

		// Draw runners
		this.batch.draw(this.assets.runner1, 125 * Sx, 150 * Sy, this.assets.runner1.getRegionWidth() * Sx, this.assets.runner1.getRegionHeight() * Sy);
		this.batch.draw(this.assets.runner2, 343 * Sx, 150 * Sy, this.assets.runner2.getRegionWidth() * Sx, this.assets.runner2.getRegionHeight() * Sy);
		this.batch.draw(this.assets.runner3, 560 * Sx, 150 * Sy, this.assets.runner3.getRegionWidth() * Sx, this.assets.runner3.getRegionHeight() * Sy);

		// Draw the checkmark
		if(assets.activeRunner==0)
			this.batch.draw(this.assets.check, 153 * Sx, 160 * Sy, this.assets.check.getRegionWidth() * Sx, this.assets.check.getRegionHeight() * Sy);
		else if(assets.activeRunner ==1)
			this.batch.draw(this.assets.check, 368 * Sx, 160 * Sy, this.assets.check.getRegionWidth() * Sx, this.assets.check.getRegionHeight() * Sy);
		else if(assets.activeRunner ==2)
			this.batch.draw(this.assets.check, 588 * Sx, 160 * Sy, this.assets.check.getRegionWidth() * Sx, this.assets.check.getRegionHeight() * Sy);
		
		// The font scale is set before the price labels are drawn. A price label disappears once
		// its runner is unlocked.
		assets.font.setScale(0.9f * Sx, 0.9f * Sy);

		if(!runner2Unlocked)
		{
			this.assets.font.draw(batch, "7000", 350 * Sx, 300 * Sy);
		}
		if(!runner3Unlocked)
		{
			this.assets.font.draw(batch, "9000", 567 * Sx, 300 * Sy);
		}
		// Drawn after the runners so the dialog covers them while either purchase is pending.
		if( confirm2 || confirm3)
		{
			this.batch.draw(assets.confirm, 206*Sx, 180*Sy, assets.confirm.getRegionWidth()*Sx, assets.confirm.getRegionHeight()*Sy);
		}
		
		drawGlitter();
	}
	
	public void drawExtra()
	{
		// Draw back button
		this.batch.draw(this.assets.button_back, 10 * Sx, 170 * Sy, this.assets.button_back.getRegionWidth() * Sx, this.assets.button_back.getRegionHeight() * Sy);

		// Draw play
		this.batch.draw(this.assets.button_play, 10 * Sx, 310 * Sy, this.assets.button_play.getRegionWidth() * Sx, this.assets.button_play.getRegionHeight() * Sy);

		// setColor tints every later batch draw. Each button is therefore dimmed to 20% alpha only
		// when used up, and the color is reset to opaque right after.
		if( this.daily_shares >= 5 )
		{
			this.batch.setColor(1, 1, 1, 0.2f);
		}
		// Draw share
		this.batch.draw(this.assets.extra_share, 570*Sx, 240*Sy, assets.extra_share.getRegionWidth() * Sx, assets.extra_share.getRegionHeight() * Sy);
		
		this.batch.setColor(1, 1, 1, 1);
		
		if(this.rated)
		{
			this.batch.setColor(1, 1, 1, 0.2f);
		}
		// Draw rate
		this.batch.draw(this.assets.extra_rate, 120*Sx, 245*Sy, assets.extra_rate.getRegionWidth() * Sx, assets.extra_rate.getRegionHeight() * Sy);

		this.batch.setColor(1, 1, 1, 1);
		
		if(this.liked)
		{
			this.batch.setColor(1, 1, 1, 0.2f);
		}		
		// Draw like
		this.batch.draw(this.assets.extra_like, 340*Sx, 120*Sy, assets.extra_like.getRegionWidth() * Sx, assets.extra_like.getRegionHeight() * Sy);		
		
		this.batch.setColor(1, 1, 1, 1);
		
		drawGlitter();
	}
	
	/**
	 * Releases no resources. It only clears one-shot flags and pending confirmations so the menu
	 * can be shown again.
	 */
	public void dispose()
	{
		this.confirm2 = false;
		this.confirm3 = false;
		this.goToPlay = false;
		this.goToHighscore = false;
	}
	
	/**
	 * Only currency and the active runner are written here. The other values are stored when they
	 * change.
	 */
	public void saveData()
	{
		
		this.prefs.putInteger("currency", currency);
		this.prefs.putInteger("activeRunner", assets.activeRunner);
		this.prefs.flush();
	}
	
	public void drawGlitterMain() {
		// Moves at 100 degrees per second on a circle of radius 95 design units around (400, 365),
		// circling the play button once every 3.6 seconds.
		this.degree += this.delta * 100;
		float x = (400.0f + MathUtils.cosDeg(this.degree) * 95.0f) * Sx;
		float y = (365.0f + MathUtils.sinDeg(this.degree) * 95.0f) * Sy;
		this.glitter.setPosition(x, y);
		this.glitter.draw(this.batch, this.delta);
	}

	public void drawGlitter() {
		// Moves at 200 degrees per second on radius 38 around (50, 351), near the small play
		// button, taking 1.8 seconds per turn.
		this.degree2 += this.delta * 200;
		float x = (50.0f + MathUtils.cosDeg(this.degree2) * 38.0f) * Sx;
		float y = (351.0f + MathUtils.sinDeg(this.degree2) * 38.0f) * Sy;
		this.glitter2.setPosition(x, y);
		this.glitter2.draw(this.batch, this.delta);
	}
}
