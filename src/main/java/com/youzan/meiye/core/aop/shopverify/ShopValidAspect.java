/*
 * An AspectJ aspect wraps each execution of a method annotated with MeiyeCheckShopValid, except
 * inside SubscribeListContainer, and defers the original call until a shop validity fetch answers.
 * The Activity is taken from the join point's target, which is either a support Fragment's context
 * or the Activity itself. If no Activity is found, the call is dropped silently. A result whose
 * status is not -1, 40 or 50 lets the original method proceed, unless the target screen has gone
 * away meanwhile. getInstance hands out the instance built by the static initializer.
 */
package com.youzan.meiye.core.aop.shopverify;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.model.ShopValidInfo;
import com.youzan.meiye.core.R;
import com.youzan.meiye.ui.text.ToastUtil;
import com.youzan.mobile.zanlog.ZanLog;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;


@Aspect
public class ShopValidAspect {

    // SubscribeListContainer.addSubscribeAction calls checkShopValidAspect itself
    @Pointcut("execution(@com.youzan.meiye.core.aop.shopverify.MeiyeCheckShopValid * *(..))"
            + " && !within(com.youzan.meiye.subscribe.ui.SubscribeListContainer)")
    public void checkShopValid() {
    }

    @Around("checkShopValid()")
    public void checkShopValidAspect(final ProceedingJoinPoint joinPoint) {
        ZanLog.log("ShopValidAspect","checkShopValidAspect");
        // Without an Activity there is nothing to bind the subscriber to, so the annotated method
        // never runs.
        final Activity act = activityFrom(this, joinPoint);
        if (act != null) {
            AccountManager.getInstance().getShopRepository().fetchShopValidInfo().subscribe(new ProgressSubscriber(act) {

                @Override
                public void onNext(Object o) {
                    handleInfo((ShopValidInfo) o);
                }

                public void handleInfo(ShopValidInfo shopVerifyInfo) {
                    if (shopVerifyInfo == null || shopVerifyInfo.validStatus == -1) {
                        ToastUtil.show(R.string.device_error_unknown);
                    } else if (shopVerifyInfo.validStatus == 50 || shopVerifyInfo.validStatus == 40){
                        ToastUtil.show(R.string.shop_close_tips);
                    } else {
                        // The result arrives later, so the screen is checked again here; a hidden
                        // or removing fragment or a finishing activity skips the original call.
                        if (!isActivityGone(joinPoint)) {
                            try {
                                // Anything the original method throws is printed here and not
                                // passed on to its caller.
                                joinPoint.proceed();
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onError(NetException e) {
                    super.onError(e);
                    ToastUtil.show(R.string.device_error_unknown);
                }
            });
        }
    }

    /**
     * Throws NoAspectBoundException, carrying the stored cause, when the static initializer failed
     * to create the instance.
     */
    public static ShopValidAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.youzan.meiye.core.aop.shopverify.ShopValidAspect", initError);
        }
        return instance;
    }

    /**
     * Static entry point that delegates to the instance method getActivity.
     */
    public static Activity activityFrom(ShopValidAspect aspect, ProceedingJoinPoint joinPoint) {
        return aspect.getActivity(joinPoint);
    }

    /**
     * Returns null for any other target, such as a plain helper object or a static method whose
     * target is null. A Fragment's context is cast to Activity, so it must be an Activity.
     */
    private Activity getActivity(ProceedingJoinPoint joinPoint) {
        Activity targetActivity = null;
        if (joinPoint.getTarget() instanceof Fragment) {
            targetActivity = (Activity) ((Fragment) joinPoint.getTarget()).getContext();
        } else if (joinPoint.getTarget() instanceof Activity) {
            targetActivity = (Activity) joinPoint.getTarget();
        }
        return targetActivity;
    }

    //Fragment 已隐藏或正在移除、Activity 正在关闭时返回 true
    private boolean isActivityGone(ProceedingJoinPoint joinPoint){
        if (joinPoint.getTarget() instanceof Fragment) {
            Fragment fragment = (Fragment)joinPoint.getTarget();
            return fragment.isHidden() || fragment.isRemoving();
        } else if (joinPoint.getTarget() instanceof Activity) {
            Activity activity = (Activity) joinPoint.getTarget();
            return activity.isFinishing();
        }
        return false;
    }


    /**
     * Set once by the static initializer; if construction threw, it stays null and initError holds
     * the cause.
     */
    public static ShopValidAspect instance = null;
    private static Throwable initError;

    static {
        try {
            initAspect();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    private static void initAspect(){
        instance=new ShopValidAspect();
    }
}
