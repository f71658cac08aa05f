package com.peltenor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltenor.R;
import com.peltenor.adapter.AppListAdapter;
import com.peltenor.enums.AppEnum;

/**
 * Lists the maker's other apps; a row opens the app's store page.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        RecyclerView appList = findViewById(R.id.app_list);
        appList.setLayoutManager(new LinearLayoutManager(this));
        AppListAdapter appListAdapter = new AppListAdapter();
        appListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view must carry its AppEnum as its tag; any other tag makes this cast
                // throw.
                AppEnum appEnum = (AppEnum) view.getTag();
                // getPackageName gives a string resource id, so getString turns it into the
                // package name put after "id=".
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getString(appEnum.getPackageName()))));
            }
        });
        appList.setAdapter(appListAdapter);
    }
}
