/* Stand-in for the host IDE's server type enumeration. */
package com.lanronia.dbconnection;

public enum EnumServerType {
	DB2(1), ORACLE(2), SYBASE(3), SQLSERVER(4), POSTGRESQL(16);

	private final int value;

	EnumServerType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
