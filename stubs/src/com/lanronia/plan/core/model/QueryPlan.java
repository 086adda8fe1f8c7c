/* Stand-in for the plan library's query plan: a tree of plan steps and where it came from. */
package com.lanronia.plan.core.model;

public class QueryPlan {

	private final PlanStep planStepRoot;
	private final String source;

	public QueryPlan(PlanStep planStepRoot, String source) {
		this.planStepRoot = planStepRoot;
		this.source = source;
	}

	public PlanStep getPlanStepRoot() {
		return planStepRoot;
	}

	/** Where the plan came from, e.g. the server and the EXPLAIN form used. */
	public String getSource() {
		return source;
	}
}
