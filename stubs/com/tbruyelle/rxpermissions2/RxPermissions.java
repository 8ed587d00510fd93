/**
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): runtime permissions checked with
 * ContextCompat and requested through the activity's ActivityResultRegistry
 * (RequestMultiplePermissions). Subscribe on the main thread.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RxPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private FragmentActivity activity() {
        return activity != null ? activity : fragment.requireActivity();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** isGranted. */
    public boolean a(String permission) {
        return isGranted(permission);
    }

    /** Emits once: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return d(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.b) return false;
            }
            return true;
        }).toObservable();
    }

    /**
     * requestEach: emits one Permission per name, then completes. Granted ones are emitted at
     * once; the others are asked for together and emitted with the user's answer.
     */
    public Observable<Permission> d(String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        return Observable.create(emitter -> {
            final FragmentActivity act = activity();
            final List<String> missing = new ArrayList<>();
            // Permissions that are already granted are emitted before any that have to be asked
            // for, whereas RxPermissions emits its answers in the order the names were given.
            for (String p : permissions) {
                // This stub has no check for permissions revoked by device policy; RxPermissions
                // emits those as denied without asking, but here they are requested like any other
                // missing permission.
                if (isGranted(p)) emitter.onNext(new Permission(p, true, false));
                else missing.add(p);
            }
            if (missing.isEmpty()) {
                emitter.onComplete();
                return;
            }
            ActivityResultLauncher<String[]> launcher = act.getActivityResultRegistry().register(
                    "rxpermissions#" + NEXT_KEY.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        for (String p : missing) {
                            Boolean answer = result.get(p);
                            boolean granted = answer != null ? answer : isGranted(p);
                            emitter.onNext(new Permission(p, granted,
                                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(act, p)));
                        }
                        emitter.onComplete();
                    });
            emitter.setCancellable(launcher::unregister);
            launcher.launch(missing.toArray(new String[0]));
        });
    }
}
