/*
 * Owns one ExoPlayer, built on the first play call and kept until releasePlayer, and drives it
 * through the custom controller, added as a full-size child in place of PlayerView's own controls.
 * play sets the media, the title and the quality label; the quality menu, back and full-screen
 * buttons call back into this view, which asks the optional listeners first. Full screen works by
 * switching the view's layout height to MATCH_PARENT and back.
 */
package com.lansano.primetimemagnet.exoplayer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.R;
import com.lansano.primetimemagnet.exoplayer.media.ExoMediaSource;

import java.util.List;

/**
 * Plays an ExoMediaSource with ExoPlayer under ExoVideoPlaybackControlView's controls. A tap shows
 * or hides the controls. Full screen lets the view fill its parent and reports orientation 1
 * (landscape); leaving it reports 0 (portrait).
 */
public class ExoVideoView extends PlayerView {

    /** Set true when playback reaches its end; the screens poll it and set it back. */
    public static boolean VideoEnd;

    public interface OrientationListener {
        /** 0: portrait, 1: landscape (full screen). */
        void onOrientationChanged(int orientation);
    }

    public interface MultiQualitySelectorNavigator {
        /** Called when a quality is chosen; returning false lets the player switch to its uri. */
        boolean onQualitySelected(ExoMediaSource.Quality quality);
    }

    private final ExoVideoPlaybackControlView controller;
    private SimpleExoPlayer player;
    private ExoMediaSource source;
    private ExoVideoPlaybackControlView.BackListener backListener;
    private OrientationListener orientationListener;
    private MultiQualitySelectorNavigator qualityNavigator;
    /**
     * Read only here: play and the end-of-playback listener show the controller when it is true.
     */
    private boolean controllerAutoShow = true;
    private boolean fullScreen;
    /**
     * Layout height saved on entering full screen and restored on leaving it.
     */
    private int normalHeight;

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_ENDED) {
                VideoEnd = true;
                if (controllerAutoShow) {
                    controller.show();
                }
            }
        }
    };

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off PlayerView's own controller so the custom one below is the only set of
        // controls.
        setUseController(false);
        controller = new ExoVideoPlaybackControlView(context);
        controller.backButton.setOnClickListener(v -> onBack());
        controller.qualityView.setOnClickListener(this::showQualities);
        controller.fullScreenButton.setOnClickListener(v -> setFullScreen(!fullScreen));
        controller.hide();
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void play(ExoMediaSource source, boolean playWhenReady) {
        this.source = source;
        // Created and wired once; later calls reuse the player, so calling play again swaps the
        // media without adding listeners twice.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            player.addListener(playerListener);
            setPlayer(player);
            controller.setPlayer(player);
        }
        controller.titleView.setText(source.displayName());
        List<ExoMediaSource.Quality> qualities = source.qualities();
        // The label starts on the first quality's name; an empty list hides it, and with it the
        // only way to open the quality menu.
        controller.qualityView.setVisibility(qualities.isEmpty() ? GONE : VISIBLE);
        if (!qualities.isEmpty()) {
            controller.qualityView.setText(qualities.get(0).getDisplayName());
        }
        player.setMediaItem(MediaItem.fromUri(source.uri()));
        player.prepare();
        player.setPlayWhenReady(playWhenReady);
        if (controllerAutoShow) {
            controller.show();
        }
    }

    private void showQualities(View anchor) {
        // source is set by now, since only play makes the label that opens this menu visible.
        final List<ExoMediaSource.Quality> qualities = source.qualities();
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        for (int i = 0; i < qualities.size(); i++) {
            // Each item's id is its index in the list, which is how the click handler finds the
            // chosen quality.
            menu.getMenu().add(0, i, i, qualities.get(i).getDisplayName());
        }
        menu.setOnMenuItemClickListener(item -> {
            ExoMediaSource.Quality quality = qualities.get(item.getItemId());
            controller.qualityView.setText(quality.getDisplayName());
            // A navigator returning true takes over the choice; otherwise, or with no navigator,
            // the player loads the quality's uri at the current position, so 42000 ms into the old
            // stream becomes 42000 ms into the new one. The label changes either way.
            if ((qualityNavigator == null || !qualityNavigator.onQualitySelected(quality)) && player != null) {
                long position = player.getCurrentPosition();
                player.setMediaItem(MediaItem.fromUri(quality.getUri()), position);
                player.prepare();
            }
            return true;
        });
        menu.show();
    }

    private boolean onBack() {
        if (backListener != null && backListener.onBackClick(this, !fullScreen)) {
            return true;
        }
        if (fullScreen) {
            setFullScreen(false);
        }
        // Always reports the press as handled: in the normal state with no listener, or one
        // returning false, back does nothing further.
        return true;
    }

    private void setFullScreen(boolean on) {
        fullScreen = on;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            if (on) {
                // Saved before overwriting, so leaving full screen restores a height such as 600
                // px exactly.
                normalHeight = params.height;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.height = normalHeight;
            }
            setLayoutParams(params);
        }
        controller.fullScreenButton.setImageResource(on ? R.drawable.exo_ic_fullscreen_exit : R.drawable.exo_ic_fullscreen_enter);
        if (orientationListener != null) {
            orientationListener.onOrientationChanged(on ? 1 : 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Before the first play the view does not consume touches, so its parent can handle them.
        if (player == null) {
            return false;
        }
        // Acts only when the finger lifts, so each tap toggles once; true is returned for every
        // event because a view that declines ACTION_DOWN receives no ACTION_UP.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (controller.isVisible()) {
                controller.hide();
            } else {
                controller.show();
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setBackListener(ExoVideoPlaybackControlView.BackListener backListener) {
        this.backListener = backListener;
    }

    public void setOrientationListener(OrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    public void setMultiQualitySelectorNavigator(MultiQualitySelectorNavigator qualityNavigator) {
        this.qualityNavigator = qualityNavigator;
    }

    public void setDefaultArtwork(Bitmap artwork) {
        // Wraps the bitmap so the Drawable overload from PlayerView does the work.
        setDefaultArtwork(new BitmapDrawable(getResources(), artwork));
    }

    @Override
    public void setControllerAutoShow(boolean controllerAutoShow) {
        // Stored only here and not passed to super, so PlayerView's own setting stays as it was.
        this.controllerAutoShow = controllerAutoShow;
    }

    public void resume() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void stop() {
        if (player != null) {
            // The player instance is kept; a later play prepares it again.
            player.stop();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            // Detached from the controller and the view before release, and set to null so the
            // next play builds a new player.
            controller.setPlayer(null);
            setPlayer(null);
            player.release();
            player = null;
        }
    }
}
