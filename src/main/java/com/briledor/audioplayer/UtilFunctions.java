package com.briledor.audioplayer;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.briledor.mp3musicdownloaderforfree.R;

import java.io.InputStream;
import java.net.URL;

public class UtilFunctions {

    /** Whether the service of this class name runs now. */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static Bitmap getDefaultAlbumArt(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_album_art);
    }

    /** The picture at imageUrl, fetched on the calling thread; the default art when there is none. */
    public static Bitmap getAlbumArt(Context context, String imageUrl) {
        Bitmap art = null;
        if (imageUrl != null && !imageUrl.isEmpty()) {
            try {
                InputStream in = new URL(imageUrl).openStream();
                art = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                // no picture to be had: the default art stands in
            }
        }
        return art != null ? art : getDefaultAlbumArt(context);
    }
}
