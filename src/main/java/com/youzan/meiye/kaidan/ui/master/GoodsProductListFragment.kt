/*
 * Master list of goods products for an order. It loads categories and pages of products through
 * GoodsProductListPresenter, which calls back onCategoryLoaded and onGoodsLoaded to fill the tags
 * and the adapter; tag picks, searches and load-more requests are forwarded to the presenter. A
 * picked product either opens a SKU choice dialog or becomes an order item posted on the EventBus.
 * A product can also arrive from mGoodsDetailViewModel, loaded by the goods id in the right_info
 * args, and then takes the same selection path. Network error messages from that view model are
 * shown as toasts through KeywordObserver.
 */
package com.youzan.meiye.kaidan.ui.master

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.base.event.EventBus
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.core.constants.actions.OrderActions
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.AbsGoodsFragment
import com.youzan.meiye.kaidan.presenter.GoodsProductListPresenter
import com.youzan.meiye.ui.toast.Toaster
import com.youzan.router.Navigator
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.ItemClickSupport
import com.youzan.yzimg.YzImgView

@AutoLifePresenterClass
class GoodsProductListFragment : AbsGoodsFragment<MeiyeGoodsProduct>(), GoodsProductListPresenter.ViewCallback {

    @AutoLifePresenter
    private var presenter: GoodsProductListPresenter? = null

    private var productListAdapter: ProductListAdapter? = null

    /**
     * Categories are reloaded only when no tag has been chosen or the chosen tag's id is 0; goods
     * are reloaded on every refresh.
     */
    override fun onRefresh() {
        if (currentTag == null || currentTag?.tagId == 0L) {
            presenter!!.loadCategory()
        }
        presenter!!.loadGoods()
    }

    private fun createItemClickListener() = object : ItemClickSupport.OnItemClickListener {
        override fun onItemClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
            // The `let` follows a plain call, so the lambda also runs with null when the adapter
            // is null, and onProductSelected then takes its non-SKU path.
            productListAdapter?.getItem(position).let { product ->
                onProductSelected(product)
            }
        }
    }

    /**
     * 非服务类型且带有权益信息时，根据其中的商品 id 加载商品
     */
    private fun handleRightInfo() {
        val args = getArgs()
        // The flag defaults to true, so the lookup runs only when the args explicitly set it to
        // false and also hold right_info.
        val goodsTypeService: Boolean = args.getBoolean("goods_type_service", true)
        if (!goodsTypeService
            && args.containsKey("right_info")
        ) {
            val rightInfo =  args.getParcelable<CreateOrderWithRightInfo>("right_info")
            // right_info is unwrapped with !!, so it must hold a CreateOrderWithRightInfo; goods
            // ids of 0 or below are skipped.
            val goodsId = rightInfo!!.goodsId
            if (goodsId > 0) {
                mGoodsDetailViewModel.loadProduct(goodsId)
            }
            // Removing the flag makes later calls, such as the one from onPanelModeChanged, fall
            // back to true and skip the load, so the product is requested at most once per args.
            args.remove("goods_type_service")
        }
    }

    override fun initView() {
        super.initView()

        setOnItemClickListener(createItemClickListener())
        // First load: because currentTag is still null here, both categories and the first goods
        // page are requested.
        onRefresh()

        handleRightInfo()
    }

    override fun onPanelModeChanged(isMultiPanel: Boolean) {
        super.onPanelModeChanged(isMultiPanel)
        // Repeats the right_info check after a panel mode change; once the flag has been removed,
        // this does nothing.
        handleRightInfo()
    }

    override fun initViewModels() {
        super.initViewModels()
        // The presenter is created here and force-unwrapped elsewhere, so refresh, search and
        // load-more must run after initViewModels.
        presenter = GoodsProductListPresenter()
        // A product loaded by the view model goes straight to onProductSelected, just as if the
        // user had tapped it in the list.
        mGoodsDetailViewModel.netWorkErrorObserver().observe(this, KeywordObserver)
        mGoodsDetailViewModel.productLiveData.observe(this, object : Observer<MeiyeGoodsProduct?> {
            override fun onChanged(product: MeiyeGoodsProduct?) {
                onProductSelected(product)
            }
        })
    }

    /**
     * The last tag the user picked; it stays null until onTagSelected runs and is checked by
     * onRefresh.
     */
    private var currentTag: MeiyeGoodsTag? = null

    override fun onTagSelected(goodsTag: MeiyeGoodsTag) {
        currentTag = goodsTag
        presenter!!.selectTag(goodsTag.tagId)
    }

    override fun onCategoryLoaded(tags: List<MeiyeGoodsTag>) {
        setTags(tags)
    }

    override fun getSearchHint(): String = getString(R.string.goods_product_search_hint)

    override fun search(keyword: String) {
        presenter!!.search(keyword)
    }

    override fun getListAdapter(): TitanAdapter<MeiyeGoodsProduct>? {
        // A new adapter is created and stored on every call, which replaces the reference used by
        // onGoodsLoaded and the click listener.
        productListAdapter = ProductListAdapter()
        return productListAdapter
    }

    override fun onGoodsLoaded(
        servicePage: List<MeiyeGoodsProduct>,
        isRefresh: Boolean,
        hasMore: Boolean
    ) {
        // A refresh clears the existing rows before adding the page; otherwise the page is
        // appended as load-more. hasMore is set before the data is added.
        if (isRefresh) {
            productListAdapter!!.clear()
        }
        productListAdapter!!.setHasMore(hasMore)
        productListAdapter!!.addData(servicePage)
    }

    override fun onLoadMore() {
        presenter!!.loadMoreGoods()
    }

    inner class ProductListAdapter :
        TitanAdapter<MeiyeGoodsProduct>(R.layout.item_order_goods, mutableListOf()) {
        override fun bindView(
            holder: ViewHolder?,
            position: Int,
            product: MeiyeGoodsProduct?
        ) {
            val goodsImg = holder!!.getView<View>(R.id.goods_img) as YzImgView
            val goodsName = holder.getView<View>(R.id.goods_name_tv) as TextView
            val goodsHintLeft = holder.getView<View>(R.id.goods_hint_left_tv) as TextView
            val goodsHintRight = holder.getView<View>(R.id.goods_hint_right_tv) as TextView
            goodsHintRight.visibility = View.VISIBLE
            val imgUrl = product?.goodsPictureList?.takeIf { it.isNotEmpty() }?.let {
                it[0].smallImageUrl
            } ?: ""
            goodsName.text = product?.title
            goodsImg.load(imgUrl)
            // Binding needs a non-null product: it is dereferenced with !! here, and the later
            // lines rely on that.
            goodsHintLeft.text = getString(R.string.goods_list_stock_format, product!!.totalStockNum)

            val builder = StringBuilder(getString(R.string.amount_unit)).apply {
                append(" ")
            }
            // Same range rule as the price line: min 1000 and max 1000 prints the unit and a
            // single formatted amount.
            if (product.priceRangeMax != product.priceRangeMin) {
                builder.apply {
                    append(AmountUtil.format(product.priceRangeMin)).append(" - ")
                }
            }
            builder.append(AmountUtil.format(product.priceRangeMax))
            goodsHintRight.text = builder
            // The arrow shows only for products with SKUs, matching the branch in
            // onProductSelected that opens the SKU dialog.
            val showTag = product.isHasSku
            holder.getView<View>(R.id.img_go).visibility = if (showTag) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * 点选商品之后的逻辑处理
     * @param product 被点选的商品
     */
    private fun onProductSelected(product: MeiyeGoodsProduct?) {
        // 商品有sku信息，打开SKU选择页
        if (product?.isHasSku == true) {
            // The dialog receives the product's itemType and id under the new-SKU keys, together
            // with a fixed choice_type.
            val extra = Bundle()
            extra.putInt("choice_type", 5)
            extra.putInt("choice_new_sku_itemtype_params", product.itemType)
            extra.putLong("choice_new_sku_goodsid_params", product.id)
            Navigator.Builder(requireContext()).setExtras(extra).build().navigate("//order/choice_dialog")
        } else {
            // 直接将未配置sku的商品反馈出去
            val item = presenter?.toOrderItem(product)
            // SKU id 不大于 0 时提示用户
            if ((item?.skuId ?: 0L) > 0L) {
                // A null product or null item counts as skuId 0 and gets the toast; a posted item
                // is read back under choice_result_goods.
                val choiceIntent = Intent(OrderActions.Choice.ACTION_RESULT)
                choiceIntent.putExtra("choice_result_goods", item)
                EventBus.getInstance().post(choiceIntent)
            } else {
                Toaster.show(R.string.choice_sku_error)
            }
        }
    }
}
