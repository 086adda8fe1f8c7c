/* Stand-in for the host IDE's SQL parser: entry point for walking fragments. */
package com.idera.sql.facilities.editor;

import com.idera.sql.model.ifaces.ISQLFragment;

public final class FragmentModifier {
	private FragmentModifier() {
	}

	public static FragmentWalker walkFragment(ISQLFragment fragment) {
		return new FragmentWalker(fragment);
	}
}
