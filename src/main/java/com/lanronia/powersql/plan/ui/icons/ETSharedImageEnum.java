/*
 * Defines a set of image keys on top of the ValuedEnum base, each pairing a string name with an
 * int code. The codes are also published as compile-time int constants, so callers can compare
 * against them or use them as switch labels without holding an instance. Both getEnum overloads
 * resolve through the inherited static lookups and put the NOTFOUND sentinel in place of a null
 * result. ETIconManager uses this to turn an image name into an instance before asking the plugin
 * for that image's file. The map, list and iterator helpers expose the set through the same
 * inherited machinery, scoped to this class.
 */
package com.lanronia.powersql.plan.ui.icons;

import com.lanronia.common.datasource.commons.support.ValuedEnum;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ETSharedImageEnum extends ValuedEnum {

	/**
	 * Fixed so that serialized instances stay readable after the class is recompiled; otherwise
	 * Java derives an ID from the class shape and rejects streams written by an earlier build.
	 */
	private static final long serialVersionUID = -7129650521543709117L;

	// Declare the int values
	public static final int SORT_VALUE = 14;

	/**
	 * Codes are unique and rise in declaration order, but they are not contiguous: a code in a
	 * gap, such as 20, has no instance here, and getEnum(int) answers it with NOTFOUND whenever
	 * the inherited lookup yields null.
	 */
	public static final int PRINT_VALUE = 18;

	public static final int GOTO_VALUE = 23;

	public static final int FILTER_VALUE = 29;

	public static final int CHECK_CONSTRAINT_VALUE = 32;

	public static final int CLUSTER_VALUE = 33;

	public static final int DATA_VALUE = 37;

	/**
	 * No constant in this class is constructed with 45, so within this class the code has no
	 * instance and getEnum(45) ends in NOTFOUND if the lookup returns null.
	 */
	public static final int DIRECTORY_VALUE = 45;

	public static final int FUNCTION_VALUE = 47;

	public static final int INDEX_VALUE = 48;

	/**
	 * Like DIRECTORY_VALUE, 49 is declared but no instance below is built with it.
	 */
	public static final int JAVA_CLASS_VALUE = 49;

	public static final int MATERIALIZED_VIEW_VALUE = 55;

	public static final int PARTITION_VALUE = 59;

	public static final int ROLLBACK_SEGMENT_VALUE = 65;

	public static final int SEQUENCE_VALUE = 67;

	public static final int TABLE_VALUE = 70;

	public static final int VIEW_VALUE = 78;

	public static final int GREEN_SPOT_VALUE = 79;

	public static final int MASTER_KEY_VALUE = 96;

	public static final int ALTER_VALUE = 100;

	public static final int INSERT_VALUE = 104;

	public static final int INVALID_VALUE = 105;

	public static final int CLEAR_VALUE = 109;

	public static final int CLEAR_DISABLED_VALUE = 110;

	public static final int PARAMETER_VALUE = 111;

	public static final int SELECT_VALUE = 112;

	public static final int DELETE_VALUE = 113;

	public static final int UPDATE_VALUE = 119;

	/**
	 * Also declared without a matching instance; 120 is not passed to any constructor below.
	 */
	public static final int CANCEL_ALL_DISABLED_VALUE = 120;

	public static final int OPEN_LOG_VALUE = 132;

	// SPLAN icons
	public static final int COLLAPSEALL_VALUE = 150;

	/**
	 * This block's codes run from 150 to 190, all above the 132 that ends the previous block, so
	 * the two groups never overlap.
	 */
	public static final int NESTED_LOOP_VALUE = 151;

	public static final int EXPANDALL_VALUE = 152;

	public static final int AGGREGATE_VALUE = 155;

	public static final int ASSERT_VALUE = 156;

	public static final int BITMAP_VALUE = 157;

	public static final int BOOKMARK_VALUE = 158;

	public static final int CLUSTERED_INDEX_VALUE = 159;

	public static final int CONCATENATE_VALUE = 160;

	public static final int CONSTANT_VALUE = 161;

	public static final int GENERIC_VALUE = 162;

	public static final int MATCH_VALUE = 163;

	public static final int MERGE_INTERVAL_VALUE = 164;

	public static final int MERGE_JOIN_VALUE = 165;

	public static final int ONLINE_INDEX_INSERT_VALUE = 166;

	public static final int PARALLELISM_VALUE = 167;

	public static final int PARAMETER_TABLE_SCAN_VALUE = 168;

	public static final int REMOTE_VALUE = 169;

	public static final int RETURN_VALUE = 170;

	public static final int RID_LOOKUP_VALUE = 171;

	public static final int ROW_COUNT_SPOOL_VALUE = 172;

	public static final int SEGMENT_VALUE = 173;

	public static final int SEND_VALUE = 174;

	public static final int SPLIT_VALUE = 175;

	public static final int STREAM_AGGREGATE_VALUE = 176;

	public static final int SWITCH_VALUE = 177;

	public static final int TOP_VALUE = 178;

	public static final int UDX_VALUE = 179;

	public static final int UNION_VALUE = 180;

	public static final int COMPARE_STATEMENTS_VALUE = 182;

	public static final int AND_EQUAL_VALUE = 187;

	public static final int FIRST_ROW_VALUE = 188;

	public static final int CONNECT_BY_VALUE = 189;

	/**
	 * Highest real code; NOTFOUND uses Integer.MAX_VALUE, so it stays clear of this range even if
	 * codes are added above 190.
	 */
	public static final int RECEIVE_VALUE = 190;

	// Declare the enum values
	public static final ETSharedImageEnum ALTER = new ETSharedImageEnum(
			"ALTER", ALTER_VALUE);

	/**
	 * The first run of instances is ordered alphabetically by name rather than by code; the
	 * *_VALUE fields are compile-time constants, so they already hold their values when these
	 * initializers run.
	 */
	public static final ETSharedImageEnum CHECK_CONSTRAINT = new ETSharedImageEnum(
			"CHECK_CONSTRAINT", CHECK_CONSTRAINT_VALUE);

	public static final ETSharedImageEnum CLUSTER = new ETSharedImageEnum(
			"CLUSTER", CLUSTER_VALUE);

	public static final ETSharedImageEnum DATA = new ETSharedImageEnum("DATA",
			DATA_VALUE);

	public static final ETSharedImageEnum FILTER = new ETSharedImageEnum(
			"FILTER", FILTER_VALUE);

	public static final ETSharedImageEnum FUNCTION = new ETSharedImageEnum(
			"FUNCTION", FUNCTION_VALUE);

	public static final ETSharedImageEnum GOTO = new ETSharedImageEnum("GOTO",
			GOTO_VALUE);

	public static final ETSharedImageEnum INDEX = new ETSharedImageEnum(
			"INDEX", INDEX_VALUE);

	public static final ETSharedImageEnum INSERT = new ETSharedImageEnum(
			"INSERT", INSERT_VALUE);

	public static final ETSharedImageEnum INVALID = new ETSharedImageEnum(
			"INVALID", INVALID_VALUE);

	public static final ETSharedImageEnum MASTER_KEY = new ETSharedImageEnum(
			"MASTER_KEY", MASTER_KEY_VALUE);

	public static final ETSharedImageEnum MATERIALIZED_VIEW = new ETSharedImageEnum(
			"MATERIALIZED_VIEW", MATERIALIZED_VIEW_VALUE);

	public static final ETSharedImageEnum PARAMETER = new ETSharedImageEnum(
			"PARAMETER", PARAMETER_VALUE);

	public static final ETSharedImageEnum PARTITION = new ETSharedImageEnum(
			"PARTITION", PARTITION_VALUE);

	public static final ETSharedImageEnum PRINT = new ETSharedImageEnum(
			"PRINT", PRINT_VALUE);

	public static final ETSharedImageEnum ROLLBACK_SEGMENT = new ETSharedImageEnum(
			"ROLLBACK_SEGMENT", ROLLBACK_SEGMENT_VALUE);

	public static final ETSharedImageEnum SEQUENCE = new ETSharedImageEnum(
			"SEQUENCE", SEQUENCE_VALUE);

	public static final ETSharedImageEnum SORT = new ETSharedImageEnum("SORT",
			SORT_VALUE);

	public static final ETSharedImageEnum TABLE = new ETSharedImageEnum(
			"TABLE", TABLE_VALUE);

	public static final ETSharedImageEnum VIEW = new ETSharedImageEnum("VIEW",
			VIEW_VALUE);

	public static final ETSharedImageEnum GREEN_SPOT = new ETSharedImageEnum(
			"GREEN_SPOT", GREEN_SPOT_VALUE);

	public static final ETSharedImageEnum CLEAR = new ETSharedImageEnum(
			"CLEAR", CLEAR_VALUE);

	public static final ETSharedImageEnum CLEAR_DISABLED = new ETSharedImageEnum(
			"CLEAR_DISABLED", CLEAR_DISABLED_VALUE);

	public static final ETSharedImageEnum OPEN_LOG = new ETSharedImageEnum(
			"OPEN_LOG", OPEN_LOG_VALUE);

	/**
	 * Sentinel that both getEnum overloads return in place of a null lookup, so
	 * getSharedCachedImage in ETIconManager always gets an instance back. The leading underscore
	 * keeps its name apart from every real image name, and Integer.MAX_VALUE keeps its code above
	 * every real code.
	 */
	public static final ETSharedImageEnum NOTFOUND = new ETSharedImageEnum(
			"_NOT_FOUND", Integer.MAX_VALUE);

	public static final ETSharedImageEnum SELECT = new ETSharedImageEnum(
			"SELECT", SELECT_VALUE);

	public static final ETSharedImageEnum DELETE = new ETSharedImageEnum(
			"DELETE", DELETE_VALUE);

	public static final ETSharedImageEnum UPDATE = new ETSharedImageEnum(
			"UPDATE", UPDATE_VALUE);

	// Snapshot plan icons
	public static final ETSharedImageEnum COLLAPSEALL = new ETSharedImageEnum(
			"COLLAPSEALL", COLLAPSEALL_VALUE);

	public static final ETSharedImageEnum EXPANDALL = new ETSharedImageEnum(
			"EXPANDALL", EXPANDALL_VALUE);

	public static final ETSharedImageEnum NESTED_LOOP = new ETSharedImageEnum(
			"NESTED_LOOP", NESTED_LOOP_VALUE);

	public static final ETSharedImageEnum AGGREGATE = new ETSharedImageEnum(
			"AGGREGATE", AGGREGATE_VALUE);

	public static final ETSharedImageEnum ASSERT = new ETSharedImageEnum(
			"ASSERT", ASSERT_VALUE);

	public static final ETSharedImageEnum BITMAP = new ETSharedImageEnum(
			"BITMAP", BITMAP_VALUE);

	public static final ETSharedImageEnum BOOKMARK = new ETSharedImageEnum(
			"BOOKMARK", BOOKMARK_VALUE);

	public static final ETSharedImageEnum CLUSTERED_INDEX = new ETSharedImageEnum(
			"CLUSTERED_INDEX", CLUSTERED_INDEX_VALUE);

	public static final ETSharedImageEnum CONCATENATE = new ETSharedImageEnum(
			"CONCATENATE", CONCATENATE_VALUE);

	public static final ETSharedImageEnum CONSTANT = new ETSharedImageEnum(
			"CONSTANT", CONSTANT_VALUE);

	public static final ETSharedImageEnum GENERIC = new ETSharedImageEnum(
			"GENERIC", GENERIC_VALUE);

	public static final ETSharedImageEnum MATCH = new ETSharedImageEnum(
			"MATCH", MATCH_VALUE);

	public static final ETSharedImageEnum MERGE_INTERVAL = new ETSharedImageEnum(
			"MERGE_INTERVAL", MERGE_INTERVAL_VALUE);

	public static final ETSharedImageEnum MERGE_JOIN = new ETSharedImageEnum(
			"MERGE_JOIN", MERGE_JOIN_VALUE);

	public static final ETSharedImageEnum ONLINE_INDEX_INSERT = new ETSharedImageEnum(
			"ONLINE_INDEX_INSERT", ONLINE_INDEX_INSERT_VALUE);

	public static final ETSharedImageEnum PARALLELISM = new ETSharedImageEnum(
			"PARALLELISM", PARALLELISM_VALUE);

	public static final ETSharedImageEnum PARAMETER_TABLE_SCAN = new ETSharedImageEnum(
			"PARAMETER_TABLE_SCAN", PARAMETER_TABLE_SCAN_VALUE);

	public static final ETSharedImageEnum REMOTE = new ETSharedImageEnum(
			"REMOTE", REMOTE_VALUE);

	public static final ETSharedImageEnum RETURN = new ETSharedImageEnum(
			"RETURN", RETURN_VALUE);

	public static final ETSharedImageEnum RID_LOOKUP = new ETSharedImageEnum(
			"RID_LOOKUP", RID_LOOKUP_VALUE);

	public static final ETSharedImageEnum ROW_COUNT_SPOOL = new ETSharedImageEnum(
			"ROW_COUNT_SPOOL", ROW_COUNT_SPOOL_VALUE);

	public static final ETSharedImageEnum SEGMENT = new ETSharedImageEnum(
			"SEGMENT", SEGMENT_VALUE);

	public static final ETSharedImageEnum SEND = new ETSharedImageEnum("SEND",
			SEND_VALUE);

	public static final ETSharedImageEnum SPLIT = new ETSharedImageEnum(
			"SPLIT", SPLIT_VALUE);

	public static final ETSharedImageEnum STREAM_AGGREGATE = new ETSharedImageEnum(
			"STREAM_AGGREGATE", STREAM_AGGREGATE_VALUE);

	public static final ETSharedImageEnum SWITCH = new ETSharedImageEnum(
			"SWITCH", SWITCH_VALUE);

	public static final ETSharedImageEnum TOP = new ETSharedImageEnum("TOP",
			TOP_VALUE);

	public static final ETSharedImageEnum UDX = new ETSharedImageEnum("UDX",
			UDX_VALUE);

	public static final ETSharedImageEnum UNION = new ETSharedImageEnum(
			"UNION", UNION_VALUE);

	public static final ETSharedImageEnum COMPARE_STATEMENTS = new ETSharedImageEnum(
			"COMPARE_STATEMENTS", COMPARE_STATEMENTS_VALUE);

	public static final ETSharedImageEnum AND_EQUAL = new ETSharedImageEnum(
			"AND_EQUAL", AND_EQUAL_VALUE);

	public static final ETSharedImageEnum FIRST_ROW = new ETSharedImageEnum(
			"FIRST_ROW", FIRST_ROW_VALUE);

	public static final ETSharedImageEnum CONNECT_BY = new ETSharedImageEnum(
			"CONNECT_BY", CONNECT_BY_VALUE);

	public static final ETSharedImageEnum RECEIVE = new ETSharedImageEnum(
			"RECEIVE", RECEIVE_VALUE);

	/**
	 * Creates a shared image enum with the given name and value.
	 *
	 * @param name
	 *            String
	 * @param primaryValue
	 *            int
	 */
	public ETSharedImageEnum(String name, int primaryValue) {
		// The name and primaryValue handed to the superclass are the two keys the getEnum
		// overloads search by; because the constructor is public, instances beyond the constants
		// declared here can be created.
		super(name, primaryValue);
	}

	/**
	 * Returns the enum given a String representation of it.
	 *
	 * @param imageName
	 *            String
	 * @return The ETSharedImageEnum corresponding to the imageName String
	 */
	@SuppressWarnings("static-access")
	public static ETSharedImageEnum getEnum(String imageName) {
		// Calls the inherited lookup twice, once to test for null and once to take the result, and
		// substitutes NOTFOUND for null, so this method itself never returns null.
		// getEnum("_NOT_FOUND") gives NOTFOUND on either branch. The cast holds because the lookup
		// is scoped to ETSharedImageEnum.class.
		return (ETSharedImageEnum) ((ValuedEnum.getEnum(
				ETSharedImageEnum.class, imageName) != null) ? ValuedEnum.getEnum(
				ETSharedImageEnum.class, imageName) : NOTFOUND);
	}

	/**
	 * Returns the enum given its int value.
	 *
	 * @param imageValue
	 *            int
	 * @return The ETSharedImageEnum corresponding to the imageValue
	 */
	@SuppressWarnings("static-access")
	public static ETSharedImageEnum getEnum(int imageValue) {
		// Same pattern keyed by int code: a null from the lookup becomes NOTFOUND, and
		// getEnum(Integer.MAX_VALUE) yields NOTFOUND on either branch, since that is the
		// sentinel's own code.
		return (ETSharedImageEnum) ((ValuedEnum.getEnum(
				ETSharedImageEnum.class, imageValue) != null) ? ValuedEnum.getEnum(
				ETSharedImageEnum.class, imageValue) : NOTFOUND);
	}

	/**
	 * Returns the map of all ETSharedImageEnum values.
	 *
	 * @return Map
	 */
	public static Map getEnumMap() {
		// Raw Map type, so callers must cast what they read from it to ETSharedImageEnum.
		return getEnumMap(ETSharedImageEnum.class);
	}

	/**
	 * Returns the list of all ETSharedImageEnum values.
	 *
	 * @return List
	 */
	public static List getEnumList() {
		// Raw List; elements come back as Object and need a cast.
		return getEnumList(ETSharedImageEnum.class);
	}

	/**
	 * Returns an iterator over all ETSharedImageEnum values.
	 *
	 * @return Iterator
	 */
	public static Iterator iterator() {
		// Raw Iterator; next() returns Object, so each element needs a cast before use.
		return iterator(ETSharedImageEnum.class);
	}
}
