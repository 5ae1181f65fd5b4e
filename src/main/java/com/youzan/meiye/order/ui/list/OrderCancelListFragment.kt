/*
 * Order list fixed to status code 5; every other behaviour comes from the base class.
 */
package com.youzan.meiye.order.ui.list

class OrderCancelListFragment : AbsOrderListFragment() {
  private val orderStatus = 5

  override fun getOrderType(): Int {
    return orderStatus
  }
  override fun onDestroyView() {
    super.onDestroyView()
  }
}
