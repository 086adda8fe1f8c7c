/*
 * Holds the localized strings for the plan jobs' error dialog and the compare view's description;
 * NLS fills the public static fields from the named bundle when the class loads.
 */
package com.lanronia.powersql.plan.ui.jobs;

import org.eclipse.osgi.util.NLS;

public class ETMessages extends NLS {
	
	private static final String BUNDLE_NAME = "com.lanronia.powersql.plan.ui.jobs.ETMessages"; //$NON-NLS-1$
	
	public static String ETExplainPlanManager_0;
	public static String ETExplainPlanManager_1;
	public static String ETExplainPlanManager_2;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);	
	}
	
	private ETMessages() {
		
	}

}
