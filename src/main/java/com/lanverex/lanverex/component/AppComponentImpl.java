/*
 * Hands out the application-wide objects of ApplicationComponent by passing each getter through to
 * one AppModule, which has to be set on the Builder before build. No getter caches its result, so
 * every call asks the module again. Every result goes through Preconditions.checkNotNull, so a
 * null from the module becomes a NullPointerException with the shown message instead of reaching
 * callers. getAuthSession and getTopicSubscriptions first get a new SharedPrefsHelper from
 * getPreferences and hand it to the module.
 */
package com.lanverex.lanverex.component;

import android.content.Context;

import com.lanverex.lanverex.util.logging.AnswersLogger;
import com.lanverex.lanverex.backgroundactivities.AlarmScheduler;
import com.lanverex.lanverex.di.AppModule;
import com.lanverex.lanverex.firebase.notification.FirebaseNotificationHelper;
import com.lanverex.lanverex.model.b2b.AuthSession;
import com.lanverex.lanverex.prefs.SharedPrefsHelper;
import com.lanverex.lanverex.analytics.TopicSubscriptions;

import dagger.internal.Preconditions;

public final class AppComponentImpl implements ApplicationComponent {
    /**
     * Set once in initialize and never null afterwards, because setModule rejects null and build
     * refuses to construct without a module.
     */
    private AppModule module;

    private AppComponentImpl(Builder builder) {
        initialize(builder);
    }

    private void initialize(Builder builder){
        this.module = builder.module;
    }

    @Override
    public Context getContext() {
        return Preconditions.checkNotNull(
                module.provideContext(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Builds a new SharedPrefsHelper on every call, so getAuthSession and getTopicSubscriptions
     * each receive their own helper.
     */
    @Override
    public SharedPrefsHelper getPreferences() {
        return new SharedPrefsHelper(Preconditions.checkNotNull(module.getSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method"));
    }

    @Override
    public AuthSession getAuthSession() {
        // Calling this twice asks the module twice, with two different SharedPrefsHelper
        // instances, so any sharing between sessions depends on the module.
        return Preconditions.checkNotNull(
                module.createSharedPrefsStore(getPreferences()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TopicSubscriptions getTopicSubscriptions() {
        return Preconditions.checkNotNull(
                module.createTopicSubscriptions(getPreferences()),
                "Cannot return null from a non-@Nullable @Provides method");
    }


    @Override
    public AnswersLogger getAnswersLogger() {
        return Preconditions.checkNotNull(
                module.createAnswersLogger(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AlarmScheduler getAlarmScheduler() {
        return Preconditions.checkNotNull(
                module.createAlarmScheduler(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FirebaseNotificationHelper getFirebaseNotificationHelper() {
        return Preconditions.checkNotNull(
                module.createFirebaseNotificationHelper(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The needed order is builder(), then setModule, then build; calling build before setModule
     * fails.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private AppModule module;

        private Builder() {
        }

        public ApplicationComponent build() {
            // The message names AppModule's canonical class name, for example the one in
            // com.lanverex.lanverex.di.
            if (module == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new AppComponentImpl(this);
        }

        public Builder setModule(AppModule module) {
            // A null argument throws right here, and returning this lets the calls chain into
            // build().
            this.module = Preconditions.checkNotNull(module);
            return this;
        }
    }
}
