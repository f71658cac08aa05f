/*
 * Shows one page of the app intro, picking the image, title and summary from a page index.
 * newInstance puts the index in the arguments, onCreate reads it back, and onCreateView inflates
 * the layout, looks up the three views and fills them.
 */
package com.peltenor.freewificonnect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peltenor.freewificonnect.R;

public class AppIntroFragment extends Fragment {

    public static final String POSITION = "position";
    int position = -1;
    TextView title, summary;
    ImageView splashImg;

    public static AppIntroFragment newInstance(int pos){
        AppIntroFragment fragment = new AppIntroFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, pos);
        // The framework restores arguments when the fragment is recreated, so the index survives
        // without saved-state handling.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(POSITION)) {
            // Without the argument, position stays -1, which matches no page.
            position = getArguments().getInt(POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_intro, container, false);
        title = view.findViewById(R.id.title_text);
        summary = view.findViewById(R.id.summary_text);
        splashImg = view.findViewById(R.id.spash_bg);
        // Must run after the three lookups, since renderUi writes into those views.
        renderUi();
        return view;
    }

    /**
     * Render Ui for contents of splash screens
     */
    private void renderUi()
    {
        // Only indexes 0, 1 and 2 set content; any other value, including -1, leaves the layout's
        // own defaults.
        if (position == 0){
            splashImg.setImageResource(R.drawable.splash3);
            title.setText(R.string.title_splash_one);
            summary.setText(R.string.subtitle_splash_one);
        }
        else if (position == 1){
            splashImg.setImageResource(R.drawable.guide_screen1);
            title.setText(R.string.title_splash_two);
            summary.setText(R.string.subtitle_splash_two);
        }
        else if (position == 2){
            splashImg.setImageResource(R.drawable.guide_screen2);
            title.setText(R.string.title_splash_three);
            summary.setText(R.string.subtitle_splash_three);
        }
    }
}
