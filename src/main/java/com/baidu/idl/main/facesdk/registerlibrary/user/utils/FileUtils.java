package com.baidu.idl.main.facesdk.registerlibrary.user.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /** The folder of the face images of registered users, made when missing. */
    public static File getBatchImportSuccessDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Success-Import");
        dir.mkdirs();
        return dir;
    }

    /** Saves the bitmap as a JPEG. */
    public static boolean saveBitmap(File file, Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
