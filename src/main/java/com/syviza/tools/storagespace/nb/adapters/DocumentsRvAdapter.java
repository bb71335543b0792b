/*
 * Lists duplicate-document groups, each row showing "Group N" and a nested list whose
 * DocumentsChildAdapter is built from that group's child list at bind time. All child adapters
 * share the one listener passed in here, so a check change in any group reaches the same receiver.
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
import com.syviza.tools.storagespace.nb.classes.DocumentModel;

import java.util.List;

public class DocumentsRvAdapter extends RecyclerView.Adapter<DocumentsRvAdapter.MyViewHolder> {

    Context mContext;
    List<DocumentModel> documentModels;

    OnDataChangeListener on_data_change_listener;

    public DocumentsRvAdapter(Context mContext, List<DocumentModel> documentModels, OnDataChangeListener on_data_change_listener) {
        this.mContext = mContext;
        this.documentModels = documentModels;
        this.on_data_change_listener = on_data_change_listener;

    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_duplicate_docs_parent, null);
        return new DocumentsRvAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Position 0 is labelled "Group 1" and position 4 "Group 5".
        String groupName = "Group " + (position + 1);
        holder.txt_group_name.setText(groupName);
        // A recycled parent row may still hold the previous group's nested adapter, so a new
        // adapter and layout manager are attached on each bind to show the current group's files.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        DocumentsChildAdapter childAdapter = new DocumentsChildAdapter(mContext, documentModels.get(position).getChildList(), on_data_change_listener);

        holder.rv_duplicate_data.setLayoutManager(layoutManager);
        holder.rv_duplicate_data.setAdapter(childAdapter);
    }

    @Override
    public int getItemCount() {
        // This counts groups, not files.
        return documentModels.size();
    }

    /**
     * Holds the group title and the nested list that the bind step fills.
     */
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
