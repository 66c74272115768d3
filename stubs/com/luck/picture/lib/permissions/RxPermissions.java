// Stand-in for PictureSelector's RxPermissions (com.luck.picture.lib.permissions): request()
// emits whether all the permissions are granted now; when some are not, it asks for them through
// ActivityCompat and emits false. PictureSelector 2.x is JitPack-only, so no registry serves it.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.reactivex.Observable;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            boolean granted = true;
            for (String p : permissions) {
                granted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
            }
            if (!granted) ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            return granted;
        });
    }
}
