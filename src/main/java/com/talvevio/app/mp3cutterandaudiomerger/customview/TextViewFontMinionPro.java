package com.talvevio.app.mp3cutterandaudiomerger.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

// View thay đổi font cho TextView
public class TextViewFontMinionPro extends TextView {

    public TextViewFontMinionPro(Context context) {
        super(context);
        setFontStyle(context, Typeface.NORMAL);
    }

    public TextViewFontMinionPro(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFontStyle(context, Typeface.NORMAL);
    }

    public TextViewFontMinionPro(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFontStyle(context, Typeface.NORMAL);
    }

    /**
     * Sets the asset font in the given Typeface style (NORMAL, BOLD, ITALIC or BOLD_ITALIC); any
     * other value leaves the typeface unchanged. Each call loads the font from assets again.
     */
    public final void setFontStyle(Context context, int type) {
        if (type == Typeface.NORMAL) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/myfont.ttf"));
        } else if (type == Typeface.BOLD) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/myfont.ttf"), Typeface.BOLD);
        } else if (type == Typeface.ITALIC) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/myfont.ttf"), Typeface.ITALIC);
        } else if (type == Typeface.BOLD_ITALIC) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/myfont.ttf"), Typeface.BOLD_ITALIC);
        }
    }
}
