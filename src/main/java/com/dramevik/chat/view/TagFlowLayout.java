/*
 * Builds one child view per adapter item and keeps the selected positions in a set that is indexed
 * by child order. setAdapter installs showTags as the adapter's change callback, so any data
 * change rebuilds every view and clears the selection. A tap runs onTap, which first updates the
 * selection under maxSelectCount, then tells the select listener, then the click listener.
 */
package com.dramevik.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tags in wrapping rows, from a TagAdapter. A tap tells the OnTagClickListener and, when tags may
 * be selected (setMaxSelectCount: -1 any number, 1 one at a time, n up to n), toggles the tag
 * (its view's selected state) and tells the OnSelectListener the selected positions.
 */
public class TagFlowLayout extends FlowLayout {
    @SuppressWarnings("rawtypes")
    private TagAdapter adapter;
    /**
     * Starts at -1, so any number of tags may be selected until a limit is set; 0 turns selecting
     * off.
     */
    private int maxSelectCount = -1;
    /**
     * Keeps the order in which tags were tapped; each entry is an adapter position, which is also
     * the child index.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("rawtypes")
    public TagAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // From now on the adapter's notifyDataChanged rebuilds this layout; an adapter attached to
        // a second layout updates only the last one.
        adapter.setOnDataChanged(this::showTags);
        showTags();
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers cannot change the selection behind the layout's back.
        return new LinkedHashSet<>(selected);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    private void showTags() {
        removeAllViews();
        // A rebuild drops the selection without telling the select listener.
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            @SuppressWarnings("unchecked")
            View tag = viewOf((TagAdapter<Object>) adapter, i);
            // Copied into a final local so each click lambda keeps its own position.
            final int position = i;
            tag.setOnClickListener(v -> onTap(v, position));
            addView(tag);
        }
    }

    private <T> View viewOf(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }

    private void onTap(View tag, int position) {
        // When selecting is off, a tap still reaches the click listener.
        if (maxSelectCount != 0) {
            // A second tap on a selected tag unselects it.
            if (selected.remove(position)) {
                tag.setSelected(false);
            } else {
                // In single choice the old tag is unselected through its child index, so picking
                // tag 4 after tag 1 unselects child 1 first.
                if (maxSelectCount == 1 && !selected.isEmpty()) {
                    getChildAt(selected.iterator().next()).setSelected(false);
                    selected.clear();
                }
                // Once the limit is reached, extra taps select nothing: with a limit of 2 and {0,
                // 3} selected, tapping 5 leaves {0, 3}, and the listener is still told.
                if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
                    selected.add(position);
                    tag.setSelected(true);
                }
            }
            if (onSelectListener != null) onSelectListener.onSelected(getSelectedList());
        }
        // Runs after the selection change, so the click listener sees the new state.
        if (onTagClickListener != null) onTagClickListener.onTagClick(tag, position, this);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }
}
