/* Stand-in for the host IDE's SQL viewer configuration: colours SQL keywords, strings and comments. */
package com.lanronia.talon.ui.sql;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

import com.idera.sql.model.infrastructure.EnumParserVersion;

public class SQLSourceViewerConfiguration extends SourceViewerConfiguration {

	private static final String[] KEYWORDS = { "select", "from", "where", "and", "or", "not", "null", "is", "in",
			"exists", "between", "like", "as", "on", "join", "inner", "outer", "left", "right", "full", "cross",
			"group", "by", "order", "having", "union", "all", "distinct", "insert", "into", "values", "update", "set",
			"delete", "merge", "using", "matched", "when", "then", "else", "end", "case", "with", "limit", "offset",
			"asc", "desc", "create", "alter", "drop", "table", "view", "index", "begin", "commit", "rollback",
			"explain", "true", "false" };

	private EnumParserVersion parserVersion;

	/** @param parserVersion the SQL dialect of the text (all dialects are coloured alike here) */
	public void setParserVersion(EnumParserVersion parserVersion) {
		this.parserVersion = parserVersion;
	}

	public EnumParserVersion getParserVersion() {
		return parserVersion;
	}

	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();
		reconciler.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(createScanner());
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
		return reconciler;
	}

	private static RuleBasedScanner createScanner() {
		IToken keyword = new Token(new TextAttribute(new Color(127, 0, 85), null, SWT.BOLD));
		IToken string = new Token(new TextAttribute(new Color(42, 0, 255)));
		IToken comment = new Token(new TextAttribute(new Color(63, 127, 95)));

		WordRule words = new WordRule(new IWordDetector() {
			@Override
			public boolean isWordStart(char c) {
				return Character.isLetter(c) || c == '_';
			}

			@Override
			public boolean isWordPart(char c) {
				return Character.isLetterOrDigit(c) || c == '_' || c == '$';
			}
		}, Token.UNDEFINED, true);
		for (String k : KEYWORDS) {
			words.addWord(k, keyword);
		}

		RuleBasedScanner scanner = new RuleBasedScanner();
		scanner.setRules(new IRule[] { new EndOfLineRule("--", comment), new MultiLineRule("/*", "*/", comment, (char) 0, true),
				new SingleLineRule("'", "'", string), words });
		return scanner;
	}
}
