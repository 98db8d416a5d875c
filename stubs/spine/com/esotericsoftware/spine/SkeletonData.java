// Stand-in for the Spine runtime: the animations read from the binary, and the one atlas region
// drawn for the whole skeleton at the binary's scale.

package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class SkeletonData {
	final Array<Animation> animations = new Array<Animation>();
	final TextureRegion region;
	final float scale;

	SkeletonData (TextureRegion region, float scale) {
		this.region = region;
		this.scale = scale;
	}

	public Animation findAnimation (String animationName) {
		for (Animation animation : animations)
			if (animation.getName().equals(animationName)) return animation;
		// Spine returns null for an unknown name; this stub throws.
		throw new IllegalArgumentException("Animation not found: " + animationName);
	}
}
