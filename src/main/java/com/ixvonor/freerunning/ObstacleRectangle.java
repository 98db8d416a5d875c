/*
 * Creates a static box-shaped sensor obstacle sized from its texture, and draws the texture
 * stretched over that box. The body never moves, so update only marks it inactive once it has
 * fallen more than 20 units plus its half-width behind the camera.
 */
package com.ixvonor.freerunning;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class ObstacleRectangle extends Objects {

    protected static final float Sx = Gdx.graphics.getWidth()/ 800f;
    protected static final float Sy = Gdx.graphics.getHeight()/480f;


    RenderGame game;
    AssetLoader assets;
    private float w, h;

    /**
     * RECTANGULAR obstacles creation
     */
    protected ObstacleRectangle(RenderGame game, float x, float y, int type, TextureRegion texture) {
        super(game, type);
        this.texture = texture;
        this.assets = game.assets;
        this.type = type;
        this.game = game;
        active = true;
        // Half-extents in world units: the region's pixel size scaled by WORLD_SIZE, then halved.
        w =  (texture.getRegionWidth()*AssetLoader.WORLD_SIZE) / 2f;
        h =  (texture.getRegionHeight()*AssetLoader.WORLD_SIZE) / 2f;

        // body and fixture
        BodyDef bodyDef = new BodyDef();
        PolygonShape boxShape = new PolygonShape();
        // setAsBox takes half-extents, so the box is w*2 by h*2 units, which matches the size draw
        // uses.
        boxShape.setAsBox(w, h);
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.x = x;
        bodyDef.position.y = y;

        FixtureDef fixt = new FixtureDef();
        fixt.restitution = 0f;
        fixt.shape = boxShape;
        fixt.density = 10f;
        // As a sensor, the fixture detects the player overlapping it without blocking movement.
        fixt.isSensor = true;
        fixt.friction = 0f;
        fixt.filter.categoryBits = RenderGame.CATEGORY_OBSTACLE;
        fixt.filter.maskBits = RenderGame.MASK_OBSTACLE;

        body = game.world.createBody(bodyDef);
        body.createFixture(fixt);
        body.setSleepingAllowed(false);
        body.setUserData(this);
        boxShape.dispose();
    }

    @Override
    public void update(float delta) {
        // deactivate once off screen to the left
        if(body.getPosition().x < game.cam.position.x - 20f - w){
            this.active = false;
        }
    }

    @Override
    public void draw(SpriteBatch batch) {
        // draw Rectangle shaped images
        batch.draw(texture, body.getPosition().x-w, // position in box2d units
                body.getPosition().y-h,
                w*2, 2*h); // size in position units
    }
}
