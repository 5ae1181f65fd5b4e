/*
 * Validates a booking entity and submits it, and prepares an editable copy of a booking whose
 * service durations come from shop settings. loadEntity keeps the given entity as originEntity,
 * puts the result of cloneSelf in editingEntity, then applySetting adjusts only that editing
 * entity. checkAndSubmit hands an entity that passes every check to saveSubscribe, and the result
 * arrives later through saveResultLiveData.
 */
package com.youzan.meiye.subscribe.presenter.edit

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.api.GoodsDetailApi
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.R
import com.youzan.meiye.orderapi.subscribe.model.ReserveItem
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity
import com.youzan.meiye.orderapi.subscribe.model.SubscribeSettingEntity
import com.youzan.meiye.orderapi.validation.ReserveItemChecker
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.functions.Func1

class SubscribeEditViewModel(activity: Activity) : BaseViewModel(activity) {
    /**
     * Gets true when the add request emits and false when it fails; observers read the save
     * outcome here, not from checkAndSubmit.
     */
    val saveResultLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var originEntity: SubscribeEntity? = null
        private set
    var editingEntity: SubscribeEntity? = null
        private set

    /**
     * The first failing check shows its toast and returns false, and later checks are skipped; an
     * occupyTime of 4 is rejected and 5 passes. True only means the request was started, not that
     * it succeeded.
     */
    fun checkAndSubmit(entity: SubscribeEntity, storeId: Long): Boolean {
        when {
            entity.occupyTime < 5 -> {
                ToastUtil.show(R.string.subscribe_add_occupy_time_toast)
                return false
            }
            entity.arriveAt <= 0 -> {
                ToastUtil.show(com.youzan.meiye.subscribe.R.string.subscribe_add_start_time_toast)
                return false
            }
            // Item validity is checked only for a non-empty list; a null or empty list goes
            // straight to the price-limit check.
            entity.reserveItems?.isNotEmpty() == true && ReserveItemChecker.hasInvalidItem(entity.reserveItems) -> {
                ToastUtil.show(com.youzan.meiye.subscribe.R.string.subscribe_add_select_service_toast)
                return false
            }
            !ReserveItemChecker.isWithinPriceLimit(entity.reserveItems) -> {
                ToastUtil.show(com.youzan.meiye.subscribe.R.string.gathering_toast_max_amount)
                return false
            }
            else -> {
                saveSubscribe(entity, storeId)
                return true
            }
        }
    }

    fun saveSubscribe(entity: SubscribeEntity, storeId: Long) {
        subscriptions.add(MeiyeOrder.get().subscribeService.addSubscribe(entity, storeId)
                .subscribe(object : ProgressSubscriber<Any>(activity) {
                    override fun onNext(t: Any?) {
                        saveResultLiveData.setValue(true)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        saveResultLiveData.setValue(false)
                    }
                })
        )
    }

    /**
     * Reads editingEntity, so it has an effect only after loadEntity; a null setting leaves the
     * entity untouched.
     */
    fun applySetting(setting: SubscribeSettingEntity?) {
        setting?.run {
            applyServiceDurations(editingEntity, this)
        }
    }

    fun loadEntity(entity: SubscribeEntity?, setting: SubscribeSettingEntity?) {
        this.originEntity = entity
        this.editingEntity = originEntity?.cloneSelf()

        applySetting(setting)
    }

    /**
     * 应用服务时长
     */
    private fun applyServiceDurations(entity: SubscribeEntity?, setting: SubscribeSettingEntity) {
        entity?.run {
            // Only pending orders get durations: in fixed-time mode every item gets the same
            // fixTimeDuration, otherwise durations are fetched per goods id.
            if (entity.isPendingOrder) {
                if (setting.isFixedTimeModel) {
                    entity.reserveItems?.forEach {
                        it.serviceDuration = setting.fixTimeDuration.toLong()
                    }
                } else {
                    // Keyed by goods id as text; when two items share a goods id, the later one
                    // replaces the earlier, so only the later item gets the fetched duration.
                    val map = hashMapOf<String, ReserveItem>()
                    val serviceIds = arrayListOf<Long>()
                    entity.reserveItems?.forEach {
                        map[it.goodsId.toString()] = it
                        serviceIds.add(it.goodsId)
                    }
                    // The mapper writes into the ReserveItem objects held by the entity after
                    // loadEntity has returned, and nothing is posted to observers when it
                    // finishes.
                    subscriptions.add(GoodsDetailApi.getGoodsServices(MeiyeAccount.get().store.getKdtId(), serviceIds).map(ServiceDurationMapper(map))
                            .subscribe({ }, { }))
                }
            }
        }
    }

    /**
     * Copies serviceDuration from each returned service onto the item with the same goods id;
     * services with no matching item are ignored, and a null list yields null instead of Unit.
     */
    private class ServiceDurationMapper(private val map: HashMap<String, ReserveItem>) : Func1<List<MeiyeGoodsService>?, Unit?> {
        override fun call(t: List<MeiyeGoodsService>?): Unit? {
            if (t == null) {
                return null
            }
            t.forEach {
                map[it.goodsId.toString()]?.run {
                    serviceDuration = it.serviceDuration
                }
            }
            return Unit
        }
    }
}
