/*
 * Static helpers for the plan UI. They build a display label for a plan step, look up
 * platform-specific operation info, collect the DML statements in a parsed SQL fragment tree and
 * format a statement for a datasource. getPlanStepOperationLabel takes its label from
 * getOperationInfoByPlatform when the platform's operation enum has a match. getDMLCommands drives
 * the recursive getFragmentsByType walk with a FragmentFilter. The only shared state is the fixed
 * set of DML fragment types.
 */
package com.lanronia.powersql.plan.ui.util;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.plan.core.model.PlanStep;
import com.lanronia.powersql.plan.ui.util.db2.DB2OperationsEnum;
import com.lanronia.powersql.plan.ui.util.oracle.OracleOperationsEnum;
import com.lanronia.powersql.plan.ui.util.sqlserver.SQLServerOperationsEnum;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.utils.ETParserVersionSupport;
import com.idera.sql.facilities.editor.FragmentModifier;
import com.idera.sql.facilities.editor.FragmentWalker;
import com.idera.sql.facilities.format.SQLFormatOptions;
import com.idera.sql.facilities.format.SQLFormatter;
import com.idera.sql.facilities.format.SQLFormatterFactory;
import com.idera.sql.model.ifaces.ISQLFragment;
import com.idera.sql.model.infrastructure.EnumFragmentType;
import com.idera.sql.parsingframework.ifaces.IParserObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public final class ExplainPlanUtil {
	/**
	 * The fragment types counted as DML by both fragmentIsDML and the filter in getDMLCommands;
	 * MERGE is counted alongside select, delete, insert and update.
	 */
	private static Set<EnumFragmentType> dmlFragments = EnumSet.of (
			EnumFragmentType.SELECTSTATEMENT, 
			EnumFragmentType.DELETESTATEMENT,
			EnumFragmentType.INSERTSTATEMENT, 
			EnumFragmentType.UPDATESTATEMENT, 
			EnumFragmentType.MERGE);

	private ExplainPlanUtil() {
		//utility classes should have a private constructor
	}

	/**
	 * With operation label L, first option FULL, owner SCOTT and name EMP on Oracle, the result is
	 * "L (FULL) - SCOTT.EMP"; with no matching operation info, the raw operation name takes the
	 * place of L.
	 */
	public static String getPlanStepOperationLabel(PlanStep step, EnumServerType serverType) {
		String operation = step.getOperation().getName();
		PlanOperationInfo operationImageInfo = getOperationInfoByPlatform(operation, serverType);
		String operationLabel = operationImageInfo!=null? operationImageInfo.getLabel():operation;
		String objectOwner = step.getObjectOwner(); // may be null
		String objectName = step.getObjectName();   // may be null

		StringBuilder labelBuilder = new StringBuilder(operationLabel);
		
		// get options
		if(EnumServerType.ORACLE.equals(serverType)){
			// Only the first option is used, and only for Oracle; no other platform gets a
			// parenthesised option.
			if (step.getOperation().getOptions().size() > 0) {
				String option = step.getOperation().getOptions().get(0).getName();
				if(StringUtils.isNotEmpty(option)) {
					labelBuilder.append(" (").append(option).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}

		if(!StringUtils.isEmpty(objectOwner)) {
			labelBuilder.append(" - ").append(objectOwner); //$NON-NLS-1$
		}

		// The dot joins the name to its owner; without an owner " - " comes before the name, as in
		// "CTE Scan - x".
		if(!StringUtils.isEmpty(objectName)) {
			labelBuilder.append(StringUtils.isEmpty(objectOwner) ? " - " : ".").append(objectName); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return labelBuilder.toString();

	}

	/**
	 * returns true if fragment is a dml statement
	 */
	public static boolean fragmentIsDML(ISQLFragment fragment) {
		return dmlFragments.contains(fragment.getType());
	}


	public static List<ISQLFragment> getDMLCommands(ISQLFragment fragment) {
		FragmentFilter sqlCommandFilter = new FragmentFilter() {
			@Override
			public boolean acceptFragment(ISQLFragment frag) {
				if(dmlFragments.contains(frag.getType())) {
					// Only DML fragments whose direct parent is a SQLCOMMAND are accepted; a DML
					// fragment under any other parent type is rejected but still searched below.
					if(frag.getParent().getType() == EnumFragmentType.SQLCOMMAND) {
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean isDeepSearch(ISQLFragment acceptedFrag) {
				// Because this is false, an accepted command is added without being descended
				// into, so DML nested inside it is not collected separately.
				return false; // only do one level of searching for basic sqlCommand
			}
		};
		return getFragmentsByType(fragment, sqlCommandFilter);
	}

	/**
	 * Depth-first collection in walk order: the root is tested once, then each child fragment is
	 * either added, recursed into when accepted for a deep search (the recursion adds it through
	 * its own root check), or recursed into when rejected so its descendants are searched.
	 */
	private static List<ISQLFragment> getFragmentsByType(ISQLFragment fragment, FragmentFilter fragmentFilter) {
		List<ISQLFragment> returnList = new ArrayList<ISQLFragment>();

		if(fragmentFilter.acceptFragment(fragment)) {
			// add it, then still walk its children
			returnList.add(fragment);
		}

		FragmentWalker fragmentWalker = FragmentModifier.walkFragment(fragment);
		for (IParserObject parserObject = fragmentWalker.getNextObject(); parserObject != null; parserObject = fragmentWalker
				.getNextObject()) {
			// as long as we have child nodes
			if ( parserObject.getObjectType() == IParserObject.EnumParserObject.FRAGMENT_WALKER) {
				FragmentWalker walker = (FragmentWalker) parserObject;

				ISQLFragment frag = walker.getFragment();
				
				if(fragmentFilter.acceptFragment(frag)) {
					if(fragmentFilter.isDeepSearch(frag)) {
						returnList.addAll(getFragmentsByType(frag, fragmentFilter));
					}else {
						returnList.add(frag);
					}
				}else {
					returnList.addAll(getFragmentsByType(frag, fragmentFilter));
				}
			}
		}
		return returnList;
	}


	public static PlanOperationInfo getOperationInfoByPlatform(String operation, EnumServerType platform){
		PlanOperationInfo operationImageInfo = null;
		// Only platform values 1, 4 and 2 have a lookup; any other platform leaves the info null,
		// and callers such as getPlanStepOperationLabel then fall back to the raw operation name.
		switch(platform.getValue()) {

		case 1: 
			operationImageInfo = DB2OperationsEnum.getOperationByDesc(operation);
			break;
		case 4: 
			operationImageInfo = SQLServerOperationsEnum.getOperationByDesc(operation);
			break;
		case 2: 
			operationImageInfo = OracleOperationsEnum.getOperationByDesc(operation);
			break;
		}
		
		return operationImageInfo;
	}

	/**
	 * Formats the whole script, from offset 0 to its length, with the parser version of the
	 * datasource's content provider and the default format options; an IOException returns the
	 * script unchanged.
	 */
	public static String formatScript(String script, String datasourceID) {
		SQLFormatter formatter = SQLFormatterFactory.create(ETParserVersionSupport.getParserVersion(
				                   ETConfigurationManager.getContentProviderforDatasource(datasourceID)),
                                   SQLFormatOptions.getDefaultSettings());
		try {
			return (String) formatter.format(script, 0, script.length()).getFormattedObject();
		} catch (IOException e) {
			return script;
		}
	}
}
