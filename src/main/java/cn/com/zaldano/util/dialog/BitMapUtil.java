/*
 * Reads the photo's orientation from the media store row for the given Uri, then rotates the
 * bitmap by that angle and scales it toward a target size, recycling the input when a new bitmap
 * is produced.
 */
package cn.com.zaldano.util.dialog;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

public class BitMapUtil{


    //旋转并缩放位图
    public static Bitmap getBitmapFromUrl(Activity ctx, Bitmap bitmap, double offset_width,double offset_height,Uri photoUri) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        int degree = 0;
        // A null cursor leaves degree at 0, so the bitmap is only scaled.
        Cursor cursor = ctx.getContentResolver().query(photoUri, null, null, null,
                null);
        if (cursor != null) {
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int orientationColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
            // getColumnIndex returns -1 for an absent column, so a row counts only if it exists
            // and has both the path and orientation columns.
            boolean found = cursor.moveToFirst() && dataColumn >= 0 && orientationColumn >= 0;
            String path = found ? cursor.getString(dataColumn) : null;
            String degree_temp = found ? cursor.getString(orientationColumn) : null;
            cursor.close();
            // An orientation is used only when a path was also found; an empty string is skipped,
            // and a non-numeric value makes parseInt throw NumberFormatException.
            if (path != null && degree_temp != null && !"".equals(degree_temp))
                degree = Integer.parseInt(degree_temp);
        }
        opts.inJustDecodeBounds = true;
        opts.inJustDecodeBounds = false;
        float scale_width=0;
        float scale_height=0;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Matrix matrix = new Matrix();
        // Portrait or square images map width to offset_width; landscape ones map height to
        // offset_width instead, e.g. 2000x1000 with offsets 500 and 800 gives scales 0.4 and 0.5,
        // producing 800x500.
        if(width<=height){
            scale_width=(float)(offset_width/width);
            scale_height= (float) (offset_height/height);
        }else{
            scale_height=(float)(offset_width/height);
            scale_width= (float) (offset_height/width);
        }

        // Rotation is added first and scaling after it, and filtering is turned on when the bitmap
        // is resampled.
        matrix.postRotate(degree);//旋转图片 动作
        matrix.postScale(scale_width, scale_height);
        Bitmap newBtibmap=Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);//有旋转要求 则用新的bitmap代替
        if (newBtibmap != bitmap) {//不变换时 createBitmap 返回原图，不能回收
            bitmap.recycle();
        }
        return newBtibmap;
    }


}
