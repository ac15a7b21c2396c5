/*
 * Collects titled image-picking strategies, shows them in a list dialog, and forwards the chosen
 * row, activity results and saved state to them. onActivityResult records the strategy that was
 * waiting in the static imagePickerStrategy field. The static PickerLauncher factories read that
 * field to decide whether a crop intent goes to ImageCropActivity or OverlayActivityNew, or is
 * launched unchanged. A crop launch is therefore only rerouted after a result has set the field.
 * Static helpers build timestamped cache-file URIs for camera, gallery, profile, group and
 * self-publish images and videos. Choices must be added before pick() or restoreState() for them
 * to take part.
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

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.Overlays;
import com.obvomex.ObvoMex.overlays.OverlayActivityNew;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;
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
import java.util.List;
import java.util.Map;

/**
 * Instance state belongs to one screen's picker. The static launchers and file helpers share only
 * the static imagePickerStrategy field, so one picker's result affects how every launcher routes
 * crop intents afterwards.
 */
@SuppressWarnings({"PublicMethodNotExposedInInterface", "DuplicateStringLiteralInspection"})
public class ImagePicker {
	private static final String TAG = ImagePicker.class.getSimpleName();
	// Each format takes System.currentTimeMillis() as its %d. For example, 12345 turns
	// "geeking_image_%d.jpg" into "geeking_image_12345.jpg".
	private static final String GROUP_FORMAT = "geeking_image_group_background_%d.jpg";
	private static final String GROUP_FORMAT_VIDEO = "geeking_video_group_background_%d.mp4";
	private static final String GROUP_THUMB_FORMAT = "geeking_image_group_thumb_%d.jpg";
	// isProfileBackground and isProfileThumb match the fixed prefixes of these two formats, so
	// changing the prefixes here changes what those checks detect.
	private static final String PROFILE_FORMAT = "geeking_image_user_background_%d.jpg";
	private static final String PROFILE_THUMB_FORMAT = "geeking_image_user_thumb_%d.jpg";
	private static final String ATTACHMENT_FORMAT = "geeking_image_%d.jpg";
	private static final String ATTACHMENT_VIDEO_FORMAT = "geeking_video_%d.mp4";
	private static final String SP_FORMAT = "sp_%d.jpg";
	// forEditDiscussion and fromParentFragment start activities with the literals 1002 and 1001,
	// which equal these two constants, so callers can compare results against them.
	public static final int REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED = 1002;
	public static final int REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED_GALLERY = 1001;

	// LinkedHashMap keeps insertion order, which handleClick relies on to map a dialog row index
	// back to a strategy. Re-adding an existing title replaces its strategy but keeps its original
	// position.
	@NonNull
	private final Map<String, ImagePickerStrategy> pickers = new LinkedHashMap<>();

	// Used to build the dialog and its adapter. clear() sets it to null, so pick() cannot be used
	// after clear().
	private Context context;
	private String pickerTitle;
	// True from the moment the dialog is shown until a row is chosen or the dialog is cancelled.
	private boolean isShowed = false;

	// Strategy that last delivered a result; decides how crop requests are routed.
	private static ImagePickerStrategy imagePickerStrategy;

	// Keeps a reference to the context until clear() is called.
	public ImagePicker(@NonNull Context context) {
		this.context = context;
	}

	// The title is both the row label shown in the dialog and the map key, so titles must be
	// unique per picker.
	public void addPickerChoice(@NonNull String title, @NonNull ImagePickerStrategy pickerStrategy) {
		pickers.put(title, pickerStrategy);
	}

	public void setPickerTitle(String pickerTitle) {
		this.pickerTitle = pickerTitle;
	}

	// The isShowed guard keeps a second dialog from opening. It is reset when an item is
	// clicked, the dialog is cancelled, or state is restored.
	public void pick() {
		if (isShowed) {
			return;
		}
		// Snapshot of the titles in insertion order. Row i of the dialog corresponds to the i-th
		// key that handleClick counts to.
		List<String> types = new ArrayList<>(pickers.keySet());
		ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, types);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(pickerTitle);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// The strategy's pick() runs before the flag is cleared. A re-entrant pick() from
				// inside the strategy would therefore still see the dialog as showing and return.
				handleClick(item);
				isShowed = false;
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isShowed = false;
			}
		});
		// The flag is set only after show(). An exception while building or showing the dialog
		// leaves it false, so a later pick() can try again.
		builder.show();
		isShowed = true;
	}

	// All strategies write into the same bundle as the picker itself. Their keys must not collide
	// with each other or with the two "imagePicker_" keys.
	public void saveState(Bundle outState) {
		outState.putString("imagePicker_title", pickerTitle);
		outState.putBoolean("imagePicker_isShowed", isShowed);
		for (ImagePickerStrategy pickerStrategy : pickers.values()) {
			pickerStrategy.saveState(outState);
		}
	}

	// A null bundle (first launch) leaves everything as it is.
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			pickerTitle = savedInstanceState.getString("imagePicker_title");
			// The saved isShowed value is not read back, because the dialog is not recreated on
			// restore. Forcing false lets pick() open a new one.
			isShowed = false;
			// Only strategies added before this call get their state back, in insertion order.
			for (ImagePickerStrategy pickerStrategy : pickers.values()) {
				pickerStrategy.restoreState(savedInstanceState);
			}
		}
	}

	// The requestCode is not filtered here. Every strategy that reports waiting() receives the
	// result, in insertion order.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (String key : pickers.keySet()) {
			ImagePickerStrategy pickerStrategy = pickers.get(key);
			if (pickerStrategy != null && pickerStrategy.waiting()) {
				// Set before the strategy handles the result. A crop launch made from inside that
				// onActivityResult call then sees this strategy in the launchers. With several
				// waiting strategies, the last one in order wins.
				imagePickerStrategy=pickerStrategy;
				pickerStrategy.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	// Walks the titles while counting. For example, item 2 selects the third title added. An index
	// past the end matches nothing and does nothing.
	private void handleClick(int item) {
		int counter = 0;
		for (String key : pickers.keySet()) {
			if (counter == item) {
				ImagePickerStrategy pickerStrategy = pickers.get(key);
				if (pickerStrategy != null) {
					pickerStrategy.pick();
				}
				break;
			}
			counter++;
		}
	}

	// General cache directory used by generateFileUri and by every generator except the camera
	// attachment one.
	public static File directory(@NonNull Context context) {
		return StorageUtils.getCacheDirectory(context);
	}

	// Separate cache directory used only by generateFileUriForCamera.
	public static File directoryForCamera(@NonNull Context context) {
		return StorageUtils.getCacheDirectoryForCamera(context);
	}

	// Builds a URI for a not-yet-written file in the camera cache directory, named from the format
	// and the current time in milliseconds. The file itself is not created here.
	private static Uri generateFileUriForCamera(@NonNull Context context, String format) {
		File dir = directoryForCamera(context);
		String fileName = String.format(format, System.currentTimeMillis());
		File file = new File(dir, fileName);
		// Two calls within the same millisecond produce the same name. An existing file of that
		// name is deleted and the same name reused, with the attempt and its success logged. The
		// returned URI is built the same way as below.
		if (file.exists()) { L.w(TAG, "pick() -- deleteDuplicate " + fileName); if (file.delete()) L.w(TAG, "pick() -- deletedDuplicate " + fileName);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				return FileProvider.getUriForFile(context, "com.obvomex.RealLifeRealCrime.provider", file);
			} else {
				return Uri.fromFile(file);
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, "com.obvomex.RealLifeRealCrime.provider", file);
		} else {
			return Uri.fromFile(file);
		}
	}

	// Same naming, duplicate deletion and URI choice as generateFileUriForCamera, but in the
	// general cache directory.
	private static Uri generateFileUri(@NonNull Context context, String format) {
		File dir = directory(context);
		String fileName = String.format(format, System.currentTimeMillis());
		File file = new File(dir, fileName);
		if (file.exists()) { L.w(TAG, "pick() -- deleteDuplicate " + fileName); if (file.delete()) L.w(TAG, "pick() -- deletedDuplicate " + fileName);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				return FileProvider.getUriForFile(context, "com.obvomex.RealLifeRealCrime.provider", file);
			} else {
				return Uri.fromFile(file);
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, "com.obvomex.RealLifeRealCrime.provider", file);
		} else {
			return Uri.fromFile(file);
		}
	}
	// Public so callers outside the package can get an image attachment target in the general
	// cache.
	public static Uri generateAttachmentFile(@NonNull Context context) {
		return generateFileUri(context, ATTACHMENT_FORMAT);
	}
	// Same attachment name format, but placed in the camera cache directory.
	public static Uri generateAttachmentFileForCamera(@NonNull Context context) {
		return generateFileUriForCamera(context, ATTACHMENT_FORMAT);
	}
	// Package-private generators for group, profile and self-publish images. Each differs only in
	// the name format passed to generateFileUri.
	static Uri generateGroupThumbFile(@NonNull Context context) {
		return generateFileUri(context, GROUP_THUMB_FORMAT);
	}

	static Uri generateGroupdFile(@NonNull Context context) {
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
	// Video attachment target, with an .mp4 name in the general cache directory.
	public static Uri generateAttachmentVideoFile(@NonNull Context context) {
		return generateFileUri(context, ATTACHMENT_VIDEO_FORMAT);
	}

	static Uri generateGroupdFileVideo(@NonNull Context context) {
		return generateFileUri(context, GROUP_FORMAT_VIDEO);
	}

	// Substring test against the profile background prefix. A null path throws
	// NullPointerException.
	public static boolean isProfileBackground(String path) {
		return path.contains("geeking_image_user_background");
	}

	// Substring test against the profile thumbnail prefix. A null path throws
	// NullPointerException.
	public static boolean isProfileThumb(String path) {
		return path.contains("geeking_image_user_thumb");
	}

	// The launcher reroutes crop intents only for an AddNewPlaylist host. The cast is reached only
	// after the action, extra and strategy checks pass, so other activities still launch the
	// intent unchanged. The intent must carry an action, because getAction() is dereferenced
	// first.
	public static PickerLauncher fromActivity(@NonNull final Activity activity) {
		return new PickerLauncher() {
			@Override
			public void pick(@NonNull Intent intent, int requestCode) {

                // A crop intent that already has a typeUri extra was built by one of these
                // launchers and is never intercepted again. This branch needs the camera strategy
                // to be the last one that got a result and a non-null profile image URI on the
                // thumb picker.
                if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP")&&intent.getStringArrayExtra("typeUri")==null&&imagePickerStrategy instanceof CameraImagePickerStrategy && ((AddNewPlaylist) activity).getThumbImagePicker() .getProfileImageUri() !=null) {
                    Intent intent1 = new Intent(activity, ImageCropActivity.class);
                    // The typeUri array is "Image" followed by the paths of the thumb picker's
                    // profile image URI and image URI. isDirectCalled and isProfileThumb are
                    // passed along for ImageCropActivity.
                    intent1.putExtra("typeUri", new String[]{"Image", ((AddNewPlaylist) activity).getThumbImagePicker().getProfileImageUri().getPath(), ((AddNewPlaylist) activity).getThumbImagePicker().getImageUri().getPath()});
                    intent1.putExtra("isDirectCalled", true);
                    intent1.putExtra("isProfileThumb", true);
                    // The caller's requestCode is kept, so the crop result returns to the same
                    // handler the original intent would have used.
                    activity.startActivityForResult(intent1, requestCode);
                } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP")&&intent.getStringArrayExtra("typeUri")==null&&imagePickerStrategy instanceof GalleryImagePickerStrategy && ((AddNewPlaylist) activity).getThumbImagePicker() .getImageUriGallery() !=null) {
                    Intent intent1 = new Intent(activity, ImageCropActivity.class);
                    // For a gallery pick, the content URI is resolved to a file path, which may be
                    // null if resolution fails. The path of the cropped gallery URI is passed as
                    // the third entry.
                    intent1.putExtra("typeUri", new String[]{"Image", getRealPathFromURI(activity,((AddNewPlaylist) activity).getThumbImagePicker().getImageUriGallery()), ((AddNewPlaylist) activity).getThumbImagePicker().getCroppedImageUriGallery().getPath()});
                    intent1.putExtra("isDirectCalled", true);
                    intent1.putExtra("isProfileThumb", true);
                    activity.startActivityForResult(intent1, requestCode);
                }
                else {
                    // Any other intent, including non-crop intents and crop intents while no
                    // matching strategy has delivered a result, is started as given.
                    activity.startActivityForResult(intent, requestCode);
                }
			}
		};
	}

    // Four crop branches apply only to a ProfileFragment. The thumb picker is checked before the
    // background picker, so when both hold a URI the thumb branch wins. Any other fragment always
    // launches the intent unchanged.
    public static PickerLauncher fromFragment(@NonNull final Fragment fragment) {
		return new PickerLauncher() {
			@Override
			public void pick(@NonNull Intent intent, int requestCode) {

                // Camera result for the profile thumbnail. It is built like the AddNewPlaylist
                // camera branch, but with the fragment's context, and started from the fragment so
                // the result returns to it.
                if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP")&&intent.getStringArrayExtra("typeUri")==null&&imagePickerStrategy instanceof CameraImagePickerStrategy&&fragment instanceof ProfileFragment && ((ProfileFragment) fragment).getThumbImagePicker() .getProfileImageUri() !=null) {
                    Intent intent1 = new Intent(fragment.getContext(), ImageCropActivity.class);
                    intent1.putExtra("typeUri", new String[]{"Image", ((ProfileFragment) fragment).getThumbImagePicker().getProfileImageUri().getPath(), ((ProfileFragment) fragment).getThumbImagePicker().getImageUri().getPath()});
                    intent1.putExtra("isDirectCalled", true);

                    intent1.putExtra("isProfileThumb", true);
                    fragment.startActivityForResult(intent1, requestCode);
                } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP")&&intent.getStringArrayExtra("typeUri")==null&&imagePickerStrategy instanceof GalleryImagePickerStrategy&&fragment instanceof ProfileFragment && ((ProfileFragment) fragment).getThumbImagePicker() .getImageUriGallery() !=null) {
                    Intent intent1 = new Intent(fragment.getContext(), ImageCropActivity.class);
                    // Gallery result for the thumbnail. The gallery content URI is resolved to a
                    // file path with getRealPathFromURI, which can yield null.
                    intent1.putExtra("typeUri", new String[]{"Image", getRealPathFromURI(fragment.getContext(),((ProfileFragment) fragment).getThumbImagePicker().getImageUriGallery()), ((ProfileFragment) fragment).getThumbImagePicker().getCroppedImageUriGallery().getPath()});
                    intent1.putExtra("isDirectCalled", true);
                    intent1.putExtra("isProfileThumb", true);

                    fragment.startActivityForResult(intent1, requestCode);
                }

                else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP")&&intent.getStringArrayExtra("typeUri")==null&&imagePickerStrategy instanceof CameraImagePickerStrategy&&fragment instanceof ProfileFragment && ((ProfileFragment) fragment).getBackgroundImagePicker() .getProfileImageUri() !=null) {
                    Intent intent1 = new Intent(fragment.getContext(), ImageCropActivity.class);
                    intent1.putExtra("typeUri", new String[]{"Image", ((ProfileFragment) fragment).getBackgroundImagePicker().getProfileImageUri().getPath(), ((ProfileFragment) fragment).getBackgroundImagePicker().getImageUri().getPath()});
                    intent1.putExtra("isDirectCalled", true);
                    intent1.putExtra("isProfileThumb", false);
                    intent1.putExtra("isProfileBackground", true);

                    fragment.startActivityForResult(intent1, requestCode);
                } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP")&&intent.getStringArrayExtra("typeUri")==null&&imagePickerStrategy instanceof GalleryImagePickerStrategy&&fragment instanceof ProfileFragment && ((ProfileFragment) fragment).getBackgroundImagePicker() .getImageUriGallery() !=null) {
                    Intent intent1 = new Intent(fragment.getContext(), ImageCropActivity.class);
                    // Gallery variant for the background, with the same path resolution and flags
                    // as the camera background branch.
                    intent1.putExtra("typeUri", new String[]{"Image", getRealPathFromURI(fragment.getContext(),((ProfileFragment) fragment).getBackgroundImagePicker().getImageUriGallery()), ((ProfileFragment) fragment).getBackgroundImagePicker().getCroppedImageUriGallery().getPath()});
                    intent1.putExtra("isDirectCalled", true);
                    intent1.putExtra("isProfileThumb", false);
                    intent1.putExtra("isProfileBackground", true);
                    fragment.startActivityForResult(intent1, requestCode);
                } else
                    fragment.startActivityForResult(intent, requestCode);
			}
		};
	}

    // Resolves a content URI to a file path through its data column; null if that fails.
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        // Declared outside the try so finally can close it on every path, including the early
        // return.
        Cursor cursor = null;
        try {
            // A null URI or a blank path skips the query and returns null. A null cursor or an
            // empty result makes the next calls throw; that exception is logged and the method
            // also returns null.
            if(contentUri!=null&&!StringUtils.isBlank(contentUri.getPath())){
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read. If there is no row, getString throws, which is caught
            // below.
            cursor.moveToFirst();
            return cursor.getString(column_index);
            }}catch (Exception e){
            AndroidLogger.logException(e.getMessage());
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
	// Built for the edit-discussion screen. Crop intents are rerouted only once a camera or
	// gallery strategy has set imagePickerStrategy and the group picker holds the matching URI.
	public static PickerLauncher forEditDiscussion(@NonNull final MultiphotoEditDiscussionActivity editDiscussionActivity) {
		return new PickerLauncher() {
			@Override
			public void pick(@NonNull Intent intent, int requestCode) {

                // Branch order matters. With overlays available, the image goes to OverlayActivityNew
                // first; otherwise it goes straight to ImageCropActivity. The caller's requestCode
                // is ignored in these branches.
                if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP")&&intent.getStringArrayExtra("typeUri")==null&&imagePickerStrategy instanceof CameraImagePickerStrategy && editDiscussionActivity.getGroupImagePicker().getImageUri()!=null&&Overlays.getOverlaysAndBgForImage().size()>0) {

                    Log.d("Overlay","ImagePicker 1");

                    Intent intent1 = new Intent(editDiscussionActivity,
                            OverlayActivityNew.class);
                    Intent intentData = new Intent();
                    intentData.setData(editDiscussionActivity.getGroupImagePicker().getImageUri());
                    // The camera image URI travels as the data of the selector intent, and its
                    // path also goes in typeUri.
                    intent1.setSelector(intentData);
                    intent1.putExtra("typeUri", new String[]{"Image", editDiscussionActivity.getGroupImagePicker().getImageUri().getPath()});
                    intent1.putExtra("overlay_or_bg_data",Overlays.getOverlaysAndBgForImage());
                    // The camera overlay result uses request code 117, which differs from both
                    // public request-code constants.
                    editDiscussionActivity.startActivityForResult(intent1,
                            117);
                } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP")&&intent.getStringArrayExtra("typeUri")==null&&imagePickerStrategy instanceof GalleryImagePickerStrategy && editDiscussionActivity.getGroupImagePicker().getImageUriGallery()!=null&&Overlays.getOverlaysAndBgForImage().size()>0) {

                    Log.d("Overlay","ImagePicker 2");

                    Intent intent1 = new Intent(editDiscussionActivity,
                            OverlayActivityNew.class);
                    Intent intentData = new Intent();
                    // In the gallery overlay branch the selector carries no data, so the image
                    // reaches OverlayActivityNew only as the resolved path in typeUri. That path
                    // may be null.
                    intent1.setSelector(intentData);
                    intent1.putExtra("typeUri", new String[]{"Image",getRealPathFromURI(editDiscussionActivity,editDiscussionActivity.getGroupImagePicker().getImageUriGallery())});
                    intent1.putExtra("overlay_or_bg_data",Overlays.getOverlaysAndBgForImage());
                    // Equals REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED_GALLERY.
                    editDiscussionActivity.startActivityForResult(intent1,
                            1001);

                }else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP")&&intent.getStringArrayExtra("typeUri")==null&&imagePickerStrategy instanceof CameraImagePickerStrategy && editDiscussionActivity.getGroupImagePicker().getImageUri()!=null) {
                    Intent intent1 = new Intent(editDiscussionActivity, ImageCropActivity.class);
                    intent1.putExtra("typeUri", new String[]{"Image", editDiscussionActivity.getGroupImagePicker().getImageUri().getPath()});
                    // Without overlays, camera and gallery picks both return with 1002,
                    // REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED. Only a path is sent, with no
                    // output path or extra flags.
                    editDiscussionActivity.startActivityForResult(intent1, 1002);
                } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP")&&intent.getStringArrayExtra("typeUri")==null&&imagePickerStrategy instanceof GalleryImagePickerStrategy && editDiscussionActivity.getGroupImagePicker().getImageUriGallery()!=null) {
                    Intent intent1 = new Intent(editDiscussionActivity, ImageCropActivity.class);
                    intent1.putExtra("typeUri", new String[]{"Image",getRealPathFromURI(editDiscussionActivity,editDiscussionActivity.getGroupImagePicker().getImageUriGallery())});
                    editDiscussionActivity.startActivityForResult(intent1, 1002);

                }else
                    editDiscussionActivity.startActivityForResult(intent, requestCode);			}
		};
	}

	// Routing depends first on the fragment type. The two self-publish dialogs are checked before
	// any crop condition. Any other fragment is cast to MultiphotoDiscussionFragment once the crop
	// conditions pass.
	public static PickerLauncher fromParentFragment(@NonNull final Fragment fragment) {
		return new PickerLauncher() {
			@Override
			public void pick(@NonNull Intent intent, int requestCode) {

                // For the self-publish dialogs every intent is intercepted, whatever its action,
                // as long as the picker holds a URI. The camera profile URI is checked before the
                // gallery URI.
                if (fragment instanceof SelfPublishOptionsDialog){
				if(((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getProfileImageUri()!=null) {

				    Intent intent1 = new Intent(fragment.getContext(), ImageCropActivity.class);
                    intent1.putExtra("typeUri", new String[]{"Image", ((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getProfileImageUri().getPath(), ((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getImageUri().getPath()});
                    intent1.putExtra("isDirectCalled", true);
                    // Requests a 568 by 320 result through the result_crop_width and
                    // result_crop_height extras. Both self-publish dialogs use the same size in
                    // camera and gallery branches.
                    intent1.putExtra("result_crop_width",568);
                    intent1.putExtra("result_crop_height",320);
                    fragment.startActivityForResult(intent1, requestCode);
                } else if(((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getImageUriGallery()!=null) {
                    Intent intent1 = new Intent(fragment.getContext(), ImageCropActivity.class);
                    // The gallery URI is resolved to a file path, and the cropped gallery URI's
                    // path is given as the third entry.
                    intent1.putExtra("typeUri", new String[]{"Image",getRealPathFromURI(fragment.getContext(),((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getImageUriGallery()), ((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getCroppedImageUriGallery().getPath()});
                    intent1.putExtra("isDirectCalled", true);
                    intent1.putExtra("result_crop_width",568);
                    intent1.putExtra("result_crop_height",320);
                    fragment.startActivityForResult(intent1, requestCode);
                }else
                    fragment.startActivityForResult(intent, requestCode);
            }else if (fragment instanceof SelfPublishTypeDialog){
                    // Same routing as the options dialog, read from the type dialog's picker.
                    if(((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getProfileImageUri()!=null) {

                        Intent intent1 = new Intent(fragment.getContext(), ImageCropActivity.class);
                        intent1.putExtra("typeUri", new String[]{"Image", ((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getProfileImageUri().getPath(), ((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getImageUri().getPath()});
                        intent1.putExtra("isDirectCalled", true);
                        intent1.putExtra("result_crop_width",568);
                        intent1.putExtra("result_crop_height",320);
                        fragment.startActivityForResult(intent1, requestCode);
                    } else if(((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getImageUriGallery()!=null) {
                        Intent intent1 = new Intent(fragment.getContext(), ImageCropActivity.class);
                        intent1.putExtra("typeUri", new String[]{"Image",getRealPathFromURI(fragment.getContext(),((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getImageUriGallery()), ((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getCroppedImageUriGallery().getPath()});
                        intent1.putExtra("isDirectCalled", true);
                        intent1.putExtra("result_crop_width",568);
                        intent1.putExtra("result_crop_height",320);
                        fragment.startActivityForResult(intent1, requestCode);
                    }else
                        fragment.startActivityForResult(intent, requestCode);
                }else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP")&&intent.getStringArrayExtra("typeUri")==null&&imagePickerStrategy instanceof CameraImagePickerStrategy && ((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUri()!=null&&Overlays.getOverlaysAndBgForImage().size()>0) {

                  // Camera pick with overlays available. Unlike forEditDiscussion, which uses 117,
                  // this branch returns with 1002, and the image URI is carried both as selector
                  // data and as a typeUri path.
                  Intent intent1 = new Intent(fragment.getContext(),
                          OverlayActivityNew.class);
                  Intent intentData = new Intent();
                  intentData.setData(((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUri());
                  intent1.setSelector(intentData);
                  intent1.putExtra("typeUri", new String[]{"Image", ((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUri().getPath()});
                  intent1.putExtra("overlay_or_bg_data", Overlays.getOverlaysAndBgForImage());
                  fragment.startActivityForResult(intent1,
                          1002);

                } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP")&&intent.getStringArrayExtra("typeUri")==null&&imagePickerStrategy instanceof GalleryImagePickerStrategy && ((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUriGallery()!=null&&Overlays.getOverlaysAndBgForImage().size()>0) {

                    // Gallery pick with overlays available. The selector has no data, and the
                    // resolved path is sent with request code 1001.
                    Intent intent1 = new Intent(fragment.getContext(),
                            OverlayActivityNew.class);
                    Intent intentData = new Intent();
                    intent1.setSelector(intentData);
                    intent1.putExtra("typeUri", new String[]{"Image",getRealPathFromURI(fragment.getContext(),((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUriGallery())});
                    intent1.putExtra("overlay_or_bg_data",Overlays.getOverlaysAndBgForImage());
                    fragment.startActivityForResult(intent1,
                            1001);

                }
                else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP")&&intent.getStringArrayExtra("typeUri")==null&&imagePickerStrategy instanceof CameraImagePickerStrategy && ((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUri()!=null) {
                    // Without overlays, camera and gallery picks go straight to ImageCropActivity
                    // with request code 1002 and only the source path.
                    Intent intent1 = new Intent(fragment.getContext(), ImageCropActivity.class);
                    intent1.putExtra("typeUri", new String[]{"Image", ((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUri().getPath()});
                    fragment.startActivityForResult(intent1, 1002);
                } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP")&&intent.getStringArrayExtra("typeUri")==null&&imagePickerStrategy instanceof GalleryImagePickerStrategy && ((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUriGallery()!=null) {
                    Intent intent1 = new Intent(fragment.getContext(), ImageCropActivity.class);
                    intent1.putExtra("typeUri", new String[]{"Image",getRealPathFromURI(fragment.getContext(),((MultiphotoDiscussionFragment) fragment).getGroupImagePicker().getImageUriGallery())});
                    fragment.startActivityForResult(intent1, 1002);

                }else
                    fragment.startActivityForResult(intent, requestCode);			}
		};
	}

	// Drops every strategy and the context, so pick() and the state methods do nothing useful
	// afterwards. The static imagePickerStrategy is left as it was and still influences the
	// launchers.
	public void clear() {
		if(pickers!=null){
			pickers.clear();
		}
		context = null;
	}

}
