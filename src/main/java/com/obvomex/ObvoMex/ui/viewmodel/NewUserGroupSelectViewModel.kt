/*
 * Runs a new user's group requests in a coroutine on the IO dispatcher and reports the results
 * through three LiveData: the available groups, the response of a successful join, and any failed
 * response. fetchAvailableGroups and joinGroups both go through call, which sends the request
 * synchronously and then sends a success to the given handler and a failure to the error LiveData.
 * Results are published with postValue because they arrive on a background thread, and the
 * coroutines belong to viewModelScope.
 */
package com.obvomex.ObvoMex.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.api.client.RequestType
import com.obvomex.ObvoMex.api.model.request.APIRequest
import com.obvomex.ObvoMex.api.model.request.RequestBuilder
import com.obvomex.ObvoMex.api.model.response.GroupItem
import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.api.model.response.ResponseList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The groups a new user may join, and joining them on the server.
 */
class NewUserGroupSelectViewModel : ViewModel() {

    private val availableGroupLiveData = MutableLiveData<ArrayList<GroupItem>>()
    private val responseErrorLiveData = MutableLiveData<Response>()
    private val successLiveData = MutableLiveData<Response>()

    fun getAvailableGroupLiveData(): LiveData<ArrayList<GroupItem>> = availableGroupLiveData

    fun getResponseErrorLiveData(): LiveData<Response> = responseErrorLiveData

    fun getSuccessLiveData(): LiveData<Response> = successLiveData

    fun fetchAvailableGroups() {
        // The cast assumes this request type returns a ResponseList of GroupItem. The result is
        // wrapped in a new ArrayList so observers receive a plain list.
        call(RequestType.GetAvailableGroups, RequestBuilder.getBuilder().build()) {
            @Suppress("UNCHECKED_CAST")
            availableGroupLiveData.postValue(ArrayList(it as ResponseList<GroupItem>))
        }
    }

    /** On success the session holds the user's groups as the server now gives them. */
    fun joinGroups(groupIds: ArrayList<Long>) {
        val request = RequestBuilder.getJoinGroupsBuilder().setGroupIds(groupIds)
        // The user's id fills the request path, so mainUser must already be set in the session.
        request.setPathIds(AppSession.getInstance().mainUser.id)
        call(RequestType.JoinGroups, request.build()) {
            // The session's groups are replaced before success is posted, so an observer that
            // reads AppSession on success sees the new groups.
            @Suppress("UNCHECKED_CAST")
            AppSession.getInstance().groups = it as ResponseList<GroupItem>
            successLiveData.postValue(it)
        }
    }

    private fun call(type: RequestType, request: APIRequest, onSuccess: (Response) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = AppDelegate.getAPIClient().requestSync(type, request, TAG)
            // A failed response never reaches onSuccess. onSuccess runs on the IO thread, which is
            // why the handlers use postValue rather than setValue.
            if (response.isSuccess) onSuccess(response) else responseErrorLiveData.postValue(response)
        }
    }

    companion object {
        private const val TAG = "NewUserGroupSelectViewModel"
    }
}
