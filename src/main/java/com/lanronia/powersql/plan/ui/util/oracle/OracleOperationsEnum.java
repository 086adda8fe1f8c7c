/*
 * Maps Oracle plan operation text to an icon. Each constant pairs one exact operation string with
 * an ETSharedImageEnum entry. getOperationByDesc finds the constant whose string equals the given
 * text, and the PlanOperationInfo methods return that same string as both name and label, along
 * with the icon.
 */
package com.lanronia.powersql.plan.ui.util.oracle;

import com.lanronia.powersql.plan.ui.icons.ETSharedImageEnum;
import com.lanronia.powersql.plan.ui.util.PlanOperationInfo;

/**
 * Lookups compare the quoted description strings, not the constant identifiers, so text such as
 * "HASH JOIN" reaches HASH_JOIN through its description.
 */
public enum OracleOperationsEnum implements PlanOperationInfo {
	SELECT_STATEMENT("SELECT STATEMENT", ETSharedImageEnum.SELECT),
	DELETE_STATEMENT("DELETE STATEMENT", ETSharedImageEnum.DELETE),
	DELETE("DELETE", ETSharedImageEnum.DELETE),
	INSERT_STATEMENT("INSERT STATEMENT", ETSharedImageEnum.INSERT),
	UPDATE_STATEMENT("UPDATE STATEMENT", ETSharedImageEnum.UPDATE),
	UPDATE("UPDATE", ETSharedImageEnum.UPDATE),
	AND_EQUAL("AND-EQUAL", ETSharedImageEnum.AND_EQUAL),
	BITMAP("BITMAP", ETSharedImageEnum.BITMAP),
	BITMAP_CONVERSION("BITMAP CONVERSION", ETSharedImageEnum.BITMAP),
	BITMAP_INDEX("BITMAP INDEX", ETSharedImageEnum.BITMAP),
	BUFFER("BUFFER", ETSharedImageEnum.FIRST_ROW),
	CONNECT_BY("CONNECT BY", ETSharedImageEnum.CONNECT_BY),
	CONCATENATION("CONCATENATION", ETSharedImageEnum.CONCATENATE),
	COUNT("COUNT", ETSharedImageEnum.SEQUENCE),
	DOMAIN_INDEX("DOMAIN INDEX", ETSharedImageEnum.INDEX),
	FILTER("FILTER", ETSharedImageEnum.FILTER),
	FIRST_ROW("FIRST ROW" , ETSharedImageEnum.FIRST_ROW),
	FIXED_TABLE("FIXED TABLE", ETSharedImageEnum.TABLE),
	FOR_UPDATE("FOR UPDATE", ETSharedImageEnum.DATA),
	HASH("HASH", ETSharedImageEnum.MATCH),
	HASH_JOIN("HASH JOIN", ETSharedImageEnum.MERGE_JOIN),
	INDEX("INDEX", ETSharedImageEnum.INDEX),
	INLIST_ITERATOR("INLIST ITERATOR", ETSharedImageEnum.GOTO),
	INTERSECTION("INTERSECTION", ETSharedImageEnum.CHECK_CONSTRAINT),
	MERGE_JOIN("MERGE JOIN", ETSharedImageEnum.MERGE_JOIN),
	MAT_VIEW_REWITE_ACCESS("MAT_VIEW REWITE ACCESS", ETSharedImageEnum.MATERIALIZED_VIEW),
	MINUS("MINUS", ETSharedImageEnum.COLLAPSEALL),
	NESTED_LOOPS("NESTED LOOPS", ETSharedImageEnum.NESTED_LOOP),
	PARTITION("PARTITION", ETSharedImageEnum.PARTITION),
	PX_ITERATOR("PX ITERATOR", ETSharedImageEnum.GOTO),
	PX_COORDINATOR("PX COORDINATOR", ETSharedImageEnum.CHECK_CONSTRAINT),
	PX_PARTITION("PX PARTITION", ETSharedImageEnum.PARTITION),
	PX_RECEIVE("PX RECEIVE", ETSharedImageEnum.RECEIVE),
	PX_SEND("PX SEND", ETSharedImageEnum.SEND),
	REMOTE("REMOTE", ETSharedImageEnum.REMOTE),
	SEQUENCE("SEQUENCE", ETSharedImageEnum.SEQUENCE),
	SORT("SORT", ETSharedImageEnum.SORT),
	TABLE_ACCESS("TABLE ACCESS", ETSharedImageEnum.TABLE),
	UNION("UNION", ETSharedImageEnum.UNION),
	VIEW("VIEW", ETSharedImageEnum.VIEW);
	
	/**
	 * The exact operation text, compared by getOperationByDesc and returned unchanged by both
	 * getName and getLabel.
	 */
	private String description;
	private ETSharedImageEnum image;
	
	private OracleOperationsEnum(String desc, ETSharedImageEnum img){
		description = desc;
		image = img;
	}
	
	/**
	 * Does a linear scan over values() using case-sensitive equals, with no trimming. "TABLE
	 * ACCESS" finds TABLE_ACCESS, but "table access" or " TABLE ACCESS" returns null. A null
	 * argument makes every equals call false, so it also returns null without throwing.
	 */
	public static OracleOperationsEnum getOperationByDesc(String desc){
		for(OracleOperationsEnum oper : OracleOperationsEnum.values()){
			// Every description is distinct, so at most one constant can match, and returning on
			// the first hit loses nothing.
			if(oper.description.equals(desc)){
				return oper;
			}
		}
		return null;
	}
	
	public String getName(){
		return description;
	}

	@Override
	public ETSharedImageEnum getImage() {
		return image;
	}

	/**
	 * The label is the raw description, whereas the DB2 entries carry a separate localized label.
	 */
	@Override
	public String getLabel() {
		return description;
	}

}
