/*
 * Builds a slide from bundle arguments: the title, image and description in a centred vertical
 * column over the background colour.
 */
package com.github.appintro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for AppIntro's slide (the library is not served here): a title, an image and a
 * description on the given background colour.
 */
public class AppIntroFragment extends Fragment {

    public static AppIntroFragment newInstance(CharSequence title, CharSequence description, int imageDrawable, int backgroundColor) {
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("description", description);
        args.putInt("image", imageDrawable);
        args.putInt("color", backgroundColor);
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout slide = new LinearLayout(getContext());
        slide.setOrientation(LinearLayout.VERTICAL);
        slide.setGravity(Gravity.CENTER);
        slide.setBackgroundColor(args.getInt("color"));
        TextView title = new TextView(getContext());
        title.setText(args.getCharSequence("title"));
        ImageView image = new ImageView(getContext());
        image.setImageResource(args.getInt("image"));
        TextView description = new TextView(getContext());
        description.setText(args.getCharSequence("description"));
        slide.addView(title);
        slide.addView(image);
        slide.addView(description);
        return slide;
    }
}
