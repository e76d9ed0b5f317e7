/*
 * Builds a pressed/selected/normal background from three drawable resource ids. StateListDrawable
 * picks the first added state set that matches the view's state, so the order of the addState
 * calls sets the priority.
 */
package com.velvevo.sdkkit.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorUtil {

	/** A background that shows pressed while pressed, selected while selected or focused, else normal. */
	public static Drawable getSelectorDrawable(Context context, int normal, int pressed, int selected) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(pressed));
		// Selected and focused share this one drawable.
		Drawable sel = context.getResources().getDrawable(selected);
		drawable.addState(new int[] { android.R.attr.state_selected }, sel);
		drawable.addState(new int[] { android.R.attr.state_focused }, sel);
		// The empty set matches every state, so it must be added last, or it would hide the
		// entries after it.
		drawable.addState(new int[] {}, context.getResources().getDrawable(normal));
		return drawable;
	}
}
