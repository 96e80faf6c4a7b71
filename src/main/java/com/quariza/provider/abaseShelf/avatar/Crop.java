package com.quariza.provider.abaseShelf.avatar;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Reads the picture file that ChangePortraitActivity / ChoosePictureActivity return.
 */
public class Crop {

    /**
     * The file uri of the cropped picture (MediaStore.EXTRA_OUTPUT of the result), or null.
     */
    public static Uri getOutput(Intent result) {
        if (result == null) {
            return null;
        }
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
