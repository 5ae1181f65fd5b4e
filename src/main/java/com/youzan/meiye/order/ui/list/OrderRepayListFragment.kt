/*
 * Order list fixed to status code 6; every other behaviour comes from the base class.
 */
package com.youzan.meiye.order.ui.list

class OrderRepayListFragment : AbsOrderListFragment() {
  private val orderStatus = 6

  override fun getOrderType(): Int {
    return orderStatus
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
