/*
 * Shows a dialog offering the gallery or the camera, then starts the matching CropHelper intent
 * from the given Activity, so the chosen image comes back to that Activity's onActivityResult.
 * pickImg asks for a compressed image without cropping, while pickImgForCrop asks for a cropped,
 * uncompressed one. Both adjust the caller's CropParams in place before building the intent.
 */
package com.solrolin.susong.rest.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.solrolin.susong.R;

import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

public class PicAndCameraManager {
    Activity mActivity;

    /**
     * Consecutive request codes: PICTURE is CAMERA plus one, and CROP_PATH_RESULT is CAMERA plus
     * two.
     */
    public static final int CAMERA = 0x1234;
    public static final int PICTURE = CAMERA + 1;
    public static final int CROP_PATH_RESULT  = CAMERA + 2;

    public PicAndCameraManager(Activity activity) {
        mActivity = activity;
    }

    public void pickImg(final CropParams cropParams) {
        // Order matters: index 0 is the gallery item and index 1 the camera item in onClick below.
        final CharSequence[] items = {mActivity.getString(R.string.pick_img),
                mActivity.getString(R.string.pick_photo)};
        // The positive button has a null listener, so it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setPositiveButton(mActivity.getString(R.string.dialog_btn_cancel), null);
        builder.setTitle(mActivity.getString(R.string.pick_img_upload));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Runs on every choice before either intent is built, so both branches use the
                // refreshed CropParams and returnData set to true.
                cropParams.refreshUri();
                cropParams.returnData = true;
                // 启动拍照,并保存到临时文件
                if (item == 1) {
                    cropParams.enable = false;
                    cropParams.compress = true;
                    Intent intent = CropHelper.buildCameraIntent(cropParams);
                    // Camera results come back with request code 128 and gallery results with 127,
                    // and the Activity's onActivityResult tells them apart by these codes.
                    mActivity.startActivityForResult(intent, 128);
                }
                // 图库选择图片
                if (item == 0) {
                    cropParams.enable = false;
                    cropParams.compress = true;
                    Intent intent = CropHelper.buildGalleryIntent(cropParams);
                    mActivity.startActivityForResult(intent, 127);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same dialog, item order and request codes as pickImg; only enable and compress differ, which
     * turns cropping on and compression off.
     */
    public void pickImgForCrop(final CropParams cropParams) {
        final CharSequence[] items = {mActivity.getString(R.string.pick_img),
                mActivity.getString(R.string.pick_photo)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setPositiveButton(mActivity.getString(R.string.dialog_btn_cancel), null);
        builder.setTitle(mActivity.getString(R.string.pick_img_upload));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                cropParams.refreshUri();
                cropParams.returnData = true;
                // 启动拍照,并保存到临时文件
                if (item == 1) {
                    cropParams.enable = true;
                    cropParams.compress = false;
                    Intent intent = CropHelper.buildCameraIntent(cropParams);
                    mActivity.startActivityForResult(intent, 128);
                }
                // 图库选择图片
                if (item == 0) {
                    cropParams.enable = true;
                    cropParams.compress = false;
                    Intent intent = CropHelper.buildGalleryIntent(cropParams);
                    mActivity.startActivityForResult(intent, 127);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
