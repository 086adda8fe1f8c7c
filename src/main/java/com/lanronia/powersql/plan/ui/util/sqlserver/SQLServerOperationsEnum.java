/*
 * Maps SQL Server plan operation text to an icon, ignoring case and surrounding spaces and
 * accepting trailing text. getOperationByDesc first looks for a description equal to the
 * normalized input. Failing that, it gathers every description the input starts with and keeps the
 * one whose constant name is longest. getName and getLabel both return the description, and
 * getImage returns its icon.
 */
package com.lanronia.powersql.plan.ui.util.sqlserver;

import com.lanronia.powersql.plan.ui.icons.ETSharedImageEnum;
import com.lanronia.powersql.plan.ui.util.PlanOperationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum SQLServerOperationsEnum implements PlanOperationInfo {
	SELECT_STATEMENT("SELECT STATEMENT", ETSharedImageEnum.SELECT),
	DELETE_STATEMENT("DELETE STATEMENT", ETSharedImageEnum.DELETE),
	INSERT_STATEMENT("INSERT STATEMENT", ETSharedImageEnum.INSERT),
	UPDATE_STATEMENT("UPDATE STATEMENT", ETSharedImageEnum.UPDATE),
	AGGREGATE("AGGREGATE", ETSharedImageEnum.AGGREGATE),
	ASSERT("ASSERT", ETSharedImageEnum.ASSERT),
	BITMAP("BITMAP", ETSharedImageEnum.BITMAP),
	BOOKMARK_LOOKUP("BOOKMARK LOOKUP", ETSharedImageEnum.BOOKMARK),
	CLUSTERED_INDEX_DELETE("CLUSTERED INDEX DELETE", ETSharedImageEnum.CLUSTERED_INDEX),
	CLUSTERED_INDEX_INSERT("CLUSTERED INDEX INSERT", ETSharedImageEnum.CLUSTERED_INDEX),
	CLUSTERED_INDEX_SCAN("CLUSTERED INDEX SCAN", ETSharedImageEnum.CLUSTERED_INDEX),
	CLUSTERED_INDEX_SEEK("CLUSTERED INDEX SEEK", ETSharedImageEnum.CLUSTERED_INDEX),
	CLUSTERED_INDEX_UPDATE("CLUSTERED INDEX UPDATE", ETSharedImageEnum.CLUSTERED_INDEX),
	COLLAPSE("COLLAPSE", ETSharedImageEnum.COLLAPSEALL),
	COMPUTE_SCALAR("COMPUTE SCALAR", ETSharedImageEnum.PARAMETER),
	CONCATENATION("CONCATENATION", ETSharedImageEnum.CONCATENATE),
	CONSTANT_SCAN("CONSTANT SCAN", ETSharedImageEnum.CONSTANT),
	DELETE("DELETE", ETSharedImageEnum.DELETE),
	DELETED_SCAN("DELETED SCAN", ETSharedImageEnum.DELETE),
	FILTER("FILTER", ETSharedImageEnum.FILTER),
	GENERIC("GENERIC", ETSharedImageEnum.GENERIC),
	HASH_MATCH("HASH MATCH", ETSharedImageEnum.MATCH),
	INDEX_UPDATE("INDEX UPDATE", ETSharedImageEnum.INDEX),
	INDEX_SPOOL("INDEX SPOOL", ETSharedImageEnum.INDEX),
	INDEX_SEEK("INDEX SEEK", ETSharedImageEnum.INDEX),
	INDEX_SCAN("INDEX SCAN", ETSharedImageEnum.INDEX),
	INDEX_INSERT("INDEX INSERT", ETSharedImageEnum.INDEX),
	INDEX_DELETE("INDEX DELETE", ETSharedImageEnum.INDEX),
	INSERTED_SCAN("INSERTED SCAN" , ETSharedImageEnum.INSERT),
	KEY_LOOKUP("KEY LOOKUP", ETSharedImageEnum.MASTER_KEY),
	LOG_ROW_SCAN("LOG ROW SCAN", ETSharedImageEnum.OPEN_LOG),
	MERGE_INTERVAL("MERGE INTERVAL", ETSharedImageEnum.MERGE_INTERVAL),
	MERGE_JOIN("MERGE JOIN", ETSharedImageEnum.MERGE_JOIN),
	NESTED_LOOPS("NESTED LOOPS", ETSharedImageEnum.NESTED_LOOP),
	ONLINE_INDEX_INSERT("ONLINE INDEX INSERT", ETSharedImageEnum.ONLINE_INDEX_INSERT),
	PARALLELISM("PARALLELISM", ETSharedImageEnum.PARALLELISM),
	PARAMETER_TABLE_SCAN("PARAMETER TABLE SCAN", ETSharedImageEnum.PARAMETER_TABLE_SCAN),
	PRINT("PRINT", ETSharedImageEnum.PRINT),
	REMOTE_DELETE("REMOTE DELETE", ETSharedImageEnum.REMOTE),
	REMOTE_INSERT("REMOTE INSERT", ETSharedImageEnum.REMOTE),
	REMOTE_QUERY("REMOTE QUERY", ETSharedImageEnum.REMOTE),
	REMOTE_SCAN("REMOTE SCAN", ETSharedImageEnum.REMOTE),
	REMOTE_UPDATE("REMOTE UPDATE", ETSharedImageEnum.REMOTE),
	RID_LOOKUP("RID LOOKUP", ETSharedImageEnum.RID_LOOKUP),
	ROW_COUNT_SPOOL("ROW COUNT SPOOL", ETSharedImageEnum.ROW_COUNT_SPOOL),
	SEGMENT("SEGMENT", ETSharedImageEnum.SEGMENT),
	SEQUENCE("SEQUENCE", ETSharedImageEnum.SEQUENCE),
	SEQUENCE_PROJECT("SEQUENCE PROJECT", ETSharedImageEnum.SEQUENCE),
	SORT("SORT", ETSharedImageEnum.SORT),
	SPLIT("SPLIT", ETSharedImageEnum.SPLIT),
	STREAM_AGGREGATE("STREAM AGGREGATE", ETSharedImageEnum.STREAM_AGGREGATE),
	SWITCH("SWITCH", ETSharedImageEnum.SWITCH),
	TABLE_DELETE("TABLE DELETE", ETSharedImageEnum.TABLE),
	TABLE_INSERT("TABLE INSERT", ETSharedImageEnum.TABLE),
	TABLE_SCAN("TABLE SCAN", ETSharedImageEnum.TABLE),
	TABLE_SPOOL("TABLE SPOOL", ETSharedImageEnum.TABLE),
	TABLE_UPDATE("TABLE UPDATE", ETSharedImageEnum.TABLE),
	TABLE_VALUED_FUNCTION("TABLE-VALUED FUNCTION", ETSharedImageEnum.FUNCTION),
	TOP("TOP", ETSharedImageEnum.TOP),
	UDX("UDX", ETSharedImageEnum.UDX);
	
	/**
	 * These values are set once by the constructor and are compared only after trimming and
	 * uppercasing.
	 */
	private String description;
	private ETSharedImageEnum image;
	
	private SQLServerOperationsEnum(String desc, ETSharedImageEnum img){
		description = desc;
		image = img;
	}
	
	/**
	 * Returns null when desc is null, or when no description is equal to or a prefix of the
	 * normalized input.
	 */
	public static SQLServerOperationsEnum getOperationByDesc(String desc){
		SQLServerOperationsEnum result = null;
		if(desc != null) {
			// Trimming both sides and uppercasing means " index seek " matches INDEX_SEEK in the
			// exact pass.
			desc = desc.trim().toUpperCase();
			
			for(SQLServerOperationsEnum oper : SQLServerOperationsEnum.values()){
				// The description is normalized the same way as the input, so the declared case
				// and spacing of a constant do not affect matching.
				if(desc.equals(oper.description.trim().toUpperCase())){
					result = oper;
					break;
				}
			}
			
			// no exact match: take the prefix match with the longest constant name
			if(result == null) {
				// The prefix pass lets a label with extra trailing words still resolve. For
				// example, "SEQUENCE PROJECT X" starts with both "SEQUENCE" and "SEQUENCE
				// PROJECT", so both land in this list.
				List<SQLServerOperationsEnum> results = new ArrayList<SQLServerOperationsEnum>();
				for(SQLServerOperationsEnum oper : SQLServerOperationsEnum.values()){
					if(desc.startsWith(oper.description.trim().toUpperCase())){
						results.add(oper);
					}
				}
				if(results.size() > 0) {
					// Sorts ascending by the length of name(), the Java identifier, rather than
					// the description. In the example, SEQUENCE (8) comes before SEQUENCE_PROJECT
					// (16).
					Collections.sort(results, new Comparator<SQLServerOperationsEnum>() {
						@Override
						public int compare(SQLServerOperationsEnum o1, SQLServerOperationsEnum o2) {
							return Integer.valueOf(o1.name().length()).compareTo(o2.name().length());
						}
					});
					// After the ascending sort, the last element has the longest name. That picks
					// SEQUENCE_PROJECT over SEQUENCE, and DELETED_SCAN over DELETE for input like
					// "DELETED SCAN X".
					result = results.get(results.size() - 1);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the description exactly as declared, without the trimming and uppercasing that
	 * lookups apply.
	 */
	public String getName(){
		return description;
	}
	
	@Override
	public ETSharedImageEnum getImage() {
		return image;
	}

	@Override
	public String getLabel() {
		return description;
	}

}
