/*
 * A floating action button with a checked state that flips on every click. When checked, it adds
 * the platform checked state to its drawable state, so state-list drawables and tints can show it.
 * Each real change goes to one optional listener. setChecked updates the state and drawable first
 * and then notifies. A flag stops a listener that calls setChecked from getting a nested callback.
 */
package com.gallemex.barcodescannerforebay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CheckableFloatingActionButton extends FloatingActionButton implements Checkable {

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public interface OnCheckedChangeListener{
        public void onCheckedChanged(CheckableFloatingActionButton fab, boolean checked);
    }

    private boolean checked;

    private boolean notifying;

    private OnCheckedChangeListener listener;

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot so the checked state can be merged in without overflowing the
        // array the superclass sizes.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            ImageButton.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean performClick() {
        // Toggles before super.performClick, so ordinary click listeners already see the new
        // checked value.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        if( this.checked != checked ){
            this.checked = checked;
            refreshDrawableState();
            // A setChecked made from inside the listener still changes the state and drawable, but
            // returns here without a second callback.
            if( notifying ){
                return;
            }
            // avoid circular calls
            notifying = true;
            if( listener != null ){
                listener.onCheckedChanged(this, this.checked);
            }
            notifying = false;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        // Every toggle is a real change, so the drawable refreshes and the listener fires each
        // time, for example false becomes true.
        setChecked(!checked);

    }
    public CheckableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
