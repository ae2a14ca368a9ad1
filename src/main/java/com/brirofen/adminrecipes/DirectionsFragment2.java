/*
 * Fills a directions tab with RecipeDetailsActivity.direction, rendered as HTML in the didact
 * font.
 */
package com.brirofen.adminrecipes;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class DirectionsFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.text_item, container, false);
        TextView textView = rootView.findViewById(R.id.textView);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/didact.otf");
        textView.setTypeface(tf);
        // Empty text and the literal "null" both leave the TextView as inflated. Other text is
        // parsed as HTML, so markup in it shapes what is shown.
        if (!RecipeDetailsActivity.direction.equals("") && !RecipeDetailsActivity.direction.equals("null")) {
            Spanned directions = Html.fromHtml(RecipeDetailsActivity.direction);
            textView.setText(directions);

        }
        return rootView;
    }
}
