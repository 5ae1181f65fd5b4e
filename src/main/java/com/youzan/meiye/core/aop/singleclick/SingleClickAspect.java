package com.youzan.meiye.core.aop.singleclick;

import com.youzan.meiye.core.R;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class SingleClickAspect {

    /**
     * View tag key, from the R.id resources, under which a click time can be stored on a view.
     */
    private static int clickTimeId = R.id.click_time;

    public static int getClickTimeId() {
        return clickTimeId;
    }

    /**
     * Throws with the stored init error rather than returning null if setup failed.
     */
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
