/*
 * Builds a kinematic circular sensor obstacle that is either a cart or a sawblade, chosen by the
 * property argument, and sends it left at a fixed speed set once in the constructor. update marks
 * it inactive once it is far enough left of the camera, and advances a rotation angle at a rate
 * that depends on the property. draw reads the body position each frame and renders the texture
 * centred on it. Carts also draw two wheels spun by that angle, while sawblades spin the whole
 * texture. The body stores this object as user data, so code holding the body can get back to it.
 */
package com.ixvonor.freerunning;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class ObstacleCircle extends Objects {

    protected static final float Sx = Gdx.graphics.getWidth()/ 800f;
    protected static final float Sy = Gdx.graphics.getHeight()/480f;
    /**
     * The cart body is placed this far below its spawn y, and draw adds it back, so the cart image
     * stays at spawn height while the collision circle sits lower.
     */
    protected static final float CART_OFFSET = 0.8f;
    /**
     * Rotation rates are in degrees per second, because SpriteBatch.draw takes its rotation in
     * degrees and update multiplies these by delta.
     */
    protected static final float SAWBLADE_ROTATION =350.3f;
    protected static final float WHEEL_ROTATION =300.2f;
    protected static final float SAWBLADE_SPEED =6f;
    protected static final float CART_SPEED =5f;


    RenderGame game;
    AssetLoader assets;
    private float rotation;
    private float sawblade_path_x;
    /**
     * Half-width and half-height of the texture in world units, used both for the body size and
     * for centring the drawn image.
     */
    private float w, h;
    private float wheel_w, wheel_h;


    protected ObstacleCircle(RenderGame game, float x, float y, int type, TextureRegion texture, int property) {
        super(game, type);
        this.texture = texture;
        this.assets = game.assets;
        this.property = property;
        this.type = type;
        this.game = game;
        active = true;
        sawblade_path_x = x - 25;

        // carts sit lower than their spawn position
        float bodyY;
        if(property == RenderGame.PROPERTY_CART){
            bodyY = y - CART_OFFSET;
        }else{
            bodyY = y;
        }
        // The region's pixel size is scaled to world units and halved. For example, a 100-pixel
        // region at 0.05 units per pixel gives w = 2.5.
        w =  (texture.getRegionWidth()*AssetLoader.WORLD_SIZE) / 2f;
        h =  (texture.getRegionHeight()*AssetLoader.WORLD_SIZE) / 2f;

        // body and fixture
        BodyDef bodyDef = new BodyDef();
        CircleShape circleShape = new CircleShape();
        // Only the half-width sets the radius, so a texture that is not square still gets a circle
        // matching its width.
        circleShape.setRadius(w);
        // A kinematic body moves only by the velocity set below and is not pushed by forces or
        // contacts.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.x = x;
        bodyDef.position.y = bodyY;

        FixtureDef fixt = new FixtureDef();
        fixt.restitution = 0f;
        fixt.shape = circleShape;
        fixt.density = 10f;
        // As a sensor, the fixture reports overlaps but produces no collision response.
        fixt.isSensor = true;
        fixt.friction = 0f;
        fixt.filter.categoryBits = RenderGame.CATEGORY_OBSTACLE;
        fixt.filter.maskBits = RenderGame.MASK_OBSTACLE;

        body = game.world.createBody(bodyDef);
        body.createFixture(fixt);
        body.setUserData(this);
        // The fixture keeps its own copy of the shape, so the native shape can be freed right
        // after createFixture.
        circleShape.dispose();


        // Only carts need the wheel size. Carts move left at 5 units per second and sawblades at
        // 6.
        if(property == RenderGame.PROPERTY_CART){
            wheel_w =  (assets.wheel.getRegionWidth()*AssetLoader.WORLD_SIZE) / 2f;
            wheel_h =  (assets.wheel.getRegionHeight()*AssetLoader.WORLD_SIZE) / 2f;
            body.setLinearVelocity(-CART_SPEED,0);
        }else{
            body.setLinearVelocity(-SAWBLADE_SPEED, 0f);
        }
    }

    @Override
    public void update(float delta) {
        // deactivate once off screen to the left
        if(body.getPosition().x < game.cam.position.x - 20f - w){
            this.active = false;
        }

        // rotation of objects
        if(property == RenderGame.PROPERTY_CART){
            // The angle keeps growing without wrapping. At delta 1/60, a wheel turns about 5
            // degrees per frame.
            rotation += WHEEL_ROTATION*delta;
        }else{
            rotation += SAWBLADE_ROTATION*delta;
        }
    }

    @Override
    public void draw(SpriteBatch batch) {
        switch (property){
            // The cart body is not rotated. The two wheels are drawn at fixed offsets from the
            // body centre and spin about their own centres, because the origin is set to the wheel
            // half-size.
            case RenderGame.PROPERTY_CART: // Static cart (Circular)
                // draw cart
                batch.draw(texture, body.getPosition().x-w, // position in box2d units
                        body.getPosition().y-h+ CART_OFFSET,
                        w*2, h*2); // size in position units
                //draw dual wheels
                batch.draw(assets.wheel, body.getPosition().x-1.96f, // position in box2d units
                        body.getPosition().y-2.05f + CART_OFFSET,
                        wheel_w, wheel_h, // origin
                        wheel_w*2, wheel_h*2, // size in position units
                        1, 1, // scale,
                        rotation);

                // The second wheel sits to the right of the body centre, while the first sits to
                // the left.
                batch.draw(assets.wheel, 0.85f + body.getPosition().x, // position in box2d units
                        body.getPosition().y-2.05f + CART_OFFSET,
                        wheel_w, wheel_h, // origin
                        wheel_w*2, wheel_h*2, // size in position units
                        1, 1, // scale,
                        rotation);
                break;
            case RenderGame.PROPERTY_SAWBLADE: // moving sawblade (Circular)
                // draw sawblade
                batch.draw(texture, body.getPosition().x-w, // position in box2d units
                        body.getPosition().y-h,
                        w, h, // origin
                        w*2, h*2, // size in position units
                        1, 1, // scale,
                        rotation);
                break;
        }
    }
}
