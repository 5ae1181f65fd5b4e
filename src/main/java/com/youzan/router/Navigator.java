/*
 * Starts the activity registered for a route string, carrying extras, flags and the url's query
 * parameters. A Builder is made from a Context or a Fragment. It collects extras, with each of its
 * bundle methods doing the same merge, and collects flags with OR, and build hands them to a
 * Navigator. navigate resolves the route through Router.findActivityClass and builds an explicit
 * Intent. It starts the intent from the fragment when there is one, otherwise from the context.
 */
package com.youzan.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Opens the screen of a route with the extras and flags it was built with:
 * {@code new Navigator.Builder(context).withExtras(bundle).build().navigate("//pay/pay")}.
 * A route that no activity declares opens nothing: navigating returns false and logs it.
 */
public class Navigator {
    private static final String TAG = "Router";

    private final Context context;
    private final Fragment fragment;
    private final Bundle extras;
    private final int flags;

    Navigator(Builder builder) {
        this.context = builder.context;
        this.fragment = builder.fragment;
        this.extras = builder.extras;
        this.flags = builder.flags;
    }

    /** Starts the activity of the route; false when no activity declares it. */
    public boolean navigate(String url) {
        // A fragment's context is read at navigation time, so a fragment with no host gives null
        // here and navigate returns false.
        Context ctx = fragment != null ? fragment.getContext() : context;
        Class<?> cls = Router.findActivityClass(url);
        if (cls == null || ctx == null) {
            Log.w(TAG, "no activity declares the route " + url);
            return false;
        }
        Intent intent = new Intent(ctx, cls);
        // Builder extras go in first, then query parameters. A query parameter with the same name
        // therefore overwrites a bundle extra: extras order_no=5 with "//pay/pay?order_no=1" gives
        // "1".
        intent.putExtras(extras);
        putQuery(intent, url);
        intent.addFlags(flags);
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            // Starting an activity from a non-activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        }
        return true;
    }

    public boolean open(String url) {
        return navigate(url);
    }

    public boolean go(String url) {
        return navigate(url);
    }

    public boolean route(String url) {
        return navigate(url);
    }

    /** The query parameters of a url ("//pay/pay?order_no=1") as string extras. */
    static void putQuery(Intent intent, String url) {
        int q = url == null ? -1 : url.indexOf('?');
        if (q < 0) return;
        // Only the text from '?' on is parsed, behind a dummy scheme and host so Uri can read the
        // query. Values come back decoded, and a repeated name keeps its first value.
        Uri uri = Uri.parse("x://x" + url.substring(q));
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
    }

    /** Collects the extras and flags of a {@link Navigator}. */
    public static class Builder {
        final Context context;
        final Fragment fragment;
        /**
         * The Navigator gets this same Bundle object, so extras added to the builder after build
         * also reach a Navigator it already built.
         */
        final Bundle extras = new Bundle();
        int flags;

        public Builder(Context context) {
            this.context = context;
            this.fragment = null;
        }

        public Builder(Fragment fragment) {
            // Read once here from the fragment; navigate ignores it when a fragment is set and
            // asks the fragment again.
            this.context = fragment.getContext();
            this.fragment = fragment;
        }

        public Builder withExtras(Bundle bundle) {
            if (bundle != null) extras.putAll(bundle);
            return this;
        }

        public Builder withBundle(Bundle bundle) {
            return withExtras(bundle);
        }

        public Builder extras(Bundle bundle) {
            return withExtras(bundle);
        }

        public Builder setExtras(Bundle bundle) {
            return withExtras(bundle);
        }

        public Builder putExtras(Bundle bundle) {
            return withExtras(bundle);
        }

        public Builder addExtras(Bundle bundle) {
            return withExtras(bundle);
        }

        public Builder setBundle(Bundle bundle) {
            return withExtras(bundle);
        }

        public Builder params(Bundle bundle) {
            return withExtras(bundle);
        }

        public Builder addFlags(int flags) {
            // Flags accumulate: addFlags(0x1) followed by addFlags(0x4) leaves 0x5.
            this.flags |= flags;
            return this;
        }

        public Navigator build() {
            return new Navigator(this);
        }
    }
}
