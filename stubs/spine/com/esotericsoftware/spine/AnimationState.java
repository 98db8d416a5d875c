// Stand-in for the Spine runtime: the current animation with its time, and a queue of animations
// that follow it.

package com.esotericsoftware.spine;

import java.util.ArrayDeque;

public class AnimationState {
	private final AnimationStateData data;
	private final ArrayDeque<Entry> queue = new ArrayDeque<Entry>();
	private Animation current;
	private boolean loop;
	private float time;

	public AnimationState (AnimationStateData data) {
		this.data = data;
	}

	/** Replaces the current animation and clears the queue. */
	public void setAnimation (String animationName, boolean loop) {
		queue.clear();
		current = data.skeletonData.findAnimation(animationName);
		this.loop = loop;
		time = 0;
	}

	/** Queues an animation to follow when the current one ends, or plays it now if none is set. */
	public void addAnimation (String animationName, boolean loop) {
		if (current == null)
			setAnimation(animationName, loop);
		else
			queue.add(new Entry(data.skeletonData.findAnimation(animationName), loop));
	}

	public void clearAnimation () {
		queue.clear();
		current = null;
	}

	public Animation getAnimation () {
		return current;
	}

	/** True once a non-looping animation has run its length. */
	public boolean isComplete () {
		return current != null && !loop && time >= current.getDuration();
	}

	/**
	 * Never reads the mix times from AnimationStateData, so nothing crossfades, while Spine blends
	 * the old animation into the new one over its mix time.
	 */
	public void update (float delta) {
		if (current == null) return;
		time += delta;
		// The time past the end carries over into the queued animation.
		while (!queue.isEmpty() && time >= current.getDuration()) {
			time -= current.getDuration();
			Entry next = queue.poll();
			current = next.animation;
			loop = next.loop;
		}
		if (loop && current.getDuration() > 0) time %= current.getDuration();
	}

	/** The stand-in's skeleton has no bones to pose. */
	public void apply (Skeleton skeleton) {
	}

	static private class Entry {
		final Animation animation;
		final boolean loop;

		Entry (Animation animation, boolean loop) {
			this.animation = animation;
			this.loop = loop;
		}
	}
}
