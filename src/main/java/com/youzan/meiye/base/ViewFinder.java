/*
 * Looks up views by id in either a View subtree or a Window, chosen once at construction behind a
 * small provider interface. The result is cast to whatever view type the caller assigns it to, and
 * an Activity is searched through its window.
 */
package com.youzan.meiye.base;

import android.app.Activity;
import android.view.View;
import android.view.Window;

@SuppressWarnings("all")
public class ViewFinder {

    private final ViewProvider provider;

    public ViewFinder(View view) {
        provider = new ViewProviderFromView(view);
    }

    public ViewFinder(Window window) {
        provider = new ViewProviderFromWindow(window);
    }

    public ViewFinder(Activity activity) {
        this(activity.getWindow());
    }

    public <V extends View> V findViewById(int resourceId) {
        // The cast is unchecked. A wrong type fails with ClassCastException at the caller's
        // assignment, and an id that isn't found gives null.
        return (V) provider.findViewById(resourceId);
    }

    public <V extends View> V findViewWithClick(int resourceId, View.OnClickListener listener) {
        // Sets the listener on the found view before returning it, so the id must exist in the
        // searched views.
        V v = (V) findViewById(resourceId);
        v.setOnClickListener(listener);
        return v;
    }

    private interface ViewProvider {
        View findViewById(int id);
    }

    private static class ViewProviderFromView implements ViewProvider {

        private final View view;

        ViewProviderFromView(View view) {
            this.view = view;
        }

        @Override
        public View findViewById(int id) {
            return view.findViewById(id);
        }
    }

    private static class ViewProviderFromWindow implements ViewProvider {

        private final Window window;

        ViewProviderFromWindow(Window window) {
            this.window = window;
        }

        @Override
        public View findViewById(int id) {
            return window.findViewById(id);
        }
    }
}
