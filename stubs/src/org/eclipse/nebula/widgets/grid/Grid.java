/*
 * Stand-in for the tree-grid widget: an owner-drawn, scrollable tree table with a column-group header
 * row, a column header row and the rows. Rows are counted depth-first over all items (expanded or not).
 */
package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;

public class Grid extends Canvas {

	/** Indentation per tree level, in pixels. */
	public static final int INDENT = 16;
	/** Width of the expand/collapse toggle area in the tree column. */
	public static final int TOGGLE = 16;

	/** The rows shown between the top index and the bottom of the grid. */
	public static class GridVisibleRange {
		private final GridItem[] items;

		GridVisibleRange(GridItem[] items) {
			this.items = items;
		}

		public GridItem[] getItems() {
			return items;
		}
	}

	private final List<GridColumnGroup> groups = new ArrayList<>();
	private final List<GridColumn> columns = new ArrayList<>();
	private final List<GridItem> rootItems = new ArrayList<>();
	private final List<GridItem> allItems = new ArrayList<>();
	private final List<GridItem> rows = new ArrayList<>();
	private final List<GridItem> selection = new ArrayList<>();
	private GridItem focusItem;
	private GridItem anchorItem;
	private GridItem hotItem;
	private boolean headerVisible;
	private boolean linesVisible;
	private boolean dirty = true;
	private boolean barsPending;
	private int topRow;
	private int hOffset;
	private final int itemHeight;
	private GridColumn resizeColumn;
	private int resizeStartX;
	private int resizeStartWidth;

	public Grid(Composite parent, int style) {
		super(parent, style | SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
		GC gc = new GC(this);
		itemHeight = Math.max(gc.getFontMetrics().getHeight() + 6, 20);
		gc.dispose();
		getVerticalBar().addListener(SWT.Selection, e -> {
			topRow = getVerticalBar().getSelection();
			redraw();
		});
		getHorizontalBar().addListener(SWT.Selection, e -> {
			hOffset = getHorizontalBar().getSelection();
			redraw();
		});
		addListener(SWT.Paint, e -> paint(e.gc));
		addListener(SWT.Resize, e -> {
			updateScrollBars();
			redraw();
		});
		addListener(SWT.MouseDown, this::mouseDown);
		addListener(SWT.MouseUp, e -> resizeColumn = null);
		addListener(SWT.MouseMove, this::mouseMove);
		addListener(SWT.MouseExit, e -> setHotItem(null));
		addListener(SWT.MouseVerticalWheel, this::mouseWheel);
		addListener(SWT.KeyDown, this::keyDown);
		addListener(SWT.Traverse, e -> {
			if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
				e.doit = true;
			}
		});
		addListener(SWT.Dispose, e -> {
			for (GridItem item : new ArrayList<>(rootItems)) {
				item.dispose();
			}
			for (GridColumnGroup group : new ArrayList<>(groups)) {
				group.dispose();
			}
		});
	}

	// ---- structure (called by items, columns and groups) ----

	void addGroup(GridColumnGroup group) {
		groups.add(group);
		changed();
	}

	void removeGroup(GridColumnGroup group) {
		groups.remove(group);
		changed();
	}

	void addColumn(GridColumn column) {
		columns.add(column);
		changed();
	}

	void removeColumn(GridColumn column) {
		columns.remove(column);
		changed();
	}

	void addRootItem(GridItem item, int index) {
		rootItems.add(index < 0 || index > rootItems.size() ? rootItems.size() : index, item);
		changed();
	}

	void removeRootItem(GridItem item) {
		rootItems.remove(item);
	}

	/** Marks the row list and scroll bars for recomputation and repaints. */
	void changed() {
		dirty = true;
		if (!isDisposed()) {
			redraw();
		}
	}

	private void ensure() {
		if (!dirty) {
			return;
		}
		dirty = false;
		allItems.clear();
		rows.clear();
		collect(rootItems, true);
		selection.removeIf(GridItem::isDisposed);
		if (focusItem != null && focusItem.isDisposed()) {
			focusItem = null;
		}
		updateScrollBars();
	}

	private void collect(List<GridItem> items, boolean shown) {
		for (GridItem item : items) {
			allItems.add(item);
			if (shown) {
				rows.add(item);
			}
			collect(item.children, shown && item.isExpanded());
		}
	}

	// ---- public API ----

	public void setHeaderVisible(boolean visible) {
		headerVisible = visible;
		changed();
	}

	public boolean getHeaderVisible() {
		return headerVisible;
	}

	public void setLinesVisible(boolean visible) {
		linesVisible = visible;
		redraw();
	}

	public boolean getLinesVisible() {
		return linesVisible;
	}

	public void addTreeListener(TreeListener listener) {
		addTypedListener(listener, SWT.Expand, SWT.Collapse);
	}

	public int getColumnCount() {
		return columns.size();
	}

	public GridColumn getColumn(int index) {
		return columns.get(index);
	}

	public GridColumn[] getColumns() {
		return columns.toArray(new GridColumn[0]);
	}

	public GridColumnGroup[] getColumnGroups() {
		return groups.toArray(new GridColumnGroup[0]);
	}

	public int getRootItemCount() {
		return rootItems.size();
	}

	public GridItem[] getRootItems() {
		return rootItems.toArray(new GridItem[0]);
	}

	/** The root row at index, or null. */
	public GridItem getRootItem(int index) {
		return index >= 0 && index < rootItems.size() ? rootItems.get(index) : null;
	}

	public int getItemCount() {
		ensure();
		return allItems.size();
	}

	/** The row at index, counted depth-first over all items. */
	public GridItem getItem(int index) {
		ensure();
		if (index < 0 || index >= allItems.size()) {
			SWT.error(SWT.ERROR_INVALID_RANGE);
		}
		return allItems.get(index);
	}

	public int getIndexOfItem(GridItem item) {
		ensure();
		return allItems.indexOf(item);
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public void removeAll() {
		for (GridItem item : new ArrayList<>(rootItems)) {
			item.dispose();
		}
		selection.clear();
		focusItem = null;
		anchorItem = null;
		hotItem = null;
		topRow = 0;
		changed();
	}

	public GridItem[] getSelection() {
		ensure();
		return selection.toArray(new GridItem[0]);
	}

	public int[] getSelectionIndices() {
		ensure();
		return selection.stream().mapToInt(allItems::indexOf).sorted().toArray();
	}

	/** The index of the first selected row, or -1. */
	public int getSelectionIndex() {
		ensure();
		return selection.isEmpty() ? -1 : allItems.indexOf(selection.get(0));
	}

	/** Selects the rows at the indices (out-of-range ones are ignored); sends no event. */
	public void setSelection(int[] indices) {
		// Unlike Nebula Grid, this stub ignores the SWT.SINGLE style: when several indices are
		// given, every in-range one gets selected, whereas the library ignores them all.
		ensure();
		selection.clear();
		for (int index : indices) {
			if (index >= 0 && index < allItems.size()) {
				selection.add(allItems.get(index));
			}
		}
		redraw();
	}

	/** Selects the items; sends no event. */
	public void setSelection(GridItem[] items) {
		selection.clear();
		selection.addAll(Arrays.asList(items));
		redraw();
	}

	public void setFocusItem(GridItem item) {
		focusItem = item;
		redraw();
	}

	public GridItem getFocusItem() {
		return focusItem;
	}

	/** Scrolls so that the first selected row shows. */
	public void showSelection() {
		ensure();
		if (!selection.isEmpty()) {
			showItem(selection.get(0));
		}
	}

	/** Scrolls so that the item shows, if its parents are expanded. */
	public void showItem(GridItem item) {
		ensure();
		int row = rows.indexOf(item);
		// An item under a collapsed parent is not in rows, so this stub returns without scrolling.
		// Nebula Grid instead expands each collapsed parent, firing SWT.Expand for it, and then
		// scrolls to the item.
		if (row < 0) {
			return;
		}
		int page = pageSize();
		if (row < topRow) {
			setTopRow(row);
		} else if (row >= topRow + page) {
			setTopRow(row - page + 1);
		}
	}

	/** The index (over all items) of the first row shown. */
	public int getTopIndex() {
		ensure();
		return rows.isEmpty() ? 0 : allItems.indexOf(rows.get(Math.min(topRow, rows.size() - 1)));
	}

	/** Scrolls so that the row at index (over all items) is the first one shown. */
	public void setTopIndex(int index) {
		ensure();
		if (index >= 0 && index < allItems.size()) {
			int row = rows.indexOf(allItems.get(index));
			if (row >= 0) {
				setTopRow(row);
			}
		}
	}

	public GridVisibleRange getVisibleRange() {
		ensure();
		int height = getClientArea().height - headerHeight();
		int count = Math.max(0, (height + itemHeight - 1) / itemHeight);
		int end = Math.min(rows.size(), topRow + count);
		return new GridVisibleRange(rows.subList(Math.min(topRow, end), end).toArray(new GridItem[0]));
	}

	// ---- geometry ----

	private int headerRowHeight() {
		return itemHeight + 4;
	}

	private int headerHeight() {
		return headerVisible ? headerRowHeight() * (groups.isEmpty() ? 1 : 2) : 0;
	}

	private int pageSize() {
		return Math.max(1, (getClientArea().height - headerHeight()) / itemHeight);
	}

	private List<GridColumn> shownColumns() {
		List<GridColumn> shown = new ArrayList<>();
		for (GridColumn column : columns) {
			if (column.isShown()) {
				shown.add(column);
			}
		}
		return shown;
	}

	private void setTopRow(int row) {
		topRow = Math.max(0, Math.min(row, rows.size() - pageSize()));
		getVerticalBar().setSelection(topRow);
		redraw();
	}

	private int totalWidth() {
		int total = 0;
		for (GridColumn column : shownColumns()) {
			total += column.getWidth();
		}
		return total;
	}

	/**
	 * Sets the bars' ranges at once; shows or hides them later, from the event loop, as the toolkit
	 * may drop such a change made while it lays out (where Resize and many callers run).
	 */
	private void updateScrollBars() {
		if (isDisposed()) {
			return;
		}
		int width = getClientArea().width;
		int page = pageSize();
		int total = totalWidth();
		topRow = Math.max(0, Math.min(topRow, rows.size() - page));
		hOffset = Math.max(0, Math.min(hOffset, total - width));
		getVerticalBar().setValues(topRow, 0, Math.max(rows.size(), page), page, 1, page);
		getHorizontalBar().setValues(hOffset, 0, Math.max(total, width), Math.max(1, width), 8, Math.max(1, width));
		boolean wantV = rows.size() > page;
		boolean wantH = total > width;
		if (!barsPending && (wantV != getVerticalBar().getVisible() || wantH != getHorizontalBar().getVisible())) {
			barsPending = true;
			getDisplay().asyncExec(() -> {
				barsPending = false;
				if (isDisposed()) {
					return;
				}
				ensure();
				boolean v = rows.size() > pageSize();
				boolean h = totalWidth() > getClientArea().width;
				if (v != getVerticalBar().getVisible() || h != getHorizontalBar().getVisible()) {
					getVerticalBar().setVisible(v);
					getHorizontalBar().setVisible(h);
					// The toolkit does not always lay the bars out again by itself; a size change makes it.
					Point size = getSize();
					setSize(size.x, size.y + 1);
					setSize(size);
				}
				redraw();
			});
		}
	}

	/** The x of the tree column's cell, or null when no tree column shows. */
	private Integer treeColumnX() {
		int x = -hOffset;
		for (GridColumn column : shownColumns()) {
			if (column.isTree()) {
				return x;
			}
			x += column.getWidth();
		}
		return null;
	}

	// ---- painting ----

	private void paint(GC gc) {
		ensure();
		updateScrollBars();
		Rectangle area = getClientArea();
		gc.setBackground(getBackground());
		gc.fillRectangle(area);
		List<GridColumn> shown = shownColumns();
		int y = headerHeight();
		for (int row = topRow; row < rows.size() && y < area.height; row++, y += itemHeight) {
			paintRow(gc, rows.get(row), y, area, shown);
		}
		if (linesVisible) {
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
			int x = -hOffset;
			for (GridColumn column : shown) {
				x += column.getWidth();
				gc.drawLine(x - 1, headerHeight(), x - 1, y - 1);
			}
		}
		if (headerVisible) {
			paintHeader(gc, area, shown);
		}
	}

	private void paintRow(GC gc, GridItem item, int y, Rectangle area, List<GridColumn> shown) {
		boolean selected = selection.contains(item);
		gc.setBackground(getBackground());
		gc.setForeground(getForeground());
		gc.fillRectangle(0, y, area.width, itemHeight);

		Event erase = new Event();
		erase.gc = gc;
		erase.item = item;
		erase.x = 0;
		erase.y = y;
		erase.width = area.width;
		erase.height = itemHeight;
		erase.detail = (selected ? SWT.SELECTED : 0) | (item == hotItem ? SWT.HOT : 0);
		notifyListeners(SWT.EraseItem, erase);
		if ((erase.detail & SWT.SELECTED) != 0) {
			gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
			gc.fillRectangle(0, y, area.width, itemHeight);
		} else if ((erase.detail & SWT.HOT) != 0) {
			gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
			gc.fillRectangle(0, y, area.width, itemHeight);
		}

		int x = -hOffset;
		int rowsTop = headerHeight();
		for (GridColumn column : shown) {
			int width = column.getWidth();
			if (x + width > 0 && x < area.width) {
				Rectangle cell = new Rectangle(x, y, width, itemHeight);
				GridCellRenderer renderer = column.getCellRenderer();
				renderer.setBounds(cell);
				renderer.setColumn(columns.indexOf(column));
				renderer.setSelected(selected);
				gc.setClipping(cell.intersection(new Rectangle(0, rowsTop, area.width, area.height - rowsTop)));
				Color foreground = gc.getForeground();
				Color background = gc.getBackground();
				renderer.paint(gc, item);
				gc.setForeground(foreground);
				gc.setBackground(background);
				gc.setClipping((Rectangle) null);
			}
			x += width;
		}
		if (linesVisible) {
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
			gc.drawLine(0, y + itemHeight - 1, area.width, y + itemHeight - 1);
		}
	}

	private void paintHeader(GC gc, Rectangle area, List<GridColumn> shown) {
		int rowHeight = headerRowHeight();
		Color background = getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		Color shadow = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		gc.setBackground(background);
		gc.fillRectangle(0, 0, area.width, headerHeight());
		int columnsY = 0;
		if (!groups.isEmpty()) {
			columnsY = rowHeight;
			int x = -hOffset;
			int i = 0;
			while (i < shown.size()) {
				GridColumnGroup group = shown.get(i).getColumnGroup();
				int width = 0;
				while (i < shown.size() && shown.get(i).getColumnGroup() == group) {
					width += shown.get(i++).getWidth();
				}
				Rectangle bounds = new Rectangle(x, 0, width, rowHeight);
				GridHeaderRenderer renderer = group.getHeaderRenderer();
				gc.setClipping(bounds);
				if (renderer != null) {
					renderer.setBounds(bounds);
					renderer.paint(gc, group);
				} else {
					paintHeaderCell(gc, group.getText(), bounds, SWT.CENTER);
				}
				gc.setClipping((Rectangle) null);
				x += width;
			}
			gc.setForeground(shadow);
			gc.drawLine(0, rowHeight - 1, area.width, rowHeight - 1);
		}
		int x = -hOffset;
		for (GridColumn column : shown) {
			Rectangle bounds = new Rectangle(x, columnsY, column.getWidth(), rowHeight);
			gc.setClipping(bounds);
			gc.setBackground(background);
			paintHeaderCell(gc, column.getText(), bounds, column.getAlignment());
			gc.setClipping((Rectangle) null);
			x += column.getWidth();
		}
		gc.setForeground(shadow);
		gc.drawLine(0, headerHeight() - 1, area.width, headerHeight() - 1);
	}

	private void paintHeaderCell(GC gc, String text, Rectangle bounds, int alignment) {
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawLine(bounds.x + bounds.width - 1, bounds.y + 2, bounds.x + bounds.width - 1, bounds.y + bounds.height - 3);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		Point extent = gc.textExtent(text);
		int x = bounds.x + 5;
		if (alignment == SWT.RIGHT) {
			x = Math.max(x, bounds.x + bounds.width - 6 - extent.x);
		} else if (alignment == SWT.CENTER) {
			x = Math.max(x, bounds.x + (bounds.width - extent.x) / 2);
		}
		gc.drawString(text, x, bounds.y + (bounds.height - extent.y) / 2, true);
	}

	// ---- mouse and keyboard ----

	/** The resizable shown column whose right edge is near x, or null. */
	private GridColumn columnEdgeAt(int x) {
		int right = -hOffset;
		for (GridColumn column : shownColumns()) {
			right += column.getWidth();
			if (Math.abs(x - right) <= 3) {
				return column.getResizeable() ? column : null;
			}
		}
		return null;
	}

	private void mouseDown(Event e) {
		if (e.button != 1 && e.button != 3) {
			return;
		}
		forceFocus();
		ensure();
		int header = headerHeight();
		// In this stub a press in the header can only start a column resize or toggle a group.
		// Nebula Grid also notifies the clicked column's own selection listeners, which this stub
		// never does.
		if (e.y < header) {
			if (e.button != 1) {
				return;
			}
			boolean inGroupRow = !groups.isEmpty() && e.y < headerRowHeight();
			GridColumn edge = inGroupRow ? null : columnEdgeAt(e.x);
			if (edge != null) {
				resizeColumn = edge;
				resizeStartX = e.x;
				resizeStartWidth = edge.getWidth();
			} else if (inGroupRow) {
				GridColumnGroup group = groupAt(e.x);
				if (group != null && (group.getStyle() & SWT.TOGGLE) != 0) {
					group.setExpanded(!group.getExpanded());
				}
			}
			return;
		}
		int row = topRow + (e.y - header) / itemHeight;
		if (row >= rows.size()) {
			return;
		}
		GridItem item = rows.get(row);
		Integer treeX = treeColumnX();
		if (e.button == 1 && treeX != null && item.hasChildren()) {
			int toggleX = treeX + 2 + item.getLevel() * INDENT;
			if (e.x >= toggleX && e.x < toggleX + TOGGLE) {
				toggle(item);
				return;
			}
		}
		boolean multi = (getStyle() & SWT.MULTI) != 0;
		if (multi && (e.stateMask & SWT.MOD1) != 0 && e.button == 1) {
			if (!selection.remove(item)) {
				selection.add(item);
			}
			anchorItem = item;
		} else if (multi && (e.stateMask & SWT.MOD2) != 0 && anchorItem != null && rows.contains(anchorItem)) {
			selectRange(anchorItem, item);
		} else if (e.button == 1 || !selection.contains(item)) {
			selection.clear();
			selection.add(item);
			anchorItem = item;
		}
		focusItem = item;
		redraw();
		sendSelection(item);
	}

	private GridColumnGroup groupAt(int x) {
		int right = -hOffset;
		if (x < right) {
			return null;
		}
		for (GridColumn column : shownColumns()) {
			right += column.getWidth();
			if (x < right) {
				return column.getColumnGroup();
			}
		}
		return null;
	}

	private void mouseMove(Event e) {
		if (resizeColumn != null) {
			resizeColumn.setWidth(Math.max(5, resizeStartWidth + e.x - resizeStartX));
			return;
		}
		int header = headerHeight();
		boolean onEdge = e.y < header && !(!groups.isEmpty() && e.y < headerRowHeight()) && columnEdgeAt(e.x) != null;
		setCursor(onEdge ? getDisplay().getSystemCursor(SWT.CURSOR_SIZEWE) : null);
		int row = e.y < header ? -1 : topRow + (e.y - header) / itemHeight;
		setHotItem(row >= 0 && row < rows.size() ? rows.get(row) : null);
	}

	/** Scrolls like a drag of the vertical bar, so the bar's selection listeners hear of it. */
	private void mouseWheel(Event e) {
		ScrollBar bar = getVerticalBar();
		e.doit = false;
		if (!bar.isVisible() || e.count == 0) {
			return;
		}
		int old = topRow;
		setTopRow(topRow - e.count);
		if (topRow != old) {
			Event scroll = new Event();
			scroll.detail = SWT.DRAG;
			bar.notifyListeners(SWT.Selection, scroll);
		}
	}

	private void setHotItem(GridItem item) {
		if (hotItem != item) {
			hotItem = item;
			redraw();
		}
	}

	private void keyDown(Event e) {
		ensure();
		if (rows.isEmpty()) {
			return;
		}
		GridItem current = focusItem != null && rows.contains(focusItem) ? focusItem : null;
		int row = current == null ? -1 : rows.indexOf(current);
		switch (e.keyCode) {
		case SWT.ARROW_UP:
			row = Math.max(0, row - 1);
			break;
		case SWT.ARROW_DOWN:
			row = row + 1;
			break;
		case SWT.PAGE_UP:
			row = Math.max(0, row - pageSize());
			break;
		case SWT.PAGE_DOWN:
			row = Math.max(0, row) + pageSize();
			break;
		case SWT.HOME:
			row = 0;
			break;
		case SWT.END:
			row = rows.size() - 1;
			break;
		case SWT.ARROW_RIGHT:
			if (current != null && current.hasChildren() && !current.isExpanded()) {
				toggle(current);
				return;
			}
			row = Math.max(0, row + (current != null && current.isExpanded() ? 1 : 0));
			break;
		case SWT.ARROW_LEFT:
			if (current != null && current.hasChildren() && current.isExpanded()) {
				toggle(current);
				return;
			}
			if (current == null || current.getParentItem() == null) {
				return;
			}
			row = rows.indexOf(current.getParentItem());
			break;
		default:
			return;
		}
		GridItem item = rows.get(Math.min(row, rows.size() - 1));
		if ((getStyle() & SWT.MULTI) != 0 && (e.stateMask & SWT.MOD2) != 0 && anchorItem != null && rows.contains(anchorItem)) {
			selectRange(anchorItem, item);
		} else {
			selection.clear();
			selection.add(item);
			anchorItem = item;
		}
		focusItem = item;
		showItem(item);
		redraw();
		sendSelection(item);
	}

	private void selectRange(GridItem from, GridItem to) {
		int a = rows.indexOf(from);
		int b = rows.indexOf(to);
		selection.clear();
		selection.addAll(rows.subList(Math.min(a, b), Math.max(a, b) + 1));
	}

	/** Sends SWT.Expand or SWT.Collapse for the item, then changes its state. */
	private void toggle(GridItem item) {
		boolean expand = !item.isExpanded();
		item.fireEvent(expand ? SWT.Expand : SWT.Collapse);
		if (!item.isDisposed()) {
			item.setExpanded(expand);
		}
	}

	/**
	 * This stub sends only SWT.Selection, and it has no double-click listener. So
	 * SWT.DefaultSelection, which Nebula Grid sends when a row is double-clicked, never reaches
	 * listeners here.
	 */
	private void sendSelection(GridItem item) {
		Event event = new Event();
		event.item = item;
		notifyListeners(SWT.Selection, event);
	}
}
