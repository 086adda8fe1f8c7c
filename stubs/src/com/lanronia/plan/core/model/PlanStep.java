/* Stand-in for the plan library's plan step: one node of a query plan tree. */
package com.lanronia.plan.core.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One node of a plan.
 * <p>
 * Ids: the steps of a plan are numbered 1, 2, 3, ... in pre-order from the root: the root is 1,
 * then each step's children are numbered, depth first, in the database's order, before the step's
 * next sibling. For PostgreSQL this is the order in which {@code EXPLAIN} (and
 * {@code EXPLAIN ANALYZE} of the same plan) lists its nodes, so the n-th node listed is step n.
 */
public class PlanStep {

	private final int id;
	private final Operation operation;
	private final String objectOwner;
	private final String objectName;
	private final Float totalCost;
	private final List<PlanStep> children = new ArrayList<>();
	private final Map<String, Object> extraInformation;
	private final Map<String, Object> extendedInformation = new LinkedHashMap<>();

	/**
	 * @param extraInformation one value per extra column of the generator, in column order
	 */
	public PlanStep(int id, Operation operation, String objectOwner, String objectName, Float totalCost,
			Map<String, Object> extraInformation) {
		this.id = id;
		this.operation = operation;
		this.objectOwner = objectOwner;
		this.objectName = objectName;
		this.totalCost = totalCost;
		this.extraInformation = extraInformation;
	}

	/** The pre-order number of this step, the root being 1 (see the class comment). */
	public int getId() {
		return id;
	}

	public Operation getOperation() {
		return operation;
	}

	/** The schema of the object, or null. */
	public String getObjectOwner() {
		return objectOwner;
	}

	/** The relation or index the step works on, or null. */
	public String getObjectName() {
		return objectName;
	}

	public Float getTotalCost() {
		return totalCost;
	}

	/** The sub-plans, in the database's order; mutable. */
	public List<PlanStep> getChildren() {
		return children;
	}

	public Map<String, Object> getExtraInformation() {
		return extraInformation;
	}

	/** Values of contributed columns keyed by column label, in insertion order; mutable. */
	public Map<String, Object> getExtendedInformation() {
		return extendedInformation;
	}
}
