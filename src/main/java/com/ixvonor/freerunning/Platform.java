/*
 * Creates a static, solid box body sized from its texture, using the platform collision category
 * and mask. Unlike the sensor obstacles, it takes part in physical contact. update marks it
 * inactive once it is more than 20 units plus its half-width behind the camera. draw stretches the
 * texture over the box.
 */
package com.ixvonor.freerunning;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Platform extends Objects {


    protected static final float Sx = Gdx.graphics.getWidth()/ 800f;
    protected static final float Sy = Gdx.graphics.getHeight()/480f;


    RenderGame game;
    AssetLoader assets;
    private float w, h;

    protected Platform(RenderGame game, float x, float y, int type, TextureRegion texture) {
        super(game, type);
        this.texture = texture;
        this.assets = game.assets;
        this.type = type;
        this.game = game;
        active = true;
        // Half-extents in world units, from the region's pixel size times WORLD_SIZE, halved.
        w =  (texture.getRegionWidth()*AssetLoader.WORLD_SIZE) / 2f;
        h =  (texture.getRegionHeight()*AssetLoader.WORLD_SIZE) / 2f;

        // body and fixture
        BodyDef bodyDef = new BodyDef();
        PolygonShape boxShape = new PolygonShape();
        boxShape.setAsBox(w, h);
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.x = x;
        bodyDef.position.y = y;

        // isSensor is left at its default of false, so this fixture physically supports bodies
        // whose mask includes the platform category.
        FixtureDef fixt = new FixtureDef();
        fixt.restitution = 0f;
        fixt.shape = boxShape;
        fixt.density = 10f;
        fixt.friction = 0f;
        fixt.filter.categoryBits = RenderGame.CATEGORY_PLATFORM;
        fixt.filter.maskBits = RenderGame.MASK_PLATFORM;

        body = game.world.createBody(bodyDef);
        body.createFixture(fixt);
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
        //draw ground rectangle
        batch.draw(texture, body.getPosition().x-w, // position in box2d units
                body.getPosition().y-h,
                w*2, 2*h); // size in position units
    }
}
