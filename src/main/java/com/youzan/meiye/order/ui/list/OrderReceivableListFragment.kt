/*
 * Order list fixed to status code 4; every other behaviour comes from the base class.
 */
package com.youzan.meiye.order.ui.list

class OrderReceivableListFragment : AbsOrderListFragment() {
  private val orderStatus = 4

  override fun getOrderType(): Int {
    return orderStatus
  }
  override fun onDestroyView() {
    super.onDestroyView()
  }
}
