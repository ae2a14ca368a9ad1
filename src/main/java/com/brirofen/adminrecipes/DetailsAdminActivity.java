/*
 * Shows a recipe passed in through intent extras and lets an admin publish it or delete it.
 * onCreate copies the extras into fields, some of them static so the tab fragments can read them.
 * It fills an image pager from the comma-separated image string and a three-tab pager of
 * fragments, then loads category names from Firebase into a spinner. Publish finds or creates the
 * chef entry under Chefs, writes the recipe under Recipes with a timestamp key, then calls
 * deleteRecipe. Delete calls deleteRecipe alone, which removes the Users child keyed by p and
 * returns to AdminList one second later.
 */
package com.brirofen.adminrecipes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class DetailsAdminActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Static so IngredientsFragment and DirectionsFragment can read ingredients and direction
     * without arguments. onCreate must set these before those fragments build their views, and any
     * later instance of this activity overwrites them.
     */
    static String ingredients, video;
    public static String direction;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    //defining variables
    String title, category, chef_name, image, profile_image, uid;
    /**
     * Created once in onCreate and shared by the toolbar title, the buttons and, being static,
     * anything else in the package.
     */
    static Typeface tf;
    /**
     * Key of the child under Users that deleteRecipe removes.
     */
    String p;
    Button deleteButton, publishButton;
    Query query;
    ArrayList<String> Categories;
    Spinner spinner;
    /**
     * Updated on every spinner selection as a decimal string of the 0-based position; Publish
     * reads the spinner's position directly instead.
     */
    String spinnerSelectedPosition;
    SharedPreferences preferences;

    //defining viewpager
    ViewPager mViewPager, mViewPager2;
    CustomPagerAdapter mCustomPagerAdapter;
    CustomPagerAdapter2 mCustomPagerAdapter2;
    TextView chefName;
    ImageView chefImageView;

    //on create method start
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_details);
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        //getting the data from the previous activity
        Bundle extras = getIntent().getExtras();
        // Without extras every field here stays null.
        if (extras != null) {
            p = extras.getString("p");
            category = extras.getString("category");
            chef_name = extras.getString("chef_name");
            direction = extras.getString("direction");
            image = extras.getString("image");
            profile_image = extras.getString("profile_image");
            ingredients = extras.getString("ingredient");
            title = extras.getString("title");
            uid = extras.getString("uid");
            video = extras.getString("video_url");
        }

        //converting the didact fond into typeface
        tf = Typeface.createFromAsset(getAssets(), "fonts/didact.otf");
        //casting the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);

        //setting toolbar
        setSupportActionBar(toolbar);
        //giving the user a back-pressed option for the toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //casting
        chefName = findViewById(R.id.chef_name);
        chefImageView = findViewById(R.id.chef_image);
        spinner = findViewById(R.id.spinner);

        //changing the toolbar title based on the selected recipe title
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(title);
        // Both helpers work on collapsingToolbarLayout, so they must run after it is found;
        // toolbarTextAppernce also needs tf, created above.
        dynamicToolbarColor();
        toolbarTextAppernce();

        //Viewpager setup
        mCustomPagerAdapter = new CustomPagerAdapter(this);
        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabDots);
        // Passing true lets the tab layout take page titles from the adapter; with
        // CustomPagerAdapter this gives one dot per image.
        tabLayout.setupWithViewPager(mViewPager, true);

        // The count 3 must match the three titles in tabs and the three cases in getItem.
        mCustomPagerAdapter2 = new CustomPagerAdapter2(getSupportFragmentManager(), 3);
        mViewPager2 = findViewById(R.id.pager2);
        mViewPager2.setAdapter(mCustomPagerAdapter2);
        TabLayout tabLayout2 = findViewById(R.id.tab2);
        tabLayout2.setupWithViewPager(mViewPager2, true);
        mViewPager2.setCurrentItem(0);
        // A limit of 3 keeps every tab's fragment alive, so switching tabs never rebuilds them.
        mViewPager2.setOffscreenPageLimit(3);

        chefName.setText(chef_name);
        Glide
                .with(this)
                .load(profile_image)
                .into(chefImageView);

        //casting the buttons and check functions
        publishButton = findViewById(R.id.Publish);
        deleteButton = findViewById(R.id.Delete);
        publishButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        spinner.setOnItemSelectedListener(this);

        //apply the font to the buttons
        publishButton.setTypeface(tf);
        deleteButton.setTypeface(tf);

        //getting the categories list from the database to the spinner
        Categories = new ArrayList<>();
        DatabaseReference root = FirebaseDatabase.getInstance().getReference("Categories");
        // Ordering by key fixes the spinner order, so a category's index lines up with its stored
        // number.
        query = root.orderByKey();
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot categorySnapshot : dataSnapshot.getChildren()) {
                    // String.valueOf turns a missing t child into the text "null" rather than
                    // throwing.
                    Categories.add(String.valueOf(categorySnapshot.child("/t").getValue()));
                }
                MySpinnerAdapter adapter = new MySpinnerAdapter(DetailsAdminActivity.this, R.layout.spinner_item, Categories);
                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                spinner.setAdapter(adapter);
                // Stored categories count from 1 and spinner positions from 0, so category "3"
                // selects index 2. Publish writes the position plus one back.
                spinner.setSelection(Integer.parseInt(category) - 1);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    private void dynamicToolbarColor() {
        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
    }

    private void toolbarTextAppernce() {
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTypeface(tf);
        collapsingToolbarLayout.setExpandedTitleTypeface(tf);
    }

    //checking if menu item is selected and providing the back-pressed option
    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        // Home closes the screen but still falls through to super; every other item goes only to
        // super.
        switch (mi.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(mi);
    }

    //pager adapter to show the images
    class CustomPagerAdapter extends PagerAdapter {

        /**
         * Builds one page per comma-separated entry of image, each an inflated pager_item whose
         * ImageView Glide fills from that entry.
         */
        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Split on commas gives the page count, so "a.jpg,b.jpg" gives 2 pages; split drops
            // trailing empty entries.
            return image.split(",").length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object key is the view itself, returned by instantiateItem, so identity is
            // enough. The cast needs pager_item's root to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

            ImageView imageView = itemView.findViewById(R.id.imageView);
            // A literal "null" string is treated like no images, and the page stays without a
            // picture.
            if (image != null && !image.equals("null")) {
                String[] pathArray = image.split(",");
                Glide
                        .with(DetailsAdminActivity.this)
                        .load(pathArray[position])
                        .into(imageView);
            }

            // The pager expects instantiateItem to add the page to the container itself.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView from instantiateItem.
            container.removeView((LinearLayout) object);
        }
    }

    //tab layout adapter to view the data that have three different layouts (ingredients, directions, video)
    class CustomPagerAdapter2 extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        /**
         * Built in a field initializer from the activity's strings, so the adapter can only be
         * created once the activity has its resources. Index 0 to 2 matches getItem.
         */
        String[] tabs = {getString(R.string.Ingredients), getString(R.string.Instructions), getString(R.string.video)};

        public CustomPagerAdapter2(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past 2 give null, so getCount must never exceed 3.
            switch (position) {
                case 0:
                    return new IngredientsFragment();
                case 1:
                    return new DirectionsFragment();
                case 2:
                    return new VideoFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }

    //specific type face setter to the spinner
    private static class MySpinnerAdapter extends ArrayAdapter<String> {

        /**
         * Field initializers run after the super constructor, so getContext() already returns the
         * context passed in.
         */
        Typeface fontRegular = Typeface.createFromAsset(getContext().getAssets(), "fonts/didact.otf");

        private MySpinnerAdapter(Context context, int textViewResourceId,
                                 ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ArrayAdapter with only a layout id needs that layout to be a TextView, which makes
            // the cast hold.
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTypeface(fontRegular);
            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getDropDownView(position, convertView, parent);
            v.setTypeface(fontRegular);
            return v;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Delete:
                // Both buttons are disabled and dimmed before any database work, so a second tap
                // cannot start another delete or publish. Delete never re-enables them because the
                // screen leaves.
                publishButton.setClickable(false);
                deleteButton.setClickable(false);
                publishButton.setAlpha(0.5f);
                deleteButton.setAlpha(0.5f);
                deleteRecipe();
                //show a snackbar and a bright color text to indicate to a successful process
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.doneDelete), Snackbar.LENGTH_LONG).show();
                break;
            case R.id.Publish:
                publishButton.setClickable(false);
                deleteButton.setClickable(false);
                publishButton.setAlpha(0.5f);
                deleteButton.setAlpha(0.5f);

                // Taken at click time, before either read, and used as the new recipe's key under
                // Recipes.
                long recipeId = System.currentTimeMillis();
                DatabaseReference refAddChef = FirebaseDatabase.getInstance().getReference().child("Chefs");
                refAddChef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        String chefId = "";
                        // Starts at 0 so an empty Chefs node gives the first chef key "1". Every
                        // key must parse as an int.
                        int lastChefId = 0;
                        for (DataSnapshot chefSnapshot : dataSnapshot.getChildren()) {
                            lastChefId = Math.max(lastChefId, Integer.parseInt(chefSnapshot.getKey()));
                            // If several chefs carry this uid, the last one in iteration order
                            // wins.
                            if (chefSnapshot.child("uid").getValue() != null && chefSnapshot.child("uid").getValue().equals(uid)) {
                                chefId = chefSnapshot.getKey();
                            }
                        }
                        // A matching chef only has its name and image refreshed; its uid stays as
                        // stored.
                        if (!chefId.equals("")) {
                            refAddChef.child(chefId + "/t").setValue(chef_name);
                            refAddChef.child(chefId + "/i").setValue(profile_image);
                        } else {
                            // A new chef's key is the highest key plus one. For example, keys 1, 2
                            // and 4 give key "5", so no existing chef is overwritten.
                            chefId = String.valueOf(lastChefId + 1);
                            refAddChef.child(chefId + "/uid").setValue(uid);
                            refAddChef.child(chefId + "/t").setValue(chef_name);
                            refAddChef.child(chefId + "/i").setValue(profile_image);
                        }
                        DatabaseReference refAddRecipe = FirebaseDatabase.getInstance().getReference().child("Recipes");
                        // Turned back into a number so cn is stored as an integer.
                        int finalChefId = Integer.parseInt(chefId);
                        // The recipe writes are made in this read's callback, so they are issued
                        // after the chef entries are set. The snapshot itself is never read.
                        refAddRecipe.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // Written 1-based, the inverse of the setSelection in onCreate.
                                refAddRecipe.child(recipeId + "/c").setValue(spinner.getSelectedItemPosition() + 1);
                                refAddRecipe.child(recipeId + "/cn").setValue(finalChefId);
                                refAddRecipe.child(recipeId + "/dir").setValue(direction);
                                refAddRecipe.child(recipeId + "/i").setValue(image);
                                refAddRecipe.child(recipeId + "/ing").setValue(ingredients);
                                refAddRecipe.child(recipeId + "/t").setValue(title);
                                refAddRecipe.child(recipeId + "/v").setValue(video);
                                refAddRecipe.child(recipeId + "/uid").setValue(uid);

                                // The source entry is removed and the screen left only after all
                                // eight recipe writes are issued.
                                deleteRecipe();

                                //show a snackbar and a bright color text to indicate to a successful process
                                Snackbar.make(findViewById(android.R.id.content), DetailsAdminActivity.this.getString(R.string.doneAdd), Snackbar.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                publishFailed(databaseError);
                            }
                        });
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // Covers a failed Chefs read; the nested handler covers a failed Recipes
                        // read.
                        publishFailed(databaseError);
                    }
                });

                break;
        }
    }

    /** A read that Publish needs failed: the buttons come back and the error's message shows. */
    private void publishFailed(DatabaseError databaseError) {
        publishButton.setClickable(true);
        deleteButton.setClickable(true);
        publishButton.setAlpha(1f);
        deleteButton.setAlpha(1f);
        Snackbar.make(findViewById(android.R.id.content), databaseError.getMessage(), Snackbar.LENGTH_LONG).show();
    }

    public void deleteRecipe() {
        DatabaseReference refUsersDel = FirebaseDatabase.getInstance().getReference().child("Users");
        refUsersDel.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The removal runs from the read callback, so it waits for that single read of
                // Users to finish.
                refUsersDel.child(p).removeValue();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // The one-second return is scheduled apart from the removal callback, so it fires whether
        // or not that read has finished.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //go back to the admin list after one second
                Intent intent = new Intent(DetailsAdminActivity.this, AdminList.class);
                // CLEAR_TASK with NEW_TASK empties the back stack, so Back cannot return to this
                // recipe.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, 1000);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        spinnerSelectedPosition = String.valueOf(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
