/* Stand-in for the host IDE's database content provider: the datasource behind a content provider. */
package com.lanronia.talon.core.contentproviders;

import com.lanronia.common.datasource.core.support.IETDatasource;

public interface IETDBContentProvider {

	IETDatasource getDatasource();
}
