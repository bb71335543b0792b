/*
 * Lists duplicate audio groups, each row labelled by its 1-based index and holding a nested list
 * that a fresh AudioChildRvAdapter fills from that group's child models. The same change listener
 * is handed to every child adapter, so selection changes in any group reach one receiver.
 */
package com.syviza.tools.storagespace.nb.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.storagespace.nb.Interfaces.OnDataChangeListener;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.classes.AudioModel;

import java.util.List;

public class AudioRvAdapter extends RecyclerView.Adapter<AudioRvAdapter.MyViewHolder> {

    Context mContext;
    List<AudioModel> audioModelList;

    OnDataChangeListener on_data_change_listener;

    public AudioRvAdapter(Context mContext, List<AudioModel> audioModelList, OnDataChangeListener on_data_change_listener) {
        this.mContext = mContext;
        this.audioModelList = audioModelList;
        this.on_data_change_listener = on_data_change_listener;

    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_duplicate_docs_parent, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The label is 1-based: position 0 shows "Group 1".
        String groupName = "Group " + (position + 1);
        holder.txt_group_name.setText(groupName);
        // A new layout manager and child adapter are built on every bind because the nested list
        // inside a recycled row must point at the group now at this position. Keeping the old
        // adapter would show the previous group's files.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        AudioChildRvAdapter audioChildRvAdapter = new AudioChildRvAdapter(mContext, audioModelList.get(position).getChildList(), on_data_change_listener);

        holder.rv_duplicate_data.setLayoutManager(layoutManager);
        holder.rv_duplicate_data.setAdapter(audioChildRvAdapter);
    }

    @Override
    public int getItemCount() {
        // There is one parent row per group, and a group with no children still gets a row.
        return audioModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_group_name;
        RecyclerView rv_duplicate_data;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_group_name = itemView.findViewById(R.id.row_doc_dup_txt_group_name);
            rv_duplicate_data = itemView.findViewById(R.id.row_doc_dup_rv_data);

        }
    }
}
