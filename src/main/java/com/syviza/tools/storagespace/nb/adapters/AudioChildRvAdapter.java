/*
 * Shows the files of one duplicate group as rows with an icon, name, date, size and a check mark,
 * and a tap flips the file's check flag. The model list is held by reference, so flags set here
 * are the ones the list's owner later reads. The listener is told after every bind and every tap,
 * so it can recount and resize the selection from that shared state. Rows are inflated from one
 * layout, bound from the model at their position, and toggled through the holder's click handler.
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

public class AudioChildRvAdapter extends RecyclerView.Adapter<AudioChildRvAdapter.MyViewHolder> {

    Context mContext;
    List<AudioChildModel> audioList;
    /**
     * The pattern has no required integer digit, so 2.5 prints as "2.5" but 0.5 prints as ".5".
     */
    DecimalFormat format = new DecimalFormat(".##");

    OnDataChangeListener on_data_change_listener;

    public AudioChildRvAdapter(Context mContext, List<AudioChildModel> childModels, OnDataChangeListener on_data_change_listener) {
        this.mContext = mContext;
        this.audioList = childModels;
        this.on_data_change_listener = on_data_change_listener;

    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_duplicate_docs_child, null);
        return new AudioChildRvAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AudioChildRvAdapter.MyViewHolder holder, int position) {

        // Row 0 is reset to unchecked on every bind, including the rebind that follows a tap on
        // it, so the first file of a group stays unchecked.
        if (position == 0) {
            audioList.get(position).setCheck(false);
        }

        if (audioList.get(position).isCheck()) {
            holder.img_check.setImageResource(R.drawable.ic_row_checked);
        } else {
            holder.img_check.setImageResource(R.drawable.ic_row_unchecked);
        }
        Glide.with(mContext)
                .load(audioList.get(position).getImagePath())
                .error(R.drawable.ic_others)
                .into(holder.img_icon);
        holder.txt_file_name.setText(audioList.get(position).getFileName());

        holder.txt_file_modified_date.setText(audioList.get(position).getDateTime());
        long fileSize = audioList.get(position).getFileSize();
        // Thresholds use powers of 1000, not 1024. For example, 2,500,000 bytes passes the MB test
        // and shows 2500000 / 1000 / 1000 = 2.5 as "2.5MB".
        if (fileSize >= 1000000000) {
            holder.txt_file_size.setText(format.format(fileSize / 1000. / 1000. / 1000.) + "GB");

        } else if (fileSize >= 1000000) {
            holder.txt_file_size.setText(format.format(fileSize / 1000. / 1000.) + "MB");

        } else {
            holder.txt_file_size.setText(format.format(fileSize / 1000.) + "KB");

        }

        // These callbacks fire on each bind, so rows scrolling into view also trigger recounts,
        // not only taps.
        on_data_change_listener.fileCount();
        on_data_change_listener.setSize();
    }

    @Override
    public int getItemCount() {
        return audioList.size();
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
            // The flag is flipped on the model, not the view; notifyItemChanged then rebinds the
            // row so the check image follows the model.
            if (audioList.get(getAdapterPosition()).isCheck()) {
                audioList.get(getAdapterPosition()).setCheck(false);
            } else {
                audioList.get(getAdapterPosition()).setCheck(true);
            }
            notifyItemChanged(getAdapterPosition());
            on_data_change_listener.setSize();
            on_data_change_listener.fileCount();

        }
    }
}
