/* Stand-in for the host IDE's Collapse All toolbar action over grid viewers. */
package com.lanronia.talon.epl.nebula.grid.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;

import com.lanronia.talon.epl.nebula.grid.viewer.CustomGridTreeViewer;

public class CollapseAllAction extends Action {

	private final List<CustomGridTreeViewer> viewers = new ArrayList<>();

	public CollapseAllAction() {
		super("Collapse All"); //$NON-NLS-1$
		setToolTipText("Collapse All"); //$NON-NLS-1$
	}

	public void addGridViewer(CustomGridTreeViewer viewer) {
		viewers.add(viewer);
	}

	@Override
	public void run() {
		for (CustomGridTreeViewer viewer : viewers) {
			if (!viewer.getControl().isDisposed()) {
				viewer.collapseAll();
			}
		}
	}
}
