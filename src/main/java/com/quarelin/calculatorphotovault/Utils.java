/*
 * Helpers that sort a file name into video or other by its extension, and remove a deleted file's
 * entry from the device media index, using the video or image table according to a MIME type.
 */
package com.quarelin.calculatorphotovault;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Utils {

    public static int getFileType(Context ctx,String filename){


        // This is the text after the last dot, lowercased. A name with no dot yields the whole
        // name, because lastIndexOf gives -1 and the substring then starts at 0.
        String ext = filename.substring(filename.lastIndexOf(".")+1,filename.length()).toLowerCase();
        ArrayList<String> imgs=new ArrayList<>(Arrays.asList(ctx.getResources().getStringArray(R.array.image_types)));
        ArrayList<String>videos=new ArrayList<>(Arrays.asList(ctx.getResources().getStringArray(R.array.video_types)));
        // Returns 1 only when the extension is in video_types and not in image_types; images and
        // unknown extensions both give 2.
        if(!imgs.contains(ext))
        {
            if(videos.contains(ext)){
                return 1;//video
            }else
                return 2;
        }

        return 2;
    }
    public static void scanDeletedMedia(Context ctx, File file, String type){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
        } else if (type.equals("video/*")) {
            ctx.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data= ?",
                    new String[] {file.getAbsolutePath()});
        } else {
            ctx.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data= ?",
                    new String[] { file.getAbsolutePath() });
        }
    }
}
