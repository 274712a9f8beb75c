/*
 * Robolectric tests that load the tuiliur Extension through Start, call its ActionScript functions
 * by name, then follow the activities they start with startNext and click those screens' buttons.
 * They check the events sent to ActionScript, the files written under external storage, the
 * intents handed to the system camera app, and what the shadow toast, vibrator and permission
 * request recorded. Permissions are granted or denied on the shadow application, and thumbnail
 * frames are registered with ShadowMediaMetadataRetriever.
 */
package com.dalrodor.tuiliur;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import air.com.gfty.qjxx.Start;

import com.dalrodor.cameraane2.CameraSystemActivity;
import com.dalrodor.cameraane2.CheckPermissionActivity;
import com.ixranex.richwebview.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {

	/**
	 * The three permissions Star_CheckPermission needs before it reports granted.
	 */
	private static final String[] GATE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO};

	/**
	 * JUnit makes a new test instance for each test method, so every test gets a fresh host and an
	 * empty event list.
	 */
	private final Start air = new Start();

	@Before
	public void load() throws Exception {
		// Runs before each test and builds a new host activity and a new context for this
		// extension.
		air.load(Extension.class.getName());
	}

	private void grant(String... permissions) {
		// Grants on the shadow application, so the extension's permission checks see them as held.
		shadowOf(air.app.getApplication()).grantPermissions(permissions);
	}

	private static File external(String path) {
		// The same path rule the functions use: the external storage root plus the relative folder
		// passed from ActionScript.
		return new File(Environment.getExternalStorageDirectory() + "/" + path);
	}

	private static int imageOf(ImageView view) {
		// Reads back which drawable resource the ImageView was last set from, which tells the
		// start icon from the stop icon.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void checkPermissionSendsGrantedWhenAllThreeAreHeldAndOpensTheScreenOtherwise() throws Exception {
		// With all three granted, the check sends one granted event and starts no screen.
		grant(GATE);
		air.call("Star_CheckPermission");
		assertEquals(Arrays.asList("Received_Permission_Status granted"), air.events);
		assertNull(air.startNext(air.app));

		// Denying just the microphone sends the user to CheckPermissionActivity instead, with no
		// second event, so the count stays at 1.
		shadowOf(air.app.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
		air.call("Star_CheckPermission");
		assertTrue(air.startNext(air.app) instanceof CheckPermissionActivity);
		assertEquals(1, air.events.size());
	}

	/**
	 * Works only while at least one permission is missing; otherwise startNext returns null and so
	 * does this helper.
	 */
	private CheckPermissionActivity permissionScreen() throws Exception {
		air.call("Star_CheckPermission");
		return (CheckPermissionActivity) air.startNext(air.app);
	}

	@Test
	public void thePermissionScreenShowsEachRowAndLetsNobodyInWithoutAllThree() throws Exception {
		// Only the camera is granted, so its row shows the granted text in one colour and the
		// microphone row shows the other text in another.
		grant(Manifest.permission.CAMERA);
		CheckPermissionActivity screen = permissionScreen();
		TextView camera = screen.findViewById(R.id.tv_camera);
		TextView voice = screen.findViewById(R.id.tv_vioce);
		assertEquals("已开启", camera.getText().toString());
		assertEquals(Color.parseColor("#FFD700"), camera.getCurrentTextColor());
		assertEquals("未开启", voice.getText().toString());
		assertEquals(Color.parseColor("#DC143C"), voice.getCurrentTextColor());

		// With permissions still missing, tv_go neither closes the screen nor sends an event.
		screen.findViewById(R.id.tv_go).performClick();
		assertFalse(screen.isFinishing());
		assertTrue(air.events.isEmpty());

		screen.findViewById(R.id.tv_ok).performClick();
		// tv_ok asks for six permissions in one request, more than the three in GATE.
		assertEquals(6, shadowOf(screen).getLastRequestedPermission().requestedPermissions.length);

		grant(GATE);
		// The result is delivered by hand with request code 10001 and three zeros
		// (PERMISSION_GRANTED); after that, tv_go sends granted and finishes.
		screen.onRequestPermissionsResult(10001, GATE, new int[] {0, 0, 0});
		screen.findViewById(R.id.tv_go).performClick();
		assertEquals(Arrays.asList("Received_Permission_Status granted"), air.events);
		assertTrue(screen.isFinishing());
	}

	private RecordActivity recordScreen(int seconds) throws Exception {
		// The seconds go through Start.call as a numeric string, which it turns into an int
		// argument.
		air.call("Star_Video_Record", "qjxx", String.valueOf(seconds));
		return (RecordActivity) air.startNext(air.app);
	}

	@Test
	public void recordingStopsOnTheButtonOrAtTheTimeLimitAndOpensThePreview() throws Exception {
		RecordActivity record = recordScreen(10);
		ImageView button = record.findViewById(R.id.record_btn);
		// The first click starts recording and shows the stop icon; the second stops it, shows the
		// start icon and opens the preview.
		button.performClick();
		assertEquals(R.drawable.recordvideo_stop, imageOf(button));
		button.performClick();
		assertEquals(R.drawable.recordvideo_start, imageOf(button));
		Intent preview = shadowOf(record).getNextStartedActivity();
		assertEquals(ShowVideoActivity.class.getName(), preview.getComponent().getClassName());
		// The preview's path is <external>/qjxx/<CurVidName>, and the picture name is the same
		// stem with .jpg.
		assertEquals(external("qjxx/" + Extension.CurVidName).getPath(), preview.getStringExtra("videoPath"));
		assertEquals(Extension.CurVidName.replace(".mp4", ".jpg"), Extension.CurPicName);

		// A third click starts a new recording with the 10 s limit. After 9 s of idle main-looper
		// time nothing has started, and one more second fires timeUp, which opens the preview.
		button.performClick();
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		assertNull(shadowOf(record).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNotNull(shadowOf(record).getNextStartedActivity());
	}

	private ShowVideoActivity recordAndPreview(RecordActivity record) throws Exception {
		ImageView button = record.findViewById(R.id.record_btn);
		button.performClick();
		button.performClick();
		// startNext builds the ShowVideoActivity from the intent the recording screen sent.
		ShowVideoActivity preview = (ShowVideoActivity) air.startNext(record);
		String video = preview.getIntent().getStringExtra("videoPath");
		assertTrue(new File(video).createNewFile()); // what the recorder wrote
		return preview;
	}

	@Test
	public void thePreviewPausesAndResumesWithTheMatchingIcon() throws Exception {
		ShowVideoActivity preview = recordAndPreview(recordScreen(10));
		ImageView play = preview.findViewById(R.id.video_play);
		ShadowVideoView video = shadowOf((MyVideoView) preview.findViewById(R.id.videoView1));
		// The preview plays on opening and its button shows the stop icon; each click switches
		// between pause and start and swaps the icon to match.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(R.drawable.recordvideo_stop, imageOf(play));

		play.performClick();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		assertEquals(R.drawable.recordvideo_start, imageOf(play));
		play.performClick();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(R.drawable.recordvideo_stop, imageOf(play));
	}

	@Test
	public void theTickSavesTheThumbnailSendsBothNamesAndClosesBothScreens() throws Exception {
		RecordActivity record = recordScreen(10);
		ShowVideoActivity preview = recordAndPreview(record);
		// Registers a 64×48 frame at time 1 for the video's path, which gives the retriever an
		// image to save as the thumbnail.
		ShadowMediaMetadataRetriever.addFrame(preview.getIntent().getStringExtra("videoPath"), 1,
				Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

		preview.findViewById(R.id.video_duigou).performClick();
		assertTrue(external("qjxx/" + Extension.CurPicName).length() > 0);
		// The level joins both names with a bar, as in VID_<stamp>.mp4|VID_<stamp>.jpg.
		assertEquals(Arrays.asList("Received_Url " + Extension.CurVidName + "|" + Extension.CurPicName), air.events);
		// The tick closes the recording screen as well as the preview.
		assertTrue(record.isFinishing());
		assertTrue(preview.isFinishing());
	}

	@Test
	public void theTickWithNoFrameSavesNoThumbnailAndStillClosesBothScreens() throws Exception {
		RecordActivity record = recordScreen(10);
		ShowVideoActivity preview = recordAndPreview(record);
		// With no registered frame there is no image, so no picture file is made, but both screens
		// still close.
		preview.findViewById(R.id.video_duigou).performClick();
		assertFalse(external("qjxx/" + Extension.CurPicName).exists());
		assertTrue(record.isFinishing());
		assertTrue(preview.isFinishing());
	}

	@Test
	public void backDeletesTheVideo() throws Exception {
		ShowVideoActivity preview = recordAndPreview(recordScreen(10));
		File video = new File(preview.getIntent().getStringExtra("videoPath"));
		// Back on the preview deletes the video file from disk and closes the preview.
		preview.findViewById(R.id.video_back).performClick();
		assertFalse(video.exists());
		assertTrue(preview.isFinishing());
	}

	@Test
	public void videoPlayPlaysThePathUntilItsButtonClosesIt() throws Exception {
		// The path reaches the video view unchanged, and playback starts at once.
		air.call("Star_Video_Play", "/sdcard/qjxx/a.mp4");
		PlayVideoActivity player = (PlayVideoActivity) air.startNext(air.app);
		ShadowVideoView video = shadowOf((MyVideoView) player.findViewById(R.id.videoView1));
		assertEquals("/sdcard/qjxx/a.mp4", video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		player.findViewById(R.id.video_back).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void bothHdFunctionsRecordWithTheCameraAppAndSaveTheThumbnail() throws Exception {
		for (String function : new String[] {"Star_Video_Record_HD", "Star_CameraHD"}) {
			// Cleared so that each round checks only its own event.
			air.events.clear();
			air.call(function, "hd", "15");
			CameraSystemActivity camera = (CameraSystemActivity) air.startNext(air.app);
			// CameraSystemActivity starts the system capture activity for a result. The limit of
			// 15 becomes EXTRA_DURATION_LIMIT, and EXTRA_OUTPUT points into <external>/hd/Rvideo.
			Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
			assertEquals(15, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
			File video = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			assertEquals(external("hd/Rvideo"), video.getParentFile());

			String name = video.getName().replace(".mp4", "");
			ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
			// A faked RESULT_OK carrying the file's URI makes the screen save a .jpg of the same
			// name beside the video, send both names and finish.
			shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
			assertTrue(new File(video.getParentFile(), name + ".jpg").length() > 0);
			assertEquals(Arrays.asList("Received_Url " + name + ".mp4|" + name + ".jpg"), air.events);
			assertTrue(camera.isFinishing());
		}
	}

	@Test
	public void theHdRecordingSurvivesAResultWithNoDataAndAFolderThatCannotBeMade() throws Exception {
		air.call("Star_CameraHD", "hd", "15");
		CameraSystemActivity camera = (CameraSystemActivity) air.startNext(air.app);
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		File video = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		// A result with null data still saves the thumbnail from the path the screen chose; the
		// toast shows that file's URI, and one event is sent.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(new File(video.getPath().replace(".mp4", ".jpg")).length() > 0);
		assertEquals(Uri.fromFile(video).toString(), ShadowToast.getTextOfLatestToast());
		assertEquals(1, air.events.size());

		// A plain file named blocked sits where the folder would go, so the folder can't be made;
		// the capture intent is still sent, but without EXTRA_OUTPUT.
		assertTrue(external("blocked").createNewFile());
		air.call("Star_CameraHD", "blocked", "15");
		camera = (CameraSystemActivity) air.startNext(air.app);
		capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
		assertNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	@Test
	public void toastShowsItsText() {
		air.call("Star_Show_Toast", "saved");
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vibratorVibratesForTheGivenTime() {
		// "300" becomes an int through Start.call, and the shadow vibrator records 300 ms.
		air.call("Star_Vibrator", "300");
		Vibrator vibrator = (Vibrator) air.app.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void requestPermissionAsksForCameraMicrophoneAndStorage() {
		air.call("Star_Request_Permission");
		String[] asked = shadowOf(air.app).getLastRequestedPermission().requestedPermissions;
		// Both arrays are sorted, so the order within the request is not part of the check.
		Arrays.sort(asked);
		String[] expected = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		Arrays.sort(expected);
		assertArrayEquals(expected, asked);
	}

	@Test
	public void screenShotSavesAJpegAndSendsItsName() {
		air.call("Star_ScreenShotStar", "shots");
		// Exactly one event, whose level is the bare file name inside <external>/shots.
		assertEquals(1, air.events.size());
		String name = air.events.get(0).replace("Received_Url ", "");
		assertTrue(external("shots/" + name).length() > 0);
	}

	@Test
	public void pushNotificationInitializesThePushSdk() {
		air.call("Star_PushNotification");
		// Expects exactly one log line under the PushManager tag, naming the app's package.
		assertEquals(Collections.singletonList("initialized for air.com.gfty.qjxx"),
				ShadowLog.getLogsForTag("PushManager").stream().map(item -> item.msg).collect(java.util.stream.Collectors.toList()));
	}

	@Test
	public void tuiLiuOpensTheMainScreen() throws Exception {
		air.call("Star_TuiLiu");
		// Star_TuiLiu opens the richwebview package's MainActivity on the host activity.
		assertTrue(air.startNext(air.app) instanceof MainActivity);
	}
}
