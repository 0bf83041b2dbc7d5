/*
 * Shows a list of images of mixed types and binds each one according to its runtime class.
 * inflater and images are public fields with no constructor. inflater must be set before the first
 * holder is created. A null images list simply gives an empty list. Entries from index 9 on are
 * still counted but hidden, so only the first nine are visible.
 */
package com.example.yinleme.zhuanzhuandashi.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.cadzhuanhuan.R;

import java.util.List;

public class PostArticleImgAdapter extends RecyclerView.Adapter<PostArticleImgAdapter.MyViewHolder>{

    public LayoutInflater inflater;
    public List images;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_post_activity,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // With 12 images, indexes 0 to 8 show and indexes 9 to 11 are GONE. The VISIBLE branch
        // matters because a recycled holder may come from a hidden row.
        if (position >= 9) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
        }
        // A hidden row still binds its image.
        bindImage(holder.image, images.get(position));
    }

    private static void bindImage(ImageView view, Object item) {
        // A String is parsed as a Uri, and an Integer is taken as a drawable resource id. Any
        // other type, including null, clears the view, so a recycled row never shows the previous
        // image.
        if (item instanceof Uri) {
            view.setImageURI((Uri) item);
        } else if (item instanceof String) {
            view.setImageURI(Uri.parse((String) item));
        } else if (item instanceof Bitmap) {
            view.setImageBitmap((Bitmap) item);
        } else if (item instanceof Drawable) {
            view.setImageDrawable((Drawable) item);
        } else if (item instanceof Integer) {
            view.setImageResource((Integer) item);
        } else {
            view.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sdv);
        }

        public ImageView image;
    }
}
