/*
 * Drives a technician picker: it fetches technicians from StaffService, merges in earlier picks,
 * groups the result by tag for a tag bar, and filters by tag or name for the attached view.
 * buildSelectedTechs should run before a load or search so that prependSelectedTechs can put
 * earlier picks ahead of the server list. Each response replaces techList and rebuilds techsByTag,
 * and selectTag and filterByName read both later. Network subscriptions are collected in one
 * CompositeSubscription and cancelled together by detach.
 */
package com.youzan.meiye.kaidan.presenter

import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.core.helper.TechTitleHelper
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.item.OrderTechnicianEntity
import com.youzan.meiye.orderapi.model.staff.TechListEntity
import com.youzan.meiye.orderapi.request.StaffService
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.subscriptions.CompositeSubscription

class TechListPresenter : IPresenter {
    private var view: TechListView? = null

    /**
     * Latest fetched list with the "no technician" entry (techId -1) at index 0; null until the
     * first response arrives.
     */
    private var techList: ArrayList<TechListEntity>? = null
    /**
     * Replaced by a new list on every buildSelectedTechs call, so earlier picks are dropped.
     */
    private var selectedTechs: ArrayList<TechListEntity>? = null

    private val subscriptions = CompositeSubscription()
    //保存按标签分类的美容师列表
    private val techsByTag = HashMap<String, ArrayList<TechListEntity>?>()

    override fun attach(view: IView) {
        // The cast throws ClassCastException for any view that does not implement TechListView.
        this.setView(view as TechListView)
    }

    /*生成已选美容师列表*/
    fun buildSelectedTechs(techList: ArrayList<OrderTechnicianEntity>?) {
        selectedTechs = ArrayList()
        techList?.forEach {
            val techEntity = TechListEntity()
            techEntity.techId = it.id
            techEntity.techName = it.name
            // Only a non-empty tag is copied, so a pick without a tag keeps null tags and
            // buildTagList places it under no tag group.
            if (it.tag != null && it.tag.isNotEmpty()) {
                techEntity.tags = ArrayList<String>()
                techEntity.tags.add(it.tag)
            }
            selectedTechs?.add(techEntity)
        }
    }

    fun loadTechList(goodsId: Long, skuId: Long) {
        val storeId = MeiyeAccount.get().getStore().getKdtId()
        val request = StaffService.getTechListBySku(storeId, goodsId, skuId)
        subscriptions.add(request.subscribe(object : ProgressSubscriber<Any?>(view?.getContext()) {

            override fun onNext(t: Any?) {
                handleTechs(t as ArrayList<TechListEntity>?)
            }

            override fun onCompleted() {
                super.onCompleted()
                // The loading indicator is switched off here only when the stream completes.
                view?.setLoading(false)
            }

            private fun handleTechs(techs: ArrayList<TechListEntity>?) {
                // techList must be assigned before buildTagList runs, because buildTagList reads
                // it to fill techsByTag.
                techList = prependSelectedTechs(techs)

                view?.showTags(buildTagList())
                view?.showTechs(techList)
            }
        }))
    }

    /**
     * 搜索美容师列表
     * 搜索条件：商品id、规格id、按位置搜索、关键词
     */
    fun searchTechs(goodsId: Long, skuId: Long, deptId: Long, position: Int, keyword: String?) {
        val storeId = MeiyeAccount.get().getStore().getKdtId()

        // A zero id means "not given". Example: goodsId 5, skuId 0, deptId 0 gives emptyGoodsSku
        // false and emptyDept true, so getTechListByGoods is chosen. goodsId 0 with skuId 7 also
        // counts as not empty.
        val emptyGoodsSku = goodsId == 0L && skuId == 0L
        val emptyDept = deptId == 0L
        val request = when {
            emptyGoodsSku && emptyDept ->
                StaffService.getTechListByDept(storeId)
            !emptyGoodsSku && !emptyDept ->
                StaffService.getAvailableTechs(
                    storeId, deptId, position, goodsId, skuId, keyword)
            !emptyGoodsSku && emptyDept ->
                StaffService.getTechListByGoods(storeId, goodsId, skuId)
            else -> {
                // 只填了dept, 返回员工列表
                StaffService.getTechListByDept(storeId)
            }
        }

        subscriptions.add(request.subscribe(object : ProgressSubscriber<Any?>(view?.getContext()) {
            override fun onNext(t: Any?) {
                handleTechs(t as ArrayList<TechListEntity>?)
            }

            private fun handleTechs(techs: ArrayList<TechListEntity>?) {
                techList = prependSelectedTechs(techs)
                view?.showTags(buildTagList())
                view?.showTechs(techList)
            }


            override fun onCompleted() {
                super.onCompleted()
                view?.setLoading(false)
            }
        }))
    }

    fun selectTag(tag: String) {
        // A tag not seen by the last buildTagList yields null, and null is passed to the view.
        val techs = techsByTag[tag]
        view?.showTechs(techs)
        view?.setLoading(false)
    }

    fun filterByName(name: String?) {
        // An empty name shows the whole list, including the -1 entry. A non-empty name matches
        // substrings case-sensitively, so "Li" matches "Lily" but not "lily".
        val filterdTechs = if (name == null || name.isEmpty()) {
            techList ?: ArrayList()
        } else if (techList != null && techList!!.isNotEmpty()) {
            //过滤掉"不指定美容师"的选项(techId为-1)
            ArrayList<TechListEntity>(techList!!.filter { it.techName.contains(name) && it.techId > 0 })
        } else {
            ArrayList()
        }
        view?.showTechs(filterdTechs)
        view?.setLoading(false)
    }

    /*本地model转成服务端orderTechnician模型*/
    fun toOrderTechnician(techEntity: TechListEntity) =
        OrderTechnicianEntity().apply {
            id = techEntity.techId
            // Every converted technician is marked with assigned = 1.
            assigned = 1
            name = techEntity.techName
            tag = techEntity.getFirstTag()
        }


    /*
    * 移除已选列表中不在当前美容师列表里的技师
    * */
    fun removeUnselectedTechs(techs: ArrayList<OrderTechnicianEntity>?): ArrayList<OrderTechnicianEntity> {
        //当前列表为空时返回空列表
        if (techs != null && techList?.firstOrNull() != null) {
            // Changes the caller's list in place, keeping only ids that appear in techList.
            // Example: ids [3,9] against techList ids [-1,3,5] leave [3]. A null techs, or a null
            // or empty techList, returns a new empty list instead.
            techs.removeAll { orderTech ->
                techList?.find { it -> it.techId == orderTech.id } == null
            }
        } else {
            return ArrayList()
        }
        return techs
    }


    private fun prependSelectedTechs(techs: ArrayList<TechListEntity>?)
        : ArrayList<TechListEntity> {

        // A non-null input list is changed in place and returned.
        val currentTechList = techs ?: ArrayList()

        if (selectedTechs != null) {
            //已选美容师中不在当前列表中的添加到列表前面
            for (i in selectedTechs!!.size - 1 downTo 0) {
                val selectedTech = selectedTechs!![i]
                val existSelectedTech = currentTechList
                    .find { selectedTech.techId == it.techId } == null
                if (existSelectedTech) {
                    currentTechList.add(0, selectedTech)
                }
            }
        }

        //不指定美容师在列表第一位
        val techEntity = TechListEntity()
        techEntity.techId = -1
        techEntity.techName = TechTitleHelper.getResourceString(R.string.create_order_no_tech)
        // Inserted after the picks, so this entry always ends up first.
        currentTechList.add(0, techEntity)

        return currentTechList
    }

    private fun buildTagList(): ArrayList<String> {
        // Clearing first removes groups left from the previous list.
        techsByTag.clear()
        val tags = ArrayList<String>()

        val allTechTitle = TechTitleHelper.replaceTechName(
            view?.getContext()?.getString(R.string.choice_tech_tag_all))
        //默认全部标签
        tags.add(allTechTitle)
        // The "all" label maps to the same techList instance, not a copy.
        techsByTag[allTechTitle] = techList


        techList?.forEach { tech ->
            if (tech.tags?.isNotEmpty() == true) {
                tech.tags.forEach { tag ->
                    if (!tag.isNullOrEmpty()) {
                        var techListByTag = ArrayList<TechListEntity>()
                        if (techsByTag.containsKey(tag)) {
                            techListByTag = techsByTag[tag] ?: ArrayList<TechListEntity>()
                        }

                        techListByTag.add(tech)
                        techsByTag[tag] = techListByTag
                        // Tags keep the order in which they are first seen, after the "all" label.
                        if (!tags.contains(tag)) {
                            tags.add(tag)
                        }
                    }
                }
            }
        }

        return tags
    }

    fun setView(view: TechListView) {
        this.view = view
    }

    override fun detach() {
        // In RxJava 1, a CompositeSubscription that has been unsubscribed immediately cancels
        // anything added later, so loads after detach never deliver.
        subscriptions.unsubscribe()
    }

    interface TechListView : IView {
        fun getContext(): android.content.Context?

        fun setLoading(loading: Boolean)

        fun showTags(tags: ArrayList<String>)

        fun showTechs(techs: ArrayList<TechListEntity>?)
    }
}
