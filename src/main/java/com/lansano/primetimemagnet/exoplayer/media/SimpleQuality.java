/*
 * Pairs a fixed menu label with a replaceable address; ExoVideoView reads getUri only when the
 * entry is picked, so a setUri made earlier takes effect.
 */
package com.lansano.primetimemagnet.exoplayer.media;

import android.net.Uri;

public class SimpleQuality implements ExoMediaSource.Quality {

    private final CharSequence displayName;
    private Uri uri;

    public SimpleQuality(CharSequence displayName, Uri uri) {
        this.displayName = displayName;
        this.uri = uri;
    }

    @Override
    public CharSequence getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
