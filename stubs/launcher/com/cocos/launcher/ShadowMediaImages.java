// Stand-in for the device's media store: under Robolectric on SDK 35 insertImage can't decode an image
// file (no file ImageDecoder) and no media provider exists, so a path that is not a readable file is
// refused with FileNotFoundException, as the platform's open of it is, and the picture is recorded as an
// insert into the images table, whose URI is returned as the platform does.
package com.cocos.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileNotFoundException;

@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {
    @Implementation
    protected static String insertImage(ContentResolver cr, String imagePath, String name, String description)
            throws FileNotFoundException {
        File file = new File(imagePath);
        if (!file.isFile() || !file.canRead()) {
            throw new FileNotFoundException(imagePath);
        }
        ContentValues values = new ContentValues();
        // Drops the description and writes no image bytes, unlike the platform's insertImage.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values).toString();
    }
}
