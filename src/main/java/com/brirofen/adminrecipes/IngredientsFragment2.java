/*
 * Fills an ingredients tab with RecipeDetailsActivity.ingredients, rendered as HTML in the didact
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

public class IngredientsFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.text_item, container, false);
        TextView textView = rootView.findViewById(R.id.textView);
        String ing = RecipeDetailsActivity.ingredients;

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/didact.otf");
        textView.setTypeface(tf);
        // Empty text and the literal "null" both leave the TextView as inflated. Other text goes
        // through Html.fromHtml, so its tags shape what is shown.
        if (!ing.equals("") && !ing.equals("null")) {
            Spanned ingredients = Html.fromHtml(ing);
            textView.setText(ingredients);
        }
        return rootView;
    }
}
