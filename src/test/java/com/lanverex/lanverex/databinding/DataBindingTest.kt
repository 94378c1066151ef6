/*
 * Inflates the sign-in layout through data binding. It checks that the generated binding's fields
 * are the very views tagged in the layout, and that clicks on them reach the bound
 * OnSelectionListener with the clicked view.
 */
package com.lanverex.lanverex.databinding

import android.app.Application
import android.databinding.DataBindingUtil
import android.support.v7.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import com.lanverex.actifymove.R
import com.lanverex.lanverex.callbacks.OnSelectionListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The bare Application takes the place of the manifest's application class, so only resources and
 * binding take part here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataBindingTest {

    @Test
    fun inflatedLayoutIsBoundAndItsTaggedViewsReachTheListener() {
        // The layout is inflated inside the app theme so that its theme attributes resolve.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_NoActionBar)
        val binding = DataBindingUtil.inflate<LoginBinding>(LayoutInflater.from(context), R.layout.fragment_signin, null, false)
        val selected = mutableListOf<View>()
        binding.setSelection(object : OnSelectionListener {
            override fun onSelection(view: View) {
                selected.add(view)
            }
        })

        assertSame(binding.root.findViewById<View>(R.id.edtEmail), binding.emailEdit)
        assertSame(binding.root.findViewById<View>(R.id.btnSignIn), binding.loginButton)
        binding.loginButton.isEnabled = true
        binding.loginButton.performClick()
        binding.registerText.performClick()
        // Each click reaches the listener once, in click order, and hands over the clicked view
        // itself.
        assertEquals(listOf<View>(binding.loginButton, binding.registerText), selected)
    }
}
