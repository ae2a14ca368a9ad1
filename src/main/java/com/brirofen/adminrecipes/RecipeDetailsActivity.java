/*
 * Reads one recipe under "Recipes" once, then fills the title, header image and a three-tab pager
 * from it. Because the read is a single-value listener, later edits to the recipe don't reach an
 * open screen. The static fields are set inside that callback before the pager adapter is made,
 * and the tab fragments rely on that order. The Up button finishes the activity.
 */
package com.brirofen.adminrecipes;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Shows a published recipe, given its key under "Recipes" as the "key" extra.
 */
public class RecipeDetailsActivity extends AppCompatActivity {
    /**
     * Static so IngredientsFragment2, DirectionsFragment2 and VideoFragment2 can read them. They
     * are assigned before the pager builds those fragments.
     */
    static String ingredients, video_url;
    /**
     * All three statics are overwritten each time a recipe loads, so they hold the recipe loaded
     * most recently.
     */
    public static String direction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipe_details);
        // Shows the Up arrow, which onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // MyAdapter sets this from the tapped TVShow's key.
        String key = getIntent().getStringExtra("key");
        FirebaseDatabase.getInstance().getReference("Recipes").child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // String.valueOf turns an absent child into the text "null" instead of a null
                // reference, so the fragments always get a String.
                direction = String.valueOf(snapshot.child("dir").getValue());
                ingredients = String.valueOf(snapshot.child("ing").getValue());
                video_url = String.valueOf(snapshot.child("v").getValue());
                setTitle(String.valueOf(snapshot.child("t").getValue()));
                // Only the first of the comma-separated image URLs is loaded; an absent "i"
                // reaches Glide as the text "null".
                Glide.with(RecipeDetailsActivity.this)
                        .load(String.valueOf(snapshot.child("i").getValue()).split(",")[0])
                        .into((ImageView) findViewById(R.id.image));

                ViewPager pager = findViewById(R.id.pager);
                // FragmentStatePagerAdapter keeps only the saved state of pages that leave view
                // and builds fresh fragments through getItem when they come back.
                pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                    // The title order matches the fragment order in getItem().
                    final String[] tabs = {getString(R.string.Ingredients), getString(R.string.Instructions), getString(R.string.video)};

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return tabs[position];
                    }

                    @NonNull
                    @Override
                    public Fragment getItem(int position) {
                        // Positions 0 and 1 map to their own tabs; the default takes position 2,
                        // the last that getCount allows.
                        switch (position) {
                            case 0:
                                return new IngredientsFragment2();
                            case 1:
                                return new DirectionsFragment2();
                            default:
                                return new VideoFragment2();
                        }
                    }

                    @Override
                    public int getCount() {
                        return tabs.length;
                    }
                });
                TabLayout tabLayout = findViewById(R.id.tabs);
                // The true argument makes the TabLayout refresh its tabs when the pager's adapter
                // changes; the tab texts come from getPageTitle.
                tabLayout.setupWithViewPager(pager, true);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
