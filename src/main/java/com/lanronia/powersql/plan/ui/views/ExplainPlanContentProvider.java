package com.lanronia.powersql.plan.ui.views;

import com.lanronia.plan.core.model.PlanStep;
import com.lanronia.plan.core.model.QueryPlan;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content of the plan grids. The input is a {@link QueryPlan}, whose root {@link PlanStep}
 * is the only top-level row; each step's children are the rows below it, in list order. Both
 * grids of the view use their own instance and so get the same rows in the same order.
 */
public class ExplainPlanContentProvider implements ITreeContentProvider {

	private static final Object[] NO_ELEMENTS = new Object[0];

	/** The current input; null when the viewer has none or it is not a plan. */
	private QueryPlan plan;

	public ExplainPlanContentProvider() {
		super();
	}

	/**
	 * A plan yields its root step; a null input, or a plan without a root, yields nothing.
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof QueryPlan) {
			PlanStep root = ((QueryPlan) inputElement).getPlanStepRoot();
			if (root != null) {
				return new Object[] { root };
			}
		}
		return NO_ELEMENTS;
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof PlanStep) {
			List<? extends PlanStep> children = ((PlanStep) parentElement).getChildren();
			if (children != null) {
				return children.toArray();
			}
		}
		return NO_ELEMENTS;
	}

	/**
	 * Steps do not know their parent, so it is found by walking the current plan from its root.
	 */
	public Object getParent(Object element) {
		if (plan == null || !(element instanceof PlanStep)) {
			return null;
		}
		return findParent(plan.getPlanStepRoot(), element);
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		plan = newInput instanceof QueryPlan ? (QueryPlan) newInput : null;
	}

	public void dispose() {
		plan = null;
	}

	/**
	 * Depth-first search below step for the step whose children hold element.
	 */
	private PlanStep findParent(PlanStep step, Object element) {
		if (step == null || step.getChildren() == null) {
			return null;
		}
		for (PlanStep child : step.getChildren()) {
			if (child == element) {
				return step;
			}
			PlanStep parent = findParent(child, element);
			if (parent != null) {
				return parent;
			}
		}
		return null;
	}
}
