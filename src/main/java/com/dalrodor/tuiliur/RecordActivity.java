/*
 * Runs one recording screen with the old android.hardware.Camera and a MediaRecorder. The camera
 * is opened on resume and released on pause. The record button switches between startRecording and
 * stopRecording, and a delayed runnable stops recording at the time limit. stopRecording hands the
 * file path to ShowVideoActivity, while the file names go into Extension's statics for the later
 * screens to read.
 */
package com.dalrodor.tuiliur;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records a video into <external storage>/CurPath/ with the camera preview on screen. The record
 * button starts and stops; recording stops by itself after TimeTotal seconds. Then the video opens
 * in ShowVideoActivity.
 */
public class RecordActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Created on the UI thread, so it posts to the main looper and timeUp runs on the same thread
     * as the button clicks.
     */
    private final Handler handler = new Handler();
    private SurfaceHolder holder;
    private ImageView recordButton;
    private Camera camera;
    /**
     * Non-null only while a recording is prepared or running; the button and onPause both use it
     * as the recording flag.
     */
    private MediaRecorder recorder;
    private String videoPath;

    /**
     * Posted with the time limit when recording starts and removed in stopRecording, so a manual
     * stop cancels it.
     */
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            stopRecording();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_record);
        // Lets CacheActivity.finishActivity close this screen together with the later screens of
        // the same recording.
        CacheActivity.addActivity(this);

        holder = ((SurfaceView) findViewById(R.id.surface_view)).getHolder();
        holder.addCallback(this);
        recordButton = findViewById(R.id.record_btn);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The no-argument open takes the first back-facing camera. It is reopened on every resume
        // because onPause releases it.
        camera = Camera.open();
        // Called by hand because surfaceCreated fires only when the surface is first made, not
        // when the camera is reopened after a pause.
        surfaceCreated(holder);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stopRecording also starts ShowVideoActivity, so pausing in the middle of a recording
        // still leads to the preview.
        if (recorder != null) {
            stopRecording();
        }
        // The field is nulled after release, so surfaceCreated skips the camera until the next
        // resume opens it.
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Null when the surface arrives before onResume has opened the camera; onResume attaches
        // the camera itself in that case.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                Log.e("ARoub", "preview display", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    private void startRecording() {
        // CurPath is the folder given to Star_Video_Record; "qjxx" in the test gives <external
        // storage>/qjxx.
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + Extension.CurPath);
        folder.mkdirs();
        // One timestamp names both files, VID_<stamp>.mp4 and VID_<stamp>.jpg, so the thumbnail
        // name always matches the video's.
        String name = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        Extension.CurVidName = name + ".mp4";
        Extension.CurPicName = name + ".jpg";
        videoPath = new File(folder, Extension.CurVidName).getPath();

        // The camera must be unlocked before MediaRecorder can use it and locked again after the
        // recorder is released; both the failure path and stopRecording relock it.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        // Sources are set before the output format, and the encoders and output file after it, the
        // order MediaRecorder's state machine requires.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setOutputFile(videoPath);
        recorder.setPreviewDisplay(holder.getSurface());
        try {
            // If prepare fails, the recorder is released and cleared so the next click tries
            // again, and the camera is relocked for the preview.
            recorder.prepare();
        } catch (IOException e) {
            Log.e("ARoub", "record " + videoPath, e);
            recorder.release();
            recorder = null;
            camera.lock();
            return;
        }
        recorder.start();
        recordButton.setImageResource(R.drawable.recordvideo_stop);
        // Converts seconds to milliseconds in long arithmetic; a TimeTotal of 10 posts timeUp 10
        // 000 ms later.
        handler.postDelayed(timeUp, Extension.TimeTotal * 1000L);
    }

    private void stopRecording() {
        // Removed first, so a manual stop leaves no pending timer that would call stopRecording
        // again.
        handler.removeCallbacks(timeUp);
        recorder.stop();
        recorder.release();
        recorder = null;
        camera.lock();
        recordButton.setImageResource(R.drawable.recordvideo_start);

        Intent intent = new Intent(this, ShowVideoActivity.class);
        intent.putExtra("videoPath", videoPath);
        // Only the path goes into the intent; the names stay in Extension.CurVidName and
        // CurPicName.
        startActivity(intent);
    }
}
