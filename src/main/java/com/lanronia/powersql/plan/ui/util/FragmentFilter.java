/*
 * Package-private callback that getFragmentsByType asks, for each fragment, whether to collect it
 * and whether to search inside a collected one.
 */
package com.lanronia.powersql.plan.ui.util;

import com.idera.sql.model.ifaces.ISQLFragment;

interface FragmentFilter {
	boolean acceptFragment(ISQLFragment frag);
	boolean isDeepSearch(ISQLFragment acceptedFrag);
	
}
