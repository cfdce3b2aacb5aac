/*
 * A dialog anchored to the bottom of the screen, where each of its three choices dismisses it
 * first. The album choice starts an image pick. The camera choice names a new file in the app's
 * external files directory, or in its cache directory when that directory is unavailable, keeps
 * the file in the static field and gives the camera a content URI for it.
 */
package cn.com.zaldano.util.dialog;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;

import cn.com.zaldano.R;

import java.io.File;

/**
 * 上传图片：选择拍照或相册（底部弹出）
 * 相册结果 requestCode 1001，拍照结果 1002（照片在 mCurrentPhotoFile）
 * 拍照的输出地址经 FileProvider（清单里的 <provider>，路径见 res/xml/file_paths.xml）交给相机
 */
public class UploadImageDialog extends CommonDialog {

    /**
     * Static so that the activity can find the photo when the camera result arrives; each camera
     * tap replaces it.
     */
    public static File mCurrentPhotoFile;

    private UploadImageDialog(final Activity activity, View view) {
        super(activity, view);
        getWindow().setGravity(Gravity.BOTTOM);

        view.findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 1001);
            }
        });
        view.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                File dir = activity.getExternalFilesDir(null);
                if (dir == null) {
                    dir = activity.getCacheDir();
                }
                // The current time in milliseconds gives each shot its own name, such as
                // photo_<millis>.jpg.
                mCurrentPhotoFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", mCurrentPhotoFile));
                activity.startActivityForResult(intent, 1002);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Inflates the layout holding tv_album, tv_camera and tv_cancel, builds the dialog around it
     * and shows it at once.
     */
    public static UploadImageDialog show(Activity activity) {
        View view = View.inflate(activity, R.layout.dialog_upload_image, null);
        UploadImageDialog dialog = new UploadImageDialog(activity, view);
        dialog.show();
        return dialog;
    }
}
