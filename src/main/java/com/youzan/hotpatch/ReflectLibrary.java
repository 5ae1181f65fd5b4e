package com.youzan.hotpatch;

import android.content.Context;
import android.os.Build;

import com.tencent.tinker.lib.library.TinkerLoadLibrary;

/**
 * Lets System.loadLibrary find the native libraries of the patch: Tinker puts the patch's library
 * folder of the device's ABI into the class loader's search path (by reflection).
 */
class ReflectLibrary {

    private ReflectLibrary() {
    }

    @SuppressWarnings("deprecation")
    static boolean enable(Context context) {
        return TinkerLoadLibrary.installNavitveLibraryABI(context, Build.CPU_ABI);
    }
}
