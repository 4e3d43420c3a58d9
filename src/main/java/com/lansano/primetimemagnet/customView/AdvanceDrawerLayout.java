/*
 * Keeps per-drawer settings as {scale, radius, elevation} triples keyed by absolute horizontal
 * gravity, created with the no-change defaults {1, 0, 0} on first set. A drawer listener added in
 * the constructor looks up the sliding drawer's triple on each slide, finds the content child, and
 * sets its scale, elevation and the shared radius field that RoundedOutline reads whenever the
 * outline is rebuilt.
 */
package com.lansano.primetimemagnet.customView;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A DrawerLayout that shapes its content while a drawer opens: the content shrinks towards the
 * scale set for that drawer's gravity and takes on its corner radius and elevation, in step with
 * the slide offset.
 */
public class AdvanceDrawerLayout extends DrawerLayout {

    // per absolute gravity: {scale, radius, elevation}
    private final SparseArray<float[]> settings = new SparseArray<>();
    /**
     * Written by onDrawerSlide and read by RoundedOutline; it holds the current radius, not a
     * setting.
     */
    private float radius;

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                float[] setting = settings.get(absoluteGravity(((LayoutParams) drawerView.getLayoutParams()).gravity));
                View content = contentView();
                if (setting == null || content == null) {
                    return;
                }
                // Linear from 1 at offset 0 to the set scale at offset 1; e.g. scale 0.8 at offset
                // 0.5 gives 0.9.
                float scale = 1 - (1 - setting[0]) * slideOffset;
                content.setScaleX(scale);
                content.setScaleY(scale);
                radius = setting[1] * slideOffset;
                // Clipping is off while the radius is 0, as when the drawer is fully closed.
                content.setClipToOutline(radius > 0);
                content.invalidateOutline();
                // stays below the drawer, which would otherwise be drawn under the content
                content.setElevation(Math.max(0, Math.min(setting[2] * slideOffset, drawerView.getElevation() - 1)));
            }
        });
    }

    public void setViewScale(int gravity, float scale) {
        setting(gravity)[0] = scale;
    }

    public void setRadius(int gravity, float radius) {
        setting(gravity)[1] = radius;
    }

    public void setViewElevation(int gravity, float elevation) {
        setting(gravity)[2] = elevation;
    }

    private float[] setting(int gravity) {
        int key = absoluteGravity(gravity);
        if (settings.get(key) == null) {
            settings.put(key, new float[]{1, 0, 0});
        }
        return settings.get(key);
    }

    private int absoluteGravity(int gravity) {
        // START under a left-to-right layout maps to LEFT, so settings given as START or LEFT land
        // on the same key; the mask drops vertical bits.
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private View contentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content is the first child without a drawer gravity; its outline provider is
            // swapped for RoundedOutline once, on the first lookup.
            if (((LayoutParams) child.getLayoutParams()).gravity == Gravity.NO_GRAVITY) {
                if (!(child.getOutlineProvider() instanceof RoundedOutline)) {
                    child.setOutlineProvider(new RoundedOutline());
                }
                return child;
            }
        }
        return null;
    }

    private class RoundedOutline extends ViewOutlineProvider {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        }
    }
}
