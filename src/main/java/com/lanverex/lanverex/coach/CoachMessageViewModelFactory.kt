/*
 * Creates CoachMessageViewModel around a given CoachMessageRepository, so ViewModelProviders can
 * build the view model with its dependency; every requested class yields this view model.
 */
package com.lanverex.lanverex.coach

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.lanverex.lanverex.model.b2b.CoachMessageRepository

class CoachMessageViewModelFactory(private val userMessagesApiRepository: CoachMessageRepository) :
        ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return CoachMessageViewModel(userMessagesApiRepository) as T
    }
}
