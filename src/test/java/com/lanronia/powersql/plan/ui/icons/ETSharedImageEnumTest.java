package com.lanronia.powersql.plan.ui.icons;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ETSharedImageEnumTest {

	@Test
	public void lookupsByNameAndValueFallBackToNotFound() {
		assertSame(ETSharedImageEnum.SORT, ETSharedImageEnum.getEnum("SORT"));
		assertSame(ETSharedImageEnum.SORT, ETSharedImageEnum.getEnum(ETSharedImageEnum.SORT_VALUE));
		assertSame(ETSharedImageEnum.GREEN_SPOT, ETSharedImageEnum.getEnum(ETSharedImageEnum.GREEN_SPOT_VALUE));
		assertSame(ETSharedImageEnum.NOTFOUND, ETSharedImageEnum.getEnum("NO_SUCH_IMAGE"));
		assertSame(ETSharedImageEnum.NOTFOUND, ETSharedImageEnum.getEnum(1));
	}
}
