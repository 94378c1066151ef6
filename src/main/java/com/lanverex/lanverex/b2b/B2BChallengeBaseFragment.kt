/*
 * Shared base for B2B challenge screens that load a company program and its challenge ranking
 * through a B2BDetailViewModel and pass the results to the abstract hooks. A subclass calls
 * setViewModel, then the two observe methods, then loadLatestProgram or loadChallengeRanking. Each
 * load shows the spinner, and the matching observer hides it when a result arrives. Loads send the
 * program code read in onViewCreated, so a load made before that sends an empty code. The program
 * dates saved by a successful load feed getDayIndexRange.
 */
package com.lanverex.lanverex.b2b

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import com.lanverex.lanverex.callbacks.DateUtils
import com.lanverex.lanverex.utils.logging.Logger
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.dashboard.HomeActivityViewModel
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.error.ErrorMessageResolver
import com.lanverex.lanverex.model.responseModels.B2BChallengeRankingDetailModel
import com.lanverex.lanverex.model.responseModels.B2BCompanyProgramDetailModel
import com.lanverex.lanverex.ui.base.BaseFragment
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId

abstract class B2BChallengeBaseFragment : BaseFragment(){

    private var viewModel: B2BDetailViewModel? = null
    /**
     * Empty until onViewCreated fills it from shared preferences; a null is sent to the view model
     * as an empty string.
     */
    private var latestProgramCode:String? = ""

    private var startDate: OffsetDateTime? = null
    private var endDate: OffsetDateTime? = null

    /**
     * Falls back to page 0 while no view model is set.
     */
    val selectedIndex get() = viewModel?.getPageIndex() ?: 0

    private lateinit var homeActivityViewModel: HomeActivityViewModel

    fun formatLastCalculation(lastCalculationDate: OffsetDateTime): String {
        // Converts to the device's zone before taking the hour and minute, so 08:05Z shows as
        // "10:05" in a UTC+2 zone; %02d pads single digits.
        val localDateTime = LocalDateTime.ofInstant(lastCalculationDate.toInstant(), ZoneId.systemDefault())
        return "%02d:%02d".format(localDateTime.hour, localDateTime.minute)
    }

    /**
     * The default date is computed anew on each call.
     */
    fun loadChallengeRanking(page:Int=0, date: String = DateUtils.formatWithPattern("yyyy-MM-dd")){
        showLoading()
        // Only the observers call hideLoading, so the spinner stays until a result arrives.
        viewModel?.loadChallengeRanking(latestProgramCode?:"", page, date)
    }

    fun setViewModel(b2bDetailsViewModel: B2BDetailViewModel){
        this.viewModel = b2bDetailsViewModel
    }

    fun loadLatestProgram(){
        showLoading()
        viewModel?.loadCompanyProgram(latestProgramCode?:"")
    }

    fun observeCompanyProgram() {
        viewModel?.getCompanyProgramResult()?.observe(this, object : Observer<ResultHolder<B2BCompanyProgramDetailModel>> {
            override fun onChanged(result: ResultHolder<B2BCompanyProgramDetailModel>?) {
                // While the fragment is not visible to the user, the result is dropped: no dates,
                // no hook and no hideLoading.
                if (!userVisibleHint) return
                // A null or failed result goes to showError; a success with a null value only
                // hides the spinner.
                if (result != null && result.isSuccess()) {
                    result.value?.let {
                        // Kept for getDayIndexRange, which reads them later.
                        startDate = it.startDate
                        endDate = it.endDate
                        onCompanyProgramLoaded(it)
                    }
                } else {
                    showError(result?.error)
                }
                hideLoading()
            }
        })
    }

    fun observeChallengeRanking() {
        viewModel?.getChallengeRankingResult()?.observe(this, object : Observer<ResultHolder<B2BChallengeRankingDetailModel>> {
            override fun onChanged(result: ResultHolder<B2BChallengeRankingDetailModel>?) {
                // Same visibility rule as the program observer.
                if (!userVisibleHint) return
                if (result != null && result.isSuccess()) {
                    result.value?.let {
                        onChallengeRankingLoaded(it)
                    }
                } else {
                    showError(result?.error)
                }
                hideLoading()
            }
        })
    }

    abstract fun onCompanyProgramLoaded(b2bCompanyProgramModel: B2BCompanyProgramDetailModel?)
    abstract fun onChallengeRankingLoaded(b2bChallengeModel: B2BChallengeRankingDetailModel?)

    /**
     * Returns (current, total): current is DateUtils' one-argument day count from the start plus
     * one, so it is one-based; total is the start-to-end day count.
     */
    fun getDayIndexRange(): Pair<Int, Int>{
        val diff =  DateUtils.daysBetween(startDate?.toLocalDate(), endDate?.toLocalDate()).toInt()
        val current =  DateUtils.daysBetween(startDate?.toLocalDate()).toInt() + 1
        Logger.debug("DayIndex","Diff: $diff $current $startDate?.toLocalDate() $endDate?.toLocalDate()")
        return Pair(current,diff)
    }

    /**
     * Display error
     */
    private fun showError(e: Throwable?) {
        // requireContext throws if the fragment is not attached.
        showSnackBar(ErrorMessageResolver.getMessage(e, requireContext()))
    }

    /**
     * Init home activity view model
     */
    private fun initHomeActivityViewModel() {
        // Scoped to the activity, so HomeActivity and its other fragments share this instance; the
        // factory comes from MainComponent's dashboard component.
        homeActivityViewModel =
                ViewModelProviders.of(requireActivity(), MainComponent.instance.dashboardComponent)
                        .get<HomeActivityViewModel>(HomeActivityViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Relies on the view model initialised in onViewCreated.
        homeActivityViewModel.showToolbar()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHomeActivityViewModel()
        // The cast throws ClassCastException if the host is not a HomeActivity; a missing key
        // yields an empty code.
        latestProgramCode = (activity as HomeActivity).sharedPrefsHelper.getString("b2b_latest_program_code","")
    }

}
