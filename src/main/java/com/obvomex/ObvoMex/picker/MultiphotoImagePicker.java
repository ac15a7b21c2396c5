/*
 * Shows a chooser dialog of named image-picking strategies, runs the chosen one, and passes
 * activity results back to the strategies that report they are waiting. The static factory methods
 * build PickerLauncher objects that start intents for a host screen. For crop intents, a launcher
 * swaps the request for ImageCropActivity or OverlayActivityNew and fills in paths taken from the
 * host's own picker. The static imagePickerStrategy field is set in onActivityResult, is shared by
 * every instance, and decides which branch a launcher takes. Helper methods build timestamped
 * cache-file URIs for camera, attachment, profile and group output.
 */
package com.obvomex.ObvoMex.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.Overlays;
import com.obvomex.ObvoMex.overlays.OverlayActivityNew;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.MyPortfolioActivity;
import com.obvomex.ObvoMex.ui.activity.AddNewPlaylist;
import com.obvomex.ObvoMex.ui.activity.ImageCropActivity;
import com.obvomex.ObvoMex.ui.activity.MultiphotoEditDiscussionActivity;
import com.obvomex.ObvoMex.ui.dialogs.SelfPublishOptionsDialog;
import com.obvomex.ObvoMex.ui.dialogs.SelfPublishTypeDialog;
import com.obvomex.ObvoMex.ui.fragment.ProfileFragment;
import com.obvomex.ObvoMex.ui.fragment.forum.MultiphotoDiscussionFragment;
import com.obvomex.ObvoMex.utils.StorageUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.logs.L;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MultiphotoImagePicker {

  private static final String TAG = MultiphotoImagePicker.class.getSimpleName();

  /**
   * Name templates for generated cache files; generateFileUri and generateFileUriForCamera fill
   * the single %d with System.currentTimeMillis(), so ATTACHMENT_FORMAT at 12345 ms gives
   * geeking_image_12345.jpg. isProfileBackground and isProfileThumb match the text before _%d in
   * PROFILE_FORMAT and PROFILE_THUMB_FORMAT, so those prefixes must stay in step.
   */
  private static final String ATTACHMENT_FORMAT = "geeking_image_%d.jpg";
  private static final String ATTACHMENT_VIDEO_FORMAT = "geeking_video_%d.mp4";
  private static final String GROUP_FORMAT = "geeking_image_group_background_%d.jpg";
  private static final String GROUP_FORMAT_VIDEO = "geeking_video_group_background_%d.mp4";
  private static final String PROFILE_FORMAT = "geeking_image_user_background_%d.jpg";
  private static final String PROFILE_THUMB_FORMAT = "geeking_image_user_thumb_%d.jpg";
  private static final String SP_FORMAT = "sp_%d.jpg";
  private static final String GROUP_THUMB_FORMAT = "geeking_image_group_thumb_%d.jpg";


  /**
   * Insertion order is both the dialog row order and the index handleClick maps back to a
   * strategy. Adding an existing name again replaces its strategy but keeps its original position.
   */
  private final Map<String, ImagePickerStrategy> pickers = new LinkedHashMap<String, ImagePickerStrategy>();

  /**
   * Static, so every MultiphotoImagePicker and every launcher built here share it. It holds the
   * last strategy that received a result in onActivityResult, and clear() does not reset it. Until
   * the first result it is null: every instanceof test in the launchers then fails, and the plain
   * intent is started.
   */
  private static ImagePickerStrategy imagePickerStrategy;

  private Context context;
  private String pickerTitle;
  /**
   * True while this instance's chooser dialog is open; pick() returns early while it is set, so
   * repeated taps do not stack dialogs.
   */
  private boolean isShowed = false;

  /**
   * Request codes the launchers use instead of the caller's code when they reroute to
   * ImageCropActivity (1002) or, for a gallery image, to OverlayActivityNew (1001). The host then
   * sees these codes rather than the one the strategy passed.
   */
  public final static int REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED = 1002;
  public final static int REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED_GALLERY = 1001;

  /**
   * The context builds the chooser dialog and its toast; clear() drops it.
   */
  public MultiphotoImagePicker(Context context) {
    this.context = context;
  }

  /**
   * The name is the row text shown in the dialog. Add choices before pick(), because the rows are
   * copied from the map keys when the dialog is built.
   */
  public void addPickerChoice(String name, ImagePickerStrategy picker) {
    pickers.put(name, picker);
  }

  public void setPickerTitle(String title) {
    pickerTitle = title;
  }

  /**
   * isVideoSelected blocks rows by position, not by name: while it is true, rows 2 and 3 show a
   * toast instead of running a strategy, and rows 0 and 1 still run.
   */
  public void pick(final boolean isVideoSelected) {
    if (isShowed) {
      return;
    }

    // The adapter gets a snapshot of the current keys, so a choice added while the dialog is open
    // does not appear in it.
    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, new ArrayList<String>(pickers.keySet()));
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(pickerTitle);
    builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Example: with four choices added and isVideoSelected true, tapping the third row (which
        // == 2) shows the toast and runs nothing, while tapping the first row runs handleClick(0).
        // This depends on the order in which choices were added.
        if ((which == 2 || which == 3) && isVideoSelected) {
          Toast.makeText(context, "Maximum 1 video is allowed", Toast.LENGTH_SHORT).show();
        } else {
          handleClick(which);
        }
        // The flag is cleared after either branch, so the next pick() can open a dialog again.
        isShowed = false;
      }

    });
    // Back press or an outside tap cancels the dialog without onClick; without this reset, every
    // later pick() would return early.
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {
        isShowed = false;
      }
    });
    builder.show();
    // Set after show(); the listeners run later on the UI thread, so the flag is true before
    // either one can clear it.
    isShowed = true;
  }

  /**
   * Every strategy writes into the same Bundle, so two strategies that use the same keys overwrite
   * each other's saved values.
   */
  public void saveState(Bundle state) {
    state.putString("imagePicker_title", pickerTitle);
    // isShowed is saved but no dialog is rebuilt on restore, so restoreState clears the flag
    // rather than reading it back.
    state.putBoolean("imagePicker_isShowed", isShowed);
    for (ImagePickerStrategy picker : pickers.values()) {
      picker.saveState(state);
    }
  }

  /**
   * A null bundle leaves everything untouched, and pickerTitle becomes null if its key is absent.
   * Only strategies already in the map get their state back, so choices must be added again before
   * this call.
   */
  public void restoreState(Bundle state) {
    if (state != null) {
      pickerTitle = state.getString("imagePicker_title");
      isShowed = false;
      for (ImagePickerStrategy provider : pickers.values()) {
        provider.restoreState(state);
      }
    }
  }

  /**
   * The request code is not checked here. Each strategy that reports waiting() receives the
   * result, in insertion order, and imagePickerStrategy ends up as the last of them.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    for (String key : pickers.keySet()) {
      ImagePickerStrategy picker = pickers.get(key);
      if (picker != null && picker.waiting()) {
        // Set before forwarding, so that a launcher called from inside this strategy's
        // onActivityResult already sees it when choosing a crop branch.
        imagePickerStrategy = picker;
        picker.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  /**
   * Walks the keys in insertion order until the position equals which. With choices added as A, B,
   * C and which == 1, B's strategy runs; an out-of-range which matches nothing and does nothing.
   */
  private void handleClick(int which) {
    int index = 0;
    for (String key : pickers.keySet()) {
      if (index == which) {
        ImagePickerStrategy picker = pickers.get(key);
        if (picker != null) {
          picker.pick();
        }
        return;
      }
      index++;
    }
  }

  /**
   * Both directory methods resolve to the camera cache directory from StorageUtils.
   */
  public static File directory (Context context) {
    return StorageUtils.getCacheDirectoryForCamera(context);
  }

  public static File directoryForCamera(Context context) {
    return StorageUtils.getCacheDirectoryForCamera(context);
  }

  /**
   * Builds a timestamped name in the camera cache directory and returns a URI for it; the file
   * itself is not created here. An existing file with that name is deleted first, so a stale file
   * never stands in for the new output. Two calls in the same millisecond get the same name, and
   * the second deletes whatever the first left there.
   */
  private static Uri generateFileUriForCamera (Context context, String format) {
    File dir = directoryForCamera(context);
    String fileName = String.format(format, System.currentTimeMillis());
    File file = new File(dir, fileName);
    if (file.exists()) {
      L.w(TAG, "pick() -- deleteDuplicate " + fileName);
      if (file.delete()) {
        L.w(TAG, "pick() -- deletedDuplicate " + fileName);
      }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return FileProvider.getUriForFile(context, "com.obvomex.RealLifeRealCrime.provider", file);
    } else {
      return Uri.fromFile(file);
    }
  }

  /**
   * Same steps as generateFileUriForCamera, but the directory comes from directory(context).
   */
  private static Uri generateFileUri(Context context, String format) {
    File dir = directory(context);
    String fileName = String.format(format, System.currentTimeMillis());
    File file = new File(dir, fileName);
    if (file.exists()) {
      L.w(TAG, "pick() -- deleteDuplicate " + fileName);
      if (file.delete()) {
        L.w(TAG, "pick() -- deletedDuplicate " + fileName);
      }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return FileProvider.getUriForFile(context, "com.obvomex.RealLifeRealCrime.provider", file);
    } else {
      return Uri.fromFile(file);
    }
  }

  /**
   * Each generator applies one name template, and each call yields a new timestamped URI. The
   * caller has to keep the returned value to find the file again.
   */
  public static Uri generateAttachmentFile(Context context) {
    return generateFileUri(context, ATTACHMENT_FORMAT);
  }

  public static Uri generateAttachmentFileForCamera(Context context) {
    return generateFileUriForCamera(context, ATTACHMENT_FORMAT);
  }

  static Uri generateGroupThumbFile(Context context) {
    return generateFileUri(context, GROUP_THUMB_FORMAT);
  }

  static Uri generateGroupdFile(Context context) {
    return generateFileUri(context, GROUP_FORMAT);
  }

  static Uri generateProfileThumbFile(Context context) {
    return generateFileUri(context, PROFILE_THUMB_FORMAT);
  }

  static Uri generateProfileBackgroundFile(Context context) {
    return generateFileUri(context, PROFILE_FORMAT);
  }

  static Uri generateSelfPublishFile(Context context) {
    return generateFileUri(context, SP_FORMAT);
  }

  public static Uri generateAttachmentVideoFile(Context context) {
    return generateFileUri(context, ATTACHMENT_VIDEO_FORMAT);
  }

  static Uri generateGroupdFileVideo(Context context) {
    return generateFileUri(context, GROUP_FORMAT_VIDEO);
  }

  /**
   * Matches a substring anywhere, so a full path works:
   * ".../geeking_image_user_background_12345.jpg" gives true. A null argument throws
   * NullPointerException.
   */
  public static boolean isProfileBackground(String str) {
    return str.contains("geeking_image_user_background");
  }

  public static boolean isProfileThumb(String str) {
    return str.contains("geeking_image_user_thumb");
  }

  /**
   * Only crop-action intents without a typeUri extra are rerouted, and only when
   * imagePickerStrategy and the thumb picker's URI match a case; any other intent starts unchanged
   * with the caller's code. The host must be an AddNewPlaylist whenever a crop intent arrives,
   * because it is cast without a check. Exceptions propagate here, unlike in the fragment
   * launchers.
   */
  public static PickerLauncher fromActivity(final Activity activity) {
    return new PickerLauncher() {
      @Override
      public void pick(Intent intent, int requestCode) {
        if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
          intent.getStringArrayExtra("typeUri") == null &&
          imagePickerStrategy instanceof CameraImagePickerStrategy &&
          null != ((AddNewPlaylist) activity).getThumbImagePicker().getProfileImageUri()) {
          // Camera case: ImageCropActivity gets ["Image", profile image path, image path] from the
          // thumb picker, plus isDirectCalled and isProfileThumb, under the caller's request code.
          activity.startActivityForResult(new Intent(activity, ImageCropActivity.class)
            .putExtra("typeUri",
              new String[]{"Image",
                ((AddNewPlaylist) activity).getThumbImagePicker().getProfileImageUri().getPath(),
                ((AddNewPlaylist) activity).getThumbImagePicker().getImageUri().getPath()})
            .putExtra("isDirectCalled", true).putExtra("isProfileThumb", true), requestCode);

        } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
          intent.getStringArrayExtra("typeUri") == null &&
          imagePickerStrategy instanceof GalleryImagePickerStrategy &&
          null != ((AddNewPlaylist) activity).getThumbImagePicker().getImageUriGallery()) {
          // Gallery case: getRealPathFromURI turns the gallery content URI into a file path, which
          // is null if the media lookup fails. The third entry is the path of the picker's
          // cropped-output URI.
          activity.startActivityForResult(
            new Intent(activity, ImageCropActivity.class)
              .putExtra("typeUri",
                new String[]{"Image",
                  getRealPathFromURI(activity, ((AddNewPlaylist) activity).getThumbImagePicker().getImageUriGallery()),
                  ((AddNewPlaylist) activity).getThumbImagePicker().getCroppedImageUriGallery().getPath()})
              .putExtra("isDirectCalled", true).putExtra("isProfileThumb", true),
            requestCode);
        } else {
          activity.startActivityForResult(intent, requestCode);
        }
      }
    };
  }

  /**
   * Same rerouting as fromActivity, but limited to a ProfileFragment host and tried in order:
   * thumb camera, thumb gallery, background camera, background gallery. When both pickers hold a
   * URI, the thumb crop wins. Any exception, such as ActivityNotFoundException, is caught and
   * logged, and nothing is launched.
   */
  public static PickerLauncher fromFragment(final Fragment fragment) {
    return new PickerLauncher() {
      @Override
      public void pick(Intent intent, int requestCode) {
        try {


          if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
            intent.getStringArrayExtra("typeUri") == null &&
            imagePickerStrategy instanceof CameraImagePickerStrategy &&
            fragment instanceof ProfileFragment &&
            null != ((ProfileFragment) fragment).getThumbImagePicker().getProfileImageUri()) {
            fragment.startActivityForResult(new Intent(fragment.getContext(), ImageCropActivity.class)
              .putExtra("typeUri",
                new String[]{"Image",
                  ((ProfileFragment) fragment).getThumbImagePicker().getProfileImageUri().getPath(),
                  ((ProfileFragment) fragment).getThumbImagePicker().getImageUri().getPath()})
              .putExtra("isDirectCalled", true).putExtra("isProfileThumb", true), requestCode);


          } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
            intent.getStringArrayExtra("typeUri") == null &&
            imagePickerStrategy instanceof GalleryImagePickerStrategy &&
            fragment instanceof ProfileFragment &&
            null != ((ProfileFragment) fragment).getThumbImagePicker().getImageUriGallery()) {
            fragment.startActivityForResult(
              new Intent(fragment.getContext(), ImageCropActivity.class)
                .putExtra("typeUri",
                  new String[]{"Image",
                    getRealPathFromURI(fragment.getContext(), ((ProfileFragment) fragment).getThumbImagePicker().getImageUriGallery()),
                    ((ProfileFragment) fragment).getThumbImagePicker().getCroppedImageUriGallery().getPath()})
                .putExtra("isDirectCalled", true).putExtra("isProfileThumb", true),
              requestCode);
          } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
            intent.getStringArrayExtra("typeUri") == null &&
            imagePickerStrategy instanceof CameraImagePickerStrategy &&
            fragment instanceof ProfileFragment &&
            null != ((ProfileFragment) fragment).getBackgroundImagePicker().getProfileImageUri()) {
            // The background cases read getBackgroundImagePicker() and send isProfileThumb false
            // with isProfileBackground true; otherwise they match the thumb cases.
            fragment.startActivityForResult(new Intent(fragment.getContext(), ImageCropActivity.class)
              .putExtra("typeUri",
                new String[]{"Image",
                  ((ProfileFragment) fragment).getBackgroundImagePicker().getProfileImageUri().getPath(),
                  ((ProfileFragment) fragment).getBackgroundImagePicker().getImageUri().getPath()})
              .putExtra("isDirectCalled", true).putExtra("isProfileThumb", false).putExtra("isProfileBackground", true), requestCode);


          } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
            intent.getStringArrayExtra("typeUri") == null &&
            imagePickerStrategy instanceof GalleryImagePickerStrategy &&
            fragment instanceof ProfileFragment &&
            null != ((ProfileFragment) fragment).getBackgroundImagePicker().getImageUriGallery()) {
            fragment.startActivityForResult(
              new Intent(fragment.getContext(), ImageCropActivity.class)
                .putExtra("typeUri",
                  new String[]{"Image",
                    getRealPathFromURI(fragment.getContext(), ((ProfileFragment) fragment).getBackgroundImagePicker().getImageUriGallery()),
                    ((ProfileFragment) fragment).getBackgroundImagePicker().getCroppedImageUriGallery().getPath()})
                .putExtra("isDirectCalled", true).putExtra("isProfileThumb", false).putExtra("isProfileBackground", true),
              requestCode);
          } else {
            // Reached by non-crop intents, by intents that already carry typeUri, by hosts that
            // are not a ProfileFragment, and by crop intents for which no picker holds a URI.
            fragment.startActivityForResult(intent, requestCode);
          }
        } catch (Exception e) {
          e.printStackTrace();
          Log.d("ActivityNotFound", "pick " + e.toString());
        }
      }
    };
  }

  /**
   * Returns null for a null URI or a blank path. Otherwise it queries the content resolver for the
   * MediaStore DATA column and returns the first row's value. A null cursor, a missing column or
   * an empty result throws inside the try, which is logged and gives null. The cursor is closed on
   * every path.
   */
  public static String getRealPathFromURI(Context context, Uri contentUri) {
        if (null == contentUri || StringUtils.isBlank(contentUri.getPath())) return null;
        Cursor cursor = null;
        try {
          String[] proj = { MediaStore.Images.Media.DATA };
          cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
          int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
          cursor.moveToFirst();
          return cursor.getString(column_index);
        } catch (Exception e) {
          AndroidLogger.logException(e.getMessage());
          return null;
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
  }

  /**
   * All four reroutes read the activity's group picker and replace the caller's request code:
   * camera overlay uses 117, gallery overlay uses
   * REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED_GALLERY, and both plain crops use
   * REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED. Unlike the profile launchers, typeUri here holds
   * only the source image path.
   */
  public static PickerLauncher forEditDiscussion(final MultiphotoEditDiscussionActivity editDiscussionActivity) {
    return new PickerLauncher() {
      @Override
      public void pick(Intent intent, int requestCode) {
        // Overlay branches are tested before the plain crop branches. When overlays exist,
        // OverlayActivityNew wins over ImageCropActivity for the same picked image.
        if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
                intent.getStringArrayExtra("typeUri") == null &&
                imagePickerStrategy instanceof MultiphotoCameraImagePickerStrategy &&
                null != editDiscussionActivity.getGroupImagePicker().getImageUri() && Overlays.getOverlaysAndBgForImage().size() > 0) {
          Log.d("Overlay", "ImagePicker 1");
          // The selector carries the camera image URI as its data; the gallery overlay branch
          // below attaches an empty selector.
          Intent selector = new Intent();
          selector.setData(editDiscussionActivity.getGroupImagePicker().getImageUri());
          Intent intent1 = new Intent(editDiscussionActivity, OverlayActivityNew.class);
          intent1.setSelector(selector);
          intent1.putExtra("typeUri",
                  new String[]{"Image",
                          editDiscussionActivity.getGroupImagePicker().getImageUri().getPath()});
          // The overlay list is passed whole as overlay_or_bg_data; the size() > 0 test above
          // means this branch never sends an empty list.
          intent1.putExtra("overlay_or_bg_data", Overlays.getOverlaysAndBgForImage());
          editDiscussionActivity.startActivityForResult(intent1, 117);
        } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
                intent.getStringArrayExtra("typeUri") == null &&
                imagePickerStrategy instanceof GalleryImagePickerStrategy &&
                null != editDiscussionActivity.getGroupImagePicker().getImageUriGallery() && Overlays.getOverlaysAndBgForImage().size() > 0) {
          Log.d("Overlay", "ImagePicker 2");
          Intent selector = new Intent();
          Intent intent1 = new Intent(editDiscussionActivity, OverlayActivityNew.class);
          intent1.setSelector(selector);
          intent1.putExtra("typeUri",
                  new String[]{"Image",
                          MultiphotoImagePicker.getRealPathFromURI(editDiscussionActivity, editDiscussionActivity.getGroupImagePicker().getImageUriGallery())});
          intent1.putExtra("overlay_or_bg_data", Overlays.getOverlaysAndBgForImage());
          editDiscussionActivity.startActivityForResult(intent1, MultiphotoImagePicker.REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED_GALLERY);

        } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
                intent.getStringArrayExtra("typeUri") == null &&
                imagePickerStrategy instanceof CameraImagePickerStrategy &&
                null != editDiscussionActivity.getGroupImagePicker().getImageUri()) {
          // The plain crop branches are reached when the overlay tests fail, for example when
          // Overlays.getOverlaysAndBgForImage() is empty.
          Intent intent1 = new Intent(editDiscussionActivity, ImageCropActivity.class);
          intent1.putExtra("typeUri",
                  new String[]{"Image",
                          editDiscussionActivity.getGroupImagePicker().getImageUri().getPath()});
          editDiscussionActivity.startActivityForResult(intent1, REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED);
        } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
                intent.getStringArrayExtra("typeUri") == null &&
                imagePickerStrategy instanceof GalleryImagePickerStrategy &&
                null != editDiscussionActivity.getGroupImagePicker().getImageUriGallery()) {
          Intent intent1 = new Intent(editDiscussionActivity, ImageCropActivity.class);
          intent1.putExtra("typeUri",
                  new String[]{"Image",
                          MultiphotoImagePicker.getRealPathFromURI(editDiscussionActivity, editDiscussionActivity.getGroupImagePicker().getImageUriGallery())});
          editDiscussionActivity.startActivityForResult(intent1, REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED);

        } else {
          // Non-crop intents, intents already carrying typeUri, and crop intents whose strategy
          // matches no branch start unchanged with the caller's request code.
          editDiscussionActivity.startActivityForResult(intent, requestCode);
        }

      }
    };
  }

  /**
   * Same four routes and request codes as the overload above, but the overlay branches do not
   * check the overlay count. A camera or gallery image then goes to OverlayActivityNew even when
   * Overlays.getOverlaysAndBgForImage() is empty, and an empty list is passed in
   * overlay_or_bg_data.
   */
  public static PickerLauncher forEditDiscussion(final MyPortfolioActivity myPortfolioActivity) {
    return new PickerLauncher() {
      @Override
      public void pick(Intent intent, int requestCode) {
        if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
                intent.getStringArrayExtra("typeUri") == null &&
                imagePickerStrategy instanceof MultiphotoCameraImagePickerStrategy &&
                null != myPortfolioActivity.getGroupImagePicker().getImageUri()) {
          Log.d("Overlay", "ImagePicker 1");
          Intent selector = new Intent();
          selector.setData(myPortfolioActivity.getGroupImagePicker().getImageUri());
          Intent intent1 = new Intent(myPortfolioActivity, OverlayActivityNew.class);
          intent1.setSelector(selector);
          intent1.putExtra("typeUri",
                  new String[]{"Image",
                          myPortfolioActivity.getGroupImagePicker().getImageUri().getPath()});
          intent1.putExtra("overlay_or_bg_data", Overlays.getOverlaysAndBgForImage());
          myPortfolioActivity.startActivityForResult(intent1, 117);
        } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
                intent.getStringArrayExtra("typeUri") == null &&
                imagePickerStrategy instanceof GalleryImagePickerStrategy &&
                null != myPortfolioActivity.getGroupImagePicker().getImageUriGallery()) {
          Log.d("Overlay", "ImagePicker 2");
          Intent selector = new Intent();
          Intent intent1 = new Intent(myPortfolioActivity, OverlayActivityNew.class);
          intent1.setSelector(selector);
          intent1.putExtra("typeUri",
                  new String[]{"Image",
                          MultiphotoImagePicker.getRealPathFromURI(myPortfolioActivity, myPortfolioActivity.getGroupImagePicker().getImageUriGallery())});
          intent1.putExtra("overlay_or_bg_data", Overlays.getOverlaysAndBgForImage());
          myPortfolioActivity.startActivityForResult(intent1, MultiphotoImagePicker.REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED_GALLERY);

        } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
                intent.getStringArrayExtra("typeUri") == null &&
                imagePickerStrategy instanceof CameraImagePickerStrategy &&
                null != myPortfolioActivity.getGroupImagePicker().getImageUri()) {
          Intent intent1 = new Intent(myPortfolioActivity, ImageCropActivity.class);
          intent1.putExtra("typeUri",
                  new String[]{"Image",
                          myPortfolioActivity.getGroupImagePicker().getImageUri().getPath()});
          myPortfolioActivity.startActivityForResult(intent1, REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED);
        } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
                intent.getStringArrayExtra("typeUri") == null &&
                imagePickerStrategy instanceof GalleryImagePickerStrategy &&
                null != myPortfolioActivity.getGroupImagePicker().getImageUriGallery()) {
          Intent intent1 = new Intent(myPortfolioActivity, ImageCropActivity.class);
          intent1.putExtra("typeUri",
                  new String[]{"Image",
                          MultiphotoImagePicker.getRealPathFromURI(myPortfolioActivity, myPortfolioActivity.getGroupImagePicker().getImageUriGallery())});
          myPortfolioActivity.startActivityForResult(intent1, REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED);

        } else {
          // As in the other overload, anything not rerouted starts unchanged with the caller's
          // code, and exceptions here are not caught.
          myPortfolioActivity.startActivityForResult(intent, requestCode);
        }

      }
    };
  }

  /**
   * For the two self-publish dialog hosts, rerouting ignores the intent's action and any typeUri
   * extra. A non-null profile image URI wins over a gallery URI, and both crop launches add
   * result_crop_width 568 and result_crop_height 320 under the caller's request code. Any
   * exception, including a failed cast, is caught and logged, and nothing is launched.
   */
  public static PickerLauncher fromParentFragment(final Fragment fragment) {
    return new PickerLauncher() {
      @Override
      public void pick(Intent intent, int requestCode) {
        try {
          if (fragment instanceof SelfPublishOptionsDialog) {

            // Camera path: typeUri is ["Image", profile image path, image path] from the dialog's
            // sp picker.
            if (null != ((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getProfileImageUri()) {
              fragment.startActivityForResult(new Intent(fragment.getContext(), ImageCropActivity.class)
                .putExtra("typeUri",
                  new String[]{"Image",
                    ((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getProfileImageUri().getPath(),
                    ((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getImageUri().getPath()})
                .putExtra("isDirectCalled", true).putExtra("result_crop_width", 568)
                .putExtra("result_crop_height", 320), requestCode);

            } else if (null != ((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getImageUriGallery()) {
              // Gallery path: the source path comes from getRealPathFromURI and can be null; the
              // output path comes from the picker's cropped gallery URI.
              fragment.startActivityForResult(
                new Intent(fragment.getContext(), ImageCropActivity.class)
                  .putExtra("typeUri",
                    new String[]{"Image",
                      getRealPathFromURI(fragment.getContext(), ((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getImageUriGallery()),
                      ((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getCroppedImageUriGallery().getPath()})
                  .putExtra("isDirectCalled", true).putExtra("result_crop_width", 568)
                  .putExtra("result_crop_height", 320),
                requestCode);
            } else {
              fragment.startActivityForResult(intent, requestCode);
            }
          } else if (fragment instanceof SelfPublishTypeDialog) {
            // Same two cases as SelfPublishOptionsDialog, read through SelfPublishTypeDialog's own
            // picker.
            if (null != ((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getProfileImageUri()) {
              fragment.startActivityForResult(new Intent(fragment.getContext(), ImageCropActivity.class)
                .putExtra("typeUri",
                  new String[]{"Image",
                    ((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getProfileImageUri().getPath(),
                    ((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getImageUri().getPath()})
                .putExtra("isDirectCalled", true).putExtra("result_crop_width", 568)
                .putExtra("result_crop_height", 320), requestCode);

            } else if (null != ((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getImageUriGallery()) {
              fragment.startActivityForResult(
                new Intent(fragment.getContext(), ImageCropActivity.class)
                  .putExtra("typeUri",
                    new String[]{"Image",
                      getRealPathFromURI(fragment.getContext(), ((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getImageUriGallery()),
                      ((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getCroppedImageUriGallery().getPath()})
                  .putExtra("isDirectCalled", true).putExtra("result_crop_width", 568)
                  .putExtra("result_crop_height", 320),
                requestCode);
            } else {
              fragment.startActivityForResult(intent, requestCode);
            }
          } else {
            // Every other fragment is cast to MultiphotoDiscussionFragment and given the same four
            // routes and request codes as forEditDiscussion(MultiphotoEditDiscussionActivity),
            // with overlay-count checks. If the cast fails, the catch below logs it and nothing
            // starts.
            if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
                    intent.getStringArrayExtra("typeUri") == null &&
                    imagePickerStrategy instanceof MultiphotoCameraImagePickerStrategy &&
                    null != ((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUri() && Overlays.getOverlaysAndBgForImage().size() > 0) {
              Intent selector = new Intent();
              selector.setData(((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUri());
              // This camera overlay route opens OverlayActivityNew, while the gallery overlay
              // route below opens OverlayActivityNew.
              Intent intent1 = new Intent(fragment.getContext(), OverlayActivityNew.class);
              intent1.setSelector(selector);
              intent1.putExtra("typeUri",
                      new String[]{"Image",
                              ((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUri().getPath()});
              intent1.putExtra("overlay_or_bg_data", Overlays.getOverlaysAndBgForImage());
              fragment.startActivityForResult(intent1, 117);
            } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
                    intent.getStringArrayExtra("typeUri") == null &&
                    imagePickerStrategy instanceof GalleryImagePickerStrategy &&
                    null != ((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUriGallery() && Overlays.getOverlaysAndBgForImage().size() > 0) {
              Intent selector = new Intent();
              Intent intent1 = new Intent(fragment.getContext(), OverlayActivityNew.class);
              intent1.setSelector(selector);
              intent1.putExtra("typeUri",
                      new String[]{"Image",
                              MultiphotoImagePicker.getRealPathFromURI(fragment.getContext(), ((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUriGallery())});
              intent1.putExtra("overlay_or_bg_data", Overlays.getOverlaysAndBgForImage());
              fragment.startActivityForResult(intent1, MultiphotoImagePicker.REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED_GALLERY);

            } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
                    intent.getStringArrayExtra("typeUri") == null &&
                    imagePickerStrategy instanceof CameraImagePickerStrategy &&
                    null != ((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUri()) {
              // Plain crop for a camera image: typeUri carries only the group picker's image path.
              Intent intent1 = new Intent(fragment.getContext(), ImageCropActivity.class);
              intent1.putExtra("typeUri",
                      new String[]{"Image",
                              ((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUri().getPath()});
              fragment.startActivityForResult(intent1, REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED);
            } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") &&
                    intent.getStringArrayExtra("typeUri") == null &&
                    imagePickerStrategy instanceof GalleryImagePickerStrategy &&
                    null != ((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUriGallery()) {
              // Plain crop for a gallery image: the source path comes from getRealPathFromURI and
              // is null if the lookup fails.
              Intent intent1 = new Intent(fragment.getContext(), ImageCropActivity.class);
              intent1.putExtra("typeUri",
                      new String[]{"Image",
                              MultiphotoImagePicker.getRealPathFromURI(fragment.getContext(), ((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUriGallery())});
              fragment.startActivityForResult(intent1, REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED);

            } else {
              // Anything not rerouted starts unchanged with the caller's request code.
              fragment.startActivityForResult(intent, requestCode);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          Log.d("ActivtiyNotFound", "pick: " + e.toString());
        }
      }
    };
  }

  /**
   * Empties the choice map and drops the context; a cleared instance then has no rows and no
   * context, so build a new instance rather than reuse it. The static imagePickerStrategy is left
   * as it was, so launchers keep seeing the last strategy that got a result.
   */
  public void clear() {
    if(pickers != null )
      pickers.clear();

    context = null;
  }

}
