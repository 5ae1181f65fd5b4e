/*
 * Keeps member and account data that screens set and read through LiveData, and looks up one
 * prepaid account by its number. setMembers and setAccount push just what the caller passes, while
 * loadAccount fills the separate accountResult, so an account fetched there does not show up in
 * getAccount unless a caller copies it over.
 */
package com.youzan.meiye.kaidan.viewmodel.rechargeRule

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.payapi.service.PayService
import rx.functions.Action1

/**
 * 共享会员信息和账户信息
 */
class RechargeShareDataViewModel(activity: Activity) : BaseViewModel(activity) {

    private val members: MutableLiveData<MemberListEntity> = MutableLiveData();
    private val account: MutableLiveData<PrepayAccountEntity> = MutableLiveData();
    private val accountResult: MutableLiveData<PrepayAccountEntity> = MutableLiveData();

    /**
     * Asks PayService for the accounts of memberId whose numbers are in a one-item list, then
     * keeps the first entry whose accountNo equals accountNo. Example: for "A2", a reply of [A1,
     * null, A2] yields A2; a null reply, a reply with no match, or an error all leave null in
     * accountResult.
     */
    fun loadAccount(memberId: Long, accountNo: String) {
        val accountIds = mutableListOf<String>()
        accountIds.add(accountNo)
        val subscription = PayService.getPrepayAccountsByNos(memberId, accountIds)
                .subscribe(object : Action1<List<PrepayAccountEntity?>> {
                    override fun call(result: List<PrepayAccountEntity?>?) {
                        if (result != null) {
                            for (item in result) {
                                if (item?.accountNo == accountNo) {
                                    accountResult.setValue(item)
                                    return
                                }
                            }
                            accountResult.setValue(null)
                        } else {
                            accountResult.setValue(null)
                        }
                    }
                }, object : Action1<Throwable> {
                    override fun call(e: Throwable?) {
                        accountResult.setValue(null)
                    }
                })
        subscriptions.add(subscription)
    }

    fun setMembers(result: MemberListEntity?) {
        members.setValue(result)
    }

    fun setAccount(result: PrepayAccountEntity?) {
        account.setValue(result)
    }

    fun getMembers(): MutableLiveData<MemberListEntity> {
        return members
    }

    fun getAccount(): MutableLiveData<PrepayAccountEntity> {
        return account
    }

    fun getAccountResult(): MutableLiveData<PrepayAccountEntity> {
        return accountResult
    }

}
