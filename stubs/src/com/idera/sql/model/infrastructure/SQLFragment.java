/* Stand-in for the host IDE's SQL parser: a parsed fragment; a SQLCOMMAND is also the container of its statement. */
package com.idera.sql.model.infrastructure;

import java.util.ArrayList;
import java.util.List;

import com.idera.sql.model.ifaces.ISQLFragment;
import com.idera.sql.model.ifaces.IStatementContainer;

public class SQLFragment implements ISQLFragment, IStatementContainer {
	private final EnumFragmentType type;
	private final SQLFragment parent;
	private final List<ISQLFragment> children = new ArrayList<>();
	private final String sql;
	private final int start;
	private final int end;

	SQLFragment(EnumFragmentType type, SQLFragment parent, String sql, int start, int end) {
		this.type = type;
		this.parent = parent;
		this.sql = sql;
		this.start = start;
		this.end = end;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public EnumFragmentType getType() {
		return type;
	}

	public ISQLFragment getParent() {
		return parent;
	}

	/** The child fragments, in text order. */
	public List<ISQLFragment> getChildren() {
		return children;
	}

	public String getSQL() {
		return sql;
	}

	public int getSQLStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public String getExecutableSQL(EnumParserVersion version) {
		return sql;
	}

	public ISQLFragment getStatement() {
		return children.isEmpty() ? this : children.get(0);
	}
}
