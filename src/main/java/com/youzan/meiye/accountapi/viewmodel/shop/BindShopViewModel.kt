/*
 * Binds the session to a shop and publishes the result through bindResult, while a network failure
 * sends its message to the base class's network-error live data. bindShop binds with a shop entity
 * and publishes only after the department info and the staff role details have also loaded.
 * bindShopByIds binds by raw ids and publishes straight away. Both add their subscription to the
 * inherited subscriptions collection.
 */
package com.youzan.meiye.accountapi.viewmodel.shop

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.accountapi.model.BindShopResult
import com.youzan.meiye.accountapi.model.DepartmentInfo
import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.accountapi.model.ShopWithDeptEntity
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Observable

class BindShopViewModel(activity: Activity) : BaseViewModel(activity) {
    val bindResult: MutableLiveData<BindShopResult> = MutableLiveData()
    fun bindShop(shopListEntity: ShopWithDeptEntity) {
        // zip waits for the first item from both follow-up loads, and its lambda drops them and
        // returns the bind result. If either load fails, the error goes to onError and bindResult
        // is never set.
        subscriptions.add(AccountManager.getInstance()
                .sessionRepository
                .bindShop(shopListEntity)
                .concatMap {
                    //绑定门店成功后的部分基础数据获取
                    Observable.zip(loadDepartmentInfo(), loadRoleStaff(), {
                        _, _ ->
                        it
                    })
                }
                .subscribe(object : ProgressSubscriber<BindShopResult>(activity){
                    override fun onNext(t: BindShopResult?) {
                        bindResult.setValue(t)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // When e is null, null is set as the message.
                        netWorkErrorObserver().setValue(e?.message)
                    }
                }))
    }

    /**
     * Unlike bindShop, this loads no department or staff data after the bind.
     */
    fun bindShopByIds(shopId:Long,deptId:Long){
        subscriptions.add(AccountManager.getInstance()
                .sessionRepository
                .bindShop(shopId, deptId)
                .subscribe(object : ProgressSubscriber<BindShopResult>(activity){
                    override fun onNext(t: BindShopResult?) {
                        bindResult.setValue(t)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        netWorkErrorObserver().setValue(e?.message)
                    }
                }))
    }

    private fun loadDepartmentInfo(): Observable<DepartmentInfo> {
        return AccountManager.getInstance().shopRepository.fetchDepartmentInfo()
    }

    private fun loadRoleStaff(): Observable<RoleStaffEntity> {
        return AccountManager.getInstance().settingRepository.getStaffDetail()
    }
}
