package com.obvomex.ObvoMex.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.GroupItem
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ui.ApplicationPager
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.DialogUtils
import com.obvomex.ObvoMex.utils.gone
import com.obvomex.ObvoMex.utils.visible
import kotlinx.android.synthetic.main.widget_discussion_group_detail.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.min

class DiscussionGroupDetailWidget : FrameLayout {

    private lateinit var groupItem: GroupItem

    /** The group shown, for the join and leave calls. */
    val currentGroup: GroupItem
        get() = groupItem

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Runs in every constructor, so PrefManager is set up before setGroupItem reads
        // PrefManager.isMyCourse().
        PrefManager.init(context)
        LayoutInflater.from(context).inflate(R.layout.widget_discussion_group_detail, this)
    }

    /**
     * Must be called before any click on the members row, because groupItem is lateinit. Calling
     * it again rebinds all views.
     */
    fun setGroupItem(groupItem: GroupItem) {
        this.groupItem = groupItem
        setData()
    }

    private fun setData() {
        if (!groupItem.heroImageUrl.isNullOrEmpty()) {
            iv_hero_image.visible()
            Glide.with(context).load(groupItem.heroImageUrl).crossFade().placeholder(R.drawable.hero_image).error(R.drawable.hero_image).into(iv_hero_image)
        } else {
            iv_hero_image.gone()
        }

        tv_title.text = groupItem.title

        if (!groupItem.description.isNullOrEmpty()) {
            tv_description.visible()
            tv_description.text = groupItem.description
        } else {
            tv_description.gone()
        }

        // Runs after the description block on purpose: in course mode it hides the description
        // even when one was set above, and hides the join area.
        if (PrefManager.isMyCourse()) {
            tv_description.gone()
            flJoin.gone()
        }

        when (groupItem.membership_status) {
            GroupItem.GroupState.JOINED -> {
                item_group_btn_leave.visible()
                item_group_btn_join.gone()
                item_group_btn_joined.gone()
                item_group_btn_leave.setOnClickListener {
                    showLeaveGroupDialog()
                }
            }
            GroupItem.GroupState.JOIN -> {
                item_group_btn_leave.gone()
                item_group_btn_join.visible()
                item_group_btn_joined.gone()
                (item_group_btn_join.background as GradientDrawable).setColor(AppUtils.getObvomexPrimaryColorCms(context))
                item_group_btn_join.setOnClickListener {
                    joinGroup()
                }
            }
            // Requested and rejected groups show a plain status label with no click action.
            // Unlisted states leave the buttons as they were.
            GroupItem.GroupState.REQUESTED -> {
                item_group_btn_leave.gone()
                item_group_btn_join.gone()
                item_group_btn_joined.visible()
                item_group_btn_joined.text = context.getString(R.string.btn_text_request_group)
            }
            GroupItem.GroupState.REJECTED -> {
                item_group_btn_leave.gone()
                item_group_btn_join.gone()
                item_group_btn_joined.visible()
                item_group_btn_joined.text = context.getString(R.string.btn_text_rejected_group)
            }
            else -> {
            }
        }

        // A zero count hides the member text instead of showing a number.
        if (groupItem.totalMembersCount != 0) {
            tv_members_count_text.text = context.getString(R.string.txt_member_count, if (groupItem.totalMembersCount != 0) AppUtils.formatPriceWithOutCurrency(groupItem.totalMembersCount.toDouble()) else context.getString(R.string.button_no))
        } else {
            tv_members_count_text.gone()
        }

        val imageViewsList = listOf<ImageView>(iv_member_image_1, iv_member_image_2, iv_member_image_3, iv_member_image_4, iv_member_image_5, iv_member_image_6)

        // Hide all six first so a rebound widget does not keep avatars from an earlier group. Only
        // the first min(size, 6) are shown: 4 images fill slots 1 to 4, and 9 images fill all six.
        for (imageView in imageViewsList) {
            imageView.gone()
        }

        groupItem.joinedUserImages?.apply {
            for (i in 0 until min(this.size, imageViewsList.size)) {
                Glide.with(context).load(this[i]).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.stub_avatar).error(R.drawable.stub_avatar).crossFade().into(imageViewsList[i])
                imageViewsList[i].visible()
            }
        }

        // The member list opens only for unlocked groups or groups the user has joined
        ll_members.setOnClickListener {
            // A group with no members never opens the member list.
            if (groupItem.totalMembersCount > 0) {
                if (!groupItem.isLocked || groupItem.membership_status == GroupItem.GroupState.JOINED) {
                    ApplicationPager.openForumGroupMembersActivity(context, groupItem.cms_id.toString(), groupItem.title)
                }
            }
        }
    }

    private fun joinGroup() {
        // The coroutine receives this widget and runs on the main dispatcher.
        GlobalScope.launch(Dispatchers.Main, block = JoinGroupCoroutine(this))
    }

    private fun showLeaveGroupDialog() {
        // The dialog needs the widget's context to be an AppCompatActivity.
        DialogUtils.showForumGroupLeaveConformation(context as AppCompatActivity, object : IDialogListener {
            override fun onDialogAction(relatedData: String?, action: String?) {
                // Only the "ok" action leaves the group. Any other action, or null, closes without
                // leaving.
                when (action) {
                    "ok" -> {
                        leaveGroup()
                    }
                }
            }
        })
    }

    private fun leaveGroup() {
        GlobalScope.launch(Dispatchers.Main, block = LeaveGroupCoroutine(this))
    }
}
