/*
 * Creates the view models of the profile and user-account screens for ViewModelProvider, handing
 * each the dependencies it needs from the six given at construction. Ten of them take only the
 * UserRepository. DeleteAccountViewModel alone receives all six, including the nullable
 * AlarmScheduler, which is passed through as is. Every view model made by one factory instance
 * gets the same dependency objects.
 */
package com.lanverex.lanverex.profile

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.lanverex.lanverex.backgroundactivities.AlarmScheduler
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.googlefit.FitStepsManager
import com.lanverex.lanverex.model.api.AuthInterceptor
import com.lanverex.lanverex.model.b2b.AuthSession
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.ui.useraccount.changepassword.ChangePasswordViewModel
import com.lanverex.lanverex.ui.useraccount.dateofbirth.DateOfBirthViewModel
import com.lanverex.lanverex.ui.useraccount.deleteaccount.DeleteAccountViewModel
import com.lanverex.lanverex.ui.useraccount.email.EmailViewModel
import com.lanverex.lanverex.ui.useraccount.gender.GenderViewModel
import com.lanverex.lanverex.ui.useraccount.lenght.LengthViewModel
import com.lanverex.lanverex.ui.useraccount.name.NameViewModel
import com.lanverex.lanverex.ui.useraccount.personaladdress.PersonalAddressViewModel
import com.lanverex.lanverex.ui.useraccount.phonenumber.PhoneNumberViewModel
import com.lanverex.lanverex.ui.zilverenkruis.ZilverenKruisViewModel

class ViewModelFactory(private val userApiRepository : UserRepository,
                       private val tokenRepository: AuthSession,
                       private val authInterceptor: AuthInterceptor,
                       private val sharedPrefsHelper: SharedPrefsHelper,
                       private val googleFitRepository: FitStepsManager,
                       private val backgroundActivityRepository: AlarmScheduler?) : ViewModelProvider.Factory {

  /**
   * Branches are tried from top to bottom and the first match wins. isAssignableFrom is true when
   * modelClass is the listed class or one of its supertypes. For example, a request for
   * ViewModel::class.java itself matches the first branch and yields a UserDetailsViewModel. The
   * unchecked casts to T hold because the created object is an instance of modelClass whenever its
   * test passes.
   */
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    return when {
        modelClass.isAssignableFrom(UserDetailsViewModel::class.java) -> UserDetailsViewModel(userApiRepository) as T
        modelClass.isAssignableFrom(NameViewModel::class.java) -> NameViewModel(userApiRepository) as T
        modelClass.isAssignableFrom(LengthViewModel::class.java) -> LengthViewModel(userApiRepository) as T
        modelClass.isAssignableFrom(PersonalAddressViewModel::class.java) -> PersonalAddressViewModel(userApiRepository) as T
        modelClass.isAssignableFrom(DateOfBirthViewModel::class.java) -> DateOfBirthViewModel(userApiRepository) as T
        modelClass.isAssignableFrom(PhoneNumberViewModel::class.java) -> PhoneNumberViewModel(userApiRepository) as T
        modelClass.isAssignableFrom(ZilverenKruisViewModel::class.java) -> ZilverenKruisViewModel(userApiRepository) as T
        modelClass.isAssignableFrom(GenderViewModel::class.java) -> GenderViewModel(userApiRepository) as T
        modelClass.isAssignableFrom(ChangePasswordViewModel::class.java) -> ChangePasswordViewModel(userApiRepository) as T
        modelClass.isAssignableFrom(EmailViewModel::class.java) -> EmailViewModel(userApiRepository) as T
        // This is the only branch that passes more than the repository. A class matching none of
        // the branches falls through to an IllegalArgumentException with no message, so the
        // requested class must be found from the stack trace.
        modelClass.isAssignableFrom(DeleteAccountViewModel::class.java) -> DeleteAccountViewModel(userApiRepository,
            tokenRepository, authInterceptor, sharedPrefsHelper, googleFitRepository, backgroundActivityRepository) as T
        else -> throw IllegalArgumentException()
    }
  }
}
