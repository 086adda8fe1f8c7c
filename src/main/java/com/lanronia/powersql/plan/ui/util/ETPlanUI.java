package com.lanronia.powersql.plan.ui.util;

import com.lanronia.powersql.plan.ui.ExplainPlanUIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Static utilities of the plan UI plugin: its id and the contributions made to its extension
 * points.
 */
public final class ETPlanUI {

	/** Attribute of a contribution element that names the class to create. */
	private static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

	private ETPlanUI() {
	}

	/**
	 * Returns the id of the plan UI plugin, which is also the namespace of its extension points.
	 *
	 * @return the plugin id
	 */
	public static String getPluginID() {
		return ExplainPlanUIPlugin.PLUGIN_ID;
	}

	/**
	 * Creates one instance of each contribution to the given extension point, in registry order.
	 * Every element with a <code>class</code> attribute counts as a contribution. Contributions
	 * that fail to load, or whose class is not of the given type, are logged and skipped.
	 *
	 * @param extensionPointId
	 *            the full id of the extension point
	 * @param type
	 *            the type each contribution must have
	 * @return the contributions; empty, never null, when there are none
	 */
	public static <T> List<T> retrieveExtensionPoints(String extensionPointId, Class<T> type) {
		List<T> contributions = new ArrayList<T>();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// Outside a running platform there is no registry and so no contributions.
		if (registry == null || extensionPointId == null) {
			return contributions;
		}

		// An unknown extension point gives an empty array.
		IConfigurationElement[] elements = registry.getConfigurationElementsFor(extensionPointId);
		for (IConfigurationElement element : elements) {
			String className = null;
			try {
				className = element.getAttribute(CLASS_ATTRIBUTE);
				if (className == null) {
					continue;
				}
				Object contribution = element.createExecutableExtension(CLASS_ATTRIBUTE);
				if (type.isInstance(contribution)) {
					contributions.add(type.cast(contribution));
				} else {
					log(IStatus.WARNING, "Contribution " + className + " to " + extensionPointId //$NON-NLS-1$ //$NON-NLS-2$
							+ " is not a " + type.getName(), null); //$NON-NLS-1$
				}
			} catch (CoreException | RuntimeException e) {
				log(IStatus.ERROR, "Could not load contribution " + className + " to " //$NON-NLS-1$ //$NON-NLS-2$
						+ extensionPointId, e);
			}
		}
		return contributions;
	}

	/**
	 * Writes to this plugin's log, which works whether or not the plugin has started.
	 */
	private static void log(int severity, String message, Throwable e) {
		Platform.getLog(ETPlanUI.class).log(new Status(severity, getPluginID(), message, e));
	}
}
