package com.talvevio.app.mp3cutterandaudiomerger.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

// View thay đổi font cho TextView
public class TextViewFontMinionPro extends TextView {

    public TextViewFontMinionPro(Context context) {
        super(context);
        setFontStyle(context, 0);
    }

    public TextViewFontMinionPro(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFontStyle(context, 0);
    }

    public TextViewFontMinionPro(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFontStyle(context, 0);
    }

    /**
     * Type 0 sets the asset font with its default style. Types 1 to 3 apply the Typeface BOLD,
     * ITALIC and BOLD_ITALIC styles, and any other value leaves the typeface unchanged. Each call
     * loads the font from assets again.
     */
    public final void setFontStyle(Context context, int type) {
        if (type == 0) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/myfont.ttf"));
        } else if (type == 1) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/myfont.ttf"), 1);
        } else if (type == 2) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/myfont.ttf"), 2);
        } else if (type == 3) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/myfont.ttf"), 3);
        }
    }
}
