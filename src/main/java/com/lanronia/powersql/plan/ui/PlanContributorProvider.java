/*
 * Gives lazy, shared access to the extended column name and extended column info contributors
 * registered under this plugin's extension points. A single eagerly built instance is returned by
 * getContributorsProvider. Each getter looks the extension point up on first use and caches the
 * first contribution found.
 */
package com.lanronia.powersql.plan.ui;

import com.lanronia.powersql.plan.ui.contrib.ExtendedColumnInfoContributor;
import com.lanronia.powersql.plan.ui.contrib.ExtendedColumnNamesContributor;
import com.lanronia.powersql.plan.ui.util.ETPlanUI;

import java.util.List;

/**
 * A provider for the contributors of functionality for the Plan plugin.
 * 
 */
public final class PlanContributorProvider {
    // Singleton instance
    private static PlanContributorProvider contributorsProvider = new PlanContributorProvider();

    // Instance variables
    private ExtendedColumnNamesContributor extendedColumnNamesContributor;
    private ExtendedColumnInfoContributor extendedColumnInfoContributor;

    /**
     * Private since this is singleton.
     */
    private PlanContributorProvider() {
        super();
    }

    /**
     * getContributorsProvider - get the singleton contributors provider.
     * 
     * @return PlanContributorProvider The singleton instance.
     */
    public static PlanContributorProvider getContributorsProvider() {
        // The instance is created when the class loads, so every caller gets the same cached
        // contributors.
        return contributorsProvider;
    }

    /**
     * getExtendedColumnNamesContributor - get The Extended Columns contributor.
     * 
     * @return ExtendedColumnNamesContributor The ExtendedColumnNamesContributor.
     */
    public synchronized ExtendedColumnNamesContributor getExtendedColumnNamesContributor() {
        // The cache is filled only when a contribution exists; with none registered the field
        // stays null, so each later call searches again and returns null.
        if (extendedColumnNamesContributor == null) {
            // The extension point ID is the plugin ID followed by ".extendedColumnsName".
            List<ExtendedColumnNamesContributor> extendedColumnNamesContributors = ETPlanUI.retrieveExtensionPoints( ETPlanUI.getPluginID() + 
            		                                                                                          ".extendedColumnsName",// $NON-NLS-1$
                                                                                                                          ExtendedColumnNamesContributor.class);
            if (!extendedColumnNamesContributors.isEmpty()) {
                // With several contributions, only the one at index 0 is kept and the others are
                // ignored.
                extendedColumnNamesContributor = extendedColumnNamesContributors.get(0);
            }
        }
        return extendedColumnNamesContributor;
    }

    /**
     * getExtendedColumnInfoContributor - get The Extended Columns Info contributor.
     * 
     * @return ExtendedColumnInfoContributor The ExtendedColumnInfoContributor.
     */
    public synchronized ExtendedColumnInfoContributor getExtendedColumnInfoContributor() {
        if (extendedColumnInfoContributor == null) {
            // Same lazy lookup, using the ".extendedColumnsInfo" suffix and keeping only the first
            // contribution.
            List<ExtendedColumnInfoContributor> extendedColumnInfoContributors =
            		ETPlanUI.retrieveExtensionPoints(ETPlanUI.getPluginID() + 
                                                                        ".extendedColumnsInfo",// $NON-NLS-1$
                                                        ExtendedColumnInfoContributor.class);
            if (!extendedColumnInfoContributors.isEmpty()) {
                extendedColumnInfoContributor = extendedColumnInfoContributors.get(0);
            }
        }
        return extendedColumnInfoContributor;
    }

}
