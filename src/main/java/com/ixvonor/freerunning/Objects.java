/*
 * Abstract base for course objects. Each holds physics bodies, a texture, a link to the game, type
 * and property codes and an active flag. Subclasses supply the per-frame update and drawing.
 */
package com.ixvonor.freerunning;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public abstract class Objects {
	//positioning
	protected Body body;
	protected Vector2 pos;
	protected Body sensorBody; //the trigger-box
	protected TextureRegion texture;
	protected RenderGame game;
	protected int type;
	protected int property;
	protected boolean active;
	
	protected Objects (RenderGame game, int type) {

	}
	
	public abstract void update(float deltaTime);
	
	public abstract void draw(SpriteBatch batch);
}
