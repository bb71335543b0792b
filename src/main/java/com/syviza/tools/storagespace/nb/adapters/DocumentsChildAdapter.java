/*
 * Shows the files of one duplicate-document group as checkable rows and flips a file's check flag
 * on tap. It holds the group's model list by reference, so the flags it sets are what the owner of
 * that list later reads. After each bind and tap it tells the shared listener to recompute count
 * and size. Items are AudioChildModel objects, the same type the audio child adapter shows,
 * rendered into the same row layout.
 */
package com.syviza.tools.storagespace.nb.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syviza.tools.storagespace.nb.Interfaces.OnDataChangeListener;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.classes.AudioChildModel;

import java.text.DecimalFormat;
import java.util.List;

public class DocumentsChildAdapter extends RecyclerView.Adapter<DocumentsChildAdapter.MyViewHolder> {

    Context mContext;
    List<AudioChildModel> childModels;
    /**
     * With no required integer digit, 0.5 formats as ".5", so 500 bytes shows ".5KB".
     */
    DecimalFormat format = new DecimalFormat(".##");

    OnDataChangeListener on_data_change_listener;

    public DocumentsChildAdapter(Context mContext, List<AudioChildModel> childModels, OnDataChangeListener on_data_change_listener) {
        this.mContext = mContext;
        this.childModels = childModels;
        this.on_data_change_listener = on_data_change_listener;

    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_duplicate_docs_child, null);
        return new DocumentsChildAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentsChildAdapter.MyViewHolder holder, int position) {

        // The first file of the group is forced unchecked on every bind, including the rebind that
        // a tap on it triggers.
        if (position == 0) {
            childModels.get(position).setCheck(false);
        }

        if (childModels.get(position).isCheck()) {
            holder.img_check.setImageResource(R.drawable.ic_row_checked);
        } else {
            holder.img_check.setImageResource(R.drawable.ic_row_unchecked);
        }
        // Every row gets the same document drawable; unlike the audio rows, no per-file image is
        // loaded.
        Glide.with(mContext).load(R.drawable.ic_document).into(holder.img_icon);
        holder.txt_file_name.setText(childModels.get(position).getFileName());

        holder.txt_file_modified_date.setText(childModels.get(position).getDateTime());
        long fileSize = childModels.get(position).getFileSize();
        // Sizes use powers of 1000: anything from 1,000,000,000 bytes up shows in GB, for example
        // 3,200,000,000 bytes becomes "3.2GB".
        if (fileSize >= 1000000000) {
            holder.txt_file_size.setText(format.format(fileSize / 1000. / 1000. / 1000.) + "GB");

        } else if (fileSize >= 1000000) {
            holder.txt_file_size.setText(format.format(fileSize / 1000. / 1000.) + "MB");

        } else {
            holder.txt_file_size.setText(format.format(fileSize / 1000.) + "KB");

        }

        // This runs on every bind, so scrolling rows into view also notifies the listener.
        on_data_change_listener.fileCount();
        on_data_change_listener.setSize();
    }

    @Override
    public int getItemCount() {
        return childModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img_icon, img_check;
        TextView txt_file_name, txt_file_size, txt_file_modified_date;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
             img_icon = itemView.findViewById(R.id.row_doc_dup_img_icon);
             txt_file_name = itemView.findViewById(R.id.row_doc_dup_txt_file_name);
            txt_file_size = itemView.findViewById(R.id.row_doc_dup_txt_file_size);
            txt_file_modified_date = itemView.findViewById(R.id.row_doc_dup_txt_modified_date);
            img_check = itemView.findViewById(R.id.row_doc_dup_img_selected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (childModels.get(getAdapterPosition()).isCheck()) {
                childModels.get(getAdapterPosition()).setCheck(false);
            } else {
                childModels.get(getAdapterPosition()).setCheck(true);
            }
            // Rebinding the row redraws the check image from the updated flag; the listener is
            // then told so the totals reflect the tap.
            notifyItemChanged(getAdapterPosition());
            on_data_change_listener.setSize();
            on_data_change_listener.fileCount();

        }
    }
}
