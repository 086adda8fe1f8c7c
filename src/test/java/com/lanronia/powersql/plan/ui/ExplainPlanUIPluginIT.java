/*
 * Checks that the started plugin can locate, inside its own bundle, the image file of every shared
 * image; a missing file fails with its path as the message.
 */
package com.lanronia.powersql.plan.ui;

import static org.junit.Assert.assertNotNull;

import com.lanronia.powersql.plan.ui.icons.ETSharedImageEnum;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.junit.Test;

public class ExplainPlanUIPluginIT {

	@Test
	public void startLoadsAnImageFileForEverySharedImage() {
		assertNotNull(ExplainPlanUIPlugin.getDefault());
		for (Object image : ETSharedImageEnum.getEnumList()) {
			String file = ExplainPlanUIPlugin.getSharedImageInfo((ETSharedImageEnum) image).getImageFile();
			assertNotNull(file, FileLocator.find(ExplainPlanUIPlugin.getDefault().getBundle(), new Path(file), null));
		}
	}
}
