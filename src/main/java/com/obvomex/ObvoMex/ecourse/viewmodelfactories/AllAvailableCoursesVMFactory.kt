/*
 * Ignores the requested class and always builds an AllAvailableCoursesVM with the given Context,
 * so the factory must only be asked for that view model.
 */
package com.obvomex.ObvoMex.ecourse.viewmodelfactories

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obvomex.ObvoMex.ecourse.viewmodels.AllAvailableCoursesVM

/**
 * Makes the category screen's view model, which needs a Context.
 */
class AllAvailableCoursesVMFactory(private val context: Context) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AllAvailableCoursesVM(context) as T
    }
}
