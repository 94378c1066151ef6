/*
 * Creates the intro overlays and a separate discover overlay on an AppCompatActivity, and reports
 * the end of a sequence through OverlayListener. showIntroOverlays creates all five intro overlays
 * on every call and stores each in a field, so that its own continue handler can reach it later.
 * It then picks which of them to queue from queueCase and the two b2b flags. Each handler calls
 * b() on its own stored overlay. Only the coach handler, when no b2b overlay is included, and the
 * b2b handler call onOverlayClosed. showDiscoverOverlay replaces the stored queue with one holding
 * only the discover overlay.
 */
package com.lanverex.lanverex.ui.intro

import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import c.a.a.e
import c.a.a.f
import c.a.a.g
import c.a.a.i
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.responseModels.UserModel
import com.lanverex.lanverex.utils.formatNumber
import com.lanverex.actifymove.R

class IntroOverlayManager {

    /**
     * Each field is assigned from its f.a_2(context) chain, and the click lambdas read the field
     * only at click time. That is why a handler can call b() on the very object its own chain is
     * producing.
     */
    private var generalOverlay: f? = null
    private var todayStepsOverlay: f? = null
    private var weekOverviewOverlay: f? = null
    private var coachOverlay: f? = null
    private var b2bOverlay: f? = null
    private var discoverOverlay: f? = null
    private var overlayQueue: e? = null

    fun showIntroOverlays(
        context: AppCompatActivity,
        userResult: ResultHolder<UserModel>?,
        todaySteps: Int,
        generalOverlayPair: Pair<Int, Int>,
        todayStepsCountOverlay: Triple<View?, Int, Int>,
        weekOverviewOverlay: Triple<View?, Int, Int>,
        coachOverlay: Triple<View?, Int, Int>,
        b2bOverlay: Triple<View?, Int, Int>,
        queueCase: Int,
        includeB2bOverlay: Boolean,
        b2bChallengeStarted: Boolean,
        listener: OverlayListener
    ) {
        //Create the general overlay
        generalOverlay = f.a_2(context).a(generalOverlayPair.first,
            object : i {
                override fun a(view: View) {
                    //Handle the click with a listener
                    val txtContinueTextView = view.findViewById<TextView>(generalOverlayPair.second)!!
                    txtContinueTextView.setOnClickListener {
                        generalOverlay?.b()
                    }

                    //Set the text properly
                    val txtMessageTextView = view.findViewById<TextView>(R.id.introOverLayUserNameText)!!
                    val displayName = userResult?.value?.firstName
                    // With no user result or no first name, the title has an empty name.
                    txtMessageTextView.text = context.getString(R.string.intro_general_title, displayName.orEmpty())
                }
            }).a(false).a().b()

        //Create the today steps overlay
        todayStepsOverlay = f.a_2(context)
            .a(todayStepsCountOverlay.first)
            .a(g.CIRCLE)
            .a(todayStepsCountOverlay.second,
                object : i {
                    override fun a(view: View) {
                        //Handle the click with a listener
                        val txtContinueTextView = view.findViewById<TextView>(todayStepsCountOverlay.third)!!
                        txtContinueTextView.setOnClickListener {
                            todayStepsOverlay?.b()
                        }

                        //Set the text properly
                        val txtDescriptionTextView = view.findViewById<TextView>(R.id.introOverlayTargetTextView)!!
                        txtDescriptionTextView.text = context.getString(R.string.intro_today_steps_message, todaySteps.formatNumber())
                    }
                }).a(false).a().b()

        //Create the week overview overlay
        this.weekOverviewOverlay = f.a_2(context).a(weekOverviewOverlay.first)
            .a(g.ROUNDED_RECTANGLE).a(50)
            .a(weekOverviewOverlay.second,
                object : i {
                    override fun a(view: View) {
                        val txtContinueTextView = view.findViewById<TextView>(weekOverviewOverlay.third)!!
                        txtContinueTextView.setOnClickListener {
                            this@IntroOverlayManager.weekOverviewOverlay?.b()
                        }
                    }
                }).a(false).a().b()

        //Create the coach overlay
        this.coachOverlay = f.a_2(context).a(coachOverlay.first)
            .a(coachOverlay.second,
                object : i {
                    override fun a(view: View) {
                        val txtContinueTextView = view.findViewById<TextView>(coachOverlay.third)!!
                        txtContinueTextView.setOnClickListener {
                            //Dismiss the view
                            this@IntroOverlayManager.coachOverlay?.b()

                            // With includeB2bOverlay false, the coach overlay ends the full
                            // sequence, so its handler reports the close. Otherwise the b2b
                            // handler does that.
                            if (!includeB2bOverlay) {
                                listener.onOverlayClosed()
                            }
                        }
                    }
                }).a(false).a().b()


        //Create the b2b intro overlay
        this.b2bOverlay = f.a_2(context).a(b2bOverlay.first).a(b2bOverlay.second,
            object : i {
                override fun a(view: View) {
                    //Handle the click with a listener
                    val txtContinueTextView = view.findViewById<TextView>(b2bOverlay.third)!!
                    txtContinueTextView.setOnClickListener {
                        this@IntroOverlayManager.b2bOverlay?.b()
                        listener.onOverlayClosed()
                    }

                    // Without a started challenge, the message view keeps whatever text it already
                    // has.
                    if (b2bChallengeStarted) {
                        //Set a special message for the Overlay
                        val txtMessageTextView = view.findViewById<TextView>(R.id.txtB2bOverlayMessage)!!
                        txtMessageTextView.text = context.getString(R.string.intro_b2b_challenge_started)
                    }
                }
            }).a(false).a().b()

        //Create the overlay queue
        when (queueCase) {
            1 -> {
                if(includeB2bOverlay) {
                    overlayQueue = e().a(this.b2bOverlay)
                }
            }
            2,3 -> {
                if(b2bChallengeStarted) {
                    overlayQueue = e().a(this.b2bOverlay)
                }
            }
            else -> overlayQueue = buildOverlayQueue(includeB2bOverlay)
        }
        overlayQueue?.a()
    }


    fun showDiscoverOverlay(context: AppCompatActivity, discoverOverlayDetail: Triple<View?, Int, Int>, showMessage: Boolean, listener: OverlayListener) {
        discoverOverlay = f.a_2(context).a(discoverOverlayDetail.first).a(discoverOverlayDetail.second,
            object : i {
                override fun a(view: View) {
                    //Handle the click with a listener
                    val txtContinueTextView = view.findViewById<TextView>(discoverOverlayDetail.third)!!
                    txtContinueTextView.setOnClickListener {
                        discoverOverlay?.b()
                        listener.onOverlayClosed()
                    }

                    if(showMessage) {
                        //Set a special message for the Overlay
                        val txtMessageTextView = view.findViewById<TextView>(R.id.txtOverlayMessage)!!
                        txtMessageTextView.text = context.getString(R.string.intro_discover_b2b)
                    }
                }
            }).a(false).a().b()
        // The discover overlay gets a fresh e of its own, replacing any intro queue stored
        // earlier.
        overlayQueue = e().a(discoverOverlay)
        overlayQueue?.a()
    }

    /**
     * Overlays are added in the same order showIntroOverlays created them, with b2bOverlay
     * appended last and only when includeB2bOverlay is true.
     */
    private fun buildOverlayQueue(includeB2bOverlay: Boolean) : e {
        var overlayQueue = e().a(generalOverlay).a(todayStepsOverlay)
            .a(weekOverviewOverlay).a(coachOverlay)
            if (includeB2bOverlay) {
                overlayQueue = overlayQueue.a(b2bOverlay)
            }

        return overlayQueue
    }

    fun dismissDiscoverOverlay() {
        // isVisible is false while discoverOverlay is still null, so calling this before
        // showDiscoverOverlay does nothing.
        if (discoverOverlay.isVisible()) {
            discoverOverlay?.d()
        }
    }

    private fun View?.isVisible(): Boolean {
        return this?.visibility == View.VISIBLE
    }

    interface OverlayListener {
        fun onOverlayClosed()
    }
}
