/*
 * Loads the staff list for choosing sellers, merges in sellers already picked, and lets the view
 * search it. Call load after attach and, for the merge to apply, after setSelectedStaffs. Its
 * result is kept in allStaffs, which search and retainKnownStaffs then read. buildTags and
 * withSelectedStaffs read strings through the view's context, so the view must still be attached
 * when the response arrives.
 */
package com.youzan.meiye.kaidan.presenter

import android.text.TextUtils
import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.orderapi.request.StaffService
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class SellerPresenter : IPresenter {

    private val subscriptions: rx.subscriptions.CompositeSubscription = rx.subscriptions.CompositeSubscription()
    private var view: SellerView? = null
    private var allStaffs: ArrayList<StaffEntity>? = null
    private var selectedStaffs: ArrayList<StaffEntity>? = null
    /**
     * Filled by buildTags: the all-staff label maps to allStaffs, and each non-empty roleName maps
     * to the staffs holding it.
     */
    private val staffsByRole: HashMap<String, ArrayList<StaffEntity>?> = HashMap()

    override fun attach(view: IView) {
        setView(view as SellerView)
    }

    fun setSelectedStaffs(staffs: ArrayList<StaffEntity>?) {
        selectedStaffs = staffs
    }

    fun load() {
        subscriptions.add(StaffService.getStaffList()
                .subscribe(object : ProgressSubscriber<Any?>(view!!.getContext()) {
                    override fun onNext(data: Any?) {
                        handleStaffs(data as List<StaffEntity>?)
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        view?.setLoading(false)
                    }

                    private fun handleStaffs(staffs: List<StaffEntity>?) {
                        // The incoming list is cast and then changed in place by
                        // withSelectedStaffs.
                        allStaffs = withSelectedStaffs(staffs as ArrayList<StaffEntity>?)
                        view?.showTags(buildTags())
                        view?.showStaffs(allStaffs)
                    }
                }))
    }

    /**
     * An empty keyword shows all staffs and needs a completed load. Otherwise only staffs whose
     * name contains the keyword (case-sensitive) and whose yzUid is positive are shown.
     */
    fun search(keyword: String) {
        var ret = ArrayList<StaffEntity>()
        if (TextUtils.isEmpty(keyword)) {
            ret.addAll(allStaffs!!)
        } else if (allStaffs != null) {
            val allStaffs: ArrayList<StaffEntity> = allStaffs as ArrayList<StaffEntity>
            val list = allStaffs.filter { it.name.contains(keyword) && it.yzUid > 0 }
            ret.addAll(list)
        }
        view!!.showStaffs(ret)
        view!!.setLoading(false)
    }

    /**
     * Removes in place every entry whose yzUid is not in allStaffs and returns that same list. For
     * null input or before a load, a new empty list is returned. After a load, allStaffs always
     * starts with the placeholder, so this check passes.
     */
    fun retainKnownStaffs(staffs: ArrayList<StaffEntity>?): ArrayList<StaffEntity> {
        if (staffs != null && allStaffs?.firstOrNull() != null) {
            // drop sellers that are not in the loaded staff list
            staffs.removeAll { orderSeller ->
                val seller = allStaffs?.find { iter -> iter.yzUid == orderSeller.yzUid }
                seller == null
            }
            return staffs
        }
        return ArrayList()
    }

    private fun withSelectedStaffs(staffs: ArrayList<StaffEntity>?): ArrayList<StaffEntity> {
        val ret: ArrayList<StaffEntity> = staffs ?: ArrayList()

        if (selectedStaffs != null) {
            // Walking selectedStaffs backwards while inserting at index 0 keeps their order at the
            // front. For example, loaded [A,B] with selected [C,A,D] gives [D,A,B], then
            // [C,D,A,B]; A is skipped because it is already present.
            for (cc in selectedStaffs!!.indices.reversed()) {
                val staff = selectedStaffs!![cc]
                val existed = ret.find { iter ->
                    iter.yzUid == staff.yzUid
                }
                if (existed == null) {
                    ret.add(0, staff)
                }
            }
        }

        // A placeholder always goes first, ahead of the merged sellers, giving
        // [placeholder,C,D,A,B] in the example above.
        val noSeller = StaffEntity()
        noSeller.name = view!!.getContext()!!.getString(R.string.create_order_no_seller)
        ret.add(0, noSeller)

        return ret
    }

    private fun buildTags(): ArrayList<String> {
        val ret: ArrayList<String> = ArrayList()
        // Only this one label is returned; role groups go into staffsByRole, not into the tags.
        ret.add(view!!.getContext()!!.getString(R.string.choice_seller_tag_all))

        staffsByRole.clear()
        staffsByRole[ret[0]] = allStaffs
        if (allStaffs != null) {
            allStaffs?.forEach {
                if (!it.roleName.isNullOrEmpty()) {
                    var list = ArrayList<StaffEntity>()
                    if (staffsByRole.containsKey(it.roleName)) {
                        list = staffsByRole[it.roleName] ?: ArrayList()
                    }
                    list.add(it)
                    staffsByRole[it.roleName] = list
                }
            }
        }

        return ret
    }

    fun setView(view: SellerView) {
        this.view = view
    }

    override fun detach() {
        subscriptions.unsubscribe()
    }

    interface SellerView : IView {
        fun getContext(): android.content.Context?

        fun setLoading(loading: Boolean)

        fun showTags(tags: ArrayList<String>?)
        fun showStaffs(staffs: ArrayList<StaffEntity>?)
    }
}
