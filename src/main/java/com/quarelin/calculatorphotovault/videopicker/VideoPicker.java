package com.quarelin.calculatorphotovault.videopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Picks videos from MediaStore through the system picker and reads the picked Uris back.
 */
public class VideoPicker {

    /**
     * Starts the system picker on MediaStore's videos; more than one may be picked.
     */
    public static void startPhotoPickerForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picked Uris: all items of the ClipData of a multiple pick, else the single data Uri.
     */
    public static Photo[] getResultPhotos(Intent data) {
        ClipData clip = data.getClipData();
        if (clip != null) {
            Photo[] photos = new Photo[clip.getItemCount()];
            for (int i = 0; i < photos.length; i++) {
                photos[i] = new Photo(clip.getItemAt(i).getUri());
            }
            return photos;
        }
        return data.getData() == null ? new Photo[0] : new Photo[]{new Photo(data.getData())};
    }
}
