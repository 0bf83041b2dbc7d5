/*
 * Lists the images chosen for PDF conversion, each a FileInForBean, with the last list entry taken
 * as an add cell. Each image cell shows the file's picture and its formatted size, plus a delete
 * icon. Edits go out as an ImageEditEvent on EventBus: "del" with the row position, or "add" with
 * -1. A subscriber changes items and notifies the adapter. A tap on an image cell passes its bean
 * to itemClickListener. Both view types inflate the same layout, and the two holders differ only
 * in which of its views they bind.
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
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppFileUtils;
import unnamed.ImageEditEvent;
import unnamed.ImageLoader2;

public class ImageToPdfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public List items;
    public Context context;
    public ImageToPdfItemListener itemClickListener;
    public boolean isEditable = false;
    public static int viewTypeItem = 0;
    public static int viewTypeAdd = 1;

    public ImageToPdfAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // There is no cap: every entry is shown, and the last one is the add cell.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 entries, positions 0 to 2 are image cells and position 3 is the add cell. An
        // empty list shows nothing.
        if(position < items.size() - 1){
            return viewTypeItem;
        } else {
            return viewTypeAdd;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viwHolder = (ViewHolder) holder;
            // The file path goes to ImageLoader2, and the size field is formatted by
            // AppFileUtils.formatFileSize into the position text view.
            ImageLoader2.load(((FileInForBean) items.get(position)).getPath(), viwHolder.image, R.drawable.image_default, 5);
            viwHolder.posText.setText(AppFileUtils.formatFileSize(((FileInForBean) items.get(position)).getSize()));
            viwHolder.deleteView.setVisibility(View.VISIBLE);

            viwHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when this row was bound. After items
                    // changes, the adapter must be notified so that rows rebind before this value
                    // is current again.
                    EventBus.getDefault().post(new ImageEditEvent("del", position));
                }
            });
        } else if(holder instanceof ViewHolder2){
            ViewHolder2 viewHolder2 = (ViewHolder2) holder;
            ImageLoader2.load(R.drawable.add_image, viewHolder2.image, R.drawable.image_default, 5);
            // The add cell has no file size, so the text is hidden. Holders are kept apart by view
            // type, so this add holder is only ever reused for add cells.
            viewHolder2.posText.setVisibility(View.GONE);
            viewHolder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 marks an add request, not a row position.
                    EventBus.getDefault().post(new ImageEditEvent("add", -1));
                }
            });
        }

        // The tag holds the list entry, which onClick casts back to FileInForBean.
        holder.itemView.setTag(items.get(position));
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // Only image cells have the adapter as their click listener, so the cast holds. With
            // no listener set, the tap is ignored.
            itemClickListener.onItemClick((FileInForBean) v.getTag());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both branches inflate the same layout. ViewHolder2 leaves that layout's delete view
        // unbound.
        if(viewType == viewTypeAdd){
            //inflater布局，实例化一个viewHolder 返回处理
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_to_pdf, parent, false);
            ViewHolder2 viewHolder = new ViewHolder2(view);
            return viewHolder;
        } else {
            //inflater布局，实例化一个viewHolder 返回处理
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_to_pdf, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            // Only image cells route taps to onClick. The add cell gets its own listener at bind
            // time.
            view.setOnClickListener(this);
            return viewHolder;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView posText;
        public ImageView deleteView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_imagetopdf_image);
            posText = itemView.findViewById(R.id.item_imagetopdf_pos);
            deleteView = itemView.findViewById(R.id.item_imagetopdf_del);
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

    public void setItemClickListener(ImageToPdfItemListener listener) {
        this.itemClickListener = listener;
    }

    public interface ImageToPdfItemListener {
        void onItemClick(FileInForBean item);
    }
}
