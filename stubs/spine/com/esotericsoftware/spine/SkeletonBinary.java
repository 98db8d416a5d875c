// Stand-in for the Spine runtime's binary skeleton reader. It reads the plainest form this
// stand-in needs, as written by java.io.DataOutputStream:
//   UTF    name of the atlas region drawn for the skeleton
//   int    number of animations
//   then for each animation: UTF name, float duration in seconds

package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.DataInputStream;
import java.io.IOException;

public class SkeletonBinary {
	private final TextureAtlas atlas;
	private float scale = 1;

	public SkeletonBinary (TextureAtlas atlas) {
		this.atlas = atlas;
	}

	/** Scales skeleton units (atlas pixels) to world units. */
	public void setScale (float scale) {
		this.scale = scale;
	}

	/**
	 * Reads only the plain layout above, not the binary format that Spine exports, so a real Spine
	 * file does not load here.
	 */
	public SkeletonData readSkeletonData (FileHandle file) {
		DataInputStream input = new DataInputStream(file.read());
		try {
			String regionName = input.readUTF();
			TextureRegion region = atlas.findRegion(regionName);
			if (region == null) throw new GdxRuntimeException("Region not found in atlas: " + regionName);
			SkeletonData skeletonData = new SkeletonData(region, scale);
			for (int i = input.readInt(); i > 0; i--)
				skeletonData.animations.add(new Animation(input.readUTF(), input.readFloat()));
			return skeletonData;
		} catch (IOException ex) {
			throw new GdxRuntimeException("Error reading skeleton file: " + file, ex);
		} finally {
			StreamUtils.closeQuietly(input);
		}
	}
}
