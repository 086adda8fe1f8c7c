package com.lanronia.powersql.plan.ui.icons;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.powersql.plan.ui.Ui;

import org.eclipse.swt.graphics.Image;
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
}
