package com.leo.simplearcloader;

import android.content.Context;

/**
 * Stand-in for com.leo:simplearcloader's ArcConfiguration (no registry serves it): the loader's
 * settings; only the message text is kept.
 */
public class ArcConfiguration {

    private String text = "Loading...";

    public ArcConfiguration(Context context) {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
