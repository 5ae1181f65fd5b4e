/*
 * Loads and updates shop settings through the account shop repository. Results go to two LiveData
 * streams: settingData for the shop settings and headSettingData for the dept fetch. Each request
 * is a ProgressSubscriber added to the base class's subscriptions, and its onNext or onError does
 * the handling. Results of loadSetting and the update calls are kept in cachedSetting and written
 * to SettingsCache under "shop_setting". When the server returns nothing, the update calls fall
 * back to that cached object, and on failure they flip its field back.
 */
package com.youzan.meiye.core.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.model.ShopSettingEntity;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.helper.ShopSettingStore;
import com.youzan.meiye.core.settings.SettingsCache;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

public class ShopSettingViewModel extends BaseViewModel {
    private MutableLiveData<ShopSettingEntity> settingData;
    public MutableLiveData<ShopSettingEntity> headSettingData;
    /**
     * Holds the last settings object seen by loadSetting or an update. The update callbacks mutate
     * this same instance, which may also be the value settingData currently holds.
     */
    private ShopSettingEntity cachedSetting;

    public ShopSettingViewModel(Activity context) {
        super(context);
        settingData = new MutableLiveData<>();
        headSettingData = new MutableLiveData<>();
    }

    public LiveData<ShopSettingEntity> getSettingData() {
        return settingData;
    }

    public void loadSetting() {
        subscriptions.add(AccountManager.getInstance().getShopRepository().fetchShopSettings().subscribe(new ProgressSubscriber<ShopSettingEntity>(activity) {
            @Override
            public void onNext(ShopSettingEntity shopSettingEntity) {
                handleSetting(shopSettingEntity);
            }

            void handleSetting(ShopSettingEntity entity) {
                cacheSetting(entity);
                SettingsCache.getInstance().putAndApply("shop_setting", entity);
                settingData.setValue(entity);
            }

            @Override
            public void onError(NetException e) {
                super.onError(e);
                // On failure the cache is cleared and observers get null. A following update that
                // falls back to the cache then starts from a fresh default ShopSettingEntity.
                cacheSetting(null);
                settingData.setValue(null);
            }
        }));
    }

    public void loadHeadSetting() {
        subscriptions.add(AccountManager.getInstance().getShopRepository().fetchShopSettingsByDept(true)
                .subscribe(new ProgressSubscriber<ShopSettingEntity>(activity, false) {
                    @Override
                    public void onNext(ShopSettingEntity shopSettingEntity) {
                        handleSetting(shopSettingEntity);
                    }

                    void handleSetting(ShopSettingEntity entity) {
                        // The raw response goes to SettingsCache even when it is null, but
                        // ShopSettingStore only receives non-null entities. The store therefore
                        // keeps the last good head setting for the error path below.
                        SettingsCache.getInstance().putAndApply("shop_head_setting", entity);
                        if (entity != null) {
                            ShopSettingStore.INSTANCE.saveSetting(entity);
                        }
                        headSettingData.setValue(entity);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // On failure, observers get whatever ShopSettingStore last saved instead
                        // of null. This method never touches cachedSetting.
                        headSettingData.setValue(ShopSettingStore.INSTANCE.loadSetting());
                    }
                }));
    }

    @Deprecated
    public void updateNoticeBeepTone(int open) {
        subscriptions.add(AccountManager.getInstance().getShopRepository().updateNoticeBeepTone(open).subscribe(new ProgressSubscriber<ShopSettingEntity>(activity) {
            @Override
            public void onNext(ShopSettingEntity shopSettingEntity) {
                handleSetting(shopSettingEntity);
            }

            void handleSetting(ShopSettingEntity entity) {
                // A null response counts as success. The requested value is applied to the cached
                // entity, which is created empty if none exists, and that entity is published and
                // persisted.
                if (entity == null) {
                    entity = getCachedSetting();
                    entity.noticeBeepToneOpen = open;
                    settingData.setValue(entity);
                } else {
                    cacheSetting(entity);
                    settingData.setValue(entity);
                }
                SettingsCache.getInstance().putAndApply("shop_setting", entity);
            }

            @Override
            public void onError(NetException e) {
                super.onError(e);
                // The rollback value is the opposite of the request: open 1 gives 0, and 0 or any
                // other value gives 1. The change is made in place on the cached entity and is not
                // written to SettingsCache.
                ShopSettingEntity setting = getCachedSetting();
                // Roll back to the value before the failed update
                setting.noticeBeepToneOpen = open == 1 ? 0 : 1;
                settingData.setValue(setting);
            }
        }));
    }

    @Deprecated
    public void updateNotDisturbAtNight(int notDisturb) {
        subscriptions.add(AccountManager.getInstance().getShopRepository().updateNotDisturbAtNight(notDisturb).subscribe(new ProgressSubscriber<ShopSettingEntity>(activity) {
            @Override
            public void onNext(ShopSettingEntity shopSettingEntity) {
                handleSetting(shopSettingEntity);
            }

            void handleSetting(ShopSettingEntity response) {
                if (response == null) {
                    response = getCachedSetting();
                    response.notDisturbAtNight = notDisturb;
                    settingData.setValue(response);
                } else {
                    cacheSetting(response);
                    settingData.setValue(response);
                }
                SettingsCache.getInstance().putAndApply("shop_setting", response);
            }

            @Override
            public void onError(NetException e) {
                super.onError(e);
                ShopSettingEntity setting = getCachedSetting();
                // Same rollback as updateNoticeBeepTone: notDisturb 1 becomes 0, and any other
                // value becomes 1. The change is made in place and is not persisted.
                setting.notDisturbAtNight = notDisturb == 1 ? 0 : 1;
                settingData.setValue(setting);
            }
        }));
    }

    public void updateAutoWipeOut(int open) {
        subscriptions.add(AccountManager.getInstance().getShopRepository().updateAutoWipeOut(open).subscribe(new ProgressSubscriber<ShopSettingEntity>(activity) {
            @Override
            public void onNext(ShopSettingEntity shopSettingEntity) {
                handleSetting(shopSettingEntity);
            }

            void handleSetting(ShopSettingEntity response) {
                // With a null response, the requested value (for example open = 1) is written into
                // the cached entity. That entity is then published and stored under
                // "shop_setting".
                if (response == null) {
                    response = getCachedSetting();
                    response.autoWipeOut = open;
                    settingData.setValue(response);
                } else {
                    cacheSetting(response);
                    settingData.setValue(response);
                }
                SettingsCache.getInstance().putAndApply("shop_setting", response);
            }

            @Override
            public void onError(NetException e) {
                super.onError(e);
                ShopSettingEntity setting = getCachedSetting();
                setting.autoWipeOut = open == 1 ? 0 : 1;
                settingData.setValue(setting);
            }
        }));
    }

    private void cacheSetting(ShopSettingEntity setting) {
        cachedSetting = setting;
    }

    /**
     * Lazily creates an empty ShopSettingEntity, so the update callbacks never dereference null,
     * even before loadSetting has succeeded or after it has failed.
     */
    private ShopSettingEntity getCachedSetting() {
        if (cachedSetting == null) {
            cachedSetting = new ShopSettingEntity();
        }
        return cachedSetting;
    }
}
