/* Stand-in for the host IDE's SQL parser: walks the child fragments of a fragment. */
package com.idera.sql.facilities.editor;

import java.util.Iterator;
import java.util.List;

import com.idera.sql.model.ifaces.ISQLFragment;
import com.idera.sql.model.infrastructure.SQLFragment;
import com.idera.sql.parsingframework.ifaces.IParserObject;

public class FragmentWalker implements IParserObject {
	private final ISQLFragment fragment;
	private Iterator<ISQLFragment> children;

	FragmentWalker(ISQLFragment fragment) {
		this.fragment = fragment;
	}

	public EnumParserObject getObjectType() {
		return EnumParserObject.FRAGMENT_WALKER;
	}

	public ISQLFragment getFragment() {
		return fragment;
	}

	/** A walker on the next child fragment, or null after the last one. */
	public IParserObject getNextObject() {
		if (children == null) {
			children = (fragment instanceof SQLFragment f ? f.getChildren() : List.<ISQLFragment>of()).iterator();
		}
		return children.hasNext() ? new FragmentWalker(children.next()) : null;
	}
}
