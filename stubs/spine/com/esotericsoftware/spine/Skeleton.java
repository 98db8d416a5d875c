// Stand-in for the Spine runtime: a skeleton without bones, placed by its root position.

package com.esotericsoftware.spine;

public class Skeleton {
	final SkeletonData data;
	float x, y;

	public Skeleton (SkeletonData data) {
		this.data = data;
	}

	/** The stand-in has no bones, so there are no world transforms to compute. */
	public void updateWorldTransform () {
	}

	/** The stand-in has nothing that depends on skeleton time. */
	public void update (float delta) {
	}

	public void setX (float x) {
		this.x = x;
	}

	public void setY (float y) {
		this.y = y;
	}
}
