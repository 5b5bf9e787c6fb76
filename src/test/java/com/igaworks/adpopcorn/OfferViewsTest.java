/*
 * Renders the ad library's offer detail dialog, image dialog and list row inside a Robolectric
 * activity and checks the texts, clicks, badge and sizes they show. offer builds every AdOffer
 * from the same fixed fields and varies only type, price and badge. find walks a view tree for a
 * TextView with a given text, so the checks need no view ids. detail and row build and bind the
 * two main views, and each test starts from a fresh activity.
 */
package com.igaworks.adpopcorn;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.dialog.OfferDetailDialog;
import com.igaworks.adpopcorn.activity.dialog.OfferImageDialog;
import com.igaworks.adpopcorn.activity.offer.OfferItemView;
import com.igaworks.adpopcorn.cores.common.AdText;
import com.igaworks.adpopcorn.cores.common.ScreenMetrics;
import com.igaworks.adpopcorn.cores.model.AdOffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library needs none of the app's
public class OfferViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdText text = AdText.getInstance(activity);

    /**
     * "k1" is the key that the participateFlag preference is keyed by in the row test, and "500P"
     * is the text a row shows before the offer is marked as joined.
     */
    private static AdOffer offer(int type, String price, int badge) {
        return new AdOffer("", "", "Title", "Desc", price, "500P", type, "k1", badge);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals s, or null when the
     * tree holds none.
     */
    private static TextView find(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString()))
            return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), s);
            if (t != null)
                return t;
        }
        return null;
    }

    private OfferDetailDialog detail(String price, View.OnClickListener confirm) {
        OfferDetailDialog d = new OfferDetailDialog(activity, 0, offer(7, price, 0), text, confirm, false);
        d.show();
        return d;
    }

    private OfferItemView row(int type, int badge) {
        OfferItemView row = OfferItemView.createWithTopMargin(activity, 0);
        row.bind(row, activity, offer(type, null, badge), true);
        return row;
    }

    @Test
    public void detailDialogShowsOfferConfirmsAndCancels() {
        // A one-element array, because the lambda cannot assign a local variable.
        boolean[] confirmed = { false };
        OfferDetailDialog d = detail("1,000", v -> confirmed[0] = true);
        View root = d.getWindow().getDecorView();
        for (String s : new String[] { "Title", "설치형", "Desc", "1,000" })
            assertNotNull(s, find(root, s));
        // Confirm runs the given listener but leaves the dialog open; only cancel closes it.
        find(root, text.confirmText).performClick();
        assertTrue(confirmed[0]);
        assertTrue(d.isShowing());
        find(root, text.cancelText).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void imageDialogShowsOfferRowAndClosesOnClose() {
        OfferImageDialog d = new OfferImageDialog(activity, 0, 720, offer(7, null, 0), false);
        d.show();
        // android.R.id.content wraps the dialog's own layout, whose last child is the close
        // control clicked below.
        ViewGroup content = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(find(content, "Title"));
        assertNotNull(find(content, "500P"));
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void rowShowsConditionsOrParticipationAndBadge() {
        // View id 7 of a row holds the conditions text, which shows "500P" until the offer is
        // marked as joined.
        assertEquals("500P", ((TextView) row(7, 0).findViewById(7)).getText().toString());
        // commit writes at once, so the row built on the next line already reads the joined flag
        // for "k1".
        activity.getSharedPreferences("participateFlag", 0).edit().putBoolean("k1", true).commit();
        assertEquals(text.participatedText, ((TextView) row(7, 0).findViewById(7)).getText().toString());
        // Type 25 shows altParticipatedText where type 7 shows participatedText.
        assertEquals(text.altParticipatedText, ((TextView) row(25, 0).findViewById(7)).getText().toString());
        // Badge 2 draws a bitmap into view 9, and its pixel at (1,1) has to be exactly 0xffe03131;
        // badge 0 hides view 9.
        ImageView badge = row(7, 2).findViewById(9);
        assertEquals(0xffe03131, ((BitmapDrawable) badge.getDrawable()).getBitmap().getPixel(1, 1));
        assertEquals(View.GONE, row(7, 0).findViewById(9).getVisibility());
    }

    @Test
    public void priceSizeFollowsLengthAndOnlyVideoShowsPlay() {
        // Longer prices get smaller text: 9 characters give 20, 7 give 24 and 5 give 28, each
        // scaled by the screen's height scale and compared within 0.01.
        String[] prices = { "1,000,000", "100,000", "1,000" };
        int[] sizes = { 20, 24, 28 };
        for (int i = 0; i < 3; i++) {
            TextView price = find(detail(prices[i], null).getWindow().getDecorView(), prices[i]);
            assertEquals(sizes[i] * ScreenMetrics.getHeightScale(), price.getTextSize(), 0.01);
        }
        // View 2 is visible for type 16 and gone for type 7.
        assertEquals(View.VISIBLE, row(16, 0).findViewById(2).getVisibility());
        assertEquals(View.GONE, row(7, 0).findViewById(2).getVisibility());
    }
}
