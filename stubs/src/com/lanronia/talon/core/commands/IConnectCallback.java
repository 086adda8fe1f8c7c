/* Stand-in for the host IDE's connect callback: told when a background connect has succeeded. */
package com.lanronia.talon.core.commands;

public interface IConnectCallback {

	/** Called once the datasource is connected; may run off the UI thread. */
	void onConnect();
}
