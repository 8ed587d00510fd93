package com.quararen.beautify.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quararen.beautify.view.BeautyOptionsItem;

import java.util.List;

/** The tabs of the beauty dialog; the view's tag is its position. */
public class BeautyOptionsAdapter extends RecyclerView.Adapter<BeautyOptionsAdapter.Holder> {
    private final List<BeautyOptionsItem> items;
    private final Context context;
    private int selectedPosition;
    private View.OnClickListener listener;

    public BeautyOptionsAdapter(List<BeautyOptionsItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(24, 8, 24, 8);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextView text = (TextView) holder.itemView;
        text.setText(items.get(position).getName());
        text.setTextColor(position == selectedPosition ? Color.parseColor("#FFFF4081") : Color.WHITE);
        text.setTag(position);
        text.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
