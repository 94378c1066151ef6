/*
 * Exposes two LiveData streams, Google connection status and Fit connection state. Each comes as a
 * writable field for producers and a read-only view for observers.
 */
package com.lanverex.lanverex.googlefit

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanverex.lanverex.dashboard.ConnectionFailState
import com.lanverex.lanverex.model.ResultHolder

open class GoogleConnectionViewModel: ViewModel() {

    val connectionStatus = MutableLiveData<ResultHolder<Boolean>>()
    val connectionStatusData: LiveData<ResultHolder<Boolean>> get() = connectionStatus

    val fitStatus = MutableLiveData<ResultHolder<ConnectionFailState>>()
    val fitStatusData: LiveData<ResultHolder<ConnectionFailState>> get() = fitStatus

    companion object {
    }
}
