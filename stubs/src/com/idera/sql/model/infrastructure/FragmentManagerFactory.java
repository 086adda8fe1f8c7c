/* Stand-in for the host IDE's SQL parser: creates fragment managers. */
package com.idera.sql.model.infrastructure;

import com.idera.sql.model.ifaces.IFragmentManager;

public final class FragmentManagerFactory {
	private FragmentManagerFactory() {
	}

	public static IFragmentManager createFragmentManager(EnumParserVersion version) {
		return new FragmentManager();
	}

	/** Same as {@link #createFragmentManager}; this parser keeps no statistics. */
	public static IFragmentManager createFragmentManagerWithStats(EnumParserVersion version) {
		return new FragmentManager();
	}
}
