// Stand-in for the Spine runtime: an animation is only its name and its length.

package com.esotericsoftware.spine;

/**
 * Holds no timelines, unlike Spine's Animation, so it can pose nothing.
 */
public class Animation {
	private final String name;
	private final float duration;

	public Animation (String name, float duration) {
		this.name = name;
		this.duration = duration;
	}

	public String getName () {
		return name;
	}

	/** Length in seconds. */
	public float getDuration () {
		return duration;
	}
}
