/*
 * Holds the localized strings used by the show execution plan actions and the compare toggle.
 */
package com.lanronia.powersql.plan.ui.actions;

import org.eclipse.osgi.util.NLS;

/**
 * NLS support for the plan ui actions.
 * 
 */
public class ETMessages extends NLS {
    /**
     * The bundle base name is this class's fully qualified name, so NLS loads the properties file
     * of the same name in this package.
     */
    private static final String BUNDLE_NAME = ETMessages.class.getName();

    public static String ShowExecutionPlanBaseAction_0;
    public static String ShowExecutionPlanBaseAction_1;
    public static String ShowExecutionPlanBaseAction_2;
    public static String ShowExecutionPlanBaseAction_3;
    
    public static String SQLEditorShowExecutionPlanAction_0;
    public static String SQLEditorShowExecutionPlanAction_1;
    
    public static String SQLLogShowExecutionPlanAction_0;
    public static String SQLLogShowExecutionPlanAction_1;
    
    public static String ToggleCompareAction_0;
    
    static {
        // Binds each public static String field to the message key of the same name.
        NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
    }

    private ETMessages() {
        super();
    }

}
