/*
 * Extends ExoPlayer's control layout, reuses its duration and position labels, and adds a top bar
 * whose click handlers ExoVideoView attaches. updateTimes refreshes both labels from two sources:
 * the player's event callback, and a one-second repeating post on the main looper that runs only
 * while the player is playing. setPlayer moves the event listener from the old player to the new
 * one and refreshes at once.
 */
package com.lansano.primetimemagnet.exoplayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.R;
import com.google.android.exoplayer2.util.Util;

import java.util.Formatter;
import java.util.Locale;

/**
 * The controls of ExoVideoView: ExoPlayer's play/pause buttons, seek bar and time labels at the
 * bottom, and a top bar with back, the title, the quality menu and the full-screen button.
 * The time labels of the latest controls are published in durationView and positionView; they
 * follow the player even while the controls are hidden.
 */
public class ExoVideoPlaybackControlView extends PlayerControlView {

    public static TextView durationView;
    public static TextView positionView;

    public interface BackListener {
        /**
         * Called when back is pressed on the player. isPortrait is true when the player is in its
         * normal (not full-screen) state, where back leaves the screen. Returning true stops the
         * player's own handling (leaving full screen).
         */
        boolean onBackClick(View view, boolean isPortrait);
    }

    /**
     * Package-visible so ExoVideoView can attach the click handlers; this class only sets their
     * looks.
     */
    final ImageButton backButton;
    final TextView titleView;
    final TextView qualityView;
    final ImageButton fullScreenButton;

    private final TextView duration;
    private final TextView position;
    /**
     * One builder and formatter serve both labels; getStringForTime clears the builder before each
     * use and returns a new String.
     */
    private final StringBuilder timeBuilder = new StringBuilder();
    private final Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeUpdater = this::updateTimes;
    /**
     * Any batch of player events, such as a pause, seek or new media item, refreshes the labels
     * and so restarts or stops the one-second loop.
     */
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onEvents(Player player, Player.Events events) {
            updateTimes();
        }
    };

    public ExoVideoPlaybackControlView(Context context) {
        super(context);
        duration = findViewById(R.id.exo_duration);
        position = findViewById(R.id.exo_position);
        durationView = duration;
        positionView = position;

        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0xCC000000);
        backButton = button(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        qualityView = new TextView(context);
        qualityView.setTextColor(Color.WHITE);
        // 12 dp in pixels: on a screen of density 2.0 that is 24 px, and the cast drops any
        // fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        qualityView.setPadding(padding, padding, padding, padding);
        // Stays hidden until ExoVideoView.play finds at least one quality.
        qualityView.setVisibility(GONE);
        fullScreenButton = button(context, R.drawable.exo_ic_fullscreen_enter);
        topBar.addView(backButton);
        // Width 0 with weight 1 gives the title all the space the other items leave, so a long
        // title ends in an ellipsis and the quality and full-screen controls stay at the right
        // edge.
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        topBar.addView(qualityView);
        topBar.addView(fullScreenButton);
        addView(topBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        updateTimes();
    }

    private static ImageButton button(Context context, int drawable) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(drawable);
        button.setColorFilter(Color.WHITE);
        // Removes the default button background, leaving only the white-tinted icon.
        button.setBackground(null);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    @Override
    public void setPlayer(Player player) {
        // Detaching from the old player keeps its later events from refreshing these labels.
        Player old = getPlayer();
        if (old != null) {
            old.removeListener(playerListener);
        }
        super.setPlayer(player);
        if (player != null) {
            player.addListener(playerListener);
        }
        // With a null player this cancels any pending refresh and shows 00:00 for both times.
        updateTimes();
    }

    private void updateTimes() {
        // Cancelling first keeps at most one refresh queued, however often events arrive.
        handler.removeCallbacks(timeUpdater);
        Player player = getPlayer();
        // Times are in milliseconds; a position of 75000 shows as 01:15.
        duration.setText(Util.getStringForTime(timeBuilder, timeFormatter, player == null ? 0 : player.getContentDuration()));
        position.setText(Util.getStringForTime(timeBuilder, timeFormatter, player == null ? 0 : player.getContentPosition()));
        // Posted again only while playing, so a paused or ended player stops the loop until its
        // next event.
        if (player != null && player.isPlaying()) {
            handler.postDelayed(timeUpdater, 1000);
        }
    }
}
