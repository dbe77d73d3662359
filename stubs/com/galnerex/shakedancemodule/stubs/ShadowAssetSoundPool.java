/*
 * Stand-in for the sound output. Robolectric records plays of sounds loaded from a path but gives
 * every sound loaded from an AssetFileDescriptor the id 0; this shadow gives each loaded asset its
 * own id and remembers the asset by its place in the apk (start offset and length), so that a play,
 * with its rate, can be traced back to the asset. Used through @Config(shadows = ...).
 */
package com.galnerex.shakedancemodule.stubs;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {

    @Implementation
    protected int load(AssetFileDescriptor afd, int priority) {
        return load(assetKey(afd), priority);
    }

    /** The plays of the asset that this descriptor opens. */
    public List<Playback> getAssetPlaybacks(AssetFileDescriptor afd) {
        return getPathPlaybacks(assetKey(afd));
    }

    private static String assetKey(AssetFileDescriptor afd) {
        return "asset@" + afd.getStartOffset() + "+" + afd.getLength();
    }
}
