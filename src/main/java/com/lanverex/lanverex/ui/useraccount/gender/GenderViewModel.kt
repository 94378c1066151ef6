/*
 * Holds the last saved gender code and sends gender updates to UserRepository. Each outcome is
 * published as a ResultHolder through the read-only result LiveData, which GenderActivity
 * observes.
 */
package com.lanverex.lanverex.ui.useraccount.gender

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.requestModels.UserGender

class GenderViewModel(private val userApiRepository: UserRepository) : ViewModel()
{
    /**
     * This is set while an update is pending. saveGender returns early during that time, so a
     * second tap sends no duplicate request, and both callbacks clear it.
     */
    private var inProgress = false

    var savedGender: String? = null


    private val resultLiveData = MutableLiveData<ResultHolder<Boolean>>()

    val result: LiveData<ResultHolder<Boolean>>
        get() = resultLiveData


    fun saveGender(gender: String?)
    {
        if (inProgress) return

        inProgress = true

        userApiRepository.updateGender(UserGender(gender), object : UserRepository.UserDataChangeCallback
        {
            override fun onSuccess()
            {
                inProgress = false
                resultLiveData.value = ResultHolder.success(true)
            }

            override fun onError(error: Throwable)
            {
                inProgress = false
                resultLiveData.value = ResultHolder.failure(error)
            }
        })
    }


    fun isGenderChanged(newGender: String?) =
        newGender != savedGender
}
