/*
 * Shows feedback images in a grid of at most four cells, where the last list entry is an "add
 * image" slot rather than a real image. getItemViewType gives every position before the last the
 * image type and gives the last the add type, and onCreateViewHolder inflates a matching layout.
 * Image cells show an ImageToPdfBean's url. Their delete icon removes the entry from the list, and
 * a tap on the cell passes the bean to itemClickListener. The add cell posts AddImageEvent on
 * EventBus, so adding an image is left to whatever subscribes.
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

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.bean.ImageToPdfBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.AddImageEvent;
import unnamed.ImageLoader2;

public class FeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public List items;
    public Context context;
    public FeedBackItemListener itemClickListener;
    public boolean isEditable = false;
    /**
     * getItemViewType returns this value and onCreateViewHolder matches it, so it must stay
     * different from viewTypeItem.
     */
    public static int viewTypeAdd = 1;

    public static int viewTypeItem = 0;

    public FeedBackAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // This caps the grid at four cells. With 3 entries it shows 3 cells. With 6 entries it
        // shows 4 cells, and the add entry at index 5 is never bound, so no add cell appears.
        if(items.size()<=4){
            return items.size();
        } else {
            return 4;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final list entry is the add slot. With 3 entries, positions 0 and 1 are images
        // and position 2 is the add cell. A single-entry list shows only the add cell.
        if(position < items.size() - 1){
            return viewTypeItem;
        } else {
            return viewTypeAdd;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Every entry at an image position must be an ImageToPdfBean, or this cast fails.
            ImageLoader2.load(((ImageToPdfBean) items.get(position)).getUrl(), viewHolder.image, R.drawable.image_default, 5);

            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position was captured when the row was bound. notifyDataSetChanged makes
                    // every row rebind, which gives each delete listener its current position
                    // again after the shift.
                    items.remove(position);
                    notifyDataSetChanged();
                }
            });
        } else if(holder instanceof ViewHolder2){
            ViewHolder2 viewHolder2 = (ViewHolder2) holder;
            ImageLoader2.load(R.drawable.add_image, viewHolder2.image, R.drawable.image_default, 5);
            // The add cell has no page or size text to show, so that view is hidden.
            viewHolder2.posText.setVisibility(View.GONE);
            viewHolder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter does not change items here. A subscriber to AddImageEvent has to
                    // add the entry and notify the adapter.
                    EventBus.getDefault().post(new AddImageEvent());
                }
            });
        }

        // The tag holds the list entry so that onClick can hand it back. For the add cell, the tag
        // goes unused, because its own listener replaces the adapter's.
        holder.itemView.setTag(items.get(position));
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // Only image cells register the adapter as their click listener, so the tag here is
            // always an ImageToPdfBean. A null listener means the tap is ignored.
            itemClickListener.onItemClick((ImageToPdfBean) v.getTag());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The add cell reuses the image-to-pdf item layout, which is why ViewHolder2 looks up that
        // layout's ids.
        if(viewType == viewTypeAdd){
            //inflater布局，实例化一个viewHolder 返回处理
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_to_pdf, parent, false);
            ViewHolder2 viewHolder = new ViewHolder2(view);
            return viewHolder;
        } else {
            //inflater布局，实例化一个viewHolder 返回处理
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_list, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setOnClickListener(this);
            return viewHolder;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView deleteView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_feed_back_image);
            deleteView = itemView.findViewById(R.id.item_feed_back_imagex);
        }
    }

    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView posText;

        public ViewHolder2(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_imagetopdf_image);
            posText = itemView.findViewById(R.id.item_imagetopdf_pos);
        }
    }

    public void setItemClickListener(FeedBackItemListener listener) {
        this.itemClickListener = listener;
    }

    public interface FeedBackItemListener {
        void onItemClick(ImageToPdfBean item);
    }
}
