package com.solbevel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Base of the oil fragments: inflates [layoutRes], calls [onLazyInitView] the first time the
 * fragment is shown and [onSupportVisible] each time. [start] shows a fragment over the activity,
 * [pop] goes back from it.
 */
abstract class FgtTemp : Fragment() {

    /**
     * Reset in onDestroyView, so every new view gets its own onLazyInitView.
     */
    private var lazyInitDone = false
    private var savedState: Bundle? = null

    abstract fun layoutRes(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept for the first onLazyInitView, which runs later in onResume.
        savedState = savedInstanceState
        return inflater.inflate(layoutRes(), container, false)
    }

    override fun onResume() {
        super.onResume()
        if (!lazyInitDone) {
            lazyInitDone = true
            // Runs before the first onSupportVisible.
            onLazyInitView(savedState)
        }
        onSupportVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view created for this fragment runs onLazyInitView again.
        lazyInitDone = false
    }

    /** The first time the fragment is shown; the view exists. */
    open fun onLazyInitView(savedInstanceState: Bundle?) {}

    /** Each time the fragment is shown. */
    open fun onSupportVisible() {}

    fun activity(): FragmentActivity = requireActivity()

    /** Shows [fragment] over the activity; back or [pop] returns here. */
    fun start(fragment: Fragment) {
        // add, not replace: the current fragment and its view stay beneath the new one.
        activity().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment)
            .addToBackStack(null)
            .commit()
    }

    /** Goes back from a started fragment, or closes the activity when none is started. */
    fun pop() {
        val manager = activity().supportFragmentManager
        // With nothing on the back stack, this closes the whole activity.
        if (manager.backStackEntryCount > 0) manager.popBackStack() else activity().finish()
    }
}
