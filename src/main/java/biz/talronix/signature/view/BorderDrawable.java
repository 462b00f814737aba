/*
 * Paints a white fill with a border unit pixels wide, dashed with dashes and gaps three units
 * long.
 */
package biz.talronix.signature.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public final class BorderDrawable extends GradientDrawable {
	
	public BorderDrawable(int unit) {
		
		setColor(Color.WHITE);
		setStroke(unit, 0xFF0099FF, unit * 3, unit * 3);
		
	}
}
