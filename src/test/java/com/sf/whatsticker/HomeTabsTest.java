/*
 * Robolectric tests that start Home against the store from TestSupport.startStore and check two
 * start-up behaviours. The action_list tab loads a page in its WebView when no package named
 * com.facebook.katana is installed, and sends a VIEW intent once it is. The dialog shown on start
 * opens a VIEW intent from its positive button, and no RatingDialog is among the dialogs shown.
 * Each test clears the started-intent queue after setup so later checks see only intents caused by
 * its own clicks.
 */
package com.sf.whatsticker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.sf.stickerfactory.R;
import com.sf.whatsticker.Activity.Home;
import com.sf.whatsticker.Fragments.Facebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Facebook tab, and the update check and rating prompt on Home start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /** Without the Facebook app the tab's WebView loads the page; with it, the app opens. */
    @Test
    public void facebookTabShowsPageInAppOrOpensFacebookApp() {
        TestSupport.startStore();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Setup may already queue intents, so clearing here keeps the null check below about the
        // tab click alone.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.action_list).performClick();
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Facebook);
        WebView web = home.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.webview);
        assertEquals("https://touch.facebook.com/pack-studio.example/", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(home).getNextStartedActivity());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // After installing the package, the test leaves the tab through action_info and selects
        // action_list again, so the tab's click runs once more with the package present.
        shadowOf(home.getPackageManager()).installPackage(facebook);
        home.findViewById(R.id.action_info).performClick();
        home.findViewById(R.id.action_list).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("fb://page/packhub.example", open.getDataString());
    }

    /** A newer version is offered in a dialog opening the JSON's url; no rating prompt on a first start. */
    @Test
    public void homeStartOffersUpdateButNoRatingPrompt() {
        TestSupport.startStore();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        // The start-up dialog is waited for rather than read at once, and it must be an
        // AlertDialog before its positive button is pressed.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the button posted before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://packhub.example/", open.getDataString());
        // Every dialog shown since start is checked, not just the latest, so a rating prompt
        // hidden behind the update dialog also fails the test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof RatingDialog);
        }
    }
}
