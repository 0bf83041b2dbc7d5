/*
 * Lists the files to merge, each a FileBean, with the last list entry taken as an add cell that
 * has its own layout. Each file row shows the file name, its size as currently on disk, a
 * two-digit order number, and an icon from ConvertToolCatalog chosen by tag. Delete and add taps
 * post a PdfMergeEvent on EventBus carrying the row position, or -1 for add. The adapter never
 * changes items itself. A tap on a file row hands its FileBean to itemClickListener.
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
import com.example.yinleme.zhuanzhuandashi.bean.FileBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppFileUtils;
import unnamed.ConvertToolCatalog;
import unnamed.FileSizeUtils;
import unnamed.ImageLoader2;
import unnamed.PdfMergeEvent;

public class PdfMergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public List items;
    public Context context;
    public PdfMergeItemListener itemClickListener;
    public boolean isEditable = false;
    public static int viewTypeItem = 0;
    public static int viewTypeAdd = 1;
    /**
     * This tag is passed to ConvertToolCatalog.getFileIcon on every bind, so all file rows share
     * one icon whatever the file.
     */
    public String tag;

    public PdfMergeAdapter(Context context, List items, String tag) {
        this.items = items;
        this.context = context;
        this.tag = tag;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 entries, positions 0 and 1 are file rows and position 2 is the add cell.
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

            // getFile must return non-null. getName gives only the last segment of the path.
            viewHolder.nameText.setText(((FileBean) items.get(position)).getFile().getName());
            // The size is read from disk on every bind through FileSizeUtils, so it shows the
            // file's current length rather than a stored value.
            viewHolder.sizeText.setText(AppFileUtils.formatFileSize(FileSizeUtils.getFileSize(((FileBean) items.get(position)).getFile().getAbsolutePath())));
            // Order numbers below ten are zero-padded: position 0 shows "01", and position 11
            // shows "12".
            viewHolder.posText.setText(((position+1)>9) ? (position+1)+"" : ("0"+(position+1)));
            // The icon depends only on context and tag, not on this row's file.
            viewHolder.image.setImageDrawable(ConvertToolCatalog.getInstance().getFileIcon(context, tag, 2));

            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position was captured at bind time. After the subscriber removes the
                    // entry, the adapter must be notified so that remaining rows rebind with their
                    // new positions.
                    EventBus.getDefault().post(new PdfMergeEvent(position));
                }
            });
        } else if(holder instanceof ViewHolder2){
            ViewHolder2 viewHolder2 = (ViewHolder2) holder;
            ImageLoader2.load(R.drawable.add_image, viewHolder2.image, R.drawable.image_default, 5);
            viewHolder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 marks an add request, not a row position.
                    EventBus.getDefault().post(new PdfMergeEvent(-1));
                }
            });
        }

        // The tag holds the list entry, which onClick casts back to FileBean.
        holder.itemView.setTag(items.get(position));
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // Only file rows register the adapter as their click listener, so the cast holds. A
            // null listener ignores the tap.
            itemClickListener.onItemClick((FileBean) v.getTag());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == viewTypeAdd){
            //inflater布局，实例化一个viewHolder 返回处理
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_merge2, parent, false);
            ViewHolder2 viewHolder = new ViewHolder2(view);
            return viewHolder;
        } else {
            //inflater布局，实例化一个viewHolder 返回处理
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_merge, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setOnClickListener(this);
            return viewHolder;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView posText;
        public TextView nameText;
        public TextView sizeText;
        public ImageView deleteView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_pdf_merge_name);
            sizeText = itemView.findViewById(R.id.item_pdf_merge_size);
            posText = itemView.findViewById(R.id.item_pdf_merge_pos);
            image = itemView.findViewById(R.id.item_pdf_merge_image);
            deleteView = itemView.findViewById(R.id.item_pdf_merge_del);
        }
    }

    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder2(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_pdf_merge2_image);
        }
    }

    public void setItemClickListener(PdfMergeItemListener listener) {
        this.itemClickListener = listener;
    }

    public interface PdfMergeItemListener {
        void onItemClick(FileBean item);
    }
}
