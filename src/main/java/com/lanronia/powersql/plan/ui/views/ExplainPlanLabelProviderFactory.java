/*
 * Hands out one table label provider per server type. Each provider is created on its first
 * request and cached in a static map, so later calls get the same instance. The method is
 * synchronized so that concurrent first calls cannot build two providers.
 */
package com.lanronia.powersql.plan.ui.views;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.powersql.plan.ui.views.db2.DB2ExplainPlanLabelProvider;
import com.lanronia.powersql.plan.ui.views.sqlserver.SQLServerExplainPlanLabelProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ITableLabelProvider;

public final class ExplainPlanLabelProviderFactory {
	
	private static Map<EnumServerType, ITableLabelProvider> providers = new HashMap<EnumServerType, ITableLabelProvider>();

	private ExplainPlanLabelProviderFactory() {}
	
	public static synchronized ITableLabelProvider getByPlatform(final EnumServerType serverType) {
		if(serverType == null) return null;
		ITableLabelProvider provider = providers.get(serverType);
		if(provider == null) {
			switch (serverType.getValue()) {
				case 1:
					provider = new DB2ExplainPlanLabelProvider();
					break;
				case 2:
				case 5:
				case 16:
					provider = new ExplainPlanLabelProvider(serverType);
					break;
				case 4:
					provider = new SQLServerExplainPlanLabelProvider();
					break;
				// An unlisted value leaves provider null, so nothing is cached and every call for
				// that type returns null.
				default:
					break;
			}
			
			if(provider != null) {
				providers.put(serverType, provider);
			}
		}
		return provider;
	}
	
}
