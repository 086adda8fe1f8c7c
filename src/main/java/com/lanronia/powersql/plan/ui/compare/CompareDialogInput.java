package com.lanronia.powersql.plan.ui.compare;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.compare.IEncodedStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.swt.graphics.Image;

/**
 * One side of the SQL compare pane: a read-only SQL text that a
 * {@link org.eclipse.compare.contentmergeviewer.TextMergeViewer} can show.
 */
public class CompareDialogInput implements ITypedElement, IEncodedStreamContentAccessor {

	/** Type of the element, used by compare for viewer lookup. */
	private static final String SQL_TYPE = "sql"; //$NON-NLS-1$

	private final String text;

	/**
	 * Constructor
	 * @param text the SQL text; null is shown as an empty text
	 */
	public CompareDialogInput(String text) {
		this.text = text != null ? text : ""; //$NON-NLS-1$
	}

	/**
	 * The pane labels come from the compare configuration, so this name is not shown there.
	 */
	public String getName() {
		return SQL_TYPE;
	}

	public Image getImage() {
		return null;
	}

	public String getType() {
		return SQL_TYPE;
	}

	/**
	 * A new stream is returned on each call, encoded in the charset given by {@link #getCharset()}.
	 */
	public InputStream getContents() {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	public String getCharset() {
		return StandardCharsets.UTF_8.name();
	}
}
