/*
 * Replacement for an outside widget library that is not served here: a round floating button
 * that shows its text and takes clicks.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonFloat extends Button {

    public ButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#529ecc"));
        setBackgroundDrawable(circle);
        setTextColor(Color.WHITE);
    }
}
