/*
 * Picks a viewer from the "type" extra, compared without regard to case. jpeg, jpg and png are
 * loaded into the image view with Glide, and mp4 is played in the ExoVideoView. Any other type is
 * handed to another activity through ACTION_VIEW on the parsed "path", and then this one finishes.
 * The video view is paused in onPause and released in onDestroy, whichever branch ran.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.exoplayer.media.SimpleMediaSource;
import com.lansano.primetimemagnet.exoplayer.ui.ExoVideoView;

/**
 * Opens a chat attachment (extras "path" = its URL, "type" = its file type): images are shown,
 * mp4 videos are played, and documents are handed to an app that views them.
 */
public class ViewFileActivity extends Activity {

    private ExoVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_file);
        ImageView imgFile = findViewById(R.id.imgFile);
        videoView = findViewById(R.id.videoView);
        String path = getIntent().getStringExtra("path");
        String type = getIntent().getStringExtra("type");

        // Case is ignored, so "JPG" or "Png" also take the image branch. Only the branch taken
        // makes its view visible.
        if (type.equalsIgnoreCase("jpeg") || type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("png")) {
            imgFile.setVisibility(View.VISIBLE);
            Glide.with(this).load(path).into(imgFile);
        } else if (type.equalsIgnoreCase("mp4")) {
            videoView.setVisibility(View.VISIBLE);
            videoView.play(new SimpleMediaSource(path), true);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(path)));
            // Finishing right after the hand-off means this blank screen is not left behind under
            // the other app.
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs for every type, the finished hand-off branch included, because videoView is
        // always looked up in onCreate.
        videoView.releasePlayer();
    }
}
