package com.lanronia.powersql.plan.ui;

import com.lanronia.powersql.plan.ui.views.ExplainPlanView;
import com.lanronia.talon.core.actions.ETExplainPlanActionParameter;
import com.lanronia.talon.core.support.ETConfigurationManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/** Steps the tests share: UI-thread calls, bounded waits, dialogs, widgets, editor and tables. */
public final class Ui {

	public interface Call<T> {
		T call() throws Exception;
	}

	private Ui() {
	}

	/** Runs the call on the UI thread; what it throws is thrown here. */
	public static <T> T sync(Call<T> call) {
		List<T> result = new ArrayList<>();
		Throwable[] failure = new Throwable[1];
		Display.getDefault().syncExec(() -> {
			try {
				result.add(call.call());
			} catch (Throwable e) {
				failure[0] = e;
			}
		});
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		} else if (failure[0] != null) {
			throw new RuntimeException(failure[0]);
		}
		return result.get(0);
	}

	/**
	 * Asks the condition on the UI thread until it gives neither null nor false, for at most a minute; an
	 * exception (say, of a view not open yet) counts as not yet.
	 */
	public static <T> T waitFor(String what, Call<T> condition) throws InterruptedException {
		RuntimeException last = null;
		for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			try {
				T value = sync(condition);
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
			} catch (RuntimeException e) {
				last = e;
			}
		}
		throw new AssertionError("timed out waiting for " + what, last);
	}

	/** Starts the call on the UI thread, waits for the dialog it opens, closes it and returns its title and texts. */
	public static String dialog(Call<?> call) throws InterruptedException {
		List<Shell> before = sync(() -> Arrays.asList(Display.getDefault().getShells()));
		Throwable[] failure = new Throwable[1];
		Display.getDefault().asyncExec(() -> {
			try {
				call.call();
			} catch (Throwable e) {
				failure[0] = e;
			}
		});
		Shell shell = waitFor("a dialog", () -> {
			if (failure[0] != null) {
				throw new AssertionError(failure[0]);
			}
			return Arrays.stream(Display.getDefault().getShells()).filter(s -> s.isVisible() && !before.contains(s))
					.findFirst().orElse(null);
		});
		return sync(() -> {
			StringBuilder text = new StringBuilder(shell.getText());
			find(shell, Label.class).forEach(label -> text.append(' ').append(label.getText()));
			shell.close();
			return text.toString();
		});
	}

	public static <T> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	public static ExplainPlanView view() {
		return (ExplainPlanView) page().findView(ExplainPlanView.VIEW_ID);
	}

	/** Only the Explain Plan view has grids: per plan the fixed operation grid, then the main grid. */
	public static List<Grid> grids() {
		return find(page().getWorkbenchWindow().getShell(), Grid.class);
	}

	public static List<String> texts(Grid grid, int column) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < grid.getItemCount(); i++) {
			texts.add(grid.getItem(i).getText(column));
		}
		return texts;
	}

	/** The operation of the root step of each plan shown, left first. */
	public static List<String> roots() {
		List<String> roots = new ArrayList<>();
		for (Grid grid : grids()) {
			if (grid.getColumnCount() == 1) {
				roots.add(grid.getItemCount() == 0 ? "" : grid.getItem(0).getText(0));
			}
		}
		return roots;
	}

	public static Object command(String id) throws Exception {
		return page().getWorkbenchWindow().getService(IHandlerService.class).executeCommand(id, null);
	}

	/** A request to explain in the settings' PostgreSQL datasource. */
	public static ETExplainPlanActionParameter request(String left, String right) {
		ETExplainPlanActionParameter request = new ETExplainPlanActionParameter();
		request.setDatasourceID("pg");
		request.setLeftStatement(left);
		request.setRightStatement(right);
		return request;
	}

	/** Opens the text in the SQL editor, the caret at the offset. */
	public static IEditorPart openSqlEditor(String text, int caret) throws Exception {
		Path file = Files.createTempDirectory("plan").resolve("test.sql");
		Files.writeString(file, text);
		return sync(() -> {
			IEditorPart editor = IDE.openEditorOnFileStore(page(), EFS.getLocalFileSystem().getStore(file.toUri()));
			((ITextEditor) editor).selectAndReveal(caret, 0);
			return editor;
		});
	}

	/** The tables the tests explain, in the settings' PostgreSQL datasource. */
	public static void tables() throws Exception {
		try (Connection c = ETConfigurationManager.getDatasourcebyID("pg").createConnection(null);
				Statement st = c.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS plan_test_dept (id int PRIMARY KEY, name text)");
			st.execute("CREATE TABLE IF NOT EXISTS plan_test_emp (id int PRIMARY KEY, dept_id int, name text)");
		}
	}
}
