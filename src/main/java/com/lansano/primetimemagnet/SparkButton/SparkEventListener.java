/*
 * Gets SparkButton's new state per click: start and event at once, end after the pop.
 */
package com.lansano.primetimemagnet.SparkButton;

import android.widget.ImageView;

public interface SparkEventListener {

    void onEvent(ImageView button, boolean buttonState);

    void onEventAnimationEnd(ImageView button, boolean buttonState);

    void onEventAnimationStart(ImageView button, boolean buttonState);
}
