/* Stand-in for the host IDE's SQL parser: an object returned while walking fragments. */
package com.idera.sql.parsingframework.ifaces;

public interface IParserObject {
	enum EnumParserObject {
		FRAGMENT_WALKER
	}

	EnumParserObject getObjectType();
}
