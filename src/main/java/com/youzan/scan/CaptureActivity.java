/*
 * Hosts a ScanFragment behind a camera permission check and returns the first decoded text to the
 * caller as an EXTRA_TEXT result. On each resume it starts scanning if the permission is held and
 * otherwise asks once. A denial shows a dialog leading to the app's settings page, and coming back
 * from there clears the flag so the next resume asks again. Subclasses can swap the layout and the
 * fragment through getLayoutId and createScanFragment.
 */
package com.youzan.scan;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.youzan.mobile.zanpermissions.PermissionCallback;
import com.youzan.mobile.zanpermissions.PermissionHelper;
import com.youzan.mobile.zanpermissions.PermissionRationaleCallbacks;

import java.util.List;
import com.youzan.meiyehd.R;

public class CaptureActivity extends AppCompatActivity implements PermissionCallback, TextListener {
    private final static String[] PERMISSIONS = {Manifest.permission.CAMERA};

    protected ScanFragment scanFragment;

    private boolean permissionRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // On first creation the fragment is added; after recreation the fragment manager has
        // restored it, so it is looked up by container id.
        if (savedInstanceState == null) {
            scanFragment = createScanFragment();
            if (findViewById(R.id.capture_fragment) != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.capture_fragment, scanFragment).commit();
            } else {
                throw new RuntimeException(
                        "Your content must have a fragment container whose id attribute is R.id.capture_fragment'");
            }
        } else {
            scanFragment = (ScanFragment) getSupportFragmentManager().findFragmentById(R.id.capture_fragment);
        }
        // The restored fragment is a new instance with no callback, so the callback is set on both
        // paths.
        scanFragment.setCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (PermissionHelper.hasPermissions(this, PERMISSIONS)) {
            scanFragment.startScan(true);
        } else if (!permissionRequested) {
            PermissionHelper.requestPermissions(this, 1, PERMISSIONS);
            // The flag keeps onResume, which runs again once the permission dialog closes, from
            // asking in a loop.
            permissionRequested = true;
        }
    }

    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    public ScanFragment createScanFragment() {
        return new ScanFragment();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        scanFragment.startScan(true);
        permissionRequested = false;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If the helper shows no dialog the screen closes at once; otherwise confirm opens the
        // app's settings page and cancel closes the screen.
        if (!PermissionHelper.showDeniedDialog(this,
                getString(R.string.permission_denied_notice, getApplicationInfo().loadLabel(getPackageManager())),
                R.string.permission_setting,
                android.R.string.cancel,
                perms,
                new PermissionRationaleCallbacks() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // Request code 1 is matched in onActivityResult to clear the request flag.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onCancel() {
                finish();
            }
        })) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Back from settings: lets the next onResume check the permission and ask again.
            permissionRequested = false;
        }
    }

    @Override
    public void onText(String text) {
        final Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_TEXT, text);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system's answer to the permission helper with this activity as its
        // callback.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {
        // When the camera is not open, back restarts scanning instead of leaving.
        if (scanFragment.isScanning()) {
            super.onBackPressed();
        } else {
            scanFragment.startScan(true);
        }
    }
}
