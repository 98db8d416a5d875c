// Stand-in for the Spine runtime: keeps the crossfade times between pairs of animations.

package com.esotericsoftware.spine;

import java.util.HashMap;

public class AnimationStateData {
	final SkeletonData skeletonData;
	/**
	 * Only written here; unlike Spine's AnimationStateData, there is no getMix to read them back.
	 */
	final HashMap<String, Float> mixes = new HashMap<String, Float>();

	public AnimationStateData (SkeletonData skeletonData) {
		this.skeletonData = skeletonData;
	}

	/** Both animations must exist in the skeleton data. */
	public void setMix (String fromName, String toName, float duration) {
		mixes.put(skeletonData.findAnimation(fromName).getName() + ">" + skeletonData.findAnimation(toName).getName(), duration);
	}
}
