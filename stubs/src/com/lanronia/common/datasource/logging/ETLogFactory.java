/* Stand-in for the host IDE's log factory: hands on to commons-logging. */
package com.lanronia.common.datasource.logging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ETLogFactory {

	private ETLogFactory() {
	}

	/**
	 * @param plugin the calling plug-in; may be null and is not used
	 * @param c the class the log is for
	 */
	public static Log getLog(Object plugin, Class<?> c) {
		return LogFactory.getLog(c);
	}
}
