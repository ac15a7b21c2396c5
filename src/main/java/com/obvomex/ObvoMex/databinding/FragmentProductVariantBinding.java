/*
 * Gives typed access to the views of the fragment_product_variant layout, so callers use fields
 * instead of id lookups. The static id table assigns each view a slot in the array that
 * mapBindings fills. The constructor casts each slot into a field, keeping one tag-found inner
 * view private. Every factory either goes through DataBindingUtil.inflate or through bind, which
 * checks the root view's layout tag before building the binding. A dirty-flag word, guarded by the
 * instance lock, marks pending rebinds. executeBindings only resets it and sets no view values.
 */
package com.obvomex.ObvoMex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.custom.MultipleSelectedDropDownListLable;
import com.obvomex.ObvoMex.ui.widget.CirclePageIndicator;
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView;
import com.obvomex.ObvoMex.ui.widget.RobotoItalicTextView;
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView;
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView;
import com.obvomex.ObvoMex.ui.widget.WrapContentViewPager;
import com.obvomex.ObvoMex.ui.widget.base.BaseCustomEditText;
import com.obvomex.ObvoMex.ui.widget.base.BaseTextView;

/**
 * Each field is final and filled once in the constructor. A view missing from the inflated tree
 * leaves its slot, and so its field, null.
 */
public class FragmentProductVariantBinding extends ViewDataBinding {
    /**
     * Null means no included layouts, so every view is resolved from this single tree.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * This maps each view's resource id to its array slot. Slots 0 and 1 are missing here because
     * those views are reached by binding tag.
     */
    private static final SparseIntArray sViewsWithIds;
    public final RelativeLayout btnAddtoCart;
    public final MultipleSelectedDropDownListLable btnQty;
    public final RelativeLayout btnsaveContinue;
    public final BaseTextView charLimit;
    public final CirclePageIndicator circularPagerIndicator;
    public final ImageView crossBtn;
    public final BaseCustomEditText etGiftComments;
    public final LinearLayout inputBoxSendAsAGift;
    public final ImageView ivEmptyView;
    public final ImageView ivReward;
    public final LinearLayout llRoot;
    public final LinearLayout llScrollRoot;
    public final LinearLayout llShoppingReward;
    /**
     * This holds the tag-found view in slot 1. It is kept private because it is used only to clear
     * its binding tag.
     */
    private final LinearLayout mboundView1;
    public final ProgressBar pbAddToCart;
    public final RecyclerView rvVariant;
    public final CheckBox sendAsGiftCheckbox;
    public final RobotoRegularTextView tcvPrice;
    public final BaseTextView tvAddToCart;
    public final RobotoRegularTextView tvCategories;
    public final RobotoRegularTextView tvCategoriesLabel;
    public final BaseTextView tvContinue;
    public final RobotoMediumTextView tvDescription;
    public final RobotoRegularTextView tvDescriptionLabel;
    public final RobotoRegularTextView tvHeaderText;
    public final RobotoBoldTextView tvPName;
    public final RobotoRegularTextView tvQuantity;
    public final RobotoRegularTextView tvReward;
    public final RobotoItalicTextView tvStockAlert;
    public final RobotoMediumTextView tvTitle;
    public final RobotoRegularTextView tvTitleLabel;
    public final RobotoItalicTextView tvWeight;
    public final WrapContentViewPager vpImg;
    public final WebView webView;
    /**
     * All bits start set, so a rebind counts as pending from the moment the object exists.
     */
    private long mDirtyFlags = -1;

    static {
        // The numbers here must match the indexes read in the constructor, or a field is cast from
        // the wrong view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cross_btn, 2);
        sViewsWithIds.put(R.id.tv_header_text, 3);
        sViewsWithIds.put(R.id.ll_scroll_root, 4);
        sViewsWithIds.put(R.id.vpImg, 5);
        sViewsWithIds.put(R.id.ivEmptyView, 6);
        sViewsWithIds.put(R.id.circularPagerIndicator, 7);
        sViewsWithIds.put(R.id.tvPName, 8);
        sViewsWithIds.put(R.id.tcvPrice, 9);
        sViewsWithIds.put(R.id.tvStockAlert, 10);
        sViewsWithIds.put(R.id.ll_shopping_reward, 11);
        sViewsWithIds.put(R.id.iv_reward, 12);
        sViewsWithIds.put(R.id.tv_reward, 13);
        sViewsWithIds.put(R.id.rvVariant, 14);
        sViewsWithIds.put(R.id.tv_categories_label, 15);
        sViewsWithIds.put(R.id.tv_categories, 16);
        sViewsWithIds.put(R.id.tv_quantity, 17);
        sViewsWithIds.put(R.id.btnQty, 18);
        sViewsWithIds.put(R.id.tv_weight, 19);
        sViewsWithIds.put(R.id.send_as_gift_checkbox, 20);
        sViewsWithIds.put(R.id.input_box_send_as_a_gift, 21);
        sViewsWithIds.put(R.id.etGiftComments, 22);
        sViewsWithIds.put(R.id.char_limit, 23);
        sViewsWithIds.put(R.id.btn_addto_cart, 24);
        sViewsWithIds.put(R.id.tvAddToCart, 25);
        sViewsWithIds.put(R.id.pb_addToCart, 26);
        sViewsWithIds.put(com.obvomex.RealLifeRealCrime.R.id.btnsave_continue, 27);
        sViewsWithIds.put(R.id.tvContinue, 28);
        sViewsWithIds.put(R.id.tv_title_label, 29);
        sViewsWithIds.put(R.id.tvTitle, 30);
        sViewsWithIds.put(R.id.tv_description_label, 31);
        sViewsWithIds.put(R.id.tvDescription, 32);
        sViewsWithIds.put(com.obvomex.RealLifeRealCrime.R.id.webView, 33);
    }

    public FragmentProductVariantBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array length 34 is the highest slot, 33, plus one. A new slot beyond 33 needs this
        // length raised.
        Object[] bindings = mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds);
        this.btnAddtoCart = (RelativeLayout) bindings[24];
        this.btnQty = (MultipleSelectedDropDownListLable) bindings[18];
        this.btnsaveContinue = (RelativeLayout) bindings[27];
        this.charLimit = (BaseTextView) bindings[23];
        this.circularPagerIndicator = (CirclePageIndicator) bindings[7];
        this.crossBtn = (ImageView) bindings[2];
        this.etGiftComments = (BaseCustomEditText) bindings[22];
        this.inputBoxSendAsAGift = (LinearLayout) bindings[21];
        this.ivEmptyView = (ImageView) bindings[6];
        this.ivReward = (ImageView) bindings[12];
        this.llRoot = (LinearLayout) bindings[0];
        // The root (slot 0) and the inner layout (slot 1) were matched by tag. Clearing that tag
        // afterwards frees it.
        this.llRoot.setTag(null);
        this.llScrollRoot = (LinearLayout) bindings[4];
        this.llShoppingReward = (LinearLayout) bindings[11];
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.pbAddToCart = (ProgressBar) bindings[26];
        this.rvVariant = (RecyclerView) bindings[14];
        this.sendAsGiftCheckbox = (CheckBox) bindings[20];
        this.tcvPrice = (RobotoRegularTextView) bindings[9];
        this.tvAddToCart = (BaseTextView) bindings[25];
        this.tvCategories = (RobotoRegularTextView) bindings[16];
        this.tvCategoriesLabel = (RobotoRegularTextView) bindings[15];
        this.tvContinue = (BaseTextView) bindings[28];
        this.tvDescription = (RobotoMediumTextView) bindings[32];
        this.tvDescriptionLabel = (RobotoRegularTextView) bindings[31];
        this.tvHeaderText = (RobotoRegularTextView) bindings[3];
        this.tvPName = (RobotoBoldTextView) bindings[8];
        this.tvQuantity = (RobotoRegularTextView) bindings[17];
        this.tvReward = (RobotoRegularTextView) bindings[13];
        this.tvStockAlert = (RobotoItalicTextView) bindings[10];
        this.tvTitle = (RobotoMediumTextView) bindings[30];
        this.tvTitleLabel = (RobotoRegularTextView) bindings[29];
        this.tvWeight = (RobotoItalicTextView) bindings[19];
        this.vpImg = (WrapContentViewPager) bindings[5];
        this.webView = (WebView) bindings[33];
        // This links this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // This is called after every field is assigned, so the scheduled rebind never runs against
        // a half-built binding.
        invalidateAll();
    }

    /**
     * This sets the flag word to 1 and then asks for executeBindings to run.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * The check uses the same lock as the reset in executeBindings. For example, it returns true
     * with flags 1 and false after the reset to 0.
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
     * The read and the reset happen together under the lock. An invalidateAll arriving after the
     * reset sets the flag again, so its rebind is not lost.
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }


    /**
     * This delegates with the default DataBindingComponent. attachToRoot decides whether the
     * layout joins root.
     */
    public static FragmentProductVariantBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The binding is built by DataBindingUtil for this layout resource, which is why the cast is
     * valid.
     */
    public static FragmentProductVariantBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentProductVariantBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_product_variant, root, attachToRoot, bindingComponent);
    }

    public static FragmentProductVariantBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout is inflated with a null parent and not attached. bind then checks the resulting
     * root's tag.
     */
    public static FragmentProductVariantBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_product_variant, null, false), bindingComponent);
    }

    public static FragmentProductVariantBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProductVariantBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout's first configuration is accepted. Any other tag,
        // null included, throws with the tag value in the message.
        if ("layout/fragment_product_variant_0".equals(view.getTag())) {
            return new FragmentProductVariantBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
