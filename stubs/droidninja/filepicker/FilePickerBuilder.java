/*
 * Stand-in for droidninja.filepicker.FilePickerBuilder (the DroidNinja FilePicker library, which
 * Maven Central does not serve). Only the calls the app makes: pickPhoto(fragment) opens the
 * system's image picker through FilePickerActivity and delivers the picked photos' file paths to
 * the fragment's onActivityResult with request code 233 under "SELECTED_PHOTOS".
 */
package droidninja.filepicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class FilePickerBuilder {

    public static final int REQUEST_CODE_PHOTO = 233;

    private int maxCount = Integer.MAX_VALUE;
    private int theme;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public void pickPhoto(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(FilePickerActivity.EXTRA_THEME, theme);
        fragment.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }
}
