/* Stand-in for the host IDE's shared resource manager: colours shared by RGB, counted per use. */
package com.lanronia.talon.ui.support;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public final class ETResourceManager {

	private static final Map<RGB, Color> COLORS = new HashMap<>();
	private static final Map<RGB, Integer> USES = new HashMap<>();

	private ETResourceManager() {
	}

	/** The shared colour for rgb; each call counts one use, to be released with unregisterColors. */
	public static synchronized Color getColor(RGB rgb) {
		Color color = COLORS.get(rgb);
		if (color == null) {
			color = new Color(rgb);
			COLORS.put(rgb, color);
		}
		USES.merge(rgb, 1, Integer::sum);
		return color;
	}

	/** Releases one use per list entry; a colour is disposed when its last use is released. */
	public static synchronized void unregisterColors(List<Color> colors) {
		for (Color color : colors) {
			if (color == null || color.isDisposed()) {
				continue;
			}
			RGB rgb = color.getRGB();
			if (COLORS.get(rgb) != color) {
				continue;
			}
			int uses = USES.merge(rgb, -1, Integer::sum);
			if (uses <= 0) {
				COLORS.remove(rgb);
				USES.remove(rgb);
				color.dispose();
			}
		}
	}
}
