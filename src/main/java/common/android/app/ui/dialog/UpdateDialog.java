/*
 * Shows a non-cancelable update prompt with an update button and a second button whose label
 * follows btnType. Both actions belong to the caller's listeners, and this class never dismisses
 * the dialog itself.
 */
package common.android.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ak.android.akplaza.R;

public class UpdateDialog extends Dialog {

    /**
     * The values are kept until onCreate, which runs when the dialog is first shown, and the views
     * are filled then.
     */
    private final String title;
    private final String message;
    private final View.OnClickListener updateListener;
    private final View.OnClickListener otherListener;
    private final String btnType;

    // btnType "C": 업데이트 / 나중에, 그 외: 업데이트 / 종료
    public UpdateDialog(Activity activity, String title, String message,
                        View.OnClickListener updateListener, View.OnClickListener otherListener, String btnType) {
        super(activity);
        this.title = title;
        this.message = message;
        this.updateListener = updateListener;
        this.otherListener = otherListener;
        this.btnType = btnType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_dialog);
        // Back presses and outside touches do nothing, so one of the two buttons is the only way
        // out.
        setCancelable(false);

        ((TextView) findViewById(R.id.update_title)).setText(title);
        ((TextView) findViewById(R.id.update_message)).setText(message);

        Button updateBtn = (Button) findViewById(R.id.btn_update);
        updateBtn.setOnClickListener(updateListener);

        Button otherBtn = (Button) findViewById(R.id.btn_update_other);
        // The match is exact and case-sensitive; null or any other value gives the exit label.
        otherBtn.setText("C".equals(btnType) ? "나중에" : "종료");
        otherBtn.setOnClickListener(otherListener);
    }
}
