/*
 * Composes a forum post with up to 20 photo attachments and at most one video, edits an existing
 * post, or sends a paid fan-wall message. Posting first sends the text as a PutGroup or
 * UpdateGroup request. The returned group id then names every compressed image, thumbnail and
 * video that is uploaded, and upload broadcasts and callbacks feed
 * upload_multiple_images_to_server. Once every attachment has an entry in listOfimagestoupload,
 * plus the video if there is one, populateMedia attaches the media to that group, the delegate is
 * told, and the optional Facebook and Twitter shares run before the activity closes. The picker,
 * the list screen and the upload counts all share selectedAttachmentList.
 */
package com.obvomex.ObvoMex.ui.fragment.forum;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.FragmentActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Overlays;
import com.obvomex.ObvoMex.overlays.OverlayActivityNew;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.exeption.ErrorFilling;
import com.obvomex.ObvoMex.api.exeption.InvalidData;
import com.obvomex.ObvoMex.api.model.MultiPhotoUploadImagesRequest;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.AttachmentTypeEnum;
import com.obvomex.ObvoMex.imagepicker.activity.ImageEditActivity;
import com.obvomex.ObvoMex.imagepicker.activity.ImageListActivity;
import com.obvomex.ObvoMex.imagepicker.model.AttachmentModel;
import com.obvomex.ObvoMex.listeners.VideoUploadListener;
import com.obvomex.ObvoMex.picker.ImagePicker;
import com.obvomex.ObvoMex.picker.MultiphotoGroupImagePicker;
import com.obvomex.ObvoMex.picker.MultiphotoImagePicker;
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler;
import com.obvomex.ObvoMex.picker.core.OnPickImageHandler;
import com.obvomex.ObvoMex.picker.core.OnPickTrimVideoHandler;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.NewDiscussionActivity;
import com.obvomex.ObvoMex.ui.activity.PhotoEditingActivity;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.widget.IconImageWidget;
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView;
import com.obvomex.ObvoMex.ui.widget.socialview.MentionViewHelper;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.AwsVideoUploadHandler;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.ExtentionsKt;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.ImageUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.MultiphotoAWSImageManager;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.permission.OnPermissionCallback;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as click listener for the attach button, Post, close and the preview row, handles keyboard
 * editor actions, and registers with BaseActivity for back presses so the emoji input can consume
 * them before the activity does.
 */
public class MultiphotoDiscussionFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, BaseActivity.BackButtonListener {

    private static final String TAG = "MultiphotoDiscussionFragment";
    /**
     * Bundle keys that pair onSaveInstanceState with onActivityCreated, so the two image paths
     * survive recreation.
     */
    private static final String STATE_FULL_IMAGE_PATH = "fullImagePath";
    private static final String STATE_ORIGINAL_IMAGE_PATH = "originalImagePath";
    /**
     * Argument keys. onCreate reads the fan-wall flag, the post duration in minutes, the coin
     * price and a preselected forum group item through these.
     */
    public static final String EXTRA_FAN_WALL_POST = "newdiscussion_fanwall_post";
    public static final String EXTRA_FAN_WALL_POST_DURATION = "newdiscussion_fanwall_post_duration";
    public static final String EXTRA_FAN_WALL_POST_COIN_AMOUNT = "newdiscussion_fanwall_coin_amount";
    public static final String EXTRA_USER_COIN_BALANCE = "newdiscussion_fanwall_coin_balance";
    public static final String EXTRA_USER_SWAG_ID = "newdisccusion_fanwall_user_swag_id";
    public static final String EXTRA_SELECTED_GROUP_ITEM = "extra_selected_group_item";
    private static final int REQUEST_TRIM_VIDEO = 1003;
    private static final int REQUEST_GALLERY_IMAGE = 1001;
    private static final int REQUEST_GALLERY_VIDEO = 500;
    private static final int REQUEST_CODE_PHOTO_EDITING_BEFORE = 1002;
    private static final int REQUEST_CODE_PHOTO_EDITING = 1004;
    private static final int REQUEST_CODE_VIDEO_EDITING_BEFORE = 3002;
    private static final int REQUEST_CODE_VIDEO_EDITING = 3004;
    /**
     * Limit enforced by the text watcher in onCreateView: trimmed text longer than this is cut
     * back to this many characters, and a length filter is then installed on the field.
     */
    private static final int MAX_CHAR_COUNT_FOR_FORUM_POST = 2000;
    private static final int FULL_IMAGE_WIDTH = 1920;
    public static final int RQ_IMAGE_EDIT = 141;
    private static final int MAX_IMAGE_SIZE = 10;
    private static final int MAX_VIDEO_SIZE = 25;
    public static final int REQUEST_CODE_TWITTER_POST = 140;
    private static final String TAG_PUT_WALL_MESSAGE = "new_discussion_new_wall_message";
    public final static int RQ_CAMERA_IMAGE_EDIT = 142;

    public static Uri galleryImageUri;
    public static Uri galleryVideoUri;
    public static Uri cameraImagePathUri;
    public static Uri cameraVideoPathUri;

    /**
     * Cap on selectedAttachmentList, checked before picking, after a camera capture, after photo
     * editing, before the video overlay and before posting. A video entry counts toward it like a
     * photo.
     */
    public static final int MAX_IMAGE_ATTACHMENT_COUNT = 20;
    private ImageView ivUserPicture;
    private TextView tvUserName;
    private EditText etDiscussionText;
    private TextView tvImageCountOverlay;

    private ImageView ivClose;
    private TextView tvPost;
    private TextView char_limit, tvUserLevel, tvVerified;
    /**
     * Saved and restored across recreation. When editing, it holds the existing post's thumbnail
     * URL. startDiscussions treats the post as having an image only when it is non-empty and
     * isImage is set.
     */
    private String mFullImagePath;
    private String mOriginalImagePath;
    /**
     * Path of the last captured or cropped image. It is set before PhotoEditingActivity starts and
     * read again when that activity's result arrives, so the result handler adds the image that
     * was edited.
     */
    private String cameraSelectedImage;
    private String mFullVideoPath;
    /**
     * Both come from the overlay editor's result. The hashtag is appended to the post text as
     * '#tag'. An overlay id other than -1 makes hitUpdateOverlayCount report its use after the
     * server accepts the post.
     */
    private String selectedHashTag;
    private int selectedOverlayID = -1;
    /**
     * Guard against posting twice. startDiscussions sets it; it is cleared on too-short text, on
     * ErrorFilling, on request or reward errors, and once the created group has been handed to the
     * upload step.
     */
    private boolean discussionStarted = false;
    private MultiphotoGroupImagePicker imagePicker;
    private boolean isFanwallPost;
    private int fanwallPostCoinAmount;
    private int fanWallPostDuration;
    /**
     * isEditing comes from the GROUP argument. isImage and isVideo choose the progress UI (inline
     * bar for video, wait dialog otherwise) and are copied onto the updated group's has_photo and
     * has_video flags.
     */
    private boolean isEditing;
    private boolean isImage;
    private boolean isVideo;
    private Group editedGroup;
    /**
     * The five preview widgets in layout order. setImageInViews fills them by attachment index and
     * shows any remainder as a count on the last one.
     */
    private List<IconImageWidget> discussionImagesList;
    /**
     * Never null: onAttach resolves it and onDetach resets it to the no-op NULL delegate, so
     * callbacks from worker threads or uploads that land after detach go nowhere instead of
     * failing.
     */
    private NewDiscussionDelegate mDelegate;
    private int fullImageHeight;
    private ImageView ivAttachment;
    private View progressParentView;
    private ProgressBar progressBar;
    private ImageView iVipIcon;
    private ImageView ivVerfied;
    private LinearLayout llSocialShare;
    private CheckBox checkBox_facebook;
    private CheckBox checkBox_twitter;
    private View mojiInputLayout;
    private TextView tvProgressMessage;
    private GroupItem selectedGroupItem;
    private MentionViewHelper mentionViewHelper;
    /**
     * Forum group cms id chosen in the spinner. -1 means none, and startDiscussions then sends no
     * forum group id at all.
     */
    private long selectedGroup = -1;
    private CallbackManager callbackManager;
    /**
     * Group returned by the last create or update. populateMedia's callback passes it to the
     * delegate and to the share chain.
     */
    private Group tempGroup;
    public TwitterAuthClient mTwitterAuthClient;
    /**
     * Upload progress dialog and its bar and label. receiveGroup creates them through
     * uploadProgressDialog before any upload starts, and upload_multiple_images_to_server updates
     * them as completions arrive.
     */
    Dialog updatedialog;
    ProgressBar uploadProgressbar;
    RobotoMediumTextView tvUploadProgress;
    View group_filterView;
    /**
     * Id of the group that is receiving media. onUploadSuccess drops events whose key names any
     * other id, and populateMedia posts the media list to this id.
     */
    String temp_Group_ID = "";
    boolean check_all_are_attached = false;
    /**
     * Set once populateMedia has run from the upload path, so upload events that arrive after
     * everything is attached cannot send the media request a second time.
     */
    boolean uploading_progress = false;
    /**
     * Lets the over-limit dialog appear only on the first overflow in this fragment's life.
     */
    boolean character_limit_message_show = false;
    /**
     * 1-based upload counter shown in the progress dialog. It advances on image-thumbnail and
     * video completions, which come one per attachment.
     */
    int fileInProgress = 1;

    /**
     * Image entries collected from completed uploads, one per attachment; a video contributes its
     * thumbnail. Comparing its size with selectedAttachmentList decides when all media are in.
     */
    List<MultiPhotoUploadImagesRequest.Image> listOfimagestoupload = new ArrayList<>();
    /**
     * Set when the video upload completes. While it is null, a post that contains a video is not
     * counted as complete.
     */
    MultiPhotoUploadImagesRequest.Video videoUpload = null;
    /**
     * Camera and both storage permissions; all of them must be granted before the attach button
     * opens the picker.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private PermissionHelper permissionHelper;
    private boolean isImageEdited = false;
    private boolean isVideoEdited = false;
    /**
     * selectedAttachmentList holds the current attachments in order. onAttach creates it once and
     * hands it to the picker. newImageAdded keeps the entries from the latest pick, so a cancelled
     * result can take them back out.
     */
    private ArrayList<AttachmentModel> selectedAttachmentList;
    private ArrayList<AttachmentModel> newImageAdded;
    private ArrayList<AttachmentModel> newImagesAddedFromGallery;
    private ArrayList<AttachmentModel> videoAttachment;

    /**
     * Handler given to the picker in onAttach. A cropped result is stored in cameraSelectedImage
     * and opened in PhotoEditingActivity. A plain pick only records the original path, which is
     * kept across state saves.
     */
    private final OnPickCroppedImageHandler mPickCroppedImageDelegate = new OnPickCroppedImageHandler() {

        @Override
        public void onPickCroppedImageFile(String filePath) {
            cameraSelectedImage = filePath;
            Intent intent = new Intent(getActivity(), PhotoEditingActivity.class);
            intent.putExtra("imagePath'", cameraSelectedImage);
            AppUtils.startActivity(MultiphotoDiscussionFragment.this, intent, REQUEST_CODE_PHOTO_EDITING);
        }

        @Override
        public void onPickImageFile(String filePath) {
            mOriginalImagePath = filePath;
        }

        @Override
        public void onPickError(String message) {
            showWarning(message);
        }
    };

    private final OnPickImageHandler mPickImageDelegate = new OnPickCroppedImageHandler() {

        @Override
        public void onPickCroppedImageFile(String filePath) {
            cameraSelectedImage = filePath;
            Intent intent = new Intent(getActivity(), PhotoEditingActivity.class);
            intent.putExtra("imagePath'", cameraSelectedImage);
            AppUtils.startActivity(MultiphotoDiscussionFragment.this, intent, REQUEST_CODE_PHOTO_EDITING);
        }

        @Override
        public void onPickImageFile(String filePath) {
            String path = filePath.startsWith("/name/") ? Environment.getExternalStorageDirectory().getPath() + filePath.substring("/name".length()) : filePath;
            openImageEditActivity(path);


        }

        @Override
        public void onPickError(String message) {
            showWarning(message);
        }
    };
    /**
     * Receives upload completion and failure broadcasts. The imageType extra is an ordinal into
     * MultiphotoAWSImageManager.imageType and defaults to OTHERS, which neither onUploadSuccess
     * nor onUploadFail handles, so such events change nothing.
     */
    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("BroadcastReciever", intent.getAction());
            if ("com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_COMPLETED".equals(intent.getAction())) {
                Log.d("NewDiscussionFragment", "AWS upload  complete success " + new Gson().toJson(listOfimagestoupload));
                Log.d("NewDiscussionFragment", "AWS Image" + intent.getExtras().getString("imageUrl"));
                Log.d("BroadcastReciever", "ACTION_UPLOAD_IMAGE_COMPLETED");
                onUploadSuccess(MultiphotoAWSImageManager.imageType.values()[intent.getIntExtra("imageType", MultiphotoAWSImageManager.imageType.OTHERS.ordinal())],
                        intent.getExtras().getString("amz_img_key"),
                        intent.getExtras().getInt("filesize"),
                        intent.getExtras().getString("imageUrl"),
                        intent.getExtras().getString("fileheight"),
                        intent.getExtras().getString("filewidth"));
            }
            if ("com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_FAILED".equals(intent.getAction())) {
                Log.d("NewDiscussionFragment", "AWS image upload failed " + new Gson().toJson(listOfimagestoupload));
                Log.d("NewDiscussionFragment", "AWS Image " + intent.getExtras().getString("imageUrl"));
                onUploadFail(MultiphotoAWSImageManager.imageType.values()[intent.getIntExtra("imageType", MultiphotoAWSImageManager.imageType.OTHERS.ordinal())],
                        intent.getExtras().getString("amz_img_key"));
            }
        }
    };

    /**
     * A failed original or final image, or a failed video thumbnail, abandons the post: the user
     * is warned, the delegate gets a null group and the activity closes. Failures of other types,
     * such as image thumbnails, fall out of the switch with no action.
     */
    private void onUploadFail(MultiphotoAWSImageManager.imageType imageType, String fileKey) {

        Log.d("NewDiscussionFragment", "AWS On Failed  " + new Gson().toJson(listOfimagestoupload));

        switch (imageType) {
            case FORUM_POST_FINAL_ATTACHMENT:
            case FORUM_POST_IMAGE_ORIGINAL: {
                showUploadFailMessage("Image");
                mDelegate.onRetriveNewGroup(null, true);
                finishActivity();
                return;
            }
            case FORUM_POST_VIDEO_THUMB: {
                showUploadFailMessage("Video");
                mDelegate.onRetriveNewGroup(null, true);
                finishActivity();
                return;
            }
        }
    }

    /**
     * The type word fills the error_image_upload format, for example 'Image' or 'Video'. Nothing
     * is shown once the fragment has no BaseActivity.
     */
    private void showUploadFailMessage(String message) {
        if (getBaseActivity() != null) {
            getBaseActivity().showWarning(String.format(getString(R.string.error_image_upload), message));
        }
    }

    private void hitServerToRemoveAttachmentFromPost(String attachmentKey, boolean hasPhoto, boolean hasVideo) {
        new Thread(() -> {
            RestContext.changeStatusOfImageForForumPost(attachmentKey, hasPhoto, hasVideo);
            if (getActivity() == null) {
                return;
            }
            if (isEditing) {
                if (AppSession.getInstance().getCommunity() != null && AppSession.getInstance().getCommunity().isGroup_visibility()) {
                    getActivity().setResult(Activity.RESULT_OK, new Intent("com.obvomex.ObvoMex.intent.action.USER_UPDATED")
                            .putExtra(NewDiscussionActivity.GROUP, editedGroup.toBundle()));
                    getActivity().finish();
                } else {
                    showSentForReviewDialog();
                }
            } else {
                sendPostCreatedCleverTapEvent(tempGroup, hasPhoto, hasVideo);
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(tempGroup.getTypeGA(hasPhoto, hasVideo), "Forum Post Created", tempGroup.getName() + " - " + AppSession.getInstance().getMainUser().getUsername());
                TammAnalyticsManager.callNewTammAnalytics("post_gift_directmsg", "ForumPost", false, null, false, null, null, null, null, null);
                getActivity().sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DISCUSSION_GROUPS"));
                mDelegate.onRetriveNewGroup(tempGroup, true);
                shareSocialPost(tempGroup);
            }
        }).start();
    }

    /**
     * Each of the four handled types marks an edited group as having a photo and passes the key,
     * size and dimensions to upload_multiple_images_to_server. This happens only while isAlive()
     * holds. FORUM_POST_VIDEO and any other type are ignored here.
     */
    private void onUploadSuccess(MultiphotoAWSImageManager.imageType imageType, String fileKey
            , int fileSize,
                                 String imageUrl, String imageHeight,
                                 String imageWidht) {

        String groupId = AppUtils.getGroupIdFromfileName(fileKey);
        // Events whose key yields no group id, or the id of another post, are ignored, so uploads
        // for other posts don't affect this one.
        if(StringUtils.isBlank(groupId) || !groupId.equals(temp_Group_ID)) return;

        switch (imageType) {
            case FORUM_POST_IMAGE_ORIGINAL: {
                Log.d("NewDiscussionFragment", " broadcast FORUM_POST_IMAGE_ORIGINAL");
                if(isAlive()) {
                    if (isEditing && editedGroup != null) {
                        editedGroup.setHas_photo(true);
                    }
                    upload_multiple_images_to_server(imageType, groupId, fileKey, fileSize, imageHeight, imageWidht);


                }
                break;
            }
            case FORUM_POST_VIDEO_THUMB: {
                Log.d("NewDiscussionFragment", " broadcast FORUM_POST_VIDEO_THUMB");
                if(isAlive()){

                if (isEditing && editedGroup != null) {
                    editedGroup.setHas_photo(true);
                }
                upload_multiple_images_to_server(imageType, groupId, fileKey, fileSize, imageHeight, imageWidht);

            }break;
            }
            case FORUM_POST_FINAL_ATTACHMENT: {
                Log.d("NewDiscussionFragment", " broadcast FORUM_POST_FINAL_ATTACHMENT");
                if(isAlive()){
                if (isEditing && editedGroup != null) {
                    editedGroup.setHas_photo(true);
                }
                upload_multiple_images_to_server(imageType, groupId, fileKey, fileSize, imageHeight, imageWidht);


            }break;
            }
            case FORUM_POST_IMAGE_THUMB: {
                Log.d("NewDiscussionFragment", " broadcast FORUM_POST_IMAGE_THUMB");
                if(isAlive()){
                if (isEditing && editedGroup != null) {
                    editedGroup.setHas_photo(true);
                }
                upload_multiple_images_to_server(imageType, groupId, fileKey, fileSize, imageHeight, imageWidht);


            }break;
            }
        }
    }

    /**
     * Delegate lookup prefers the parent fragment, then the activity, and otherwise uses the NULL
     * delegate.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getParentFragment() instanceof NewDiscussionDelegate) {
            mDelegate = (NewDiscussionDelegate) getParentFragment();
        } else if (getActivity() instanceof NewDiscussionDelegate) {
            mDelegate = (NewDiscussionDelegate) getActivity();
        } else {
            mDelegate = NewDiscussionDelegate.NULL;
        }
        // The lists are created only once, so re-attaching keeps the current selection. A new
        // picker is built on every attach, wrapping the same selectedAttachmentList object.
        if (selectedAttachmentList == null) {
            selectedAttachmentList = new ArrayList<>();
            newImageAdded = new ArrayList<>();
            newImagesAddedFromGallery = new ArrayList<>();
        }
        imagePicker = new MultiphotoGroupImagePicker(getActivity(), mPickCroppedImageDelegate, mPickVideoDelegate, MultiphotoImagePicker.fromParentFragment(this), selectedAttachmentList);
        // Registers for back presses so onBackButtonPressed can let the emoji input close before
        // the activity handles the press.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) activity).setBackButtonListener(this);
        }
    }

    /**
     * Reads the fan-wall flags and the preselected group from the arguments, so getArguments()
     * must be non-null. A GROUP bundle switches the fragment into edit mode with that group as
     * editedGroup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFanwallPost = getArgument(MultiphotoDiscussionFragment.EXTRA_FAN_WALL_POST, false);
        fanWallPostDuration = getArgument(MultiphotoDiscussionFragment.EXTRA_FAN_WALL_POST_DURATION, 0);
        fanwallPostCoinAmount = getArgument(MultiphotoDiscussionFragment.EXTRA_FAN_WALL_POST_COIN_AMOUNT, 0);
        selectedGroupItem = getArguments().getParcelable(MultiphotoDiscussionFragment.EXTRA_SELECTED_GROUP_ITEM);

        Bundle b = getArguments();
        if (b.containsKey(NewDiscussionActivity.GROUP)) {
            this.editedGroup = (Group) ConversionHelper.objectFromBundle(b.getBundle(NewDiscussionActivity.GROUP));
            isEditing = true;
        }
        // The receiver is registered from onCreate until onDestroy, not from start to stop, so
        // upload broadcasts are still received while the screen is in the background, for example
        // during the share dialogs.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_FAILED");
        filter.addAction("com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_COMPLETED");
        getActivity().registerReceiver(mNotificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);


    }

    /**
     * Binds the views and colours them with the community theme. It then sets up the mention
     * helper and emoji input and fills the user header. Except for fan-wall posts, it fetches the
     * user's forum groups before the group spinner is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_multiphoto_discussion, viewGroup, false);
        ivUserPicture = (ImageView) rootView.findViewById(R.id.ivUserPicture);
        tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
        ivClose = (ImageView) rootView.findViewById(R.id.ivClose);
        etDiscussionText = (EditText) rootView.findViewById(R.id.etDiscussionText);
        this.tvImageCountOverlay = rootView.findViewById(R.id.tv_image_count_overlay);
        discussionImagesList = new ArrayList<>();
        // Order matters: setImageInViews fills these widgets by attachment index, so the fifth
        // widget is the one that carries the extra-count overlay.
        discussionImagesList.add((IconImageWidget) rootView.findViewById(R.id.ivDiscussionImage));
        discussionImagesList.add((IconImageWidget) rootView.findViewById(R.id.ivDiscussionImage2));
        discussionImagesList.add((IconImageWidget) rootView.findViewById(R.id.ivDiscussionImage3));
        discussionImagesList.add((IconImageWidget) rootView.findViewById(R.id.ivDiscussionImage4));
        discussionImagesList.add((IconImageWidget) rootView.findViewById(R.id.ivDiscussionImage5));
        rootView.findViewById(R.id.rl_attachment_container).setOnClickListener(this);
        AppUtils.changeEditTextCursor(getContext(), etDiscussionText);
        tvPost = (TextView) rootView.findViewById(R.id.tvPost);
        ivAttachment = (ImageView) rootView.findViewById(R.id.ivAttachment);
        tvUserLevel = (TextView) rootView.findViewById(R.id.tvUserLevel);
        iVipIcon = (ImageView) rootView.findViewById(R.id.newdiscussion_vip_coin);
        ivVerfied = (ImageView) rootView.findViewById(R.id.ivVerified);
        tvVerified = (TextView) rootView.findViewById(R.id.tvVerified);
        llSocialShare = (LinearLayout) rootView.findViewById(R.id.ll_socialShareLayout);
        checkBox_facebook = (CheckBox) rootView.findViewById(R.id.checkbox_facebook);
        checkBox_twitter = (CheckBox) rootView.findViewById(R.id.checkbox_twitter);
        char_limit = (TextView) rootView.findViewById(R.id.char_limit);
        progressParentView = rootView.findViewById(R.id.progress_parent);
        progressBar = rootView.findViewById(R.id.progressbar);
        tvProgressMessage = rootView.findViewById(R.id.tv_progress_msg);
        CompoundButtonCompat.setButtonTintList(checkBox_facebook, ColorStateList.valueOf(Color.parseColor(AppSession.getInstance().getObvoMexClient().getAppThemeColor())));
        CompoundButtonCompat.setButtonTintList(checkBox_twitter, ColorStateList.valueOf(Color.parseColor(AppSession.getInstance().getObvoMexClient().getAppThemeColor())));
        // Share checkboxes are hidden while editing. Otherwise the row shows only when the
        // community's groups are visible and at least one network allows forum sharing, and each
        // checkbox follows its own flag.
        if(isEditing){
            llSocialShare.setVisibility(View.GONE);
        }else {
            int print = 0;

        if (AppSession.getInstance().getObvoMexClient().isShare_fb_forum() || AppSession.getInstance().getObvoMexClient().isShare_twitter_forum()) {

            print = 1;
        }
        if (!AppSession.getInstance().getCommunity().isGroup_visibility()) {
            llSocialShare.setVisibility(View.GONE);

        } else {
            llSocialShare.setVisibility((print != 0) ? View.VISIBLE : View.GONE);
        }
        if (print != 0) {
            checkBox_facebook.setVisibility(AppSession.getInstance().getObvoMexClient().isShare_fb_forum() ? View.VISIBLE : View.GONE);
            checkBox_twitter.setVisibility(AppSession.getInstance().getObvoMexClient().isShare_twitter_forum() ? View.VISIBLE : View.GONE);
        }}

        AppUtils.changeImageViewTintColor(getContext(), ivAttachment);
        tvPost.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        tvUserLevel.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

        // With the emoji keyboard enabled, the plain EditText is hidden and etDiscussionText is
        // repointed at the emoji field. Everything bound below, such as the mention helper and the
        // text watcher, then uses whichever field is visible.
        if (MakeMojiProxy.isEnabled()) {
            etDiscussionText.setVisibility(View.GONE);
            etDiscussionText = (EditText) rootView.findViewById(R.id.mojiEditText);
            AppUtils.changeEditTextCursor(getContext(), etDiscussionText);
            etDiscussionText.setHint(getContext().getString(R.string.whats_on_mind));
        } else {
            rootView.findViewById(R.id.mojiEditText).setVisibility(View.GONE);
        }
        // The mention helper wraps the field: posting reads its real text rather than the EditText
        // content, and edit mode restores text through it.
        mentionViewHelper = new MentionViewHelper(getContext(), etDiscussionText);
        mentionViewHelper.setPopupAnchorView(etDiscussionText);
        mentionViewHelper.setHyperLinkColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        if (AppSession.getInstance().getObvoMexClient().getRegistration_controls().isShowMentionSuggestion()) {
            mentionViewHelper.setMentioningEnabled();
        }


        AppUtils.loadThumbnailImage(ivUserPicture, AppSession.getInstance().getMainUser().getThumbImgUrl(), AppSession.getInstance().getMainUser().getImgUrl(), true, false);
        tvUserName.setText(AppSession.getInstance().getMainUser().getDisplayName());
        ivAttachment.setOnClickListener(this);
        tvPost.setOnClickListener(this);
        mojiInputLayout = rootView.findViewById(R.id.mojiInputLayout);
        if (isFanwallPost) {
            ivAttachment.setVisibility(View.GONE);
        } else {
            ivAttachment.setVisibility(View.VISIBLE);
        }
        MakeMojiProxy.detatchInput(mojiInputLayout, etDiscussionText);
        MakeMojiProxy.showLeftNavigation(mojiInputLayout, false);
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable text) {

                // Runs 100 ms after each change. The counter shows the trimmed length, for example
                // '120/2000'. When the trimmed text exceeds 2000 characters, the first 2000
                // replace the content and the cursor moves to the end. The dialog's OK button then
                // installs a LengthFilter so later typing stops at 2000.
                tvPost.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        char_limit.setText(text.toString().trim().length() + "/" + MAX_CHAR_COUNT_FOR_FORUM_POST);
                        if (text.toString().trim().length() > MAX_CHAR_COUNT_FOR_FORUM_POST) {
                            CharSequence str = text.toString().trim().subSequence(0, MAX_CHAR_COUNT_FOR_FORUM_POST);
                            etDiscussionText.setText(str);
                            TextView textView = new TextView(getApplicationContext());
                            textView.setText(R.string.client_name);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            textView.setTextColor(Color.BLACK);

                            etDiscussionText.setSelection(etDiscussionText.getText().toString().trim().length());
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getBaseActivity())
                                    .setTitle(R.string.client_name)
                                    .setMessage(getString(R.string.character_limit_100));
                            alertDialogBuilder.setPositiveButton(MultiphotoDiscussionFragment.this.getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    InputFilter[] fArray = new InputFilter[1];
                                    fArray[0] = new InputFilter.LengthFilter(MAX_CHAR_COUNT_FOR_FORUM_POST);
                                    etDiscussionText.setFilters(fArray);
                                    dialogInterface.dismiss();
                                }
                            });
                            alertDialogBuilder.setCancelable(false);
                            android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                            // The dialog appears on the first overflow only. Later overflows are
                            // still truncated, but silently.
                            if (!character_limit_message_show) {
                                alertDialog.show();
                            }
                            character_limit_message_show = true;

                        }
                    }

                }, 100);

            }
        };

        etDiscussionText.addTextChangedListener(textWatcher);
        MakeMojiProxy.setHyperMojiProxyOnMojiInputLayout(mojiInputLayout, new MakeMojiProxy.HyperMojiProxy() {
            @Override
            public void onClick(String away) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(away));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Builds the header label. VIP users get the subscription program name, 'VIP' when it is
        // blank, and its small icon when one is configured. Non-VIP users have the icon hidden and
        // an empty program name.
        String userLevel = AppSession.getInstance().getMainUser().getLevel().toLowerCase();
        String levelMarquee = AppUtils.getSupporterLevelDisplay(userLevel, AppSession.getInstance().getMainUser().getDisplayLevel());
        String programName = "";
        if (AppSession.getInstance().getMainUser().isObvoMexVip()) {
            SubscriptionControlBean subscriptionControlBean = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
            programName = subscriptionControlBean.getSubscription_program_name();
            if (StringUtils.isBlank(programName)) {
                programName = "VIP";
            }
            if (!StringUtils.isBlank(subscriptionControlBean.getSubscription_small_icon())) {
                iVipIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayDefaultImage(subscriptionControlBean.getSubscription_small_icon(), iVipIcon);
            }
        } else {
            iVipIcon.setVisibility(View.GONE);

        }

        // For the platinum, gold, silver and bronze levels, the program name is put in front:
        // program 'VIP' and level text 'X' give 'VIP - X'. With empty level text, the label is
        // just the program name.
        if (userLevel.equals("platinum") || userLevel.equals("gold") || userLevel.equals("silver") || userLevel.equals("bronze")) {
            if (StringUtils.isBlank(levelMarquee)) {
                levelMarquee = programName;
            } else {
                levelMarquee = programName + " - " + levelMarquee;
            }


        }

        if (!StringUtils.isBlank(levelMarquee) && StringUtils.isBlank(programName)) {
            levelMarquee = levelMarquee.substring(2);
        }

        tvUserLevel.setText(levelMarquee);

        MainUser user = AppSession.getInstance().getMainUser();
        // Verified, tagged or validated users get the verified icon in place of the level label
        // and VIP icon. The verified text label appears only for verified or tagged users.
        if(user != null && (user.isVarifieduser() || user.isTaggedUser()) || user != null && user.isValidatedUser()){

            if (user.isVarifieduser()||user.isTaggedUser()) {
                tvVerified.setText(user.getVerified_user_label(getContext()));
                tvVerified.setVisibility(View.VISIBLE);
                tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            }else{
                tvVerified.setVisibility(View.GONE);
            }

            AppUtils.setVerifiedDrawable(getContext(), user.getVerified_user_icon(), ivVerfied);
            ivVerfied.setVisibility(View.VISIBLE);
            tvUserLevel.setVisibility(View.GONE);
            ivVerfied.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
            iVipIcon.setVisibility(View.GONE);

        }
        else {
            ivVerfied.setVisibility(View.GONE);
            tvVerified.setVisibility(View.GONE);
            tvUserLevel.setVisibility(View.VISIBLE);
        }


        etDiscussionText.setSingleLine(false);
        etDiscussionText.setHorizontallyScrolling(false);

        // requestMyGroups blocks, so it runs on a worker thread behind a wait dialog. A successful
        // list is stored on the user in both the user manager and the session. The spinner is
        // built on the UI thread afterwards, whether or not the fetch succeeded.
        if (!isFanwallPost) {
            showProgressDialog(R.string.dialog_msg_wait, true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Response response = requestMyGroups();
                    if (response != null && response.isSuccess()) {
                        List<GroupItem> groupItems = (ResponseList) response;
                        ArrayList<GroupItem> list = new ArrayList<GroupItem>();
                        for (GroupItem groupItem : groupItems) {
                            list.add(groupItem);
                        }

                        MainUser user = AppDelegate.getUserManager().getUser();
                        user.setForum_groups(list);
                        AppDelegate.getUserManager().setUser(user);
                        AppSession.getInstance().setMainUser(user);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            setSelectGroupView(rootView);
                        }
                    });
                }
            }).start();

        }

        ivClose.setOnClickListener(this);
        return rootView;
    }

    /**
     * The group bar stays hidden unless groups are active. With a preselected group, the spinner
     * is locked to that single entry. Otherwise an 'All' item is put at index 0, and choosing it
     * sets selectedGroup to -1. In edit mode, the spinner starts on the post's first forum group.
     */
    private void setSelectGroupView(View rootView) {
        group_filterView = rootView.findViewById(R.id.container_select_group);
        group_filterView.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        if (!AppUtils.isGroupActive()) {
            group_filterView.setVisibility(View.GONE);
        } else {
            group_filterView.setVisibility(View.VISIBLE);

            Spinner spinnerGroup = (Spinner) rootView.findViewById(R.id.spinner_group);
            ArrayList<GroupItem> allForumGroupList;
            if (selectedGroupItem != null) {
                spinnerGroup.setEnabled(false);
                allForumGroupList = new ArrayList<>();
                allForumGroupList.add(selectedGroupItem);
                selectedGroup = selectedGroupItem.getCms_id();
            } else {
                allForumGroupList = AppUtils.getAllForumGroupList();
                GroupItem groupItem = new GroupItem();
                groupItem.setTitle(getString(R.string.title_all));
                allForumGroupList.add(0, groupItem);
            }
            spinnerGroup.setAdapter(new GroupSpinnerAdapter(getActivity(), allForumGroupList));
            final ArrayList<GroupItem> groupList = allForumGroupList;
            spinnerGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Index 0 is either 'All' or the locked preselected group. The fallback keeps
                    // the preselected id in the second case instead of clearing it.
                    if (i != 0) {
                        selectedGroup = groupList.get(i).getCms_id();
                    } else {
                        if (selectedGroupItem != null) {
                            selectedGroup = selectedGroupItem.getCms_id();
                        } else {
                            selectedGroup = -1;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            if (isEditing && editedGroup != null) {
                List<GroupItem> forumGroups = editedGroup.getForum_groups();
                if (forumGroups.size() > 0) {
                    GroupItem groupItem = forumGroups.get(0);
                    for (int i = 0; i < allForumGroupList.size(); i++) {
                        GroupItem item = allForumGroupList.get(i);
                        if (groupItem.getCms_id() == item.getCms_id()) {
                            spinnerGroup.setSelection(i);
                        }
                    }
                }
            }


        }
    }

    /**
     * Edit mode only. The text is restored through the mention helper so mentions keep their form.
     * A post with a photo or video shows its thumbnail in the first slot and hides the attach
     * button. A video post is marked as both image and video.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isEditing && editedGroup != null) {
            mentionViewHelper.setText(editedGroup.getActual_name());

            if (editedGroup.hasPhoto() || editedGroup.hasVideo()) {
                isImage = true;
                discussionImagesList.get(0).setVisibility(View.VISIBLE);
                ivAttachment.setVisibility(View.GONE);
                mFullImagePath = editedGroup.getImgThumbUrl();
                discussionImagesList.get(0).setImage(mFullImagePath);
                if (editedGroup.hasVideo()) {
                    isVideo = true;
                    isImage = true;
                    mFullVideoPath = editedGroup.getVideoFullUrl();
                } else {
                    isVideo = false;
                }

            }
        }

    }

    @Override
    protected void onUpdateUI() {
        super.onUpdateUI();
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.title_tab_new_discussion);
    }

    /**
     * The API listener is registered only between onStart and onStop. The create, update and
     * fan-wall results are handled by mApiListaner while it is registered.
     */
    @Override
    public void onStart() {
        super.onStart();
        AppDelegate.getAPIClient().registerListener(mApiListaner);
    }

    /**
     * Keeps the keyboard up and the layout resized while this screen is visible. onPause switches
     * back to a hidden keyboard.
     */
    @Override
    public void onResume() {
        super.onResume();

        overrideDefaultSoftInputBehavior();
    }

    private void overrideDefaultSoftInputBehavior() {

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Linear scan for a VIDEO entry. It is used to allow at most one video, to decide what the
     * picker offers, and to set the picker's shared media count.
     */
    private boolean checkifvideoisalreadyattached() {
        for (int i = 0; i < selectedAttachmentList.size(); i++) {
            if ((selectedAttachmentList.get(i).getAttachmentType() == AttachmentTypeEnum.VIDEO)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Dispatches every result. Permission and Facebook callbacks go first, then a Twitter composer
     * result closes the activity, then video, overlay, camera, gallery and list-editor results
     * follow. Branches that fully handle a result return early; the rest fall through to the
     * picker's own onActivityResult at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        KeyBoard.show(getActivity());
        Log.d("DoubleCheck", "NEwDiscussion OnActivity Result code " + requestCode);
        if (permissionHelper != null) {
            permissionHelper.onActivityForResult(requestCode);
        }
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == REQUEST_CODE_TWITTER_POST) {
            finishActivity();
        }
        if (resultCode == Activity.RESULT_OK) {

            // A picked video goes straight to handleVideo when no video overlays exist. Otherwise,
            // after the one-video and 20-attachment checks, it opens the overlay editor, whose
            // result arrives as REQUEST_CODE_VIDEO_EDITING.
            if (requestCode == REQUEST_GALLERY_VIDEO || requestCode == REQUEST_CODE_VIDEO_EDITING_BEFORE) {
                String videoPath = requestCode == REQUEST_GALLERY_VIDEO ? ImagePicker.getRealPathFromURI(getContext(), intent.getData()) : ImagePicker.getRealPathFromURI(getContext(), intent.getData());

                if (!TextUtils.isEmpty(videoPath)) {
                    if (Overlays.getOverlaysForVideo().size() == 0) {
                        handleVideo(videoPath, "");
                        return;
                    } else {

                        if (checkifvideoisalreadyattached()) {
                            showWarningDialog(R.string.multiphotovideoattachment_warning);
                            return;

                        } else if ((selectedAttachmentList.size()) >= MAX_IMAGE_ATTACHMENT_COUNT) {
                            showWarningDialog(R.string.multiphotattachment_warning);
                            return;
                        } else {
                            if (requestCode == REQUEST_GALLERY_VIDEO) {
                                if (checkifvideoisalreadyattached()) {
                                    showWarningDialog(R.string.multiphotovideoattachment_warning);

                                } else {
                                    openVideoOverlay(videoPath);
                                }

                            } else {

                                if (checkifvideoisalreadyattached()) {
                                    showWarningDialog(R.string.multiphotovideoattachment_warning);

                                } else {
                                    openVideoOverlay(videoPath);
                                }
                            }
                        }


                    }
                }
            }
            // Overlay editor result: the second typeUri entry is the edited video path. The
            // hashtag and overlay id chosen there are kept for startDiscussions and
            // hitUpdateOverlayCount.
            if (requestCode == REQUEST_CODE_VIDEO_EDITING) {
                if (intent != null) {

                    selectedHashTag = intent.getStringExtra("intent_key_hashtag");
                    selectedOverlayID = intent.getIntExtra("intent_key_overlay_id", -1);
                    String[] baseUri = intent.getStringArrayExtra("typeUri");
                    handleVideo(baseUri[1], "");

                } else {
                    Toast.makeText(getContext(), getString(R.string.no_video_file_selected), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }


        // camera capture result
        if (resultCode == Activity.RESULT_OK && requestCode == 117 && intent != null && intent.getStringArrayExtra("typeUri") != null) {
            // A camera result carrying typeUri is accepted only while another attachment fits. Its
            // second entry is the captured image, which goes to PhotoEditingActivity under code
            // 8801 along with the hashtag and overlay chosen with it.
            if ((selectedAttachmentList.size()) < MAX_IMAGE_ATTACHMENT_COUNT) {

                String[] baseUri = intent.getStringArrayExtra("typeUri");
                cameraSelectedImage = baseUri[1];
                Log.d("DoubleCheck", " starting photo edit  code " + requestCode);
                selectedHashTag = intent.getStringExtra("intent_key_hashtag");
                selectedOverlayID = intent.getIntExtra("intent_key_overlay_id", -1);
                Intent intent1 = new Intent(getActivity(), PhotoEditingActivity.class);

                intent1.putExtra("imagePath'", cameraSelectedImage);
                AppUtils.startActivity(MultiphotoDiscussionFragment.this, intent1, 8801);
                return;
            } else {
                showWarningDialog(R.string.multiphotattachment_warning);
            }

        }
        // Photo editing finished: cameraSelectedImage is appended as an image attachment.
        // newImageAdded is emptied, so a later cancelled result has nothing of this pick to
        // remove.
        if (resultCode == Activity.RESULT_OK && requestCode == 8801) {
            if ((selectedAttachmentList.size()) < MAX_IMAGE_ATTACHMENT_COUNT) {
                newImageAdded.clear();
                selectedAttachmentList.add(new AttachmentModel(cameraSelectedImage, null, AttachmentTypeEnum.IMAGE, null, null, null, false));

                setImageInViews();
            } else {
                showWarningDialog(R.string.multiphotattachment_warning);

            }
            return;

        } else if (resultCode == Activity.RESULT_OK) {
            // Code 1011 results go to onGalleryImagesSelected. RQ_IMAGE_EDIT brings the list
            // screen's final list, which replaces the whole selection. RQ_CAMERA_IMAGE_EDIT brings
            // one edited image path under 'image_url', which is appended when non-empty.
            if (requestCode == 1011) {
                onGalleryImagesSelected(intent);
            }
            else if (requestCode == RQ_IMAGE_EDIT) {
                // refreshview hides every slot first, because setImageInViews only touches slots
                // up to the new list's size. Without this, slots from a longer earlier list would
                // stay visible.
                refreshview();
                newImageAdded.clear();
                selectedAttachmentList.clear();
                ArrayList<AttachmentModel> results = intent.getParcelableArrayListExtra("image_list");
                selectedAttachmentList.addAll(results);
                setImageInViews();
            }else if (requestCode == RQ_CAMERA_IMAGE_EDIT) {
                String imageUrl = intent.getStringExtra("image_url");
                if (!TextUtils.isEmpty(imageUrl)) {
                    selectedAttachmentList.add(new AttachmentModel(imageUrl, null, AttachmentTypeEnum.IMAGE, null,
                            null, null, false));
                    setImageInViews();
                }

            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result undoes the latest pick. ExtentionsKt.removeSelectedImages gets
            // newImageAdded and the selection, its result becomes the selection, and the previews
            // are redrawn from a cleared state.
            selectedAttachmentList = ExtentionsKt.removeSelectedImages(newImageAdded, selectedAttachmentList);
            newImageAdded.clear();
            refreshview();
            setImageInViews();
        }

        // Reached by every result that no branch above returned from, including camera results
        // above the cap and all gallery or list-editor results.
        imagePicker.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Hides all five slots and the count overlay so a redraw starts from nothing.
     */
    private void refreshview() {
        for (int i = 0; i < discussionImagesList.size(); i++) {
            discussionImagesList.get(i).setVisibility(View.GONE);
        }
        tvImageCountOverlay.setVisibility(View.GONE);
    }

    /**
     * Merges a gallery multi-select into the selection. Each non-null returned path that
     * ExtentionsKt.isImageNotPresent reports as new becomes an image entry in newImageAdded.
     * Entries that ExtentionsKt.getAllRemovedImages reports are dropped unless they are videos,
     * and the new entries are appended. The list screen opens afterwards even when the result had
     * no path list.
     */
    private void onGalleryImagesSelected(Intent data) {
        ArrayList<String> listOfImage = data.getStringArrayListExtra("selected_image_list");
        final ArrayList<AttachmentModel> videoAttachment = new ArrayList<>();

        if (listOfImage != null) {
            newImageAdded.clear();
            // This is the same list object as selectedAttachmentList, not a copy, so the removal
            // check sees the selection as it stands before the new entries are appended.
            newImagesAddedFromGallery = selectedAttachmentList;
            for (int i = 0; i < listOfImage.size(); i++) {
                String imagePath = listOfImage.get(i);
                if(imagePath == null) continue;
                if (!ExtentionsKt.isImageNotPresent(selectedAttachmentList, listOfImage.get(i))) {
                    continue;
                }
                newImageAdded.add(new AttachmentModel(listOfImage.get(i), null, AttachmentTypeEnum.IMAGE, null, null, listOfImage.get(i), false));
            }

            if (!newImagesAddedFromGallery.isEmpty()) {
                ArrayList<AttachmentModel> removedImage = ExtentionsKt.getAllRemovedImages(listOfImage, newImagesAddedFromGallery);
                for (AttachmentModel attachment : removedImage) {
                    if (attachment.getAttachmentType() != AttachmentTypeEnum.VIDEO) {
                        selectedAttachmentList.remove(attachment);
                    }
                }
            }
            selectedAttachmentList.addAll(newImageAdded);

        }
        openAttachmentListScreen();
    }

    /**
     * The list screen gets the whole selection under 'image_list' and returns its edited list as
     * RQ_IMAGE_EDIT. The video entry is added only when the list screen's companion flag says a
     * video was selected.
     */
    private void openAttachmentListScreen() {
        Intent intent = new Intent(getBaseActivity(), ImageListActivity.class);
        intent.putExtra("image_list", selectedAttachmentList);
        if (ImageListActivity.Companion.isVideoSelected())
            intent.putExtra("video", videoAttachment);
        startActivityForResult(intent, RQ_IMAGE_EDIT);
    }

    /**
     * The edited image returns as RQ_CAMERA_IMAGE_EDIT with its path under 'image_url'.
     */
    private void openImageEditActivity(String imagePath) {
        Intent intent = new Intent(getBaseActivity(), ImageEditActivity.class);
        intent.putExtra("image_url", imagePath);
        startActivityForResult(intent, RQ_CAMERA_IMAGE_EDIT);
    }

    /**
     * typeUri is a pair of kind and path, the same shape the REQUEST_CODE_VIDEO_EDITING handler
     * reads back at index 1.
     */
    private void openVideoOverlay(String videoPath) {
        Intent intent = new Intent(getBaseActivity(), OverlayActivityNew.class);
        intent.putExtra("typeUri", new String[]{OverlayActivityNew.URI_TYPE_VIDEO, videoPath});
        intent.putExtra(OverlayActivityNew.KEY_OVERLAY_OR_BG_DATA, Overlays.getOverlaysForVideo());
        startActivityForResult(intent, REQUEST_CODE_VIDEO_EDITING);
    }

    /**
     * Draws previews for the selection and does nothing when it is null or empty. Slot i shows
     * attachment i, with the play icon for videos, and drawing stops at the fifth slot. Slots
     * beyond the list's size are left as they were.
     */
    public void setImageInViews() {
        if (selectedAttachmentList == null) {
            return;
        }
        if (selectedAttachmentList.isEmpty()) {
            return;
        }
        // The picker's static count is 1 when a video is attached and 0 otherwise.
        if (checkifvideoisalreadyattached()) {
            MultiphotoGroupImagePicker.NumberOfMediaFilesSelected = 1;
        } else {
            MultiphotoGroupImagePicker.NumberOfMediaFilesSelected = 0;
        }

        // The second preview row appears once there are two or more attachments and is not hidden
        // again here.
        if (selectedAttachmentList.size() > 1) {
            getView().findViewById(R.id.ll_image_row_container).setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < selectedAttachmentList.size(); i++) {
            AttachmentModel attachmentModel = selectedAttachmentList.get(i);
            String imageUrl = attachmentModel.getImageUrl();
            IconImageWidget widget = discussionImagesList.get(i);
            widget.setVisibility(View.VISIBLE);
            widget.setImage(imageUrl);

            if (attachmentModel.getAttachmentType() == AttachmentTypeEnum.VIDEO) {
                widget.showIcon();
            } else {

                widget.hideIcon();
            }

            if (i == discussionImagesList.size() - 1) {
                getView().findViewById(R.id.fl_image_count_container).setVisibility(View.VISIBLE);
                // Worked case: 7 attachments and 5 slots give count 2, and the overlay is passed
                // count + 1, which is 3. With exactly 5 attachments, count is 0 and the overlay is
                // hidden.
                int count = selectedAttachmentList.size() - discussionImagesList.size();
                if (count != 0) {
                    tvImageCountOverlay.setVisibility(View.VISIBLE);
                    tvImageCountOverlay.setText(getString(R.string.images_count_more, String.valueOf(count + 1)));
                } else {
                    tvImageCountOverlay.setVisibility(View.GONE);
                }
                break;
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Restores the picker's state and the two image paths that onSaveInstanceState stored under
     * the same keys.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            if (imagePicker != null) {
                imagePicker.getImagePicker().restoreState(savedInstanceState);
            }
            mFullImagePath = savedInstanceState.getString(STATE_FULL_IMAGE_PATH);
            mOriginalImagePath = savedInstanceState.getString(STATE_ORIGINAL_IMAGE_PATH);
        }
    }

    /**
     * Only the attach button needs camera and storage permissions; any other view returns true.
     * When a permission is missing, a request goes out and false is returned, and the grant
     * callback calls onClick again so the pick resumes. The explanation dialog appears at most
     * once per helper instance through hasAskedFor.
     */
    private boolean isPermissionGranted(View v) {
        if (v.getId() == R.id.ivAttachment) {
            permissionHelper = PermissionHelper.getInstance(getActivity(), new OnPermissionCallback() {
                private boolean hasAskedFor;

                @Override
                public void onPermissionGranted(String[] permissionName) {
                    onClick(v);
                }

                @Override
                public void onPermissionDeclined(String[] permissionName) {
                    showAlertDialog(getString(R.string.permission_text), getString(R.string.permission_desc_msg), permissionName);

                }

                @Override
                public void onPermissionNeedExplanation(String[] permissionName) {
                    if (!hasAskedFor) {
                        showAlertDialog(getString(R.string.permission_text), getString(R.string.permission_desc_msg), permissions);
                        hasAskedFor = true;
                    }
                }

                @Override
                public void onPermissionPermanentlyDeclined(String permissionName) {
                    PermissionHelper.showAlertDialog(getActivity(), getString(R.string.permission_text), getString(R.string.permission_desc_msg), permissionName);
                }
            });

            if (!permissionHelper.isPermissionGranted(permissions)) {
                permissionHelper.request(permissions);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivAttachment) {
            KeyBoard.hide(getActivity());
            // On a later grant, the click repeats through the permission callback, so no other
            // path is needed here.
            if (isPermissionGranted(view)) {
                if (selectedAttachmentList.size() < MAX_IMAGE_ATTACHMENT_COUNT) {
                    imagePicker.resetImagePath();
                    imagePicker.pick(checkifvideoisalreadyattached());
                } else {
                    Toast.makeText(getActivity(), R.string.error_max_files_selected, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.tvPost) {
            // The order is network check, then edit, then fan-wall, then new post. For a new post,
            // discussionStarted makes repeated taps do nothing while a request is pending.
            // Progress shows as an inline bar for video posts and a wait dialog otherwise.
            if (!AppUtils.isNetworkAvailable(getContext())) {
                showWarningDialog(R.string.warning_internet);
            } else {
                if (isEditing) {
                    updateDiscussion();
                } else if (isFanwallPost) {
                    requestFanwallPost();
                } else {
                    if (discussionStarted) {
                        return;
                    }
                    if (isVideo) {
                        progressBar.setProgress(0);
                        progressParentView.setVisibility(View.VISIBLE);
                        tvProgressMessage.setText(R.string.msg_uploading);
                    } else {
                        showProgressDialog(R.string.dialog_msg_wait);
                    }
                    if (selectedAttachmentList.size() > MAX_IMAGE_ATTACHMENT_COUNT) {
                        showWarningDialog(R.string.multiphotattachment_warning);
                    } else {
                        startDiscussions();
                    }
                }
            }
        } else if (id == R.id.rl_attachment_container) {
            // Tapping the preview row reopens the list screen on the current selection, and its
            // result replaces the selection.
            openAttachmentListScreen();
        } else if (id == R.id.ivClose) {
            getActivity().finish();
        }
    }


    /**
     * Done or Enter on the keyboard posts. Edits go to updateDiscussion, and new posts pass the
     * same discussionStarted guard and progress UI as the Post button. Returns true to consume the
     * action and false for any other action id.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
            if (isEditing) {
                updateDiscussion();
            } else {
                if (discussionStarted) {
                    return true;
                }
                if (isVideo) {
                    progressBar.setProgress(0);
                    progressParentView.setVisibility(View.VISIBLE);
                    tvProgressMessage.setText(R.string.msg_uploading);

                } else {
                    showProgressDialog(R.string.dialog_msg_wait);
                }
                startDiscussions();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        revertToDefaultSoftInputBehavior();
    }

    /**
     * Saves the picker's state and the two image paths so onActivityCreated can restore them after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (imagePicker != null) {
            imagePicker.getImagePicker().saveState(outState);
        }

        outState.putString(STATE_FULL_IMAGE_PATH, mFullImagePath);
        outState.putString(STATE_ORIGINAL_IMAGE_PATH, mOriginalImagePath);

    }

    /**
     * Counterpart of overrideDefaultSoftInputBehavior: once the screen pauses, the keyboard starts
     * hidden for whatever takes the window next.
     */
    private void revertToDefaultSoftInputBehavior() {

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(mApiListaner);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        getActivity().unregisterReceiver(mNotificationReceiver);
    }

    /**
     * The picker is released and nulled here and rebuilt in onAttach. The NULL delegate absorbs
     * callbacks that arrive after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        imagePicker.clear();
        imagePicker = null;
        mDelegate = NewDiscussionDelegate.NULL;
    }

    /**
     * The text is the mention helper's real text, converted to plain text when the emoji keyboard
     * is on, and trimmed. The result arrives through mApiListaner under TAG_PUT_WALL_MESSAGE.
     */
    private void requestFanwallPost() {

        RequestBuilder.FanWallPostBuilder builder = RequestBuilder.getFanWallPostBuilder();

        builder.setText(MakeMojiProxy.isEnabled() ? MakeMojiProxy.toPlainText(mentionViewHelper.getRealText()).trim() : mentionViewHelper.getRealText().toString().trim());
        // Duration is held in minutes and sent in seconds: 30 becomes 1800.
        long dur = TimeUnit.SECONDS.convert(fanWallPostDuration, TimeUnit.MINUTES);
        builder.setDuration(dur);
        showProgressDialog(R.string.dialog_msg_wait);
        // The price is spent first: with too few coins the server refuses, the user is told why
        // and nothing is posted.
        CoinManager.decrementUserBalanceAsync(fanwallPostCoinAmount, result -> {
            if (!result.isSuccess()) {
                dismissProgressDialog();
                getBaseActivity().showResponseError(result);
                return;
            }
            AppDelegate.getAPIClient().request(RequestType.PutWallMessage,
                    builder.build(), TAG_PUT_WALL_MESSAGE);
        });
    }

    /**
     * Shows the matching progress UI, then reuses startDiscussions, which sends UpdateGroup
     * because isEditing is set and editedGroup exists.
     */
    private void updateDiscussion() {
        if (isVideo) {
            progressBar.setProgress(0);
            progressParentView.setVisibility(View.VISIBLE);
            tvProgressMessage.setText(R.string.msg_uploading);
        } else {
            showProgressDialog(R.string.dialog_msg_wait);
        }
        startDiscussions();

    }

    /**
     * Builds and sends the group request. The post text is the mention helper's real text,
     * trimmed, with '#' and the overlay hashtag appended.
     */
    private void startDiscussions() {

        try {
            KeyBoard.hide(getActivity());
            discussionStarted = true;
            String beforeTrimText = "";
            if (MakeMojiProxy.isEnabled()) {
                beforeTrimText = MakeMojiProxy.toPlainText(mentionViewHelper.getRealText()).trim();
            } else {
                beforeTrimText = mentionViewHelper.getRealText().toString().trim();
            }

            if (!TextUtils.isEmpty(selectedHashTag)) {
                beforeTrimText += "#" + selectedHashTag;
            }
            // Below 10 characters nothing is sent and posting is allowed again. Text 'hello' with
            // hashtag 'cats' gives 'hello#cats', exactly 10 characters, which passes.
            if (TextUtils.isEmpty(beforeTrimText) || beforeTrimText.length() < 10) {
                dismissProgressDialog();
                progressParentView.setVisibility(View.GONE);
                TextView textView = new TextView(getApplicationContext());
                textView.setText(R.string.client_name);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                textView.setTextColor(Color.BLACK);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getBaseActivity())
                        .setTitle(R.string.client_name)
                        .setMessage(getString(R.string.min_character_limit_10));
                alertDialogBuilder.setPositiveButton(MultiphotoDiscussionFragment.this.getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();
                    }
                });
                alertDialogBuilder.setCancelable(false);
                android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                discussionStarted = false;
                return;
            }

            // The forum group id goes as a one-element string list, so 42 becomes ["42"]. No list
            // is sent when selectedGroup is -1.
            RequestBuilder.GroupBuilder groupBuilder = RequestBuilder.getGroupBuilder();
            groupBuilder.setName(beforeTrimText);
            if (selectedGroup != -1) {
                ArrayList<String> list = new ArrayList<String>();
                list.add(selectedGroup + "");
                groupBuilder.setForumGroupIds(list);
            }
            groupBuilder.setCreatedBy(AppDelegate.getUserManager().getUser().getId());
            // Thumbnail size: an unchanged edited image keeps its stored dimensions and stays
            // active. A new or changed image reports width 960 and half of fullImageHeight and is
            // sent inactive. A post with no image sends 0 by 0 and is active.
            if (this.isImage && !TextUtils.isEmpty(mFullImagePath)) {

                if (isEditing && editedGroup != null && !isImageEdited && !isVideoEdited) {
                    groupBuilder.setThumbImageHeight(Integer.toString(editedGroup.getImage_height()));
                    groupBuilder.setThumbImageWidth(Integer.toString(editedGroup.getImage_width()));
                    groupBuilder.setIsActive(true);
                } else {
                    groupBuilder.setThumbImageWidth(Integer.toString(960));
                    groupBuilder.setThumbImageHeight(Integer.toString(fullImageHeight / 2));
                    groupBuilder.setIsActive(false);
                }


            } else {
                groupBuilder.setThumbImageHeight(Integer.toString(0));
                groupBuilder.setThumbImageWidth(Integer.toString(0));
                groupBuilder.setIsActive(true);
            }
            // The response comes back through mApiListaner under TAG as UpdateGroup or PutGroup.
            if (isEditing && editedGroup != null) {
                groupBuilder.setPathIds(editedGroup.getId());
                AppDelegate.getAPIClient().request(RequestType.UpdateGroup,
                        groupBuilder.build(), TAG);
            } else {
                AppDelegate.getAPIClient().request(RequestType.PutGroup,
                        groupBuilder.build(), TAG);
            }
        } catch (ErrorFilling e) {
            // ErrorFilling means the builder rejected the input. The wait dialog closes, field
            // errors are shown and posting is allowed again.
            dismissProgressDialog();
            handleErrorFilling(e);
            discussionStarted = false;
        }

    }

    /**
     * Starts every upload for a created or updated group. Files are named after the group id so
     * onUploadSuccess can match the returning events, and temp_Group_ID is set before any upload
     * starts.
     */
    private void receiveGroup(Group group) {
        String tempGroupId = group.getId();
        this.temp_Group_ID = tempGroupId;
        // With attachments, the wait dialog gives way to the counted progress dialog. With none,
        // populateMedia sends an empty media list at once.
        if (selectedAttachmentList.size() > 0) {

            dismissProgressDialog();
            uploadProgressDialog();
            for (int index = 0; index < selectedAttachmentList.size(); index++) {
                switch (selectedAttachmentList.get(index).getAttachmentType()) {
                    case IMAGE:
                        // Files larger than 2048 KB are scaled first and saved at quality 100 for
                        // the full image and 70 for the thumb; smaller ones at 80 and 50. For
                        // group 'g1', the second attachment becomes g1_full_2.jpg and g1_2.jpg.
                        Bitmap bitmap = ExtentionsKt.getRotatedImage(selectedAttachmentList.get(index).getImageUrl());
                        File full = null, thumb = null;
                        if (ExtentionsKt.getFileSizeInKB(selectedAttachmentList.get(index).getImageUrl()) > 1024L * 2) {
                            bitmap = ImageUtils.scaleBitmap(bitmap);
                            full = ImageUtils.getCompressBitmap(bitmap, new File(ImagePicker.directory(getActivity()), tempGroupId + "_full_" + (index + 1) + ".jpg"), 100);
                            thumb = ImageUtils.getCompressBitmap(bitmap, new File(ImagePicker.directory(getActivity()), tempGroupId + "_" + (index + 1) + ".jpg"), 70);
                        } else {
                            full = ImageUtils.getCompressBitmap(bitmap, new File(ImagePicker.directory(getActivity()), tempGroupId + "_full_" + (index + 1) + ".jpg"), 80);
                            thumb = ImageUtils.getCompressBitmap(bitmap, new File(ImagePicker.directory(getActivity()), tempGroupId + "_" + (index + 1) + ".jpg"), 50);
                        }
                        // Only the last attachment's full image uses FINAL_ATTACHMENT. Thumbs are
                        // always sent as FORUM_POST_IMAGE_THUMB, which only advances progress and
                        // adds no entry.
                        MultiphotoAWSImageManager.imageType type_for_amazon_upload = MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_ORIGINAL;
                        if (index == (selectedAttachmentList.size() - 1)) {
                            type_for_amazon_upload = MultiphotoAWSImageManager.imageType.FORUM_POST_FINAL_ATTACHMENT;
                        }
                        MultiphotoAWSImageManager.uploadImageForId(full.getAbsolutePath(), tempGroupId + "_full_" + (index + 1) + ".jpg", false, type_for_amazon_upload);
                        MultiphotoAWSImageManager.uploadImageFullForId(thumb.getAbsolutePath(), tempGroupId + "_" + (index + 1) + ".jpg", MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_THUMB);
                        break;
                    case VIDEO:
                        // The video's tag depends on its position: FINAL_VIDEO when it is the last
                        // attachment, NON_FINAL_VIDEO otherwise. Both are handled the same way
                        // when they complete.
                        MultiphotoAWSImageManager.imageType type_for_amazon_upload_non_final = MultiphotoAWSImageManager.imageType.FORUM_POST_NON_FINAL_VIDEO;
                        if (index == (selectedAttachmentList.size() - 1)) {
                            type_for_amazon_upload_non_final = MultiphotoAWSImageManager.imageType.FORUM_POST_FINAL_VIDEO;
                        }
                        // A full-screen frame becomes the thumbnail. It is uploaded as
                        // g1_full_g1.jpg with VIDEO_THUMB and as g1_g1.jpg with FORUM_POST_VIDEO,
                        // and then the video file itself is uploaded.
                        Bitmap thumbBitmap = ThumbnailUtils.createVideoThumbnail(selectedAttachmentList.get(index).getVideoUrl(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                        String path_of_video = ImageUtils.saveBitmap(thumbBitmap, MultiphotoImagePicker.directory(getActivity()), tempGroupId);
                        MultiphotoAWSImageManager.uploadImageForId(path_of_video, tempGroupId + "_full_" + tempGroupId + ".jpg", false, MultiphotoAWSImageManager.imageType.FORUM_POST_VIDEO_THUMB);
                        MultiphotoAWSImageManager.uploadImageForId(path_of_video, tempGroupId + "_" + tempGroupId + ".jpg", false, MultiphotoAWSImageManager.imageType.FORUM_POST_VIDEO);
                        uploadVideoOnAws(type_for_amazon_upload_non_final, tempGroupId, selectedAttachmentList.get(index).getVideoUrl());
                        break;
                }
            }
        } else {
            populateMedia();

        }

        KeyBoard.hide(getActivity());
    }

    /**
     * Uploads the video file. Only the keyed completion reports it to
     * upload_multiple_images_to_server, with empty height and width. The other completion only
     * marks an edited group as having video. Progress drives the inline bar.
     */
    private void uploadVideoOnAws(MultiphotoAWSImageManager.imageType full_image_index_tag, String tempGroupId, String videoPath) {
        AwsVideoUploadHandler.uploadVideoOnAws(videoPath, tempGroupId, new VideoUploadListener() {
            @Override
            public void onUploadStarted() {
            }

            @Override
            public void onUploadCompleted(String progress) {
                if (isAlive()) {
                    if (isEditing && editedGroup != null) {
                        editedGroup.setHas_video(true);
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }

            // A failed video upload abandons the whole post, just as a failed original image does
            // in onUploadFail.
            @Override
            public void onUploadFailed(String message) {
                showUploadFailMessage("Video");
                mDelegate.onRetriveNewGroup(null, true);
                finishActivity();
            }

            @Override
            public void onUploadCompleted(String amz_img_key, int fileSize) {
                if(isAlive()){
                    if(isEditing && editedGroup != null) {
                        editedGroup.setHas_video(true);
                    }
                Log.d("NewDiscussionFragment", "upload video  success , " + tempGroupId);
                Log.d("NewDiscussionFragment", "upload video  success  url , " + amz_img_key);
                upload_multiple_images_to_server(full_image_index_tag, tempGroupId, amz_img_key, fileSize, "", "");

            }
            }
        }, true);

    }

    /**
     * Linear scan by file name. It keeps listOfimagestoupload free of duplicates, so the same name
     * reported twice counts once toward completion.
     */
    private boolean checkImageAlreadyAdded(String imagename) {
        Log.d("NewDiscussionFragment", " Inside .. checkIfImageAlreadyAded imagename  " + imagename);
        for (int i = 0; i < listOfimagestoupload.size(); i++) {
            if (listOfimagestoupload.get(i).getImage_file_name().equals(imagename)) {

                Log.d("NewDiscussionFragment", " Inside .. checkIfImageAlreadyAded true " + imagename);
                return true;
            }

        }
        Log.d("NewDiscussionFragment", " Inside .. checkIfImageAlreadyAded false  " + imagename);
        return false;
    }

    /**
     * Records one completed upload and checks whether the post is complete. Image thumbnails and
     * videos advance the progress dialog. Full images and the video thumbnail add an Image entry,
     * and the video sets videoUpload and adds a thumbnail entry. When all entries are in,
     * populateMedia runs once.
     */
    public void upload_multiple_images_to_server(MultiphotoAWSImageManager.imageType full_image_index_tag, String groupId, String filekey, int fileSize,
                                                 String imageHeight,
                                                 String imageWidht) {
        Log.i("imgtype", "upload_multiple_images_to_server: " + full_image_index_tag);
        if (full_image_index_tag == MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_THUMB || full_image_index_tag == MultiphotoAWSImageManager.imageType.FORUM_POST_NON_FINAL_VIDEO || full_image_index_tag == MultiphotoAWSImageManager.imageType.FORUM_POST_FINAL_VIDEO) {
            // Progress trace for 3 images: the dialog starts at 1/3. Thumbs then show 2/3 and 3/3,
            // and on the third, with fileInProgress at 3, 3/3 with a full bar.
            if (fileInProgress != selectedAttachmentList.size()) {
                uploadProgressbar.setProgress(fileInProgress);
                tvUploadProgress.setText("Uploading file... " + (fileInProgress + 1) + "/" + selectedAttachmentList.size());
            } else {
                uploadProgressbar.setProgress(selectedAttachmentList.size());
                tvUploadProgress.setText("Uploading file... " + (selectedAttachmentList.size()) + "/" + selectedAttachmentList.size());
            }
            fileInProgress += 1;
        }
        Log.d("NewDiscussionFragment", "before added list " + new Gson().toJson(listOfimagestoupload));
        Log.d("NewDiscussionFragment", "imge file name " + filekey);
        Log.d("NewDiscussionFragment", "imgetype  " + full_image_index_tag);
        // The video entry is typed video/mp4. Its thumbnail entry is named after the key with .mp4
        // changed to .jpg and is flagged as the video thumbnail, which populateMedia uses to place
        // it.
        if (full_image_index_tag == MultiphotoAWSImageManager.imageType.FORUM_POST_NON_FINAL_VIDEO || full_image_index_tag == MultiphotoAWSImageManager.imageType.FORUM_POST_FINAL_VIDEO) {
            videoUpload = new MultiPhotoUploadImagesRequest.Video(filekey, "video/mp4", fileSize);
            String filename = filekey.replace(".mp4", ".jpg");

            if (!checkImageAlreadyAdded(filename)) {
                MultiPhotoUploadImagesRequest.Image image = new MultiPhotoUploadImagesRequest.Image("image/jpg", filename, imageHeight, imageWidht, 68762, true, null);
                listOfimagestoupload.add(image);
                Log.d("MultiphotoResponse", "video image added  1 " + filekey);

                Log.d("NewDiscussionFragment", "video image added  1 " + filekey);
            }

        } else {
            // The video thumbnail's key loses its '<groupId>_full_' part, so g1_full_g1.jpg
            // becomes g1.jpg, flagged as a video thumbnail.
            if (full_image_index_tag == MultiphotoAWSImageManager.imageType.FORUM_POST_VIDEO_THUMB) {
                String filename = filekey.replace(groupId + "_full_", "");
                if (!checkImageAlreadyAdded(filename)) {
                    MultiPhotoUploadImagesRequest.Image image = new MultiPhotoUploadImagesRequest.Image("image/jpg", filename, imageHeight, imageWidht, fileSize, true, null);
                    listOfimagestoupload.add(image);
                    Log.d("MultiphotoResponse", "video image added  2 " + filename);

                    Log.d("NewDiscussionFragment", "video image added  1 " + filename);
                }
            } else {
                // Image thumbnails only count toward progress. The full image carries the entry
                // for that attachment.
                if (full_image_index_tag == MultiphotoAWSImageManager.imageType.FORUM_POST_IMAGE_THUMB) {
                    Log.d("MultiphotoResponse", " no image add FORUM_POST_IMAGE_THUMB");

                    Log.d("NewDiscussionFragment", "no image add FORUM_POST_IMAGE_THUMB");

                } else {
                    // For group g1, key g1_full_2.jpg gives entry 2.jpg, not flagged as a video
                    // thumbnail.
                    String filename = filekey.replace(groupId + "_full_", "");

                    Log.d("NewDiscussionFragment", "only image name  " + filename);
                    if (!checkImageAlreadyAdded(filename)) {
                        MultiPhotoUploadImagesRequest.Image image = new MultiPhotoUploadImagesRequest.Image("image/jpg", filename, imageHeight, imageWidht, fileSize, false, null);
                        listOfimagestoupload.add(image);
                        Log.d("NewDiscussionFragment", "image added  " + filename);
                        Log.d("MultiphotoResponse", "image added " + filename);
                    }

                    Log.d("NewDiscussionFragment", "after added list " + new Gson().toJson(listOfimagestoupload));
                    Log.d("NewDiscussionFragment", "group_id" + groupId);
                    String groupIdtemp = temp_Group_ID;
                }
            }
        }
        // Completion rule: the number of entries must equal the number of attachments, and with a
        // video, videoUpload must also be set. Two images and a video need three entries (two
        // images and the thumbnail) plus the video. Three images alone need three entries.
        check_all_are_attached = false;
        boolean if_contain_video = false;
        int attachment_count_without_video = 0;
        for (int i = 0; i < selectedAttachmentList.size(); i++) {
            if ((selectedAttachmentList.get(i).getAttachmentType() == AttachmentTypeEnum.VIDEO)) {
                if_contain_video = true;
                Log.d("Count", " contain video true " + i);

            } else {
                attachment_count_without_video = attachment_count_without_video + 1;
                Log.d("Count", "no image " + i);

            }
        }
        Log.d("Count", "" + full_image_index_tag);
        if (if_contain_video) {
            if (listOfimagestoupload.size() == selectedAttachmentList.size() && videoUpload != null) {
                check_all_are_attached = true;
                Log.d("Count", "if true list size " + listOfimagestoupload.size() + " =  attachment size " + selectedAttachmentList.size());
                Log.d("Count", "video count = atachment " + attachment_count_without_video);
                Log.d("Count", " if contain video " + listOfimagestoupload.size() + " , att " + selectedAttachmentList.size());
            } else {
                Log.d("Count", "else list size " + listOfimagestoupload.size() + " =  attachment size " + selectedAttachmentList.size());
                Log.d("Count", " if contain video " + listOfimagestoupload.size() + " , att " + selectedAttachmentList.size());
            }
        }
        if (!if_contain_video) {
            if (listOfimagestoupload.size() == selectedAttachmentList.size()) {
                check_all_are_attached = true;
                Log.d("Count", "not contain video " + listOfimagestoupload.size() + " , att " + selectedAttachmentList.size());
                Log.d("Count", "not contain video " + attachment_count_without_video);

            }
        }
        // uploading_progress blocks a second populateMedia. The dialog closes first because
        // receiveGroup showed it before the uploads began.
        if (check_all_are_attached && !uploading_progress) {

            updatedialog.dismiss();
            populateMedia();
            check_all_are_attached = false;
            uploading_progress = true;
        }

    }

    /**
     * Sends the collected entries and the video for temp_Group_ID. When the server answers, the
     * wait dialog closes, the delegate gets tempGroup and whether a video was included, and the
     * share chain starts.
     */
    private void populateMedia() {

        OnResultListener<Response> _helper = new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                Log.d("MultiphotoResponse", response.getResponse().toString());
                check_all_are_attached = false;
                for (int i = 0; i < selectedAttachmentList.size(); i++) {
                    if ((selectedAttachmentList.get(i).getAttachmentType() == AttachmentTypeEnum.VIDEO)) {
                        Log.d("Count", " contain video true " + i);
                    }
                }

                dismissProgressDialog();
                mDelegate.onRetriveNewGroup(tempGroup, videoUpload != null);
                shareSocialPost(tempGroup);
            }

        };
        showProgressDialog(R.string.dialog_msg_wait, true);
        MultiPhotoUploadImagesRequest multiPhotoUploadImagesRequest = null;
        int video_add_pos = 0;
        Log.d("Count", " if check_all_are_attached :" + check_all_are_attached);
        // Index of the first video in the selection, or 0 when there is none.
        for (int i = 0; i < selectedAttachmentList.size(); i++) {
            if ((selectedAttachmentList.get(i).getAttachmentType() == AttachmentTypeEnum.VIDEO)) {
                Log.d("Count", " contain video true " + i);
                video_add_pos = i;
                break;
            }
        }
        // move the video thumbnail to the position of the video in the attachment list
        for (int i = 0; i < listOfimagestoupload.size(); i++) {
            // Example: attachments [image, video, image] with entries [1.jpg, 3.jpg, thumb] end up
            // as [1.jpg, thumb, 3.jpg]. Only the first thumbnail entry moves.
            if (listOfimagestoupload.get(i).getVideo_thumbnail()) {
                MultiPhotoUploadImagesRequest.Image temp_video_image = listOfimagestoupload.get(i);
                listOfimagestoupload.remove(temp_video_image);
                listOfimagestoupload.add(video_add_pos, temp_video_image);
                break;
            }
        }
        multiPhotoUploadImagesRequest = new MultiPhotoUploadImagesRequest(listOfimagestoupload, videoUpload);

        Log.d("Count", " request  :" + new Gson().toJson(multiPhotoUploadImagesRequest));
        RestContext.uploadmultiplephotoandVideo(temp_Group_ID, multiPhotoUploadImagesRequest, _helper);

    }


    /**
     * Clears any earlier error, then walks the errors from last to first. Only error id 60 maps to
     * a message: the invalid group name error on the text field, which also takes focus.
     */
    private void handleErrorFilling(ErrorFilling e) {
        etDiscussionText.setError(null);
        if (e != null) {
            List<InvalidData> invalidDataList = e.getErrors();
            for (int i = invalidDataList.size() - 1; i >= 0; i--) {
                InvalidData invalidData = invalidDataList.get(i);
                int errorId = invalidData.getErrorId();
                if (errorId == 60) {
                    etDiscussionText.setError(getString(R.string.invalid_group_name));
                    etDiscussionText.requestFocus();
                }
            }
        }
    }

    /**
     * Turns a video path into an attachment. A full-screen frame is saved as PNG to a new
     * attachment file and its size recorded. The entry then goes into videoAttachment, into
     * newImageAdded so a cancel removes it, and into the selection, before the list screen opens
     * with the video flag set.
     */
    private void handleVideo(String picturePath, String rotation) {

        Bitmap rawBitmap = ThumbnailUtils.createVideoThumbnail(picturePath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        if (rawBitmap != null) {
            String path = ImagePicker.generateAttachmentFile(getContext()).getPath();
            // '/name/x.png' becomes the external storage path followed by '/x.png'. Other paths
            // are used as they are.
            if (path.startsWith("/name/")) {
                path = Environment.getExternalStorageDirectory().getPath() + path.substring("/name".length());
            }
            saveBitmapOnFile(path, rawBitmap);
            String size = ExtentionsKt.getFileSize(path);

            AttachmentModel attachmentModel = new AttachmentModel(path, picturePath, AttachmentTypeEnum.VIDEO, null, size, null, false);
            videoAttachment = new ArrayList<>();
            videoAttachment.add(attachmentModel);

            newImageAdded.clear();
            newImageAdded.add(attachmentModel);
            selectedAttachmentList.add(attachmentModel);
            setImageInViews();
            ImageListActivity.Companion.setVideoSelected(true);

            openAttachmentListScreen();
        } else {
            // With no frame, nothing is attached and the user is told to pick from the gallery
            // instead.
            Toast.makeText(getContext(), "Failed to Compress Video , Try to upload from gallery", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Video callbacks for the picker. A trimmed file is stored in mFullVideoPath and handed back
     * through getVideoPath, and pick errors are shown as warnings.
     */
    private final OnPickTrimVideoHandler mPickVideoDelegate = new OnPickTrimVideoHandler() {
        @Override
        public void onPickImageFile(String filePath) {

        }

        @Override
        public void onPickError(String message) {
            showWarning(message);
        }

        @Override
        public void onPickTrimVideoFile(String filePath) {
            mFullVideoPath = filePath;
        }

        @Override
        public String getVideoPath() {
            return mFullVideoPath;
        }
    };

    /**
     * Shown when the community hides groups, so new posts wait for review. Any action on the
     * dialog closes the activity.
     */
    private void showSentForReviewDialog() {
        ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), getString(R.string.group_visibilty_hidden_msg), "ButtonDialogFragment");
        builder.addButton("ok", getString(R.string.button_ok));
        builder.setListener(new IDialogListener() {

            @Override
            public void onDialogAction(String action, String extra) {
                finishActivity();
            }
        });
        builder.showDialog(getActivity());
    }

    /**
     * Starts the uploads, allows posting again and keeps the group for populateMedia's callback
     * and the share chain.
     */
    private void recieveGroupMethod(Group group) {
        receiveGroup(group);
        discussionStarted = false;
        tempGroup = group;
    }

    /**
     * Used for the review path. A post with neither image nor video path sends the created-post
     * analytics events, the group list broadcast and the delegate call here, since populateMedia's
     * callback reports it too.
     */
    private void receiveGroupMethodWithOutClosingActivity(Group group) {
        receiveGroup(group);
        discussionStarted = false;
        tempGroup = group;
        if (StringUtils.isBlank(mFullImagePath) && StringUtils.isBlank(mFullVideoPath)) {
            sendPostCreatedCleverTapEvent(tempGroup, false, false);
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(tempGroup.getTypeGA(false, false), "Forum Post Created", tempGroup.getName() + " - " + AppSession.getInstance().getMainUser().getUsername());
            TammAnalyticsManager.callNewTammAnalytics("post_gift_directmsg", "ForumPost", false, null, false, null, null, null, null, null);
            getActivity().sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DISCUSSION_GROUPS"));
            dismissProgressDialog();
            mDelegate.onRetriveNewGroup(group, false);
        }
    }

    /**
     * editedGroup and tempGroup take the server's version before the uploads start.
     */
    private void onGroupPostUpdated(Group group) {
        editedGroup = group;
        tempGroup = group;
        receiveGroup(group);
    }

    /**
     * Reports an overlay use on a worker thread after the server accepts a post. Without an access
     * token it stops silently, and with no overlay chosen nothing runs.
     */
    private void hitUpdateOverlayCount() {
        if (selectedOverlayID != -1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
                    if (token == null) {
                        return;
                    }
                    Response response = RestContext.updateOverlayCount(token, selectedOverlayID + "");
                    if (!response.isSuccess()) {
                        getBaseActivity().showResponseError(response);
                    }
                }
            }).start();
        }
    }

    /**
     * Content type: photo and video both true gives 'Video post', photo only gives 'Photo post',
     * and anything else, including nulls, gives 'Text post'. Names over 1024 characters are cut to
     * 1024 for the event. A null group sends nothing.
     */
    private void sendPostCreatedCleverTapEvent(Group group, Boolean hasPhoto, Boolean hasVideo) {
        if (group != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("Publisher", AppSession.getInstance().getMainUser().getUsername());
            String contentType = "Text post";
            if (hasPhoto != null && hasPhoto && hasVideo != null && hasVideo) {
                contentType = "Video post";
            } else if (hasPhoto != null && hasPhoto) {
                contentType = "Photo post";
            }

            params.put("Content Type", contentType);
            String name = group.getName();
            if (!StringUtils.isBlank(name) && name.length() > 1024) {
                name = name.substring(0, 1024);
            }
            params.put("Forum Post Name", name);
            AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Forum Post Created", params);
        }
    }

    /**
     * Subscribes to TAG and TAG_PUT_WALL_MESSAGE and handles the results of the three requests
     * this fragment sends. Any other request type only closes the wait dialog.
     */
    private final SimpleClientAPIListaner mApiListaner = new SimpleClientAPIListaner() {

        @Override
        protected void init() {
            addSubscription(TAG);
            addSubscription(TAG_PUT_WALL_MESSAGE);
        }

        @Override
        protected void onAPIResult(String requestTag, Response response) {
            RequestType requestType = response.getRequestType();

            switch (requestType) {
                case PutGroup: {
                    if (response.isSuccess()) {
                        final Group group = (Group) response;
                        hitUpdateOverlayCount();

                        // Visible groups: if posting earns coins, the reward goes first, and
                        // uploads start only after it succeeds; a failed reward shows an error and
                        // re-enables posting. Hidden groups: uploads start and the review dialog
                        // appears.
                        if (AppSession.getInstance().getCommunity() != null && AppSession.getInstance().getCommunity().isGroup_visibility()){
                            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null && AppSession.getInstance().getObvoMexClient().getCoin_earned().getPost_in_forum() > 0) {
                                CoinManager.rewardCoinsAsync(AppSession.getInstance().getObvoMexClient().getCoin_earned().getPost_in_forum(), false, 3, new OnResultListener<Response>() {
                                    @Override
                                    public void onResult(Response response) {
                                        if (response.isSuccess()) {
                                            recieveGroupMethod(group);
                                        } else {
                                            dismissProgressDialog();
                                            getBaseActivity().showResponseError(response);
                                            discussionStarted = false;
                                        }
                                    }
                                });
                            } else {
                                recieveGroupMethod(group);
                            }
                        } else {
                            receiveGroupMethodWithOutClosingActivity(group);
                            showSentForReviewDialog();
                        }

                    } else {
                        dismissProgressDialog();
                        int httpStatusCode = response.getHttpStatusCode();
                        // Status 451 is handed back to the calling activity as its result code,
                        // and the screen closes without an error dialog.
                        if (httpStatusCode == 451) {
                            getActivity().setResult(451);
                            getActivity().finish();
                            return;
                        }
                        discussionStarted = false;
                        getBaseActivity().showResponseError(response);
                    }
                    break;
                }
                case UpdateGroup: {
                    if (response.isSuccess()) {
                        hitUpdateOverlayCount();
                        // The update response gets the current user as creator and the local photo
                        // and video flags before uploads start for it.
                        Group newGroup = (Group) response;
                        newGroup.setCreated_by(AppSession.getInstance().getMainUser());
                        newGroup.setHas_photo(isImage);
                        newGroup.setHas_video(isVideo);
                        onGroupPostUpdated(newGroup);

                    } else {
                        discussionStarted = false;
                        dismissProgressDialog();
                        getBaseActivity().showResponseError(response);
                    }
                    break;
                }
                case PutWallMessage: {
                    if (response.isSuccess()) {
                        // On success, the fan-wall refresh action is broadcast and the delegate
                        // reacts. The wait dialog closes in both cases.
                        getActivity().sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.FANWALL_POSTS"));
                        mDelegate.onFanWallPost();
                    } else {
                        // The price was spent before the post (requestFanwallPost): a refused post gives it back.
                        CoinManager.incrementUserBalanceAsync(fanwallPostCoinAmount, false, -1, null);
                        getBaseActivity().showResponseError(response);
                    }
                    dismissProgressDialog();
                    break;
                }
                default:
                    dismissProgressDialog();
            }
        }
    };

    /**
     * Callbacks to the hosting parent fragment or activity. NULL is the no-op used when neither
     * implements this interface, and again after detach.
     */
    public static interface NewDiscussionDelegate {
        NewDiscussionDelegate NULL = new NewDiscussionDelegate() {

            @Override
            public void onRetriveNewGroup(Group group, boolean isVideoIncluded) {
            }

            @Override
            public void onFanWallPost() {
            }
        };

        /**
         * group is null when an upload failed and the post was abandoned.
         */
        void onRetriveNewGroup(Group group, boolean isVideoIncluded);

        void onFanWallPost();
    }

    /**
     * Synchronous request, so callers must run it off the main thread. Returns null when there is
     * no signed-in user.
     */
    private Response requestMyGroups() {
        MainUser user = AppDelegate.getInstance().getMainUser();
        if (user == null) {
            return null;
        }

        APIRequest.Builder builder = RequestBuilder.getBuilder();
        builder.setPathIds(user.getId());
        APIRequest request = builder.build();
        Response response = AppDelegate.getAPIClient().requestSync(RequestType.GetMyForumGroup, request, "GET_MY_GROUPS");
        return response;
    }

    /**
     * Builds the link share and keeps callbackManager so onActivityResult can pass the dialog's
     * result back. Success, cancel and error all continue to the Twitter step.
     */
    private void shareOnFacebook(final Group group) {
        String url = AppUtils.getShareUrl(false, group.getId(), false);
        this.callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);
        boolean b = ShareDialog.canShow(ShareLinkContent.class);
        if (b) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();

            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                                      @Override
                                      public void onSuccess(Sharer.Result result) {
                                          authenticateAndShareOnTwitter(group);
                                      }

                                      @Override
                                      public void onCancel() {
                                          Toast.makeText(getContext(), R.string.cancel, Toast.LENGTH_SHORT).show();
                                          authenticateAndShareOnTwitter(group);
                                      }

                                      @Override
                                      public void onError(FacebookException e) {
                                          Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                          authenticateAndShareOnTwitter(group);
                                      }
                                  }
                    );
                    ShareDialog.show(this, content);
        }
    }

    /**
     * Start of the share chain: Facebook if its box is ticked, which then reaches the Twitter
     * step; otherwise Twitter if ticked; otherwise the activity closes.
     */
    private void shareSocialPost(Group group) {
        if (checkBox_facebook.isChecked()) {
            shareOnFacebook(group);
        } else if (checkBox_twitter.isChecked()) {
            authenticateAndShareOnTwitter(group);
        } else {
            finishActivity();
        }
    }

    /**
     * With the Twitter box ticked, this signs in first when there is no active session. The
     * composer result then closes the activity through REQUEST_CODE_TWITTER_POST. Without the box
     * ticked, the activity closes here.
     */
    private void authenticateAndShareOnTwitter(Group group) {
        if (checkBox_twitter.isChecked()) {
            if (TwitterCore.getInstance().getSessionManager().getActiveSession() == null) {
                if (mTwitterAuthClient == null) {
                    mTwitterAuthClient = new TwitterAuthClient();
                }
                mTwitterAuthClient.authorize(getActivity(), new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> twitterSessionResult) {
                        sharePostOnTwitter(group);
                    }

                    @Override
                    public void failure(TwitterException e) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        AndroidLogger.logException(e.getMessage());
                    }
                });
            } else {
                sharePostOnTwitter(group);
            }
        } else {
            finishActivity();
        }

    }

    /**
     * The composer opens with the post's share URL as text and the active session, and its result
     * code is REQUEST_CODE_TWITTER_POST.
     */
    private void sharePostOnTwitter(Group group) {
        String sharableUrl = AppUtils.getShareUrl(false, group.getId(), false);
        Intent intent = new ComposerActivity.Builder(getContext())
                .session((TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession())
                .text(sharableUrl)
                .createIntent();
        startActivityForResult(intent, REQUEST_CODE_TWITTER_POST);
    }

    /**
     * Returns true only when the emoji input consumed the back press. False leaves the press to
     * the activity.
     */
    @Override
    public boolean onBackButtonPressed() {
        if (MakeMojiProxy.canGoBack(mojiInputLayout)) {
            return MakeMojiProxy.onBackPressed(mojiInputLayout);
        }
        return false;
    }

    /**
     * Renders forum groups. The closed spinner shows the title only. The dropdown adds ' (Locked)'
     * for locked groups and shows white text on the community colour. Count and items come from
     * its own list.
     */
    private class GroupSpinnerAdapter extends ArrayAdapter<GroupItem> {
        FragmentActivity activity;
        private ArrayList<GroupItem> allForumGroupList;

        public GroupSpinnerAdapter(FragmentActivity activity, ArrayList<GroupItem> allForumGroupList) {
            super(activity, allForumGroupList.size());
            this.activity = activity;
            this.allForumGroupList = allForumGroupList;

        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {


            View rootView = View.inflate(getContext(), R.layout.item_spinner, null);
            TextView textView = (TextView) rootView.findViewById(android.R.id.text1);
            GroupItem item = getItem(position);
            String title = item.getTitle();
            if (item.isLocked()) {
                title += " (Locked)";
            }
            textView.setText(title);
            textView.setTextColor(Color.WHITE);

            rootView.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(activity));
            return rootView;

        }

        @Override
        public int getCount() {
            return allForumGroupList.size();
        }

        @Override
        public GroupItem getItem(int i) {
            return allForumGroupList.get(i);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View rootView = View.inflate(getContext(), R.layout.dropdown_spinner, null);
            TextView view1 = (TextView) rootView.findViewById(android.R.id.text1);
            view1.setText(getItem(position).getTitle());
            return rootView;
        }
    }

    /**
     * Non-cancellable dialog whose bar maximum is the attachment count. The label starts from
     * fileInProgress, for example 'Uploading file... 1/3'. upload_multiple_images_to_server
     * updates the views it stores.
     */
    private void uploadProgressDialog() {
        updatedialog = new Dialog(getActivity(), R.style.WideDialog);
        updatedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updatedialog.setCancelable(false);
        updatedialog.setContentView(R.layout.dialog_upload_progress);
        updatedialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        updatedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tvUploadProgress = (RobotoMediumTextView) updatedialog.findViewById(R.id.tvUploadProgress);
        uploadProgressbar = (ProgressBar) updatedialog.findViewById(R.id.progressbar);
        tvUploadProgress.setText("Uploading file... " + fileInProgress + "/" + selectedAttachmentList.size());
        uploadProgressbar.setMax(selectedAttachmentList.size());
        uploadProgressbar.setProgress(0);
        updatedialog.show();

    }

    /**
     * Explains why permissions are needed. Its button re-requests through permissionHelper, which
     * isPermissionGranted created before any explanation callback could run.
     */
    private void showAlertDialog(String title, String msg, final String[] permission) {
        new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.request_btn_txt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionHelper.requestAfterExplanation(permission);
                    }
                })
                .create()
                .show();
    }

    /**
     * Exposes the picker. It is null after onDetach until the next attach.
     */
    public MultiphotoGroupImagePicker getGroupImagePicker() {
        return imagePicker;
    }

    /**
     * Writes the bitmap to the given path. Errors are only printed, and the stream is closed in
     * every case.
     */
    private void saveBitmapOnFile(String filePath, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // PNG is a lossless format, the compression factor (100) is ignored
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void showMsg(String msg) {
        ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), msg);
        builder.addButton("ok", getString(R.string.button_ok)).setListener(new IDialogListener() {

            @Override
            public void onDialogAction(String action, String extra) {
            }
        });
        builder.showDialog(getBaseActivity());

    }
}
