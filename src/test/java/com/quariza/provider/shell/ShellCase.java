package com.quariza.provider.shell;

import android.Manifest;
import android.app.Activity;

import com.quariza.provider.AppTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** What the start, account and profile tests share: reading what the screen shows. */
abstract class ShellCase extends AppTest {
    /** As a user who has allowed the app to read the phone state (the device id login and sign-up send). */
    void allowPhoneState() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    static String screenText(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Clicks the dialog's view of this id. */
    void clickInDialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** A picture on the device, as the portrait picker hands it back (result 2, the crop's output). */
    static android.content.Intent pickedPicture() throws java.io.IOException {
        java.io.File file = java.io.File.createTempFile("pic", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new android.content.Intent().putExtra(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(file));
    }

    static String className(android.content.Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
