/*
 * Shows the coach message list. On view creation it gets a fragment-scoped CoachMessageViewModel,
 * observes its messages with the view's lifecycle, starts a load and shows a loading state until
 * the first result arrives. A successful result becomes a RecyclerView adapter, and a failed or
 * null result becomes a snackbar. The activity-scoped HomeActivityViewModel is fetched in
 * onViewCreated and used in onResume to show the toolbar. On detach, the view model is asked to
 * mark all cached unread messages as read.
 */
package com.lanverex.lanverex.coach

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.dashboard.HomeActivityViewModel
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.error.ErrorMessageResolver
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.fragment_coach.*

class CoachFragment : BaseFragment() {

    private var coachMessageViewModel: CoachMessageViewModel? = null
    // Set only in onViewCreated, which the fragment lifecycle runs before onResume, the method
    // that reads it.
    private lateinit var homeActivityViewModel: HomeActivityViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coach, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(requireActivity(), "state_tab_coach_screen")
        homeActivityViewModel.showToolbar()
    }

    override fun onDetach() {
        super.onDetach()
        coachMessageViewModel?.markMessagesRead()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        coachMessageViewModel =
                ViewModelProviders.of(this, MainComponent.instance.coachComponent).get(CoachMessageViewModel::class.java)
        // Any emission ends the loading state, and a null holder reaches showError with a null
        // error.
        coachMessageViewModel?.messages?.observe(viewLifecycleOwner, Observer {
            hideLoading()
            if (it != null && it.isSuccess()) {
                showMessages(it.value)
            } else {
                showError(it?.error)
            }
        })
        coachMessageViewModel?.loadMessages()
        showLoading()
        initHomeActivityViewModel()
    }

    private fun initHomeActivityViewModel() {
        homeActivityViewModel = ViewModelProviders.of(requireActivity(),
                MainComponent.instance.dashboardComponent).get(HomeActivityViewModel::class.java)
    }

    private fun showError(error: Throwable?) {
        showSnackBar(ErrorMessageResolver.getMessage(error, requireContext()))
    }

    // Each successful emission installs a fresh layout manager and adapter over the given list,
    // while a null list leaves the current adapter in place.
    private fun showMessages(messages: MutableList<CoachListItem>?) {
        if (messages == null) {
            return
        }
        coachMessageList.layoutManager = LinearLayoutManager(context)
        coachMessageList.adapter = CoachMessageAdapter(messages, requireContext())
    }

}
