/*
 * Debounces methods annotated with MeiyeSingleClick by storing the time of the last accepted call
 * as a tag on the clicked view. The around advice inspects only the first View argument. A method
 * without a View argument always proceeds. getInstance exposes the instance built in the static
 * initializer, or throws NoAspectBoundException with the stored error.
 */
package com.youzan.meiye.core.aop.singleclick;

import android.os.SystemClock;
import android.view.View;

import com.youzan.meiye.core.R;
import com.youzan.meiye.core.aop.AopRunner;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SingleClickAspect {

    /**
     * Tag key holding the elapsedRealtime milliseconds of the view's last accepted click; that
     * clock keeps running when the wall clock is changed.
     */
    private static int clickTimeId = R.id.click_time;

    public static int getClickTimeId() {
        return clickTimeId;
    }

    @Pointcut("execution(@com.youzan.meiye.core.aop.singleclick.MeiyeSingleClick * *(..))")
    public void singleClick() {
    }

    /** Drops the click when the same view was clicked less than AopRunner.CLICK_INTERVAL_MS before. */
    @Around("singleClick()")
    public void aroundSingleClick(ProceedingJoinPoint joinPoint) throws Throwable {
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                View view = (View) arg;
                long now = SystemClock.elapsedRealtime();
                Object last = view.getTag(clickTimeId);
                // A rejected click leaves the tag as it is, so the window counts from the last
                // accepted click. Example: accepted at t, retried at t plus less than the
                // interval, dropped; a retry at t plus the interval passes.
                if (last instanceof Long && now - (Long) last < AopRunner.CLICK_INTERVAL_MS) {
                    return;
                }
                view.setTag(clickTimeId, now);
                // Later View arguments are ignored once the first one has been checked.
                break;
            }
        }
        joinPoint.proceed();
    }

    public static SingleClickAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.youzan.meiye.core.aop.singleclick.SingleClickAspect", initError);
        }
        return instance;
    }


    public static SingleClickAspect instance = null;
    private static Throwable initError;

    static {
        try {
            initAspect();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    private static void initAspect(){
        instance=new SingleClickAspect();
    }

}
