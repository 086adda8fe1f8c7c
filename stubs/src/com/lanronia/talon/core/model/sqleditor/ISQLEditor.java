/*
 * Stand-in for the host IDE's SQL text editor. Adapters: IETDBContentProvider, SQLEditorConfigElement,
 * IDocument and EnumParserVersion. The object is also an ITextEditor.
 */
package com.lanronia.talon.core.model.sqleditor;

import org.eclipse.core.runtime.IAdaptable;

public interface ISQLEditor extends IAdaptable {

	/**
	 * @param prompt whether the user may be asked (not used here)
	 * @return whether the editor's text is parsed
	 */
	boolean isParsingEnabled(boolean prompt);
}
