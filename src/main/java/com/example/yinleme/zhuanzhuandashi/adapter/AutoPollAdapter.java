/*
 * Feeds a RecyclerView with what looks like an endless run of image rows. getItemCount reports
 * Integer.MAX_VALUE, and onBindViewHolder maps each adapter position back onto the items list with
 * a modulo, so the list repeats over and over. Each item must be an Integer drawable resource id,
 * which Glide loads into the row's image view.
 */
package com.example.yinleme.zhuanzhuandashi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.yinleme.cadzhuanhuan.R;

import java.util.List;

public class AutoPollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List items;

    public AutoPollAdapter(Context context, List items){
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attach set to false gives the row its layout params, and
        // leaves attaching it to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_auto_poll,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String.valueOf(items.get(position % items.size()));
        RequestManager manager = Glide.with(context);
        // The modulo wraps the position onto the list: with three items, position 7 binds
        // items.get(1). An empty items list makes the modulo throw ArithmeticException, and a
        // non-Integer item fails the cast.
        manager.load((Integer)items.get(position % items.size())).into( ((ViewHolder)holder).image );
    }

    // Endless list; positions wrap around the items.
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.item_auto_poll_text);
            image = itemView.findViewById(R.id.item_auto_poll_image);
        }

        public TextView text;
        public ImageView image;
    }
}
