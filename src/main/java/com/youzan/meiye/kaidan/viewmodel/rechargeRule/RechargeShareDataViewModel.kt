package com.youzan.meiye.kaidan.viewmodel.rechargeRule

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.payapi.MeiyePayApi.PayApi
import rx.functions.Action1

/**
 * 共享会员信息和账户信息
 */
class RechargeShareDataViewModel(activity: Activity) : BaseViewModel(activity) {

    private val members: MutableLiveData<MemberListEntity> = MutableLiveData();
    private val account: MutableLiveData<PrepayAccountEntity> = MutableLiveData();
    private val accountResult: MutableLiveData<PrepayAccountEntity> = MutableLiveData();

    /**
     * Queries a single account number and posts the first entry whose accountNo matches, or null.
     */
    fun loadAccount(memberId: Long, accountNo: String) {
        val accountIds = mutableListOf<String>()
        accountIds.add(accountNo)
        val subscription = PayApi.getPrepayAccounts(memberId, accountIds)
                .a(object : Action1<List<PrepayAccountEntity?>> {
                    override fun call(result: List<PrepayAccountEntity?>?) {
                        if (result != null) {
                            for (item in result) {
                                // The service may return other accounts or null entries, so the
                                // number is checked again.
                                if (item?.accountNo == accountNo) {
                                    accountResult.b(item)
                                    // Returning here stops the null post below, so only the first
                                    // match is delivered.
                                    return
                                }
                            }
                            // Observers always get exactly one value per call, null when no entry
                            // matches.
                            accountResult.b(null)
                        } else {
                            accountResult.b(null)
                        }
                    }
                }, object : Action1<Throwable> {
                    // Errors post null too, so observers need no separate error channel.
                    override fun call(e: Throwable?) {
                        accountResult.b(null)
                    }
                })
        compositeSubscription.a(subscription)
    }

    fun setMembers(result: MemberListEntity?) {
        members.b(result)
    }

    fun setAccount(result: PrepayAccountEntity?) {
        account.b(result)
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
