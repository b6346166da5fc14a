/*
 * Stand-in for the SweetAlert dialog library: the served one lacks the two-button and checkbox
 * members that BatteryChargerFastActivity calls. A plain AlertDialog with those members.
 */
package cn.pedant.SweetAlert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

public class SweetAlertDialog extends AlertDialog {

    /** The type whose dialog carries a "Don't ask again" checkbox. */
    private static final int CHECKBOX_TYPE = 6;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private OnSweetClickListener firstButtonClickListener;
    private OnSweetClickListener secondButtonClickListener;
    private CheckBox checkBox;

    /** Looks the listener up at click time, so one set after show() still gets the click. */
    private final DialogInterface.OnClickListener buttonClicks = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            OnSweetClickListener listener = which == BUTTON_POSITIVE ? firstButtonClickListener
                    : secondButtonClickListener;
            if (listener != null) {
                listener.onClick(SweetAlertDialog.this);
            }
        }
    };

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        // Every type except CHECKBOX_TYPE gives the same plain AlertDialog here, with no icon,
        // whereas the SweetAlert library draws a type-specific icon such as its error, success or
        // warning mark.
        if (alertType == CHECKBOX_TYPE) {
            checkBox = new CheckBox(context);
            checkBox.setText("Don't ask again");
            setView(checkBox);
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        setMessage(text);
        return this;
    }

    public SweetAlertDialog setFirstButtonText(String text) {
        setButton(BUTTON_POSITIVE, text, buttonClicks);
        return this;
    }

    public SweetAlertDialog setSecondButtonText(String text) {
        setButton(BUTTON_NEGATIVE, text, buttonClicks);
        return this;
    }

    public SweetAlertDialog setFirstButtonClickListener(OnSweetClickListener listener) {
        firstButtonClickListener = listener;
        return this;
    }

    public SweetAlertDialog setSecondButtonClickListener(OnSweetClickListener listener) {
        secondButtonClickListener = listener;
        return this;
    }

    /** Whether "Don't ask again" is ticked; false for a dialog without the checkbox. */
    public boolean getCheckboxState() {
        return checkBox != null && checkBox.isChecked();
    }
}
