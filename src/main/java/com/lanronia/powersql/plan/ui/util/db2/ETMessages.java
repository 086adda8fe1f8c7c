/*
 * Holds the localized labels for the DB2 plan operations. The static initializer asks NLS to load
 * the bundle named by BUNDLE_NAME and assign each public static String field from the bundle key
 * with the same name. DB2OperationsEnum then reads these fields as its labels once the class is
 * initialized.
 */
package com.lanronia.powersql.plan.ui.util.db2;

import org.eclipse.osgi.util.NLS;

/**
 * 
 * Externalized messages
 *
 */
public class ETMessages extends NLS {
	//message bundle name and location
	private static final String BUNDLE_NAME = "com.lanronia.powersql.plan.ui.util.db2.ETMessages"; //$NON-NLS-1$

	//keywords messages
	public static String DB2OperationsEnum_0;
	/**
	 * Fields _0 through _26 pair in order with the DB2OperationsEnum constants from DELETE to
	 * XUNNEST. Any field added or renamed needs a bundle key spelled exactly the same, since NLS
	 * matches values to fields by name.
	 */
	public static String DB2OperationsEnum_1;
	public static String DB2OperationsEnum_2;
	public static String DB2OperationsEnum_3;
	public static String DB2OperationsEnum_4;
	public static String DB2OperationsEnum_5;
	public static String DB2OperationsEnum_6;
	public static String DB2OperationsEnum_7;
	public static String DB2OperationsEnum_8;
	public static String DB2OperationsEnum_9;
	public static String DB2OperationsEnum_10;
	public static String DB2OperationsEnum_11;
	public static String DB2OperationsEnum_12;
	public static String DB2OperationsEnum_13;
	public static String DB2OperationsEnum_14;
	public static String DB2OperationsEnum_15;
	public static String DB2OperationsEnum_16;
	public static String DB2OperationsEnum_17;
	public static String DB2OperationsEnum_18;
	public static String DB2OperationsEnum_19;
	public static String DB2OperationsEnum_20;
	public static String DB2OperationsEnum_21;
	public static String DB2OperationsEnum_22;
	public static String DB2OperationsEnum_23;
	public static String DB2OperationsEnum_24;
	public static String DB2OperationsEnum_25;
	public static String DB2OperationsEnum_26;

	/**
	 * The constructor is private, as the class only holds static messages
	 */
	private ETMessages() {
	    //prevents instantiation
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}
}
