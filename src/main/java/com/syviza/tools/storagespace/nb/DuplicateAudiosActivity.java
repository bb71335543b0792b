package com.syviza.tools.storagespace.nb;

import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.storagespace.nb.adapters.AudioRvAdapter;
import com.syviza.tools.storagespace.nb.classes.AudioModel;
import com.syviza.tools.storagespace.nb.classes.DocumentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Duplicate audio files: the scan, selection and deletion of DuplicateDocumentsActivity, run over
 * the MediaStore audio rows and shown with the audio adapters.
 */
public class DuplicateAudiosActivity extends DuplicateDocumentsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tool_txt_title)).setText(getResources().getString(R.string.lbl_header_duplicate_audios));
    }

    @Override
    String scanType() {
        return "Audios";
    }

    @Override
    String selection() {
        return MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
    }

    @Override
    String[] selectionArgs() {
        return new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)};
    }

    @Override
    RecyclerView.Adapter<?> groupsAdapter() {
        // The audio groups share their child lists with the scanned groups, so checks made in the
        // list are the ones counted and deleted.
        List<AudioModel> audioModels = new ArrayList<>();
        for (DocumentModel model : modelList) {
            audioModels.add(new AudioModel(model.getChildList()));
        }
        return new AudioRvAdapter(DuplicateAudiosActivity.this, audioModels, this);
    }
}
