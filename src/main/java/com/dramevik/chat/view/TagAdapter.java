/*
 * Holds the tag list and one callback that its layout installs, so that a data change rebuilds the
 * layout's views.
 */
package com.dramevik.chat.view;

import android.view.View;

import java.util.List;

/** The tags of a TagFlowLayout and the view of each; notifyDataChanged redraws the layout. */
public abstract class TagAdapter<T> {
    private List<T> tags;
    /**
     * Set by TagFlowLayout.setAdapter; it is null before then, so notifications do nothing.
     */
    private Runnable onDataChanged;

    public TagAdapter(List<T> tags) {
        this.tags = tags;
    }

    public int getCount() {
        // A null list counts as no tags.
        return tags == null ? 0 : tags.size();
    }

    public T getItem(int position) {
        return tags.get(position);
    }

    /** Shows these tags instead. */
    public void setItems(List<T> items) {
        tags = items;
        // Replacing the list always rebuilds the attached layout.
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (onDataChanged != null) onDataChanged.run();
    }

    /**
     * Package-private, so only the layout classes in this package install the callback.
     */
    void setOnDataChanged(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
