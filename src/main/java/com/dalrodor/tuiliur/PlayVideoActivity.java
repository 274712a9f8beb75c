/*
 * Full-screen player: it takes the path from the "videoPath" extra, starts playback as soon as the
 * screen is created and closes on the back button.
 */
package com.dalrodor.tuiliur;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Plays the video at the "videoPath" extra; its back button closes it.
 */
public class PlayVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_play_video);

        MyVideoView videoView = findViewById(R.id.videoView1);
        videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        videoView.start();

        findViewById(R.id.video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only closes this screen; the video file on disk is not touched.
                finish();
            }
        });
    }
}
