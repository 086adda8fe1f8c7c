/*
 * Stand-in for the host IDE's SQL script partitioner: one partition per statement, each ending with its
 * ';' terminator (and the rest of that line when it is blank). Semicolons in strings, quoted names and
 * comments do not end a statement. The partitions are computed again on every change of the document.
 */
package com.lanronia.talon.core.model.sqleditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TypedRegion;

public class SQLStatementPartitioner implements IDocumentPartitioner {

	/** The content type of every partition. */
	public static final String STATEMENT = "__sql_statement";

	private IDocument document;
	private List<ITypedRegion> partitions = new ArrayList<>();

	@Override
	public void connect(IDocument doc) {
		document = doc;
		partitions = compute(doc.get());
	}

	@Override
	public void disconnect() {
		document = null;
		partitions = new ArrayList<>();
	}

	@Override
	public void documentAboutToBeChanged(DocumentEvent event) {
		// nothing to do: everything is computed after the change
	}

	@Override
	public boolean documentChanged(DocumentEvent event) {
		List<ITypedRegion> old = partitions;
		partitions = compute(document.get());
		return !old.equals(partitions);
	}

	@Override
	public String[] getLegalContentTypes() {
		return new String[] { STATEMENT };
	}

	@Override
	public String getContentType(int offset) {
		return STATEMENT;
	}

	@Override
	public ITypedRegion[] computePartitioning(int offset, int length) {
		List<ITypedRegion> result = new ArrayList<>();
		for (ITypedRegion r : partitions) {
			int end = r.getOffset() + r.getLength();
			if (end > offset && r.getOffset() <= offset + length) {
				result.add(r);
			}
		}
		if (result.isEmpty()) {
			result.add(getPartition(offset));
		}
		return result.toArray(new ITypedRegion[0]);
	}

	@Override
	public ITypedRegion getPartition(int offset) {
		for (ITypedRegion r : partitions) {
			if (offset >= r.getOffset() && offset < r.getOffset() + r.getLength()) {
				return r;
			}
		}
		// the end of the document belongs to the last statement
		if (!partitions.isEmpty()) {
			return partitions.get(partitions.size() - 1);
		}
		return new TypedRegion(0, 0, STATEMENT);
	}

	/** Splits the text after every ';' outside strings, quoted names and comments. */
	static List<ITypedRegion> compute(String text) {
		List<ITypedRegion> result = new ArrayList<>();
		int n = text.length();
		int start = 0;
		int i = 0;
		while (i < n) {
			char c = text.charAt(i);
			char next = i + 1 < n ? text.charAt(i + 1) : 0;
			if (c == '\'' || c == '"') {
				int close = text.indexOf(c, i + 1);
				i = close < 0 ? n : close + 1;
			} else if (c == '-' && next == '-') {
				int eol = text.indexOf('\n', i);
				i = eol < 0 ? n : eol + 1;
			} else if (c == '/' && next == '*') {
				int close = text.indexOf("*/", i + 2);
				i = close < 0 ? n : close + 2;
			} else if (c == ';') {
				int end = i + 1;
				while (end < n && (text.charAt(end) == ' ' || text.charAt(end) == '\t')) {
					end++;
				}
				if (end < n && text.charAt(end) == '\r') {
					end++;
				}
				if (end < n && text.charAt(end) == '\n') {
					end++;
				}
				result.add(new TypedRegion(start, end - start, STATEMENT));
				start = end;
				i = end;
			} else {
				i++;
			}
		}
		if (start < n) {
			result.add(new TypedRegion(start, n - start, STATEMENT));
		}
		return result;
	}
}
