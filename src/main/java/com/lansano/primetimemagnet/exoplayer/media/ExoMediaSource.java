package com.lansano.primetimemagnet.exoplayer.media;

import android.net.Uri;

import java.util.List;

/**
 * A video that ExoVideoView plays: its address, the title shown over the player and the
 * qualities offered in the player's quality menu.
 */
public interface ExoMediaSource {

    Uri uri();

    String displayName();

    List<Quality> qualities();

    /**
     * One entry of the quality menu. The player plays getUri() when the entry is chosen.
     */
    interface Quality {

        CharSequence getDisplayName();

        Uri getUri();

        void setUri(Uri uri);
    }
}
