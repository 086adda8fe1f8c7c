/* Stand-in for the host IDE's SQL editor part: the editor that holds a SQL text editor. */
package com.lanronia.talon.core.model.sqleditor;

import org.eclipse.ui.IEditorPart;

public interface IMultiPageSQLEditor extends IEditorPart {

	/** @return the SQL text editor of this part */
	ISQLEditor getSQLEditor();
}
