package com.lanronia.powersql.plan.ui.icons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.powersql.plan.ui.Ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class ETIconManagerIT {

	@Test
	public void anImageLivesUntilItsLastConsumerLetsGo() {
		Ui.sync(() -> {
			Image print = ETIconManager.getSharedCachedImage(ETSharedImageEnum.PRINT);
			assertSame(print, ETIconManager.getSharedCachedImage("PRINT"));
			ETIconManager.unregisterImage(print);
			assertFalse(print.isDisposed());
			ETIconManager.unregisterImage(print);
			assertTrue(print.isDisposed());
			Image again = ETIconManager.getSharedCachedImage(ETSharedImageEnum.PRINT);
			assertNotSame(print, again);
			assertFalse(again.isDisposed());
			ETIconManager.unregisterImage(again);
			assertNotNull(ETIconManager.getSharedCachedImage("NO_SUCH_IMAGE"));
			return null;
		});
	}

	/** A red 8x8 decorator on a white 16x16 base, bottom-right and then lower-left. */
	@Test
	public void eachCornerHasItsOwnDecoratedImage() {
		Ui.sync(() -> {
			Image base = filled(16, SWT.COLOR_WHITE);
			Image decorator = filled(8, SWT.COLOR_RED);
			Image bottomRight = ETIconManager.decorateImage(base, decorator);
			Image lowerLeft = ETIconManager.decorateImageLeftDownCorner(base, decorator);
			assertEquals(new RGB(255, 0, 0), pixel(bottomRight, 14, 14));
			assertEquals(new RGB(255, 0, 0), pixel(lowerLeft, 1, 14));
			assertEquals(new RGB(255, 255, 255), pixel(lowerLeft, 14, 14));
			ETIconManager.unregisterImage(bottomRight);
			ETIconManager.unregisterImage(lowerLeft);
			assertTrue(bottomRight.isDisposed());
			assertTrue(lowerLeft.isDisposed());
			base.dispose();
			decorator.dispose();
			return null;
		});
	}

	private static Image filled(int size, int color) {
		Image image = new Image(Display.getCurrent(), size, size);
		GC gc = new GC(image);
		gc.setBackground(Display.getCurrent().getSystemColor(color));
		gc.fillRectangle(0, 0, size, size);
		gc.dispose();
		return image;
	}

	private static RGB pixel(Image image, int x, int y) {
		ImageData data = image.getImageData();
		return data.palette.getRGB(data.getPixel(x, y));
	}
}
