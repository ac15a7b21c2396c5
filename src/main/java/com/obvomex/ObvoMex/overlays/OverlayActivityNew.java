/*
 * Lets the user lay one item from a list of overlays or backgrounds, passed in with the intent,
 * over a photo or video chosen from the gallery, arrange the layers by touch, and hand the
 * composed result back to the caller. onCreate resolves the chosen file, sizes the preview
 * container, decodes the user bitmaps and fills a horizontal list. A tap on an item goes through
 * selectOverlay, which asks userHasAccess and then rebuilds the layer views with addBackground or
 * addOverlay. The Skip/Apply/Next button either returns the untouched video, burns the overlay
 * into the video with ffmpeg and opens OverlayVideoCropActivity, or snapshots the preview and
 * opens ImageCropActivityNew. onActivityResult passes an OK result from either screen up to this
 * activity's caller. The layer views, the selection flags and the chosen file path are shared by
 * all of these steps.
 */
package com.obvomex.ObvoMex.overlays;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.ImageCropActivityNew;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

/**
 * This class is responsible for overlay selection after user pic is selected from gallery. It shows
 * the overlay images passed in with the intent. Selects and draw the outline
 * boundary for the selected overlay.
 */

public class OverlayActivityNew extends BaseActivity implements View.OnClickListener,
        ContainerWidthHeightListener, OnSubItemClickListener<OverlayOrBgBean>  {
    /**
     * imgUser is the bottom layer and imgOverlayOrBg sits above it inside imgOverlayParent;
     * addBackground and addOverlay replace these objects, so code must read the fields again after
     * those calls rather than keep old references.
     */
    private StickerImageView imgUser, imgOverlayOrBg;
    private ImageView imgPlayIcon, imgBack, imgSwitchUserImageSelection, imgSwitchOverlayOrBgSelection;
    /**
     * userImgUri holds the resolved path of the chosen photo or video; selectedHashTag is null
     * while None is selected.
     */
    private String userImgUri, selectedHashTag;
    /**
     * bmpUserSmall is the 250-pixel sampled copy shown in the switch button and used as the top
     * layer in background mode; it is only decoded for photos, so in video mode it stays null.
     */
    private Bitmap bmpUserSmall, bmpUserLarge;
    private FrameLayout frameImagesContainer, imgOverlayParent;
    private RelativeLayout relativeSwitchOverlayOrUserImg;
    private LinearLayout linearSwitchOverlayOrBgSelectionContainer, containerUserImgOrOverlayBg, linearSwitchUserImageSelectionContainer, linearContainerForFrame;
    private TextView txtSkip;
    /**
     * isUpperImgSelected decides which layer receives forwarded touches; isFrontImageOverlay says
     * the chosen item lies above the user image; isPreviousSelectionBackgroundImage tells
     * selectOverlay to rebuild and restore the user image when moving from a background to an
     * overlay; isNoneSelected turns off touch forwarding and makes Skip return the video
     * unchanged.
     */
    private boolean isVideo, isUpperImgSelected, isFrontImageOverlay, isPreviousSelectionBackgroundImage,
        isNoneSelected;
    private ArrayList<OverlayOrBgBean> overlayOrBgBeanArrayList;
    public static final String KEY_OVERLAY_OR_BG_DATA = "overlay_or_bg_data";
    /**
     * Element 0 names the media type and element 1 holds its path.
     */
    private String[] typeUri;
    private ProgressDialog pDialog;
    private OverLayAdapterMultiphoto gridLayoutAdapter;
    private RecyclerView rvOverlayOrBgList;

    private Intent cropIntent;
    private String strPathOverlayImg;
    private static final String VIDEO_FILE_EXT = ".mp4";
    private static final String OVERLAY_VIDEOS_FOLDER_NAME = "Videos";
    private static final String IMAGE_FILE_EXT = ".jpg";
    private static final String OVERLAY_IMAGES_FOLDER_NAME = "Images";
    private static final String MAIN_FOLDER_NAME = "Overlay";
    private int EDITED_VIDEO = 2004;
    /**
     * A previousPosition of -1 means no unlock dialog is waiting; a selectedOverlayId of -1 is
     * sent when None is chosen.
     */
    private int previousPosition = -1, selectedOverlayId = -1;
    /**
     * Set when an unlock dialog is opened, and cleared by onResume once it retries the selection.
     */
    private boolean hasAskedForUserAccess;
    int screenHeight, screenWidth;
    /**
     * These limits are filled by calculateMainImageContainerWidthHeight and handed to every
     * StickerImageView that is created.
     */
    private int mainImageContainerMaxHeight;
    private int mainImageContainerMaxWidth;

    public static final String INTENT_KEY_OVERLAY_ID = "intent_key_overlay_id";
    public static final String INTENT_KEY_HASHTAG = "intent_key_hashtag";
    public static final String URI_TYPE_IMAGE = "Image";
    public static final String URI_TYPE_VIDEO = "Video";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay);
        ActionBarUtils.hide(this);

        Log.d("Overlay","inside overlay 1");

        // The folders must exist before the video path saves the overlay PNG or writes the ffmpeg
        // output into them.
        makeFolders();

        AppUtils.changeHeaderBackgroundFromApi(this,findViewById(R.id.actionBarLayout));
        AppUtils.changeHeaderImageViewTintColor(this,(ImageView) findViewById(R.id.imgBack));

        AppUtils.setTextColorOnToggle(this,findViewById(R.id.overlay_skip));
        AppUtils.setTextColorOnToggle(this,findViewById(R.id.tvTitle));


        typeUri = getIntent().getStringArrayExtra("typeUri");
        // Only a first element equal to "Video" in any case selects video mode; any other value,
        // including a missing array, leaves isVideo false.
        if (typeUri != null && typeUri[0].equalsIgnoreCase(URI_TYPE_VIDEO))
            isVideo = true;

        // This must come after isVideo is known, because the height share depends on it, and
        // before initLayout, because addBackground builds its views with these limits.
        calculateMainImageContainerWidthHeight();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        // The loader must be set up before selectOverlay and displayImage call
        // ImageLoader.getInstance().
        ImageLoader.getInstance().init(config);

        overlayOrBgBeanArrayList = (ArrayList<OverlayOrBgBean>) getIntent().getSerializableExtra(KEY_OVERLAY_OR_BG_DATA);

        // initLayout ends with addBackground, which creates imgUser and imgOverlayOrBg; everything
        // below that touches those views relies on this order.
        initLayout();

        cropIntent = getIntent().getSelector();
        if (isVideo) { // if it is a video that is selected from gallery
            if(StringUtils.isBlank(typeUri[1])){ finish(); return; }
            // In video mode the frame container takes a 0.8 layout weight and the user/overlay
            // switch row is hidden.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.8f);
            linearContainerForFrame.setLayoutParams(lp1);
            relativeSwitchOverlayOrUserImg.setVisibility(View.GONE);

            userImgUri = typeUri[1];
            // A path starting with "/name/" is rewritten against external storage:
            // "/name/DCIM/v.mp4" becomes the storage root followed by "/DCIM/v.mp4", since only
            // the five characters of "/name" are cut and the next slash is kept.
            if(userImgUri.startsWith("/name/")){
                userImgUri = Environment.getExternalStorageDirectory().getPath() + userImgUri.substring("/name".length());
            }
            // The thumbnail becomes the preview of the video; createScaledBitmap enlarges it to
            // the container only when it is smaller on both sides.
            bmpUserLarge = ThumbnailUtils.createVideoThumbnail(userImgUri, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
            bmpUserLarge = createScaledBitmap(bmpUserLarge, mainImageContainerMaxWidth, mainImageContainerMaxHeight);

            imgUser.setImageBitmap(bmpUserLarge, true);
        } else if (typeUri != null) { // it is a image selected from user gallery
            if(StringUtils.isBlank(typeUri[1])){ finish(); return; }
            userImgUri = typeUri[1];
            if(userImgUri.startsWith("/name/")){
                userImgUri = Environment.getExternalStorageDirectory().getPath() + userImgUri.substring("/name".length());
            }

            // The preview copy is sampled against the full screen width and 40% of the screen
            // height; the small copy below is sampled against 250 by 250.
            bmpUserLarge = decodeSampledBitmapFromResource(userImgUri, screenWidth ,(int)(screenHeight*0.4));
            bmpUserSmall = decodeSampledBitmapFromResource(userImgUri, 250, 250);

            imgSwitchUserImageSelection.setImageBitmap(bmpUserSmall);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvOverlayOrBgList.setLayoutManager(layoutManager);
        gridLayoutAdapter = new OverLayAdapterMultiphoto(this);
        gridLayoutAdapter.addAll(overlayOrBgBeanArrayList);
        gridLayoutAdapter.setOnSubItemClickListener(this);
        rvOverlayOrBgList.setAdapter(gridLayoutAdapter);

        // Starts in the None state, so the list shows no choice, the user image stands alone and
        // the button reads Skip.
        displayNoneSelected();
    }

    /*
     * when user return to overlay activity from dialog display after click on unlock card button
     * */
    @Override
    protected void onResume() {
        super.onResume();
        // On return from the unlock dialog, the same item is tried again with unlockCard false, so
        // an item that is still locked is refused without a second dialog.
        if(hasAskedForUserAccess){
            hasAskedForUserAccess = false;
            if(previousPosition != -1){
                selectOverlay(previousPosition,false);
            }
            // Cleared in every case so a later resume does not retry a stale position.
            previousPosition = -1;
        }
    }

    /**
     * Returns null for a null input. Enlarges only when both sides are below the limits, keeping
     * the aspect ratio and letting the tighter side reach its limit; otherwise the bitmap comes
     * back unchanged. Example: 320x240 with limits 1080x1200 gives ratio 1.33 against 0.9, so the
     * width becomes 1080 and the height 1080/320*240 = 810.
     */
    private Bitmap createScaledBitmap(Bitmap bitmap, int maxWidth, int maxHeight){
        if(bitmap == null) return null;

        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float maxW = maxWidth;
        float maxH = maxHeight;
        float scaledW, scaledH;

        if(w < maxW && h < maxH){
            //scale up
            if(w / h > maxW / maxH){
                scaledW = maxW;
                scaledH = scaledW/w * h;
                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, Math.round(scaledH), false);
            } else {
                scaledH = maxH;
                scaledW = scaledH/h * w;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(scaledW), maxHeight, false);
            }
        }

        return bitmap;
    }

    /**
     * Init views
     */
    private void initLayout() {
        txtSkip = (TextView) findViewById(R.id.overlay_skip);
        imgSwitchOverlayOrBgSelection = (ImageView) findViewById(R.id.imgSwitchOverlayOrBgSelection);
        imgSwitchUserImageSelection = (ImageView) findViewById(R.id.imgSwitchUserImageSelection);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        rvOverlayOrBgList = (RecyclerView) findViewById(R.id.rvIconTemplateList);
        containerUserImgOrOverlayBg = (LinearLayout) findViewById(R.id.linearContainerUserImgOrOverlayBg);
        linearContainerForFrame = (LinearLayout) findViewById(R.id.linearContainerForFrame);
        relativeSwitchOverlayOrUserImg = (RelativeLayout) findViewById(R.id.relativeSwitchOverlayOrUserImg);
        linearSwitchOverlayOrBgSelectionContainer = (LinearLayout) findViewById(R.id.linearSwitchOverlayOrBgSelectionContainer);
        linearSwitchUserImageSelectionContainer = (LinearLayout) findViewById(R.id.linearSwitchUserImageSelectionContainer);
        frameImagesContainer = (FrameLayout) findViewById(R.id.relativeFinalImage);

        txtSkip.setOnClickListener(this);
        imgSwitchOverlayOrBgSelection.setOnClickListener(this);
        imgSwitchUserImageSelection.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        // Builds the first set of layer views; the remaining setup in onCreate uses them.
        addBackground();
    }

    /**
     * On view click listener
     */
    @Override
    public void onClick(View v) {
        // The button is disabled at once to stop repeated taps. It is re-enabled where the ffmpeg
        // path fails or is unsupported, or when a crop screen returns without a result. Borders are hidden first so they do not appear in
        // the captured image.
        if (v == txtSkip) {
            txtSkip.setClickable(false);
            imgUser.hideBorder();
            imgOverlayOrBg.hideBorder();
            Intent resultDataIntent = new Intent();
            // This checks the array itself rather than isVideo, so the comparison here is
            // case-insensitive against "Video".
            if (typeUri[0].equalsIgnoreCase("Video")) {
                // Skip is clicked on video Overlay activity
                if (isNoneSelected) {
                    Intent intent = new Intent();
                    intent.putExtra("typeUri", new String[]{URI_TYPE_VIDEO, userImgUri});
                    intent.putExtra(INTENT_KEY_HASHTAG, selectedHashTag);
                    intent.putExtra(INTENT_KEY_OVERLAY_ID, selectedOverlayId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else { // apply overlay to video
                    // The dialog is dismissed by loadFFMPEGBinary when ffmpeg is unsupported, or
                    // by the ffmpeg success or failure callback.
                    pDialog = ProgressDialog.show(this, "", getString(R.string.applying_overlay));
                    // The overlay layer is scaled to the video frame size and saved; applyOverlay
                    // later reads strPathOverlayImg as its second input.
                    Bitmap combinedBitmap = getCombinedBitmap();
                    strPathOverlayImg = getImagesFolderPath() + System.currentTimeMillis() + IMAGE_FILE_EXT;
                    saveBitmapOnFile(strPathOverlayImg, combinedBitmap);
                    loadFFMPEGBinary();
                }
            } else {
                // Clearing the background keeps the container's colour out of the snapshot, so
                // only the two layers are captured.
                frameImagesContainer.setBackgroundResource(R.color.transparent);
                Bitmap bitmap = getBitmapFromView(frameImagesContainer);
                String bmpPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + System.currentTimeMillis() + IMAGE_FILE_EXT;
                saveBitmapOnFile(bmpPath, bitmap);
                Intent intent = new Intent(this, ImageCropActivityNew.class);
                intent.putExtra("typeUri", new String[]{URI_TYPE_IMAGE, bmpPath});
                intent.putExtra(INTENT_KEY_HASHTAG, selectedHashTag);
                intent.putExtra(INTENT_KEY_OVERLAY_ID, selectedOverlayId);
                // The crop screen's reply comes back in onActivityResult under this request code.
                startActivityForResult(intent, 3006);
            }
        } else if (v == imgSwitchOverlayOrBgSelection) {
            // Overlay is selected inside upper switch
            onOverlayOrBgSelected();
        } else if (v == imgSwitchUserImageSelection) {
            // User image is selected inside upper switch
            onUserImageSelected();
        } else if (v == imgBack) {
            // back clicked on overlay activity
            finish();
        }
    }

    @Override
    public void onClick(View view, OverlayOrBgBean item, int position) {
        // Only taps on a list cell count; they pass unlockCard true, so a locked item may open an
        // unlock flow.
        switch(view.getId()){
            case R.id.ll_gallery_item:
                selectOverlay(position,true);
                break;
        }
    }

    private void selectOverlay(int position, boolean unlockCard){

        // Adapter position 0 is the None entry, the first of the list, so list item i sits at
        // position i.
        if (position == 0) {
            // None is clicked from UI
            displayNoneSelected();
            selectedHashTag = null;
            gridLayoutAdapter.setSelectedItem(position);
            selectedOverlayId = -1;
        } else {
            // Any Overlay image is selected from UI
            int index = position;
            // When access is refused, nothing on screen or in the selection state changes.
            if(userHasAccess(index, unlockCard)) {
                isNoneSelected = false;
                selectedHashTag = overlayOrBgBeanArrayList.get(index).getHashTag();
                selectedOverlayId = overlayOrBgBeanArrayList.get(index).getId();
                // The button reads Next for a video and Apply for a photo once an item is chosen.
                txtSkip.setText(getString(isVideo ? R.string.next : R.string.apply));
                containerUserImgOrOverlayBg.setVisibility(View.VISIBLE);
                // Cancels any download still pending for the current layer views, so a slow image
                // for an earlier choice does not land on them.
                ImageLoader.getInstance().cancelDisplayTask((ImageView) imgUser.getMainView());
                ImageLoader.getInstance().cancelDisplayTask((ImageView) imgOverlayOrBg.getMainView());
                // Download thumb icon image in the small view and set it
                ImageLoader.getInstance().displayImage((overlayOrBgBeanArrayList).get(index).getThumbUrl(), imgSwitchOverlayOrBgSelection, DisplayOptions.getInstance().getThumbDisplayOptions());

                if ((overlayOrBgBeanArrayList).get(index).isOverlay()) {
                    isUpperImgSelected = true;

                    // After a background, imgUser holds the background and the top layer holds the
                    // user thumbnail, so the layers are rebuilt and the user image restored before
                    // the overlay goes on top.
                    if (isPreviousSelectionBackgroundImage) {
                        addBackground();
                        imgUser.setImageBitmap(bmpUserLarge, true);
                        isPreviousSelectionBackgroundImage = false;
                    }
                    imgUser.hideBorder();

                    // addOverlay replaces only the top layer, so the user image keeps its current
                    // position and transform.
                    addOverlay();
                    imgOverlayOrBg.hideBorder();
                    // download overlay image
                    displayImage(imgOverlayOrBg, overlayOrBgBeanArrayList.get(index).getLargeUrl());
                    isFrontImageOverlay = true;

                } else {
                    // Background Image selected from UI
                    isUpperImgSelected = false;
                    isPreviousSelectionBackgroundImage = true;
                    isFrontImageOverlay = false;

                    // In background mode the downloaded background fills the bottom layer and the
                    // user's small bitmap is placed as the movable top layer.
                    imgUser.setImageBitmap(null, true);
                    addBackground();
                    imgUser.hideBorder();
                    displayImage(imgUser, overlayOrBgBeanArrayList.get(index).getLargeUrl());

                    imgOverlayOrBg.setImageBitmap(bmpUserSmall, false);
                    imgOverlayOrBg.hideBorder();
                    imgOverlayOrBg.setVisibility(View.VISIBLE);
                }

                // Marks the overlay side of the switch as the active one, matching
                // onOverlayOrBgSelected.
                imgSwitchOverlayOrBgSelection.setSelected(true);
                linearSwitchUserImageSelectionContainer.setBackgroundResource(0);
                linearSwitchOverlayOrBgSelectionContainer.setBackgroundResource(R.drawable.dotted_border);

                gridLayoutAdapter.setSelectedItem(position);
            }
        }
    }

    /**
     * Returns whether the item may be shown now; a false result may come with a dialog or coin
     * unlock started for the user.
     */
    private boolean userHasAccess(int index, boolean unlockCard){
        if(Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION){
            return true;
        }
        // An empty or missing list refuses everything, while an index past the end of the list is
        // allowed because there is no item to check.
        if(overlayOrBgBeanArrayList == null || overlayOrBgBeanArrayList.size() == 0){
            return false;
        }
        if(overlayOrBgBeanArrayList.size() <= index)
            return true;

        OverlayOrBgBean item = overlayOrBgBeanArrayList.get(index);
        // An item with no access data is open to all.
        if(item.getAccess() == null) return true; // if access control is empty enable content
        NewsFeedItem newsFeedItem = buildNewsFeedItem(item);
        int unlockType = newsFeedItem.getUnlockType();
        // The saved feed item is cleared on every check, before the unlock type is looked at.
        SharedPref.getInstance(this).removeSavedNewsFeedItem();
        // Types 4, 7, 2 and 8 open the dialog and mark a retry for onResume; type 1 starts a coin
        // unlock and returns false in every case; type 3 is refused only when an unlock is
        // requested; any other type is allowed. checkGuestUserWithWarning must pass before any
        // dialog or unlock starts.
        switch (unlockType){
            case 4:
            case 7:
                if(unlockCard && checkGuestUserWithWarning()) {
                    hasAskedForUserAccess = true;
                    // This stores the adapter position (the index), which onResume passes back to
                    // selectOverlay.
                    previousPosition = index;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("access_control_bean", AccessControlBean.from(newsFeedItem));
                    new DialogActivity.Builder(this).vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                            .dimBackground(true)
                            .withExtras(bundle)
                            .enableCloseButton(true)
                            .show();
                }
                return false;
            case 1:
                if (unlockCard && checkGuestUserWithWarning()) {
                    ContentAccessUtil.unlockCoinCard(this, AccessControlBean.from(newsFeedItem));
                }
                return false;
            case 3:
                // without an unlock request this type stays accessible
                if (unlockCard) {
                    if (checkGuestUserWithWarning()) {
                        ContentAccessUtil.unlockCoinCard(this, AccessControlBean.from(newsFeedItem));
                    }
                    return false;
                }
                return true;
            case 2:
            case 8:
                if(unlockCard && checkGuestUserWithWarning()) {
                    hasAskedForUserAccess = true;
                    previousPosition = index;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("access_control_bean", AccessControlBean.from(newsFeedItem));
                    new DialogActivity.Builder(this).vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                            .dimBackground(true)
                            .withExtras(bundle)
                            .enableCloseButton(true)
                            .show();

                }
                return false;
            default:
                return true;

        }
    }

    /**
     * Wraps the bean in a feed item so getUnlockType and AccessControlBean.from can read its
     * access rules; the numeric id is stored as text and the item is flagged as an overlay.
     */
    private NewsFeedItem buildNewsFeedItem(OverlayOrBgBean item){
        NewsFeedItem n = new NewsFeedItem();
        n.set_id(""+item.getId());
        n.setAccess(item.getAccess());
        n.setGender(item.getGenderBean());
        n.setAge(item.getAgeBean());
        n.setOverlay(true);
        return n;
    }

    private void requestUnlockCard(final NewsFeedItem item, final int position){
        showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                dismissProgressDialog();
                if(result.isSuccess()){
                    MainUser mainUser = AppSession.getInstance().getMainUser();
                    mainUser.addUnlockedContent(String.valueOf(item.getId()));

                    selectOverlay(position+1,false);

                    APIRequest.Builder request_builder = RequestBuilder.getBuilder();
                    request_builder.setPathIds(mainUser.getId(),item.getId());
                    APIRequest request = request_builder.build();
                    AppDelegate.getAPIClient().request(RequestType.UnlockContent, request);
                } else {
                    showResponseError(result);
                }
            }
        });
    }

    private void displayNoneSelected() {
        // The layers are rebuilt right below with the user image at the bottom, so the background
        // flag is cleared here.
        isPreviousSelectionBackgroundImage = false;
        isNoneSelected = true;
        // INVISIBLE rather than GONE keeps the switch row's space, so the layout does not shift.
        containerUserImgOrOverlayBg.setVisibility(View.INVISIBLE);
        imgOverlayOrBg.setVisibility(View.INVISIBLE);
        addBackground();
        imgUser.hideBorder();
        imgOverlayOrBg.hideBorder();
        imgUser.setImageBitmap(bmpUserLarge, true);
        txtSkip.setText(getString(R.string.skip));
    }

    /**
     * When User Image is selected
     */
    public void onUserImageSelected() {
        // The user photo is the bottom layer in overlay mode but the top layer in background mode,
        // so the layer that gets the border and the touches depends on isFrontImageOverlay.
        linearSwitchUserImageSelectionContainer.setBackgroundResource(R.drawable.dotted_border);
        linearSwitchOverlayOrBgSelectionContainer.setBackgroundResource(0);
        if (isFrontImageOverlay) { // if overlay is on top
            isUpperImgSelected = false;
            imgUser.showBorder();
            imgOverlayOrBg.hideBorder();
        } else { // If overlay is behind, so user pic should be on top
            isUpperImgSelected = true;
            imgUser.hideBorder();
            imgOverlayOrBg.showBorder();
        }
    }

    /**
     * When Overlay Image is selected
     */
    public void onOverlayOrBgSelected() {
        // Mirrors onUserImageSelected: the chosen item is the top layer in overlay mode and the
        // bottom layer in background mode.
        linearSwitchUserImageSelectionContainer.setBackgroundResource(0);
        linearSwitchOverlayOrBgSelectionContainer.setBackgroundResource(R.drawable.dotted_border);
        if (isFrontImageOverlay) {
            isUpperImgSelected = true;
            imgUser.hideBorder();
            imgOverlayOrBg.showBorder();
        } else {
            isUpperImgSelected = false;
            imgUser.showBorder();
            imgOverlayOrBg.hideBorder();
        }
    }

    /**
     * Returns 1 when the image already fits. Example: 4000x3000 asked for 250x250 halves to
     * 2000x1500, and the loop doubles while both halves divided by the size stay at least 250: 2,
     * 4, 8, then 187 is below 250, so 8 decodes a 500x375 bitmap.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public Bitmap decodeSampledBitmapFromResource(String path,
                                                         int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size into options and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap image = BitmapFactory.decodeFile(path, options);

        // A rotated copy is used when EXIF asks for rotation; otherwise the decoded image is
        // returned as read.
        Bitmap rotatedImage = bitmapRotate(path, image);
        if(rotatedImage!=null)
            return rotatedImage;

        return image;
    }

    /**
     * Rotates the bitmap by its EXIF orientation; returns null when no rotation applies.
     */
    private Bitmap bitmapRotate(String path, Bitmap bitmap){

        Bitmap rotatedBitmap = null;
        try{

            // Only 90, 180 and 270 degree orientations are handled; mirrored ones and read errors,
            // including a null bitmap, lead to null.
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedBitmap = rotateImage(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedBitmap = rotateImage(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedBitmap = rotateImage(bitmap, 270);
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rotatedBitmap;
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // With rotation set, createBitmap sizes the result to the rotated bounds, so 90 and 270
        // degrees swap width and height.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    private void saveBitmapOnFile(String path, Bitmap bitmap) {

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Get bitmap from view
     */
    private Bitmap getBitmapFromView(View view) {

        // The bitmap comes from the view's drawing cache, so it belongs to that cache and is saved
        // right away by onClick.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();

    }

    public int getStatusBarHeight() {
        int result = 0;
        // Reads the system status bar dimension by name and falls back to 0 when the resource is
        // not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    // Added for handling dynamic width and height greater than container
    private void calculateMainImageContainerWidthHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        // The bar height is taken as 56.3dp converted to pixels and removed, with the status bar,
        // from the screen height.
        double actionBarHeightPx = 56.3 * displaymetrics.density;
        double availlableScreen = (screenHeight - getStatusBarHeight() - actionBarHeightPx);// status bar height varies from device to device

        // Video gets 80% of the remaining height and a photo 60%. Example: 1920 pixels tall,
        // status bar 72, density 3: 1920 - 72 - 168.9 = 1679.1, so a photo gets 1007 and a video
        // 1343.
        if (isVideo) {
            mainImageContainerMaxHeight = (int) Math.round(availlableScreen - availlableScreen * 0.2);
        } else {
            mainImageContainerMaxHeight = (int) Math.round(availlableScreen - availlableScreen * 0.4);
        }

        mainImageContainerMaxWidth = screenWidth;


        mainImageContainerMaxHeight = (int) (mainImageContainerMaxHeight + 0 * displaymetrics.density);
        mainImageContainerMaxWidth = (int) (mainImageContainerMaxWidth + 0 * displaymetrics.density);
    }

    /**
     * The image goes into the sticker's inner view; imgView is fixed when the call is made, so the
     * result lands on that view even if the selection has changed since.
     */
    private void displayImage(final StickerImageView imgView, String url) {
        ImageLoader.getInstance().displayImage(url, (ImageView) imgView.getMainView(), DisplayOptions.getInstance().getLargeDisplayOptions(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImageBmp) {


                // Only the bottom layer is set with true, matching the other places in this class
                // that fill imgUser.
                if (imgView == imgUser) {
                    imgView.setImageBitmap(loadedImageBmp, true);
                } else {
                    imgView.setImageBitmap(loadedImageBmp, false);
                }
                // The border is shown and the view made visible only once the download completes;
                // a failed or cancelled load leaves the view as it was.
                imgView.showBorder();
                imgView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Add overlay image to frame layout
     */
    public void addOverlay() {
        // Only the old top layer is removed, so the user image and its transform stay in place.
        frameImagesContainer.removeView(imgOverlayParent);
        imgOverlayParent = new FrameLayout(this);

        imgOverlayOrBg = new StickerImageView(this, mainImageContainerMaxWidth, mainImageContainerMaxHeight, this);
        // getCombinedBitmap reads this parent's drawing cache to build the overlay PNG for ffmpeg.
        imgOverlayParent.setDrawingCacheEnabled(true);
        imgOverlayParent.addView(imgOverlayOrBg);
        frameImagesContainer.addView(imgOverlayParent);

        // A new touch frame is added above the new layer so touches still reach the layers first
        // through it.
        addUpperTouchFrame();

    }


    public void addBackground() {
        // Children are rebuilt from bottom to top: user layer, play icon for video only, overlay
        // parent, then the touch frame.
        frameImagesContainer.removeAllViews();
        imgUser = new StickerImageView(this, mainImageContainerMaxWidth, mainImageContainerMaxHeight, this);

        imgOverlayParent = new FrameLayout(this);
        imgOverlayOrBg = new StickerImageView(this, mainImageContainerMaxWidth, mainImageContainerMaxHeight, this);
        imgOverlayParent.addView(imgOverlayOrBg);

        imgPlayIcon = new ImageView(this);
        imgPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.media_play_icon));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        imgPlayIcon.setLayoutParams(layoutParams);
        imgPlayIcon.setAlpha(0.4f);

        frameImagesContainer.addView(imgUser);
        if (isVideo)
            frameImagesContainer.addView(imgPlayIcon);
        frameImagesContainer.addView(imgOverlayParent);

        addUpperTouchFrame();

    }

    /**
     * Transparent Frame in front of all views that forwards touches to the currently selected
     * image
     */
    private void addUpperTouchFrame() {
        // The frame covers the whole container and receives every touch on it, then forwards each
        // event to the layer chosen by isUpperImgSelected.
        final FrameLayout upperTouchListenerFrame = new FrameLayout(this);
        frameImagesContainer.addView(upperTouchListenerFrame);
        upperTouchListenerFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false with None selected lets touches through, so the preview cannot
                // be moved while nothing is chosen.
                if (isNoneSelected)
                    return false;

                if (isUpperImgSelected) {
                    // The frame takes the target's rotation before forwarding and again after, so
                    // the coordinates it receives follow the target as a gesture rotates it.
                    upperTouchListenerFrame.setRotation(imgOverlayOrBg.getRotation());
                    imgOverlayOrBg.dispatchTouchEvent(event);
                    upperTouchListenerFrame.setRotation(imgOverlayOrBg.getRotation());
                } else {
                    upperTouchListenerFrame.setRotation(imgUser.getRotation());
                    imgUser.dispatchTouchEvent(event);
                    upperTouchListenerFrame.setRotation(imgUser.getRotation());
                }
                return true;
            }
        });
    }

    /*Updating overlay_or_bg on real time when received crop size. Adding image as per container
    size.
   Container raw predefine gravity, height, width*/
    @Override
    public void onWidthHeightChanged(FrameLayout.LayoutParams bean) {
        // Only video mode resizes the container to the size reported by the sticker, centred; in
        // photo mode the report is ignored.
        if (isVideo) {
            LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) frameImagesContainer.getLayoutParams();
            rl.width = bean.width;
            rl.height = bean.height;
            rl.gravity = Gravity.CENTER;
            frameImagesContainer.setLayoutParams(rl);
        }
    }

    public Bitmap getCombinedBitmap() {
        // Take current frame of video
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmapVideo;
        try {
            // The frame is only used for its size; the retriever is released even when reading
            // fails, but such a failure still propagates to onClick.
            retriever.setDataSource(userImgUri);
            bitmapVideo = retriever.getFrameAtTime();
        } finally {
            try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
        }
        int width = bitmapVideo.getWidth();
        int height = bitmapVideo.getHeight();

        // Get overlay_or_bg image bitmap
        return Bitmap.createScaledBitmap(imgOverlayParent.getDrawingCache(), width, height, true);
    }

    public void makeFolders() {
        // Creates the Overlay folder with Images and Videos inside it under external storage; the
        // results of mkdirs are not checked.
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + MAIN_FOLDER_NAME);
        if (!f.exists()) f.mkdirs();
        f = new File(Environment.getExternalStorageDirectory() + File.separator + MAIN_FOLDER_NAME + File.separator + OVERLAY_IMAGES_FOLDER_NAME);
        if (!f.exists()) f.mkdirs();
        f = new File(Environment.getExternalStorageDirectory() + File.separator + MAIN_FOLDER_NAME + File.separator + OVERLAY_VIDEOS_FOLDER_NAME);
        if (!f.exists()) f.mkdirs();
    }

    public String getImagesFolderPath() {
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + MAIN_FOLDER_NAME + File.separator + OVERLAY_IMAGES_FOLDER_NAME);
        // The trailing separator lets callers append a file name directly.
        return f.getPath() + File.separator;
    }

    public String getVideosFolderPath() {
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + MAIN_FOLDER_NAME + File.separator + OVERLAY_VIDEOS_FOLDER_NAME);
        return f.getPath() + File.separator;
    }

    private void loadFFMPEGBinary() {
        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        // If ffmpeg is not supported, the dialog is closed and the button enabled again so the
        // user can retry or go back.
        if (ffmpeg.isSupported()) {
            applyOverlay();
        } else {
            // ffmpeg is not supported
            pDialog.dismiss();
            txtSkip.setClickable(true);
        }
    }

    public void applyOverlay() {
        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        // A time-stamped name gives each run its own output file.
        final String newVideoPath = getVideosFolderPath() + System.currentTimeMillis() + VIDEO_FILE_EXT;
        // The first input is the video and the second the overlay PNG; -ss and -to keep the first
        // 25 seconds, overlay draws the PNG over every frame, and the ultrafast preset favours
        // speed over file size.
        ffmpeg.execute(new String[]{
                        "-i", userImgUri,
                        "-i", strPathOverlayImg,
                        "-ss", "00:00:00.0",
                        "-to", "00:00:25.0",
                        "-filter_complex",
                        "overlay",
                        "-preset", "ultrafast",
                        newVideoPath
                },
                new ExecuteBinaryResponseHandler() {

                    @Override
                    public void onFailure(String s) {
                        // On failure the button is enabled again; no error is shown.
                        pDialog.dismiss();
                        txtSkip.setClickable(true);
                    }

                    @Override
                    public void onSuccess(String s) {
                        pDialog.dismiss();
                        Intent intent = new Intent(OverlayActivityNew.this, OverlayVideoCropActivity.class);
                        intent.putExtra("typeUri", new String[]{URI_TYPE_VIDEO, newVideoPath});
                        intent.putExtra(INTENT_KEY_HASHTAG, selectedHashTag);
                        intent.putExtra(INTENT_KEY_OVERLAY_ID, selectedOverlayId);
                        // The crop screen's answer comes back in onActivityResult under this
                        // request code.
                        startActivityForResult(intent, 1212);
                    }

                    @Override
                    public void onProgress(String s) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For either crop screen, OK passes that screen's data up as this activity's result and
        // closes; any other result enables the button again so the user can retry.
        if ((requestCode == 1212 || requestCode == 3006)
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 1212 || requestCode == 3006) {
            txtSkip.setClickable(true);
        }
    }

    private Uri getUriFromPath(String path) {
        String fileName = path.substring(path.lastIndexOf('/') + 1, path.length());
        String title = fileName.substring(0, fileName.lastIndexOf('.'));
        String description = "Image capture by camera";

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        ContentResolver cr = getContentResolver();
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Uri baseUri = MediaStore.Images.Media.getContentUri("external");

        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
        String selection = MediaStore.Images.Media.DATA + " LIKE ?";
        String[] selectionArgs = new String[]{path};
        String sortOrder = null;

        ContentResolver resolver = getContentResolver();
        Cursor imageCursor = resolver.query(baseUri,
                projection,
                selection,
                selectionArgs,
                sortOrder);

        long id;
        Uri uri = null;
        if (imageCursor != null) {
            imageCursor.moveToFirst();
            int idColumn = imageCursor.getColumnIndex(projection[0]);
            id = imageCursor.getLong(idColumn);
            imageCursor.close();
            uri = Uri.parse(baseUri.toString() + "/" + id);
        }
        return uri;
    }

}
