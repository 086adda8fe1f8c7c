/* Stand-in for the host IDE's parser version lookup: the parser version of a datasource's server type. */
package com.lanronia.talon.core.utils;

import com.idera.sql.model.infrastructure.EnumParserVersion;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.support.IETContentProvider;

public final class ETParserVersionSupport {

	private ETParserVersionSupport() {
	}

	public static EnumParserVersion getParserVersion(IETContentProvider provider) {
		return getParserVersionByDatasource(((IETDBContentProvider) provider).getDatasource());
	}

	public static EnumParserVersion getParserVersionByDatasource(IETDatasource datasource) {
		return getDefaultParser(datasource.getServerType());
	}

	public static EnumParserVersion getDefaultParser(EnumServerType serverType) {
		return EnumParserVersion.valueOf(serverType.name());
	}
}
