/*
 * Builds and shows the app's alert dialogs through AlertDialog.Builder, one static method per
 * kind, each picking a title string, an optional icon, a message and one or two buttons. Button
 * clicks go to small listener objects; those given sl call sl.select with a fixed or caller-given
 * first value and the clicked which value, while those built without sl report nothing. The static
 * currentDialog is shared by all methods: each show method dismisses the dialog it points to
 * before creating a new one, so at most one dialog made here stays open.
 */
package com.melleren.meefon.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.melleren.meefon.R;

/**
 * Application's dialog's helper.
 */
public final class DialogHelper {
    private static AlertDialog currentDialog;

    /**
     * Closes the dialog last shown here, if any; the field keeps its reference until the next show
     * call replaces it.
     */
    public static void dismissCurrent() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    /**
     * message, positiveBtn and postiveSelect are string resource ids, the last labelling the
     * negative button. Both listeners get index, so sl.select receives index first and then
     * BUTTON_POSITIVE or BUTTON_NEGATIVE to tell the buttons apart.
     */
    public static void showResChoiceDialog(int index, Context context, int message, int positiveBtn, int postiveSelect, SelectListener sl) {
        // Dismissing the previous dialog first keeps only one dialog from this helper on screen
        // before the field is overwritten below.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.info_notify));
        builder.setMessage(message);
        builder.setPositiveButton(positiveBtn, new ResPositiveListener(sl, index));
        builder.setNegativeButton(postiveSelect, new ResNegativeListener(sl, index));
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Same layout and callbacks as showResChoiceDialog, but the message and labels are given as
     * text rather than resource ids.
     */
    public static void showTextChoiceDialog(int index, Context context, CharSequence message, CharSequence positiveBtn, CharSequence postiveSelect, SelectListener sl) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.info_notify));
        builder.setMessage(message);
        builder.setPositiveButton(positiveBtn, new TextPositiveListener(sl, index));
        builder.setNegativeButton(postiveSelect, new TextNegativeListener(sl, index));
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Shows a fixed tip message with one acknowledge button; this method has no callback
     * parameter.
     */
    public static void showTipDialog(Context context) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.ask_notify));
        builder.setMessage(R.string.honeyword_tip5);
        builder.setPositiveButton(R.string.str_know, new EmptyClickListener());
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * One OK button; OkClickListener holds a null listener, so the click only lets AlertDialog
     * close the dialog.
     */
    public static void showInfoDialog(Context context, int msgid) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.info_notify));
        builder.setMessage(msgid);
        builder.setPositiveButton(R.string.button_ok, new OkClickListener());
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * str_ok is a string resource id for the only button; ErrorOkListener holds a null listener,
     * so nothing is reported.
     */
    public static void showErrorDialog(Context context, int msgid, int str_ok) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_dialog_error);
        builder.setTitle(context.getResources().getString(R.string.error_notify));
        builder.setMessage(msgid);
        builder.setPositiveButton(str_ok, new ErrorOkListener());
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Warning dialog with the platform alert icon; sl is handed to CallbackClickListener for the
     * single button.
     */
    public static void showWarningDialog(Context context, int msgid, int str_ok, SelectListener sl) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(context.getResources().getString(R.string.warning_notify));
        builder.setMessage(msgid);
        builder.setPositiveButton(str_ok, new CallbackClickListener(sl));
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Both listeners report first value 1, so sl must compare the which value: BUTTON_POSITIVE for
     * OK, BUTTON_NEGATIVE for cancel.
     */
    public static void showStopConfirmDialog(Context context, SelectListener sl) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.ask_notify));
        builder.setMessage(R.string.blower_stop_confirm);
        builder.setPositiveButton(R.string.button_ok, new StopConfirmListener(sl));
        builder.setNegativeButton(R.string.button_cancel, new StopCancelListener(sl));
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Text-only info dialog; DismissClickListener holds a null listener, so the button just closes
     * it.
     */
    public static void showInfoTextDialog(Context context, CharSequence info, CharSequence str_ok) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.info_notify));
        builder.setMessage(info);
        builder.setPositiveButton(str_ok, new DismissClickListener());
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * The button reports (0, -1) and the back or search key reports (0, 0) through
     * BackKeyListener, so sl tells a button press from a key by the second value.
     */
    public static void showErrorTextDialog(Context context, CharSequence info, CharSequence str_ok, SelectListener sl) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_dialog_error);
        builder.setTitle(context.getResources().getString(R.string.error_notify));
        builder.setMessage(info);
        builder.setPositiveButton(str_ok, new ErrorPositiveListener(sl));
        builder.setOnKeyListener(new BackKeyListener(sl));
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Both buttons report first value 0; sl tells yes from no by the which value.
     */
    public static void showAskTextDialog(Context context, CharSequence info, CharSequence str_yes, CharSequence str_no, SelectListener sl) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.ask_notify));
        builder.setMessage(info);
        builder.setPositiveButton(str_yes, new AskPositiveListener(sl));
        builder.setNegativeButton(str_no, new AskNegativeListener(sl));
        currentDialog = builder.create();
        currentDialog.show();
    }
}
