/*
 * Holds translated UI strings for the explain-plan views: when the class loads, NLS fills each
 * public static String field from the properties bundle named after this class, matching keys to
 * field names.
 */
package com.lanronia.powersql.plan.ui.views;

import org.eclipse.osgi.util.NLS;

public class ETMessages extends NLS {
	private static final String BUNDLE_NAME = ETMessages.class.getName();
	public static String ExplainPlanView_0;
	public static String ExplainPlanView_2;
	public static String ExplainPlanView_3;
	public static String ExplainPlanView_4;
	public static String ExplainPlanView_5;
	public static String ExplainPlanView_7;
	public static String ExplainPlanView_8;
	public static String ExplainPlanView_9;
	public static String ExplainPlanFilteredGridTree_0;
	public static String ExplainPlanFilteredGridTree_1;
	public static String ExplainPlanFilteredGridTree_2;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {}
}
