// Stand-in for TakePhoto of the TakePhoto library (not served). Picks an image through the
// platform's gallery (ACTION_PICK) or camera (ACTION_IMAGE_CAPTURE), copies it into the output file
// and hands that file back to the TakePhotoActivity as a TResult. The camera writes into a new
// MediaStore image (a content Uri, which any camera app may be given), deleted after the copy.
// Crop, compress and picker options are not applied: the file passes through as picked.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhoto {
    /** Request codes apart from the small ones the activities use for their own intents. */
    private static final int PICK_FROM_GALLERY = 0x7a01;
    private static final int PICK_FROM_CAPTURE = 0x7a02;

    private final TakePhotoActivity activity;
    private Uri outPutUri;
    private Uri captureUri;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    public void setTakePhotoOptions(TakePhotoOptions options) {
    }

    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
    }

    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                PICK_FROM_GALLERY, outPutUri);
    }

    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        captureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri),
                PICK_FROM_CAPTURE, outPutUri);
    }

    private void start(Intent intent, int requestCode, Uri outPutUri) {
        this.outPutUri = outPutUri;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            deleteCapture();
            activity.takeFail(TResult.of(), "没有可用的相册或相机");
        }
    }

    /** The pick survives the activity being recreated while the gallery or camera is open. */
    void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("takephoto.outPutUri", outPutUri);
        outState.putParcelable("takephoto.captureUri", captureUri);
    }

    void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("takephoto.outPutUri");
            captureUri = savedInstanceState.getParcelable("takephoto.captureUri");
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FROM_GALLERY && requestCode != PICK_FROM_CAPTURE) {
            return;
        }
        Uri source = requestCode == PICK_FROM_CAPTURE ? captureUri : data == null ? null : data.getData();
        try {
            if (resultCode != Activity.RESULT_OK) {
                activity.takeCancel();
            } else if (source == null) {
                activity.takeFail(TResult.of(), "没有选择图片");
            } else {
                File output = new File(outPutUri.getPath());
                copy(source, output);
                activity.takeSuccess(TResult.of(new TImage(output.getPath())));
            }
        } catch (IOException e) {
            activity.takeFail(TResult.of(), "读取图片失败: " + e.getMessage());
        } finally {
            deleteCapture();
        }
    }

    private void deleteCapture() {
        if (captureUri != null) {
            activity.getContentResolver().delete(captureUri, null, null);
            captureUri = null;
        }
    }

    private void copy(Uri source, File target) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException(source.toString());
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
