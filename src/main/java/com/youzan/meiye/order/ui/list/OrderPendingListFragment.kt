/*
 * Order list fixed to status code 1; every other behaviour comes from the base class.
 */
package com.youzan.meiye.order.ui.list

class OrderPendingListFragment : AbsOrderListFragment() {
  private val orderStatus = 1

  override fun getOrderType(): Int {
    return orderStatus
  }
  override fun onDestroyView() {
    super.onDestroyView()
  }
}
