/*
 * Hosts a web page for choosing a store address on a map and passes address data between the page
 * and the app. On creation it reads two intent extras, a JSON string to hand to the page and an
 * integer tag, and then asks for location permissions. When the page asks for location through the
 * bridge (onGetLocation), it wraps the stored JSON in a typed envelope and fires the page's
 * getAddressData event. When the page pushes data back (onPutData), it parses the "data" object
 * into a StoreAddress, posts it with the tag on RxBus and closes the activity.
 */
package com.youzan.meiye.core.webview;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.holder.StoreAddressHolder;
import com.youzan.meiye.core.model.shop.verify.StoreAddress;
import com.youzan.meiye.core.webview.bridge.NativeDataListener;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallback;
import com.youzan.mobile.zanpermissions.PermissionHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreMapWebviewActivity extends ZanWebViewActivity implements NativeDataListener, PermissionCallback {
    /**
     * Starts empty, but getStringExtra can replace it with null when the extra is absent, which is
     * why onGetLocation checks for null as well as empty.
     */
    private String jsData = "";
    /**
     * Passed unchanged into the posted StoreAddressHolder so the receiver can tell where the map
     * was opened from; 0 when the extra is missing.
     */
    private int fromType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            jsData = intent.getStringExtra("webview_get_data_js");
            fromType = intent.getIntExtra("STORE_MAP_WEBVIEW_FROM_KEY", 0);
        }
        // Runs on every creation; when both permissions are already held, the request step is
        // skipped.
        requestLocationPermission();
    }

    /**
     * 保存店铺地址
     */
    private void saveAddress(String jsonObject, int fromType) {
        // Expects a top-level object with a "data" object, e.g. {"data":{...}}; input that is not
        // a JSON object, or has no "data" key, throws here before anything is posted.
        JsonObject result = new JsonParser().parse(jsonObject).getAsJsonObject().getAsJsonObject("data");
        StoreAddress storeAddress = new Gson().fromJson(result, StoreAddress.class);
        RxBus.getInstance().post(new StoreAddressHolder(storeAddress, fromType));
        // Closes only after the post, so the address is already on the bus when the previous
        // screen resumes.
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        PermissionHelper.showDeniedSettingsDialog(this, getString(R.string.permission_denied_notice, getString(R.string.app_name)),
                R.string.permission_setting,
                R.string.cancel,
                perms, null);
    }

    /**
     * The code 123 here must match the one passed to requestPermissions below; the two go
     * together.
     */
    @AfterPermissionGranted(123)
    public void requestLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!PermissionHelper.hasPermissions(this, perms)) {
            PermissionHelper.requestPermissions(this, 123, perms);
        }
    }

    @Override
    public void onPutData(String jsonObject) {
        saveAddress(jsonObject, fromType);
    }

    @Override
    public void onGetLocation() {
        try {
            if (jsData != null && !StringUtils.isEmpty(jsData)) {
                JSONObject addressData = new JSONObject();
                addressData.put("datatype", "gaode_map_address");
                // Throws JSONException if jsData is not a JSON object; the empty catch below then
                // swallows it, so the page gets no getAddressData event at all.
                addressData.put("data", new JSONObject(jsData));
                // escape for embedding in a single-quoted JavaScript string literal
                String escaped = addressData.toString().replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029").replace("%", "\\x25");
                // For jsData {"n":"a'b"}, the envelope {"datatype":...,"data":{"n":"a'b"}} is sent
                // with the quote written as \' so it stays inside the single-quoted argument.
                webView.loadUrl("javascript:window.YouzanJSBridge.trigger('getAddressData','"
                        + escaped + "')");
            } else {
                // With no data, the event still fires, with an empty string, so the page is never
                // left waiting.
                webView.loadUrl("javascript:window.YouzanJSBridge.trigger('getAddressData','')");
            }
        } catch (JSONException e) {
        }
    }
}
