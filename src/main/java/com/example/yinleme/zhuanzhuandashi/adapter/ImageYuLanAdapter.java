/*
 * Shows a preview grid of in-memory bitmaps held in BitMapImageBean entries. Each cell has a check
 * box, a highlighted background when its entry is checked, and a two-digit page number. A tap on a
 * cell reports its position to itemClickListener. The adapter only reads the check flag, so the
 * check box and highlight change only when the beans change and the rows are rebound. items and
 * context are public fields with no constructor, so both must be set before binding starts. The
 * context is needed for ContextCompat.getDrawable.
 */
package com.example.yinleme.zhuanzhuandashi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.bean.BitMapImageBean;

import java.util.List;

public class ImageYuLanAdapter extends RecyclerView.Adapter<ImageYuLanAdapter.ImageViewHolder> implements View.OnClickListener {

    public List items;
    public Context context;

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflater布局，实例化一个viewHolder 返回处理
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_yulan, parent, false);
        ImageViewHolder viewHolder = new ImageViewHolder(view);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // The check box and the background both follow isCheck. Each branch below sets a
        // background, so a recycled cell never keeps the previous row's highlight.
        holder.checkBox.setChecked(((BitMapImageBean)items.get(position)).isCheck());

        if(((BitMapImageBean)items.get(position)).isCheck()){
            holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_3c76f8_bk_5));
        } else {
            holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_eee_bk_5));
        }

        holder.image.setImageBitmap(((BitMapImageBean)items.get(position)).getBitmap());
        // Numbers below ten get a leading zero: position 0 shows "01", position 8 shows "09", and
        // position 9 shows "10".
        holder.posText.setText(((position+1)>9) ? (position+1)+"" : ("0"+(position+1)));
        // The position is stored as an Integer, and onClick unboxes it back.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // This reports the position as it was at the last bind, which is current only while
            // items has not changed since.
            itemClickListener.onItemClick((Integer) v.getTag());
        }
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView posText;
        public CheckBox checkBox;
        public RelativeLayout layout;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image_yulan_image);
            posText = itemView.findViewById(R.id.item_image_yulan_pos);
            checkBox = itemView.findViewById(R.id.item_image_yulan_ck);
            layout = itemView.findViewById(R.id.item_image_yulan_layout);
        }
    }

    public ImageYuLanItemListener itemClickListener;

    public interface ImageYuLanItemListener {
        void onItemClick(int position);
    }

    public void setItemClickListener(ImageYuLanItemListener listener) {
        this.itemClickListener = listener;
    }
}
