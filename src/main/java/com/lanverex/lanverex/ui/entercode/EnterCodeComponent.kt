package com.lanverex.lanverex.ui.entercode

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

/**
 * Ignores modelClass and always returns a new EnterCodeViewModel through an unchecked cast to T.
 */
class EnterCodeComponent : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return EnterCodeViewModel() as T
    }
}
