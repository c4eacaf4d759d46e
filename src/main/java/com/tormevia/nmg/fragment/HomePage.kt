/*
 * Builds its tabs from category and bubble lists stored as JSON in the app preferences, so it
 * shows whatever was cached and fetches nothing itself. Each category becomes a pager page, with
 * video categories getting VideoTabFragment. The SmartTabLayout drives the pager, and page changes
 * update categoryName and send screen and category tracking. Bubble taps and HomeTabSwitch events
 * both move the pager, while RefreshHomePage or a repeat tab tap asks the current page's
 * PagedListViewModel to refresh.
 */
package com.tormevia.nmg.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.base.BaseFragment
import app.links.AdPageChangeListener
import app.links.PageInfo
import app.news.TabPagerAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.tormevia.jetsonews.R
import com.tormevia.nmg.NmgApplication
import com.tormevia.nmg.model.Bubble
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.utils.LotameHelper
import com.tormevia.nmg.utils.TrackingManager
import com.tormevia.nmg.viewmodel.PagedListViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The Home tab: one HomeTabFragment per cached category, and the cached bubbles above the tabs as
 * shortcuts to their category's tab. Tapping the selected tab again reloads it.
 */
class HomePage : Fragment(), PageInfo {
    /**
     * Name of the selected category, read by onPageVisible for tracking; null when there are no
     * categories.
     */
    var categoryName: String? = null
    private var categories: List<CategoryData> = emptyList()
    private lateinit var pager: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.tab_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val preferences = NmgApplication.instance.preferences
        // Gson returns null for a null JSON string, which orEmpty turns into an empty list and so
        // no tabs.
        categories = Gson().fromJson<List<CategoryData>>(preferences.categoryJsons, object : TypeToken<List<CategoryData>>() {}.type).orEmpty()
        val bubbles = Gson().fromJson<List<Bubble>>(preferences.bubbleJsons, object : TypeToken<List<Bubble>>() {}.type).orEmpty()
        val pages = FragmentPagerItems.with(requireContext()).create()
        // Both tab types get the same id and name arguments; only item_type "video" selects the
        // video tab.
        categories.forEach { pages.add(FragmentPagerItem.of(it.name, if (it.item_type == "video") VideoTabFragment::class.java else HomeTabFragment::class.java, HomeTabFragment.arguments(it))) }
        pager = view.findViewById(R.id.home_pager)
        pager.adapter = TabPagerAdapter(childFragmentManager, pages)
        val tabs = view.findViewById<SmartTabLayout>(R.id.home_tabs)
        tabs.setViewPager(pager)
        // A tap on the tab already shown reloads it instead of switching.
        tabs.setOnTabClickListener { if (it == pager.currentItem) refresh() }
        tabs.setOnPageChangeListener(AdPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Pages were added in category order, so the position indexes categories directly.
                categoryName = categories[position].name
                onPageVisible()
            }
        }))
        categoryName = categories.firstOrNull()?.name
        val bubbleRow = view.findViewById<LinearLayout>(R.id.home_bubbles)
        bubbles.forEach { bubble ->
            val chip = layoutInflater.inflate(R.layout.item_tag, bubbleRow, false) as TextView
            chip.text = bubble.name
            chip.setOnClickListener {
                // indexOfFirst gives -1 when no category has the bubble's id, and onTabSwitch
                // ignores that.
                EventBus.getDefault().post(NmgMessageEvent.HomeTabSwitch(categories.indexOfFirst { it.id == bubble.category_id }))
            }
            bubbleRow.addView(chip)
        }
        // Registration comes after pager is assigned, since onTabSwitch and refresh use it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the registration in onViewCreated, so events stop arriving once the view is
        // gone.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabSwitch(event: NmgMessageEvent.HomeTabSwitch) {
        if (event.index >= 0) pager.currentItem = event.index
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: NmgMessageEvent.RefreshHomePage) = refresh()

    /**
     * Looks up the current page through the adapter's weak references. Nothing happens if that
     * fragment is gone or its view model doesn't page.
     */
    private fun refresh() {
        ((pager.adapter as TabPagerAdapter).fragmentRefs.get(pager.currentItem)?.get() as? BaseFragment<*>)?.let { (it.viewModel as? PagedListViewModel<*>)?.refresh() }
    }

    /**
     * A category named Sports is tracked as screen "/category/Sports"; with no category nothing is
     * sent.
     */
    fun onPageVisible() {
        categoryName?.let {
            TrackingManager.instance.trackScreen("/category/$it", it, null)
            LotameHelper.getInstance().trackCategory(it)
        }
    }

    override fun getTitle(): String = ""

    override fun getLink(): String = "/"
}
