/*
 * Stand-in for droidninja.filepicker.FilePickerActivity (the DroidNinja FilePicker library, which
 * Maven Central does not serve). It asks the system's picker (ACTION_GET_CONTENT, image/*) for
 * photos, copies up to the maximum count of them into the cache folder and returns their paths
 * under "SELECTED_PHOTOS".
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FilePickerActivity extends Activity {

    static final String EXTRA_MAX_COUNT = "droidninja.filepicker.MAX_COUNT";
    static final String EXTRA_THEME = "droidninja.filepicker.THEME";
    static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getIntExtra(EXTRA_THEME, 0) != 0) {
            setTheme(getIntent().getIntExtra(EXTRA_THEME, 0));
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            // The library shows its own photo grid, which stops selection at the maximum count.
            // The system picker here allows any number, so onActivityResult drops the surplus
            // photos without notice.
            startActivityForResult(intent, FilePickerBuilder.REQUEST_CODE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<String> paths = new ArrayList<>();
        int maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, Integer.MAX_VALUE);
        for (Uri uri : uris) {
            if (paths.size() < maxCount) {
                try {
                    paths.add(copyToCache(uri));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, paths));
        }
        finish();
    }

    /**
     * A file URI is used as it is; content is copied under its display name into the cache.
     */
    private String copyToCache(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = uri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        File dir = new File(getCacheDir(), "picked_photos");
        dir.mkdirs();
        File file = new File(dir, new File(name).getName());
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[16384];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getPath();
    }
}
