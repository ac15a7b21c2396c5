/*
 * Drives the picker strategies directly, with no activity involved. Each strategy gets a launcher
 * that only records the intents and request codes it would start, and a handler that logs every
 * callback as a line in events. A test calls pick() and checks the recorded launch. It then feeds
 * onActivityResult the answer the system would send and checks the logged callbacks and the
 * strategy's state. The camera strategies take their target file Uris from suppliers, so the
 * expected paths are known before the shot.
 */
package com.obvomex.ObvoMex.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler;
import com.obvomex.ObvoMex.picker.core.OnPickTrimVideoHandler;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The picker strategies the forum's and the portfolio's media choosers are built from, as those build them. */
@RunWith(RobolectricTestRunner.class)
public class PickerStrategiesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Handler callbacks in the order they came, each as its kind followed by its path or message,
     * for example "photo" and then the shot's path.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Filled in step with codes: the intent at index i was started with the request code at index
     * i, so index 0 is a strategy's first launch and index 1 its second.
     */
    private final List<Intent> started = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Records each launch instead of starting anything, so every answer has to be fed back by hand
     * through onActivityResult.
     */
    private final PickerLauncher launcher = (intent, requestCode) -> {
        started.add(intent);
        codes.add(requestCode);
    };

    private final OnPickCroppedImageHandler photos = new OnPickCroppedImageHandler() {
        public void onPickCroppedImageFile(String path) { events.add("cropped " + path); }
        public void onPickImageFile(String path) { events.add("photo " + path); }
        public void onPickError(String message) { events.add("error " + message); }
    };

    private final OnPickTrimVideoHandler videos = new OnPickTrimVideoHandler() {
        public void onPickTrimVideoFile(String path) { events.add("trim " + path); }
        public String getVideoPath() { return null; }
        public void onPickImageFile(String path) { events.add("video " + path); }
        public void onPickError(String message) { events.add("error " + message); }
    };

    /**
     * A file Uri under external storage, so its getPath() is that directory's path, then a slash,
     * then the name.
     */
    private static Uri file(String name) {
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), name));
    }

    @Test
    public void aCameraPhotoIsHandedOnThenItsCropIsAskedForAndTheCroppedFileReturned() {
        Uri shot = file("shot.jpg");
        MultiphotoCroppedCameraImagePickerStrategy camera = new MultiphotoCroppedCameraImagePickerStrategy(
                context, photos, () -> shot, () -> file("group.jpg"), launcher);
        camera.pick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.get(0).getAction());
        assertEquals(shot, started.get(0).getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(9000, (int) codes.get(0));
        assertTrue(camera.waiting());

        // a result for the camera as a fragment's host passes it on: the fragment's index above the code
        camera.onActivityResult((1 << 16) + 9000, Activity.RESULT_OK, null);
        // (1 << 16) + 9000 is 74536, whose low 16 bits are 9000, and the strategy still takes it
        // as the camera's answer.
        assertEquals("photo " + shot.getPath(), events.get(0));
        // A good shot is reported as a plain photo first; only then is the crop started, as the
        // strategy's second launch.
        assertEquals("com.android.camera.action.CROP", started.get(1).getAction());
        assertEquals(1096, (int) codes.get(1));

        // The cropper's answer names its file as the second entry of typeUri; here the leading
        // "/name" is replaced by the external storage directory.
        Intent cropped = new Intent().putExtra("typeUri", new String[]{"Image", "/name/Pictures/cropped.png"});
        // The answer comes in under 3006 rather than the 1096 the crop was started with, and it is
        // still taken.
        camera.onActivityResult(3006, Activity.RESULT_OK, cropped);
        assertEquals("cropped " + Environment.getExternalStorageDirectory().getPath() + "/Pictures/cropped.png", events.get(1));
        // Once the cropped file is handed on, the strategy no longer waits on a result.
        assertFalse(camera.waiting());
    }

    @Test
    public void aCancelledCameraOrCropShowsItsError() {
        MultiphotoCroppedCameraImagePickerStrategy camera = new MultiphotoCroppedCameraImagePickerStrategy(
                context, photos, () -> file("shot.jpg"), null, launcher);
        camera.pick();
        camera.onActivityResult(9000, Activity.RESULT_CANCELED, null);
        // A cancel under the crop's code gives the same message even though no crop was started,
        // because the camera already failed.
        camera.onActivityResult(1096, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("error The photo could not be taken", "error The photo could not be taken"), events);

        TrimCameraVideoPickerStrategy recorder = new TrimCameraVideoPickerStrategy(
                context, videos, () -> file("clip.mp4"), () -> file("group.mp4"), launcher);
        recorder.pick();
        recorder.onActivityResult(3002, Activity.RESULT_CANCELED, null);
        assertEquals("error The video could not be recorded", events.get(2));
    }

    @Test
    public void aRecordedVideoGoesToTheTrimmer() {
        Uri clip = file("clip.mp4");
        TrimCameraVideoPickerStrategy recorder = new TrimCameraVideoPickerStrategy(
                context, videos, () -> clip, () -> file("group.mp4"), launcher);
        recorder.pick();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.get(0).getAction());
        assertEquals(3002, (int) codes.get(0));

        // A good recording is reported twice with the same path, first as a plain file and then to
        // be trimmed, and the strategy keeps that path as a String.
        recorder.onActivityResult(3002, Activity.RESULT_OK, null);
        assertEquals(List.of("video " + clip.getPath(), "trim " + clip.getPath()), events);
        assertEquals(clip.getPath(), recorder.getVideoUri());
    }

    @Test
    public void galleryVideosAndDocumentsAreAskedOfTheirPickersAndTheirChoiceKept() {
        MultiphotoGalleryVideoPickerStrategy gallery = new MultiphotoGalleryVideoPickerStrategy(context, launcher);
        gallery.pick();
        Intent chooser = started.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals(500, (int) codes.get(0));
        Uri video = Uri.parse("content://media/external/video/media/7");
        gallery.onActivityResult(500, Activity.RESULT_OK, new Intent().setData(video));
        // Whatever Uri the answer carries is kept and read back through getImageUri, for a video
        // as for a document.
        assertEquals(video, gallery.getImageUri());

        MultiphotoDocPickerStrategy documents = new MultiphotoDocPickerStrategy(context, launcher);
        documents.pick();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.get(1).getAction());
        assertEquals("*/*", started.get(1).getType());
        assertTrue(started.get(1).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals(600, (int) codes.get(1));
        Uri doc = Uri.parse("content://docs/document/12");
        documents.onActivityResult(600, Activity.RESULT_OK, new Intent().setData(doc));
        assertEquals(doc, documents.getImageUri());
    }
}
