/*
 * Order list fixed to status code 2, with the tech title hidden; everything else comes from the
 * base class.
 */
package com.youzan.meiye.order.ui.list

class OrderPenddingDeliverListFragment : AbsOrderListFragment() {
  private val orderStatus = 2

  override fun getOrderType(): Int {
    return orderStatus
  }

  override fun isTechTitleVisible(): Boolean {
    return false
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
