/*
 * Base class for these screens. It registers each instance with the Application's activity list
 * from onCreate until onDestroy. It ignores Back while the screen is finishing, and it hides the
 * soft keyboard when a press lands outside the focused text field.
 */
package com.fw.acsh.cyj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fw.gps.util.Application;

public class BActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                Application.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
          Application.getInstance().removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Prevents a second back action once finish has already been called.
        if (!isFinishing())
            super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
       // The press is always dispatched normally; hiding the keyboard is only a side effect.
       if (ev.getAction() == MotionEvent.ACTION_DOWN) {
          // hide the keyboard when touching outside the focused text field
          View v = getCurrentFocus();
          if (isOutsideEditText(v, ev)) {
             InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
             if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                return super.dispatchTouchEvent(ev);
             }
          }
          return super.dispatchTouchEvent(ev);
       }

       // Moves and releases go to the window first and fall back to onTouchEvent only if nothing
       // in the window consumed them.
       if (getWindow().superDispatchTouchEvent(ev)) {
          return true;
       }
       return onTouchEvent(ev);
   }

    /**
     * True only when v is an EditText and the touch lies outside its on-screen rectangle; the
     * edges are exclusive, so with left 100 and width 200, x=100 counts as outside and x=150 as
     * inside.
     */
    public boolean isOutsideEditText(View v, MotionEvent e) {
       if (v != null && (v instanceof EditText)) {
          int[] location = {0, 0};
          v.getLocationInWindow(location);

          int left = location[0];
          int top = location[1];
          int bottom = top + v.getHeight();
          int right = left + v.getWidth();
          return !(e.getX() > left && e.getX() < right && e.getY() > top && e.getY() < bottom );
       }
       return false;
    }
}
