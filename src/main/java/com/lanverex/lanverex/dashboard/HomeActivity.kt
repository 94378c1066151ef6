/*
 * Hosts the bottom-navigation home screen. Each tab swaps a fragment into one container, and the
 * tab set and badge position depend on whether the user is a B2B user. onCreate wires the tab
 * listener and view models, then waits for the latest B2B challenge result. That result is saved
 * to shared prefs before setupHomeScreen builds the menu, badge, coach observers and the initial
 * tab or deep-link route. Many methods read the same pref keys (the B2B flag, the challenge status
 * and the intro overlay state), so those writes must come first. Coach messages form a queue that
 * is shown one dialog at a time, and the badge tracks how many remain.
 */
package com.lanverex.lanverex.dashboard

import com.lanverex.lanverex.component.MainComponent
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanverex.lanverex.analytics.TopicSubscriptions
import com.lanverex.lanverex.b2b.B2BChallengeFragment
import com.lanverex.lanverex.b2b.B2BDetailViewModel
import com.lanverex.lanverex.b2b.B2BPreChallengeFragment
import com.lanverex.lanverex.backgroundactivities.AlarmScheduler
import com.lanverex.lanverex.coach.CoachFragment
import com.lanverex.lanverex.coach.CoachMessageViewModel
import com.lanverex.lanverex.discover.DiscoverFragment
import com.lanverex.lanverex.discover.OpenChallengeDetailActivity
import com.lanverex.lanverex.firebase.remoteconfig.FirebaseConfig
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.error.getMessage
import com.lanverex.lanverex.model.responseModels.ChallengeShareInfoModel
import com.lanverex.lanverex.model.responseModels.CoachMessageModel
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.profile.ProfileFragment
import com.lanverex.lanverex.profile.UserDetailsViewModel
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.lanverex.ui.base.ChallengeDetailBaseFragment
import com.lanverex.lanverex.ui.contactfeedback.ContactFeedbackFragment
import com.lanverex.lanverex.ui.intro.IntroOverlayManager
import com.lanverex.lanverex.ui.invitationsheet.InvitationSheetFragment
import com.lanverex.lanverex.ui.useraccount.UserAccountFragment
import com.lanverex.lanverex.ui.useraccount.email.EmailViewModel
import com.lanverex.lanverex.ui.weekoverview.WeekOverViewFragment
import com.lanverex.lanverex.ui.zkflow.ZKActivity
import com.lanverex.lanverex.utils.openWebPage
import com.lanverex.lanverex.utils.replaceFragmentIfActive
import com.lanverex.lanverex.views.LanverexBottomNavigationView
import com.lanverex.lanverex.views.DialogHelper
import com.lanverex.actifymove.R
import com.airbnb.lottie.LottieAnimationView
import me.toptas.fancyshowcase.FancyShowCaseView
import retrofit2.HttpException
import java.net.HttpURLConnection
import javax.inject.Inject

/**
 * The injected fields are usable only after MainComponent.instance.inject(this) in onCreate. The
 * view-model fields stay null until onCreate assigns them, which is why every call on them uses ?.
 */
class HomeActivity : BaseActivity() {

    /**
     * Holds the B2B flag, challenge status, latest program code, intro overlay progress and the
     * discover-overlay flags read throughout this class.
     */
    @Inject
    lateinit var sharedPrefsHelper: SharedPrefsHelper

    @Inject
    lateinit var backgroundActivitiesHelper: AlarmScheduler

    private var userDetailsViewModel: UserDetailsViewModel? = null
    private var coachMessageViewModel: CoachMessageViewModel? = null
    private var b2bDetailViewModel: B2BDetailViewModel? = null
    private var homeActivityViewModel: HomeActivityViewModel? = null
	private var emailViewModel: EmailViewModel? = null

	private var coachMessagesReady = false
	/**
	 * The badge is a child view added to the coach item of the bottom menu: item index 2 for
	 * regular users and 3 for B2B users, where the B2B tab shifts it.
	 */
	private var badgeView: View? = null
	private var badgeParentItem: BottomNavigationItemView? = null
	/**
	 * Starts from the server's unread count and is decremented locally once per dismissed coach
	 * dialog. For example, a count of 3 with two dialogs dismissed leaves 1, and the badge shows
	 * "1".
	 */
	private var unreadCount = 0

	/**
	 * Keeps the last code given to applyProgramCode, so the share-info observer can pass it to the
	 * invitation sheet when the response arrives later.
	 */
	private var programCode = ""
	/**
	 * Queue of coach messages: the head is shown, then removed when its dialog is dismissed.
	 */
	private var coachMessages = ArrayList<CoachMessageModel>()
	private var introOverlayManager = IntroOverlayManager()

    /**
     * Stored as an int. A missing key reads as 0, so a user whose challenge result never arrived
     * counts as non-B2B here.
     */
    private fun isB2BUser(): Boolean {
		return sharedPrefsHelper.get("is_this_b2b_user", 0) == 1
    }

    /**
     * Compared ignoring case, so "Started" also matches.
     */
    private fun isChallengeStarted(): Boolean {
		return getB2bChallengeStatus().equals("started", true)
    }

    /**
     * With the challenge started, intro states 0–2 go to the overview and 3 goes to eventType.
     * Before it starts, 0–1 go to the overview and 2–3 go to eventType. Any other state selects
     * nothing.
     */
    private fun openTabForEventType(introEvent: Int, eventType: Int) {
        // Example: intro state 2 with event type 3 selects the overview if the challenge has
        // started, but the coach tab if it has not.
        if (isChallengeStarted()) {
            when (introEvent) {
                0, 1, 2 -> selectBottomNavItem(1)
                3 -> selectBottomNavItem(eventType)
            }
        } else {
            when (introEvent) {
                0, 1 -> selectBottomNavItem(1)
                2, 3 -> selectBottomNavItem(eventType)
            }
        }
    }

    /**
     * Runs from setupHomeScreen, after the B2B state is known, and from onNewIntent. Extras
     * without deep_link_host are ignored.
     */
    private fun handleDeepLink(intent: Intent) {
        val bundle = intent.extras
        if (bundle != null && bundle.containsKey("deep_link_host")) {
            if (bundle.containsKey("deep_link_event_type")) {
                val eventType = bundle.getInt("deep_link_event_type")
                // Read before the mission-code check, so every branch below routes with the same
                // intro state.
                val introEvent = sharedPrefsHelper.get("APP_INTRO_OVERLAY_SHOWN_STATE", 0)

				// Event type 2 is the challenge tab, whose discover overlay is kept; any other
				// deep link dismisses it.
				resetIntroOverlay(eventType)

				// Event type 6 carries a mission code to join
                if (
					eventType == 6
					&& bundle.containsKey("deep_link_mission_code")
					&& bundle.getString("deep_link_mission_code")!!.isNotBlank()
				) {
                    val code = bundle.getString("deep_link_mission_code")
                    applyProgramCode(code!!)
                    return
                }

                // Event type 5 is the B2B tab, so a non-B2B user is sent to the default tab 1
                // instead. Example: intro state 2 with event 5 for a non-B2B user opens the
                // overview.
                if (isB2BUser()) {
                    openTabForEventType(introEvent, eventType)
                    analytics.logEvent("fromB2B", "fromB2B", null, "")
                } else if (eventType == 5) {
                    navigateForEventType(introEvent)
                } else {
                    navigateForEventType(introEvent, eventType)
                }
            } else if (bundle.containsKey("deep_link_change_email")) {
				handleEmailChange(bundle)
            }
        }
    }

	/**
	 * The request is sent first, then the observer is registered. observeEmailVerification removes
	 * earlier observers, so repeated links do not stack handlers.
	 */
	private fun handleEmailChange(bundle: Bundle) {
		val emailVerification = bundle.getString("deep_link_change_email")
		emailViewModel?.verifyEmail(emailVerification!!)
		observeEmailVerification()
	}

	/**
	 * Intro state 0 always opens the overview, while states 1–3 open the requested tab. Any other
	 * state selects nothing.
	 */
	private fun navigateForEventType(introEvent: Int, eventType: Int = 1) {
		when (introEvent) {
			0 -> selectBottomNavItem(1)
			1, 2, 3 -> selectBottomNavItem(eventType)
		}
	}

	/**
	 * The share-info response is handled in observeHomeState, which opens InvitationSheetFragment
	 * with programCode or shows showInvitationError.
	 */
	private fun applyProgramCode(code: String) {
		programCode = code
		selectBottomNavItem(1)
		homeActivityViewModel?.requestChallengeShareInfo(code)
	}

	/**
	 * HTTP 400 maps to "mission already started" and HTTP 500 to "wrong code". Any other error, or
	 * null, falls back to the error's own message.
	 */
	private fun showInvitationError(e: Throwable?) {
		showSnackBar(
            if (e is HttpException && e.code() == HttpURLConnection.HTTP_BAD_REQUEST)
                getString(R.string.accept_invitation_mission_started_error)
			else if (e is HttpException && e.code() == HttpURLConnection.HTTP_INTERNAL_ERROR)
				getString(R.string.accept_invitation_wrong_code_error)
			else
				e.getMessage(this)
        )
	}

	/**
	 * Runs every time the latest-challenge observer fires, so the menu, badge, coach observers and
	 * topic subscriptions are rebuilt each time.
	 */
	private fun setupHomeScreen(fromIntent: Boolean) {
		// The menu must be updated before attachBadgeView, because the badge's item index depends
		// on whether the B2B tab is present.
		findViewById<LanverexBottomNavigationView>(R.id.bottomNavigation)!!.updateMenu(isB2BUser())
		attachBadgeView()
		observeCoachData()

		if (fromIntent) {
			handleDeepLink(intent)
		} else {
			selectBottomNavItem(1)
		}

		subscribeUserTopic()
		subscribeDepartmentTopic()
		syncTopics()
	}

	/**
	 * HTTP 400 maps to the general invalid-data message; anything else uses the error's own
	 * message.
	 */
	private fun showErrorMessage(e: Throwable?) {
		showSnackBar(
			if (e is HttpException && e.code() == HttpURLConnection.HTTP_BAD_REQUEST)
				getString(R.string.error_invalid_data_general)
			else
				e.getMessage(this)
		)
	}

	/**
	 * Does nothing if the dashboard is already shown. The unread count is refreshed unless the
	 * screen being left is the coach fragment.
	 */
	private fun showDashboard(animate: Boolean) {
		val fragmentManager = supportFragmentManager
		val fragment = fragmentManager.findFragmentById(R.id.fragmentContainer)
		if (fragment is DashboardFragment) return
		if (fragment !is CoachFragment) refreshUnreadCount()
		findViewById<TextView>(R.id.mainToolbarTitle)!!.text = getString(R.string.bottom_navigation_overview)
		// The tag is the class's simple name, which onActivityResult uses to find the dashboard
		// for request 1001.
		replaceFragmentIfActive(
			supportFragmentManager,
			DashboardFragment(),
			R.id.fragmentContainer,
			DashboardFragment::class.java.simpleName,
			animate)
	}

	/**
	 * Earlier observers are removed, so the reload after request 1501 does not trigger
	 * setupHomeScreen twice. With fromIntent false, that reload opens the overview instead of
	 * re-running the deep link.
	 */
	private fun observeB2BChallenge(fromIntent: Boolean = false) {
		b2bDetailViewModel?.getLatestChallengeResult()?.removeObservers(this)
		b2bDetailViewModel?.getLatestChallengeResult()?.observe(this, Observer {
			if (it != null && it.isSuccess()) {
				// A missing status is stored as waiting_to_start, which the B2B tab shows as the
				// pre-challenge screen.
				sharedPrefsHelper.put("b2b_challenge_status", it.value?.status ?: "waiting_to_start")
				sharedPrefsHelper.put("b2b_latest_program_code", it.value?.code ?: "")
				sharedPrefsHelper.put("is_this_b2b_user", 1)
			} else if (sharedPrefsHelper.get("is_this_b2b_user", -1) == -1) {
				sharedPrefsHelper.put("is_this_b2b_user", 0)
			}
			// Called on success and on failure alike, so the home screen is always built once the
			// result arrives.
			setupHomeScreen(fromIntent)
		})
	}

	private fun resetIntroOverlay(eventType: Int) {
        if (eventType != 2) {
			introOverlayManager.dismissDiscoverOverlay()
        }
    }

    /**
     * Tab numbers 1–5 match the deep-link event types; any other value is ignored.
     */
    private fun selectBottomNavItem(tab: Int) {
        when (tab) {
            1 -> setSelectedTab(R.id.bottomNavigationOverview)
            2 -> setSelectedTab(R.id.bottomNavigationChallenge)
            3 -> setSelectedTab(R.id.bottomNavigationCoach)
            4 -> setSelectedTab(R.id.bottomNavigationAbout)
            5 -> setSelectedTab(R.id.bottomNavigationB2B)
        }
    }

	private fun setAnalyticsUserId(userId: String) {
		MainComponent.instance.analytics.setUserId(userId)
	}

	/**
	 * Example: 150 shows "99+", 7 shows "7", and 0 or a negative count hides the badge.
	 */
	private fun updateBadge(count: Int) {
		if (count <= 0) {
			badgeView?.visibility = View.GONE
			return
		}
		badgeView?.visibility = View.VISIBLE
		val label = if (count > 99) "99+" else "$count"
		badgeView?.findViewById<TextView>(R.id.txtBadge)?.text = label
	}

    /**
     * Returns unless the dashboard is the current fragment. Non-B2B users stop once the stored
     * state is 1, while B2B users always reach the manager with their current state. Each Triple
     * holds an anchor view, an overlay layout and its dismiss button id; the overview Pair has no
     * anchor.
     */
    private fun showDashboardIntroOverlays(dailyStepsTarget: Int) {
        val overview: Pair<Int, Int> = Pair(R.layout.intro_general_overlay, R.id.introOverlayDismiss)
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        if (fragment !is DashboardFragment) return
        if (!isB2BUser() && sharedPrefsHelper.get("APP_INTRO_OVERLAY_SHOWN_STATE", 0) == 1) return

        val todaysSteps: Triple<View, Int, Int> = Triple(fragment.view!!
                .findViewById<View>(R.id.dashboardWeekOverviewOverlayParent)!!,
                R.layout.intro_today_steps_count_overlay,
                R.id.introOverlayDismiss)
        val weekOverview: Triple<View, Int, Int> = Triple(fragment.view!!
                .findViewById<LinearLayout>(R.id.dashboardWeekOverviewParent)!!,
                R.layout.intro_week_overview_overlay,
                R.id.introOverlayDismiss)
		// Uses the same coach-item index as the badge: 2 without the B2B tab, 3 with it, where the
		// B2B tab sits at index 1.
		val coach: Triple<View, Int, Int> = Triple(findViewById<LanverexBottomNavigationView>(R.id.bottomNavigation)!!.getItemView(if (!isB2BUser()) 2 else 3),
                R.layout.intro_coach_overlay,
                R.id.introOverlayDismiss)
		val b2b: Triple<View, Int, Int> = Triple(findViewById<LanverexBottomNavigationView>(R.id.bottomNavigation)!!.getItemView(1),
			R.layout.intro_b2b_overlay,
			R.id.introOverlayDismiss)

        introOverlayManager.showIntroOverlays(this,
                userDetailsViewModel?.userData?.value,
                dailyStepsTarget,
                overview,
                todaysSteps,
                weekOverview,
                coach,
				b2b,
                sharedPrefsHelper.get("APP_INTRO_OVERLAY_SHOWN_STATE", 0),
                isB2BUser(),
				isChallengeStarted(),
			object : IntroOverlayManager.OverlayListener {
                // The stored state after closing is 1 for non-B2B users, 3 for B2B users with a
                // started challenge (plus the shown flag), and 2 otherwise. These values match the
                // checks in observeCoachData, so queued coach messages are shown right after the
                // intro.
                override fun onOverlayClosed() {
                    if (!isB2BUser()) {
                        sharedPrefsHelper.put("APP_INTRO_OVERLAY_SHOWN_STATE", 1)
                    } else if (isChallengeStarted()) {
                        sharedPrefsHelper.put("APP_INTRO_OVERLAY_SHOWN_STATE", 3)
                        sharedPrefsHelper.put("APP_INTRO_OVERLAY_SHOWN", true)
                    } else {
                        sharedPrefsHelper.put("APP_INTRO_OVERLAY_SHOWN_STATE", 2)
                    }
					coachMessagesReady = false
					showCoachMessageDialog()
                }
            })
    }

	private fun subscribeUserTopic() {
		topics.subscribeUserTopic(isB2BUser())
    }

	/**
	 * The department topic uses the stored sub-group code, or an empty string if none is stored.
	 */
	private fun subscribeDepartmentTopic() {
		topics.subscribeToTopic(TopicSubscriptions.departmentKey,
				sharedPrefsHelper.get("b2b_user_sub_group_code", ""))
    }

	private fun refreshUnreadCount() {
		coachMessageViewModel?.refreshUnreadCount()
	}

	/**
	 * On success, the profile fragment is shown first. Selecting the About tab then triggers
	 * showProfileTab again, which returns early because that fragment is already present.
	 */
	private fun observeEmailVerification() {
		emailViewModel?.verificationResult?.removeObservers(this)
		emailViewModel?.verificationResult?.observe(this, Observer {
			if (it != null && it.isSuccess()) {
				showProfileTab()
				selectBottomNavItem(4)
				showInfoSnackBar(getString(R.string.success_verification_email))
			} else {
				showErrorMessage(it?.error)
			}
		})
	}

	/**
	 * Removes any earlier badge before adding a new one, so repeated setupHomeScreen calls never
	 * stack badges. Child 0 of the navigation view is its menu view.
	 */
	private fun attachBadgeView() {
		if (badgeParentItem != null && badgeView != null) {
			badgeParentItem?.removeView(badgeView)
			badgeParentItem = null
			badgeView = null
		}

		val menuView = findViewById<LanverexBottomNavigationView>(R.id.bottomNavigation)!!.getChildAt(0)
				as BottomNavigationMenuView
		badgeParentItem = (menuView.getChildAt(if (isB2BUser()) 3 else 2) as BottomNavigationItemView)
		badgeView = LayoutInflater.from(this).inflate(R.layout.badge_layout, menuView, false)

		badgeParentItem?.addView(badgeView)
	}

	/**
	 * An unknown ZK status opens the ZK flow with false, and an explicitly false agreement opens
	 * it with true. A null or true agreement does nothing, because the check is != false.
	 */
	private fun observeUserDetails() {
		userDetailsViewModel?.userData?.observe(this, Observer {
			it?.value?.sub?.let { setAnalyticsUserId(it) }
			if (it?.value?.zkStatus == "unknown") {
				startActivity(ZKActivity.createIntent(this, false))
			} else if (it?.value?.dataSharingAgreementAccepted != false) {
				return@Observer
			} else {
				startActivity(ZKActivity.createIntent(this, true))
			}
		})
	}

	private fun observeHomeState() {
		homeActivityViewModel?.toolbarVisibility?.observe(this, Observer { visibility ->
			visibility?.let { findViewById<Toolbar>(R.id.mainToolbar)!!.visibility = it }
		})
		homeActivityViewModel?.title?.observe(this, Observer {
			findViewById<TextView>(R.id.mainToolbarTitle)!!.text = it
		})
		// Handles the reply to requestChallengeShareInfo: success opens the invitation sheet, and
		// any failure goes through showInvitationError.
		homeActivityViewModel?.observeShareInfo()?.observe(this, Observer<ResultHolder<ChallengeShareInfoModel>> {
			if (it != null && it.isSuccess()) {
				it.value?.let { model ->
					val challengeFragment = InvitationSheetFragment.newInstance(model.adminFirstName,
							model.challengeDescription,
							model.challengeName,
							model.challengeImageUrl,
							programCode
					)
					challengeFragment.show(supportFragmentManager, challengeFragment.tag)
				}
			} else {
				showInvitationError(it?.error)
			}
		})
	}

	/**
	 * Raw messages fill the queue, but dialogs start only once the intro overlays are done;
	 * otherwise onOverlayClosed starts them later. The unread observer feeds the badge and, when
	 * the count is positive, loads HIGH priority messages, which come back through the
	 * raw-messages observer.
	 */
	private fun observeCoachData() {
		coachMessageViewModel?.getRawMessages()?.removeObservers(this)
		coachMessageViewModel?.getRawMessages()?.observe(this, Observer {
			if (it != null && it.isSuccess()) {
				// The cast assumes the view model delivers an ArrayList.
				coachMessages = it.value as ArrayList<CoachMessageModel>
				coachMessagesReady = true

				// && binds tighter than ||. Example: a B2B user with a challenge not yet started
				// and state 2 sees the dialogs now, while a B2B user with a started challenge at
				// state 2 waits for the shown flag set at state 3.
				if (
					sharedPrefsHelper.get("APP_INTRO_OVERLAY_SHOWN", false)
					|| !isB2BUser() && sharedPrefsHelper.get("APP_INTRO_OVERLAY_SHOWN_STATE", 0) == 1
					|| !isChallengeStarted() && sharedPrefsHelper.get("APP_INTRO_OVERLAY_SHOWN_STATE", 0) == 2
				)	{
					coachMessagesReady = false
					showCoachMessageDialog()
				}
			}
		})
		coachMessageViewModel?.unreadCount?.removeObservers(this)
		coachMessageViewModel?.unreadCount?.observe(this, Observer {
			updateBadge(it?.value?.count ?: 0)
			unreadCount = it?.value?.count ?: 0
			if (unreadCount > 0) coachMessageViewModel?.loadMessages(CoachMessageViewModel.MessagePriority.HIGH)
		})
	}

	/**
	 * Shows the head of the queue. Each dismissal removes that message, marks it read, decrements
	 * the badge and calls this method again, until the queue is empty. Example: two messages give
	 * two dialogs in turn, and the badge goes from 2 to 1 to hidden.
	 */
	private fun showCoachMessageDialog() {
		if (coachMessages.isEmpty()) return

		val dialogHelper = DialogHelper()
		val message = coachMessages[0]

		// External content messages get a confirm button with the link text and a dismiss button.
		// Either choice marks the message read; only confirm opens the link.
		if (message.messageType == "external_content_message") {
			dialogHelper.showConfirmation(this,
					message.title ?: "",
					message.text,
					message.data?.linkText ?: getString(R.string.dialog_title_i_understand),
					message.data?.dismissText ?: getString(R.string.dialog_later_btn),
					true,
					0,
					object : DialogHelper.ConfirmationListener {
				override fun onConfirmation(confirmed: Boolean, requestCode: Int) {
					coachMessages.remove(message)
					coachMessageViewModel?.markMessagesRead(false, message.id.toString())
					unreadCount--
					updateBadge(unreadCount)
					// The link opens only if the user confirmed and a URL exists; the message is
					// already marked read either way.
					if (confirmed && message.data?.linkUrl != null) {
						openWebPage(this@HomeActivity, message.data?.linkText, message.data?.linkUrl!!)
					}
					showCoachMessageDialog()
				}
			})
		} else {
			dialogHelper.showSimpleAlert(this,
					message.title ?: getString(R.string.priority_dialog_default_title),
					message.text ?: "",
					getString(R.string.dialog_title_i_understand),
					0,
					object : DialogHelper.ConfirmationListener {
				override fun onConfirmation(confirmed: Boolean, requestCode: Int) {
					coachMessages.remove(message)
					coachMessageViewModel?.markMessagesRead(false, message.id.toString())
					unreadCount--
					updateBadge(unreadCount)
					showCoachMessageDialog()
				}
			})
		}
	}

	/**
	 * Opening the coach tab hides the badge but leaves unreadCount unchanged.
	 */
	private fun showCoachTab() {
		if (findViewById<LanverexBottomNavigationView>(R.id.bottomNavigation)!!.isItemSelected(R.id.bottomNavigationCoach)) return
		findViewById<TextView>(R.id.mainToolbarTitle)!!.text = getString(R.string.bottom_navigation_coach)
		updateBadge(0)
		replaceFragmentIfActive(supportFragmentManager, CoachFragment(), R.id.fragmentContainer)
	}

	private fun showProfileTab() {
		val fragmentManager = supportFragmentManager
		if (fragmentManager.findFragmentById(R.id.fragmentContainer) is ProfileFragment) return

		replaceFragmentIfActive(fragmentManager, ProfileFragment(), R.id.fragmentContainer)
	}

	private fun showChallengeTab() {
		if (findViewById<LanverexBottomNavigationView>(R.id.bottomNavigation)!!.isItemSelected(R.id.bottomNavigationChallenge)) return

		findViewById<TextView>(R.id.mainToolbarTitle)!!.text = getString(R.string.bottom_navigation_challenge)
		replaceFragmentIfActive(supportFragmentManager, DiscoverFragment(), R.id.fragmentContainer)
	}

	/**
	 * A status of waiting_to_start or any unknown value shows the pre-challenge fragment, while
	 * started or ended shows the challenge fragment. The early return checks only for the
	 * pre-challenge fragment.
	 */
	private fun showB2BOverviewTab() {
		val fragmentManager = supportFragmentManager
		if (fragmentManager.findFragmentById(R.id.fragmentContainer) is B2BPreChallengeFragment) return

		findViewById<TextView>(R.id.mainToolbarTitle)!!.text = getString(R.string.b2b_overview_toolbar_title)
		analytics.trackScreen(this, "state_b2b_tab_screen")
		when (getB2bChallengeStatus()) {
			"waiting_to_start" -> replaceFragmentIfActive(
					supportFragmentManager,
					B2BPreChallengeFragment(),
					R.id.fragmentContainer)
			"started",
			"ended" -> replaceFragmentIfActive(
					supportFragmentManager,
					B2BChallengeFragment(),
					R.id.fragmentContainer)
			else -> replaceFragmentIfActive(
					supportFragmentManager,
					B2BPreChallengeFragment(),
					R.id.fragmentContainer)
		}
	}

	/**
	 * Detail screens return to their parent tab (overview or About) instead of leaving the app.
	 */
	private fun handleBackNavigation() {
		val fragmentManager = supportFragmentManager
		val fragment = fragmentManager.findFragmentById(R.id.fragmentContainer)
		if (fragment is WeekOverViewFragment || fragment is ChallengeDetailBaseFragment) {
			setSelectedTab(R.id.bottomNavigationOverview)
		} else if (fragment is UserAccountFragment || fragment is ContactFeedbackFragment) {
			setSelectedTab(R.id.bottomNavigationAbout)
		} else {
			// A second back press within two seconds leaves the app
			if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
				super.onBackPressed()
				return
			}
			showToast(getString(R.string.press_back_again_message))
			lastBackPressTime = System.currentTimeMillis()
		}
	}

	/**
	 * Setting selectedItemId fires the listener set in onCreate, which swaps the fragment; every
	 * tab change in this class goes through here.
	 */
	fun setSelectedTab(tabId: Int) {
		findViewById<LanverexBottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = tabId
	}

	/**
	 * Runs only if the remote config flag is on, and shows the animation 500 ms after the call.
	 */
	fun showConfettiAnimation() {
		val shouldDisplayConfetti = FirebaseConfig.remoteConfig.getBoolean(FirebaseConfig.displayConfettiKey)
		if (!shouldDisplayConfetti) return
		Handler().postDelayed( {
			findViewById<LottieAnimationView>(R.id.viewConfetti)!!.visibility = View.VISIBLE
			findViewById<LottieAnimationView>(R.id.viewConfetti)!!.playAnimation()
		}, 500)
	}

	/**
	 * Separate once-only flags for B2B and non-B2B users, so each user type sees the overlay once.
	 * Nothing happens unless the discover fragment is current.
	 */
	fun showDiscoverOverlay() {
		val isB2BUser            = isB2BUser()
		val value                = sharedPrefsHelper.get("coach_detail_overlay", false)
		val valueNonB2B          = sharedPrefsHelper.get("coach_detail_overlay_non_b2b", false)

		if (value && isB2BUser) return
		if (valueNonB2B && !isB2BUser) return

		val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
		if (fragment is DiscoverFragment) {
			val discoverAllTitle = fragment.view!!.findViewById<TextView>(R.id.discoverAllMissionTitle)
			val discoverOverlay: Triple<View, Int, Int> = Triple(discoverAllTitle!!, R.layout.intro_discover_overlay, R.id.introOverlayDismiss)
			introOverlayManager.showDiscoverOverlay(
					this,
					discoverOverlay,
					isB2BUser(),
					object : IntroOverlayManager.OverlayListener {
						override fun onOverlayClosed() {
							if(isB2BUser){
								sharedPrefsHelper.put("coach_detail_overlay", true)
							}else{
								sharedPrefsHelper.put("coach_detail_overlay_non_b2b", true)
							}
						}
					}
			)
		}
	}

	fun observeDashboardOverlay(dailyStepsTarget: Int) {
		showDashboardIntroOverlays(dailyStepsTarget)
	}

	/**
	 * A missing status reads as waiting_to_start.
	 */
	fun getB2bChallengeStatus(): String {
		return sharedPrefsHelper.get("b2b_challenge_status", "waiting_to_start")
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_home)
		// Injection must come before the isB2BUser call below, which reads sharedPrefsHelper.
		MainComponent.instance.inject(this)

		// Builds the menu from the stored B2B flag; setupHomeScreen rebuilds it once the fresh
		// challenge result arrives.
		findViewById<LanverexBottomNavigationView>(R.id.bottomNavigation)!!.updateMenu(isB2BUser(), true)

		setSupportActionBar(findViewById<Toolbar>(R.id.mainToolbar))
		supportActionBar?.setDisplayShowTitleEnabled(false)
		findViewById<LanverexBottomNavigationView>(R.id.bottomNavigation)!!.setOnNavigationItemSelectedListener { menuItem ->
			when(menuItem.itemId) {
				R.id.bottomNavigationOverview -> showDashboard(false)
				R.id.bottomNavigationChallenge -> showChallengeTab()
				R.id.bottomNavigationCoach -> showCoachTab()
				R.id.bottomNavigationB2B -> showB2BOverviewTab()
				R.id.bottomNavigationAbout -> showProfileTab()
			}
			true
		}
		userDetailsViewModel = ViewModelProviders.of(this, MainComponent.instance.profileComponent).get(UserDetailsViewModel::class.java)
		coachMessageViewModel = ViewModelProviders.of(this, MainComponent.instance.coachComponent).get(CoachMessageViewModel::class.java)
		b2bDetailViewModel = ViewModelProviders.of(this, MainComponent.instance.b2BComponent).get(B2BDetailViewModel::class.java)
		homeActivityViewModel = ViewModelProviders.of(this, MainComponent.instance.dashboardComponent).get(HomeActivityViewModel::class.java)
		emailViewModel = ViewModelProviders.of(this, MainComponent.instance.profileComponent).get(EmailViewModel::class.java)

		// Only links with an event type go through setupHomeScreen; email-change links are handled
		// directly below.
		val fromIntent = intent.extras != null && intent.extras!!.containsKey("deep_link_host") && intent.extras!!.containsKey("deep_link_event_type")
		// The observer is registered before the load request, so it receives the result of that
		// load.
		observeB2BChallenge(fromIntent)
		b2bDetailViewModel?.loadLatestChallenge()

		observeUserDetails()
		userDetailsViewModel?.loadUserIfNeeded()
		backgroundActivitiesHelper.scheduleAlarms()

		observeHomeState()

		if (intent.extras != null
			&& intent.extras!!.containsKey("deep_link_host")
			&& intent.extras!!.containsKey("deep_link_change_email")
		) {
			handleEmailChange(intent.extras!!)
		}
	}

    companion object {

        /**
         * Shared across all instances of this activity; it holds the time of the last back press
         * in milliseconds.
         */
        private var lastBackPressTime: Long = 0

        /**
         * Extras from a non-null bundle are copied into the intent; a null bundle gives a plain
         * intent.
         */
        fun createIntent(context: Context, bundle: Bundle?) : Intent {
            val intent = Intent(context, HomeActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            return intent
        }
    }

    /**
     * Routes the new link using the B2B state already stored, without reloading the challenge. The
     * activity's own intent property is not replaced here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        handleDeepLink(intent)
    }

    /**
     * 1001 is forwarded to the dashboard found by tag, and the cast assumes it is present. 1501
     * with RESULT_OK reloads the challenge state. 1003 opens a challenge status screen, and 1004
     * applies an entered code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1001 -> {
                (supportFragmentManager.findFragmentByTag(DashboardFragment::class.java.simpleName) as DashboardFragment)
                        .handleActivityResult(requestCode, resultCode)
            }
            1501 -> {
                if (resultCode == RESULT_OK) {
					observeB2BChallenge()
					b2bDetailViewModel?.loadLatestChallenge()
                }
            }
            1003 -> {
                if (data?.extras != null && data.extras!!.containsKey(OpenChallengeDetailActivity.USER_CHALLENGE)) {
                    // The overview tab is selected first, then the status fragment replaces the
                    // dashboard, so back navigation from it returns to the overview.
                    setSelectedTab(R.id.bottomNavigationOverview)
                    val model = data.extras!!.getParcelable<Parcelable>(OpenChallengeDetailActivity.USER_CHALLENGE) as UserChallengesResponseModel
                    val fragment = ChallengeDetailBaseFragment.createStatusFragment(model, data.getBooleanExtra("challenge_recently_started", false))
                    replaceFragmentIfActive(supportFragmentManager, fragment.first, R.id.fragmentContainer, fragment.second)
                }
            }
            1004 -> {
                if (data?.extras != null && data.extras!!.containsKey("enter_code")) {
                    val code: String = data.extras!!.getString("enter_code")!!
                    applyProgramCode(code)
                }
            }
        }
    }

    /**
     * While a FancyShowCaseView overlay is visible, back closes the activity instead of running
     * the normal back handling.
     */
    override fun onBackPressed() {
        if (FancyShowCaseView.isVisible(this)) {
            finish()
        } else {
			handleBackNavigation()
        }
    }

}
