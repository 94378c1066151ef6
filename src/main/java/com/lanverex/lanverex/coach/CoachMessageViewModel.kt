/*
 * Loads coach messages through a CoachMessageRepository and exposes them as LiveData of
 * ResultHolder. A full load is sorted into sections on a single background thread and posted to
 * messages, while a priority load posts the unsorted list to the raw messages LiveData. Both paths
 * share one in-flight flag, so a second request of either kind is dropped while one runs. The last
 * full list is cached so markMessagesRead can send its unread IDs back to the repository, and
 * unread counts load separately behind their own guard.
 */
package com.lanverex.lanverex.coach

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.CoachMessageRepository
import com.lanverex.lanverex.model.responseModels.CoachMessageModel
import com.lanverex.lanverex.model.responseModels.CoachUnreadCountModel
import java.util.concurrent.Executors

class CoachMessageViewModel(private val userMessagesApiRepository: CoachMessageRepository) : ViewModel() {

    private val messagesLiveData = MutableLiveData<ResultHolder<MutableList<CoachListItem>>>()
    private val rawMessagesLiveData = MutableLiveData<ResultHolder<MutableList<CoachMessageModel>>>()
    private val unreadCountLiveData = MutableLiveData<ResultHolder<CoachUnreadCountModel>>()
    private var loadingMessages = false
    private var loadingUnreadCount = false
    /**
     * This is the same list object passed to buildSections, so it holds the sorted order. It stays
     * null until the first full load succeeds.
     */
    private var cachedMessages: MutableList<CoachMessageModel>? = null
    // One thread for building the lists off the main thread, ended with the view model.
    private val executor = Executors.newSingleThreadExecutor()

    val messages: LiveData<ResultHolder<MutableList<CoachListItem>>>
        get() = messagesLiveData

    override fun onCleared() {
        executor.shutdown()
    }

    /**
     * An empty tag, the default, takes the sectioned full-list path, and any other tag fetches by
     * priority into the raw messages LiveData.
     */
    fun loadMessages(priorityTag: String = "") {
        if (loadingMessages) {
            return
        }
        if (priorityTag.isEmpty()) {
            loadAllMessages()
        } else {
            fetchMessages(priorityTag)
        }
    }

    /**
     * With markAllRead, a cached list replaces unreadMessageId with the joined unread IDs. Without
     * a cache the given ID is kept, and an empty ID sends nothing.
     */
    fun markMessagesRead(markAllRead: Boolean = true, unreadMessageId: String = "") {
        var messageId = unreadMessageId
        if (markAllRead) {
            cachedMessages?.let {
                messageId = CoachMessageHelper.joinIds(it)
            }
        }
        markMessageRead(messageId)
    }

    fun getRawMessages(): LiveData<ResultHolder<MutableList<CoachMessageModel>>> {
        return rawMessagesLiveData
    }

    val unreadCount: LiveData<ResultHolder<CoachUnreadCountModel>>
        get() = unreadCountLiveData

    /**
     * Skipped while a count request is in flight, and the flag clears in either callback.
     */
    fun refreshUnreadCount() {
        if (!this.loadingUnreadCount) {
            loadUnreadCount()
        }
    }

    private fun markMessageRead(messageId: String) {
        if (messageId.isNotEmpty()) {
            // The outcome is not reported to any LiveData.
            userMessagesApiRepository.markMessagesRead(messageId, object : CoachMessageRepository.MarkReadCallback {
                override fun onResult(success: Boolean) {
                    // result is ignored
                }
            })
        }
    }

    private fun loadAllMessages() {
        loadingMessages = true
        userMessagesApiRepository.loadCoachMessages(object : CoachMessageRepository.CoachMessagesCallback {
            override fun onSuccess(coachMessages: MutableList<CoachMessageModel>) {
                // Section building runs on the executor, and postValue hands the result to
                // observers on the main thread. The loading flag clears only once this task runs.
                executor.execute {
                    loadingMessages = false
                    cachedMessages = coachMessages
                    val items = CoachMessageHelper.buildSections(coachMessages)
                    messagesLiveData.postValue(ResultHolder.success(items))
                }
            }

            // Errors skip the executor and set the value directly.
            override fun onError(error: Throwable) {
                loadingMessages = false
                messagesLiveData.value = ResultHolder.failure(error)
            }
        })
    }

    private fun loadUnreadCount() {
        loadingUnreadCount = true
        userMessagesApiRepository.loadUnreadCount(object : CoachMessageRepository.UnreadCountCallback {
            override fun onSuccess(coachUnreadMessages: CoachUnreadCountModel) {
                loadingUnreadCount = false
                unreadCountLiveData.value = ResultHolder.success(coachUnreadMessages)
            }

            override fun onError(error: Throwable) {
                loadingUnreadCount = false
                unreadCountLiveData.value = ResultHolder.failure(error)
            }
        })
    }

    /**
     * The constants sit in a named companion and are reached as MessageTypes.CHALLENGE_MESSAGE and
     * so on.
     */
    interface MessageTypes {
        companion object MessageTypeValues {
            private val GENERAL = "general"
            val CHALLENGE_MESSAGE = "challenge_message"
            val REWARD_MESSAGE = "reward_message"
            val COMPANY_PROGRAM_MESSAGE = "companyprogram_message"
            val TEAM_CHALLENGE_MESSAGE = "team_challenge_message"
        }
    }

    interface RewardTypes {
        companion object RewardTypeValues {
            val NONE = "none"
            val UNLOCK = "unlock"
            val ACCOMPLISHMENT = "accomplishment"
            val FAILURE = "failure"
            val TICKET_DISCOUNT = "ticket_discount"
            val CHARITY_DONATION = "charity_donation"
        }
    }

    object MessagePriority {
        val HIGH = "high"
        private val MEDIUM = "medium"
    }

    private fun fetchMessages(priorityTag: String) {
        loadingMessages = true
        // Unlike the full load, this list is posted unsorted and not cached, so markMessagesRead
        // never sees it.
        userMessagesApiRepository.loadMessagesByPriority(priorityTag, callback = object : CoachMessageRepository.CoachMessagesCallback {
            override fun onSuccess(coachMessages: MutableList<CoachMessageModel>) {
                executor.execute {
                    loadingMessages = false
                    rawMessagesLiveData.postValue(ResultHolder.success(coachMessages))
                }
            }

            override fun onError(error: Throwable) {
                loadingMessages = false
                rawMessagesLiveData.value = ResultHolder.failure(error)
            }
        })
    }

}
