/*
 * With nothing contributed to either extended-column point, the provider must return null for both
 * contributors.
 */
package com.lanronia.powersql.plan.ui;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PlanContributorProviderTest {

	@Test
	public void withoutContributionsThereIsNoContributor() {
		assertNull(PlanContributorProvider.getContributorsProvider().getExtendedColumnNamesContributor());
		assertNull(PlanContributorProvider.getContributorsProvider().getExtendedColumnInfoContributor());
	}
}
