/** Stand-in for YcShareElement's ShareElementInfo (com.hw.ycshareelement.transition): a shared view and its data. */
package com.hw.ycshareelement.transition;

import android.view.View;

public class ShareElementInfo<T> {
    private final View view;
    private final T data;

    public ShareElementInfo(View view, T data) {
        this.view = view;
        this.data = data;
    }

    public View getView() {
        return view;
    }

    public T getData() {
        return data;
    }
}
