/*
 * Builds an endless course ahead of the player by appending platforms with random obstacles to the
 * game's object list. newGame() places a long starting platform. update() adds one platform
 * whenever the player comes within 40 world units of lastX, choosing short, medium or long at
 * random and filling it through the matching createObstacles method. All placement is relative to
 * lastX and to a height offset shared by each platform and its obstacles.
 */
package com.ixvonor.freerunning;

import com.badlogic.gdx.Gdx;

import java.util.Random;

public class LevelGenerator {
	/**
	 * Distances in world units between platforms and between obstacle slots. The vertical
	 * constants below are base heights before the per-platform offset is added.
	 */
	protected static final float GAP = 8;
	protected static final float GAP_OBJECT = 12;
	protected static final float CART_Y = -0.3F;
	protected static final float SPIKE_MAT_Y = -1.9f;
	protected static final float BOX_Y = 3.1f;
	protected static final float SAWBLADE_Y = 3.26f;
	protected static final float SAWBLADE_PATH_Y = 3.0f;
	protected static final float PLATFORM_Y = -3.4f;
    /**
     * Read once when the class loads, so graphics must be initialised before this class is first
     * used.
     */
    protected static final float Sx = Gdx.graphics.getWidth() / 800f;
    protected static final float Sy = Gdx.graphics.getHeight() / 480f;
	private RenderGame game;
	Random gen = new Random();
	private AssetLoader assets;
	/**
	 * The x just past the last platform's right edge plus GAP. While a platform is being placed,
	 * it temporarily holds that platform's centre.
	 */
	float lastX;
	float height_variation;
	/**
	 * The x of the two most recent sawblade track positions; -99 means none has been placed yet.
	 */
	float sawblade_path;
	float sawblade_path2;
	float sawblade_path_y;
	float sawblade_path2_y;
	
	LevelGenerator (RenderGame game) {
		this.game = game;
		assets = game.assets;
	}

	public void newGame() {
    	game.objects.add(new Platform(game, 3, PLATFORM_Y, RenderGame.TYPE_PLATFORM, assets.platform_long));
    	// The start platform is centred at x 3, so its right edge is 3 plus its half-width, and
    	// the next platform begins GAP beyond that.
    	lastX = 3 + assets.platform_l + GAP;
    	sawblade_path = -99; // default position far behind the start
    	sawblade_path2 = -99;
	}
	
    public void update() {
		if(game.player.body.getPosition().x + 40 >= lastX){ // generate the next platform once the player gets close enough
			// An offset in [-1, 2) added to the platform and every obstacle on it, so they rise
			// and fall together.
			height_variation = gen.nextFloat() * 3 - 1;
			switch(gen.nextInt(3)){
			case 0:
				// Advance by the half-width to the new centre, place the platform, then advance by
				// the other half plus GAP. For example, with a half-width of 9 and lastX 20, the
				// platform is centred at 29 and lastX ends at 46.
				lastX += assets.platform_s;
				game.objects.add(new Platform(game, lastX, PLATFORM_Y + height_variation, RenderGame.TYPE_PLATFORM, assets.platform_short));
				createObstacles_short();
				lastX += assets.platform_s + GAP;
				break;
			case 1:
				lastX += assets.platform_m;
				game.objects.add(new Platform(game, lastX, PLATFORM_Y + height_variation, RenderGame.TYPE_PLATFORM, assets.platform_med));
				createObstacles_med();
				lastX += assets.platform_m + GAP;
				break;
			case 2:
				lastX += assets.platform_l;
				game.objects.add(new Platform(game, lastX, PLATFORM_Y + height_variation, RenderGame.TYPE_PLATFORM, assets.platform_long));
				createObstacles_long();
				lastX += assets.platform_l + GAP;
				break;
			}
		}
	}
    
    /**
     * One slot at the centre: empty, a ground spike mat or an air box, each with equal chance.
     */
    public void createObstacles_short() {
    	switch(gen.nextInt(3)){
		case 0:
			break;
		case 1:
			game.objects.add(new ObstacleRectangle(game, lastX, SPIKE_MAT_Y + height_variation, RenderGame.TYPE_OBSTACLE, assets.spike_mat));
			break;
		case 2:
			game.objects.add(new ObstacleRectangle(game, lastX, BOX_Y + height_variation, RenderGame.TYPE_OBSTACLE_AIR, assets.box));
			break;
		}
    }
    
    public void createObstacles_med() {
    	// Two slots 12 units apart, at the centre minus 6 and plus 6.
    	float p = lastX - GAP_OBJECT/2;
    	for(int i=0; i<2; i++){
	    	switch(gen.nextInt(3)){
			case 0:
				break;
			case 1:
				game.objects.add(new ObstacleRectangle(game, p, SPIKE_MAT_Y + height_variation, RenderGame.TYPE_OBSTACLE, assets.spike_mat));
				break;
			case 2:
				game.objects.add(new ObstacleRectangle(game, p, BOX_Y + height_variation, RenderGame.TYPE_OBSTACLE_AIR, assets.box));
				break;
	    	}
	    	p += (GAP_OBJECT);
    	}
    }
    
    public void createObstacles_long() {
    	if(gen.nextInt(2) == 0){ // generate sawblades or spike carts
    		// Half the time this places a sawblade or spike-cart group 28 units right of centre,
    		// with an optional second one 14 units further left.
    		float p = lastX + 28;
    		switch(gen.nextInt(2)) {
    		case 0:
				game.objects.add(new ObstacleCircle(game, p, SAWBLADE_Y + height_variation, RenderGame.TYPE_OBSTACLE_AIR, assets.sawblade, RenderGame.PROPERTY_SAWBLADE));
				if(gen.nextInt(2) == 0) {game.objects.add(new ObstacleCircle(game, p - GAP - 6, SAWBLADE_Y + height_variation, RenderGame.TYPE_OBSTACLE_AIR, assets.sawblade, RenderGame.PROPERTY_SAWBLADE));}
    			// Overwrites the smaller of the two track positions, which is the older one since
    			// positions only grow; ties go to the first slot.
    			if(sawblade_path <= sawblade_path2){ 
    				// The track starts 48 units behind the blade.
    				sawblade_path = p - (GAP_OBJECT*4); sawblade_path_y = SAWBLADE_PATH_Y + height_variation;
    			} else {
    				sawblade_path2 = p - (GAP_OBJECT*4); sawblade_path2_y = SAWBLADE_PATH_Y + height_variation;
    			}
    			break;
    		case 1:
    			game.objects.add(new ObstacleCircle(game, p, CART_Y + height_variation, RenderGame.TYPE_OBSTACLE, assets.spike_cart, RenderGame.PROPERTY_CART));
    			if(gen.nextInt(2) == 0) {game.objects.add(new ObstacleCircle(game, p - GAP - 6, CART_Y + height_variation, RenderGame.TYPE_OBSTACLE, assets.spike_cart, RenderGame.PROPERTY_CART));}
    			break;
    		}
    	} else {
    	// Otherwise there are three slots, at the centre minus 14, minus 2 and plus 10, each
    	// empty, a spike mat or a box.
    	float p = lastX - GAP - 6;
	    for(int i=0; i<3; i++){
	    	switch(gen.nextInt(3)){
			case 0:
				break;
			case 1:
				game.objects.add(new ObstacleRectangle(game, p, SPIKE_MAT_Y + height_variation, RenderGame.TYPE_OBSTACLE, assets.spike_mat));
				break;
			case 2:
				game.objects.add(new ObstacleRectangle(game, p, BOX_Y + height_variation, RenderGame.TYPE_OBSTACLE_AIR, assets.box));
				break;
	    	}
	    	p += GAP_OBJECT;
	    	}
    	}
    }
}
