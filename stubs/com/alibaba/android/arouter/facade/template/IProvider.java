/** Stand-in for ARouter's run time: a service found by its @Route path. */
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    /**
     * This default does nothing; in ARouter, init is abstract, so every provider has to implement
     * it.
     */
    default void init(Context context) {
    }
}
