/*
 * Checks the Reports view of AdminList and the recipe screen a reported row opens, using
 * PendingRecipesTest's database and helpers. Each test starts from a tree with one pending entry
 * and four recipes, then writes Reports keys that name recipes. Only recipes with a Reports key
 * are expected in the list, in key order.
 */
package com.brirofen.adminrecipes;

import static com.brirofen.adminrecipes.PendingRecipesTest.db;
import static com.brirofen.adminrecipes.PendingRecipesTest.idle;
import static com.brirofen.adminrecipes.PendingRecipesTest.startAdminList;
import static com.brirofen.adminrecipes.PendingRecipesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.firebase.ui.database.FirebaseRecyclerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The Reports tab and opening a reported recipe. */
@RunWith(RobolectricTestRunner.class)
public class ReportedRecipesTest {

    @Before
    public void putRecipes() {
        // Cleared here because PendingRecipesTest's @Before doesn't run for this class.
        db.removeValue();
        db.child("Users/u1").setValue(Map.of("t", "Soup", "cn", "Ann"));
        // Recipes 1 and 3 are never reported, so they must stay out of the list.
        db.child("Recipes/1").setValue(Map.of("t", "One", "i", "http://img/1.jpg", "dir", "d1", "ing", "i1"));
        // r 4 and nr 2, with no watch node, give the counts shown on the "Two" row.
        db.child("Recipes/2").setValue(Map.of("t", "Two", "i", "http://img/2.jpg", "dir", "d2", "ing", "i2", "r", 4, "nr", 2));
        db.child("Recipes/3").setValue(Map.of("t", "Three", "i", "http://img/3.jpg", "dir", "d3", "ing", "i3"));
        // Published recipes are keyed by the time in ms.
        db.child("Recipes/1734567890123").setValue(Map.of("t", "Published", "i", "http://img/p.jpg,http://img/q.jpg",
                "dir", "<i>Stir</i> well", "ing", "Rice", "v", "", "r", 9, "nr", 3,
                "watch", Map.of("a", true, "b", true, "c", true)));
        idle();
    }

    static AdminList openReports() {
        AdminList adminList = startAdminList();
        // Switches the list to the Reports adapter; the idle after it delivers the reads that fill
        // it.
        adminList.findViewById(R.id.reportsButton).performClick();
        idle();
        return adminList;
    }

    @Test
    public void reportsTabListsTheReportedRecipesAndRecipesTabBringsTheListBack() {
        AdminList none = openReports();
        assertEquals(View.VISIBLE, none.findViewById(R.id.noData).getVisibility());
        // No rows are attached when nothing is reported.
        assertEquals(List.of(), texts(none, R.id.name));

        // Each Reports key is a recipe key; the text value is never asserted.
        db.child("Reports/2").setValue("spam");
        db.child("Reports/1734567890123").setValue("spam");
        AdminList adminList = openReports();
        assertEquals(View.GONE, adminList.findViewById(R.id.noData).getVisibility());
        // "Two" comes first because key 2 is a 32-bit integer, and the time key is too large for
        // an int, so it sorts as text after all integer keys.
        assertEquals(List.of("Two", "Published"), texts(adminList, R.id.name));
        // Rates come from r and rate counts from nr; "Published" shows 3 views and has three watch
        // children, while "Two" has none and shows 0.
        assertEquals(List.of("Rate 4", "Rate 9"), texts(adminList, R.id.rate));
        assertEquals(List.of("2 rates", "3 rates"), texts(adminList, R.id.numRate));
        assertEquals(List.of("0 views", "3 views"), texts(adminList, R.id.views));

        // The Recipes button must put back a FirebaseRecyclerAdapter over Users, so u1 shows
        // again.
        adminList.findViewById(R.id.recipesButton).performClick();
        idle();
        RecyclerView list = adminList.findViewById(R.id.list);
        assertTrue(list.getAdapter() instanceof FirebaseRecyclerAdapter);
        assertEquals(List.of("Soup"), texts(adminList, R.id.title));
    }

    @Test
    public void tapOpensTheReportedRecipe() {
        db.child("Reports/1734567890123").setValue("spam");
        AdminList adminList = openReports();
        // Called only for the layout pass that attaches the row.
        texts(adminList, R.id.name);
        ((RecyclerView) adminList.findViewById(R.id.list)).getChildAt(0).performClick();
        Intent intent = shadowOf(adminList).getNextStartedActivity();
        assertEquals(RecipeDetailsActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the tap intent, so the "key" extra reaches RecipeDetailsActivity.
        RecipeDetailsActivity details = Robolectric.buildActivity(RecipeDetailsActivity.class, intent).setup().get();
        idle();
        // The title is the recipe's t, set once the single read returns.
        assertEquals("Published", details.getTitle().toString());
        ViewPager tabs = details.findViewById(R.id.pager);
        assertEquals("Ingredients", tabs.getAdapter().getPageTitle(0));
        assertEquals("Rice", PendingRecipesTest.pageText(tabs, 0));
        // The dir HTML is rendered, so the italic tags drop out of the text.
        assertEquals("Stir well", PendingRecipesTest.pageText(tabs, 1));

        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }
}
