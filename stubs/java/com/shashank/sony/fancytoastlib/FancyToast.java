/*
 * Stand-in (stubs/) for the FancyToast library, which no registry serves: a toast showing the
 * message on a background whose colour tells the type (success green, warning orange, error red).
 */
package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class FancyToast {

    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;

    public static Toast makeText(Context context, String message, int duration, int type, boolean androidIcon) {
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setPadding(32, 16, 32, 16);
        text.setBackgroundColor(type == SUCCESS ? Color.parseColor("#2E7D32")
                : type == WARNING ? Color.parseColor("#E65100") : Color.parseColor("#C62828"));
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(text);
        return toast;
    }
}
