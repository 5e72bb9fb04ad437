package com.dalbedex.loewe.smartaudio.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.dalbedex.loewe.smartaudio.R;

/**
 * <h1>RepeatButton extends Button in order to display the repeat state of the actual track.
 * <p>
 * The state is changed by clicking the RepeatButton
 *
 */
public class RepeatButton extends Button {

    public static final int STATE_REPEAT_OFF = 0;
    public static final int STATE_REPEAT_ONE = 1;
    public static final int STATE_REPEAT_ALL = 2;

    //variables
    private int state;
    private OnStateChangedListener onStateChangedListener;

    /**
     * Constructor RepeatButton inflates or sets the actual Context
     *
     * @param context
     */
    public RepeatButton(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Constructor RepeatButton inflates or sets the actual Context and the given AttributeSet
     *
     * @param context
     * @param attrs   a given AttributeSet
     */
    public RepeatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Method initView registers a click listener that cycles the repeat state
     * (off, all, one) and notifies the OnStateChangedListener
     *
     * @param context
     */
    private void initView(Context context) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks cycle off, all, one, then back to off. An unknown state stays unchanged
                // but is still reported.
                switch (state){
                    case STATE_REPEAT_OFF: setState(STATE_REPEAT_ALL); break;
                    case STATE_REPEAT_ONE: setState(STATE_REPEAT_OFF); break;
                    case STATE_REPEAT_ALL: setState(STATE_REPEAT_ONE); break;
                }
                if(onStateChangedListener != null) onStateChangedListener.onStateChanged(state);
            }
        });
    }

    /**
     * Method setState sets the actual repeat state of the playing track
     *
     * @param state
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_REPEAT_OFF:
                setBackgroundResource(R.drawable.repeat_off);
                break;
            case STATE_REPEAT_ONE:
                setBackgroundResource(R.drawable.repeat_one);
                break;
            case STATE_REPEAT_ALL:
                setBackgroundResource(R.drawable.repeat_all);
                break;
        }
    }

    /**
     * Method setOnStateChangedListener sets the given OnStateChangedListener for the button
     *
     * @param onStateChangedListener
     */
    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    /**
     * {interface OnStateChangedListener is an interface which informing about a state change by clicking the button
     * <p>
     * A class that implements this interface can register on a RepeatButton call setOnStateChangedListener function
     *
     */
    public interface OnStateChangedListener {
        /**
         * Method onStateChanged() will call by the onClick() method and return the new state of the button
         *
         * @param state - the repeat state of the clicked track
         */
        void onStateChanged(int state);
    }

}
