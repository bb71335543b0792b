/*
 * Base activity that stores the subclass's simple class name in TAG for subclasses to use;
 * onCreate only defers to the superclass.
 */
package com.syviza.tools.storagespace.nb.cachedata.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
