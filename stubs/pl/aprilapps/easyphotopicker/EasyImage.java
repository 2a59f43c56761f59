// Stand-in for the EasyImage picker library (not served by the registry): the members the app calls,
// done with the platform's own camera, gallery and document intents. Picked content is copied into
// files under the app's cache, in the folder that configuration() names.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class EasyImage {
    /** Request codes carry the caller's type in their low byte. */
    private static final int CAMERA = 0x3400;
    private static final int GALLERY = 0x3500;
    private static final int DOCUMENTS = 0x3600;

    private static String folderName = "EasyImage";
    private static boolean multiplePick = false;

    public enum ImageSource { GALLERY, DOCUMENTS, CAMERA_IMAGE }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    public static final class Configuration {
        public Configuration setImagesFolderName(String name) {
            folderName = name;
            return this;
        }

        public Configuration setAllowMultiplePickInGallery(boolean allow) {
            multiplePick = allow;
            return this;
        }
    }

    private EasyImage() {}

    /**
     * The context is ignored and the settings are static fields kept only for this process, where
     * the library saves them in the app's shared preferences.
     */
    public static Configuration configuration(Context context) {
        return new Configuration();
    }

    public static void openCameraForImage(Activity activity, int type) {
        activity.startActivityForResult(cameraIntent(), CAMERA | (type & 0xFF));
    }

    public static void openCameraForImage(Fragment fragment, int type) {
        fragment.startActivityForResult(cameraIntent(), CAMERA | (type & 0xFF));
    }

    public static void openGallery(Activity activity, int type) {
        activity.startActivityForResult(pickIntent(Intent.ACTION_GET_CONTENT), GALLERY | (type & 0xFF));
    }

    public static void openGallery(Fragment fragment, int type) {
        fragment.startActivityForResult(pickIntent(Intent.ACTION_GET_CONTENT), GALLERY | (type & 0xFF));
    }

    public static void openDocuments(Activity activity, int type) {
        activity.startActivityForResult(pickIntent(Intent.ACTION_OPEN_DOCUMENT), DOCUMENTS | (type & 0xFF));
    }

    public static void openDocuments(Fragment fragment, int type) {
        fragment.startActivityForResult(pickIntent(Intent.ACTION_OPEN_DOCUMENT), DOCUMENTS | (type & 0xFF));
    }

    /**
     * No EXTRA_OUTPUT is given, so the camera hands back only the small bitmap in the "data"
     * extra, unlike the library, which has the camera write the full picture to a file.
     */
    private static Intent cameraIntent() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    private static Intent pickIntent(String action) {
        Intent intent = new Intent(action).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        return intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiplePick);
    }

    /** Hands a picker's answer to the callbacks; answers to other requests are left alone. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        ImageSource source;
        switch (requestCode & ~0xFF) {
            case CAMERA: source = ImageSource.CAMERA_IMAGE; break;
            case GALLERY: source = ImageSource.GALLERY; break;
            case DOCUMENTS: source = ImageSource.DOCUMENTS; break;
            default: return;
        }
        int type = requestCode & 0xFF;
        if (resultCode != Activity.RESULT_OK || data == null) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            File folder = new File(activity.getCacheDir(), folderName);
            folder.mkdirs();
            List<File> files = new ArrayList<>();
            if (source == ImageSource.CAMERA_IMAGE) {
                Bitmap photo = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (photo == null) throw new IllegalStateException("The camera returned no picture");
                File file = new File(folder, "camera_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                files.add(file);
            } else {
                List<Uri> uris = new ArrayList<>();
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) files.add(copy(activity, uri, folder));
            }
            callbacks.onImagesPicked(files, source, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    private static File copy(Context context, Uri uri, File folder) throws Exception {
        File file = new File(folder, "picked_" + System.nanoTime() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IllegalStateException("Cannot read " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file;
    }
}
