/* Stand-in for the tree-grid widget's row: a text and an image per column, child rows, expanded state. */
package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;

public class GridItem extends Item {

	private final Grid grid;
	private final GridItem parentItem;
	final List<GridItem> children = new ArrayList<>();
	private final List<String> texts = new ArrayList<>();
	private final List<Image> images = new ArrayList<>();
	private boolean expanded;

	/** A root row at index (-1 appends). */
	public GridItem(Grid parent, int style, int index) {
		super(parent, style);
		grid = parent;
		parentItem = null;
		parent.addRootItem(this, index);
	}

	/** A child row of parent at index (-1 appends). */
	public GridItem(GridItem parent, int style, int index) {
		super(parent.getParent(), style);
		grid = parent.getParent();
		parentItem = parent;
		parent.children.add(index < 0 || index > parent.children.size() ? parent.children.size() : index, this);
		grid.changed();
	}

	public Grid getParent() {
		return grid;
	}

	public GridItem getParentItem() {
		return parentItem;
	}

	public GridItem[] getItems() {
		return children.toArray(new GridItem[0]);
	}

	public int getItemCount() {
		return children.size();
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/** 0 for a root row. */
	public int getLevel() {
		return parentItem == null ? 0 : parentItem.getLevel() + 1;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/** Changes the state without sending events. */
	public void setExpanded(boolean expanded) {
		if (this.expanded != expanded) {
			this.expanded = expanded;
			grid.changed();
		}
	}

	/** Sends an event of the type (e.g. SWT.Expand, SWT.Collapse) with this item to the grid's listeners. */
	public void fireEvent(int eventType) {
		Event event = new Event();
		event.item = this;
		grid.notifyListeners(eventType, event);
	}

	public void setText(int column, String text) {
		set(texts, column, text);
	}

	public String getText(int column) {
		String text = column < texts.size() ? texts.get(column) : null;
		return text == null ? "" : text;
	}

	public void setImage(int column, Image image) {
		set(images, column, image);
	}

	public Image getImage(int column) {
		return column < images.size() ? images.get(column) : null;
	}

	private <T> void set(List<T> values, int column, T value) {
		while (values.size() <= column) {
			values.add(null);
		}
		values.set(column, value);
		grid.redraw();
	}

	@Override
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		for (GridItem child : getItems()) {
			child.dispose();
		}
		if (parentItem != null) {
			parentItem.children.remove(this);
		} else {
			grid.removeRootItem(this);
		}
		grid.changed();
		super.dispose();
	}
}
