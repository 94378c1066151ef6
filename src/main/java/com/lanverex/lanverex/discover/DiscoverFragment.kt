/*
 * Shows the active challenges in a pull-to-refresh list, backed by DiscoverFragmentViewModel.
 * onViewCreated creates the view model, installs the refresh indicator, starts observing, then
 * triggers a load. Each result the observer receives fills the adapter, shows the empty state, or
 * shows an error snackbar, and every path ends by stopping the refresh and hiding the loading
 * indicator. The refreshing flag tells a pull-to-refresh apart from a normal load, so the separate
 * loading indicator is only shown for the latter. Tapping a challenge or the enter-code menu item
 * starts another activity for a result through the host activity.
 */
package com.lanverex.lanverex.discover

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.dashboard.HomeActivityViewModel
import com.lanverex.lanverex.model.error.ErrorMessageResolver
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.lanverex.ui.entercode.EnterCodeActivity
import com.lanverex.lanverex.views.RefreshIndicatorView
import com.lanverex.lanverex.views.SnackbarUtil
import com.lanverex.actifymove.R
import com.dinuscxj.refresh.RecyclerRefreshLayout
import kotlinx.android.synthetic.main.fragment_discover.*

class DiscoverFragment : BaseFragment(),
        ActiveMissionAdapter.OnChallengeSelectionListener,
        RecyclerRefreshLayout.OnRefreshListener {

    // Null until onViewCreated assigns it, so calls made through ?. before then do nothing.
    private var viewModel: DiscoverFragmentViewModel? = null
    // Assigned at the end of onViewCreated; onResume reads it and relies on that having happened
    // first.
    private lateinit var homeActivityViewModel: HomeActivityViewModel
    private lateinit var dateRefreshView: RefreshIndicatorView
    // True from onRefresh until the next result reaches the observer.
    private var refreshing: Boolean = false

    companion object

    private fun bindHomeViewModel() {
        // Scoping to the activity shares one instance with the host activity and anything else
        // that asks for it with the same activity.
        homeActivityViewModel = ViewModelProviders.of(requireActivity(), MainComponent.instance.dashboardComponent)
                .get(HomeActivityViewModel::class.java)
    }


    private fun showError(throwable: Throwable?) {
        SnackbarUtil.showError(requireActivity().window.decorView.rootView,
                ErrorMessageResolver.getMessage(throwable, requireContext(), R.string.discover_error_challenge_fetch_from_server))
    }

    private fun observeChallenges() {
        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed. A newly
        // created view gets the last stored result again as soon as it observes.
        viewModel?.getChallenges()?.observe(viewLifecycleOwner, Observer {
            if (it != null && it.isSuccess()) {
                // For example, with A whose code is goalStepsMainTag and an active, open B,
                // firstChallenge is A and the list shown is [B].
                if (it.value != null && !it.value!!.isEmpty()) {
                    val firstChallenge = viewModel?.findFirstChallengeWithCode(it.value)
                    val filteredChallenges = viewModel?.filterChallenges(it.value, firstChallenge)
                    if (filteredChallenges == null || filteredChallenges.isEmpty()) {
                        showEmptyState()
                    } else {
                        discoverEmptyViewTitle.visibility = View.GONE
                        discoverEmptyViewMessage.visibility = View.GONE
                        discoverAllMissionTitle.visibility = View.VISIBLE
                        swipeRefresh.visibility = View.VISIBLE
                        discoverRecyclerView.layoutManager = LinearLayoutManager(context)
                        // The next line casts the host to HomeActivity, so this fragment must live
                        // in a HomeActivity.
                        discoverRecyclerView.adapter = ActiveMissionAdapter(filteredChallenges, this)
                        (activity as HomeActivity).showDiscoverOverlay()
                    }

                } else {
                    showEmptyState()
                }
            } else {
                // A null holder or a failure both end here; a missing throwable still gets the
                // fallback message resource.
                showError(it?.error)
            }
            stopRefreshing()
            hideLoading()
        })
    }

    // swipeRefresh visibility is left unchanged here.
    private fun showEmptyState() {
        discoverAllMissionTitle.visibility = View.GONE
        discoverRecyclerView.adapter = null
        discoverEmptyViewTitle.visibility = View.VISIBLE
        discoverEmptyViewMessage.visibility = View.VISIBLE
    }

    // During a pull the refresh indicator is already visible, so showLoading is skipped. If a
    // fetch is already running, loadIfNeeded ignores the call, but that fetch's result still
    // reaches the observer and ends the refresh.
    private fun loadChallenges() {
        if (!refreshing) {
            showLoading()
        }

        viewModel?.loadIfNeeded()
    }

    private fun stopRefreshing() {
        swipeRefresh.setRefreshing(false)
        refreshing = false
    }

    override fun onChallengeSelected(userChallengesResponseModel: UserChallengesResponseModel) {
        // Because this starts from the activity, the result with code 1003 goes to the activity
        // rather than this fragment.
        requireActivity().startActivityForResult(
                OpenChallengeDetailActivity.createIntent(requireContext(), userChallengesResponseModel), 1003)

        if (userChallengesResponseModel.id != null) {
            analytics.logEvent("bekijk_missie", "mission_id", null, userChallengesResponseModel.id!!.toInt())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.discover_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_discover, container, false)
        // Without this call, onCreateOptionsMenu is never invoked and the enter-code item does not
        // appear.
        setHasOptionsMenu(true)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        if (item?.itemId == R.id.discoverEnterCode) {
            // Result code 1004 is also delivered to the host activity.
            requireActivity().startActivityForResult(EnterCodeActivity.newIntent(requireContext()), 1004)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRefresh() {
        // This must be set before loadChallenges so the extra loading indicator is suppressed.
        refreshing = true
        loadChallenges()
    }

    override fun onResume() {
        analytics.trackScreen(requireActivity(), "state_tab_ontdek_screen")
        homeActivityViewModel.showToolbar()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this, MainComponent.instance.discoverComponent).get(DiscoverFragmentViewModel::class.java)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dateRefreshView = RefreshIndicatorView(context)
        dateRefreshView.hideDate()
        // The custom indicator hides its date before it is installed on the refresh layout.
        swipeRefresh.setRefreshView(dateRefreshView, layoutParams)
        swipeRefresh.setOnRefreshListener(this)
        // Observing starts before the load, so a result set by this fetch is delivered to this
        // view.
        observeChallenges()
        loadChallenges()
        bindHomeViewModel()
    }
}
