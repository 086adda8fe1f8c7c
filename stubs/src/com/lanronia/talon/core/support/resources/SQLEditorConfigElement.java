/* Stand-in for the host IDE's SQL editor settings element: the catalog the editor works in. */
package com.lanronia.talon.core.support.resources;

public class SQLEditorConfigElement {

	private final String catalog;

	/** @param catalog the catalog; null is taken as empty */
	public SQLEditorConfigElement(String catalog) {
		this.catalog = catalog == null ? "" : catalog;
	}

	/** @return the catalog, empty when none */
	public String getCatalog() {
		return catalog;
	}
}
