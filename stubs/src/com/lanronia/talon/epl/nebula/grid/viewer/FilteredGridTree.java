/*
 * Stand-in for the host IDE's filtered grid tree: a filter text field above a tree control made of two grid
 * viewers (the right one with all columns, a fixed left one); the text filters both through a PatternFilter.
 */
package com.lanronia.talon.epl.nebula.grid.viewer;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PatternFilter;

public abstract class FilteredGridTree extends Composite {

	protected Text filterText;
	/** Set by createClearText when it adds a clear button. */
	protected ToolBarManager filterToolBar;
	/** The viewer with all columns; set by createTreeControl. */
	protected CustomGridTreeViewer treeViewer;
	/** The fixed left viewer; set by createTreeControl. */
	protected CustomGridTreeViewer fixedViewer;

	private final PatternFilter patternFilter;
	private boolean ignoreModify;

	/**
	 * Creates the filter field, then calls createClearText with the field's composite (and shows the
	 * actions added to filterToolBar) and createTreeControl with this composite (which has a one-column GridLayout).
	 */
	protected FilteredGridTree(Composite parent, int treeStyle, PatternFilter filter) {
		super(parent, SWT.NONE);
		patternFilter = filter;
		if (parent.getLayout() instanceof GridLayout) {
			setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		setLayout(noMargins(new GridLayout()));

		Composite filterComposite = new Composite(this, SWT.NONE);
		filterComposite.setLayout(noMargins(new GridLayout(2, false)));
		filterComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		filterText = new Text(filterComposite, SWT.SINGLE | SWT.BORDER);
		filterText.setMessage("type filter text"); //$NON-NLS-1$
		filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		filterText.addModifyListener(e -> {
			if (!ignoreModify) {
				textChanged();
			}
		});
		createClearText(filterComposite);
		if (filterToolBar != null) {
			filterToolBar.update(false);
		}

		createTreeControl(this, treeStyle);
		treeViewer.addFilter(filter);
		fixedViewer.addFilter(filter);
	}

	private static GridLayout noMargins(GridLayout layout) {
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		return layout;
	}

	/** Adds a clear button for the filter field to parent, if wanted. */
	protected abstract void createClearText(Composite parent);

	/** Creates the viewers (assigning treeViewer and fixedViewer) in parent and returns the main control. */
	protected abstract Control createTreeControl(Composite parent, int style);

	public CustomGridTreeViewer getGridViewer() {
		return treeViewer;
	}

	public CustomGridTreeViewer getFixedViewer() {
		return fixedViewer;
	}

	/** Puts text into the filter field, which refilters. */
	protected void setFilterText(String text) {
		filterText.setText(text);
	}

	/** Filters both viewers with the field's text and shows them fully expanded. */
	protected void textChanged() {
		patternFilter.setPattern(filterText.getText());
		refreshExpanded(treeViewer);
		refreshExpanded(fixedViewer);
	}

	private static void refreshExpanded(CustomGridTreeViewer viewer) {
		Control control = viewer.getControl();
		control.setRedraw(false);
		try {
			viewer.refresh();
			viewer.expandAll();
		} finally {
			control.setRedraw(true);
		}
	}

	/** Empties the filter field and the pattern, before a new input is set. */
	public void initFilterText() {
		ignoreModify = true;
		try {
			filterText.setText(""); //$NON-NLS-1$
		} finally {
			ignoreModify = false;
		}
		patternFilter.setPattern(""); //$NON-NLS-1$
	}
}
