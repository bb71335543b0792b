package com.syviza.tools.storagespace.nb;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Says that a duplicate scan found nothing; the kind scanned ("Documents", "Audios") comes in the
 * "noDuplicates" extra.
 */
public class NoDuplicatesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_duplicates);
        TextView txt_message = findViewById(R.id.no_duplicates_txt_message);
        txt_message.setText(getString(R.string.lbl_no_duplicates, getIntent().getStringExtra("noDuplicates")));
        findViewById(R.id.no_duplicates_btn_back).setOnClickListener(v -> onBackPressed());
    }
}
