/*
 * Drives CallSystemTools inside Robolectric activities and fragments. The first test checks the
 * intents it starts for results, read back from the activity's shadow: gallery pick, camera
 * capture, get-content with crop size, and crop, each with its request code. The second test feeds
 * back what those screens would leave, a gallery row from a fake cursor and a 400x200 PNG at
 * Const.photoUri, and checks the sizes of the decoded bitmaps. It then records and plays audio
 * against the MediaRecorder and MediaPlayer shadows, including a recorder whose prepare fails.
 */
package com.welteren.module.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/** CallSystemTools asks the system's gallery, camera and crop screens, and reads, records and plays what they leave. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallSystemToolsTest {

	@Test
	public void asksGalleryCameraAndCrop() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CallSystemTools.callSystemPhoto(a, 1);
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, r.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, r.intent.getData());
		assertEquals(1, r.requestCode);
		CallSystemTools.callCamera(a, 2);
		r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		// The camera is told to write to Const.photoUri, the same URI the crop intent and the
		// read-back calls use.
		assertEquals(Const.photoUri, r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(2, r.requestCode);

		android.support.v4.app.Fragment support = new android.support.v4.app.Fragment();
		// The support fragment must be attached to the activity before it can start an activity
		// for a result.
		a.getSupportFragmentManager().beginTransaction().add(support, "s").commit();
		a.getSupportFragmentManager().executePendingTransactions();
		CallSystemTools.callCamera(support, 3);
		r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		// When a support fragment starts an activity, the support library puts the fragment's
		// index above the low 16 bits of the request code, so only those bits are compared.
		assertEquals(3, r.requestCode & 0xffff);

		android.app.Fragment f = new android.app.Fragment();
		// commitNow attaches the framework fragment at once, so the calls below can start
		// activities from it.
		a.getFragmentManager().beginTransaction().add(f, "f").commitNow();
		CallSystemTools.callPhotoAndCrop(f, 4);
		r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
		assertEquals("image/*", r.intent.getType());
		// Picking a photo to crop asks for an output 500 wide, while cropping the camera picture
		// asks for 300.
		assertEquals(500, r.intent.getIntExtra("outputX", 0));
		assertEquals(4, r.requestCode);
		CallSystemTools.cropPhoto(f, 5);
		r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", r.intent.getAction());
		assertEquals(Const.photoUri, r.intent.getData());
		assertEquals(300, r.intent.getIntExtra("outputX", 0));
	}

	@Test
	public void readsPicturesRecordsAndPlays() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		File png = new File(a.getCacheDir(), "p.png");
		// The 2:1 picture lets each scaled result be checked by its width and height alone.
		ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", png);
		// the gallery's row, in the gallery's own column order unless the query names the columns
		Uri picked = Uri.parse("content://gallery.example/images/7");
		// The shadow resolver hands this cursor to any query on the picked URI.
		shadowOf(a.getContentResolver()).setCursor(picked, new BaseCursor() {
			final List<String> names = Arrays.asList("_id", "_display_name", "_size", "_data", "orientation");
			String[] columns = names.toArray(new String[0]);

			@Override
			public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
				// Keeps the caller's projection, or the default order when the query names none,
				// so that column indexes refer to it.
				columns = projection != null ? projection : columns;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				// Each index is mapped through its column name to the row's value, so the right
				// string comes back whatever column order the query used.
				return new String[] { "7", "p.png", "4000", png.getPath(), "0" }[names.indexOf(columns[column])];
			}

			@Override
			public void close() {
			}
		});
		// The 400x200 picture, fitted within 100x100 with its ratio kept, becomes 100x50.
		Bitmap picture = CallSystemTools.getSystemPhotoResult(a, new Intent().setData(picked), 100, 100);
		assertEquals(100, picture.getWidth());
		assertEquals(50, picture.getHeight());
		// the camera and the crop screen leave their picture at Const.photoUri
		shadowOf(a.getContentResolver()).registerInputStreamSupplier(Const.photoUri, () -> {
			try {
				return new FileInputStream(png);
			} catch (FileNotFoundException e) {
				throw new IllegalStateException(e);
			}
		});
		ImageView view = new ImageView(a);
		// Within 200x100, the 400x200 picture halves to exactly 200 wide.
		assertEquals(200, CallSystemTools.getPictrueFromCamera(a, view, 200, 100).getWidth());
		assertEquals(ImageView.ScaleType.CENTER_INSIDE, view.getScaleType());
		// getCropAndDraw takes no size, and returns the picture at its full 400 width.
		assertEquals(400, CallSystemTools.getCropAndDraw(a).getWidth());
		assertArrayEquals(Files.readAllBytes(png.toPath()), CallSystemTools.getBytesFromFile(png));
		assertNull(CallSystemTools.getBytesFromFile(null));

		String sound = new File(a.getCacheDir(), "r.aac").getPath();
		MediaRecorder recorder = new MediaRecorder();
		// The shadow shows the microphone source and output path set, and recording under way.
		assertTrue(CallSystemTools.startRecord(recorder, sound));
		assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
		assertEquals(sound, shadowOf(recorder).getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		CallSystemTools.stopRecord(recorder);
		// stopRecord leaves the recorder released, not only stopped.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		// A prepare that throws IOException makes startRecord return false.
		assertFalse(CallSystemTools.startRecord(new MediaRecorder() { // the microphone is busy
			@Override
			public void prepare() throws IOException {
				throw new IOException("busy");
			}
		}, sound));
		// Registering the file with a 1000 ms duration lets the shadow player prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer player = new MediaPlayer();
		CallSystemTools.startPlayRecorder(player, sound);
		assertTrue(player.isPlaying());
		CallSystemTools.stopPlayRecorder(player);
		// END is the shadow's state after release.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
