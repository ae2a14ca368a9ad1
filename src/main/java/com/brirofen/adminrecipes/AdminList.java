/*
 * Admin screen that shows a two-column grid in one of two modes, switched by the two tab buttons.
 * In recipes mode a FirebaseRecyclerAdapter streams every child of the Users node, ordered by key,
 * into VideoViewHolder rows. Tapping a row reads Users once, picks the key at the row's position
 * and opens DetailsAdminActivity with that entry's fields as extras. In reports mode the keys
 * under Reports are read once, then Recipes is read once, and each recipe whose key is among those
 * report keys becomes a TVShow shown by MyAdapter. The field adapter marks which mode is live:
 * recipesMethod sets it to null, so report callbacks still in flight return without touching the
 * list.
 */
package com.brirofen.adminrecipes;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.client.Firebase;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity holding the state of both modes: firebaseRecyclerAdapter for users mode, and adapter,
 * the code lists and tvShows for reports mode. onCreate starts it in users mode.
 */
public class AdminList extends AppCompatActivity {

    RecyclerView mNamesList;
    FirebaseRecyclerAdapter<ModelClassAdmin, AdminList.VideoViewHolder> firebaseRecyclerAdapter;
    /**
     * Set to the users adapter's item count each time getItem runs; being static, it outlives this
     * activity instance.
     */
    static int allNods=0;
    ImageView noData;
    MyAdapter adapter;
    /**
     * Static because the static nested VideoViewHolder assigns it and has no activity instance to
     * reach; each row tap replaces it with a fresh Users query ordered by key.
     */
    static Query usersQuery;
    ProgressBar listprogressBar;
    TextView recipesButton, reportsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_list);

        // setNavigationBarColor exists only from API 21, so older devices keep the default bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));

        }
        // Initialises the legacy com.firebase.client library with this context; the reads below go
        // through FirebaseDatabase instead.
        Firebase.setAndroidContext(this);

        noData = findViewById(R.id.noData);
        listprogressBar = findViewById(R.id.listProgressBar);
        mNamesList = findViewById(R.id.list);
        recipesButton = findViewById(R.id.recipesButton);
        reportsButton = findViewById(R.id.reportsButton);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.users_recipes));

        // setHasFixedSize(false) lets the RecyclerView re-measure itself when the adapter contents
        // change.
        mNamesList.setHasFixedSize(false);

        mNamesList.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

        // Users mode is the starting view; this must run before onDestroy, which calls
        // stopListening on the adapter built here.
        recipesMethod();


        recipesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recipesMethod();
            }
        });

        reportsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportsMethod();
            }
        });

    }


    @Override
    protected void onDestroy() {
        // Stops the users adapter's live query; the field is non-null here because onCreate calls
        // recipesMethod unconditionally.
        firebaseRecyclerAdapter.stopListening();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and just finishes this
        // activity; any other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Switches to users mode: highlights recipesButton, greys reportsButton, swaps in a new live
     * adapter over Users, then checks once whether the node holds any data to decide on the empty
     * image.
     */
    public void recipesMethod(){
        recipesButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        recipesButton.setTextColor(getResources().getColor(R.color.white));

        reportsButton.setBackgroundColor(getResources().getColor(R.color.lightGray));
        reportsButton.setTextColor(getResources().getColor(R.color.textColor));


        // firebaseRetriveMethod reads Users in this same key order, so a list position maps onto
        // the Users key at that index.
        DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference("Users");
        Query queryRef = usersRef.orderByKey();

        FirebaseRecyclerOptions<ModelClassAdmin> options =
                new FirebaseRecyclerOptions.Builder<ModelClassAdmin>()
                        .setQuery(queryRef, ModelClassAdmin.class)
                        .build();
        // The adapter this one replaces stops listening, so listeners don't pile up.
        if (firebaseRecyclerAdapter != null) firebaseRecyclerAdapter.stopListening();
        // A reports read that arrives after this tap finds no reports adapter and leaves the list.
        adapter = null;
        firebaseRecyclerAdapter =
                new FirebaseRecyclerAdapter<ModelClassAdmin, VideoViewHolder>(options) {

                    @Override
                    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                        View view = inflater.inflate(R.layout.admin_row, parent, false);
                        return new VideoViewHolder(view);
                    }


                    @Override
                    public ModelClassAdmin getItem(int position) {
                        // Records the live item count into the static allNods on every item read,
                        // before returning the item parsed as ModelClassAdmin.
                        allNods = getItemCount();

                        return super.getItem(position);
                    }

                    @Override
                    protected void onBindViewHolder(AdminList.VideoViewHolder holder, int position, ModelClassAdmin model) {
                        // A non-recyclable holder is not rebound to other positions, so each one
                        // keeps the texts and Glide loads of its own row.
                        holder.setIsRecyclable(false);
                        holder.setTitle(model.getTitle());
                        holder.setChefName(model.getChefName());
                        // image holds a comma-separated list and only its first entry is shown,
                        // e.g. "a.jpg,b.jpg" loads a.jpg. With no image the row keeps what the
                        // layout shows.
                        if (model.getImage() != null)
                            holder.setImage(getApplicationContext(), model.getImage().split(","));
                        holder.setChefImage(getApplicationContext(), model.getChefImage());
                    }
                };
        // The adapter fills itself from live updates once listening starts. Each call builds a
        // fresh adapter over the same query, and stops the one before it.
        firebaseRecyclerAdapter.startListening();
        mNamesList.setAdapter(firebaseRecyclerAdapter);
        firebaseRecyclerAdapter.notifyDataSetChanged();
        // A one-off read of the same query, separate from the adapter's listener, only decides
        // whether the empty image shows.
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    noData.setVisibility(View.GONE);
                    firebaseRecyclerAdapter.notifyDataSetChanged();

                } else {
                    noData.setVisibility(View.VISIBLE);

                }


            }

            // On a failed read noData keeps its current visibility.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Switches to reports mode: highlights reportsButton, builds a MyAdapter, then chains two
     * one-off reads, Reports and then Recipes via retrieveReports. The users adapter is not
     * stopped here; it keeps listening while the grid shows MyAdapter.
     */
    public void reportsMethod(){

        reportsButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        reportsButton.setTextColor(getResources().getColor(R.color.white));

        recipesButton.setBackgroundColor(getResources().getColor(R.color.lightGray));
        recipesButton.setTextColor(getResources().getColor(R.color.textColor));

        // MyAdapter is built over tvShows, the list retrieveReports fills; the field also serves
        // as the reports-mode flag checked at the top of each callback.
        adapter = new MyAdapter(this, tvShows);


        FirebaseDatabase.getInstance().getReference("Reports").orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot reportsSnapshot) {
                if (adapter == null) return;

                // Only the keys of Reports children are used; a report matches a recipe when its
                // key equals that recipe's key under Recipes, checked in retrieveReports.
                for (DataSnapshot report : reportsSnapshot.getChildren()) {
                    reportedCodes.add(report.getKey());
                }
                retrieveReports();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {


            }
        });


    }

    List<String> reportedCodes = new ArrayList<>();
    List<String> publishedCodes = new ArrayList<>();
    List<String> recipesCodes = new ArrayList<>();

    ArrayList<TVShow> tvShows = new ArrayList<>();

    /**
     * Rebuilds tvShows from scratch: clears it, shows the empty grid at once, then reads Recipes
     * once and keeps the recipes whose key is in reportedCodes.
     */
    private void retrieveReports() {
        tvShows.clear();
        publishedCodes.clear();
        mNamesList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        FirebaseDatabase.getInstance().getReference("Recipes").orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot recipesSnapshot) {
                if (adapter == null) return;
                // All keys are gathered first, so the loop below walks them in key order.
                for (DataSnapshot recipe : recipesSnapshot.getChildren()) {
                    publishedCodes.add(recipe.getKey());
                }

                // Example: reportedCodes {k1} and Recipes {k1, k2} give one TVShow for k1; k2 is
                // built and dropped. If Recipes has no children this loop never runs and noData is
                // left as it was.
                for (int i = 0; i < publishedCodes.size(); i++) {
                    String code = publishedCodes.get(i);
                    // Every field is read by the recipe key, as published recipes are keyed by time
                    String name = String.valueOf(recipesSnapshot.child(code + "/t").getValue());
                    String imageUrl = String.valueOf(recipesSnapshot.child(code + "/i").getValue());

                    // A missing r or nr counts as 0; a present value that is not an integer string
                    // makes parseInt throw NumberFormatException.
                    int rate = 0;
                    if (recipesSnapshot.child(code + "/r").exists()) {
                        rate = Integer.parseInt(String.valueOf(recipesSnapshot.child(code + "/r").getValue()));
                    }
                    int numRate = 0;
                    if (recipesSnapshot.child(code + "/nr").exists()) {

                        numRate = Integer.parseInt(String.valueOf(recipesSnapshot.child(code + "/nr").getValue()));
                    }
                    int views = 0;
                    if (recipesSnapshot.child(code + "/watch").exists()) {
                        // The view count is the number of children under watch, not a stored
                        // number; e.g. three child entries give 3.
                        views = (int) recipesSnapshot.child(code + "/watch").getChildrenCount();
                    }

                    TVShow tvShow = new TVShow();
                    tvShow.setName(name);
                    tvShow.setImageUrl(imageUrl);
                    tvShow.setKey(code);
                    tvShow.setRate(rate);
                    tvShow.setnumRate(numRate);
                    tvShow.setViewsCount(views);
                    if (reportedCodes.contains(code)) {
                        tvShows.add(tvShow);
                    }
                    // The adapter is set and refreshed on every pass, so the grid and the empty
                    // image follow the list as it grows; after the last pass noData matches the
                    // final count.
                    mNamesList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (tvShows.size() == 0)
                        noData.setVisibility(View.VISIBLE);
                    else
                        noData.setVisibility(View.GONE);
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * Row holder for users mode: the setters fill the admin_row views, and the click listener set
     * in the constructor opens the details screen for the tapped row.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        View mView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // With no active network, or one that is neither connected nor connecting, a
                    // Snackbar offers a retry instead of reading the database.
                    ConnectivityManager cm = (ConnectivityManager) view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
                        Snackbar.make(mView, view.getContext().getString(R.string.checkInternet), Snackbar.LENGTH_LONG)
                                .setAction(view.getContext().getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Retry relaunches AdminList in a new task and clears the
                                        // old one, so the screen starts over in users mode.
                                        Intent intent = new Intent(mView.getContext(), AdminList.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        mView.getContext().startActivity(intent);

                                    }
                                }).show();
                    } else
                        firebaseRetriveMethod();

                }
            });
        }


        /**
         * The holder's own list of Users keys, refilled on each tap; it is separate from the
         * activity field of the same name.
         */
        List<String> recipesCodes = new ArrayList<>();


        public void setTitle(String title) {

            TextView titleView = itemView.findViewById(R.id.title);
            titleView.setText(title);
        }

        public void setChefName(String name) {

            TextView nameView = itemView.findViewById(R.id.name);
            nameView.setText(name);
        }

        /**
         * Glide is handed the application context, so the load is tied to the app's lifecycle
         * rather than to this activity.
         */
        public void setImage(Context context, String[] image) {
            ImageView imageView = itemView.findViewById(R.id.image);
            Glide.with(context)
                    .load(image[0])
                    .into(imageView);
        }

        public void setChefImage(Context context, String chefImage) {
            ImageView chefImageView = itemView.findViewById(R.id.senderImage);
            Glide.with(context)
                    .load(chefImage)
                    .into(chefImageView);
        }
        /**
         * Finds the tapped row's Users entry by position: reads Users once in key order, which
         * matches the adapter's query, so position n gives the n-th key.
         */
        public void firebaseRetriveMethod() {

            usersQuery = FirebaseDatabase.getInstance().getReference("Users").orderByKey();
            usersQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                String key;

                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    recipesCodes.clear();
                    for (DataSnapshot user : snapshot.getChildren()) {
                        recipesCodes.add(user.getKey());
                    }
                    // Example: keys [a, b, c] and a tap on the second cell give key b.
                    // getAdapterPosition returns -1 when the holder has no position, and get then
                    // throws IndexOutOfBoundsException.
                    key = recipesCodes.get(getAdapterPosition());

                    // String.valueOf turns a missing child into the text "null", so absent fields
                    // reach the details screen as that string.
                    String category = String.valueOf(snapshot.child(key + "/c").getValue());
                    String chefName = String.valueOf(snapshot.child(key + "/cn").getValue());
                    String direction = String.valueOf(snapshot.child(key + "/dir").getValue());
                    String image = String.valueOf(snapshot.child(key + "/i").getValue());
                    String profileImage = String.valueOf(snapshot.child(key + "/pi").getValue());
                    String ingredient = String.valueOf(snapshot.child(key + "/ing").getValue());
                    String title = String.valueOf(snapshot.child(key + "/t").getValue());
                    String uid = String.valueOf(snapshot.child(key + "/uid").getValue());
                    String video_url = String.valueOf(snapshot.child(key + "/v").getValue());

                    // FLAG_ACTIVITY_NEW_TASK lets the start work from the view's context; the key
                    // goes under extra p, and the other fields go under their own names.
                    Intent intent = new Intent(mView.getContext(), DetailsAdminActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("category", category);
                    intent.putExtra("chef_name", chefName);
                    intent.putExtra("p", key);
                    intent.putExtra("direction", direction);
                    intent.putExtra("image", image);
                    intent.putExtra("profile_image", profileImage);
                    intent.putExtra("ingredient", ingredient);
                    intent.putExtra("title", title);
                    intent.putExtra("uid", uid);
                    intent.putExtra("video_url", video_url);
                    mView.getContext().startActivity(intent);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }

    }
}
