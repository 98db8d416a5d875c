/*
 * Wraps one smoke ParticleEffect loaded from the internal data folder. createRunning places and
 * starts it, and setRunningPos moves it each frame. removeSmoke hides it by moving it far off
 * screen, without stopping it. drawParticles advances and draws it by delta.
 */
package com.ixvonor.freerunning;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Particles {

    protected static final int MAX_EFFECTS = 20;

    // resolution and scaling of textures
    protected static final float Sx = Gdx.graphics.getWidth()/800f;
    protected static final float Sy = Gdx.graphics.getHeight()/480f;


    ParticleEffect smoke;



    public Particles() {
        smoke = new ParticleEffect();
        // The second argument is the folder the effect's images are loaded from.
        smoke.load(Gdx.files.internal("data/smoke"), Gdx.files.internal("data"));
    }

    public void removeSmoke(){
        // The emitter keeps running. It is only moved out of view, so setRunningPos brings it
        // straight back.
        smoke.setPosition(-999, -999);
    }

    public void setRunningPos(float x, float y){
        smoke.setPosition(x,y);
    }

    public void createRunning(float x, float y){
        smoke.setPosition(x,y);
        smoke.start();
    }


    public void drawParticles(SpriteBatch batch, float delta){
        // draw with a delta both updates and renders the effect, so this should run once per
        // frame.
        smoke.draw(batch, delta);
    }
}
