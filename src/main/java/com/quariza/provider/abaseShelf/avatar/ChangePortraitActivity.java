/*
 * Lets the user take a photo or pick one from the gallery, then shrinks it or crops it to a square
 * and writes it as a JPEG file for the caller. A tap on a sheet button asks for camera permission
 * or launches the camera or gallery app. onActivityResult reads what comes back with decode,
 * shapes it with crop, stores it with save and finishes with RESULT_CROPPED and the file uri.
 * cameraUri is shared by openCamera, onActivityResult and the saved instance state, because the
 * camera writes into that MediaStore entry while this activity may be destroyed and recreated.
 */
package com.quariza.provider.abaseShelf.avatar;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.abaseShelf.utils.PUB;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Bottom sheet that takes a picture with the camera or picks one from the gallery, crops it and
 * writes it to a file. The result is code 2 with the file uri under MediaStore.EXTRA_OUTPUT (read
 * with Crop.getOutput). Extra "is_circle": crop a centred square for a round avatar; otherwise the
 * whole picture is kept, scaled down.
 */
public class ChangePortraitActivity extends Activity implements View.OnClickListener {

    /**
     * Set only when a file was written; closing the sheet finishes without setResult, so the
     * caller then gets RESULT_CANCELED.
     */
    public static final int RESULT_CROPPED = 2;

    /**
     * Request codes told apart in onActivityResult and onRequestPermissionsResult; any other
     * request code is ignored there.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int PERMISSION_CAMERA = 3;

    /** Side of the square avatar, in pixels. */
    private static final int CROP_SIZE = 480;
    /** Longest side of a picture that is not cropped, in pixels. */
    private static final int MAX_SIDE = 1280;

    private boolean isCircle;
    /**
     * MediaStore entry the camera writes into; null when the insert failed or after a cancelled
     * shot removed it.
     */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_portrait);
        isCircle = getIntent().getBooleanExtra("is_circle", false);
        // The activity may be recreated while the camera app is in front; restoring the uri lets
        // onActivityResult still find the full picture.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("camera_uri");
        }
        // The root covers the area around the sheet, so a tap outside falls to the else branch in
        // onClick and closes the sheet, as the cancel button does.
        findViewById(R.id.change_portrait_root).setOnClickListener(this);
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_choose_album).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", cameraUri);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_take_photo) {
            // Only the camera asks for a runtime permission here; the gallery pick is launched
            // directly.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        PERMISSION_CAMERA);
            } else {
                openCamera();
            }
        } else if (id == R.id.tv_choose_album) {
            openGallery();
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_CAMERA) {
            // An empty grantResults means the request was interrupted, and it is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtil.showToast(this, "没有相机权限");
            }
        }
    }

    private void openCamera() {
        // The camera writes the full picture to a new MediaStore entry; without one it returns
        // only a thumbnail in the "data" extra.
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "portrait_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // insert can throw or return null; the camera is then started anyway, and only the
            // thumbnail fallback in onActivityResult can supply a picture.
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            cameraUri = null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // Lets the camera app write the picture through the content uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(this, "没有可用的相机");
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(this, "没有可用的相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        // On cancel, the empty MediaStore entry made by openCamera is deleted so no blank picture
        // remains, and the sheet stays open for another choice.
        if (resultCode != RESULT_OK) {
            // Back on the sheet: the user may choose again or cancel.
            if (requestCode == REQUEST_CAMERA && cameraUri != null) {
                try {
                    getContentResolver().delete(cameraUri, null, null);
                } catch (Exception e) {
                    // nothing to remove
                }
                cameraUri = null;
            }
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA) {
            // The full picture at cameraUri is preferred; the small bitmap in the "data" extra is
            // used only when there is no uri or it can't be decoded.
            if (cameraUri != null) {
                bitmap = decode(cameraUri);
            }
            if (bitmap == null && data != null && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        } else if (data != null && data.getData() != null) {
            bitmap = decode(data.getData());
        }
        if (bitmap == null) {
            ToastUtil.showToast(this, "图片读取失败");
            return;
        }
        // crop also runs on a thumbnail; a picture already under the size limits comes back
        // unscaled.
        File file = save(crop(bitmap));
        if (file == null) {
            ToastUtil.showToast(this, "图片保存失败");
            return;
        }
        setResult(RESULT_CROPPED, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)));
        finish();
    }

    /**
     * Decodes the picture at uri, sampled down to about twice MAX_SIDE at most; null on failure.
     */
    private Bitmap decode(Uri uri) {
        InputStream in = null;
        try {
            // The first pass reads only the picture size; the stream is then closed and reopened,
            // because decoding used it up.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            // The sample doubles while the halved picture would still be at least MAX_SIDE on its
            // longest side: 4000x3000 gives sample 2 and a 2000x1500 bitmap.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            PUB.close(in);
        }
    }

    /**
     * A centred square of CROP_SIZE for a round avatar; otherwise the whole picture, its longest
     * side at most MAX_SIDE.
     */
    protected Bitmap crop(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        // Example: for 2000x1500 the square side is 1500, taken from x 250, y 0, then scaled to
        // 480x480.
        if (isCircle) {
            int side = Math.min(w, h);
            Bitmap square = Bitmap.createBitmap(src, (w - side) / 2, (h - side) / 2, side, side);
            return side > CROP_SIZE ? Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true) : square;
        }
        int longest = Math.max(w, h);
        if (longest <= MAX_SIDE) {
            return src;
        }
        // Example: for 2000x1500 the scale is 0.64, giving 1280x960.
        float scale = (float) MAX_SIDE / longest;
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }

    private File save(Bitmap bitmap) {
        // getExternalFilesDir returns null when shared storage is unavailable; the app's internal
        // files directory is used then.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        // The timestamped name makes each call write a new file, so earlier results are not
        // overwritten.
        File file = new File(dir, "portrait_" + System.currentTimeMillis() + ".jpg");
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Written as JPEG at quality 90 whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            PUB.close(bos);
        }
    }
}
