package com.lanverex.lanverex.ui.useraccount.personaladdress

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.requestModels.UserAddressModel

/**
 * ViewModel providing data for [PersonalAddressActivity].
 *
 * @property userApiRepository implementation of [UserRepository] to store data
 * @property street street of the address to be changed
 * @property houseNumber house number of the address to be changed
 * @property postalCode postal code of the address to be changed
 * @property city city of the address to be changed
 * @property validationResult validated address data, one of [ValidationError] types.
 */
class PersonalAddressViewModel(private val userApiRepository: UserRepository) : ViewModel() {

    /**
     * Kept private so only this class can post; observers get the read-only result.
     */
    private val resultLiveData = MutableLiveData<ResultHolder<Boolean>>()

    private var requestPending = false

    var street: String = ""
    var houseNumber: String = ""
    var postalCode: String = ""
    var city: String = ""

    /**
     * Changed only by validate(); holds the first failing check of the last call.
     */
    var validationResult = ValidationError.ALL_GOOD
        private set

    val result: LiveData<ResultHolder<Boolean>>
        get() = resultLiveData

    /**
     * Sends change address request to the [UserRepository] and notifies [result] observers about
     * the data change procedure results. House number is sent separately from house number addition.
     */
    fun save(street: String, houseNumber: String, postalCode: String, city: String) {
        // Drops a second save while one request is in flight; the flag is cleared only in the
        // callbacks.
        if (requestPending) {
            return
        }
        requestPending = true
        val trimmedHouseNumber = houseNumber.trim()
        // Takes the leading digits of the house number: "12 B" gives "12", "a12" gives "" because
        // the split starts with an empty piece. split always returns at least one element, so
        // index 0 exists even for "".
        val number = trimmedHouseNumber.split(Regex("\\D+"))[0]
        // The rest after the digits becomes the addition: "12 B" gives "B", "12a" gives "a", "12"
        // gives "".
        val addition = trimmedHouseNumber.substring(number.length).trim()

        val addressModel = UserAddressModel(
                street.trim(),
                number,
                addition,
                postalCode.trim(),
                city.trim()
        )

        userApiRepository.updateAddress(addressModel, object : UserRepository.UserDataChangeCallback {
            override fun onSuccess() {
                // Cleared before posting so an observer reacting to the result can save again.
                requestPending = false
                resultLiveData.value = ResultHolder.success(true)
            }

            override fun onError(error: Throwable) {
                requestPending = false
                resultLiveData.value = ResultHolder.failure(error)
            }
        })
    }

    /**
     * Checks if any field in the editable address differs from the previously saved data.
     *
     * @param street new value of street
     * @param houseNumber new value of house number
     * @param postalCode new value of postal code
     * @param city new value of city
     *
     * @return true if any of the new values of street, house number, postal code or city differs
     * from the previously saved values and none of them is empty. Returns false if all values match
     * the previously saved state.
     */
    fun isChanged(street: String, houseNumber: String, postalCode: String, city: String): Boolean {
        // Compares raw input to the stored fields without trimming; save() never updates these
        // fields.
        val valuesMatching = street == this.street
                && houseNumber == this.houseNumber
                && city == this.city
                && postalCode == this.postalCode
        return !valuesMatching
                && EmailValidator.isNotEmpty(street)
                && EmailValidator.isNotEmpty(houseNumber)
                && EmailValidator.isNotEmpty(postalCode)
                && EmailValidator.isNotEmpty(city)
    }

    /**
     * Validates editable form data meaning street, house number, postal code and city.
     *
     * @param street value of street string (contains user text input)
     * @param houseNumber value of house number string (contains user text input)
     * @param postalCode value of postal code string (contains user text input)
     * @param city value of city string (contains user text input)
     *
     * @return true if validation completed without errors; the result (one of [ValidationError]
     * types) is stored in [validationResult].
     */
    fun validate(street: String, houseNumber: String, postalCode: String, city: String): Boolean {
        // Reset first so an error from an earlier call is not reported again.
        validationResult = ValidationError.ALL_GOOD
        // Checks run in form order and stop at the first failure, so only one error is reported.
        if (!EmailValidator.isNotEmpty(street)) {
            validationResult = ValidationError.STREET_IS_EMPTY
        } else if (!EmailValidator.isNotEmpty(houseNumber)) {
            validationResult = ValidationError.HOUSE_NUMBER_IS_EMPTY
        } else if (!EmailValidator.isValidHouseNumber(houseNumber)) {
            validationResult = ValidationError.HOUSE_NUMBER_IS_INVALID
        } else if (!EmailValidator.isNotEmpty(postalCode)) {
            validationResult = ValidationError.POSTAL_CODE_IS_EMPTY
        } else if (!EmailValidator.isValidPostalCode(postalCode)) {
            validationResult = ValidationError.POSTAL_CODE_IS_INVALID
        } else if (!EmailValidator.isCityValid(city)) {
            validationResult = ValidationError.CITY_IS_EMPTY
        }
        return validationResult == ValidationError.ALL_GOOD
    }
}
