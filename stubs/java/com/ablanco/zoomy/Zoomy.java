/*
 * Stand-in (stubs/) for the Zoomy library, which no registry serves: pinch zoom on the target view.
 * Two fingers scale the view up; lifting them puts it back. A single tap passes on to the view.
 */
package com.ablanco.zoomy;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class Zoomy {

    public static class Builder {

        private final Activity activity;
        private View target;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        public void register() {
            final View view = target;
            final ScaleGestureDetector detector = new ScaleGestureDetector(activity,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector d) {
                            float scale = Math.max(1f, view.getScaleX() * d.getScaleFactor());
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                            return true;
                        }
                    });
            view.setOnTouchListener((v, event) -> {
                detector.onTouchEvent(event);
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                }
                return event.getPointerCount() > 1 || detector.isInProgress();
            });
        }
    }
}
