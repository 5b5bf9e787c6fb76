/*
 * Shows UpdateDialog and checks that its title and message land in their views, that each button
 * runs the listener it was given, and that the type argument sets the other button's label.
 */
package common.android.app.ui.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ak.android.akplaza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Test
    public void buttonsRunTheirListenersAndTypeNamesTheOther() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder ran = new StringBuilder();
        // Type "C" makes the other button read "나중에"; the two listeners only add text to ran, so
        // the click order can be read back from it.
        UpdateDialog dialog = new UpdateDialog(activity, "New version", "Please update", v -> ran.append("update "), v -> ran.append("other "), "C");
        dialog.show();
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
        assertEquals("Please update", ((TextView) dialog.findViewById(R.id.update_message)).getText().toString());
        Button other = dialog.findViewById(R.id.btn_update_other);
        assertEquals("나중에", other.getText().toString());
        dialog.findViewById(R.id.btn_update).performClick();
        other.performClick();
        // Each listener ran exactly once, in the order the buttons were clicked.
        assertEquals("update other ", ran.toString());

        // Type "F" labels the other button "종료", and showing the dialog with null listeners does
        // not throw.
        UpdateDialog forced = new UpdateDialog(activity, "t", "m", null, null, "F");
        forced.show();
        assertEquals("종료", ((Button) forced.findViewById(R.id.btn_update_other)).getText().toString());
    }
}
