/* Stand-in for the plan library's operation of a plan step: its name and modifiers. */
package com.lanronia.plan.core.model;

import java.util.List;

public class Operation {

	private final String name;
	private final List<OperationOption> options;

	public Operation(String name, List<OperationOption> options) {
		this.name = name;
		this.options = options;
	}

	/** The node type, e.g. "Seq Scan" or "Hash Join". */
	public String getName() {
		return name;
	}

	/** The node's modifiers, e.g. join type, scan direction, strategy. */
	public List<OperationOption> getOptions() {
		return options;
	}
}
