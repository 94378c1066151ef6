/*
 * Shows one challenge's progress week by week, with previous and next buttons to move between its
 * weeks. onCreate reads the challenge from the arguments and converts its dates, and onViewCreated
 * counts the weeks from the challenge's start week to today. It then opens on the latest week and
 * asks the view model for today's status. Each button click moves weekOffset, the week label and
 * the button states together, computes the target week from startDateText and requests that week's
 * status. The LiveData observer binds the first returned interval into the date range, an
 * accomplished count with a coloured badge, and a day list.
 */
package com.lanverex.lanverex.ui.weekoverview

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.error.getMessage
import com.lanverex.lanverex.model.pin.ChallengeInfo
import com.lanverex.lanverex.model.responseModels.ChallengeStatusModel
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.lanverex.callbacks.DateUtils
import com.lanverex.lanverex.utils.loadImage
import com.lanverex.actifymove.R
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class WeekOverViewFragment : BaseFragment() {

    /**
     * Sent with every status request, both the first one and each one after navigation.
     */
    private var challengeId: Int = 0
    private lateinit var imageUrl: String
    private lateinit var description: String
    private lateinit var title: String
    /**
     * Start and end of the week most recently navigated to, used as the range of each navigation
     * request; loadWeekState sets them before any click can read them.
     */
    private lateinit var nextPrevWeek: LocalDate
    private lateinit var lastDayDateOfWeek: LocalDate

    /**
     * Given to the day list adapter only when it is first created, so later bindings keep this
     * value.
     */
    private var todaySteps: Int = 0

    private lateinit var weekOverViewViewModel: WeekOverviewViewModel
    /**
     * Date part of the challenge's start, passed to the day list adapter; stays null until
     * onCreate parses it.
     */
    private var startDate: LocalDate? = null
    /**
     * Holds the raw challenge start, then the start of that week, then the current week's start,
     * and afterwards the start of the week last shown or requested.
     */
    private var startDateText: String = ""
    /**
     * Raw challenge end at first, replaced by today in onCreate and by each bound interval's end.
     */
    private var endDateText: String = ""

    companion object {
        /**
         * onCreate reads the ChallengeInfo back under this same key, so a fragment built any other
         * way throws there.
         */
        fun newInstance(challengeInfo: ChallengeInfo): Fragment = WeekOverViewFragment().apply {
            arguments = Bundle().apply {
                putParcelable("weekoverviewDetails", challengeInfo)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both non-null assertions throw if the arguments or the parcelable are missing.
        arguments!!.getParcelable<ChallengeInfo>("weekoverviewDetails")!!.let { detail ->
            startDateText = detail.startDate
            imageUrl = detail.imageUrl
            endDateText = detail.endDate
            challengeId = detail.id
            description = detail.description
            title = detail.title
            todaySteps = detail.todaySteps
        }

        // ISO_DATE_TIME needs a time part in the text, otherwise parse throws; only the date part
        // is kept.
        this.startDate = LocalDate.parse(startDateText, DateTimeFormatter.ISO_DATE_TIME)

        weekOverViewViewModel = ViewModelProviders.of(
            this,
            MainComponent.instance.weekOverviewComponent
        ).get(WeekOverviewViewModel::class.java)


        // Both values become yyyy-MM-dd text, the form loadWeekState passes to countWeeks; the
        // challenge's own end date is discarded here in favour of today.
        val startDateTime = DateUtils.getWeekStart(this.startDate)
        startDateText = DateUtils.formatDate(startDateTime, "yyyy-MM-dd")
        endDateText = DateUtils.formatDate(LocalDate.now(), "yyyy-MM-dd")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_week_overview, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(requireActivity(), "state_tab_week_details_screen")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppCompatTextView>(R.id.txtViewSubLabel)!!.apply {
            text = description
        }

        view.findViewById<AppCompatTextView>(R.id.txtViewLabel)!!.apply {
            text = title
        }

        // Only the week count is used here; the call also sets nextPrevWeek and lastDayDateOfWeek,
        // so both hold a value before any click handler reads them.
        val diff = loadWeekState().first
        // The view starts on the current week, so next and previous step from its start until a
        // bound result replaces it.
        startDateText = DateUtils.formatDate(DateUtils.getWeekStart(LocalDate.now()), "yyyy-MM-dd")
        // diff stays a Long for the comparisons in the next handler, while weekOffset takes the
        // Int form.
        val weekDiff = diff.toInt()
        weekOverViewViewModel.weekOffset = weekDiff

        view.findViewById<ImageView>(R.id.ivPreviousWeek)!!.apply {
            // Previous stays enabled on any offset except week 1, including an offset of 0.
            isEnabled = weekOverViewViewModel.weekOffset != 1
        }

        view.findViewById<ImageView>(R.id.ivNextWeek)!!.apply {
            // weekOffset was just set to weekDiff, so next normally starts disabled because the
            // view opens on the latest week.
            isEnabled = weekOverViewViewModel.weekOffset != weekDiff

        }
        view.findViewById<TextView>(R.id.txtWeekLabel)!!.apply {
            text = getString(
                R.string.week_overview_week_number,
                weekOverViewViewModel.weekOffset
            )
        }

        view.findViewById<ImageView>(R.id.ivNextWeek)!!.setOnClickListener {
            // Moves forward only while below the week count; otherwise the else branch disables
            // next and pins the offset to the last week.
            if (weekOverViewViewModel.weekOffset < diff) {
                //Get start and end date of next week
                moveToNextWeek().let {
                    view.findViewById<TextView>(R.id.txtWeekValue)!!.apply {
                        text = "${it.first} - ${it.second}"
                    }
                }

                //Set enable status of navigation week buttons next and previous
                setNavigationEnabled(
                    view.findViewById<ImageView>(R.id.ivNextWeek)!!,
                    view.findViewById<ImageView>(R.id.ivPreviousWeek)!!
                )

                view.findViewById<ImageView>(R.id.ivNextWeek)!!.apply {
                    // setNavigationEnabled has just turned both buttons on, so next is turned off
                    // again once the offset reaches the latest week.
                    isEnabled = weekOverViewViewModel.weekOffset.toLong() != diff
                }

                view.findViewById<TextView>(R.id.txtWeekLabel)!!.apply {
                    text = getString(
                        R.string.week_overview_week_number,
                        weekOverViewViewModel.weekOffset
                    )
                }

                //Fetch challenge status of selected week
                showLoading()
                // The observer hides the loading shown above when this request's result arrives.
                requestChallengeStatus(nextPrevWeek.toString(), lastDayDateOfWeek.toString(), challengeId)
            } else {
                view.findViewById<ImageView>(R.id.ivNextWeek)!!.isEnabled = false
                weekOverViewViewModel.weekOffset = weekDiff
                // For a count of 0 the label shows week 1 rather than week 0.
                view.findViewById<TextView>(R.id.txtWeekLabel)!!.text = getString(
                    R.string.week_overview_week_number,
                    if (diff == 0L) 1L else diff
                )
            }
            // Runs after either branch, so a click that moved nothing is still logged with the
            // pinned offset.
            analytics.logEvent(
                "tab_overzicht_week_details",
                "week_number",
                null,
                weekOverViewViewModel.weekOffset
            )
        }

        view.findViewById<ImageView>(R.id.ivPreviousWeek)!!.setOnClickListener {
            // For example, with a week count of 0 the first view has offset 0, so previous is
            // enabled; a click then lands in the else branch, which disables previous and sets the
            // offset to 1.
            if (weekOverViewViewModel.weekOffset > 1) {
                // Get start and end date of previous week
                moveToPreviousWeek().let {
                    view.findViewById<TextView>(R.id.txtWeekValue)!!.apply {
                        text = "${it.first} - ${it.second}"
                    }
                }

                view.findViewById<TextView>(R.id.txtWeekLabel)!!.text =
                    getString(
                        R.string.week_overview_week_number,
                        weekOverViewViewModel.weekOffset
                    )

                //Set enable nav week buttons next and previous
                setNavigationEnabled(
                    view.findViewById<ImageView>(R.id.ivNextWeek)!!,
                    view.findViewById<ImageView>(R.id.ivPreviousWeek)!!
                )

                view.findViewById<ImageView>(R.id.ivPreviousWeek)!!.apply {
                    isEnabled = weekOverViewViewModel.weekOffset != 1
                }

                showLoading()
                requestChallengeStatus(nextPrevWeek.toString(), lastDayDateOfWeek.toString(), challengeId)
            } else {
                view.findViewById<ImageView>(R.id.ivPreviousWeek)!!.isEnabled = false
                weekOverViewViewModel.weekOffset = 1
                view.findViewById<TextView>(R.id.txtWeekLabel)!!.text = getString(
                    R.string.week_overview_week_number,
                    1
                )
            }

            analytics.logEvent(
                "tab_overzicht_week_details",
                "week_number",
                null,
                weekOverViewViewModel.weekOffset
            )
        }

        // Loads the challenge image into the header view.
        view.findViewById<AppCompatImageView>(R.id.frmLayoutParent)!!.loadImage(imageUrl)

        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed. It
        // is registered before the first request is sent.
        observeChallengeStatus()
        // Both dates are today, as set in onCreate; the bound result then replaces startDateText
        // and endDateText with the returned interval's dates.
        requestChallengeStatus(endDateText, endDateText, challengeId)
    }

    /**
     * Returns the week count paired with the formatted range of the week before startDateText, and
     * stores that week's start and end as a side effect.
     */
    private fun loadWeekState(): Pair<Long, Pair<String?, String?>> {
        var weekCount = weekOverViewViewModel.countWeeks(startDateText, endDateText)
        nextPrevWeek = weekOverViewViewModel.previousWeekStart(startDateText)
        lastDayDateOfWeek = weekOverViewViewModel.weekEndDate(nextPrevWeek)

        return Pair(weekCount, weekOverViewViewModel.formatDateRange(nextPrevWeek, lastDayDateOfWeek))
    }

    /**
     * Turns both buttons on; each caller then turns off the one that has reached its bound.
     */
    private fun setNavigationEnabled(nextButton: ImageView, prevButton: ImageView) {
        nextButton.isEnabled = true
        prevButton.isEnabled = true
    }


    private fun bindChallengeStatus(challengeStatusModel: ChallengeStatusModel?) {
        // Only an empty interval list stops early, and loading is hidden here as well as in the
        // observer.
        if (challengeStatusModel?.intervals?.isEmpty() == true) {
            hideLoading()
            return
        }

        // Only the first interval is read; any further intervals are ignored.
        val weekStart = challengeStatusModel?.intervals?.get(0)?.startDate
        val weekEnd = challengeStatusModel?.intervals?.get(0)?.endDate

        // These overwrite the dates set in onCreate. Later next/previous calls compute from
        // startDateText, so each step is relative to the last week shown.
        startDateText = weekStart.toString()
        endDateText = weekEnd.toString()

        //Set week date range
        weekOverViewViewModel.formatDateRange(weekStart, weekEnd).let {
            view?.findViewById<TextView>(R.id.txtWeekValue)?.text = "${it.first} - ${it.second}"
        }

        //Set accomplished count
        val accomplishedCount = challengeStatusModel?.intervals?.get(0)?.days
            ?.count { it.targetAccomplished == true }
        view?.findViewById<TextView>(R.id.txtCountAccomplished)?.apply {
            // Exactly 1 picks the singular string, while 0, any larger count, or null picks the
            // plural one.
            text = resources.getString(
                if (accomplishedCount == 1)
                    R.string.week_overview_accomplished_count_one
                else
                    R.string.week_overview_accomplished_count_many,
                accomplishedCount
            )
        }

        val context = requireContext()
        view?.findViewById<RelativeLayout>(R.id.rlCountAccompalishBack)?.apply {

            // A week that ends after today with 0 accomplished days is shown as neutral. A past
            // week with 0 is shown as an error. Any other case, including a null count, is shown
            // as success.
            if ((weekEnd?.isAfter(LocalDate.now()) == true) &&
                accomplishedCount != null &&
                accomplishedCount < 1
            ) {
                setBackgroundResource(R.color.colorBackgroundNeutral)
                view?.findViewById<TextView>(R.id.txtCountAccomplished)
                    ?.setTextColor(
                        ContextCompat.getColorStateList(
                            context, R.color.colorTextNeutral
                        )
                    )
            } else if (accomplishedCount != null && accomplishedCount < 1) {
                setBackgroundResource(R.color.colorBackgroundError)
                view?.findViewById<TextView>(R.id.txtCountAccomplished)
                    ?.setTextColor(
                        ContextCompat.getColorStateList(
                            context, R.color.colorTextError
                        )
                    )
            } else {
                setBackgroundResource(R.color.colorBackgroundSuccess)
                view?.findViewById<TextView>(R.id.txtCountAccomplished)
                    ?.setTextColor(
                        ContextCompat.getColorStateList(
                            context, R.color.colorTextSuccess
                        )
                    )
            }
        }

        //Set days status
        challengeStatusModel?.intervals?.get(0)?.days?.let {

            val recyclerView = view?.findViewById<RecyclerView>(R.id.rvDays)

            // The first binding creates the adapter with a mutable copy of the days. Later
            // bindings only pass the new days to replaceData, so todaySteps and startDate keep
            // their first values.
            if (recyclerView?.adapter == null) {
                recyclerView?.layoutManager = LinearLayoutManager(context)
                recyclerView?.adapter = WeekOverviewAdapter(it.toMutableList(), todaySteps, startDate)
            } else if (recyclerView.adapter is WeekOverviewAdapter) {
                (recyclerView.adapter as WeekOverviewAdapter).replaceData(it)
            }
        }
    }

    private fun requestChallengeStatus(startDate: String, endDate: String, challengeId: Int) {
        weekOverViewViewModel.requestChallengeStatus(startDate, endDate, challengeId)
    }

    private fun showError(e: Throwable?) {
        // Converts the throwable to a message through the getMessage extension, whose receiver may
        // be null when the result has no error.
        val message = e.getMessage(requireContext())
        showSnackBar(message)
    }

    /**
     * Sets weekOffset before computing the dates. It then writes the new week's start back to
     * startDateText, so repeated clicks move one week at a time from the last target.
     */
    private fun moveToNextWeek(): Pair<String?, String?> {
        weekOverViewViewModel.weekOffset = weekOverViewViewModel.nextWeekOffset()
        nextPrevWeek = weekOverViewViewModel.nextWeekStart(startDateText)
        startDateText = nextPrevWeek.toString()
        lastDayDateOfWeek = weekOverViewViewModel.weekEndDate(nextPrevWeek)

        return weekOverViewViewModel.formatDateRange(nextPrevWeek, lastDayDateOfWeek)
    }

    private fun moveToPreviousWeek(): Pair<String?, String?> {
        weekOverViewViewModel.weekOffset = weekOverViewViewModel.previousWeekOffset()
        // Computes from startDateText, which is the start of the week last shown, also when its
        // request failed or brought no intervals.
        nextPrevWeek = weekOverViewViewModel.previousWeekStart(startDateText)
        startDateText = nextPrevWeek.toString()
        lastDayDateOfWeek = weekOverViewViewModel.weekEndDate(nextPrevWeek)

        return weekOverViewViewModel.formatDateRange(nextPrevWeek, lastDayDateOfWeek)
    }

    private fun observeChallengeStatus() {
        weekOverViewViewModel.challengeStatusLiveData.observe(viewLifecycleOwner,
            Observer<ResultHolder<ChallengeStatusModel>> {
                // A null result or any non-success result goes to showError, and loading is hidden
                // on both paths.
                if (it?.isSuccess() == true) {
                    bindChallengeStatus(it.value)
                } else {
                    showError(it?.error)
                }
                hideLoading()
            })
    }
}
