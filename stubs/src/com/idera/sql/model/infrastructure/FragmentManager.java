/* Stand-in for the host IDE's SQL parser: splits a script into statements and checks each one with JSqlParser. */
package com.idera.sql.model.infrastructure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.idera.sql.model.ifaces.IFragmentManager;
import com.idera.sql.model.ifaces.IStatementContainer;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.parser.ParseException;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.merge.Merge;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.update.Update;

class FragmentManager implements IFragmentManager {
	private static final Pattern DOLLAR_TAG = Pattern.compile("\\$([A-Za-z_][A-Za-z_0-9]*)?\\$");

	private final List<SQLFragment> commands = new ArrayList<>();
	private final List<ParseError> errors = new ArrayList<>();

	public void parse(String text) throws IOException {
		commands.clear();
		errors.clear();
		int n = text.length();
		int first = -1;
		int last = -1;
		int i = 0;
		while (i < n) {
			char c = text.charAt(i);
			char next = i + 1 < n ? text.charAt(i + 1) : 0;
			int j = i + 1;
			if (c == '-' && next == '-') {
				int eol = text.indexOf('\n', i);
				i = eol < 0 ? n : eol + 1;
				continue;
			}
			if (c == '/' && next == '*') {
				int close = text.indexOf("*/", i + 2);
				i = close < 0 ? n : close + 2;
				continue;
			}
			if (c == ';') {
				addStatement(text, first, last);
				first = last = -1;
				i++;
				continue;
			}
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			if (c == '\'' || c == '"') {
				int close = text.indexOf(c, i + 1);
				j = close < 0 ? n : close + 1;
			} else if (c == '$' && (i == 0 || !Character.isJavaIdentifierPart(text.charAt(i - 1)))) {
				Matcher m = DOLLAR_TAG.matcher(text).region(i, n);
				if (m.lookingAt()) {
					int close = text.indexOf(m.group(), m.end());
					j = close < 0 ? n : close + m.group().length();
				}
			}
			if (first < 0) {
				first = i;
			}
			last = j - 1;
			i = j;
		}
		addStatement(text, first, last);
	}

	/** Adds the statement text[first..last] (no-op when first is negative) and records its parse error, if any. */
	private void addStatement(String text, int first, int last) {
		if (first < 0) {
			return;
		}
		String sql = text.substring(first, last + 1);
		EnumFragmentType type = EnumFragmentType.OTHER;
		try {
			Statement st = CCJSqlParserUtil.parse(sql);
			if (st instanceof Select) {
				type = EnumFragmentType.SELECTSTATEMENT;
			} else if (st instanceof Insert) {
				type = EnumFragmentType.INSERTSTATEMENT;
			} else if (st instanceof Update) {
				type = EnumFragmentType.UPDATESTATEMENT;
			} else if (st instanceof Delete) {
				type = EnumFragmentType.DELETESTATEMENT;
			} else if (st instanceof Merge) {
				type = EnumFragmentType.MERGE;
			}
		} catch (JSQLParserException e) {
			errors.add(toError(e, first));
		}
		SQLFragment command = new SQLFragment(EnumFragmentType.SQLCOMMAND, null, sql, first, last);
		new SQLFragment(type, command, sql, first, last);
		commands.add(command);
	}

	/** The message and text offset of the parser's error; offset is the statement start when unknown. */
	private static ParseError toError(JSQLParserException e, int statementStart) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof ParseException pe && pe.currentToken != null && pe.currentToken.next != null) {
				String message = String.valueOf(pe.getMessage()).lines().findFirst().orElse("");
				return new ParseError(message, statementStart + Math.max(0, pe.currentToken.next.absoluteBegin - 1));
			}
		}
		return new ParseError(e.getMessage(), statementStart);
	}

	public Collection<ParseError> getErrors() {
		return errors;
	}

	public List<? extends IStatementContainer> getStatements() {
		return commands;
	}

	public IStatementContainer getLastStatement() {
		return commands.isEmpty() ? null : commands.get(commands.size() - 1);
	}
}
