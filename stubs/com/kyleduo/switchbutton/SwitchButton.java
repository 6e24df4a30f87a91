// Stand-in for the SwitchButton library's toggle view (com.kyleduo.switchbutton), which no registry serves:
// a plain platform Switch, so setChecked, performClick and OnCheckedChangeListener work as on any CompoundButton.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
