/*
 * TextView that sets the typeface from a font asset in each of its three constructors, so views
 * inflated from XML and views built in code both get it. The font file is loaded again for every
 * instance.
 */
package org.selnenix.controlcenter.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewNormal extends TextView {

    public TextViewNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setType(context);
    }

    public TextViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public TextViewNormal(Context context) {
        super(context);
        setType(context);
    }

    private void setType (Context context) {
        // The asset path must match the file exactly, including its .otf extension, or
        // createFromAsset throws.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SanFranciscoDisplay-Light.otf"));
    }
}
