/*
 * Shows one row per entry in items, using a layout that holds a hint TextView. The hint appears
 * only on the last row, and only while loadFinished is false, so it acts as a loading footer. Both
 * items and loadFinished are public fields that the caller sets; items must be non-null before
 * getItemCount runs. Each row stores its position as its tag and sends taps to this adapter.
 */
package com.example.yinleme.zhuanzhuandashi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.cadzhuanhuan.R;

import java.util.List;

public class B2BGroupCallListAdapter extends RecyclerView.Adapter<B2BGroupCallListAdapter.CallViewHolder> implements View.OnClickListener {

    /**
     * When this is true, no row shows the hint. After changing it, the last row has to be rebound,
     * for example through a notify call, before the change shows.
     */
    public boolean loadFinished;
    public List items;

    @NonNull
    @Override
    public CallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_test,parent,false);
        CallViewHolder holder = new CallViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CallViewHolder holder, int position) {

        // With 10 items and loadFinished false, only position 9 shows the hint. The GONE branch
        // matters because a recycled holder keeps whatever visibility its previous row had.
        if (position == items.size() - 1 && !loadFinished) {
            holder.hintView.setVisibility(View.VISIBLE);
        } else {
            holder.hintView.setVisibility(View.GONE);
        }

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
    }

    public static class CallViewHolder extends RecyclerView.ViewHolder {

        public CallViewHolder(@NonNull View itemView) {
            super(itemView);
            hintView = itemView.findViewById(R.id.activity_test_hint);
        }

        public TextView hintView;
    }

    public void setItemClickListener(B2BItemListener listener) {
    }

    public interface B2BItemListener {
    }
}
