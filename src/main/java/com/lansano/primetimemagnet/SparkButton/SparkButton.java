package com.lansano.primetimemagnet.SparkButton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A toggle image button: each click flips its state (shown as selected, and dimmed while off),
 * plays a short pop and reports the new state to the SparkEventListener.
 */
public class SparkButton extends ImageView {

    private SparkEventListener eventListener;
    private boolean checked;

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setImageAlpha(150);
    }

    public void setEventListener(SparkEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public boolean performClick() {
        final boolean state = checked = !checked;
        setSelected(state);
        setImageAlpha(state ? 255 : 150);
        if (eventListener != null) {
            eventListener.onEventAnimationStart(this, state);
            eventListener.onEvent(this, state);
        }
        animate().scaleX(1.3f).scaleY(1.3f).setDuration(150).withEndAction(() ->
                animate().scaleX(1f).scaleY(1f).setDuration(150).withEndAction(() -> {
                    if (eventListener != null) {
                        eventListener.onEventAnimationEnd(this, state);
                    }
                }));
        return super.performClick();
    }
}
