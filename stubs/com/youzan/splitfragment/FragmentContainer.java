package com.youzan.splitfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** Part of the splitfragment stand-in (see {@link SplitHost}): a page that opens fragments in itself. */
public interface FragmentContainer {
    void startFragment(Class<? extends Fragment> fragmentClass, Bundle args);

    /** Goes back one fragment, closing the page when nothing is left. */
    void finish(Bundle result);
}
