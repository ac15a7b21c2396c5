/*
 * Walks the gallery from the portfolio's "+" with MediaStore answered by Pictures, which serves
 * three fixed image rows. The start-for-result intent is built into ImageGalleryActivity by hand,
 * and each result is sent back through receiveResult as a parcelled copy. The test picks one photo
 * in the Photos tab and one in an album screen, checks the file cap through
 * MultiphotoGroupImagePicker's static counter, and checks that both paths reach
 * EditPortfolioActivity. The reset after each test keeps that static counter from reaching other
 * tests.
 */
package com.obvomex.ObvoMex.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.imagepicker.activity.AlbumImagesActivity;
import com.obvomex.ObvoMex.imagepicker.activity.ImageGalleryActivity;
import com.obvomex.ObvoMex.imagepicker.adapters.PhotoAlbumAdapter;
import com.obvomex.ObvoMex.picker.MultiphotoGroupImagePicker;
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.EditPortfolioActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The in-app gallery (request 1011) as the portfolio's "+" opens it: photos from the Photos tab and an album. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {

    @Rule
    public StubServer server = new StubServer();

    /** The device's pictures as MediaStore lists them: bucket id, album, file, date added. */
    public static class Pictures extends ContentProvider {
        /**
         * Each row's values follow this column order, so indexOf maps any projection onto the
         * rows.
         */
        static final List<String> COLUMNS = Arrays.asList(MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED);
        /**
         * Two rows are in bucket 1 and one in bucket 2; the dates 1 to 3 make c.jpg the newest.
         */
        static final Object[][] ROWS = {{1, "Camera", "/sdcard/DCIM/a.jpg", 1}, {1, "Camera", "/sdcard/DCIM/b.jpg", 2},
                {2, "Trips", "/sdcard/Trips/c.jpg", 3}};

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The selection and its args are ignored, so every query gets all three rows; a sort
            // ending in DESC reverses them, newest first.
            boolean newestFirst = sort.endsWith("DESC");
            for (int i = 0; i < ROWS.length; i++) {
                Object[] row = ROWS[newestFirst ? ROWS.length - 1 - i : i];
                Object[] values = new Object[projection.length];
                // A projected column missing from COLUMNS gives index -1, and the lookup throws.
                for (int c = 0; c < projection.length; c++) values[c] = row[COLUMNS.indexOf(projection[c])];
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Only queries matter here: the write methods change nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void noneAttachedElsewhere() {
        // The counter is static and set to 18 below, so it is put back to 0 after every test.
        MultiphotoGroupImagePicker.NumberOfMediaFilesSelected = 0;
    }

    /** An intent as it reaches another activity: its extras copied, not shared. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The position must be rewound to 0, or createFromParcel would read from the end of the
        // written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Taps the grid's row, laid out as on a phone, once the grid holds the count. */
    private static void tap(Activity activity, int count, int position) {
        // The one-element array lets the lambda store the list, which is fetched again on each
        // poll because the adapter can be swapped.
        RecyclerView[] found = new RecyclerView[1];
        Screens.await(() -> (found[0] = activity.findViewById(R.id.recycler_view)).getAdapter() != null
                && found[0].getAdapter().getItemCount() == count);
        RecyclerView list = found[0];
        // Measuring and laying out at 720 by 1280 creates the view holders that
        // findViewHolderForAdapterPosition needs, since there are none before layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String title(Activity gallery) {
        return ((TextView) gallery.findViewById(R.id.tv_header_title)).getText().toString();
    }

    @Test
    public void photosFromTheTabAndAnAlbumGoBackToThePortfolio() throws Exception {
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Activity mine = Screens.click(Screens.signIn("jane@example.com", "secret123"), R.id.home_portfolio);
        // Granting these permissions up front means the chooser never stops to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mine.findViewById(R.id.ivplus).performClick();
        // Item 1 of the chooser is the one that starts the gallery for result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult asked = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(ImageGalleryActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(1011, asked.requestCode);
        // The gallery gets a parcelled copy, so it cannot change the extras of the portfolio's own
        // intent.
        Activity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, delivered(asked.intent)).setup().get();

        // Done with nothing selected toasts and leaves the gallery open.
        gallery.findViewById(R.id.iv_done).performClick();
        assertEquals("Please select at least one image", ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());

        tap(gallery, 3, 2); // the oldest, a.jpg
        assertEquals("1 selected", title(gallery));

        gallery.findViewById(R.id.tv_albums).performClick();
        Screens.await(() -> ((RecyclerView) gallery.findViewById(R.id.recycler_view)).getAdapter() instanceof PhotoAlbumAdapter);
        PhotoAlbumAdapter albums = (PhotoAlbumAdapter) ((RecyclerView) gallery.findViewById(R.id.recycler_view)).getAdapter();
        Screens.await(() -> albums.getItemCount() == 2);
        // The test does not fix the album order, so the position of Trips is found first.
        tap(gallery, 2, "Trips".equals(albums.getItem(0).getName()) ? 0 : 1);
        ShadowActivity.IntentForResult album = shadowOf(gallery).getNextStartedActivityForResult();
        Activity tripsAlbum = Robolectric.buildActivity(AlbumImagesActivity.class, delivered(album.intent)).setup().get();
        // The album screen starts with the gallery's count of 1 carried in its intent.
        assertEquals("1 selected", ((TextView) tripsAlbum.findViewById(R.id.tv_title)).getText().toString());
        tap(tripsAlbum, 1, 0);
        tripsAlbum.findViewById(R.id.iv_done).performClick();
        // The album's result is delivered by hand under the gallery's request, which brings the
        // count to 2.
        shadowOf(gallery).receiveResult(album.intent, Activity.RESULT_OK, delivered(shadowOf(tripsAlbum).getResultIntent()));
        assertEquals("2 selected", title(gallery));

        // with 18 files attached elsewhere the 21st is refused, and told once
        MultiphotoGroupImagePicker.NumberOfMediaFilesSelected = 18;
        gallery.findViewById(R.id.tv_photos).performClick();
        int toasts = ShadowToast.shownToastCount();
        // Position 1 is b.jpg; with 18 files elsewhere and 2 selected, this third pick is refused,
        // and the count rising by exactly one shows a single toast.
        tap(gallery, 3, 1);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.error_max_files_selected), ShadowToast.getTextOfLatestToast());

        gallery.findViewById(R.id.iv_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent chosen = shadowOf(gallery).getResultIntent();
        List<String> paths = new ArrayList<>(chosen.getStringArrayListExtra("selected_image_list"));
        // The result order is not pinned, so the paths are sorted before comparing; the refused
        // b.jpg is absent.
        paths.sort(null);
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/Trips/c.jpg"), paths);

        // The portfolio gets the result under its original request and then opens
        // EditPortfolioActivity with both images.
        shadowOf(mine).receiveResult(asked.intent, Activity.RESULT_OK, delivered(chosen));
        Intent edit = shadowOf(mine).getNextStartedActivity();
        assertEquals(EditPortfolioActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) edit.getSerializableExtra("image_list")).size());
    }
}
