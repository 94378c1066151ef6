/*
 * Holds validation and request state for the flow's screens. Address checks set status in a fixed
 * order and report the first failure. All public submit methods go through submitDisclosure, which
 * posts the repository's reply to statusLiveData, while acknowledgeConsent posts to
 * consentLiveData. Each request path has its own in-flight flag, so a second call of the same kind
 * made before its callback arrives is dropped, not queued.
 */
package com.lanverex.lanverex.ui.zkflow

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.requestModels.ZilverenKruisDataModel
import com.lanverex.lanverex.model.responseModels.ZilverenKruisStatusModel
import org.threeten.bp.LocalDate

class ZKViewModel(private val userApiRepository: UserRepository) : ViewModel() {

    /**
     * Set before a request and cleared only in its callbacks, so new calls are rejected while a
     * reply is pending.
     */
    private var isSubmitting = false
    private var isAcknowledging = false

    var status: ValidationError = ValidationError.ALL_GOOD
        private set

    /**
     * Checks run top to bottom and the first failing one wins: an empty postcode reports
     * POSTAL_CODE_IS_EMPTY even if the house number is also bad. status keeps the result for
     * callers to read afterwards.
     */
    fun validateAddress(postcode: String, houseNumber: String) : Boolean {
        status =
                when {
                    !EmailValidator.isNotEmpty(postcode) -> ValidationError.POSTAL_CODE_IS_EMPTY
                    !EmailValidator.isValidPostalCode(postcode) -> ValidationError.POSTAL_CODE_IS_INVALID
                    !EmailValidator.isNotEmpty(houseNumber) -> ValidationError.HOUSE_NUMBER_IS_EMPTY
                    !EmailValidator.isValidHouseNumber(houseNumber) -> ValidationError.HOUSE_NUMBER_IS_INVALID
                    else -> ValidationError.ALL_GOOD
                }

        return status == ValidationError.ALL_GOOD
    }

    /**
     * Only checks that all three fields are non-empty; unlike validateAddress it leaves status
     * untouched.
     */
    fun validateInput(postcode: String, houseNumber: String, dateOfBirth: String) : Boolean {

        return EmailValidator.isNotEmpty(postcode) &&
                EmailValidator.isNotEmpty(houseNumber) &&
                EmailValidator.isNotEmpty(dateOfBirth)
    }

    private val statusLiveData = MutableLiveData<ResultHolder<ZilverenKruisStatusModel>>()

    fun getStatusLiveData(): LiveData<ResultHolder<ZilverenKruisStatusModel>> = statusLiveData

    /**
     * Types without address data pass nulls for the optional fields, and the null-safe trim keeps
     * them null; given strings are trimmed, so " 12 " is sent as "12".
     */
    private fun submitDisclosure(type: String, postcode: String? = null, houseNumber: String? = null, dateOfBirth: LocalDate? = null, houseNumberPostfix: String? = null) {

        if (isSubmitting) {
            return
        }
        isSubmitting = true

        userApiRepository.submitZilverenKruis(
            ZilverenKruisDataModel(postcode?.trim(), houseNumber?.trim(), houseNumberPostfix?.trim(), dateOfBirth, type.trim()),
            object : UserRepository.ZilverenKruisStatusCallback {

            override fun onSuccess(zilverenKruisStatusModel: ZilverenKruisStatusModel) {
                isSubmitting = false
                // LiveData.setValue must run on the main thread, so this relies on the repository
                // calling back there.
                statusLiveData.value = ResultHolder.success(zilverenKruisStatusModel)
            }

            override fun onError(error: Throwable) {
                isSubmitting = false
                statusLiveData.value = ResultHolder.failure(error)
            }
        })
    }

    fun submitZkDisclosed(postcode: String, houseNumber: String, dateOfBirth: LocalDate, houseNumberPostfix: String) {
        submitDisclosure("zk_disclosed", postcode, houseNumber, dateOfBirth, houseNumberPostfix)
    }

    fun submitNonZkDeclared() {
        submitDisclosure("non_zk_declared")
    }

    fun submitZkUndisclosed() {
        submitDisclosure("zk_undisclosed")
    }

    fun submitUnsureDisclosed(postcode: String, houseNumber: String, dateOfBirth: LocalDate, houseNumberPostfix: String) {
        submitDisclosure("unsure_disclosed", postcode, houseNumber, dateOfBirth, houseNumberPostfix)
    }

    fun submitUnsureUndisclosed() {
        submitDisclosure("unsure_undisclosed")
    }

    private val consentLiveData = MutableLiveData<ResultHolder<Boolean>>()

    fun getConsentLiveData(): LiveData<ResultHolder<Boolean>> = consentLiveData

    /**
     * Uses the same guard as submitDisclosure but with its own flag, so a consent request can run
     * while a submission is pending; success is reported as true.
     */
    fun acknowledgeConsent() {
        if (isAcknowledging) {
            return
        }
        isAcknowledging = true

        userApiRepository.acceptDataSharingAgreement(object : UserRepository.DataSharingAgreementCallback {

            override fun onSuccess() {
                isAcknowledging = false
                consentLiveData.value = ResultHolder.success(true)
            }

            override fun onError(error: Throwable) {
                isAcknowledging = false
                consentLiveData.value = ResultHolder.failure(error)
            }
        })
    }
}
