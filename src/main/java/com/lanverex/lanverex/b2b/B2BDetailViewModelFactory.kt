/*
 * Builds a B2BDetailViewModel from the repository and error parser it holds, and returns it for
 * whatever class is requested through an unchecked cast to T.
 */
package com.lanverex.lanverex.b2b

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.lanverex.lanverex.model.b2b.B2BRepository
import com.lanverex.lanverex.model.error.ServerErrorParser

class B2BDetailViewModelFactory(private val apiRepository: B2BRepository, private val errorConverter: ServerErrorParser) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = B2BDetailViewModel(apiRepository, errorConverter) as T
}
