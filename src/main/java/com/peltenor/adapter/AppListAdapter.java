/*
 * Shows one row per AppEnum constant in a RecyclerView, in the order the constants are declared.
 * onCreateViewHolder inflates the row layout, and ViewHolder looks up the icon, name and
 * description views once per row view. onBindViewHolder fills those views from the constant at the
 * row's position and routes taps to the listener given to setOnItemClickListener. Because the
 * click handler reads that field at tap time, the listener can be set before or after rows are
 * bound.
 */
package com.peltenor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltenor.R;
import com.peltenor.enums.AppEnum;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private AppEnum[] mAppEnum = null;
    private AdapterView.OnItemClickListener mItemClickListener = null;

    public AppListAdapter() {
        // The array is built once here, so getItemCount and every position lookup use the same
        // array, which has five entries.
        mAppEnum = AppEnum.values();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent gives the row its layout params, while attachToRoot false leaves
        // attaching the view to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final AppEnum appEnum = mAppEnum[position];

        holder.mImgAppIcon.setImageResource(appEnum.getAppIcon());
        holder.mTvAppName.setText(appEnum.getAppName());
        holder.mTvAppDesc.setText(appEnum.getAppDesc());

        // A listener can read this tag to get the constant back from the clicked view.
        holder.itemView.setTag(appEnum);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mItemClickListener) {
                    // The parent argument is null and the id is 0, so a listener must use the view
                    // or the position, which is captured at bind time: tapping the third row
                    // passes 2.
                    mItemClickListener.onItemClick(null, v, position, 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAppEnum.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImgAppIcon = null;
        public TextView mTvAppName = null;
        public TextView mTvAppDesc = null;

        public ViewHolder(@NonNull View view) {
            super(view);
            mImgAppIcon = view.findViewById(R.id.img_app_icon);
            mTvAppName = view.findViewById(R.id.tv_app_name);
            mTvAppDesc = view.findViewById(R.id.tv_app_desc);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
