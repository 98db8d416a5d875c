// Stand-in for the Spine runtime's renderer: draws the skeleton's one atlas region, scaled by the
// binary's scale, centred on the skeleton's x and standing on its y.

package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SkeletonRenderer {
	public void draw (SpriteBatch batch, Skeleton skeleton) {
		TextureRegion region = skeleton.data.region;
		float width = region.getRegionWidth() * skeleton.data.scale;
		float height = region.getRegionHeight() * skeleton.data.scale;
		// Spine draws each slot attachment; this reads only x and y.
		batch.draw(region, skeleton.x - width / 2, skeleton.y, width, height);
	}
}
