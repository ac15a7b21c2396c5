/*
 * Shows a list of groups for a new user to choose from. The user can join the selected groups or
 * skip, and both paths end at AppLauncherActivity. onCreate builds the view model first, because
 * the UI setup, the observers and the fetch all use it. The observers are attached before the
 * fetch, so they receive its result. The loader is shown before the fetch and before a submit, and
 * each observer callback hides it again. openMainActivity marks the user as new and clears the
 * task.
 */
package com.obvomex.ObvoMex.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.GroupItem
import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.ui.adapter.NewUserGroupSelectAdapter
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener
import com.obvomex.ObvoMex.ui.viewmodel.NewUserGroupSelectViewModel
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.DialogUtils
import com.obvomex.ObvoMex.utils.gone
import com.obvomex.ObvoMex.utils.observe
import com.obvomex.ObvoMex.utils.visible
import kotlinx.android.synthetic.main.activity_new_user_group_select.*

class NewUserGroupSelectActivity : BaseActivity(), OnSubItemClickListener<GroupItem> {
    private lateinit var viewModel: NewUserGroupSelectViewModel
    private lateinit var adapter: NewUserGroupSelectAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_user_group_select)
        viewModel = ViewModelProvider(this).get(NewUserGroupSelectViewModel::class.java)
        initUI()
        setListeners()
        // The observers go on before fetchAvailableGroups, so its result reaches
        // onAvailableGroupsRetrieved.
        setObservers()
        loaderview.visible()
        viewModel.fetchAvailableGroups()
    }

    private fun initUI() {
        val context = this
        AppUtils.changeDrawableSolidColor(context, ll_next.background)
        rv_groups.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = NewUserGroupSelectAdapter(context)
        rv_groups.adapter = adapter
        // Taps on list items are sent to onClick below.
        adapter.setOnSubItemClickListener(this)
    }

    private fun setListeners() {
        // Skipping opens the launcher without joining any group.
        tv_skip.setOnClickListener {
            openMainActivity()
        }
        ll_next.setOnClickListener {
            onSubmitClicked()
        }
    }

    private fun setObservers() {
        observe(viewModel.getAvailableGroupLiveData(), ::onAvailableGroupsRetrieved)
        observe(viewModel.getResponseErrorLiveData(), ::onResponseError)
        observe(viewModel.getSuccessLiveData(), ::onGroupsSubmitSuccess)
    }

    // This handles both a failed fetch and a failed join, and it hides the loader in either case.
    private fun onResponseError(response: Response) {
        loaderview.gone()
        showResponseError(response)
    }

    private fun onAvailableGroupsRetrieved(groups: ArrayList<GroupItem>) {
        loaderview.gone()
        adapter.addAll(groups)
    }

    private fun onGroupsSubmitSuccess(response: Response) {
        loaderview.gone()
        openMainActivity()
    }

    private fun openMainActivity() {
        // The flag is set before launching, and finishAffinity closes this activity and those
        // under it so Back cannot return here.
        AppDelegate.getInstance().setThisAsNewUser(true)
        val intent = Intent(this, AppLauncherActivity::class.java)
        startActivity(intent)
        finishAffinity()
    }

    private fun onSubmitClicked() {
        loaderview.visible()
        // Sends whatever ids the adapter has selected. onGroupsSubmitSuccess or onResponseError hides the loader.
        viewModel.joinGroups(adapter.getSelectedGroupIds())
    }

    override fun onClick(view: View, groupItem: GroupItem, position: Int) {
        // Only the info icon responds; it shows the group's description as a tooltip tied to the
        // icon inside fl_root.
        if (view.id == com.obvomex.RealLifeRealCrime.R.id.iv_info) {
            DialogUtils.showToolTip(this, view, fl_root, groupItem.description)
        }
    }
}
