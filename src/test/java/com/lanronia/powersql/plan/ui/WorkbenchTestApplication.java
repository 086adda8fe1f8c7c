package com.lanronia.powersql.plan.ui;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Starts the workbench, runs the in-workbench tests (the classes named *IT) off the UI thread,
 * prints their counts, closes the workbench and exits non-zero when a test failed.
 */
public class WorkbenchTestApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		useTestSettings();
		Display display = PlatformUI.createDisplay();
		int[] failed = { 1 };
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			public String getInitialWindowPerspectiveId() {
				return "org.eclipse.ui.resourcePerspective"; //$NON-NLS-1$
			}

			public void postStartup() {
				new Thread(() -> {
					try {
						Result result = new JUnitCore().run(testClasses());
						for (Failure failure : result.getFailures()) {
							System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace()); //$NON-NLS-1$ //$NON-NLS-2$
						}
						System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, " //$NON-NLS-1$
								+ result.getFailureCount() + " failed"); //$NON-NLS-1$
						failed[0] = result.getFailureCount();
					} catch (Throwable e) {
						e.printStackTrace();
					} finally {
						display.asyncExec(() -> PlatformUI.getWorkbench().close());
					}
				}, "in-workbench tests").start(); //$NON-NLS-1$
			}
		});
		display.dispose();
		return failed[0] == 0 ? EXIT_OK : Integer.valueOf(1);
	}

	/**
	 * The host's settings plus a Sybase and an Oracle datasource (plain text plans; no plan generator), named
	 * through the settings' system property before anything reads them.
	 */
	private static void useTestSettings() throws Exception {
		Bundle stubs = Platform.getBundle("com.lanronia.powersql.stubs");
		Path settings = Files.createTempFile("settings", ".properties");
		try (InputStream in = stubs.getEntry("settings/settings.properties").openStream()) {
			Files.copy(in, settings, StandardCopyOption.REPLACE_EXISTING);
		}
		Files.writeString(settings, "\ndatasources=pg,syb,ora\n"
				+ "datasource.syb.serverType=SYBASE\ndatasource.syb.host=sybhost\ndatasource.syb.user=sa\n"
				+ "datasource.ora.serverType=ORACLE\ndatasource.ora.host=orahost\ndatasource.ora.user=scott\n"
				+ "sqllog.file=" + FileLocator.toFileURL(stubs.getEntry("settings/sqllog.txt")) + "\n",
				StandardOpenOption.APPEND);
		settings.toFile().deleteOnExit();
		System.setProperty("powersql.settings", settings.toString());
	}

	private Class<?>[] testClasses() throws ClassNotFoundException {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		List<Class<?>> classes = new ArrayList<>();
		Enumeration<URL> entries = bundle.findEntries("/", "*IT.class", true); //$NON-NLS-1$ //$NON-NLS-2$
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			classes.add(bundle.loadClass(path.substring(1, path.length() - 6).replace('/', '.')));
		}
		return classes.toArray(new Class<?>[0]);
	}

	public void stop() {
	}
}
