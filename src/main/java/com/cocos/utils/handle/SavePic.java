package com.cocos.utils.handle;

import android.app.Activity;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * Saves an image file into the device's picture gallery.
 */
public class SavePic {
    /**
     * Inserts the file into MediaStore under its own name; a Toast tells the outcome.
     */
    public void handle(Activity activity, String fileName) {
        String message;
        // An empty or null name is reported without touching the file system.
        if (TextUtils.isEmpty(fileName)) {
            message = "Save failed: no file name";
        } else {
            File file = new File(fileName);
            try {
                // insertImage copies the file into MediaStore and gives the new entry's URI, or
                // null when it could not store it.
                String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                message = uri != null ? "Saved to gallery: " + uri : "Save failed: " + fileName;
            } catch (Exception e) {
                Log.w("SavePic", "save failed", e);
                message = "Save failed: " + e.getMessage();
            }
        }
        // Toast needs a Looper, so this should run on the UI thread.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
