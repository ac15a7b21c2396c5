/*
 * Gives typed access to the views of the edit_discussion_activity layout, so callers use fields
 * instead of looking views up by id. The static table maps each view id to a slot in an array that
 * mapBindings fills from the inflated tree, and the constructor casts each slot into its matching
 * field. Every inflate and bind factory ends either in DataBindingUtil.inflate or in bind's tag
 * check, and only that check calls the constructor. One dirty-flag word, guarded by the instance
 * lock, records whether a rebind is pending. executeBindings only clears that word, so a rebind
 * writes no values into the views.
 */
package com.obvomex.ObvoMex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.ui.widget.CircularImageView;
import com.obvomex.ObvoMex.ui.widget.IconImageWidget;
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView;
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView;
import com.obvomex.ObvoMex.ui.widget.base.BaseCheckBox;
import com.obvomex.ObvoMex.ui.widget.base.BaseCustomEditText;
import com.obvomex.ObvoMex.ui.widget.base.BaseTextView;

/**
 * Every view field is final and assigned once in the constructor, from the array slot given in
 * sViewsWithIds. If a layout variant lacks a view, its slot stays null and so does the field after
 * the cast.
 */
public class EditDiscussionActivityBinding extends ViewDataBinding {
    /**
     * Null means this layout has no included layouts, so mapBindings finds every view in the one
     * inflated tree.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The key is a view's resource id and the value is its slot in the bindings array. Slots 0 to
     * 2 have no entry because those views are found by their binding tags instead of by id.
     */
    private static final SparseIntArray sViewsWithIds;
    public final BaseTextView charLimit;
    public final BaseCheckBox checkboxFacebook;
    public final BaseCheckBox checkboxTwitter;
    public final RelativeLayout containerSelectGroup;
    public final LinearLayout containerSpinner;
    public final BaseCustomEditText etDiscussionText;
    public final LinearLayout etDiscussionTextlayout;
    public final FrameLayout flImageCountContainer;
    public final ImageView ivAttachment;
    public final ImageView ivClose;
    public final IconImageWidget ivDiscussionImage;
    public final IconImageWidget ivDiscussionImage2;
    public final IconImageWidget ivDiscussionImage3;
    public final IconImageWidget ivDiscussionImage4;
    public final IconImageWidget ivDiscussionImage5;
    public final CircularImageView ivUserPicture;
    public final ImageView ivVerified;
    public final LinearLayout llImageRowContainer;
    public final LinearLayout llSocialShareLayout;
    public final View mojiEditText;
    public final View mojiInputLayout;
    public final ImageView newdiscussionVipCoin;
    public final LinearLayout postLayout;
    public final View postLayoutSeperator;
    public final LoaderView progressParent;
    public final ProgressBar progressbar;
    public final ProgressBar progressimage;
    public final RelativeLayout rlAttachmentContainer;
    public final RelativeLayout rootView;
    public final Spinner spinnerGroup;
    public final BaseTextView tvGroup;
    public final RobotoMediumTextView tvImageCountOverlay;
    public final BaseTextView tvPost;
    public final BaseTextView tvPostTo;
    public final RobotoRegularTextView tvProgressMsg;
    public final BaseTextView tvUserLevel;
    public final BaseTextView tvUserName;
    public final BaseTextView tvVerified;
    public final LinearLayout userLayout;
    public final LinearLayout userNameLayout;
    public final RelativeLayout userProfileLayout;
    /**
     * Starting with every bit set makes hasPendingBindings report true even before the
     * constructor's invalidateAll narrows the flags to 1.
     */
    private long mDirtyFlags = -1;

    static {
        // The slot numbers here must match the indexes the constructor reads. A view moved to a
        // different slot here would be cast from the wrong array entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mojiEditText, 3);
        sViewsWithIds.put(R.id.mojiInputLayout, 4);
        sViewsWithIds.put(R.id.userProfileLayout, 5);
        sViewsWithIds.put(R.id.ivUserPicture, 6);
        sViewsWithIds.put(R.id.userLayout, 7);
        sViewsWithIds.put(R.id.userNameLayout, 8);
        sViewsWithIds.put(R.id.tvUserName, 9);
        sViewsWithIds.put(R.id.ivVerified, 10);
        sViewsWithIds.put(R.id.newdiscussion_vip_coin, 11);
        sViewsWithIds.put(R.id.tvUserLevel, 12);
        sViewsWithIds.put(com.obvomex.RealLifeRealCrime.R.id.tvVerified, 13);
        sViewsWithIds.put(R.id.ivClose, 14);
        sViewsWithIds.put(R.id.etDiscussionText, 15);
        sViewsWithIds.put(R.id.rl_attachment_container, 16);
        sViewsWithIds.put(R.id.ivDiscussionImage, 17);
        sViewsWithIds.put(R.id.ll_image_row_container, 18);
        sViewsWithIds.put(R.id.ivDiscussionImage2, 19);
        sViewsWithIds.put(R.id.ivDiscussionImage3, 20);
        sViewsWithIds.put(R.id.ivDiscussionImage4, 21);
        sViewsWithIds.put(R.id.fl_image_count_container, 22);
        sViewsWithIds.put(R.id.ivDiscussionImage5, 23);
        sViewsWithIds.put(R.id.tv_image_count_overlay, 24);
        sViewsWithIds.put(R.id.char_limit, 25);
        sViewsWithIds.put(R.id.ll_socialShareLayout, 26);
        sViewsWithIds.put(R.id.checkbox_facebook, 27);
        sViewsWithIds.put(R.id.checkbox_twitter, 28);
        sViewsWithIds.put(R.id.container_select_group, 29);
        sViewsWithIds.put(R.id.tv_post_to, 30);
        sViewsWithIds.put(R.id.container_spinner, 31);
        sViewsWithIds.put(R.id.spinner_group, 32);
        sViewsWithIds.put(R.id.tv_group, 33);
        sViewsWithIds.put(R.id.post_layout_seperator, 34);
        sViewsWithIds.put(R.id.ivAttachment, 35);
        sViewsWithIds.put(R.id.tvPost, 36);
        sViewsWithIds.put(com.obvomex.RealLifeRealCrime.R.id.progress_parent, 37);
        sViewsWithIds.put(com.obvomex.RealLifeRealCrime.R.id.progressbar, 38);
        sViewsWithIds.put(com.obvomex.RealLifeRealCrime.R.id.tv_progress_msg, 39);
        sViewsWithIds.put(R.id.progressimage, 40);
    }

    public EditDiscussionActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array length 41 is the highest slot, 40, plus one. Adding a view with a higher slot
        // needs this size raised, or mapBindings has nowhere to store it.
        Object[] bindings = mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds);
        this.charLimit = (BaseTextView) bindings[25];
        this.checkboxFacebook = (BaseCheckBox) bindings[27];
        this.checkboxTwitter = (BaseCheckBox) bindings[28];
        this.containerSelectGroup = (RelativeLayout) bindings[29];
        this.containerSpinner = (LinearLayout) bindings[31];
        this.etDiscussionText = (BaseCustomEditText) bindings[15];
        // Slots 0, 1 and 2 are the views located by binding tag. Clearing the tag once the view is
        // captured frees it for other use.
        this.etDiscussionTextlayout = (LinearLayout) bindings[1];
        this.etDiscussionTextlayout.setTag(null);
        this.flImageCountContainer = (FrameLayout) bindings[22];
        this.ivAttachment = (ImageView) bindings[35];
        this.ivClose = (ImageView) bindings[14];
        this.ivDiscussionImage = (IconImageWidget) bindings[17];
        this.ivDiscussionImage2 = (IconImageWidget) bindings[19];
        this.ivDiscussionImage3 = (IconImageWidget) bindings[20];
        this.ivDiscussionImage4 = (IconImageWidget) bindings[21];
        this.ivDiscussionImage5 = (IconImageWidget) bindings[23];
        this.ivUserPicture = (CircularImageView) bindings[6];
        this.ivVerified = (ImageView) bindings[10];
        this.llImageRowContainer = (LinearLayout) bindings[18];
        this.llSocialShareLayout = (LinearLayout) bindings[26];
        this.mojiEditText = (View) bindings[3];
        this.mojiInputLayout = (View) bindings[4];
        this.newdiscussionVipCoin = (ImageView) bindings[11];
        this.postLayout = (LinearLayout) bindings[2];
        this.postLayout.setTag(null);
        this.postLayoutSeperator = (View) bindings[34];
        this.progressParent = (LoaderView) bindings[37];
        this.progressbar = (ProgressBar) bindings[38];
        this.progressimage = (ProgressBar) bindings[40];
        this.rlAttachmentContainer = (RelativeLayout) bindings[16];
        // Slot 0 is always the layout's root element, here the outer RelativeLayout.
        this.rootView = (RelativeLayout) bindings[0];
        this.rootView.setTag(null);
        this.spinnerGroup = (Spinner) bindings[32];
        this.tvGroup = (BaseTextView) bindings[33];
        this.tvImageCountOverlay = (RobotoMediumTextView) bindings[24];
        this.tvPost = (BaseTextView) bindings[36];
        this.tvPostTo = (BaseTextView) bindings[30];
        this.tvProgressMsg = (RobotoRegularTextView) bindings[39];
        this.tvUserLevel = (BaseTextView) bindings[12];
        this.tvUserName = (BaseTextView) bindings[9];
        this.tvVerified = (BaseTextView) bindings[13];
        this.userLayout = (LinearLayout) bindings[7];
        this.userNameLayout = (LinearLayout) bindings[8];
        this.userProfileLayout = (RelativeLayout) bindings[5];
        // This links the binding to the root view so the binding can be found again from that
        // view.
        setRootTag(root);
        // This runs last, so the first rebind request is made only after every field has been
        // assigned.
        invalidateAll();
    }

    /**
     * Setting the flag to 1 marks a rebind as due. requestRebind then schedules executeBindings,
     * which clears the flag.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * The result is read under the same lock that executeBindings uses to clear the flags. For
     * example, it is true right after construction (flags 1) and false once executeBindings has
     * set them to 0.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        return true;
    }


    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The flags are taken and reset in one locked step, so an invalidateAll that lands after the
     * reset still leaves a rebind pending for the next pass.
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }


    /**
     * This uses the default DataBindingComponent. If attachToRoot is true, the inflated layout is
     * added to root.
     */
    public static EditDiscussionActivityBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static EditDiscussionActivityBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds the binding for it, so the cast holds
        // only for this layout resource.
        return (EditDiscussionActivityBinding) DataBindingUtil.inflate(inflater, R.layout.edit_discussion_activity, root, attachToRoot, bindingComponent);
    }

    public static EditDiscussionActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout is inflated with no parent, so root layout parameters that need a parent are not
     * resolved. The view then goes through bind's tag check.
     */
    public static EditDiscussionActivityBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.edit_discussion_activity, null, false), bindingComponent);
    }

    public static EditDiscussionActivityBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static EditDiscussionActivityBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view must carry the root tag of this layout's first configuration. Any other tag,
        // including null, raises a RuntimeException that reports the tag found.
        if ("layout/edit_discussion_activity_0".equals(view.getTag())) {
            return new EditDiscussionActivityBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
