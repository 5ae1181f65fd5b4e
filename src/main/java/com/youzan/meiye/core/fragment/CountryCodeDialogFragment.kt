/*
 * Shows a dialog that lists country dial codes from a bundled JSON resource, grouped under sticky
 * headers by the first pinyin letter of each country name, and passes the tapped entry to a
 * listener. Callers use show(), which puts the current code into the arguments and sets the
 * listener before the dialog appears. initView then loads the list, builds the adapter, and wires
 * up the list, its decorations and the side letter bar. The adapter derives header ids from letter
 * boundaries, the side bar scrolls to the first row of a letter, and a tap hands the entity to the
 * listener and closes the dialog.
 */
package com.youzan.meiye.core.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import com.github.promeg.pinyinhelper.Pinyin
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.commonapi.model.CountryCodeEntity
import com.youzan.meiye.core.R
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.bar.SideIndexBar
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.meiye.ui.recyclerview.scroll.SnapSmoothScroller
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher
import java.io.ByteArrayOutputStream
import java.io.InputStream

class CountryCodeDialogFragment : BaseDialogFragment(),
    SideIndexBar.OnLetterChangedListener,
    HeaderClickDispatcher.ClickListener {

    interface OnCountryCodeSelectedListener {
        fun onCountryCodeSelected(codeEntity: CountryCodeEntity)
    }

    /**
     * This is held only on this instance, not in the arguments. When it is null, a tap just closes
     * the dialog.
     */
    private var listener: OnCountryCodeSelectedListener? = null

    fun setOnCountryCodeSelectedListener(listener: OnCountryCodeSelectedListener?) {
        this.listener = listener
    }

    private lateinit var mAdapter: CountryCodeAdapter

    override fun getWidthRatio(): Float
        = 0.5f

    override fun getHeightRatio(): Float
        = 0.9f

    override fun getLayoutResId(): Int
        = R.layout.dialog_choice_country_code

    override fun initView() {
        requireView().findViewById<CommonTitleLayout>(R.id.title_bar).setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {
            override fun onTitleBack() {
                dismissDialog()
            }
        })

        val countryCodes = getCountryCodes()
        val currentCode = arguments?.getString(CURRENT_CODE)
        // A null result means reading or parsing failed. Either that or an empty list closes the
        // dialog before mAdapter is assigned, so the later handlers cannot be reached with an
        // uninitialised adapter.
        if (countryCodes.isNullOrEmpty()) {
            //数据出错，直接关闭
            ToastUtil.showToast(R.string.params_error)
            dismissDialog()
            return
        }
        // A missing argument becomes an empty string, so no row is checked unless an entity's code
        // is also empty.
        mAdapter = CountryCodeAdapter(countryCodes, currentCode ?: "")
        requireView().findViewById<TitanRecyclerView>(R.id.country_code_rv).layoutManager =
            LinearLayoutManager(context)
        val stickyHeaderDecoration = StickyRecyclerHeadersDecoration(mAdapter)
        requireView().findViewById<TitanRecyclerView>(R.id.country_code_rv).addItemDecoration(stickyHeaderDecoration)
        // Keeps the decoration's cached header views in step with later adapter data changes.
        mAdapter.registerAdapterDataObserver(StickyHeaderObserver(stickyHeaderDecoration))
        requireView().findViewById<TitanRecyclerView>(R.id.country_code_rv).addItemDecoration(DividerItemDecoration(context, 0))
        requireView().findViewById<TitanRecyclerView>(R.id.country_code_rv).adapter = mAdapter

        requireView().findViewById<TitanRecyclerView>(R.id.country_code_rv).setHasFixedSize(true)
        requireView().findViewById<TitanRecyclerView>(R.id.country_code_rv).setHasMore(false)
        // Routes row taps to onClick below.
        requireView().findViewById<TitanRecyclerView>(R.id.country_code_rv).setOnItemClickListener(this)

        requireView().findViewById<SideIndexBar>(R.id.side_index_bar).setTextDialog(requireView().findViewById(R.id.index_tv))
        requireView().findViewById<SideIndexBar>(R.id.side_index_bar).setOnLetterChangedListener(this)

        // This runs after the first layout pass, so item decorations and sticky headers are
        // recomputed against real item views.
        requireView().findViewById<TitanRecyclerView>(R.id.country_code_rv).post {
            requireView().findViewById<TitanRecyclerView>(R.id.country_code_rv).invalidateItemDecorations()
            stickyHeaderDecoration.invalidateHeaders()
        }
    }

    override fun onClick(parent: RecyclerView?, v: View?, position: Int, id: Long) {
        // position is the adapter position of the tapped row. The listener runs before the dialog
        // is dismissed.
        val entity = mAdapter.getItem(position)
        listener?.onCountryCodeSelected(entity)
        dismissDialog()
    }

    override fun onLetterChanged(letter: String?, position: Int) {
        // The parameter name is reused for the first row whose group letter equals the chosen
        // letter. A letter that no country maps to gives -1, so no scroll happens.
        val position = mAdapter.data.indexOfFirst {
            getPinyinLetter(it) == letter
        }
        if (position >= 0) {
            val smoothScroller = SnapSmoothScroller(requireContext())
            smoothScroller.targetPosition = position
            requireView().findViewById<TitanRecyclerView>(R.id.country_code_rv).layoutManager?.startSmoothScroll(smoothScroller)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A named subclass keeps the List<CountryCodeEntity> element type available to Gson at
     * runtime, which type erasure would otherwise remove.
     */
    private class CountryCodeListTypeToken : TypeToken<List<CountryCodeEntity>>()

    /**
     * 吸顶头部刷新观察者
     */
    private inner class StickyHeaderObserver constructor(private val decoration: StickyRecyclerHeadersDecoration) : RecyclerView.AdapterDataObserver() {
        /**
         * Drops cached header views whenever the whole data set is reported changed, so headers
         * for new letters are re-rendered.
         */
        override fun onChanged() {
            decoration.invalidateHeaders()
        }
    }

    /**
     * Renders each entity as one checkable row and supplies sticky header ids and views. code is
     * the dial code whose row is shown checked.
     */
    inner class CountryCodeAdapter constructor(items: List<CountryCodeEntity>, private var code: String) :
        TitanAdapter<CountryCodeEntity>(R.layout.item_choice_country_code, items),
        StickyRecyclerHeadersAdapter<CountryCodeAdapter.HeaderViewHolder> {

        override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_choice_country_code_header, parent, false)
            return HeaderViewHolder(view)
        }

        override fun convert(holder: ViewHolder, position: Int, item: CountryCodeEntity?) {
            super.convert(holder, position, item)

            item?.let { entity ->
                with(holder.getView(R.id.code_name_ctv) as CheckedTextView) {
                    text = entity.getAllStr(" ")
                    // Only rows whose code exactly equals the dialog's current code are checked.
                    isChecked = entity.code == code
                }
            }
        }

        override fun onBindHeaderViewHolder(headerHolder: HeaderViewHolder, headerPosition: Int) {
            // Out-of-range positions leave the header view unchanged. All rows in a group share a
            // letter, so any row of the group gives the same text.
            if (mData.isNotEmpty() && headerPosition <= mData.size - 1) {
                val entity = mData[headerPosition]
                with(headerHolder) {
                    headerTextView.text = getPinyinLetter(entity)
                }
            }
        }

        /**
         * The position of the first row of the most recently seen letter group. getHeaderId
         * carries it over from one call to the next.
         */
        private var headerPosition = -1
        /**
         * Maps each row position to the header id first computed for it, so repeated calls return
         * a stable id.
         */
        private val headerIdCache = SparseIntArray()

        /**
         * A row starts a new group when its letter differs from the previous row's letter.
         * Position 0 compares against an empty string, so it always starts a group. For example,
         * if rows 0 and 1 map to "A" and row 2 maps to "B", the ids are 0, 0 and 2. Empty data or
         * a position past the end gives -1.
         */
        override fun getHeaderId(position: Int): Long {
            return if (mData.isEmpty() || position > mData.size - 1) {
                -1L
            } else {
                val entity = mData[position]
                val preEntity = if ((position - 1) >= 0) mData[position - 1] else null
                val preStr = if (preEntity == null) "" else getPinyinLetter(preEntity)
                val indexStr = getPinyinLetter(entity)

                if (preStr != indexStr) {
                    //pre的头部跟当前不一样了
                    headerPosition = position
                }
                // Only the first computed value is stored for each position.
                if (headerIdCache.indexOfKey(position) < 0) {
                    headerIdCache.put(position, headerPosition)
                }
                headerIdCache[position].toLong()
            }
        }

        inner class HeaderViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val headerTextView: TextView = itemView.findViewById<TextView>(R.id.header_tv)
        }
    }

    companion object {
        private const val CURRENT_CODE = "CURRENT_CODE"

        /**
         * The listener is set directly on the new instance and is not saved in the Bundle.
         */
        fun show(activity: FragmentActivity, currentCode: String, listener: OnCountryCodeSelectedListener?) {
            val fragment = CountryCodeDialogFragment()

            val args = Bundle()
            args.putString(CURRENT_CODE, currentCode)
            fragment.arguments = args

            fragment.setOnCountryCodeSelectedListener(listener)

            fragment.showDialog(activity)
        }

        private fun getPinyinLetter(entity: CountryCodeEntity?): String {
            // A null entity, or a country name beginning with "中国", is grouped under "#".
            return if (entity == null || entity.country.startsWith("中国")) {
                "#"
            } else {
                // Takes the pinyin of the country name's first character and keeps the first
                // character of that result.
                Pinyin.toPinyin(entity.country.first()).first().toString()
            }
        }

        fun getCountryCodes(): List<CountryCodeEntity>? {
            val context: Context = AppHolder.getInstance().getContext()
            // The raw resource is copied one byte at a time into memory before parsing.
            val inputStream: InputStream = context.resources.openRawResource(R.raw.countrycode)
            val outStream = ByteArrayOutputStream()
            try {
                var i: Int
                i = inputStream.read()
                while (i != -1) {
                    outStream.write(i)
                    i = inputStream.read()
                }
                // String conversion uses the platform default charset. Gson builds the list using
                // the element type held by the token.
                return Gson().fromJson<List<CountryCodeEntity>>(outStream.toString(),
                    CountryCodeListTypeToken().type
                )

            } catch (e: Throwable) {
                // 读取或解析失败时返回 null
            }

            // This is reached only when reading or parsing threw. initView treats the null result
            // like an empty list.
            return null
        }
    }
}
