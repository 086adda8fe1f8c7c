package com.lanronia.powersql.plan.ui;

import com.lanronia.powersql.plan.ui.icons.ETSharedImageEnum;
import com.lanronia.powersql.plan.ui.icons.IETImageInfo;
import com.lanronia.talon.commons.support.ETConfigManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plan UI Plugin Definition.
 * 
 */

public class ExplainPlanUIPlugin extends AbstractUIPlugin
{
	/** Plugin ID */
	public static final String PLUGIN_ID = "com.lanronia.powersql.plan.ui"; //$NON-NLS-1$
	
	// The shared instance.
	private static ExplainPlanUIPlugin plugin;
	
    /**
     * The image entries are read from this file with the rules in the digester file. Both are
     * resolved through this plugin's class loader.
     */
    private static final String CONFIG_FILE = "com/lanronia/powersql/plan/ui/icons/config/SharedImagesConfig.xml"; //$NON-NLS-1$
    private static final String DIGESTER_FILE = "com/lanronia/powersql/plan/ui/icons/config/SharedImagesConfigDigester.xml"; //$NON-NLS-1$
    
    /** Shared images descriptor map */
    private static Map<String, IETImageInfo> sharedImagesMap = null;
    
	/**
	 * The constructor.
	 */
	public ExplainPlanUIPlugin() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// getDefault() returns null before this line and again after stop.
		plugin = this;
		
        loadSharedImages();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// The instance is cleared before super.stop, so static helpers see null while shutdown
		// runs.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the singleton instance of the Eclipse plugin.
	 *
	 * @return the singleton instance.
	 */
	public static ExplainPlanUIPlugin getDefault()
	{
		return plugin;
	}
	
    /**
     * Gets the active workbench shell.
     * 
     * @return Shell
     */
    public static Shell getActiveWorkbenchShell()
    {
        IWorkbenchWindow window = getActiveWorkbenchWindow();
        if (window != null) {
            return window.getShell();
        }
        return null;
    }

    /**
     * Returns the active workbench window.
     * 
     * @return The workbench window.
     */
    public static IWorkbenchWindow getActiveWorkbenchWindow()
    {
        // This needs a started plugin, because getDefault() is null otherwise. The workbench
        // returns null here when called off the UI thread.
        IWorkbenchWindow window = getDefault().getWorkbench().getActiveWorkbenchWindow();

        if (window == null) {
            final WindowRef windowRef = new WindowRef();

            // Runs synchronously so windowRef is filled before it is returned
            Display.getDefault().syncExec(new Runnable() {

                public void run()
                {
                    // syncExec runs this on the UI thread, where Display.getCurrent is not null.
                    setActiveWorkbenchWindow(windowRef);
                }
            });

            // This is still null when no shell carries a workbench window.
            return windowRef.window;
        }
        return window;
    }

    /**
     * IWorkbenchWindow holder
     */
    private static class WindowRef {

        private IWorkbenchWindow window;
    }

    /**
     * Tries to determine the currently active workbench window even if not on the UI thread.
     * 
     * @param windowRef
     *            the window ref
     */
    private static void setActiveWorkbenchWindow(WindowRef windowRef) 
    {
        // Reset first, so a failed lookup always leaves null.
        windowRef.window = null;
        Display display = Display.getCurrent();
        if (display == null) {
            return;
        }

        // Workbench window shells hold their window as data. The loop walks from the active shell
        // up through its parents.
        Control control = display.getActiveShell();
        while (control != null) {
            Object data = control.getData();
            if (data instanceof IWorkbenchWindow) {
                windowRef.window = (IWorkbenchWindow)data;
                return;
            }
            control = control.getParent();
        }

        // If that fails, the first shell holding a window is taken, which need not be the active
        // one.
        Shell[] shells = display.getShells();
        for (int i = 0; i < shells.length; i++) {
            Object data = shells[i].getData();
            if (data instanceof IWorkbenchWindow) {
                windowRef.window = (IWorkbenchWindow)data;
                return;
            }
        }
    }
    
    /**
     * Retrieves the shared image information from the shared image map based on image enum value.
     * 
     * @param imageInfo {@link ETSharedImageEnum}
     * @return IETImageInfo
     */
    public static IETImageInfo getSharedImageInfo(ETSharedImageEnum imageInfo)
    {
        if (imageInfo == null){
            return null;
        }
        // The map is null until start has run. It is keyed by image ID, so enum names must match
        // the IDs in the config file.
        return sharedImagesMap.get(imageInfo.getName());
    }

    /**
     * Loads the shared images into a map for quick retrieval by ID.
     */
    private void loadSharedImages()
    {
        // A new map is built on each start. When two entries share an ID, the later one replaces
        // the earlier.
        sharedImagesMap = new HashMap<String, IETImageInfo>();

        // Load Shared Images
        Collection<?> col = (Collection<?>)ETConfigManager.digestInternalXMLFile(getClass().getClassLoader(),
                                                                                 DIGESTER_FILE,
                                                                                 CONFIG_FILE);
        // A null result leaves the map empty, and null entries are skipped.
        if (col != null) {
            for (Iterator<?> i = col.iterator(); i.hasNext();) {
                IETImageInfo descriptor = (IETImageInfo)i.next();
                if (descriptor != null) {
                    sharedImagesMap.put(descriptor.getImageID(), descriptor);
                }
            }
        }
    }

    /**
     * Retrieves the shared images map that contains image infos keyed by ID.
     * 
     * @return The shared images map.
     */

    public static Map<String, IETImageInfo> getSharedImages()
    {
        // This returns the field itself, not a copy.
        return sharedImagesMap;
    }

}
