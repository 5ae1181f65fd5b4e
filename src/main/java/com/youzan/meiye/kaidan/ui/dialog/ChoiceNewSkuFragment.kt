/*
 * A screen for picking one SKU of a goods item: it reads an item type and goods id from its
 * arguments, asks GoodsPresenter to load the goods, and shows the picture, title, price and one
 * row per spec group. Each row is a single-choice tag layout. Each tag click updates a map of
 * chosen leaves keyed by group id, asks the presenter to resolve that map to a SKU, and refreshes
 * price and stock. The title's right button turns the resolved SKU into an order item, posts it on
 * RxBus and closes the activity. showGoods writes to view fields found in initViews, so those
 * views only update if initViews ran first.
 */
package com.youzan.meiye.kaidan.ui.dialog

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.core.constants.choice.ChoiceEventNames
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.goodsapi.model.MeiyeGoodsImageSku
import com.youzan.meiye.goodsapi.model.MeiyeGoodsImageSkuLeaf
import com.youzan.meiye.goodsapi.model.MeiyeGoodsVO
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.presenter.GoodsPresenter
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.flowlayout.FlowLayout
import com.youzan.meiye.ui.flowlayout.TagAdapter
import com.youzan.meiye.ui.flowlayout.TagFlowLayout
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.yzimg.YzImgView

@AutoLifePresenterClass
class ChoiceNewSkuFragment : BaseListFragment(), GoodsPresenter.GoodsView{

    @AutoLifePresenter
    private var presenter: GoodsPresenter? = null

    /**
     * Read from the arguments in initData and passed to presenter.load on every load; both stay 0
     * until then.
     */
    private var itemType: Int = 0
    private var goodsId: Long = 0
    /**
     * Last loaded goods: the price range and goodsType come from here, and its snapshotId is
     * copied into the order item.
     */
    private var goodsDetail: MeiyeGoods? = null

    /**
     * SKU resolved from the current leaf selection; reset to null on every new load.
     */
    private var selectedGoodsVO: MeiyeGoodsVO? = null
    private var skuAdapter: TitanAdapter<MeiyeGoodsImageSku>? = null
    /**
     * Group id to chosen leaf; assigning by key keeps at most one leaf per group.
     */
    private val selectedSkuLeaves = HashMap<String, MeiyeGoodsImageSkuLeaf>()

    // Views
    private var titleLayout: CommonTitleLayout? = null
    private var goodsImg: YzImgView? = null
    private var goodsNameTv: TextView? = null
    private var goodsPriceTv: TextView? = null
    private var goodsStockNumTv: TextView? = null
    private var goodsStockTitleTv: TextView? = null

    override fun createPresenter() {
        presenter = GoodsPresenter()
        // the page loads in its view hooks, before the base attaches its presenters
        presenter?.setView(this)
    }

    // The list with the goods and its title above it.
    override fun getLayoutId(): Int = R.layout.layout_kaidan_top_list

    override fun initViews() {
        super.initViews()
        // 初始化头部view
        val headerView = LayoutInflater.from(context).inflate(R.layout.layout_new_sku_list_top, null)
        // The header is inflated without a parent, so its root layout params are not applied;
        // addView gives it the container's default params instead.
        requireView().findViewById<android.view.ViewGroup>(R.id.list_top_container).addView(headerView)
        // 初始化头部view
        titleLayout = requireView().findViewById(R.id.select_new_sku_title)
        titleLayout?.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onLeftClick() {
                activity?.finish()
            }
        })
        titleLayout?.setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onRightClick() {
                // 处理选择了sku之后点击完成时候事件
                val orderItem = selectedGoodsVO?.let { presenter?.buildOrderItem(it) }
                if (orderItem != null) {
                    orderItem.itemSnapshotId = goodsDetail?.snapshotId
                    // The result travels as an Intent on RxBus; a receiver must read the
                    // "choice_result_goods" extra under this action name.
                    val intent = Intent(ChoiceEventNames.ChoiceEvents.choiceGoodsAction)
                    intent.putExtra("choice_result_goods", orderItem)
                    RxBus.getInstance().post(intent)
                    activity?.finish()
                }
            }

        })

        goodsImg = requireView().findViewById(R.id.goods_img)
        goodsNameTv = requireView().findViewById(R.id.goods_name_tv)
        goodsPriceTv = requireView().findViewById(R.id.goods_price_tv)
        goodsStockNumTv = requireView().findViewById(R.id.goods_stock_num_tv)
        goodsStockTitleTv = requireView().findViewById(R.id.goods_stock_title_tv)
    }

    override fun initData() {
        setupRecyclerView()
        // requireArguments throws if the fragment has no arguments; a missing key reads as 0.
        val arguments = requireArguments()
        itemType = arguments.getInt("choice_new_sku_itemtype_params")
        goodsId = arguments.getLong("choice_new_sku_goodsid_params")
        loadData()
    }

    /**
     * Called by initData and onRetry, always with the stored type and id.
     */
    override fun loadData() {
        presenter?.load(itemType, goodsId)
    }

    override fun showGoods(goodsDetail: MeiyeGoods?) {
        hideLoading()
        this.goodsDetail = goodsDetail
        goodsNameTv?.text = goodsDetail?.title

        val picList = goodsDetail?.goodsPictureList
        val count = picList?.size ?: 0
        // The first picture's small image URL is used; with no pictures an empty string is passed
        // instead.
        val img = if (count > 0) picList!![0].smallImageUrl else ""
        goodsImg?.loadUrl(img)

        // Passing null shows the price range and hides stock, since no SKU is selected right after
        // loading; a selection from an earlier load no longer applies.
        selectedSkuLeaves.clear()
        selectedGoodsVO = null
        updatePriceAndStock(null)

        skuAdapter?.clearData()
        // A null skuTreeList becomes an empty list, so no spec rows are shown.
        skuAdapter?.data = goodsDetail?.skuTreeList ?: ArrayList()
    }

    override fun onRetry() {
        loadData()
    }

    fun onLoadStart() {
    }

    fun onLoadFinish() {
    }

    /**
     * Shows the network error view; onRetry then reloads.
     */
    override fun onLoadError() {
        showNetworkError()
    }

    /**
     * Only the finished state acts here; true changes nothing.
     */
    override fun setLoading(loading: Boolean) {
        if(!loading) {
            hideLoading()
            showContentView()
        }
    }


    private fun setupRecyclerView() {
        skuAdapter = SkuAdapter()
        getRecyclerView().layoutManager = LinearLayoutManager(context)
        setRefreshEnabled(true)
        setAdapter(skuAdapter)
        // Load-more is off because the list holds only the spec groups of one goods item.
        setLoadMoreEnabled(false)
    }

    private fun updateSelectedSku(skuId: String, skuLeaf: MeiyeGoodsImageSkuLeaf) {
        // Replaces any earlier leaf of the same group, e.g. picking one color and then another
        // keeps only the second.
        selectedSkuLeaves[skuId] = skuLeaf
        selectedGoodsVO = presenter?.findSku(selectedSkuLeaves)
        updatePriceAndStock(selectedGoodsVO)
    }

    private fun updatePriceAndStock(vo: MeiyeGoodsVO?) {
        // A VO counts as a chosen SKU only when its goodsId is above 0; a null VO or an id of 0
        // falls back to the goods' price range.
        if ((vo?.goodsId ?: 0L) > 0L) {
            goodsPriceTv?.text = AmountUtil.centsToYuanWithUnit(vo?.price!!)
        } else {
            val builder = StringBuilder(getString(R.string.amount_unit)).append(" ")
            // With min 1000 and max 2500 cents the text is the unit, the yuan form of 1000, " - ",
            // then the yuan form of 2500; if min equals max only one amount follows the unit.
            if (goodsDetail?.priceRangeMax != goodsDetail?.priceRangeMin) {
                builder.append(AmountUtil.centsToYuanLong(goodsDetail!!.priceRangeMin)).append(" - ")
            }
            builder.append(AmountUtil.centsToYuanLong(goodsDetail!!.priceRangeMax))
            goodsPriceTv?.text = builder.toString()
        }
        // Stock is shown only when a SKU is resolved and goodsType is 2. The return skips the
        // hiding below; every other case hides both views.
        if ((vo?.goodsId ?: 0L) > 0L) {
            goodsDetail?.apply {
                // 已选中sku且商品类型为2时显示库存
                if (goodsType == 2) {
                    goodsStockTitleTv?.visibility = View.VISIBLE
                    goodsStockNumTv?.visibility = View.VISIBLE
                    goodsStockNumTv?.text = vo?.stockNum.toString()
                    return
                }
            }
        }
        goodsStockNumTv?.visibility = View.GONE
        goodsStockTitleTv?.visibility = View.GONE
    }

    private inner class SkuAdapter : TitanAdapter<MeiyeGoodsImageSku>(R.layout.item_new_sku, ArrayList()) {

        override fun convert(holder: ViewHolder, position: Int, item: MeiyeGoodsImageSku?) {
            val groupNameTextView = holder.getTextView(R.id.sku_group_name_tv)
            val flowLayout = holder.getView(R.id.sku_flow_layout) as? TagFlowLayout
            groupNameTextView.text = item?.name
            // setMaxSelectCount(1) lets each group hold one selected tag, which matches one map
            // entry per group id.
            flowLayout?.adapter = SkuLeafAdapter(item?.skuLeafList?: ArrayList())
            flowLayout?.setMaxSelectCount(1)
            flowLayout?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener{
                override fun onTagClick(view: View?, position: Int, selected: Boolean): Boolean {
                    // When a tag is deselected, its group's entry is removed and the SKU is
                    // resolved again. This can clear selectedGoodsVO, so the price falls back to
                    // the range and stock is hidden.
                    if (selected) {
                        updateSelectedSku(item!!.id!!, item.skuLeafList!![position])
                    } else {
                        selectedSkuLeaves.remove(item!!.id!!)
                        selectedGoodsVO = presenter?.findSku(selectedSkuLeaves)
                        updatePriceAndStock(selectedGoodsVO)
                    }
                    return true
                }
            })
        }
    }

    private inner class SkuLeafAdapter(data: List<MeiyeGoodsImageSkuLeaf>) : TagAdapter<MeiyeGoodsImageSkuLeaf>(data){

        private val inflater: LayoutInflater? = LayoutInflater.from(context)
        override fun getView(parent: FlowLayout?, position: Int, item: MeiyeGoodsImageSkuLeaf?): View {
            // The cast needs item_new_sku_child's root to be a TextView; otherwise it throws
            // ClassCastException.
            val textView = inflater?.inflate(R.layout.item_new_sku_child, parent, false) as TextView
            textView.text = item?.name
            return textView
        }

    }

}
