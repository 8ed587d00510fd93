/**
 * Stand-in for the JPush SDK's common service (cn.jpush.android.service): the push connection is
 * not run here; the service binds to nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
