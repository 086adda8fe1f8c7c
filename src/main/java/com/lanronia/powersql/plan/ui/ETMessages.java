package com.lanronia.powersql.plan.ui;

import org.eclipse.osgi.util.NLS;

/**
 * NLS support for the plan ui plugin.
 * 
 */
public class ETMessages extends NLS {

    /**
     * The public fields below are filled when the class loads, from the keys in this bundle that
     * have the same names.
     */
    private static final String BUNDLE_NAME = "com.lanronia.powersql.plan.ui.ETMessages"; //$NON-NLS-1$

    public static String ETExplainPlanManager_0;

    public static String ETExplainPlanManager_1;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
    }
    private ETMessages() {
    }
}
