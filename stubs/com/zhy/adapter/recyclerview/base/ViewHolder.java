/** Stand-in for zhy's base-rvadapter ViewHolder: the same cached lookup and setters as BaseViewHolder's. */
package com.zhy.adapter.recyclerview.base;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class ViewHolder extends BaseViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }

    /** VISIBLE or GONE. */
    @Override
    public ViewHolder setVisible(int id, boolean visible) {
        setGone(id, visible);
        return this;
    }
}
