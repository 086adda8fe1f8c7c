/* Stand-in for the plan library's operation modifier (e.g. a join type or scan direction). */
package com.lanronia.plan.core.model;

public class OperationOption {

	private final String name;

	public OperationOption(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
