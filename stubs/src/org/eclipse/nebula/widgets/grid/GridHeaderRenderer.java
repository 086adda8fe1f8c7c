/* Stand-in for the tree-grid widget's header renderer base (used for column group headers). */
package org.eclipse.nebula.widgets.grid;

public abstract class GridHeaderRenderer extends AbstractRenderer {
}
