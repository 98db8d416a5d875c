/*
 * Drives the player, a dynamic Box2D body with fixed rotation and a sensor fixture at its feet,
 * whose state comes from the shared Spine animation state in the asset loader. Each update derives
 * sliding, dead, jumping and running from the current animation name. It handles jump and slide
 * input from the keyboard on desktop or from touch regions on Android, and switches between run
 * and fall animations by onGround. It ends the game when the body drops below the view or the
 * death animation finishes, then advances the skeleton and places it on the body. onGround comes
 * from setOnGround, and hit_air while not in a slide animation makes update call kill.
 */
package com.ixvonor.freerunning;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Random;

public class Player extends Objects {
    protected static final float Sx = Gdx.graphics.getWidth()/ 800f;
    protected static final float Sy = Gdx.graphics.getHeight()/480f;
    /**
     * SPEED is the horizontal velocity reapplied every update while alive. JUMP_SPEED is the
     * vertical velocity set at the start of a jump.
     */
    protected static final float SPEED = 11f;
    protected static final float JUMP_SPEED = 29f;

    public boolean safe_sliding;

    public float alpha, size;
    public boolean  jumping, sliding, running, dead, onGround, hit_air, runningParticles;
    private float delta;

    AssetLoader assets;
    SkeletonRenderer renderer;
    ParticleEffect particle;
    public Fixture jumpFixt;
    Random gen = new Random();
    public int  scoreAdded;
    public String scoreString;
    Vector2 posY = new Vector2();

    // jumping swipe action
    private Rectangle jumpRect = new Rectangle(0, 0, 230* Sx,250*Sy);
    private Rectangle slideRect = new Rectangle(570* Sx, 0,230* Sx,250*Sy);
    public float ypos;


    protected Player(RenderGame game, int type) {
        super(game, type);
        this.game = game;
        this.type = type;
        this.assets = game.assets;
        active = true;

        // create skeleton animation renderer
        renderer = new SkeletonRenderer();

        // body and fixture
        PolygonShape rect = new PolygonShape();
        // Half-extents of 0.90 by 2.5 give a body 1.8 units wide and 5 units tall, so its bottom
        // edge is 2.5 below the centre.
        rect.setAsBox(0.90f, 2.5f);
        FixtureDef fixt = new FixtureDef();
        fixt.shape = rect;
        fixt.density = 1;
        fixt.friction = 0;
        fixt.filter.categoryBits = RenderGame.CATEGORY_PLAYER;
        fixt.filter.maskBits = RenderGame.MASK_PLAYER;
        fixt.restitution = 0f;
        BodyDef playerDef = new BodyDef();
        playerDef.type = BodyDef.BodyType.DynamicBody;
        playerDef.fixedRotation = true;
        body = game.world.createBody(playerDef);
        body.setUserData(this);
        // Bullet mode turns on continuous collision, so the fast-moving body does not pass through
        // thin fixtures between steps.
        body.setBullet(true);
        body.setSleepingAllowed(false);
        body.createFixture(fixt);
        pos =body.getPosition().cpy();
        posY = body.getPosition().cpy();

        // the "foot" sensor fixture
        rect.setAsBox(0.75f, 0.5f, new Vector2(0, -2.2f), 0);
        fixt.shape = rect;
        fixt.friction = 0f;
        fixt.density = 0f;
        fixt.isSensor = true;
        jumpFixt= body.createFixture(fixt);
        rect.dispose();


        runningParticles = true;
        // The smoke is started 1.65 below the body centre at spawn. update then moves it to the
        // feet each frame.
        game.particle.createRunning(body.getPosition().x, body.getPosition().y-1.65f);

    }


    public void reset(){
        hit_air = false;
        assets.state.clearAnimation();
        assets.state.setAnimation("run", true);
        // Advancing the fresh run animation by 3 seconds and applying it puts the skeleton
        // straight into a running pose.
        assets.state.update(3); // time elapsed
        assets.state.apply(assets.skeleton);

        // Teleports the body back to (-4, 0.5) and zeroes its velocity, so no momentum carries
        // over into a new run.
        body.setTransform(-4f, 0.5f, 0);
        body.setLinearVelocity(0,0);

    }


    public void setOnGround(boolean ground){
        onGround = ground;
    }

    @Override
    public void update(float delta) {

        this.delta = delta;

        // check states
        safe_sliding = ((assets.state.getAnimation().getName().equals("roll")) || (assets.state.getAnimation().getName().equals("slide_knee")));
        sliding = (assets.state.getAnimation().getName().equals("roll")) || (assets.state.getAnimation().getName().equals("slide_knee"));
        dead = (assets.state.getAnimation().getName().equals("death"));
        jumping = (assets.state.getAnimation().getName().equals("jump_frontflip")) || (assets.state.getAnimation().getName().equals("jump_backflip"));
        running = assets.state.getAnimation().getName().equals("run");

        // --------------------------------------------
        if(onGround && !dead){
            // Keeps the smoke 1 unit behind the body and at its bottom edge (2.5 below centre)
            // while running on the ground. Otherwise the smoke is hidden.
            game.particle.setRunningPos(body.getPosition().x-1, body.getPosition().y-2.5f);
        }else{
            game.particle.removeSmoke();
        }
        // --------------------------------------------


        // mobile coordinates
        float x = Gdx.input.getX();
        // Screen input y is counted from the top, so it is flipped to match the bottom-origin
        // touch rectangles.
        float y = Gdx.graphics.getHeight() - Gdx.input.getY();


        // jump and sliding control in PC
        if((Gdx.app.getType()== Application.ApplicationType.Desktop ) && onGround  && !sliding && !dead){
            if (Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
                body.setLinearVelocity(body.getLinearVelocityFromWorldPoint(body.getWorldCenter()).x, JUMP_SPEED);
                if(gen.nextInt(2) == 0){
                    assets.state.setAnimation("jump_frontflip",false);
                }else{
                    assets.state.setAnimation("jump_backflip",false);
                }
                assets.state.addAnimation("run", true);
            } else if (Gdx.input.isKeyPressed(Input.Keys.V)) { // duck
                if(gen.nextInt(2) == 0){
                    assets.state.setAnimation("roll",false);
                }else{
                    assets.state.setAnimation("slide_knee",false);
                }
                assets.state.addAnimation("run", true);

            }
        }

        // animation management
        if((sliding == false) && (dead == false) && (jumping == false)){
            if(onGround && (!running)){
                assets.state.setAnimation("run",true);
            }

            if((!onGround) && (running)){
                assets.state.setAnimation("fall",true);
            }
        }

        // fell off screen or playing death animation is done
        if((body.getPosition().y < game.cam.position.y - (game.VIEWPORT_HEIGHT/2) - 3.5f) || ((dead == true) && assets.state.isComplete())){
            game.goToHighscore = true;
            game.gameOver = true;
            game.highscore.gameover((int) game.score);
        }

        // constant speed in X-axis
        if(dead == false){
            // Sets the x velocity to SPEED each frame while keeping the current vertical velocity,
            // so horizontal speed stays constant whatever the contacts do.
            body.setLinearVelocity(SPEED, body.getLinearVelocityFromWorldPoint(body.getWorldCenter()).y);
        }

        // Jump and Duck management for mobile (only when screen is touched)
        if((Gdx.app.getType()== Application.ApplicationType.Android ) && onGround && Gdx.input.isTouched() && !sliding && !dead) {
            //makes sure only when the jumpRect is swipe it will jump
            if (jumpRect.contains(x, y)) {
                body.setLinearVelocity(body.getLinearVelocityFromWorldPoint(body.getWorldCenter()).x, JUMP_SPEED);
                if(gen.nextInt(2) == 0){
                    assets.state.setAnimation("jump_frontflip",false);
                }else{
                    assets.state.setAnimation("jump_backflip",false);
                }
                assets.state.addAnimation("run", true);
            } else if (slideRect.contains(x, y)) { // and here shall it roll
                if(gen.nextInt(2) == 0){
                    assets.state.setAnimation("roll",false);
                }else{
                    assets.state.setAnimation("slide_knee",false);
                }
                assets.state.addAnimation("run", true);
            }
        }


        // The animation is advanced by delta and posed onto the skeleton. The skeleton is then
        // placed with its base at the body's bottom edge (y - 2.5), slightly left of centre.
        assets.state.update(delta); // time elapsed
        assets.state.apply(assets.skeleton);
        assets.skeleton.updateWorldTransform();
        assets.skeleton.update(delta);
        assets.skeleton.setX(body.getPosition().x - 0.15f);
        assets.skeleton.setY(body.getPosition().y - 2.5f);




        // Hitting something while rolling or knee-sliding is survived. Otherwise the player dies.
        if(hit_air && (safe_sliding == false)) {
            kill();
        }
    }

    /**
     * Plays death once and zeroes horizontal velocity while keeping vertical velocity. Because
     * dead then skips the SPEED reapply, the player stays stopped until update sees the death
     * animation complete and ends the game.
     */
    public void kill(){
        hit_air = false;
        assets.state.setAnimation("death",false);
        game.particle.removeSmoke();
        body.setLinearVelocity(0, body.getLinearVelocityFromWorldPoint(body.getWorldCenter()).y);
    }

    @Override
    public void draw(SpriteBatch batch) {
        renderer.draw(batch, assets.skeleton);
    }


}
