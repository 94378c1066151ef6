/*
 * Builds and holds the object graph for the app's screens, receivers and services. The Builder
 * collects three modules and an ApplicationComponent. The initialize step then wires cached
 * providers for analytics, JSON, HTTP, Retrofit and session handling. The inject methods give each
 * activity, fragment, receiver or service the preferences, scheduler, session, interceptor or
 * analytics objects it needs, and most of those are read from the ApplicationComponent at
 * injection time. The get...Component methods build a new view-model factory on each call. The
 * repositories inside those factories are also new per call but share the cached Retrofit and
 * SessionManager. build() must run first, since every path reads the modules and
 * ApplicationComponent it captured.
 */
package com.lanverex.lanverex.component;

import android.content.Context;

import com.lanverex.lanverex.analytics.AnalyticsFacade;
import com.lanverex.lanverex.analytics.FacebookAnalytics;
import com.lanverex.lanverex.analytics.FirebaseAnalyticsTracker;
import com.lanverex.lanverex.analytics.GoogleAnalyticsTracker;
import com.lanverex.lanverex.analytics.LeanplumAnalytics;
import com.lanverex.lanverex.di.AnalyticsModule;
import com.lanverex.lanverex.di.FitnessModule;
import com.lanverex.lanverex.di.NetworkModule;
import com.lanverex.lanverex.di.ProvidesAnalyticsFacadeFactory;
import com.lanverex.lanverex.di.ProvidesAuthInterceptorFactory;
import com.lanverex.lanverex.di.ProvidesFacebookAnalyticsFactory;
import com.lanverex.lanverex.di.ProvidesFirebaseAnalyticsFactory;
import com.lanverex.lanverex.di.ProvidesGoogleAnalyticsFactory;
import com.lanverex.lanverex.di.ProvidesLeanplumAnalyticsFactory;
import com.lanverex.lanverex.di.ProvidesLoggingInterceptorFactory;
import com.lanverex.lanverex.di.ProvidesLoginRepositoryFactory;
import com.lanverex.lanverex.di.ProvidesMoshiFactory;
import com.lanverex.lanverex.di.ProvidesOkHttpClientFactory;
import com.lanverex.lanverex.di.ProvidesPartnerRetrofitFactory;
import com.lanverex.lanverex.di.ProvidesLoginRetrofitFactory;
import com.lanverex.lanverex.b2b.B2BChallengeFragment;
import com.lanverex.lanverex.b2b.B2BDetailViewModelFactory;
import com.lanverex.lanverex.b2b.B2BOnBoardingActivity;
import com.lanverex.lanverex.b2b.B2BPreChallengeFragment;
import com.lanverex.lanverex.b2b.OnBoardingInjector;
import com.lanverex.lanverex.backgroundactivities.BackgroundActivitiesReceiver;
import com.lanverex.lanverex.backgroundactivities.BackgroundActivitiesReceiverInjector;
import com.lanverex.lanverex.backgroundactivities.BackgroundActivitiesService;
import com.lanverex.lanverex.backgroundactivities.BackgroundActivitiesServiceInjector;
import com.lanverex.lanverex.coach.CoachMessageViewModelFactory;
import com.lanverex.lanverex.dashboard.DashboardFragment;
import com.lanverex.lanverex.dashboard.DashboardInjector;
import com.lanverex.lanverex.dashboard.HomeActivity;
import com.lanverex.lanverex.dashboard.HomeActivityInjector;
import com.lanverex.lanverex.dashboard.HomeActivityViewModelFactory;
import com.lanverex.lanverex.discover.DiscoverFragmentViewModelFactory;
import com.lanverex.lanverex.discover.OpenChallengeDetailActivity;
import com.lanverex.lanverex.discover.OpenChallengeDetailInjector;
import com.lanverex.lanverex.firebase.notification.LanverexFirebaseMessagingService;
import com.lanverex.lanverex.firebase.notification.LanverexFirebaseMessagingServiceInjector;
import com.lanverex.lanverex.googlefit.GoogleFitConnectionActivity;
import com.lanverex.lanverex.googlefit.GoogleFitConnectionInjector;

import com.lanverex.lanverex.model.api.AuthInterceptor;
import com.lanverex.lanverex.model.api.SessionManager;
import com.lanverex.lanverex.model.auth.SessionManagerFactory;
import com.lanverex.lanverex.model.error.ServerErrorParser;
import com.lanverex.lanverex.model.b2b.AuthSession;
import com.lanverex.lanverex.model.b2b.B2BRepository;
import com.lanverex.lanverex.model.b2b.ChallengeRepository;
import com.lanverex.lanverex.model.b2b.CoachMessageRepository;
import com.lanverex.lanverex.googlefit.FitStepsManager;
import com.lanverex.lanverex.model.b2b.LoginRepository;
import com.lanverex.lanverex.model.b2b.UserActivitiesRepository;
import com.lanverex.lanverex.model.b2b.UserDataSourceRepository;
import com.lanverex.lanverex.model.b2b.UserRepository;
import com.lanverex.lanverex.optin.OptInFragment;
import com.lanverex.lanverex.optin.OptInInjector;
import com.lanverex.lanverex.profile.ProfileFragment;
import com.lanverex.lanverex.profile.ViewModelFactory;
import com.lanverex.lanverex.prefs.SharedPrefsHelper;
import com.lanverex.lanverex.ui.challengedetail.ChallengeDetailViewModelFactory;
import com.lanverex.lanverex.ui.contactfeedback.ContactFeedbackFragment;
import com.lanverex.lanverex.ui.contactfeedback.ContactFeedbackInjector;
import com.lanverex.lanverex.ui.entercode.EnterCodeActivity;
import com.lanverex.lanverex.ui.entercode.EnterCodeComponent;
import com.lanverex.lanverex.ui.invitationsheet.InvitationSheetComponent;
import com.lanverex.lanverex.ui.inviteteammember.InviteTeamMemberActivity;
import com.lanverex.lanverex.ui.inviteteammember.InviteTeamMemberComponent;
import com.lanverex.lanverex.ui.inviteteammember.InviteTeamMemberInjector;
import com.lanverex.lanverex.ui.onboarding.LandingActivity;
import com.lanverex.lanverex.ui.onboarding.LandingInjector;
import com.lanverex.lanverex.ui.onboarding.LandingViewModelFactory;
import com.lanverex.lanverex.ui.onboarding.forgotpassword.ForgotPasswordFragment;
import com.lanverex.lanverex.ui.onboarding.forgotpassword.ForgotPasswordInjector;
import com.lanverex.lanverex.ui.onboarding.newpassword.NewPasswordFragment;
import com.lanverex.lanverex.ui.onboarding.newpassword.NewPasswordInjector;
import com.lanverex.lanverex.ui.onboarding.signIn.SignInFragment;
import com.lanverex.lanverex.ui.onboarding.signIn.SignInInjector;
import com.lanverex.lanverex.ui.onboarding.signup.SignUpFragment;
import com.lanverex.lanverex.ui.onboarding.signup.SignUpInjector;
import com.lanverex.lanverex.ui.useraccount.LogoutViewModelFactory;
import com.lanverex.lanverex.ui.useraccount.UserAccountFragment;
import com.lanverex.lanverex.ui.useraccount.UserAccountInjector;
import com.lanverex.lanverex.ui.weekoverview.WeekOverviewViewModelFactory;
import com.lanverex.lanverex.ui.zkflow.ZkFlowComponent;
import com.lanverex.lanverex.ui.zkflow.datasharing.DataSharingFragment;
import com.lanverex.lanverex.ui.zkflow.datasharing.DataSharingInjector;
import com.lanverex.lanverex.ui.zkflow.enterdata.EnterDataFragment;
import com.lanverex.lanverex.ui.zkflow.enterdata.EnterDataInjector;
import com.lanverex.lanverex.ui.zkflow.introenterdata.IntroEnterDataFragment;
import com.lanverex.lanverex.ui.zkflow.introenterdata.IntroEnterDataInjector;
import com.lanverex.lanverex.util.logging.AnswersLogger;
import com.lanverex.lanverex.viewModel.factory.DashboardFragmentViewModelFactory;
import com.lanverex.lanverex.viewModel.factory.GoogleFitConnectionActivityViewModelFactory;
import com.lanverex.lanverex.viewModel.factory.OpenChallengeDetailViewModelFactory;
import com.squareup.moshi.Moshi;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * Implements MainComponent by delegating to the modules and ApplicationComponent given to the
 * Builder. The constructor is private, so instances exist only through builder().build().
 */
public final class DaggerLanverexComponent implements MainComponent {
  /**
   * A provider field wrapped by DoubleCheck yields one instance per component, created on its
   * first get() rather than during initialize. Fields built from an ApplicationComponent wrapper
   * or from a bare factory are not cached by this class.
   */
  private Provider<GoogleAnalyticsTracker> googleAnalyticsTrackerProvider;

  private Provider<FirebaseAnalyticsTracker> firebaseAnalyticsTrackerProvider;

  private Provider<FacebookAnalytics> facebookAnalyticsProvider;

  private Provider<LeanplumAnalytics> leanplumAnalyticsProvider;

  /**
   * One cached facade over the four tracker providers above. getAnalytics,
   * BackgroundActivitiesService injection and GoogleFitConnectionActivity injection all receive
   * this same instance.
   */
  private Provider<AnalyticsFacade> analyticsFacadeProvider;

  private Provider<Moshi> moshiProvider;

  /**
   * Besides the client, SessionManager and inject methods, this instance is also passed to the
   * onboarding, profile and user-account view-model factories.
   */
  private Provider<AuthInterceptor> authInterceptorProvider;

  private Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Backs provideUserRepository, provideServerErrorParser and each repository that also takes the
   * SessionManager.
   */
  private Provider<Retrofit> partnerRetrofitProvider;

  private Provider<Context> contextProvider;

  /**
   * Read only for login: both loginRepositoryProvider and provideLoginRepository use it.
   */
  private Provider<Retrofit> loginRetrofitProvider;

  private Provider<AnswersLogger> answersLoggerProvider;

  /**
   * Not wrapped in DoubleCheck, so this component does not cache its result. Its only consumer
   * here is SessionManagerFactory.
   */
  private Provider<LoginRepository> loginRepositoryProvider;

  /**
   * Like the preferences, logger and context providers, this wrapper asks ApplicationComponent
   * again on every get(). Any caching is left to ApplicationComponent.
   */
  private Provider<AuthSession> authSessionProvider;

  private Provider<SharedPrefsHelper> sharedPrefsHelperProvider;

  /**
   * One cached SessionManager is shared by every partner-Retrofit repository. It is first built
   * when one of those repositories, or BackgroundActivitiesService injection, first needs it.
   */
  private Provider<SessionManager> sessionManagerProvider;

  /**
   * Read by the inject and provide methods for preferences, session, scheduler, logger and
   * notification helper, fresh on each call.
   */
  private ApplicationComponent appComponent;

  /**
   * The uncached provide methods call this module directly, so each call reaches the module's
   * create method.
   */
  private NetworkModule networkModule;

  private FitnessModule fitnessModule;

  /**
   * Only build() calls this, after checking that all four inputs are non-null, so initialize can
   * dereference them.
   */
  private DaggerLanverexComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Starts configuration. All four setters must be called before build(), or it throws
   * IllegalStateException.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here, because each factory captures the provider field values as they are at
   * this moment. Moving okHttpClientProvider above authInterceptorProvider, for example, would
   * hand it a still-null field. No object is constructed in this method itself, because
   * DoubleCheck defers each instance to its first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.googleAnalyticsTrackerProvider =
        DoubleCheck.provider(ProvidesGoogleAnalyticsFactory.create(builder.analyticsModule));

    this.firebaseAnalyticsTrackerProvider =
        DoubleCheck.provider(ProvidesFirebaseAnalyticsFactory.create(builder.analyticsModule));

    this.facebookAnalyticsProvider =
        DoubleCheck.provider(ProvidesFacebookAnalyticsFactory.create(builder.analyticsModule));

    this.leanplumAnalyticsProvider =
        DoubleCheck.provider(ProvidesLeanplumAnalyticsFactory.create(builder.analyticsModule));

    // Receives the four tracker providers rather than instances. Their DoubleCheck wrappers keep
    // each tracker at one instance however often they are read.
    this.analyticsFacadeProvider =
        DoubleCheck.provider(
            ProvidesAnalyticsFacadeFactory.create(
                builder.analyticsModule,
                googleAnalyticsTrackerProvider,
                firebaseAnalyticsTrackerProvider,
                facebookAnalyticsProvider,
                leanplumAnalyticsProvider));

    // One Moshi instance is shared by the partner and login Retrofit instances.
    this.moshiProvider = DoubleCheck.provider(ProvidesMoshiFactory.create(builder.networkModule));

    this.authInterceptorProvider =
        DoubleCheck.provider(ProvidesAuthInterceptorFactory.create(builder.networkModule));

    this.httpLoggingInterceptorProvider =
        DoubleCheck.provider(ProvidesLoggingInterceptorFactory.create(builder.networkModule));

    // The same AuthInterceptor instance held by authInterceptorProvider is reused below by
    // SessionManagerFactory and by several inject methods. The client and those callers therefore
    // see one interceptor object.
    this.okHttpClientProvider =
        DoubleCheck.provider(
            ProvidesOkHttpClientFactory.create(
                builder.networkModule, authInterceptorProvider, httpLoggingInterceptorProvider));

    // partnerRetrofitProvider and loginRetrofitProvider are two separate cached Retrofit instances.
    // Both use the same Moshi and OkHttpClient but come from different module methods. Repositories
    // pick one or the other explicitly, so swapping them changes which Retrofit a repository uses.
    this.partnerRetrofitProvider =
        DoubleCheck.provider(
            ProvidesPartnerRetrofitFactory.create(
                builder.networkModule, moshiProvider, okHttpClientProvider));

    // This wrapper and the three below hold builder.appComponent itself. The appComponent field is
    // still null at this point and is only assigned at the end of initialize.
    this.contextProvider = new ContextProvider(builder.appComponent);

    // Built from the same moshiProvider and okHttpClientProvider as the partner Retrofit, so
    // whichever Retrofit is created first also creates the shared client.
    this.loginRetrofitProvider =
        DoubleCheck.provider(ProvidesLoginRetrofitFactory.create(builder.networkModule, moshiProvider, okHttpClientProvider));

    this.answersLoggerProvider = new AnswersLoggerProvider(builder.appComponent);

    // Left uncached. provideLoginRepository builds its own instance through the module instead of
    // reading this provider.
    this.loginRepositoryProvider =
        ProvidesLoginRepositoryFactory.create(builder.networkModule, loginRetrofitProvider, answersLoggerProvider);

    this.authSessionProvider = new AuthSessionProvider(builder.appComponent);

    this.sharedPrefsHelperProvider = new PreferencesProvider(builder.appComponent);

    // Receives six providers: Context, LoginRepository, AuthSession, preferences, interceptor and
    // logger. DoubleCheck keeps it to one SessionManager for this component, even if several
    // threads request it at once.
    this.sessionManagerProvider =
        DoubleCheck.provider(
            SessionManagerFactory.create(
                contextProvider,
                loginRepositoryProvider,
                authSessionProvider,
                sharedPrefsHelperProvider,
                authInterceptorProvider,
                answersLoggerProvider));

    // Assigned last. The inject and provide methods read these fields, and the private constructor
    // ensures none of them can run before initialize finishes.
    this.appComponent = builder.appComponent;
    this.networkModule = builder.networkModule;
    this.fitnessModule = builder.fitnessModule;
  }

  /**
   * checkNotNull turns a null from ApplicationComponent into a NullPointerException with the shown
   * message, so null is never injected. Every inject helper below follows this pattern.
   */
  private B2BOnBoardingActivity injectB2BOnBoardingActivity(B2BOnBoardingActivity instance) {
    OnBoardingInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Calls the same injector name twice with different argument types, once with the alarm
   * scheduler and once with the preferences, so each call sets a different dependency.
   */
  private BackgroundActivitiesReceiver injectBackgroundActivitiesReceiver(
      BackgroundActivitiesReceiver instance) {
    BackgroundActivitiesReceiverInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getAlarmScheduler(), "Cannot return null from a non-@Nullable component method"));
    BackgroundActivitiesReceiverInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Injects six dependencies in order: preferences, a fresh FitStepsManager, a fresh
   * UserActivitiesRepository, the AuthSession, the shared interceptor and the analytics facade.
   * The repository step reads sessionManagerProvider and partnerRetrofitProvider. If nothing else
   * has needed them yet, injecting this service is what first creates the SessionManager,
   * OkHttpClient and partner Retrofit.
   */
  private BackgroundActivitiesService injectBackgroundActivitiesService(
      BackgroundActivitiesService instance) {
    BackgroundActivitiesServiceInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));

    // Uncached: each injected service instance gets its own FitStepsManager.
    BackgroundActivitiesServiceInjector.inject(instance, provideGoogleFitManager());

    BackgroundActivitiesServiceInjector.inject(instance, provideActivityRepository());

    BackgroundActivitiesServiceInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getAuthSession(), "Cannot return null from a non-@Nullable component method"));

    BackgroundActivitiesServiceInjector.inject(instance, authInterceptorProvider.get());
    BackgroundActivitiesServiceInjector.inject(instance, analyticsFacadeProvider.get());
    return instance;
  }

  /**
   * Receives only the preferences helper, fetched at the moment of injection.
   */
  private DashboardFragment injectDashboardFragment(DashboardFragment instance) {
    DashboardInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Preferences first, then the alarm scheduler, both read from ApplicationComponent at injection
   * time.
   */
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    HomeActivityInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));

    HomeActivityInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getAlarmScheduler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private OpenChallengeDetailActivity injectOpenChallengeDetailActivity(
      OpenChallengeDetailActivity instance) {
    OpenChallengeDetailInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * This is the only injection that takes the notification helper from ApplicationComponent.
   */
  private LanverexFirebaseMessagingService injectFirebaseMessagingService(
      LanverexFirebaseMessagingService instance) {
    LanverexFirebaseMessagingServiceInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getFirebaseNotificationHelper(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Besides the preferences, receives the cached analytics facade, the same object getAnalytics
   * returns.
   */
  private GoogleFitConnectionActivity injectGoogleFitConnectionActivity(
      GoogleFitConnectionActivity instance) {
    GoogleFitConnectionInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));

    GoogleFitConnectionInjector.inject(instance, analyticsFacadeProvider.get());
    return instance;
  }

  private OptInFragment injectOptInFragment(OptInFragment instance) {
    OptInInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ContactFeedbackFragment injectContactFeedbackFragment(ContactFeedbackFragment instance) {
    ContactFeedbackInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private InviteTeamMemberActivity injectInviteTeamMemberActivity(
      InviteTeamMemberActivity instance) {
    InviteTeamMemberInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Takes three dependencies: the AuthSession, the preferences and the shared AuthInterceptor. The
   * interceptor is the same instance installed in the OkHttpClient.
   */
  private LandingActivity injectLandingActivity(LandingActivity instance) {
    LandingInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getAuthSession(), "Cannot return null from a non-@Nullable component method"));

    LandingInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));

    LandingInjector.inject(instance, authInterceptorProvider.get());
    return instance;
  }

  private ForgotPasswordFragment injectForgotPasswordFragment(ForgotPasswordFragment instance) {
    ForgotPasswordInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private NewPasswordFragment injectNewPasswordFragment(NewPasswordFragment instance) {
    NewPasswordInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Preferences only, like the other sign-in and password fragments.
   */
  private SignInFragment injectSignInFragment(SignInFragment instance) {
    SignInInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private SignUpFragment injectSignUpFragment(SignUpFragment instance) {
    SignUpInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private UserAccountFragment injectUserAccountFragment(UserAccountFragment instance) {
    UserAccountInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The three zk-flow fragments each take only the preferences helper, and their view-model
   * dependencies come from getZkFlowComponent.
   */
  private DataSharingFragment injectDataSharingFragment(DataSharingFragment instance) {
    DataSharingInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private EnterDataFragment injectEnterDataFragment(EnterDataFragment instance) {
    EnterDataInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private IntroEnterDataFragment injectIntroEnterDataFragment(IntroEnterDataFragment instance) {
    IntroEnterDataInjector.inject(
        instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Uncached. Each call asks the ApplicationComponent for the AnswersLogger and has the
   * FitnessModule build a new GoogleFitManager. A null from either side throws NullPointerException
   * with the given message rather than returning null.
   */
  private FitStepsManager provideGoogleFitManager() {
    // The inner check runs first, so a null logger fails before the module is called. The outer
    // check covers the module's own return value.
    return Preconditions.checkNotNull(
        fitnessModule.createGoogleFitManager(Preconditions.checkNotNull(appComponent.getAnswersLogger(), "Cannot return null from a non-@Nullable component method")),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Uses partnerRetrofitProvider, not loginRetrofitProvider. The result is a new UserRepository per
   * call, while the Retrofit and SessionManager it holds are the shared cached ones.
   */
  private UserRepository provideUserRepository() {
    // Arguments are passed as Retrofit, SessionManager, logger. The logger is fetched and
    // null-checked before the module method runs.
    return Preconditions.checkNotNull(
        networkModule.createUserRepository(
            partnerRetrofitProvider.get(),
            sessionManagerProvider.get(),
            Preconditions.checkNotNull(appComponent.getAnswersLogger(), "Cannot return null from a non-@Nullable component method")),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Uses loginRetrofitProvider and goes directly to the module. It does not go through
   * loginRepositoryProvider, so the returned LoginRepository is separate from the one given to
   * SessionManager.
   */
  private LoginRepository provideLoginRepository() {
    // Both getOnboardingComponent and getUserAccountComponent call this, and each gets its own
    // LoginRepository.
    return Preconditions.checkNotNull(
        networkModule.createLoginRepository(
            loginRetrofitProvider.get(),
            Preconditions.checkNotNull(appComponent.getAnswersLogger(), "Cannot return null from a non-@Nullable component method")),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * A new parser per call, built on the shared partnerRetrofitProvider instance.
   */
  private ServerErrorParser provideServerErrorParser() {
    // Used by the onboarding, B2B and invitation-sheet factories, each of which receives a
    // distinct parser.
    return Preconditions.checkNotNull(
        networkModule.createServerErrorParser(partnerRetrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This and the four methods below share one shape: the partner Retrofit plus the cached
   * SessionManager, with a null check on the module's result. Each call builds a new repository,
   * and only those two arguments are shared.
   */
  private B2BRepository provideB2BRepository() {
    return Preconditions.checkNotNull(
        networkModule.createB2BRepository(partnerRetrofitProvider.get(), sessionManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only the dashboard view-model factory uses this repository.
   */
  private UserDataSourceRepository provideUserDataSourceRepository() {
    return Preconditions.checkNotNull(
        networkModule.createUserDataRepository(partnerRetrofitProvider.get(), sessionManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Used by the dashboard factory and by BackgroundActivitiesService injection, and each receives
   * its own instance.
   */
  private UserActivitiesRepository provideActivityRepository() {
    return Preconditions.checkNotNull(
        networkModule.createUserActivitiesRepository(partnerRetrofitProvider.get(), sessionManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The most widely used repository. Eight accessor methods call this, and each call builds a new
   * ChallengeRepository.
   */
  private ChallengeRepository provideChallengeRepository() {
    return Preconditions.checkNotNull(
        networkModule.createChallengeRepository(partnerRetrofitProvider.get(), sessionManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Backs only getCoachComponent, through the module's createUserMessagesRepository.
   */
  private CoachMessageRepository provideCoachMessageRepository() {
    return Preconditions.checkNotNull(
        networkModule.createUserMessagesRepository(partnerRetrofitProvider.get(), sessionManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  // No members to inject.
  @Override
  public void inject(B2BChallengeFragment fragment) {}

  /**
   * The public inject overrides delegate to the private helpers above. They fill the given
   * instance in place and return nothing.
   */
  @Override
  public void inject(B2BOnBoardingActivity activity) {
    injectB2BOnBoardingActivity(activity);
  }

  // No members to inject.
  @Override
  public void inject(B2BPreChallengeFragment fragment) {}

  @Override
  public void inject(BackgroundActivitiesReceiver receiver) {
    injectBackgroundActivitiesReceiver(receiver);
  }

  /**
   * Injecting this service can trigger creation of the network stack, as traced in
   * injectBackgroundActivitiesService.
   */
  @Override
  public void inject(BackgroundActivitiesService service) {
    injectBackgroundActivitiesService(service);
  }

  @Override
  public void inject(DashboardFragment fragment) {
    injectDashboardFragment(fragment);
  }

  @Override
  public void inject(HomeActivity activity) {
    injectHomeActivity(activity);
  }

  @Override
  public void inject(OpenChallengeDetailActivity activity) {
    injectOpenChallengeDetailActivity(activity);
  }

  @Override
  public void inject(LanverexFirebaseMessagingService service) {
    injectFirebaseMessagingService(service);
  }

  @Override
  public void inject(GoogleFitConnectionActivity activity) {
    injectGoogleFitConnectionActivity(activity);
  }

  @Override
  public void inject(OptInFragment fragment) {
    injectOptInFragment(fragment);
  }

  // No members to inject.
  @Override
  public void inject(ProfileFragment fragment) {}

  @Override
  public void inject(ContactFeedbackFragment fragment) {
    injectContactFeedbackFragment(fragment);
  }

  // No members to inject.
  @Override
  public void inject(EnterCodeActivity activity) {}

  @Override
  public void inject(InviteTeamMemberActivity activity) {
    injectInviteTeamMemberActivity(activity);
  }

  @Override
  public void inject(LandingActivity activity) {
    injectLandingActivity(activity);
  }

  @Override
  public void inject(ForgotPasswordFragment fragment) {
    injectForgotPasswordFragment(fragment);
  }

  @Override
  public void inject(NewPasswordFragment fragment) {
    injectNewPasswordFragment(fragment);
  }

  @Override
  public void inject(SignInFragment fragment) {
    injectSignInFragment(fragment);
  }

  @Override
  public void inject(SignUpFragment fragment) {
    injectSignUpFragment(fragment);
  }

  @Override
  public void inject(UserAccountFragment fragment) {
    injectUserAccountFragment(fragment);
  }

  @Override
  public void inject(DataSharingFragment fragment) {
    injectDataSharingFragment(fragment);
  }

  @Override
  public void inject(EnterDataFragment fragment) {
    injectEnterDataFragment(fragment);
  }

  @Override
  public void inject(IntroEnterDataFragment fragment) {
    injectIntroEnterDataFragment(fragment);
  }

  /**
   * Returns the cached facade, which is created on the first call.
   */
  @Override
  public AnalyticsFacade getAnalytics() {
    return analyticsFacadeProvider.get();
  }

  /**
   * Builds a new factory on each call with five arguments. The UserRepository uses the partner
   * Retrofit and the LoginRepository uses the login Retrofit, so one factory reaches both.
   */
  @Override
  public LandingViewModelFactory getOnboardingComponent() {
    return new LandingViewModelFactory(
        provideUserRepository(),
        authInterceptorProvider.get(),
        Preconditions.checkNotNull(appComponent.getAuthSession(), "Cannot return null from a non-@Nullable component method"),
        provideLoginRepository(),
        provideServerErrorParser());
  }

  /**
   * Arguments are, in order: repository, AuthSession, interceptor, preferences, FitStepsManager
   * and scheduler. Each call creates its own UserRepository and FitStepsManager.
   */
  @Override
  public ViewModelFactory getProfileComponent() {
    return new ViewModelFactory(
        provideUserRepository(),
        Preconditions.checkNotNull(appComponent.getAuthSession(), "Cannot return null from a non-@Nullable component method"),
        authInterceptorProvider.get(),
        Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"),
        provideGoogleFitManager(),
        Preconditions.checkNotNull(appComponent.getAlarmScheduler(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Takes the same dependencies as getProfileComponent, except that a LoginRepository replaces the
   * UserRepository and the AuthSession comes first.
   */
  @Override
  public LogoutViewModelFactory getUserAccountComponent() {
    return new LogoutViewModelFactory(
        Preconditions.checkNotNull(appComponent.getAuthSession(), "Cannot return null from a non-@Nullable component method"),
        provideLoginRepository(),
        authInterceptorProvider.get(),
        Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"),
        provideGoogleFitManager(),
        Preconditions.checkNotNull(appComponent.getAlarmScheduler(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Returns a new factory holding a new CoachMessageRepository on each call.
   */
  @Override
  public CoachMessageViewModelFactory getCoachComponent() {
    return new CoachMessageViewModelFactory(provideCoachMessageRepository());
  }

  @Override
  public WeekOverviewViewModelFactory getWeekOverviewComponent() {
    return new WeekOverviewViewModelFactory(provideChallengeRepository());
  }

  /**
   * Takes only a FitStepsManager, built anew through the FitnessModule on each call.
   */
  @Override
  public GoogleFitConnectionActivityViewModelFactory getViewModelFactory() {
    return new GoogleFitConnectionActivityViewModelFactory(provideGoogleFitManager());
  }

  /**
   * One call builds one FitStepsManager and three repositories. sessionManagerProvider.get() is
   * read three times and returns the same SessionManager each time.
   */
  @Override
  public DashboardFragmentViewModelFactory getViewModelRegistry() {
    return new DashboardFragmentViewModelFactory(
        provideGoogleFitManager(),
        provideChallengeRepository(),
        provideActivityRepository(),
        provideUserDataSourceRepository());
  }

  @Override
  public ChallengeDetailViewModelFactory getChallengeDetailComponent() {
    return new ChallengeDetailViewModelFactory(provideChallengeRepository());
  }

  @Override
  public OpenChallengeDetailViewModelFactory getViewModelProviderFactory() {
    return new OpenChallengeDetailViewModelFactory(provideChallengeRepository());
  }

  @Override
  public DiscoverFragmentViewModelFactory getDiscoverComponent() {
    return new DiscoverFragmentViewModelFactory(provideChallengeRepository());
  }

  /**
   * Pairs the B2B repository with an error parser. Both read partnerRetrofitProvider, so they
   * share one Retrofit.
   */
  @Override
  public B2BDetailViewModelFactory getB2BComponent() {
    return new B2BDetailViewModelFactory(provideB2BRepository(), provideServerErrorParser());
  }

  @Override
  public InviteTeamMemberComponent getInviteTeamMemberComponent() {
    return new InviteTeamMemberComponent(provideChallengeRepository());
  }

  @Override
  public HomeActivityViewModelFactory getDashboardComponent() {
    return new HomeActivityViewModelFactory(provideChallengeRepository());
  }

  /**
   * Takes no dependencies and returns a new EnterCodeComponent on each call.
   */
  @Override
  public EnterCodeComponent getEnterCodeComponent() {
    return new EnterCodeComponent();
  }

  @Override
  public InvitationSheetComponent getInvitationSheetComponent() {
    // The repository and parser are separate new objects, built on the same partner Retrofit.
    return new InvitationSheetComponent(provideChallengeRepository(), provideServerErrorParser());
  }

  @Override
  public ZkFlowComponent getZkFlowComponent() {
    // Returns a new ZkFlowComponent holding a fresh UserRepository.
    return new ZkFlowComponent(provideUserRepository());
  }

  /**
   * Collects the three modules and the ApplicationComponent. Each setter rejects null at once and
   * returns the builder so calls can be chained.
   */
  public static final class Builder {
    private AnalyticsModule analyticsModule;

    private NetworkModule networkModule;

    private FitnessModule fitnessModule;

    private ApplicationComponent appComponent;

    private Builder() {}

    /**
     * checkNotNull throws NullPointerException on null, so a field is null here only if its setter
     * was never called.
     */
    public Builder setAppComponent(ApplicationComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder setAnalyticsModule(AnalyticsModule analyticsModule) {
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    public Builder setFitnessModule(FitnessModule fitnessModule) {
      this.fitnessModule = Preconditions.checkNotNull(fitnessModule);
      return this;
    }

    public Builder setNetworkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * The checks run in a fixed order, so when several inputs are missing the message names the
     * first of them. Example: setting only the network module fails with the AnalyticsModule
     * message.
     */
    public MainComponent build() {
      if (analyticsModule == null) {
        throw new IllegalStateException(AnalyticsModule.class.getCanonicalName() + " must be set");
      }
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      if (fitnessModule == null) {
        throw new IllegalStateException(FitnessModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      // Each build() makes a new component with its own DoubleCheck providers. Two components
      // built from one Builder share modules but not cached instances.
      return new DaggerLanverexComponent(this);
    }
  }

  /**
   * Adapts ApplicationComponent.getPreferences to a Provider so it can be passed to
   * SessionManagerFactory. get() delegates to provide(), which asks ApplicationComponent again on
   * every call.
   */
  private static class PreferencesProvider implements Provider {
    private final ApplicationComponent appComponent;

    PreferencesProvider(ApplicationComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SharedPrefsHelper get() {
      return provide();
    }

    public SharedPrefsHelper provide() {
      return Preconditions.checkNotNull(
          appComponent.getPreferences(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * The same adapter shape, this time for the AuthSession.
   */
  private static class AuthSessionProvider implements Provider {
    private final ApplicationComponent appComponent;

    AuthSessionProvider(ApplicationComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AuthSession get() {
      return provide();
    }

    public AuthSession provide() {
      return Preconditions.checkNotNull(
          appComponent.getAuthSession(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * The same adapter for the AnswersLogger, read by the login repository factory and
   * SessionManagerFactory.
   */
  private static class AnswersLoggerProvider implements Provider {
    private final ApplicationComponent appComponent;

    AnswersLoggerProvider(ApplicationComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AnswersLogger get() {
      return provide();
    }

    public AnswersLogger provide() {
      return Preconditions.checkNotNull(
          appComponent.getAnswersLogger(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * The same adapter for the Context. SessionManagerFactory is its only consumer.
   */
  private static class ContextProvider implements Provider {
    private final ApplicationComponent appComponent;

    ContextProvider(ApplicationComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      return provide();
    }

    public Context provide() {
      return Preconditions.checkNotNull(
          appComponent.getContext(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
