/*
 * Pauses the shared 考吧 MediaPlayer when it exists and is playing; otherwise pause does nothing.
 */
package com.solvito.newer.tiku.util;

import android.media.MediaPlayer;

/** Holds the 考吧 player, so that other playback can pause it. */
public class KaoBaPlayManager {

    private static MediaPlayer player;

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }
}
