/*
 * Shows the detail of one skin-record indicator. It does this by observing a ShareArgs LiveData
 * that is fetched with the parent fragment as owner. Each new value reloads the recommended goods,
 * scrolls back to the top, fills the image gallery and suggestion text, and, when scoring is
 * shown, picks one of three indicator widgets and one of two detail adapters. Goods arrive on
 * their own through SkinGoodsViewModel and are filtered before they reach GoodsAdapter. The click
 * handlers set in initView read mSkinRecordTabShareViewModel, so initData must have run before any
 * click fires.
 */
package com.youzan.meiye.member.ui.skin

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.youzan.meiye.base.fragment.onYzClick
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.view.DrawableCenterTextView
import com.youzan.meiye.member.R
import com.youzan.meiye.member.ui.skin.widget.SkinRecordColorLayout
import com.youzan.meiye.member.ui.skin.widget.SkinRecordGalleryLayout
import com.youzan.meiye.member.ui.skin.widget.SkinRecordProgressLayout
import com.youzan.meiye.member.ui.skin.widget.SkinRecordRGBLayout
import com.youzan.meiye.member.ui.skin.widget.detail.SkinRecordScoreProgressLayout
import com.youzan.meiye.member.ui.skin.widget.detail.SkinRecordScoreRadiusLayout
import com.youzan.meiye.member.viewmodel.skin.SkinRecordTabShareViewModel
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity
import com.youzan.meiye.memberapi.model.skin.SkinRecordGoodsEntity
import com.youzan.meiye.memberapi.viewmodel.skin.SkinGoodsViewModel
import com.youzan.meiye.ui.recyclerview.decoration.GridSpacingItemDecoration
import com.youzan.router.Router
import com.youzan.splitfragment.fragment.BaseSplitFragment
import com.youzan.titan.TitanAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.ViewHolder
import com.youzan.yzimg.YzImgView
import kotlin.math.abs

class MemberSkinRecordDetailFragment : BaseSplitFragment() {

    /**
     * Adapters live as long as the fragment and are reused across renders; radiusAdapter and
     * progressAdapter take turns as the adapter of skin_record_detail.
     */
    private val goodsAdapter = GoodsAdapter()
    private val radiusAdapter = RadiusAdapter()
    private val progressAdapter = ProgressAdapter()

    /**
     * Both are assigned in initData; reading either before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSkinGoodsViewModel: SkinGoodsViewModel
    private lateinit var mSkinRecordTabShareViewModel: SkinRecordTabShareViewModel

    override fun getLayoutRes(): Int {
        return R.layout.fragment_member_skin_record_detail
    }

    override fun initData() {
        mSkinGoodsViewModel = getViewModel(SkinGoodsViewModel::class.java)
        mSkinGoodsViewModel.goodsLiveData.observe(this, Observer {
            updateGoods(it)
        })
        // The `!!` throws if this fragment is not nested inside another fragment, so it must
        // always be hosted by a parent fragment.
        mSkinRecordTabShareViewModel = getFragmentViewModel(SkinRecordTabShareViewModel::class.java, parentFragment!!)
        mSkinRecordTabShareViewModel.shareLiveData.observe(this, Observer {
            // A null posted to shareLiveData throws here, so publishers must only post non-null
            // ShareArgs.
            renderShareState(it!!)
        })
    }

    override fun initView() {
        // The handler reads shareLiveData at click time, so the dialog reflects the latest
        // indicator; before any value arrives it opens with a null suggestion list.
        onYzClick(requireView().findViewById<TextView>(R.id.suggestion_detail_btn)) {
            showSuggestionTips(requireContext().getString(R.string.member_skin_tag_detail_suggest),
                    mSkinRecordTabShareViewModel.shareLiveData.value?.indicatorEntity?.suggestionList)
        }
        // The RGB, color and progress layouts share the same handler; renderIndicator keeps only
        // one visible, so whichever tip view is tapped describes the current indicator. With no
        // value yet, nothing opens.
        onYzClick(requireView().findViewById<SkinRecordRGBLayout>(R.id.skin_record_rgb).getDetailTipsView()) {
            val entity = mSkinRecordTabShareViewModel.shareLiveData.value?.indicatorEntity
            entity?.let {
                showTipsDialog(it.name, it.type)
            }
        }
        onYzClick(requireView().findViewById<SkinRecordColorLayout>(R.id.skin_record_color).detailTipsView) {
            val entity = mSkinRecordTabShareViewModel.shareLiveData.value?.indicatorEntity
            entity?.let {
                showTipsDialog(it.name, it.type)
            }
        }
        onYzClick(requireView().findViewById<SkinRecordProgressLayout>(R.id.skin_record_progress).getDetailTipsView()) {
            val entity = mSkinRecordTabShareViewModel.shareLiveData.value?.indicatorEntity
            entity?.let {
                showTipsDialog(it.name, it.type)
            }
        }

        val goodsList=requireView().findViewById<TitanRecyclerView>(R.id.goods_list)
        // Three-column grid; the decoration below is given the same column count, so both must
        // change together.
        goodsList.layoutManager = GridLayoutManager(context, 3)
        val verSpace = requireContext().resources.getDimensionPixelSize(R.dimen.dp_16)
        goodsList.addItemDecoration(GridSpacingItemDecoration(3, verSpace, false))
        goodsList.adapter = goodsAdapter
        val recordDetail=requireView().findViewById<TitanRecyclerView>(R.id.skin_record_detail)
        // Only the layout manager is set here; renderExtraInfo attaches the adapter once the
        // template type is known.
        recordDetail.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<SkinRecordGalleryLayout>(R.id.gallery).let {
            it.setOnImageClickListener { position: Int, imageUrls: List<String> ->
                if (imageUrls.isNotEmpty()) {
                    val bundle = Bundle()
                    bundle.putInt("image_gallery_selected_index", position)
                    // putStringArrayList needs an ArrayList, so the list passed by the gallery
                    // must actually be one or the cast throws.
                    bundle.putStringArrayList("image_gallery_url_List", imageUrls as ArrayList<String>)
                    Router.RouterBuilder(requireContext())
                            .withBundle(bundle)
                            .build()
                            .navigate("//scrm/member/skin_record_image_gallery")
                }
            }
        }
    }

    private fun renderShareState(args: SkinRecordTabShareViewModel.ShareArgs) {
        // Goods reload only when both recordId and alias are present; otherwise the previously
        // shown goods stay on screen.
        args.recordId?.let {id->
            args.indicatorEntity.alias?.let { alias ->
                mSkinGoodsViewModel.loadGoods(id, alias, args.skinDeviceType)
            }
        }
        requireView().findViewById<NestedScrollView>(R.id.scroll_view).let {
            // Resets the scroll so each newly selected indicator starts from the top instead of
            // the old offset.
            it.scrollTo(0, 0)
        }
        requireView().findViewById<SkinRecordGalleryLayout>(R.id.gallery).setImageUrls(args.indicatorEntity.imgList)
        requireView().findViewById<TextView>(R.id.suggestion_content)
                .text = args.indicatorEntity.suggestionList?.firstOrNull()?.content ?: ""
        // Without scoring, all three indicator widgets, the detail title, the detail layout and
        // the spacer are hidden together.
        if (args.isShowScore) {
            renderIndicator(args.indicatorEntity)
            renderExtraInfo(args.indicatorEntity.extraInfo)
            requireView().findViewById<Space>(R.id.skin_record_detail_space).visibility= View.VISIBLE
        } else {
            requireView().findViewById<SkinRecordRGBLayout>(R.id.skin_record_rgb).visibility= View.GONE
            requireView().findViewById<SkinRecordColorLayout>(R.id.skin_record_color).visibility= View.GONE
            requireView().findViewById<SkinRecordProgressLayout>(R.id.skin_record_progress).visibility= View.GONE
            requireView().findViewById<TextView>(R.id.skin_record_detail_title).visibility= View.GONE
            requireView().findViewById<LinearLayout>(R.id.skin_record_detail_layout).visibility= View.GONE
            requireView().findViewById<Space>(R.id.skin_record_detail_space).visibility= View.GONE
        }
    }


    private fun renderIndicator(indicatorEntity: SkinRecordDetailEntity.IndicatorEntity) {
        // Type 14 uses the RGB layout with chin, cheeks and tSection values, type 2 uses the color
        // layout, and any other type uses the progress score. Each branch hides the other two, so
        // exactly one is visible.
        if (indicatorEntity.type == 14) {
            requireView().findViewById<SkinRecordColorLayout>(R.id.skin_record_color).visibility= View.GONE
            requireView().findViewById<SkinRecordProgressLayout>(R.id.skin_record_progress).visibility= View.GONE
            requireView().findViewById<SkinRecordRGBLayout>(R.id.skin_record_rgb).visibility= View.VISIBLE
            requireView().findViewById<SkinRecordRGBLayout>(R.id.skin_record_rgb).bindRgbValues(
                    indicatorEntity.nameResult,
                    indicatorEntity.chin,
                    indicatorEntity.cheeks,
                    indicatorEntity.tSection)
        } else if (indicatorEntity.type == 2) {
            requireView().findViewById<SkinRecordRGBLayout>(R.id.skin_record_rgb).visibility= View.GONE
            requireView().findViewById<SkinRecordProgressLayout>(R.id.skin_record_progress).visibility= View.GONE
            requireView().findViewById<SkinRecordColorLayout>(R.id.skin_record_color).visibility= View.VISIBLE
            requireView().findViewById<SkinRecordColorLayout>(R.id.skin_record_color).bindData(
                    indicatorEntity.name,
                    indicatorEntity.nameResult,
                    indicatorEntity.beatNum)
        } else {
            requireView().findViewById<SkinRecordRGBLayout>(R.id.skin_record_rgb).visibility= View.GONE
            requireView().findViewById<SkinRecordColorLayout>(R.id.skin_record_color).visibility= View.GONE
            requireView().findViewById<SkinRecordProgressLayout>(R.id.skin_record_progress).visibility= View.VISIBLE
            requireView().findViewById<SkinRecordProgressLayout>(R.id.skin_record_progress).updateScoreView(
                    indicatorEntity.name,
                    indicatorEntity.score,
                    indicatorEntity.beatNum)
        }
    }



    private fun renderExtraInfo(info: SkinRecordDetailEntity.IndicatorExtraEntity?) {
        // `isEmpty() != false` is true when info is null, templateList is null, or the list is
        // empty. For example, null info gives `null != false`, which is true. The detail section
        // is hidden and nothing is bound.
        if (info?.templateList?.isEmpty() != false) {
            requireView().findViewById<TextView>(R.id.skin_record_detail_title).visibility= View.GONE
            requireView().findViewById<LinearLayout>(R.id.skin_record_detail_layout).visibility= View.GONE
            return
        }
        // A templateType other than 1 or 2 changes nothing, so visibility and adapter stay as left
        // by the previous render.
        info?.let {
            if (it.templateType == 2) {
                requireView().findViewById<TextView>(R.id.skin_record_detail_title).visibility= View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.skin_record_detail_layout).visibility= View.VISIBLE
                // The adapter is swapped before setData so the new templates bind with the
                // matching item layout.
                requireView().findViewById<TitanRecyclerView>(R.id.skin_record_detail).adapter = radiusAdapter
                radiusAdapter.setData(it.templateList)
            } else if (it.templateType == 1) {
                requireView().findViewById<TextView>(R.id.skin_record_detail_title).visibility= View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.skin_record_detail_layout).visibility= View.VISIBLE
                requireView().findViewById<TitanRecyclerView>(R.id.skin_record_detail).adapter = progressAdapter
                progressAdapter.setData(it.templateList)
            }
        }
    }

    private fun showTipsDialog(title: String?, type: Int) {
        val tips = requireContext().resources.getStringArray(R.array.member_skin_record_item_desc)
        // abs and modulo fold any type into a valid index; with five entries, type 14 picks index
        // 4 and type 2 picks index 2.
        val content = tips[abs(type) % tips.size]
        // Both dialogs use the same tag, so a dialog from either tip path can be looked up under
        // that one name.
        SkinRecordTipsDialog
                .newInstance(title ?: "", content)
                .show(fragmentManager, "skin_record_detail_tips_dialog")
    }

    private fun showSuggestionTips(title: String?, list: List<SkinRecordDetailEntity.SuggestionItemEntity>?) {
        SkinRecordTipsDialog
                .newInstance(title ?: "", list)
                .show(fragmentManager, "skin_record_detail_tips_dialog")
    }

    private fun updateGoods(list: List<SkinRecordGoodsEntity>?) {
        // Entries without goodsVo are dropped; a null input stays null.
        val goodsList = list?.filter { it.goodsVo != null }
        requireView().findViewById<DrawableCenterTextView>(R.id.goods_list_empty).visibility =
                if (goodsList?.isEmpty() != false) View.VISIBLE else View.GONE
        // Clearing first makes this a full replacement rather than an append.
        goodsAdapter.clearData()
        goodsAdapter.addData(goodsList)
    }

    /**
     * Nested, not inner, so the adapter holds no reference to the fragment.
     */
    class GoodsAdapter : TitanAdapter<SkinRecordGoodsEntity>(R.layout.item_member_skin_tag_goods_list, arrayListOf()) {
        override fun convertItem(holder: ViewHolder, position: Int, item: SkinRecordGoodsEntity?) {
            super.convertItem(holder, position, item)
            val goods = item?.goodsVo
            val imgView = holder.getView<View>(R.id.goods_img) as YzImgView
            val nameText = holder.getView<View>(R.id.goods_name) as TextView
            val priceText = holder.getView<View>(R.id.goods_price) as TextView
            nameText.text = goods?.title ?: ""
            // Takes the first picture with a non-empty URL, or an empty string when none has one.
            imgView.loadUrl(goods?.goodsPictureList?.firstOrNull {
                !TextUtils.isEmpty(it.imageUrl)
            }?.imageUrl ?: "")
            priceText.text = StringBuilder().let { builder ->
                builder.append(AmountUtil.centsToYuanWithUnit(goods?.priceRangeMin ?: 0L))
                if (goods?.priceRangeMax != goods?.priceRangeMin) {
                    builder.append(" - ")
                    builder.append(AmountUtil.centsToYuanWithUnit(goods?.priceRangeMax ?: 0L))
                }
                builder.toString()
            }
        }
    }

    class RadiusAdapter : TitanAdapter<SkinRecordDetailEntity.IndicatorExtraTemplateEntity>
    (R.layout.item_member_skin_record_score_detail_radius, arrayListOf()) {

        /**
         * The item layout's root view must be a SkinRecordScoreRadiusLayout or this cast fails.
         */
        override fun convertItem(holder: ViewHolder, position: Int, model: SkinRecordDetailEntity.IndicatorExtraTemplateEntity) {
            (holder.getConvertView() as SkinRecordScoreRadiusLayout).setSkinExtraInfo(model)
        }
    }

    class ProgressAdapter : TitanAdapter<SkinRecordDetailEntity.IndicatorExtraTemplateEntity>
    (R.layout.item_member_skin_record_score_detail_progress, arrayListOf()) {

        override fun convertItem(holder: ViewHolder, position: Int, model: SkinRecordDetailEntity.IndicatorExtraTemplateEntity) {
            // The tip test uses the adapter's current data size at bind time, so the last item is
            // judged against whatever setData last supplied.
            holder.getView<SkinRecordScoreProgressLayout>(R.id.detail_progress_layout).setSkinExtraInfo(model)
            // Only the last item shows the tip
            holder.getView<View>(R.id.detail_progress_tip).visibility =
                    if (position == (getData()?.size ?: 0) - 1) View.VISIBLE else View.GONE
        }

    }


    /**
     * Adds nothing beyond the base implementation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
