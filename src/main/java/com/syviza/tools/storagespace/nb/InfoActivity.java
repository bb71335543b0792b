/*
 * About screen. It sets up a toolbar whose back icon plays an animation and then goes back, and it
 * shows the installed version name. It also wires three rows to outside apps: the privacy policy
 * and the store rating page open in a viewer, and feedback opens an email chooser.
 */
package com.syviza.tools.storagespace.nb;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * About screen opened from the home screen's info icon: the app's name and version, and the
 * privacy-policy, rate and feedback links.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        Toolbar toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden; tool_txt_title carries the heading instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tv_title = findViewById(R.id.tool_txt_title);
        tv_title.setText(getResources().getString(R.string.lbl_header_info));
        ImageView img_back = findViewById(R.id.tool_image_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(InfoActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        TextView txt_version = findViewById(R.id.info_txt_version);
        try {
            // If the package lookup fails, the version text keeps whatever the layout gave it.
            txt_version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(R.id.info_txt_privacy_policy).setOnClickListener(v -> OpenLink(Uri.parse(EUGeneralHelper.privacy_policy_url)));
        // The rating link is rate_url with this app's package name appended.
        findViewById(R.id.info_txt_rate).setOnClickListener(v -> OpenLink(Uri.parse(EUGeneralHelper.rate_url + getPackageName())));
        findViewById(R.id.info_txt_feedback).setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the subject is the
            // app name.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", EUGeneralHelper.feedback_email_id, null));
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.lbl_feedback)));
        });
    }

    /**
     * Hands the URI to any app that can view it, such as a browser.
     */
    private void OpenLink(Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
