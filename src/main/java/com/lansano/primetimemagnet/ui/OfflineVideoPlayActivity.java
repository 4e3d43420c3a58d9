/*
 * Plays a video file from the app's external storage folder, chosen by the "title" intent extra,
 * in an ExoVideoView. onCreate builds a media source with a single quality entry and starts
 * playback, then wires back and orientation callbacks that either finish the activity or set the
 * window's fullscreen flag. On API levels above 23 playback resumes and pauses in onStart and
 * onStop, at 23 and below in onResume and onPause, and the player is released in onDestroy.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.exoplayer.media.ExoMediaSource;
import com.lansano.primetimemagnet.exoplayer.media.SimpleMediaSource;
import com.lansano.primetimemagnet.exoplayer.media.SimpleQuality;
import com.lansano.primetimemagnet.exoplayer.ui.ExoVideoView;

import java.util.ArrayList;
import java.util.List;

public class OfflineVideoPlayActivity extends Activity implements View.OnClickListener{

    private ExoVideoView videoView;
    String title, video_location;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_video_play);

        videoView = findViewById(R.id.videoView);
        // Must be read before quality(), because the file path is built from it.
        title = getIntent().getStringExtra("title");

        quality();

        videoView.setBackListener((view, isPortrait) -> {
            // In portrait, back closes the player; in landscape the activity stays open.
            if (isPortrait) {
                finish();
            }
            return false;
        });


        changeToPortrait();
        videoView.setOrientationListener(orientation -> {
            // 1 is landscape
            if (orientation == 1) {
                changeToLandscape();
            }
        });
    }

    private void changeToPortrait() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        final Window window = getWindow();
        // Re-applies the current attributes unchanged; only the flag change that follows has any
        // effect.
        window.setAttributes(attrs);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void changeToLandscape() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        final Window window = getWindow();
        window.setAttributes(attrs);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Above API 23 the pause happens in onStop, so playback goes on while the activity is
        // visible but not in the foreground.
        if (Build.VERSION.SDK_INT > 23) {
            videoView.resume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ((Build.VERSION.SDK_INT <= 23)) {
            videoView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT <= 23) {
            videoView.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT > 23) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.releasePlayer();
    }

    public void quality(){
        // The title is appended directly with no separator, so a title of "clip.mp4" gives
        // ".../.PrimeTimeMagnet/PrimeTimeMagnetclip.mp4", and a null title gives
        // "...PrimeTimeMagnetnull".
        SimpleMediaSource mediaSource = new SimpleMediaSource(Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/com.lansano.primetimemagnet/files/.PrimeTimeMagnet/PrimeTimeMagnet" + title);

        mediaSource.setDisplayName("PrimeTimeMagnet"+title);

        List<ExoMediaSource.Quality> qualities = new ArrayList<>();

        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);

        //setup qualities#1
        SpannableString sb2 = new SpannableString("Auto");
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.LTGRAY);
        sb2.setSpan(fcs2, 0, sb2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The only quality entry, labelled "Auto", points at the same local uri as the source.
        qualities.add(new SimpleQuality(sb2, mediaSource.uri()));

       mediaSource.setQualities(qualities);


        videoView.play(mediaSource, false);

        videoView.setMultiQualitySelectorNavigator((quality) -> {
            Log.e("quality", String.valueOf(quality.getDisplayName()));
            return false;
        });


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handed to the video view, whose return value decides whether the event
        // is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return videoView.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

    }
}
