/*
 * Holds a fixed video address plus a title and quality list that can be set after construction,
 * and returns them unchanged through the getters that ExoVideoView reads in play.
 */
package com.lansano.primetimemagnet.exoplayer.media;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SimpleMediaSource implements ExoMediaSource {

    private final Uri uri;
    private String displayName;
    /**
     * Starts empty rather than null, so play can call isEmpty and hide the quality label when
     * setQualities is never called.
     */
    private List<Quality> qualities = new ArrayList<>();

    public SimpleMediaSource(String url) {
        this(Uri.parse(url));
    }

    public SimpleMediaSource(Uri uri) {
        this.uri = uri;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setQualities(List<Quality> qualities) {
        this.qualities = qualities;
    }

    @Override
    public Uri uri() {
        return uri;
    }

    @Override
    public String displayName() {
        return displayName;
    }

    @Override
    public List<Quality> qualities() {
        return qualities;
    }
}
