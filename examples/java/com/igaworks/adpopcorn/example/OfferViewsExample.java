/*
 * Builds an offer detail dialog, an offer image dialog and an offer list row for one AdOffer
 * inside a bare Robolectric Activity, then prints the visible texts of each. It also reports
 * whether the row's view with id 9 is visible.
 */
package com.igaworks.adpopcorn.example;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.dialog.OfferDetailDialog;
import com.igaworks.adpopcorn.activity.dialog.OfferImageDialog;
import com.igaworks.adpopcorn.activity.offer.OfferItemView;
import com.igaworks.adpopcorn.cores.common.AdText;
import com.igaworks.adpopcorn.cores.model.AdOffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Shows the three offer views under Robolectric and prints the texts each one shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfferViewsExample {

    @Test
    public void show() {
        // A plain Activity is enough here, since it only serves as the Context and window owner
        // for the dialogs and the row.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdOffer offer = new AdOffer("", "", "Spring coupon pack", "Install the app and open it once.",
                "1,500P", "1,500P", 7, "spring-2024", 2);

        // The click listener only prints, so pressing confirm shows up in the output and nothing
        // else happens.
        Dialog detail = new OfferDetailDialog(activity, android.R.style.Theme_Translucent_NoTitleBar, offer, AdText.getInstance(activity),
                v -> System.out.println("  confirm pressed"), false);
        detail.show();
        System.out.println("OfferDetailDialog: " + texts(detail.getWindow().getDecorView()));

        Dialog image = new OfferImageDialog(activity, android.R.style.Theme_Translucent_NoTitleBar, 720, offer, false);
        image.show();
        System.out.println("OfferImageDialog:  " + texts(image.getWindow().getDecorView()));

        OfferItemView row = OfferItemView.createWithTopMargin(activity, 0);
        // The row is passed as the view to fill, so its texts can be read back directly
        // afterwards.
        row.bind(row, activity, offer, true);
        System.out.println("OfferItemView:     " + texts(row)
                + (row.findViewById(9).getVisibility() == View.VISIBLE ? " + hot badge" : ""));
    }

    /**
     * Collects "[text]" for each visible TextView, depth first. Unlike a visibility check on
     * groups, hidden groups are still walked, so visible text inside them is listed too.
     */
    private static String texts(View v) {
        if (v instanceof TextView)
            return v.getVisibility() == View.VISIBLE ? "[" + ((TextView) v).getText() + "]" : "";
        StringBuilder out = new StringBuilder();
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup and
        // not a TextView gives "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }
}
