/*
 * Inflates the subclass's layout, runs its three init hooks once the view exists, and adds two
 * helpers: a click throttle kept in view tags, and a per-fragment cache for findViewById. The
 * cache serves one view hierarchy only and is emptied in onDestroyView, since a fragment's view
 * can be destroyed and rebuilt while the fragment lives.
 */
package com.youzan.meiye.base.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.meiye.base.R
import java.util.HashMap

@SuppressLint("AutoDispose")
abstract class SimpleBaseFragment : Fragment() {

    private var subscriptions: rx.subscriptions.CompositeSubscription? = null
    /**
     * Maps view ids to found views; it is created on first lookup, so it stays null in fragments
     * that never call findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private val simpleName = javaClass.simpleName


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews()

    protected abstract fun initData()

    protected abstract fun initListeners()

    /**
     * Subclasses get initViews, initData and initListeners in that fixed order, after the view
     * exists, so listeners can rely on data already set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
        initListeners()
    }


    protected fun launchActivity(clazz: Class<*>, bundle: Bundle?) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so call
        // this only while attached.
        val intent = Intent(requireActivity(), clazz)
        // A null bundle starts the activity with no extras.
        bundle?.run {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }


    /**
     * Drops clicks arriving within delay milliseconds of the previous one, 600 by default; the
     * timestamps live in view tags, so the throttle follows the view rather than this fragment.
     */
    fun <T : View> T.onYzClickWithTrigger(
            delay: Long = 600, clickListener: (T) -> Unit
    ) {
        // The delay is stored anew on each call, so calling this again on the same view replaces
        // both the delay and the listener.
        setClickDelay(delay)
        setOnClickListener {
            if (isViewClickAllowed(this)) {
                // The unchecked cast holds because the listener is set on this very view, which is
                // what arrives as it.
                clickListener(it as T)
            }
        }
    }

    private fun View.getLastClickTime(): Long {
        // A view never clicked has no tag, so its first click compares against 0 and passes.
        return getTag(R.id.yz_base_click_trigger_last_time) as Long? ?: 0L
    }

    private fun View.setLastClickTime(lastClickTime: Long) {
        setTag(R.id.yz_base_click_trigger_last_time, lastClickTime)
    }

    private fun View.getClickDelay(): Long {
        // With no stored delay, -1 makes every click pass.
        return getTag(R.id.yz_base_click_trigger_delay) as Long? ?: -1L
    }

    private fun View.setClickDelay(delay: Long) {
        setTag(R.id.yz_base_click_trigger_delay, delay)
    }

    private fun isViewClickAllowed(view: View): Boolean {
        val currentClickTime = System.currentTimeMillis()
        // With delay 600: clicks at 1000 and 1500 give 500, under 600, so the second is dropped; a
        // third at 2200 gives 700 against 1500 and passes.
        val flag = currentClickTime - view.getLastClickTime() >= view.getClickDelay()
        // The timestamp is updated even for rejected clicks, so rapid tapping keeps extending the
        // blocked window.
        view.setLastClickTime(currentClickTime)
        return flag
    }

    override fun onResume() {
        super.onResume()
        context?.let {
        }
    }

    override fun onPause() {
        super.onPause()
        context?.let {
        }
    }

    override fun onDestroy() {
        subscriptions?.unsubscribe()
        super.onDestroy()
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A missing entry, including a stored null from a failed lookup, triggers a fresh
        // findViewById; returns null before the view is created.
        var view = viewCache!![id]
        // A view removed from the hierarchy after it was cached is still returned until the cache
        // is cleared.
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed view hierarchy and must not be returned after a new
        // one is created.
        clearViewCache()
    }
}
