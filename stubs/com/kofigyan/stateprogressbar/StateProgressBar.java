/*
 * Stand-in for kofigyan's StateProgressBar (com.kofigyan.stateprogressbar, not served here): a
 * horizontal row of labelled steps; the steps up to the current one are filled, the current one
 * is bold.
 */
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StateProgressBar extends LinearLayout {

    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private int currentState = 1;

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStateDescriptionData(String[] descriptions) {
        removeAllViews();
        for (String description : descriptions) {
            TextView step = new TextView(getContext());
            step.setText(description);
            step.setGravity(Gravity.CENTER);
            step.setPadding(8, 24, 8, 24);
            addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showState();
    }

    public void setCurrentStateNumber(StateNumber state) {
        currentState = state.getValue();
        showState();
    }

    public int getCurrentStateNumber() {
        return currentState;
    }

    private void showState() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView step = (TextView) getChildAt(i);
            boolean reached = i < currentState;
            step.setBackgroundColor(reached ? Color.rgb(0x15, 0x65, 0xC0) : Color.LTGRAY);
            step.setTextColor(reached ? Color.WHITE : Color.DKGRAY);
            step.setTypeface(null, i == currentState - 1 ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
