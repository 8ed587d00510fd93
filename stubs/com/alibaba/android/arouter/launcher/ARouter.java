/**
 * Stand-in for ARouter's run time (com.alibaba:arouter-api), whose route tables come from an
 * annotation processor and a scan of the APK's dex files, neither of which exists on a JVM.
 * Here init() reads the app's compiled classes for the @Route annotation instead; build/navigation
 * open the target activity (or make the fragment or provider), and inject() fills @Autowired
 * fields through the checked-in "$$ARouter$$Autowired" injector of a class, or from the extras.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final ARouter INSTANCE = new ARouter();
    private static final byte[] ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;".getBytes(StandardCharsets.UTF_8);

    /** Stand-in only: the last postcard whose path had no target, for a test to look at. */
    public static Postcard lastLost;

    private final Map<String, Class<?>> routes = new HashMap<>();
    private final Map<Class<?>, IProvider> providers = new HashMap<>();
    private Application application;

    public static ARouter getInstance() {
        // This works before init() has run, whereas ARouter's getInstance() throws InitException
        // until init() has been called.
        return INSTANCE;
    }

    /** Finds every class with @Route under the app's class folders. */
    public static synchronized void init(Application app) {
        INSTANCE.application = app;
        if (!INSTANCE.routes.isEmpty()) return;
        ClassLoader loader = app.getClassLoader();
        try {
            Enumeration<URL> roots = loader.getResources("com");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                // Only classes in plain folders are scanned, so a @Route class packed inside a jar
                // is never registered and its path stays lost.
                if (!"file".equals(url.getProtocol())) continue;
                File root = new File(url.toURI()).getParentFile();
                scan(root, root, loader);
            }
        } catch (Exception e) {
            Log.e(TAG, "route scan failed", e);
        }
    }

    private static void scan(File root, File dir, ClassLoader loader) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                scan(root, f, loader);
            } else if (f.getName().endsWith(".class") && contains(Files.readAllBytes(f.toPath()), ROUTE)) {
                String rel = root.toPath().relativize(f.toPath()).toString();
                String name = rel.substring(0, rel.length() - 6).replace(File.separatorChar, '.');
                Class<?> c = Class.forName(name, false, loader);
                Route route = c.getAnnotation(Route.class);
                if (route != null) INSTANCE.routes.put(route.path(), c);
            }
        }
    }

    private static boolean contains(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return true;
        }
        return false;
    }

    public Postcard build(String path) {
        // There is no check here, whereas ARouter's build() throws on an empty path and takes the
        // route group from the path's first segment.
        return new Postcard(path);
    }

    public Class<?> findRoute(String path) {
        return routes.get(path);
    }

    /**
     * Opens the route: starts its activity (for a result when requestCode >= 0), or returns a new
     * fragment with the extras as arguments, or the provider. A path with no target is logged and
     * shown, and gives null.
     */
    public Object navigation(Context context, Postcard postcard, int requestCode) {
        Context ctx = context != null ? context : application;
        Class<?> target = routes.get(postcard.getPath());
        if (target == null) {
            lastLost = postcard;
            String msg = "There is no route for " + postcard.getPath();
            Log.e(TAG, msg);
            // The toast is always shown here, whereas ARouter shows its no-route toast only in
            // debug mode and otherwise passes the postcard to a navigation callback or
            // DegradeService.
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            return null;
        }
        try {
            if (Activity.class.isAssignableFrom(target)) {
                Intent intent = new Intent(ctx, target).putExtras(postcard.getExtras());
                intent.addFlags(postcard.getFlags());
                if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (requestCode >= 0 && ctx instanceof Activity) {
                    ((Activity) ctx).startActivityForResult(intent, requestCode, postcard.getOptionsBundle());
                } else {
                    ctx.startActivity(intent, postcard.getOptionsBundle());
                }
                return null;
            }
            // Only androidx fragments are made here, whereas ARouter also instantiates
            // android.app.Fragment targets.
            if (Fragment.class.isAssignableFrom(target)) {
                Fragment fragment = (Fragment) target.newInstance();
                fragment.setArguments(postcard.getExtras());
                return fragment;
            }
            if (IProvider.class.isAssignableFrom(target)) return provider(target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    private synchronized IProvider provider(Class<?> type) throws ReflectiveOperationException {
        IProvider p = providers.get(type);
        if (p == null) {
            p = (IProvider) type.newInstance();
            p.init(application);
            providers.put(type, p);
        }
        return p;
    }

    /** The provider that implements service, or null when no route holds one. */
    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        // When several routes implement service, HashMap iteration order picks the one returned,
        // whereas ARouter looks the provider up by the service's class name.
        for (Class<?> c : routes.values()) {
            if (service.isAssignableFrom(c)) {
                try {
                    return (T) provider(c);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

    /** Fills the @Autowired fields of an activity or fragment from its extras or arguments. */
    public void inject(Object thiz) {
        try {
            Class<?> syringe = Class.forName(thiz.getClass().getName() + "$$ARouter$$Autowired", true, thiz.getClass().getClassLoader());
            ((ISyringe) syringe.newInstance()).inject(thiz);
            return;
        } catch (ClassNotFoundException ignored) {
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // ARouter has no such fallback and injects nothing for a class without a generated
        // injector. Here the raw bundle values are set by reflection, with no type conversion,
        // required() is never read, and a type mismatch is only logged.
        Bundle extras = thiz instanceof Activity ? ((Activity) thiz).getIntent().getExtras()
                : thiz instanceof Fragment ? ((Fragment) thiz).getArguments() : null;
        if (extras == null) return;
        for (Class<?> c = thiz.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Autowired autowired = field.getAnnotation(Autowired.class);
                if (autowired == null) continue;
                String key = autowired.name().isEmpty() ? field.getName() : autowired.name();
                if (!extras.containsKey(key)) continue;
                try {
                    field.setAccessible(true);
                    field.set(thiz, extras.get(key));
                } catch (Exception e) {
                    Log.e(TAG, "cannot inject " + key + " into " + c.getName(), e);
                }
            }
        }
    }
}
