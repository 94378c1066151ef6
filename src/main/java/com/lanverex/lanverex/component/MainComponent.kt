/*
 * Declares the screen-level dependency graph: inject methods that fill in fields of activities,
 * fragments, services and a receiver, and properties that hand out view model factories,
 * sub-components and the analytics facade. A single global instance is built in init by
 * DaggerLanverexComponent from the application component plus network, fitness and analytics
 * modules. The application component must exist first, since it is passed into this builder, and
 * init must run before any caller reads instance or calls inject, because instance is a lateinit
 * property.
 */
package com.lanverex.lanverex.component

import android.content.Context
import com.lanverex.lanverex.analytics.AnalyticsFacade
import com.lanverex.lanverex.b2b.B2BChallengeFragment
import com.lanverex.lanverex.b2b.B2BDetailViewModelFactory
import com.lanverex.lanverex.b2b.B2BOnBoardingActivity
import com.lanverex.lanverex.b2b.B2BPreChallengeFragment
import com.lanverex.lanverex.backgroundactivities.BackgroundActivitiesReceiver
import com.lanverex.lanverex.backgroundactivities.BackgroundActivitiesService
import com.lanverex.lanverex.coach.CoachMessageViewModelFactory
import com.lanverex.lanverex.dashboard.DashboardFragment
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.dashboard.HomeActivityViewModelFactory
import com.lanverex.lanverex.di.AnalyticsModule
import com.lanverex.lanverex.di.FitnessModule
import com.lanverex.lanverex.di.NetworkModule
import com.lanverex.lanverex.discover.DiscoverFragmentViewModelFactory
import com.lanverex.lanverex.discover.OpenChallengeDetailActivity
import com.lanverex.lanverex.firebase.notification.LanverexFirebaseMessagingService
import com.lanverex.lanverex.googlefit.GoogleFitConnectionActivity
import com.lanverex.lanverex.optin.OptInFragment
import com.lanverex.lanverex.profile.ProfileFragment
import com.lanverex.lanverex.profile.ViewModelFactory
import com.lanverex.lanverex.ui.challengedetail.ChallengeDetailViewModelFactory
import com.lanverex.lanverex.ui.contactfeedback.ContactFeedbackFragment
import com.lanverex.lanverex.ui.entercode.EnterCodeActivity
import com.lanverex.lanverex.ui.entercode.EnterCodeComponent
import com.lanverex.lanverex.ui.invitationsheet.InvitationSheetComponent
import com.lanverex.lanverex.ui.inviteteammember.InviteTeamMemberActivity
import com.lanverex.lanverex.ui.inviteteammember.InviteTeamMemberComponent
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import com.lanverex.lanverex.ui.onboarding.LandingViewModelFactory
import com.lanverex.lanverex.ui.onboarding.forgotpassword.ForgotPasswordFragment
import com.lanverex.lanverex.ui.onboarding.newpassword.NewPasswordFragment
import com.lanverex.lanverex.ui.onboarding.signIn.SignInFragment
import com.lanverex.lanverex.ui.onboarding.signup.SignUpFragment
import com.lanverex.lanverex.ui.useraccount.LogoutViewModelFactory
import com.lanverex.lanverex.ui.useraccount.UserAccountFragment
import com.lanverex.lanverex.ui.weekoverview.WeekOverviewViewModelFactory
import com.lanverex.lanverex.ui.zkflow.ZkFlowComponent
import com.lanverex.lanverex.ui.zkflow.datasharing.DataSharingFragment
import com.lanverex.lanverex.ui.zkflow.enterdata.EnterDataFragment
import com.lanverex.lanverex.ui.zkflow.introenterdata.IntroEnterDataFragment
import com.lanverex.lanverex.viewModel.factory.DashboardFragmentViewModelFactory
import com.lanverex.lanverex.viewModel.factory.GoogleFitConnectionActivityViewModelFactory
import com.lanverex.lanverex.viewModel.factory.OpenChallengeDetailViewModelFactory

/**
 * Main component providing the screen-level dependencies.
 */
interface MainComponent {

    companion object {
        lateinit var instance: MainComponent

        /**
         * loginUrl and apiUrl reach only NetworkModule, which takes apiUrl before loginUrl, the
         * reverse of this parameter order.
         */
        fun init(context: Context,
                 applicationComponent: ApplicationComponent,
                 loginUrl: String,
                 apiUrl: String
        ) {

            // Each call builds a new graph and replaces instance, so objects injected earlier keep
            // references from the previous graph.
            instance = DaggerLanverexComponent.builder()
                .setAppComponent(applicationComponent)
                .setNetworkModule(NetworkModule(apiUrl, loginUrl, context))
                .setFitnessModule(FitnessModule(context))
                .setAnalyticsModule(AnalyticsModule(context))
                .build()
        }
    }

    /**
     * Each inject overload is chosen by the declared type of its argument at compile time, so a
     * subclass passed as its parent type gets only the parent's fields injected.
     */
    fun inject(dashboardFragment: DashboardFragment)
    fun inject(activity: HomeActivity)
    fun inject(activity: OpenChallengeDetailActivity)
    fun inject(service: LanverexFirebaseMessagingService)
    fun inject(activity: GoogleFitConnectionActivity)

    fun inject(optInFragment: OptInFragment)
    fun inject(profileFragment: ProfileFragment)

    /**
     * A broadcast receiver and a service are injected through the same graph as screens, so they
     * also need instance to be set before they run.
     */
    fun inject(receiver: BackgroundActivitiesReceiver)
    fun inject(service: BackgroundActivitiesService)

    fun inject(contactFeedbackFragment: ContactFeedbackFragment)

    fun inject(enterCodeActivity: EnterCodeActivity)
    fun inject(inviteTeamMemberActivity: InviteTeamMemberActivity)

    fun inject(landingActivity : LandingActivity)
    fun inject(passwordFragment : ForgotPasswordFragment)
    fun inject(passwordFragment : NewPasswordFragment)
    fun inject(signInFragment : SignInFragment)
    fun inject(signUpFragment : SignUpFragment)

    fun inject(userAccountFragment: UserAccountFragment)
    fun inject(b2bOnBoardingActivity: B2BOnBoardingActivity)
    fun inject(dataSharingFragment: DataSharingFragment)
    fun inject(enterDataFragment: EnterDataFragment)
    fun inject(introEnterDataFragment: IntroEnterDataFragment)

    fun inject(b2BPreChallengeFragment: B2BPreChallengeFragment)
    fun inject(b2bChallengeFragment: B2BChallengeFragment)

    /**
     * These properties are provision methods: each read asks the graph for the object, and whether
     * a new one comes back depends on scoping in the modules.
     */
    val onboardingComponent: LandingViewModelFactory
    val profileComponent: ViewModelFactory
    val userAccountComponent: LogoutViewModelFactory
    val viewModelFactory: GoogleFitConnectionActivityViewModelFactory

    val viewModelProviderFactory: OpenChallengeDetailViewModelFactory

    val dashboardComponent: HomeActivityViewModelFactory
    val coachComponent: CoachMessageViewModelFactory
    val weekOverviewComponent: WeekOverviewViewModelFactory

    /**
     * Property names differ from the types they return, e.g. viewModelRegistry returns
     * DashboardFragmentViewModelFactory, so look up the type rather than the name.
     */
    val viewModelRegistry: DashboardFragmentViewModelFactory
    val discoverComponent: DiscoverFragmentViewModelFactory

    val challengeDetailComponent: ChallengeDetailViewModelFactory

    val b2BComponent: B2BDetailViewModelFactory

    /**
     * EnterCodeComponent, InvitationSheetComponent, InviteTeamMemberComponent and ZkFlowComponent
     * are provided by this graph, so they are available only after init.
     */
    val enterCodeComponent: EnterCodeComponent

    val invitationSheetComponent: InvitationSheetComponent

    val inviteTeamMemberComponent: InviteTeamMemberComponent

    val zkFlowComponent: ZkFlowComponent

    /**
     * AnalyticsFacade comes from this graph rather than from the application component, so
     * analytics is available only after this component's init.
     */
    val analytics: AnalyticsFacade
}
