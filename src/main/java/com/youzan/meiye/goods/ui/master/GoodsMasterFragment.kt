/*
 * Hosts three goods tabs (services, cards and products) in a split container and swaps the
 * fragment in goods_master_container when the radio selection changes. selectDefaultTab lets
 * PermissionManager set each tab's visibility, then clicks the first visible tab, which reaches
 * onCheckedChanged. This runs from initData and again each time the account's permission keys
 * LiveData emits.
 */
package com.youzan.meiye.goods.ui.master

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.RadioGroup
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.goods.R
import com.youzan.splitfragment.fragment.SplitFragmentContainer
import kotlinx.android.synthetic.main.goods_master_fragment.*

class GoodsMasterFragment : SplitFragmentContainer(), RadioGroup.OnCheckedChangeListener {

    override fun getLayoutId(): Int {
        return R.layout.goods_master_fragment
    }

    override fun getContainerId(): Int {
        return R.id.goods_master_container
    }

    override fun initViews() {
        goods_rg_status.setOnCheckedChangeListener(this)
        // Permission keys can change after start, so visibility and the selected tab are worked
        // out again on each emission.
        MeiyeAccount.get().store.getPermKeysLiveData().observe(this@GoodsMasterFragment, Observer<List<String>> {
            selectDefaultTab()
        })
    }

    override fun initData() {
        selectDefaultTab()
    }

    // Each known id opens its fragment class with no arguments; any other id is ignored.
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.goods_services -> // services
                switchFragment(checkedId, GoodsServiceFragment::class.java, null)

            R.id.goods_card -> // card
                switchFragment(checkedId, GoodsCardFragment::class.java, null)

            R.id.goods_product -> // product
                switchFragment(checkedId, GoodsProductFragment::class.java, null)

            else -> {
            }
        }
    }

    private fun selectDefaultTab() {
        PermissionManager.setVisibilityByPerm("", goods_services)
        PermissionManager.setVisibilityByPerm("", goods_card)
        PermissionManager.setVisibilityByPerm("", goods_product)

        // Priority is services, then card, then product. If no tab is visible, nothing is clicked
        // and the container keeps its current content.
        if (goods_services.visibility == View.VISIBLE) {
            goods_services.performClick()
        } else if (goods_card.visibility == View.VISIBLE) {
            goods_card.performClick()
        } else if (goods_product.visibility == View.VISIBLE) {
            goods_product.performClick()
        }
    }
}
