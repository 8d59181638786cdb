/*
 * Shows a grid of apps from the lists held in MoreApps, and an exit button that finishes this
 * screen. Each row shows a name and a logo loaded by Glide, and a tap opens that app's link. The
 * three MoreApps lists are read at the same position, so they must stay parallel.
 */
package com.syneno.stylishmanphotosuit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The exit screen that Back opens when online: the apps that MoreApps.getAppInfo loaded, and a
 * button that leaves the app.
 */
public class BackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tshactivity_back);
        GridView grid = findViewById(R.id.gvBackApps);
        grid.setAdapter(new AppsAdapter());
        findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // Rows like the main screen's grid; the lists stay null until a "found" reply arrives.
    class AppsAdapter extends BaseAdapter {
        /**
         * Holds the same list object as MoreApps.appnames, not a copy; when that is null the grid
         * stays empty, since getCount returns 0.
         */
        final ArrayList<String> names = MoreApps.appnames == null ? new ArrayList<String>() : MoreApps.appnames;

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and fully rebound, including its click listener, so it
            // never keeps the previous app's data.
            View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.list_apps_back, parent, false);
            ((TextView) row.findViewById(R.id.txtname)).setText(names.get(position));
            Glide.with(BackActivity.this).load(MoreApps.applogos.get(position)).placeholder(R.drawable.ic_launcher)
                    .into((ImageView) row.findViewById(R.id.imglogo));
            row.findViewById(R.id.llMain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_VIEW on the stored link lets the system choose which app handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MoreApps.appsLink.get(position))));
                }
            });
            return row;
        }
    }
}
