package com.lanverex.lanverex.callbacks

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.support.annotation.MainThread
import android.util.Log

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 * This LiveData only calls the observable if there's an explicit call to setValue().
 *
 * Note that only one observer is going to be notified of changes.
 */

class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * This is set by every setValue and cleared by the first wrapped observer that sees it. Each
     * value reaches one observer once and is not replayed on re-subscription.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<T>) {

        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.")
        }

        // Forward the change only while a newly set value is pending
        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // It must be set before super.setValue, which dispatches to active observers straight
        // away.
        pending.set(true)
        super.setValue(t)
    }
}
