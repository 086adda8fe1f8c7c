package com.lanronia.powersql.plan.ui.util.db2;

import com.lanronia.powersql.plan.ui.icons.ETSharedImageEnum;
import com.lanronia.powersql.plan.ui.util.PlanOperationInfo;

/**
 * List of DB2 Plan operations with their labels and icons.
 *  
 */
public enum DB2OperationsEnum implements PlanOperationInfo {

	/**
	 * Each constant's first argument is the keyword that getOperationByDesc matches. The second
	 * argument is the label ETMessages.DB2OperationsEnum_N, where N is the constant's position
	 * counting from 0, so a new constant also needs a new message field and bundle key.
	 */
	DELETE("DELETE",   ETMessages.DB2OperationsEnum_0,    ETSharedImageEnum.DELETE),//$NON-NLS-N$
	EISCAN("EISCAN",   ETMessages.DB2OperationsEnum_1,    ETSharedImageEnum.INDEX), //$NON-NLS-N$
	FETCH ("FETCH",    ETMessages.DB2OperationsEnum_2,    ETSharedImageEnum.ROLLBACK_SEGMENT), //$NON-NLS-N$
	FILTER("FILTER",   ETMessages.DB2OperationsEnum_3,    ETSharedImageEnum.FILTER), //$NON-NLS-N$
	GENROW("GENROW",   ETMessages.DB2OperationsEnum_4,    ETSharedImageEnum.INDEX), //$NON-NLS-N$
	GRPBY ("GRPBY",    ETMessages.DB2OperationsEnum_5,    ETSharedImageEnum.CLUSTER), //$NON-NLS-N$
	HSJOIN("HSJOIN",   ETMessages.DB2OperationsEnum_6,    ETSharedImageEnum.MERGE_JOIN), //$NON-NLS-N$
	INSERT("INSERT",   ETMessages.DB2OperationsEnum_7,    ETSharedImageEnum.INSERT), //$NON-NLS-N$
	IXAND ("IXAND",    ETMessages.DB2OperationsEnum_8,    ETSharedImageEnum.INDEX), //$NON-NLS-N$
	IXSCAN("IXSCAN",   ETMessages.DB2OperationsEnum_9,    ETSharedImageEnum.INDEX), //$NON-NLS-N$
	MSJOIN("MSJOIN",   ETMessages.DB2OperationsEnum_10,   ETSharedImageEnum.MERGE_JOIN), //$NON-NLS-N$
	NLJOIN("NLJOIN",   ETMessages.DB2OperationsEnum_11,   ETSharedImageEnum.MERGE_JOIN),//$NON-NLS-N$
	RETURN("RETURN",   ETMessages.DB2OperationsEnum_12,   ETSharedImageEnum.RETURN),//$NON-NLS-N$
	RIDSCN("RIDSCN",   ETMessages.DB2OperationsEnum_13,   ETSharedImageEnum.GOTO), //$NON-NLS-N$
	SHIP  ("SHIP",     ETMessages.DB2OperationsEnum_14,   ETSharedImageEnum.SEND), //$NON-NLS-N$
	SORT  ("SORT",     ETMessages.DB2OperationsEnum_15,   ETSharedImageEnum.SORT), //$NON-NLS-N$
	TBSCAN("TBSCAN",   ETMessages.DB2OperationsEnum_16,   ETSharedImageEnum.SELECT), //$NON-NLS-N$
	TEMP  ("TEMP",     ETMessages.DB2OperationsEnum_17,   ETSharedImageEnum.ALTER), //$NON-NLS-N$
	TQ    ("TQ",       ETMessages.DB2OperationsEnum_18,   ETSharedImageEnum.SEQUENCE), //$NON-NLS-N$
	UNION ("UNION",    ETMessages.DB2OperationsEnum_19,   ETSharedImageEnum.UNION), //$NON-NLS-N$
	UNIQUE("UNIQUE",   ETMessages.DB2OperationsEnum_20,   ETSharedImageEnum.MATCH), //$NON-NLS-N$
	UPDATE("UPDATE",   ETMessages.DB2OperationsEnum_21,   ETSharedImageEnum.UPDATE), //$NON-NLS-N$
	XISCAN("XISCAN",   ETMessages.DB2OperationsEnum_22,   ETSharedImageEnum.INDEX), //$NON-NLS-N$
	XSCAN ("XSCAN",    ETMessages.DB2OperationsEnum_23,   ETSharedImageEnum.GOTO), //$NON-NLS-N$
	XANDOR("XANDOR",   ETMessages.DB2OperationsEnum_24,   ETSharedImageEnum.INDEX), //$NON-NLS-N$
	XITERATE("XITERATE", ETMessages.DB2OperationsEnum_25, ETSharedImageEnum.SEQUENCE), //$NON-NLS-N$
	XUNNEST("XUNNEST", ETMessages.DB2OperationsEnum_26,   ETSharedImageEnum.SEQUENCE); //$NON-NLS-N$

	private String description;
	private String keywordtip;
	private ETSharedImageEnum image;
	
	DB2OperationsEnum(String name, String lbl, ETSharedImageEnum img) {
		// The keyword is trimmed here, and getOperationByDesc trims its argument, so padding on
		// either side never blocks a match.
		description = name.trim();
		keywordtip = lbl;
		image = img;
	}

	/**
	 * This method searches all of the keywords (i.e. operation types) for a DB2 Plan
	 * to see if the given String matches one of the keywords. If the String
	 * matches, the corresponding DB2OperationsEnum object is returned. A
	 * different icon is displayed in an explain plan, depending on what the matching keyword is.
	 * 
	 * @param desc - The text description that should match a keyword.
	 * @return the DB2OperationsEnum object corresponding to the given keyword.
	 */
	public static DB2OperationsEnum getOperationByDesc(String desc){
		
		//remove any whitespace from both sides of the string 
		desc = desc.trim();
		
		//look at every keyword, and see if they match the given String
		for(DB2OperationsEnum oper : DB2OperationsEnum.values()){
			//if it does, return the matching DB2OperationsEnum object associated with the keyword
			if(oper.description.equals(desc)){
				// Keywords are distinct, so at most one constant matches. The comparison is exact
				// and case-sensitive: "tbscan" returns null.
				return oper;
			}
		}
		
		//if there was not a match, return null
		return null;
	}

	/**
	 * Returns the trimmed keyword, not the localized label.
	 */
	public String getName() {
		return description;
	}

	@Override
	public String getLabel() {
		// The label is read from ETMessages, which NLS fills when that class is first loaded.
		return keywordtip;
	}

	@Override
	public ETSharedImageEnum getImage() {
		return image;
	}
}
