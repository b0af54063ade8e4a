/*
 * A Builder collects the activity, MIME type, file URI, chooser title and optional target
 * component, and build freezes them into a Share2. shareBySystem turns these into an ACTION_SEND
 * intent that carries the file as EXTRA_STREAM.
 */
package com.cocos.utils.handle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Shares one file through ACTION_SEND: to the chosen app when it is installed, else through the
 * system chooser.
 */
public class Share2 {
    private final Builder builder;

    private Share2(Builder builder) {
        this.builder = builder;
    }

    public void shareBySystem() {
        Activity activity = builder.activity;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(builder.contentType);
        intent.putExtra(Intent.EXTRA_STREAM, builder.shareFileUri);
        // Without this grant the receiving app could not read a content URI passed in
        // EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!TextUtils.isEmpty(builder.componentPackage)) {
            // The direct intent is a copy, so the intent used by the chooser fallback never gets a
            // package or class set.
            Intent direct = new Intent(intent);
            if (TextUtils.isEmpty(builder.componentClass)) {
                direct.setPackage(builder.componentPackage);
            } else {
                direct.setClassName(builder.componentPackage, builder.componentClass);
            }
            // resolveActivity returns null when no installed activity matches, which prevents
            // ActivityNotFoundException; in that case the chooser below is used.
            if (direct.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(direct);
                return;
            }
        }
        activity.startActivity(Intent.createChooser(intent, builder.title));
    }

    public static class Builder {
        private final Activity activity;
        private String contentType = "*/*";
        private Uri shareFileUri;
        private String title;
        private String componentPackage;
        private String componentClass;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Passing a package with a null or empty class targets any matching activity in that
         * package; an empty package turns off direct sharing.
         */
        public Builder setShareToComponent(String componentPackage, String componentClass) {
            this.componentPackage = componentPackage;
            this.componentClass = componentClass;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
