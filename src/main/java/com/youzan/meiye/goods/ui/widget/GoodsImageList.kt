/*
 * Shows goods pictures in a six-column grid, adds an add tile while the count is below a limit,
 * and reports add and delete taps to a listener. updatePictures refills the pictures list that
 * init gave to the adapter, then asks the adapter to redraw. The adapter tells the add tile apart
 * from real pictures by comparing each item with the single addPlaceholder object. Tapping the add
 * tile calls onAddClick, and tapping a picture's close icon calls onDeleteClick with that picture.
 * Until a listener is set, taps do nothing.
 */
package com.youzan.meiye.goods.ui.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jakewharton.rxbinding.view.RxView
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.goods.R
import com.youzan.meiye.goodsapi.model.detail.GoodsDetail
import com.youzan.meiye.ui.recyclerview.decoration.GridSpacingItemDecoration
import com.youzan.titan.TitanAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.ViewHolder
import com.youzan.yzimg.YzImgView
import rx.functions.Action1
import java.util.concurrent.TimeUnit

class GoodsImageList @JvmOverloads
internal constructor(context: Context,
                     attrs: AttributeSet? = null,
                     defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private lateinit var recyclerView: TitanRecyclerView

    // Given to the adapter as its data in init; updatePictures clears and refills it, then calls
    // notifyDataSetChanged.
    private val pictures = arrayListOf<GoodsDetail.GoodsPicture>()

    // Read only in init, for both the grid layout manager and the spacing decoration, so changing
    // it afterwards does not change the grid.
    private var spanCount = 6

    // Gap between cells in dp, converted to pixels once in init.
    private var itemSpacing = 10f

    // Marker object added as the last item to draw the add tile; convert and the click handlers
    // find it by comparing with this instance.
    private val addPlaceholder = GoodsDetail.GoodsPicture()

    private var imageClickListener: ImageClickListener? = null

    init {
        isFocusable = true
        isFocusableInTouchMode = true

        // 16 dp on every side, converted to pixels for the current screen density.
        val padding = DensityUtil.dp2px(context, 16.0)
        setPadding(padding, padding, padding, padding)
        // Inflates straight into this layout (attachToRoot is true) and keeps the grid found
        // inside it.
        recyclerView = LayoutInflater.from(context)
                .inflate(R.layout.view_goods_image_list_layout, this, true).findViewById(R.id.img_trv)
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(spanCount,
                DensityUtil.dp2px(context, itemSpacing.toDouble()), false))
        recyclerView.adapter = ImageAdapter(R.layout.view_goods_image_list_item, pictures)
    }


    // A null list counts as empty. The add tile is added only when fewer than maxCount pictures
    // are given: 3 pictures with maxCount 9 give 4 cells, 9 with maxCount 9 give 9 cells and no
    // add tile, and a maxCount of 0 or less never shows it.
    fun updatePictures(list: List<GoodsDetail.GoodsPicture>?, maxCount: Int) {
        pictures.clear()
        list?.let {
            pictures.addAll(it)
        }
        if (pictures.size < maxCount)
            pictures.add(addPlaceholder)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    // Replaces any earlier listener.
    fun setImageClickListener(listener: ImageClickListener) {
        imageClickListener = listener
    }

    // Inner so that convert can read the outer addPlaceholder and imageClickListener.
    inner class ImageAdapter(layoutId: Int, data: List<GoodsDetail.GoodsPicture>) :
            TitanAdapter<GoodsDetail.GoodsPicture>(layoutId, data) {

        /**
         * Binds one cell. A real picture loads its imageUrl and shows the close icon; the add tile
         * loads the upload drawable and hides the icon.
         */
        override fun convert(holder: ViewHolder, position: Int, item: GoodsDetail.GoodsPicture) {
            val imageView: YzImgView = holder.getView(R.id.image_view)
            val deleteBtn: ImageView = holder.getView(R.id.close_iv)
            if (item != addPlaceholder) {
                deleteBtn.visibility = View.VISIBLE
                imageView.loadUrl(item.imageUrl)
            } else {
                deleteBtn.visibility = View.GONE
                imageView.loadResource(R.mipmap.ui_lib_upload_photo)
            }
            // Only the placeholder reacts to taps; repeated taps within 2 seconds are ignored
            RxView.clicks(imageView).throttleFirst(2, TimeUnit.SECONDS).subscribe(object : Action1<Void> {
                override fun call(v: Void?) {
                    if (item == addPlaceholder) {
                        imageClickListener?.onAddClick()
                    }
                }
            })
            // Reports deletion of this cell's picture; the placeholder check also covers the
            // hidden icon on the add tile.
            deleteBtn.setOnClickListener {
                if (item != addPlaceholder) {
                    imageClickListener?.onDeleteClick(item)
                }
            }
        }
    }

    // onDeleteClick receives the picture whose close icon was tapped.
    interface ImageClickListener {
        fun onDeleteClick(picture: GoodsDetail.GoodsPicture?)
        fun onAddClick()
    }
}
