/*
 * Stand-in for the host IDE's SQL Log view: a table of the entries of the SQL log file that the settings
 * name. One entry a line, "host|user|SQL"; blank lines and lines starting with '#' are skipped.
 */
package com.lanronia.talon.sqllog.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.sqllog.ETSQLLogEntry;

public class ETSQLLogView extends ViewPart {

	public static final String VIEW_ID = "com.lanronia.talon.sqllog.ui.ETSQLLogView";

	private TableViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		addColumn("Host", 120, ETSQLLogEntry::getHostName);
		addColumn("User", 100, ETSQLLogEntry::getUserName);
		addColumn("SQL", 600, ETSQLLogEntry::getMessage);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(readEntries());

		MenuManager menu = new MenuManager();
		menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		table.setMenu(menu.createContextMenu(table));
		getSite().registerContextMenu(VIEW_ID, menu, viewer);
		getSite().setSelectionProvider(viewer);
	}

	private void addColumn(String title, int width, Function<ETSQLLogEntry, String> text) {
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return text.apply((ETSQLLogEntry) element);
			}
		});
	}

	private static List<ETSQLLogEntry> readEntries() {
		List<ETSQLLogEntry> entries = new ArrayList<>();
		URL url = ETConfigurationManager.getSQLLogFile();
		if (url == null) {
			return entries;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] fields = line.trim().split("\\|", 3);
				if (fields.length == 3 && !fields[0].startsWith("#")) {
					entries.add(new ETSQLLogEntry(fields[0].trim(), fields[1].trim(), fields[2].trim()));
				}
			}
		} catch (IOException e) {
			ETLogFactory.getLog(null, ETSQLLogView.class).error("Cannot read the SQL log " + url, e);
		}
		return entries;
	}

	/** @return the selected entries, in table order */
	public ETSQLLogEntry[] getSelectedEntries() {
		List<?> selected = viewer.getStructuredSelection().toList();
		return selected.toArray(new ETSQLLogEntry[0]);
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
