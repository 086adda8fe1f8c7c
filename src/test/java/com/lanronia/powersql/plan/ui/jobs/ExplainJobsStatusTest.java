package com.lanronia.powersql.plan.ui.jobs;

import static org.junit.Assert.assertEquals;

import com.lanronia.powersql.plan.ui.Ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/** No plan generator here, so every explain fails; failures with a view to update run in the workbench. */
public class ExplainJobsStatusTest {

	private static int explain(String left, IProgressMonitor monitor) {
		return new ExplainPlanJob("j", null, null, Ui.request(left, null), "d", false).run(monitor).getSeverity();
	}

	private static int compare(String left, String right) {
		return new CompareExplainPlansJob("j", null, null, Ui.request(left, right), "d", false)
				.run(new NullProgressMonitor()).getSeverity();
	}

	@Test
	public void explainPlanJobCancels() {
		assertEquals(IStatus.CANCEL, explain("", new NullProgressMonitor()));
		// a cancel seen after the failed explain replaces its warning
		assertEquals(IStatus.CANCEL, explain("select 1", new NullProgressMonitor() {
			private int asked;

			@Override
			public boolean isCanceled() {
				return ++asked > 1;
			}
		}));
	}

	@Test
	public void compareJobCancelsWithoutBothStatements() {
		assertEquals(IStatus.CANCEL, compare(null, "select 1"));
		assertEquals(IStatus.CANCEL, compare("select 1", ""));
	}
}
