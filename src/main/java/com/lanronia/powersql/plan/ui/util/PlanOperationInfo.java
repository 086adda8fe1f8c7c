/*
 * Gives a plan operation its image and its display label; getPlanStepOperationLabel uses the label
 * in place of the raw operation name.
 */
package com.lanronia.powersql.plan.ui.util;

import com.lanronia.powersql.plan.ui.icons.ETSharedImageEnum;

public interface PlanOperationInfo {
		public ETSharedImageEnum getImage();
		public String getLabel();
}
