/* Stand-in for the host IDE's grid viewer configuration: the default configuration, which changes nothing. */
package com.lanronia.talon.epl.nebula.grid.viewer;

public class GridViewerConfiguration {
}
