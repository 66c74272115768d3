/*
 * Base activity that asks for location and storage permissions on every resume while the shared
 * Global.isNeedCheck flag is set. It requests only those not yet granted or needing a rationale,
 * under request code 0, and when any of them is denied it clears the flag, so no later resume of
 * any activity built on this class asks again until the flag is set back.
 */
package com.calmevel.android.project.base;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.britevel.services.android.impl.communication.model.Global;

public class CheckPermissionsActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Default set checked on each resume; subclasses can replace it.
     */
    protected String needPermissions[] = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only code 0 is handled, which is the code checkPermissions uses.
        if (requestCode == 0) {
            if (!allGranted(grantResults)) {
                Global.isNeedCheck = false;
            }
        }
    }

    /**
     * @param permissions 需要检测的权限
     * @return 还未授权的权限
     */
    private List<String> getPermissionsToRequest(String[] permissions) {
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            // A permission is requested again when it is not granted, or when the system says a
            // rationale should be shown for it.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                permissionsToRequest.add(permission);
            }
        }
        return permissionsToRequest;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Global.isNeedCheck) {
            checkPermissions(needPermissions);
        }
    }

    /**
     * 检测所有的权限是否都已授权
     *
     * @param grantResults
     * @return
     */
    private boolean allGranted(int[] grantResults) {
        // An empty result array counts as all granted, so the flag stays set in that case.
        boolean result = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    protected void checkPermissions(String... permissions) {
        List<String> permissionsToRequest = getPermissionsToRequest(permissions);
        // Skips the request when nothing is missing.
        if (permissionsToRequest.size() > 0)
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[0]), 0);
    }
}
