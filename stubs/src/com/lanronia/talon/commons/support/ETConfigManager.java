/* Stand-in for the host IDE's config reader: digests an XML file with commons-digester xmlrules. */
package com.lanronia.talon.commons.support;

import java.io.InputStream;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;

import com.lanronia.common.datasource.logging.ETLogFactory;

public final class ETConfigManager {

	private ETConfigManager() {
	}

	/**
	 * Reads the config at {@code configPath} with the digester rules at {@code rulesPath}, both resources
	 * of {@code loader}, which also creates the objects.
	 *
	 * @return the digested root, or null (the failure is logged)
	 */
	public static Object digestInternalXMLFile(ClassLoader loader, String rulesPath, String configPath) {
		try {
			URL rules = loader.getResource(rulesPath);
			if (rules == null) {
				throw new IllegalArgumentException("Rules not found: " + rulesPath);
			}
			Digester digester = DigesterLoader.createDigester(rules);
			digester.setClassLoader(loader);
			try (InputStream in = loader.getResourceAsStream(configPath)) {
				if (in == null) {
					throw new IllegalArgumentException("Config not found: " + configPath);
				}
				return digester.parse(in);
			}
		} catch (Exception e) {
			ETLogFactory.getLog(null, ETConfigManager.class).error("Cannot digest " + configPath + " with " + rulesPath, e);
			return null;
		}
	}
}
