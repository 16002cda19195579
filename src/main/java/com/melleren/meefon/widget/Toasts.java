/*
 * Builds centred toasts from custom layouts and, when a DoneCallback is given, schedules it
 * through UiController after a delay, wrapped in a CallbackRunnable. Text toasts use the
 * toast_text layout. Titled and image toasts share toast_image_text; the image toast fills the
 * image and hides the title. The callback is posted right after show and is not tied to when the
 * toast goes away.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.UiController;

public final class Toasts
{
    public static Toast showToast(Context context, CharSequence charSequence)
    {
        // The toast is returned without being shown.
        return createToast(context, charSequence, Toast.LENGTH_SHORT);
    }

    /**
     * j is passed unchanged to setDuration.
     */
    private static Toast createToast(Context context, CharSequence charSequence, int j)
    {
        Toast toast = new Toast(context);
        LayoutInflater layoutinflater = LayoutInflater.from(context);
        View view = layoutinflater.inflate(R.layout.toast_text, null);
        ((TextView)view.findViewById(R.id.toast_msg)).setText(charSequence);
        toast.setView(view);
        toast.setDuration(j);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
    
    /**
     * Resolves resId against the context's resources; a null context does nothing.
     */
    public static void showResourceToast(Context context, int resId, int toastDuration, DoneCallback callback)
    {
        if (null != context)
    	{
            showToastWithCallback(context, context.getResources().getText(resId), toastDuration, callback);
    	}
    }

    public static void showToastWithCallback(Context context, CharSequence message,
            int toastDuration, DoneCallback callback)
    {
        if (null != context)
        {
            // Unlike showToast, this shows the toast immediately.
            Toast toast = createToast(context, message, toastDuration);
            toast.show();
            if (null != callback)
            {
	            CallbackRunnable runnable = new CallbackRunnable();
	            runnable.setCallback(callback);
	            UiController uicontroller = UiController.getInstance();
	            // The delay adds 1000 to the same toastDuration value that was handed to
	            // setDuration.
	            uicontroller.postRunnableDelayed(runnable, toastDuration + 1000L);
            }
        }
    }
    
    public static void showTitledToast(Context context, String titleStr, String msgStr, DoneCallback doneCallback)
    {
        if (null != context)
        {
            Toast toast = null;
            if (null != context) {
                toast = new Toast(context);
                LayoutInflater layoutinflater = LayoutInflater.from(context);
                // Only the title and message are set here; the image view is left as the layout
                // defines it.
                View view = layoutinflater.inflate(R.layout.toast_image_text, null);
                ((TextView)view.findViewById(R.id.toast_title)).setText(titleStr);
                ((TextView)view.findViewById(R.id.toast_msg)).setText(msgStr);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            if (null != toast) {
            	toast.show();
            }
            if (null != doneCallback)
            {
	            CallbackRunnable runnable = new CallbackRunnable();
	            runnable.setCallback(doneCallback);
	            UiController uicontroller = UiController.getInstance();
	            // A fixed delay of 1000, independent of the toast's duration.
	            uicontroller.postRunnableDelayed(runnable, 1000);
            }
        }
    }

    public static void showImageToast(Context context, CharSequence charSequence, int imageId, 
            DoneCallback callback)
    {
        if (null != context)
        {
            Toast toast = new Toast(context);
            LayoutInflater layoutinflater = LayoutInflater.from(context);
            View view = layoutinflater.inflate(R.layout.toast_image_text, null);
            ((ImageView)view.findViewById(R.id.toast_image)).setImageResource(imageId);
            ((TextView)view.findViewById(R.id.toast_title)).setVisibility(View.GONE);
            TextView textView = (TextView)view.findViewById(R.id.toast_msg);
            textView.setGravity(Gravity.LEFT);
            textView.setText(charSequence);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            
            toast.show();
            if (null != callback)
            {
	            CallbackRunnable runnable = new CallbackRunnable();
	            runnable.setCallback(callback);
	            UiController uicontroller = UiController.getInstance();
	            // Same fixed delay of 1000 as the titled toast.
	            uicontroller.postRunnableDelayed(runnable, 1000);
            }
        }
    }
}
