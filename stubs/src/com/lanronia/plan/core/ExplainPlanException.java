/* Stand-in for the plan library's explain failure: a plan could not be computed. */
package com.lanronia.plan.core;

/**
 * Thrown when a plan cannot be computed. When the database refused the statement, the cause is
 * the database's exception and carries its message.
 */
public class ExplainPlanException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExplainPlanException(String message) {
		super(message);
	}

	public ExplainPlanException(String message, Throwable cause) {
		super(message, cause);
	}
}
