/*
 * Loads one goods record (a service or a product) and turns the buyer's chosen spec values into a
 * stock entry and then an order line. Both subscribers store the result in goods before passing it
 * to the view, so findSku and buildOrderItem only work after a load has delivered data. All
 * requests share one CompositeSubscription that detach unsubscribes. Attach the view before
 * calling load so the progress subscriber gets its context.
 */
package com.youzan.meiye.kaidan.presenter

import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.goodsapi.api.GoodsDetailApi
import com.youzan.meiye.goodsapi.api.GoodsProductApi
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.goodsapi.model.MeiyeGoodsImageSkuLeaf
import com.youzan.meiye.goodsapi.model.MeiyeGoodsVO
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.SpecificationEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class GoodsPresenter : IPresenter {

    /**
     * Holds every in-flight request so detach can cancel them together. In RxJava 1, anything
     * added after this is unsubscribed is cancelled at once, so a detached presenter cannot load
     * again.
     */
    private val subscriptions: rx.subscriptions.CompositeSubscription = rx.subscriptions.CompositeSubscription()
    private var view: GoodsView? = null
    /**
     * The last loaded service or product, read by findSku and buildOrderItem and replaced by each
     * successful load.
     */
    private var goods: MeiyeGoods? = null

    override fun attach(view: IView) {
        setView(view as GoodsView)
    }

    /**
     * Type 1 fetches a service by id; any other value fetches a product by id.
     */
    fun load(type: Int, id: Long) {
        if (type == 1) {
            loadService(id)
        } else {
            loadProduct(id)
        }
    }

    private fun loadService(id: Long) {
        subscriptions.add(GoodsDetailApi.getGoodsServiceWithPrice(id)
                .subscribe(object : ProgressSubscriber<Any?>(view?.getContext()) {
                    override fun onNext(data: Any?) {
                        handleService(data as MeiyeGoodsService?)
                    }

                    // On failure goods keeps its previous value, and the view gets the error and
                    // has its loading state cleared.
                    override fun onError(e: NetException) {
                        super.onError(e)
                        view?.onLoadError()
                        view?.setLoading(false)
                    }

                    private fun handleService(service: MeiyeGoodsService?) {
                        goods = service
                        view?.showGoods(goods)
                        view?.setLoading(false)
                    }
                }))
    }

    private fun loadProduct(id: Long) {
        subscriptions.add(GoodsProductApi.getProduct(id)
                .subscribe(object : ProgressSubscriber<Any?>(view?.getContext()) {
                    override fun onNext(data: Any?) {
                        handleProduct(data as MeiyeGoodsProduct?)
                    }

                    override fun onError(e: NetException) {
                        super.onError(e)
                        view?.onLoadError()
                        view?.setLoading(false)
                    }

                    private fun handleProduct(product: MeiyeGoodsProduct?) {
                        goods = product
                        view?.showGoods(goods)
                        view?.setLoading(false)
                    }
                }))
    }

    /**
     * skuMap maps each spec key id to the chosen leaf, and it must hold as many keys as
     * skuTreeList has trees, otherwise null is returned. A stock matches when every pair in its
     * nameList has a vid equal to the id chosen under its kid. For example, {color→leaf 5,
     * size→leaf 9} matches a stock with [(color,5),(size,9)].
     */
    fun findSku(skuMap: HashMap<String, MeiyeGoodsImageSkuLeaf>?): MeiyeGoodsVO? {
        var ret: MeiyeGoodsVO? = null

        if (skuMap != null) {
            val cnt: Int = skuMap.size
            if (goods?.skuTreeList != null && cnt == goods?.skuTreeList?.size) {
                goods?.goodsStockVOList?.forEach {
                    var found: Boolean = true
                    it.nameList.forEach { nv ->
                        if (nv.vid != skuMap[nv.kid]?.id) {
                            found = false
                        }
                    }
                    // Every stock is checked, so if several match, the last one wins; a stock with
                    // an empty nameList always matches.
                    if (found) {
                        ret = it
                    }
                }
            }
        }

        return ret
    }

    /**
     * Returns null until goods is loaded; otherwise builds one order line from the goods header
     * and the chosen stock.
     */
    fun buildOrderItem(selectSkuDetail: MeiyeGoodsVO): OrderItemEntity? {
        var ret: OrderItemEntity? = null
        if (goods != null) {
            ret = OrderItemEntity()
            ret.itemId = goods!!.id
            ret.itemName = goods!!.title
            ret.itemAlias = goods!!.goodsAlias

            if (goods?.goodsType == 1) {
                ret.itemType = 1    // 普通商品
            } else if (goods?.goodsType == 2) {
                ret.itemType = 8    // 创建项目(即 item），服务和项目都传 8
            } else {
                ret.itemType = goods!!.itemType
            }

            ret.goodsId = selectSkuDetail.goodsId
            ret.skuId = selectSkuDetail.skuId
            // Quantity starts at 1 and both prices start at the stock price, so no discount is
            // applied here.
            ret.num = 1
            ret.originPrice = selectSkuDetail.price
            ret.realPay = selectSkuDetail.price

            // specifications stays unset when the stock has no spec values; otherwise each
            // kname/vname pair becomes one entry, in nameList order.
            if (selectSkuDetail.nameList.isNotEmpty()) {
                ret.specifications = ArrayList();
                selectSkuDetail.nameList.forEach {
                    val specificationEntity: SpecificationEntity = SpecificationEntity();
                    specificationEntity.name = it.kname;
                    specificationEntity.value = it.vname;
                    ret.specifications.add(specificationEntity)
                }
            }
        }
        return ret
    }

    fun setView(view: GoodsView) {
        this.view = view
    }

    override fun detach() {
        subscriptions.unsubscribe()
    }

    interface GoodsView : IView {
        fun getContext(): android.content.Context?

        fun setLoading(loading: Boolean)

        fun showGoods(goods: MeiyeGoods?)
        fun onLoadError()
    }
}
