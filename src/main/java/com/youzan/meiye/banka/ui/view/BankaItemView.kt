/*
 * Shows one card line item: its card rights, a subtotal and a staff picker, with a delete button.
 * It forwards a staff click, a price reduction or a delete tap to a single Listener. The view
 * registers itself as the callback target of the staff and subtotal children when it is built and
 * again on every attach, and it unhooks them on detach. Child views are found once through
 * findChildView and then served from viewCache. bindCard and setBankaItemInfo fill the view from a
 * card, and reset hides it and clears it.
 */
package com.youzan.meiye.banka.ui.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.youzan.meiye.banka.R
import com.youzan.meiye.goodsapi.model.card.MeiyeCard

/**
 * Description: 门店卡信息卡
 */
class BankaItemView : ConstraintLayout, ChoiceStaffView.StaffChoiceListener,
        SubtotalView.ReduceListener {

    /**
     * When no listener is set, events from the children are dropped.
     */
    private var listener: Listener? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    /**
     * Both shorter constructors delegate here, so initView runs once for each instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        // Attaching to this view makes the inflated children its descendants, so findViewById can
        // reach them.
        LayoutInflater.from(context).inflate(R.layout.banka_item_view, this, true)
        val choiceStaffView = findChildView(R.id.statff_view) as ChoiceStaffView
        choiceStaffView.setListener(this)
        val itemView = findChildView(R.id.subtotal_view) as SubtotalView
        itemView.setListener(this)
        val imageView = findChildView(R.id.btn_delete) as ImageView
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onDeleteClick()
            }

        })
    }

    /**
     * Empties the staff, rights and subtotal children but leaves the visibility as it is.
     */
    fun clearData() {
        val choiceStaffView = findChildView(R.id.statff_view) as ChoiceStaffView
        choiceStaffView.clearStaff()
        val cardRightsView = findChildView(R.id.card_right_view) as CardRightsView
        cardRightsView.clearRights()
        val itemView = findChildView(R.id.subtotal_view) as SubtotalView
        itemView.resetState()
    }

    override fun onStaffClick() {
        listener?.onStaffChanged()
    }

    override fun onReduce(price: Long) {
        listener?.onPriceChanged(price)
    }

    /**
     * A null card leaves the view untouched. Otherwise the subtotal receives the sale price, the
     * card's own price and the discount price.
     */
    fun bindCard(card: MeiyeCard?, salePrice: Long, discountPrice: Long) {
        if (card != null) {
            val cardRightsView = findChildView(R.id.card_right_view) as CardRightsView
            cardRightsView.setCardInfo(card)
            val itemView = findChildView(R.id.subtotal_view) as SubtotalView
            itemView.setPrices(salePrice, card.cardPrice, discountPrice)
        }
    }

    /**
     * Unlike bindCard, this sets only the original price on the subtotal.
     */
    fun setBankaItemInfo(card: MeiyeCard?) {
        if (card != null) {
            val cardRightsView = findChildView(R.id.card_right_view) as CardRightsView
            cardRightsView.setCardInfo(card)
            val itemView = findChildView(R.id.subtotal_view) as SubtotalView
            itemView.setOriginPrice(card.cardPrice)
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setSaler(staff: String?) {
        val choiceStaffView = findChildView(R.id.statff_view) as ChoiceStaffView
        choiceStaffView.setStaff(staff)
    }

    fun setSubtotalInputEnable(enable: Boolean) {
        val itemView = findChildView(R.id.subtotal_view) as SubtotalView
        itemView.setInputEnable(enable)
    }

    /**
     * Links the children to this view again, as initView did, after a detach broke the links.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        linkChildren(this)
    }

    /**
     * Detaching clears the child callbacks, so the children hold no link back to this view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        linkChildren(null)
    }

    /** Points the staff and subtotal children's callbacks at the given view, or at none. */
    private fun linkChildren(parent: BankaItemView?) {
        (findChildView(R.id.statff_view) as ChoiceStaffView).setListener(parent)
        (findChildView(R.id.subtotal_view) as SubtotalView).setListener(parent)
    }


    /**
     * Hides the item and then clears its data.
     */
    fun reset(){
        visibility = View.GONE
        clearData()

    }

    interface Listener {
        fun onStaffChanged()
        fun onDeleteClick()
        fun onPriceChanged(price: Long)
    }

    private var viewCache: HashMap<Int, View?>? = null


    /**
     * The first call for an id runs findViewById and caches the result. A null result is cached
     * too, but it reads back as a miss, so it is looked up again.
     */
    fun findChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View?>(id)
            viewCache!![id] = view
        }

        return view
    }
}
