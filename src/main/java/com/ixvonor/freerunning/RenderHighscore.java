/*
 * Shows the online leaderboards and runs the name prompt after a game. gameover adds the score to
 * the menu's currency, saves a new local best and opens a text prompt whose listener uploads
 * "name,score" when the list failed to load, the daily list has fewer than ten entries, or the
 * score beats tenth place. An upload or a cancel starts a one second countdown in update that ends
 * in getHighscores, which asks the Communicator to load and, 0.3 s later, fetches with
 * recieveHighscores and parses with handleHighscores. update also draws, cycling the daily, weekly
 * and monthly tables every six seconds. The menu field must be set before gameover is called.
 */
package com.ixvonor.freerunning;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;

public class RenderHighscore {
	protected static final float Sx = Gdx.graphics.getWidth() / 800f;
	protected static final float Sy = Gdx.graphics.getHeight() / 480f;
	/**
	 * Layout in 800x480 design pixels: rows start at y 410 and step 50 down, five per column, so
	 * entry i sits at 410 - 50 * i in the left column or 410 - 50 * (i - 5) in the right one.
	 */
	protected static final float row_period_X = 200;
	protected static final float row_period_Y = 465;
	protected static final float row_score_X = 207;
	protected static final float row_name_X = 110;
	protected static final float row_gap = 50;
	protected static final float row_Y = 410;

	protected static final float row2_score_X = 565;
	protected static final float row2_name_X = 460;

	
	/**
	 * Raw leaderboard entries as "name,score,period" strings; a first entry containing "Error"
	 * marks a failed load.
	 */
	private String[] highscores = new String[30];
	private String[] daily = new String[10];
	private String[] weekly = new String[10];
	private String[] monthly = new String[10];
	private String[] monthly_score = new String[10];
	private String[] weekly_score = new String[10];
	private String[] daily_score = new String[10];

	
	/**
	 * Number of entries filled in each period by handleHighscores; they bound the drawing loops.
	 */
	public int day_length, week_length, month_length;
	public boolean goToMenu, goToPlay;
	Circle backRect = new Circle(47 * Sx, 209 * Sy, 43 * Sx);
	Circle smallPlayRect = new Circle(47 * Sx, 352 * Sy, 43 * Sx);
	public boolean text_input_completed;
	SpriteBatch batch;
	Communicator com;
	Preferences prefs;
	AssetLoader assets;
	/**
	 * Seconds left before fetching the requested list.
	 */
	private float highscores_t;
	String playername;
	/**
	 * Seconds left before refreshing the list after an upload or a cancelled prompt.
	 */
	private float userUploaded;
	private boolean error;
	public int highscore, highscore_moves;
	private float changeTableTimer;
	public int currentTable;
	public float lastHeight;
	public float bestHeight;
	private float degree;
	ParticleEffect glitter;
	RenderMenu menu;

	RenderHighscore(AssetLoader assets, SpriteBatch batch, Communicator communicator, Preferences prefs) {
		this.batch = batch;
		this.com = communicator;
		this.prefs = prefs;
		this.assets = assets;

		// True when no name prompt is open; while false the back and play buttons are ignored.
		text_input_completed = true;

		if (!prefs.contains("playername")) {
			prefs.putString("playername", "Runner");
			prefs.flush();
		}

		playername = prefs.getString("playername");
		highscore = prefs.getInteger("highscore");
		highscore_moves = prefs.getInteger("highscore_moves");

		// Starts in the error state, so an upload is always attempted until a list has been
		// received.
		highscores[0] = "Error";

		glitter = new ParticleEffect();
		glitter.load(Gdx.files.internal("data/glitter"), Gdx.files.internal("data"));
		glitter.start();

	}

	/**
	 * The result is fetched 0.3 s later from update rather than here.
	 */
	public void getHighscores() {
		com.loadHighscores();
		highscores_t = .3f;
	}

	/**
	 * Resets the table cycle so the daily table shows first.
	 */
	public void gameover(final int score) {
		changeTableTimer = 0;
		currentTable = 0;
		text_input_completed = false;
		
		playername = prefs.getString("playername");
		menu.currency += score;
		if (score > highscore) {
			highscore = score;
			prefs.putInteger("highscore", highscore);
			prefs.flush();
		}

		Input.TextInputListener listener = new Input.TextInputListener() {

			@Override
			public void input(String name) {
				// Upload payload, e.g. name "Ann" and score 120 give "Ann,120".
				String values = name + "," + score;
				text_input_completed = true;

				if (playername != name) {
					playername = name;
					prefs.putString("playername", playername);
					prefs.flush();
				}

				// Error in recieving list (most likely not connected to the
				// internet) or the daily list is not full yet
				if (highscores[0].contains("Error") || day_length < 10) {
					com.uploadHighscore(values);
					userUploaded = 1f;
				}

				// Daily list is full: upload only if the score beats the tenth place
				if (!highscores[0].contains("Error") && day_length == 10 && score > Integer.parseInt(daily_score[9])) {
					com.uploadHighscore(values);
					userUploaded = 1f;
				}

			}

			@Override
			public void canceled() {
				// Cancelling skips the upload but still starts the refresh countdown and unblocks
				// navigation.
				userUploaded = 1f;
				text_input_completed = true;

			}
		};
		// The prompt is prefilled with the last name; the listener runs later, so the save below
		// stores the name as it was before the prompt.
		Gdx.input.getTextInput(listener, "Final score: " + score + ". Please enter your name (max 6 chars)", playername);
		prefs.putString("playername", playername);
		prefs.flush();
	}

	/**
	 * Splits each "name,score,period" entry and files it by the period tag ("d", "w" or "m");
	 * entries are expected ordered daily, then weekly, then monthly, so weekly slots are offset by
	 * the daily count, e.g. three daily entries put the entry at index 3 into weekly[0]. Parsing
	 * stops at the first null, skips entries without exactly three fields, and the counts are
	 * reset before the error check so an error leaves them at 0.
	 */
	public void handleHighscores(String[] highscores) {

		day_length = 0;
		week_length = 0;
		month_length = 0;

		if (!highscores[0].contains("Error")) {
			error = false;
			int day = 0;
			int week = 0;

			for (int i = 0; i < highscores.length; i++) {
				if (highscores[i] == null)
					break;
				if (highscores[i].split(",").length == 3) {
					if (highscores[i].split(",")[2].contains("d")) {
						daily[i] = highscores[i].split(",")[0];
						daily_score[i] = highscores[i].split(",")[1];
						day_length++;
						day = i + 1;
					} else if (highscores[i].split(",")[2].contains("w")) {
						weekly[i - day] = highscores[i].split(",")[0];
						weekly_score[i - day] = highscores[i].split(",")[1];
						week = i + 1;
						week_length++;
					} else if (highscores[i].split(",")[2].contains("m")) {
						monthly[i - week] = highscores[i].split(",")[0];
						monthly_score[i - week] = highscores[i].split(",")[1];
						month_length++;
					}
				}

			}
		} else
			error = true;
	}

	public void update(float delta) {
		float x = Gdx.input.getX();
		float y = Gdx.graphics.getHeight() - Gdx.input.getY();
		boolean justTouched = Gdx.input.justTouched();

		// When the fetch countdown runs out, the list requested by getHighscores is read and
		// parsed.
		if (highscores_t > 0) {
			highscores_t -= delta;
			if (highscores_t <= 0) {
				highscores = com.recieveHighscores();
				handleHighscores(highscores);
			}
		}

		// Navigation is blocked while the name prompt is open, so a result cannot be left before
		// it is handled.
		if (Gdx.input.isKeyPressed(Keys.BACK) && text_input_completed)
			goToMenu = true;
		if (backRect.contains(x, y) && justTouched && text_input_completed)
			goToMenu = true;
		if (smallPlayRect.contains(x, y) && justTouched && text_input_completed)
			goToPlay = true;

		if (userUploaded > 0) {
			userUploaded -= delta;
			if (userUploaded <= 0) {
				getHighscores();
			}
		}

		// Shows each table for six seconds, cycling 0, 1, 2, then back to 0.
		changeTableTimer += delta;
		if (changeTableTimer > 6) {
			currentTable++;
			changeTableTimer = 0;
			if (currentTable > 2)
				currentTable = 0;
		}

		batch.begin();
		assets.font2.setScale(Sx, Sy);

		if (!error) {

			if (currentTable == 0) {
				assets.font2.drawWrapped(batch, "Today", 0, row_period_Y * Sy, Gdx.graphics.getWidth(),
						BitmapFont.HAlignment.CENTER);
				for (int i = 0; i < day_length; i++) {
					// Entries 0 to 4 go in the left column and 5 to 9 in the right at the same
					// heights, e.g. entry 7 lands at 410 - 50 * 2 = 310 design pixels.
					if (i < 5) {
						assets.font2.draw(batch, (i + 1) + "." + daily[i], row_name_X * Sx, row_Y * Sy - row_gap * i * Sy);
						// The score is right-aligned in a 230-pixel box starting at row_score_X.
						assets.font2.drawWrapped(batch, daily_score[i], row_score_X * Sx,
								row_Y * Sy - row_gap * i * Sy, 230 * Sx, BitmapFont.HAlignment.RIGHT);
					} else {
						assets.font2.draw(batch, (i + 1) + "." + daily[i], row2_name_X * Sx, row_Y * Sy - row_gap * (i - 5) * Sy);
						assets.font2.drawWrapped(batch, daily_score[i], row2_score_X * Sx,
								row_Y * Sy - row_gap * (i - 5) * Sy, 230 * Sx, BitmapFont.HAlignment.RIGHT);
					}

				}
			} else if (currentTable == 1) {
				assets.font2.drawWrapped(batch, "This Week", 0, row_period_Y * Sy, Gdx.graphics.getWidth(),
						BitmapFont.HAlignment.CENTER);
				for (int i = 0; i < week_length; i++) {
					if (i < 5) {
						assets.font2.draw(batch, (i + 1) + "." + weekly[i], row_name_X * Sx, row_Y * Sy - row_gap * i * Sy);
						assets.font2.drawWrapped(batch, weekly_score[i], row_score_X * Sx,
								row_Y * Sy - row_gap * i * Sy, 230 * Sx, BitmapFont.HAlignment.RIGHT);
					} else {
						assets.font2.draw(batch, (i + 1) + "." + weekly[i], row2_name_X * Sx, row_Y * Sy - row_gap * (i - 5) * Sy);
						assets.font2.drawWrapped(batch, weekly_score[i], row2_score_X * Sx,
								row_Y * Sy - row_gap * (i - 5) * Sy, 230 * Sx, BitmapFont.HAlignment.RIGHT);
					}

				}
			} else {
				assets.font2.drawWrapped(batch, "This Month", 0, row_period_Y * Sy, Gdx.graphics.getWidth(),
						BitmapFont.HAlignment.CENTER);
				for (int i = 0; i < month_length; i++) {
					if (i < 5) {
						assets.font2.draw(batch, (i + 1) + "." + monthly[i], row_name_X * Sx, row_Y * Sy - row_gap * i * Sy);
						assets.font2.drawWrapped(batch, monthly_score[i], row_score_X * Sx,
								row_Y * Sy - row_gap * i * Sy, 230 * Sx, BitmapFont.HAlignment.RIGHT);
					} else {
						assets.font2.draw(batch, (i + 1) + "." + monthly[i], row2_name_X * Sx, row_Y * Sy - row_gap * (i - 5) * Sy);
						assets.font2.drawWrapped(batch, monthly_score[i], row2_score_X * Sx,
								row_Y * Sy - row_gap * (i - 5) * Sy, 230 * Sx, BitmapFont.HAlignment.RIGHT);
					}

				}

			}

		} else
			assets.font2.drawWrapped(batch, "Unable to connect", 0, 320 * Sy, Gdx.graphics.getWidth(), BitmapFont.HAlignment.CENTER);

		// The local best is drawn even when the online list failed.
		assets.font2.drawWrapped(batch, "Local: " + Integer.toString(highscore), 0, 155 * Sy, Gdx.graphics.getWidth(),
				BitmapFont.HAlignment.CENTER);
		batch.draw(assets.button_back, 10 * Sx, 170 * Sy, assets.button_back.getRegionWidth() * Sx,
				assets.button_back.getRegionHeight() * Sy);
		batch.draw(assets.button_play, 10 * Sx, 310 * Sy, assets.button_play.getRegionWidth() * Sx,
				assets.button_play.getRegionHeight() * Sy);
		drawGlitter(delta);

		batch.end();

	}

	/**
	 * Clears only the navigation flags, so the next visit does not leave this screen at once.
	 */
	void dispose() {
		goToPlay = false;
		goToMenu = false;
	}

	/**
	 * Circles the glitter effect at 200 degrees a second on a radius of 38 around (50, 351), a
	 * full turn every 1.8 s, near the play button's hit circle at (47, 352).
	 */
	public void drawGlitter(float delta) {

		degree += 200 * delta;

		float x = ((50 + 38 * MathUtils.cosDeg(degree)) * Sx);
		float y = ((351 + 38 * MathUtils.sinDeg(degree)) * Sy);

		glitter.setPosition(x, y);
		glitter.draw(batch, delta);

	}
}
