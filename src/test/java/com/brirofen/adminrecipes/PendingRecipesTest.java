/*
 * Drives AdminList and DetailsAdminActivity under Robolectric against the FirebaseDatabase tree
 * held in this process. Each test empties the tree, writes its data, then runs the main looper so
 * that posted listener calls land before it asserts anything. The helpers reach screens the way a
 * user does, tapping a row and building the details screen from the intent that tap starts, and
 * they read the tree back through a single-value listener. ReportedRecipesTest reuses db, idle,
 * startAdminList and texts.
 */
package com.brirofen.adminrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The pending list, opening an entry, reviewing it, Publish and Delete. */
@RunWith(RobolectricTestRunner.class)
public class PendingRecipesTest {

    static final DatabaseReference db = FirebaseDatabase.getInstance().getReference();

    @Before
    public void emptyDatabase() {
        // FirebaseDatabase.getInstance returns one object per process, so data from an earlier
        // test stays unless it is removed here.
        db.removeValue();
        idle();
    }

    static void idle() {
        // Runs every task queued on the main looper, including the dispatch that each write or
        // listen posts; tests call it after a change and before reading views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two pending entries; twelve categories; a chef for u2's uid and none for u1's. */
    static void putEntries() {
        // u1 has two image URLs and HTML in dir, and both are checked after Publish to be stored
        // unchanged; no chef has u1's uid.
        db.child("Users/u1").setValue(Map.of("t", "Soup", "cn", "Ann", "c", 11, "uid", "uidA",
                "i", "http://img/a.jpg,http://img/b.jpg", "pi", "http://img/ann.jpg",
                "ing", "Water", "dir", "<b>Boil</b> it", "v", "abcdef"));
        db.child("Users/u2").setValue(Map.of("t", "Cake", "cn", "Bob", "c", 2, "uid", "uidB",
                "i", "http://img/c.jpg", "pi", "http://img/bob.jpg", "ing", "Flour", "dir", "Bake", "v", ""));
        // Integer keys sort by value, so keys 10 to 12 come after 9 rather than after 1.
        for (int i = 1; i <= 12; i++) db.child("Categories/" + i + "/t").setValue("Category " + i);
        // Chef 1 belongs to u2's uid, so publishing u2 reuses key 1; its "Old name" and old
        // picture are the values the refresh replaces.
        db.child("Chefs/1").setValue(Map.of("uid", "uidB", "t", "Old name", "i", "http://img/old.jpg"));
        idle();
    }

    static AdminList startAdminList() {
        // setup runs create, start, resume and the visible step; the idle after it delivers the
        // first data to the listeners those steps registered.
        AdminList adminList = Robolectric.buildActivity(AdminList.class).setup().get();
        idle();
        return adminList;
    }

    static List<String> texts(AdminList adminList, int id) {
        RecyclerView list = adminList.findViewById(R.id.list);
        // RecyclerView attaches no row views until it is measured and laid out; the 5000-pixel
        // height leaves room for every row these tests use.
        list.measure(1000, 5000);
        list.layout(0, 0, 1000, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static Object read(String path) {
        // The one-element array lets the anonymous listener store into a local; the value is there
        // only after idle runs the posted dispatch.
        Object[] value = new Object[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each read gives a fresh copy of the tree: a Map for an inner node, Long for
                // whole numbers, and null where nothing is.
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** Taps the row at position in a fresh AdminList and gives the intent it starts. */
    static Intent tapRow(int position) {
        AdminList adminList = startAdminList();
        // Called only for its layout pass, so that the row at position exists to be clicked.
        texts(adminList, R.id.title);
        ((RecyclerView) adminList.findViewById(R.id.list)).getChildAt(position).performClick();
        idle();
        // Robolectric records the started intent instead of launching it; the caller builds the
        // next activity from it.
        return shadowOf(adminList).getNextStartedActivity();
    }

    static DetailsAdminActivity openDetails(int position) {
        // Built from the real tap intent, so the details screen gets exactly the extras AdminList
        // puts.
        DetailsAdminActivity details = Robolectric.buildActivity(DetailsAdminActivity.class, tapRow(position)).setup().get();
        idle();
        return details;
    }

    static String pageText(ViewPager pager, int position) {
        TextView text = pager.getChildAt(position).findViewById(R.id.textView);
        return text.getText().toString();
    }

    @Test
    public void pendingListShowsEntriesLiveAndNoDataWhenEmpty() {
        AdminList empty = startAdminList();
        // With nothing under Users, the list shows noData.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noData).getVisibility());

        putEntries();
        // The controller is kept so that destroy can be driven at the end.
        ActivityController<AdminList> controller = Robolectric.buildActivity(AdminList.class).setup();
        idle();
        AdminList adminList = controller.get();
        assertEquals(View.GONE, adminList.findViewById(R.id.noData).getVisibility());
        assertEquals(List.of("Soup", "Cake"), texts(adminList, R.id.title));
        assertEquals(List.of("Ann", "Bob"), texts(adminList, R.id.name));

        // A Recipes tap stops the adapter it replaces, and leaving the screen stops the last one.
        FirebaseRecyclerAdapter<?, ?> first = adminList.firebaseRecyclerAdapter;
        // This builds a new adapter; u3 is written afterwards, so only a new adapter that is
        // listening can show it.
        adminList.findViewById(R.id.recipesButton).performClick();
        db.child("Users/u3").setValue(Map.of("t", "Pie", "cn", "Cy"));
        idle();
        assertEquals(List.of("Soup", "Cake", "Pie"), texts(adminList, R.id.title));
        // A count of 0 means the replaced adapter cleared its items when it stopped, instead of
        // keeping the three entries.
        assertEquals(0, first.getItemCount());
        controller.destroy();
        assertEquals(0, adminList.firebaseRecyclerAdapter.getItemCount());
    }

    @Test
    public void tapOpensDetailsWithTheRowsKeyAndFields() {
        putEntries();
        Intent intent = tapRow(1);
        assertEquals(DetailsAdminActivity.class.getName(), intent.getComponent().getClassName());
        // p is the row's key under Users; category carries c as text, so u2's 2 becomes "2".
        assertEquals("u2", intent.getStringExtra("p"));
        assertEquals("Cake", intent.getStringExtra("title"));
        assertEquals("Bob", intent.getStringExtra("chef_name"));
        assertEquals("2", intent.getStringExtra("category"));
        assertEquals("uidB", intent.getStringExtra("uid"));
    }

    @Test
    public void tapOfflineShowsSnackbarWhoseRetryStartsAdminList() {
        putEntries();
        AdminList adminList = startAdminList();
        ConnectivityManager cm = (ConnectivityManager) adminList.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline when the row is tapped.
        shadowOf(cm).setActiveNetworkInfo(null);
        texts(adminList, R.id.title);
        ((RecyclerView) adminList.findViewById(R.id.list)).getChildAt(0).performClick();
        idle();

        // The Snackbar is found by its text anywhere in the window's view tree.
        View snackbar = find(adminList.getWindow().getDecorView(), adminList.getString(R.string.checkInternet));
        assertTrue(snackbar != null);
        find(adminList.getWindow().getDecorView(), adminList.getString(R.string.retry)).performClick();
        Intent intent = shadowOf(adminList).getNextStartedActivity();
        assertEquals(AdminList.class.getName(), intent.getComponent().getClassName());
        // The flags must be exactly these two, so the retry starts AdminList in a new task and
        // clears the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }

    static View find(View view, String text) {
        // Searches depth-first and returns the first TextView whose text matches exactly, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void detailsShowTheEntryForReview() {
        putEntries();
        DetailsAdminActivity details = openDetails(0);
        assertEquals("Soup", ((CollapsingToolbarLayout) details.findViewById(R.id.collapsing_toolbar)).getTitle());
        assertEquals(2, ((ViewPager) details.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Ann", ((TextView) details.findViewById(R.id.chef_name)).getText().toString());
        // u1's c of 11 selects the spinner item "Category 11".
        assertEquals("Category 11", ((Spinner) details.findViewById(R.id.spinner)).getSelectedItem());

        ViewPager tabs = details.findViewById(R.id.pager2);
        assertEquals("Ingredients", tabs.getAdapter().getPageTitle(0));
        assertEquals("Instructions", tabs.getAdapter().getPageTitle(1));
        assertEquals("Video", tabs.getAdapter().getPageTitle(2));
        assertEquals("Water", pageText(tabs, 0));
        // The dir HTML is rendered, so the tags drop out of the text.
        assertEquals("Boil it", pageText(tabs, 1));
        // "abcdef" has no dot, so it is a YouTube id.
        View video = tabs.getChildAt(2);
        assertEquals(View.VISIBLE, video.findViewById(R.id.youtube_layout).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.video_view).getVisibility());

        // Robolectric's menu click acts as a press of the Up arrow.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }

    @Test
    public void publishAddsOrRefreshesTheChefWritesTheRecipeAndRemovesTheEntry() {
        putEntries();
        // Chef 2 was removed: a new chef takes the key after the highest, not the count plus one.
        db.child("Chefs/3").setValue(Map.of("uid", "uidC", "t", "Cy", "i", "http://img/cy.jpg"));
        DetailsAdminActivity details = openDetails(0);
        ((Spinner) details.findViewById(R.id.spinner)).setSelection(3);
        // Spinner position 3 becomes c 4 in the published recipe.
        details.findViewById(R.id.Publish).performClick();
        idle();
        // Chefs 1 and 3 exist and the highest key is 3, so Ann's chef is written at 4, with t from
        // cn and i from pi.
        assertEquals(Map.of("uid", "uidA", "t", "Ann", "i", "http://img/ann.jpg"), read("Chefs/4"));
        assertEquals("Cy", ((Map<?, ?>) read("Chefs/3")).get("t"));
        Map<?, ?> recipes = (Map<?, ?>) read("Recipes");
        assertEquals(1, recipes.size());
        // Only one recipe exists, so its generated key is taken whatever it is.
        String key = (String) recipes.keySet().iterator().next();
        // cn now holds the chef key 4 instead of the name, and every whole number reads back as
        // Long.
        assertEquals(Map.of("c", 4L, "cn", 4L, "dir", "<b>Boil</b> it", "i", "http://img/a.jpg,http://img/b.jpg",
                "ing", "Water", "t", "Soup", "v", "abcdef", "uid", "uidA"), recipes.get(key));
        assertNull(read("Users/u1"));
        // Returning to the list waits one second, so nothing has started yet.
        assertNull(shadowOf(details).getNextStartedActivity());
        // Moving the looper clock on by one second runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AdminList.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // u2's uid has chef 1 already: it is refreshed and its key used, no chef is added.
        db.child("Users/u2/v").setValue("http://video/cake.mp4");
        // u1 is gone, so position 0 is now u2.
        DetailsAdminActivity second = openDetails(0);
        // A video value with a dot plays in the VideoView.
        View video = ((ViewPager) second.findViewById(R.id.pager2)).getChildAt(2);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_view).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.youtube_layout).getVisibility());
        second.findViewById(R.id.Publish).performClick();
        idle();
        // Chef 1 keeps its key and gets Bob's current name and picture in place of "Old name".
        assertEquals(Map.of("uid", "uidB", "t", "Bob", "i", "http://img/bob.jpg"), read("Chefs/1"));
        // There are still three chefs: 1, 3 and 4.
        assertEquals(3, ((Map<?, ?>) read("Chefs")).size());
        recipes = (Map<?, ?>) read("Recipes");
        // Time keys of equal length sort as text in time order, so index 1 is u2's recipe.
        Map<?, ?> secondRecipe = (Map<?, ?>) recipes.get(new ArrayList<>(recipes.keySet()).get(1));
        assertEquals(1L, secondRecipe.get("cn"));
        // With no new selection, c keeps u2's value of 2.
        assertEquals(2L, secondRecipe.get("c"));
        // The emptied Users node is gone, so a fresh list shows noData.
        assertNull(read("Users"));
        assertEquals(View.VISIBLE, startAdminList().findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void deleteRemovesTheEntryAndReturnsAfterOneSecond() {
        putEntries();
        DetailsAdminActivity details = openDetails(1);
        details.findViewById(R.id.Delete).performClick();
        idle();
        assertNull(read("Users/u2"));
        assertEquals("Soup", ((Map<?, ?>) read("Users/u1")).get("t"));
        // Once Delete has run, Publish no longer takes clicks while the screen waits to leave.
        assertFalse(details.findViewById(R.id.Publish).isClickable());
        assertNull(shadowOf(details).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(AdminList.class.getName(), intent.getComponent().getClassName());
    }
}
