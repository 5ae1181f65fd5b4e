/*
 * Shows an optional title above a grid of images loaded from URL strings, or a tip view when there
 * are none. The init block reads the XML attributes, builds a grid with spanCount columns and 4dp
 * spacing, and binds an ImageListAdapter over imageList. setImageList and setAutoThumbsImageList
 * then refill that list and switch between the grid and the tip. A scroll listener toggles the
 * adapter's paused flag, so image loads are skipped while scrolling and redone once the list
 * stops.
 */
package com.youzan.meiye.core.widget.itemview

import android.content.Context
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.core.R
import com.youzan.meiye.ui.recyclerview.decoration.GridSpacingItemDecoration
import com.youzan.titan.TitanAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.ItemClickSupport
import com.youzan.yzimg.YzImgView
import com.youzan.yzimg.url.UrlBuilder

class ItemImgData @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val titleView: TextView
    private val nullTipsView: TextView
    private val imageRecyclerView: TitanRecyclerView
    private val adapter: ImageListAdapter
    /**
     * Only read once, in init, before the GridLayoutManager and the spacing decoration are built;
     * both take the value at that moment.
     */
    private var spanCount = 5
    private val imageList: MutableList<String>

    init {
        imageList = ArrayList()
        val view = LayoutInflater.from(context).inflate(R.layout.view_img_data_item, this, true)
        titleView = view.findViewById<TextView>(R.id.title_tv)
        nullTipsView = view.findViewById<TextView>(R.id.null_tips_tv)
        imageRecyclerView = view.findViewById<TitanRecyclerView>(R.id.img_trv)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemImgData)
        val showTitle = typedArray.getBoolean(R.styleable.ItemImgData_itemShowTitle,true)
        spanCount = typedArray.getInt(R.styleable.ItemImgData_itemSpanCount, 5)
        val ems = typedArray.getInt(R.styleable.ItemImgData_itemTitleEms,-1)
        val title = typedArray.getString(R.styleable.ItemImgData_itemTitle)
        setTitleVisible(showTitle)
        setTitleEms(ems)
        setTitle(title)
        typedArray.recycle();

        imageRecyclerView.layoutManager = GridLayoutManager(context, spanCount)
        imageRecyclerView.addItemDecoration(GridSpacingItemDecoration(spanCount, DensityUtil.dip2px(getContext(), 4.0), false))
        adapter = ImageListAdapter(R.layout.view_img_item, imageList)
        imageRecyclerView.setAdapter(adapter)
        // Images are only loaded while the list is idle; refresh once scrolling stops.
        imageRecyclerView.setOnScrollStateChangedListener(object : TitanRecyclerView.OnScrollStateChangedListener {
            override fun onScrollStateChanged(state: Int) {
                if (state == TitanRecyclerView.SCROLL_STATE_IDLE) {
                    (adapter as ImageListAdapter).setPaused(false)
                    (adapter as ImageListAdapter).notifyDataSetChanged()
                } else {
                    (adapter as ImageListAdapter).setPaused(true)
                }
            }
        })
    }

    /**
     * Only positive values are applied. Min and max ems are set to the same number to fix the
     * title width, so 4 makes it exactly 4 ems wide. The -1 default passed from init leaves the
     * layout's width unchanged.
     */
    fun setTitleEms(emsInt: Int) {
        if(emsInt>0){
            titleView.setMaxEms(emsInt)
            titleView.setMinEms(emsInt)
        }
    }

    fun setTitleVisible(visible : Boolean){
        titleView.visibility = if (visible)View.VISIBLE else View.GONE
    }
    fun setTitle(title: String?) {
        titleView.text = title
    }

    /**
     * Null and empty input both show the tip and hide the grid without touching imageList.
     * Otherwise the list handed to the adapter in init is cleared, refilled in place and every row
     * is rebound.
     */
    fun setImageList(images: List<String>?) {
        if (images == null || images.isEmpty()) {
            nullTipsView.visibility = View.VISIBLE
            imageRecyclerView.visibility = View.GONE
        } else {
            nullTipsView.visibility = View.GONE
            imageRecyclerView.visibility = View.VISIBLE
            imageList.clear()
            imageList.addAll(images)
            imageRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Each URL is parsed and rewritten through UrlBuilder.buildThumbUrl with fixed arguments,
     * keeping input order, and the result goes through setImageList. The early empty check means
     * no conversion runs for null or empty input.
     */
    fun setAutoThumbsImageList(imgList: List<String>?){
        if(imgList== null || imgList.isEmpty()){
            nullTipsView.visibility = View.VISIBLE
            imageRecyclerView.visibility = View.GONE
        } else {
            var chengeList : MutableList<String> = ArrayList(10)
            imgList.forEach {
                chengeList.add(UrlBuilder.buildThumbUrl(Uri.parse(it),6,100,100,1,false,70).toString())
            }
            setImageList(chengeList)
        }
    }


    fun setImgClickListener(listener: ItemClickSupport.OnItemClickListener) {
        imageRecyclerView.setOnItemClickListener(listener)
    }

    /**
     * Binds each URL string to image_view in view_img_item. While paused, binding skips loadUrl,
     * so rows bound during a scroll get no new load until the next notifyDataSetChanged rebinds
     * them.
     */
    class ImageListAdapter(layoutResId: Int, data: List<String>) : TitanAdapter<String>(layoutResId, data) {

        private var paused: Boolean = false;

        override fun onBindData(holder: ViewHolder, position: Int, model: String) {
            val imageView = holder.getView(R.id.image_view) as YzImgView
            if (!paused) {
                imageView.loadUrl(model)
            }
        }

        fun setPaused(isPaused: Boolean) {
            this.paused = isPaused
        }
    }
}
