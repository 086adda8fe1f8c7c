/* Stand-in for the host IDE's content provider: the connection state of one datasource. */
package com.lanronia.talon.core.support;

public interface IETContentProvider {

	boolean isConnected();

	boolean isConnecting();
}
