package com.youzan.cashier.support;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.youzan.cashier.support.core.AidlConnection;
import com.youzan.cashier.support.core.IDevice;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.oem.aclas.AclasPrinter;
import com.youzan.cashier.support.oem.aclas.AclasWeightDevice;
import com.youzan.cashier.support.oem.kivvi.KivviCashier;
import com.youzan.cashier.support.oem.kivvi.KivviPrinter;
import com.youzan.cashier.support.oem.onecomm.OneCommCashier;
import com.youzan.cashier.support.oem.onecomm.OneCommPrinter;
import com.youzan.cashier.support.oem.sunmi.SunMiAidlPrinter;
import com.youzan.cashier.support.oem.sunmi.SunMiAidlWeightDevice;
import com.youzan.cashier.support.oem.wangpos.WangPosCashier;
import com.youzan.cashier.support.oem.wangpos.WangPosPrinter;
import com.youzan.cashier.support.utils.PrinterFactory;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Entry of the cashier device library: finds the devices built into the POS the app runs on
 * (printer, scale, drawer, card reader), hands them to DeviceManager and connects them.
 */
public final class CashierSupport {

    private CashierSupport() {
    }

    public static void init(Context appContext) {
        // Keeps the application context, since devices hold it beyond any single screen.
        Context context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        DeviceManager manager = DeviceManager.getInstance();
        for (IDevice device : builtInDevices(context)) {
            // Null for a device that is already there, so a second init connects nothing twice.
            DeviceInfo info = manager.addDevice(device);
            if (info != null) {
                // The error action is needed: in RxJava 1, a subscribe without one throws
                // OnErrorNotImplementedException when a connect fails. Here a failure is only
                // logged.
                manager.connect(info).subscribe(new Action1<DeviceInfo>() {
                    @Override
                    public void call(DeviceInfo connected) {
                        Log.i("CashierSupport", connected.getName() + " connected");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.w("CashierSupport", "built-in device not connected", throwable);
                    }
                });
            }
        }
    }

    /** The devices of this POS, none on a plain tablet. */
    static List<IDevice> builtInDevices(Context context) {
        List<IDevice> devices = new ArrayList<>();
        // Checks run in order and only the first brand that matches adds devices.
        if (PrinterFactory.isSunmiDevice()) {
            devices.add(SunMiAidlPrinter.create(context, IPrinter.PagerType.PAGER_WIDTH_58));
            if (PrinterFactory.isSunmiScale()) {
                // Binding needs an explicit intent, so the package is set; Android 5 and later
                // reject implicit service intents.
                Intent intent = new Intent("com.sunmi.electronicscaleservice.ScaleService");
                intent.setPackage("com.sunmi.electronicscaleservice");
                devices.add(new SunMiAidlWeightDevice(new AidlConnection(context, intent)));
            }
        } else if (PrinterFactory.isAclasDevice()) {
            devices.add(new AclasPrinter(context));
            devices.add(new AclasWeightDevice(context));
        } else if (PrinterFactory.isKivviDevice()) {
            devices.add(new KivviPrinter());
            devices.add(new KivviCashier(context));
        } else if (PrinterFactory.isOneCommDevice()) {
            devices.add(new OneCommPrinter(context));
            devices.add(new OneCommCashier(context));
        } else if (PrinterFactory.isWangPosDevice()) {
            devices.add(new WangPosPrinter(context));
            devices.add(new WangPosCashier(context));
        }
        return devices;
    }
}
