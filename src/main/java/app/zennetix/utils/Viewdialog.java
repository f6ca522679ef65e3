package app.zennetix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The blocking loader shown while a request runs. hideDialog() may be called when nothing is
 * showing, and after the activity has started finishing.
 */
public class Viewdialog {

    private final Activity activity;
    private Dialog dialog;

    public Viewdialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        // A finishing activity may have no window left to attach to, so nothing is shown then.
        if (activity.isFinishing()) {
            return;
        }
        // One dialog is built and reused, so repeated calls show the same loader instead of
        // stacking copies.
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(new ProgressBar(activity));
        }
        dialog.show();
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
