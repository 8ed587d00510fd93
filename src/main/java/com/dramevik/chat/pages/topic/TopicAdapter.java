/*
 * RecyclerView adapter that shows a list of topics as an endless strip. Once topics are set, the
 * item count is Integer.MAX_VALUE and each position maps back onto the list by remainder. One
 * adapter position at a time can be highlighted through setSelectedPosition, which rebinds every
 * row.
 */
package com.dramevik.chat.pages.topic;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.model.TopicModel;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.topicViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<TopicModel> topics;
    /**
     * Raw adapter position of the highlighted row, not a topic index; -1 highlights none.
     */
    private int selectedPosition = -1;


    public TopicAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list by reference and rebinds all rows; null or empty makes the strip empty.
     */
    public void setTopics(List<TopicModel> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Endless list: positions wrap around the topics
        return topics == null || topics.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public topicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemview = inflater.inflate(R.layout.listitem_topic, parent, false);
        return new topicViewHolder(itemview);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull topicViewHolder holder, int position) {
        // Bind only runs when getItemCount is non-zero, so topics is non-empty here; with 3
        // topics, position 7 binds topic 7 % 3 = 1.
        int newPosition = position % topics.size();
        // Compares the raw position, so only that one row is highlighted, not every row showing
        // the same topic.
        if (position == selectedPosition) {
            holder.titleView.setBackgroundResource(R.drawable.rect_rounded_arc_292929_fe4f38);
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_white_alpha50));
            holder.titleView.setBackgroundResource(R.drawable.rect_rounded_arc_292929);
        }
        holder.titleView.setText(topics.get(newPosition).getContents());
    }


    public class topicViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public topicViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_topic);

        }
    }
}
