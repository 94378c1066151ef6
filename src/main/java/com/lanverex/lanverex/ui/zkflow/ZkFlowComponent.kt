/*
 * Returns a new ZKViewModel around the given repository for any requested class; the unchecked
 * cast only holds when ZKViewModel is asked for.
 */
package com.lanverex.lanverex.ui.zkflow

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.lanverex.lanverex.model.b2b.UserRepository

class ZkFlowComponent(private val userApiRepository: UserRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ZKViewModel(userApiRepository) as T
    }
}
