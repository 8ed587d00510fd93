/**
 * Stand-in for YcShareElement (com.hw.ycshareelement): shared-element transitions through the
 * platform ActivityOptions.makeSceneTransitionAnimation and SharedElementCallback. Element i of
 * each side is named "yc_share_i"; each callback asks its IShareElements again when it maps, so
 * a list that scrolled meanwhile still finds its current view.
 */
package com.hw.ycshareelement;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.hw.ycshareelement.transition.IShareElementSelector;
import com.hw.ycshareelement.transition.IShareElements;
import com.hw.ycshareelement.transition.ShareElementInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class YcShareElement {
    private static final String NAME = "yc_share_";
    private static boolean enabled;
    /** Handed from the finishing activity (b) to the activity it returns to (a with a selector). */
    private static List<ShareElementInfo> returning;

    private YcShareElement() {
    }

    /** setEnableShareElement: until this is called every other method does nothing. */
    public static void a(Application application) {
        enabled = true;
    }

    /** Caller side: the options Bundle for starting the next activity with these elements shared. */
    public static Bundle a(Activity activity, IShareElements elements) {
        if (!enabled) return null;
        activity.setExitSharedElementCallback(new Mapper(elements));
        List<Pair<View, String>> pairs = new ArrayList<>();
        ShareElementInfo[] infos = elements.b();
        for (int i = 0; infos != null && i < infos.length; i++) {
            View view = infos[i] == null ? null : infos[i].getView();
            if (view == null) continue;
            view.setTransitionName(NAME + i);
            pairs.add(Pair.create(view, NAME + i));
        }
        @SuppressWarnings("unchecked")
        Pair<View, String>[] array = pairs.toArray(new Pair[0]);
        return ActivityOptions.makeSceneTransitionAnimation(activity, array).toBundle();
    }

    /** Started side, in onCreate: maps the caller's names onto its elements and waits for a(Activity). */
    public static void c(Activity activity, IShareElements elements) {
        if (!enabled) return;
        Window window = activity.getWindow();
        if (!window.hasFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)) {
            try {
                window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
            } catch (RuntimeException ignored) {
                // content already set: the theme decides
            }
        }
        activity.setEnterSharedElementCallback(new Mapper(elements));
        activity.postponeEnterTransition();
    }

    /** Started side, once its views are ready: runs the postponed enter transition. */
    public static void a(Activity activity) {
        activity.startPostponedEnterTransition();
    }

    /** Started side, before finishAfterTransition: keeps its elements' data for the caller's re-enter. */
    public static void b(Activity activity, IShareElements elements) {
        if (!enabled) return;
        ShareElementInfo[] infos = elements.b();
        List<ShareElementInfo> list = new ArrayList<>();
        for (int i = 0; infos != null && i < infos.length; i++) {
            if (infos[i] != null) list.add(new ShareElementInfo<>(null, infos[i].getData()));
        }
        returning = list;
    }

    /**
     * Caller side, in onActivityReenter: gives the returning elements to the selector (which may
     * scroll to them) and holds the return transition until the next frame is laid out.
     */
    public static void a(Activity activity, int resultCode, Intent data, IShareElementSelector selector) {
        List<ShareElementInfo> list = returning;
        returning = null;
        if (!enabled || list == null || list.isEmpty()) return;
        activity.postponeEnterTransition();
        selector.a(list);
        final View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                decor.getViewTreeObserver().removeOnPreDrawListener(this);
                activity.startPostponedEnterTransition();
                return true;
            }
        });
        decor.invalidate();
    }

    private static final class Mapper extends SharedElementCallback {
        private final IShareElements elements;

        Mapper(IShareElements elements) {
            this.elements = elements;
        }

        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            ShareElementInfo[] infos = elements.b();
            sharedElements.clear();
            for (int i = 0; infos != null && i < infos.length; i++) {
                View view = infos[i] == null ? null : infos[i].getView();
                if (view == null || !names.contains(NAME + i)) continue;
                view.setTransitionName(NAME + i);
                sharedElements.put(NAME + i, view);
            }
        }
    }
}
