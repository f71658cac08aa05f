/*
 * Reads the cap and the start folder from the intent, then lists the start folder. A tap on a
 * folder moves into it through showDir. A tap on a file adds it to or removes it from pickedFiles,
 * and the tick marks always follow that list, not the ListView's own toggling. Back moves up one
 * folder until it reaches the start folder. Done puts the picked files into the result and closes
 * the screen.
 */
package com.peltenor.freewificonnect.activity.toolbox;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The file-manager choice of the sharing screen: browses the folders from
 * "nononsense.intent.START_PATH", lets the user tick up to "MAX_ALLOWED_COUNT" files and returns
 * them as file URIs in the result's ClipData, flagged with EXTRA_ALLOW_MULTIPLE.
 */
public class FilePickerActivity extends BaseActivity {

    private ListView filesListview;
    private ArrayAdapter<String> filesAdapter;
    /**
     * Holds the File behind each adapter row at the same index; showDir refills both together, and
     * the click listener looks files up here by position.
     */
    private ArrayList<File> files = new ArrayList<>();
    /**
     * Kept across folder changes, so files picked in several folders come back together, in the
     * order they were picked.
     */
    private ArrayList<File> pickedFiles = new ArrayList<>();
    private File startDir;
    private File currentDir;
    private int maxAllowedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        setupToolbar();
        // With no extra, the cap is Integer.MAX_VALUE, so there is no limit.
        maxAllowedCount = getIntent().getIntExtra("MAX_ALLOWED_COUNT", Integer.MAX_VALUE);
        // The start path extra must be present, because File's constructor throws on a null path.
        startDir = new File(getIntent().getStringExtra("nononsense.intent.START_PATH"));

        filesListview = (ListView) findViewById(R.id.files_listview);
        filesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        filesListview.setAdapter(filesAdapter);
        filesListview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        filesListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    showDir(file);
                } else if (pickedFiles.contains(file)) {
                    pickedFiles.remove(file);
                } else if (pickedFiles.size() < maxAllowedCount) {
                    pickedFiles.add(file);
                }
                // In multiple-choice mode the ListView has already flipped the tick on its own,
                // and this line sets it back to match pickedFiles. For example, with a cap of 2
                // and two files picked, tapping a third file adds nothing, so its row ends up
                // unticked.
                filesListview.setItemChecked(position, pickedFiles.contains(file));
            }
        });
        findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing picked, finish runs without setResult, so the caller gets
                // RESULT_CANCELED.
                if (!pickedFiles.isEmpty()) {
                    Intent data = new Intent();
                    data.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    // ClipData needs its first item at creation, so the rest are added in the
                    // loop; the label is null.
                    ClipData clip = ClipData.newRawUri(null, Uri.fromFile(pickedFiles.get(0)));
                    for (int i = 1; i < pickedFiles.size(); i++) {
                        clip.addItem(new ClipData.Item(Uri.fromFile(pickedFiles.get(i))));
                    }
                    data.setClipData(clip);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
        showDir(startDir);
    }

    /**
     * Lists the folders and files of dir by name; ticked files stay ticked.
     */
    private void showDir(File dir) {
        currentDir = dir;
        // listFiles returns null for a folder that cannot be read or a path that is not a folder,
        // and such a folder is shown as empty.
        File[] dirFiles = dir.listFiles();
        files.clear();
        if (dirFiles != null) {
            // File's natural order compares path names, so folders and files are mixed
            // alphabetically rather than grouped.
            Arrays.sort(dirFiles);
            files.addAll(Arrays.asList(dirFiles));
        }
        filesAdapter.clear();
        for (File file : files) {
            filesAdapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        // Clearing the adapter drops the tick marks, so they are set again from pickedFiles,
        // matched by index to files.
        for (int i = 0; i < files.size(); i++) {
            filesListview.setItemChecked(i, pickedFiles.contains(files.get(i)));
        }
    }

    @Override
    public void onBackPressed() {
        // Stops going up at the start folder or the filesystem root; from there Back leaves the
        // screen.
        if (!currentDir.equals(startDir) && currentDir.getParentFile() != null) {
            showDir(currentDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
