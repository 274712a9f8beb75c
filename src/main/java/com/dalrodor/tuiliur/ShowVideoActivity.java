/*
 * Plays back a recorded video whose path arrives in the "videoPath" intent extra, starting as soon
 * as the screen is created, with one button that toggles between play and pause. The confirm
 * button takes a frame from the video with MediaMetadataRetriever and writes it as a JPEG under
 * external storage, built from Extension.CurPath and Extension.CurPicName. It then calls
 * CacheActivity.finishActivity and, only if the image was saved, sends the video and picture names
 * to ActionScript as one "Received_Url" event. The back button deletes the video file and closes
 * the screen.
 */
package com.dalrodor.tuiliur;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShowVideoActivity extends Activity implements View.OnClickListener {

    private MyVideoView videoView;
    private ImageView play, dui, back;
    private String mVideoPath;
    /**
     * Flipped by onClick and reset by the completion listener, so after the clip ends the next
     * press restarts playback instead of pausing.
     */
    private boolean isPlaying;//是否正在播放视频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_video);
        // Registered with CacheActivity, whose finishActivity is called when the video is
        // confirmed.
        CacheActivity.addActivity(this);

        videoView = findViewById(R.id.videoView1);
        play = findViewById(R.id.video_play);
        dui = findViewById(R.id.video_duigou);
        back = findViewById(R.id.video_back);

        play.setOnClickListener(this);
        dui.setOnClickListener(this);
        back.setOnClickListener(this);

        Intent intent = getIntent();
        // The same path is later the thumbnail source on confirm and the file removed on back.
        mVideoPath = intent.getExtras().getString("videoPath");
        Log.d("ARoub", mVideoPath);
        videoView.setVideoPath(mVideoPath);
        //监听视频播放完的代码
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // 在播放完毕被回调
                play.setImageResource(R.drawable.recordvideo_start);
                isPlaying = false;
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i("通知", "播放中出现错误");
                // Returning false leaves the error unhandled here, so the player's default error
                // handling still applies.
                return false;
            }
        });
        // Playback starts at once, so the button shows the stop image and the flag starts true.
        play.setImageResource(R.drawable.recordvideo_stop);
        videoView.start();
        isPlaying = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_play) {
            // The image always shows the action opposite to the current state: stop while playing,
            // start while paused.
            if (!isPlaying) {
                play.setImageResource(R.drawable.recordvideo_stop);
                videoView.start();
                isPlaying = true;
            } else {
                play.setImageResource(R.drawable.recordvideo_start);
                videoView.pause();
                isPlaying = false;
            }
        } else if (id == R.id.video_duigou) {
            // For example, with CurPath "clips" and CurPicName "a.jpg" this is the external
            // storage root followed by "/clips/a.jpg".
            String finalPath = Environment.getExternalStorageDirectory() + "/" + Extension.CurPath + "/" + Extension.CurPicName;
            // getLocalVideoThumbnail returns null when the path is rejected; saveBitmapToSd then
            // returns false, and the names are sent only when the thumbnail was saved.
            boolean saved = saveBitmapToSd(getLocalVideoThumbnail(mVideoPath), finalPath);
            // Runs before the event is dispatched, whether or not the thumbnail was saved.
            CacheActivity.finishActivity();

            //发送多个参数
            String VideoAndPic = Extension.CurVidName + "|" + Extension.CurPicName;
            if (saved) {
                Extension.dispatchEventForAs("Received_Url", VideoAndPic);
            }
        } else if (id == R.id.video_back) {
            //视频删除
            deleteFile(mVideoPath);
            // The screen closes even if the file was missing or could not be removed, since
            // deleteFile only logs the outcome.
            this.finish();
        }
    }

    /**
     * Calling getFrameAtTime with no time lets the retriever pick the frame. If setDataSource
     * rejects the path with IllegalArgumentException the result stays null, and the retriever is
     * released in every case.
     */
    public Bitmap getLocalVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime();
            Log.d("ARoub", "获得第一帧图片" + path);
        } catch (IllegalArgumentException e) {
            Log.d("ARoub", "获得第一帧图片错误" + path);
            e.printStackTrace();
        } finally {
            Log.d("ARoub", "获得第一帧图片finally" + path);
            try {
                retriever.release(); // throws IOException since API 29
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Writes the bitmap to pathStr as JPEG at quality 50 on the 0 to 100 scale.
     */
    public boolean saveBitmapToSd(Bitmap bitmap, String pathStr) {
        // no frame could be extracted
        if (bitmap == null) {
            return false;
        }
        FileOutputStream ou = null;

        Log.d("ARoub", "保存照片" + pathStr);
        try {
            File file = new File(pathStr);
            // Anything already at the path is deleted first so createNewFile can make a fresh file
            // for the new image.
            if (file.exists() || file.isDirectory()) {
                file.delete();
            }
            // Throws IOException when the parent directory is missing, which makes the method
            // return false.
            file.createNewFile();
            ou = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, ou);
            Log.d("ARoub", "TRY保存照片" + pathStr);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("ARoub", "Error保存照片" + e);
            return false;
        } finally {
            // ou stays null if creating the file threw, so only a stream that was actually opened
            // is flushed and closed.
            if (ou != null) {
                try {
                    ou.flush();
                    ou.close();
                    Log.d("ARoub", "outputStream保存照片" + pathStr);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("ARoub", "outputStreamERR保存照片" + pathStr);
                }
            }
        }
        // Returns true even if flush or close failed. It returns false only when there is no
        // bitmap or opening or creating the file throws.
        return true;
    }

    /**
     * 删除单个文件
     *
     * @param fileName 要删除的文件的文件名
     * @return 始终返回false
     * 删除视频
     */
    @Override
    public boolean deleteFile(String fileName) {
        // Here fileName is a full path, not a name inside the app's private files directory as in
        // Context.deleteFile.
        File file = new File(fileName);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.i("通知", "删除单个文件" + fileName + "成功！");
                Log.d("ARoub", "删除单个文件成功" + fileName);
            } else {
                Log.i("通知", "删除单个文件" + fileName + "失败！");
                Log.d("ARoub", "删除单个文件失败" + fileName);
            }
        } else {
            Log.i("通知", "删除单个文件失败：" + fileName + "不存在！");
            Log.d("ARoub", "删除单个文件失败" + fileName + "不存在！");
        }
        return false;
    }
}
