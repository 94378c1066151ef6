/*
 * Lets a ViewModelProvider build GoogleFitConnectionActivityViewModel around the FitStepsManager
 * handed to the factory; create ignores modelClass and returns that view model, unchecked, for any
 * request.
 */
package com.lanverex.lanverex.viewModel.factory

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.lanverex.lanverex.googlefit.FitStepsManager
import com.lanverex.lanverex.viewModel.GoogleFitConnectionActivityViewModel

class GoogleFitConnectionActivityViewModelFactory(
        private val googleFitRepository: FitStepsManager
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return GoogleFitConnectionActivityViewModel(googleFitRepository) as T
    }
}
