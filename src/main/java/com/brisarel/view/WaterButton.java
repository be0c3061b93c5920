package com.brisarel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that runs its click through the registered WhenClickCallback: the click goes ahead only
 * when the callback takes it (one click at a time), and the callback is told when it is done.
 */
public class WaterButton extends Button {

    private WhenClickCallback clickCallback;

    public WaterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterButton(Context context) {
        this(context, null);
    }

    public void registerCallback(WhenClickCallback callback) {
        clickCallback = callback;
    }

    @Override
    public boolean performClick() {
        if (clickCallback == null) return super.performClick();
        if (!clickCallback.performClick(getId())) return false;
        try {
            return super.performClick();
        } finally {
            clickCallback.doneClick();
        }
    }
}
