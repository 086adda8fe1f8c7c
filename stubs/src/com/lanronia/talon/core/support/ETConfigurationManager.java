/*
 * Stand-in for the host IDE's configuration registry: the datasources, their content providers, the SQL
 * editor's datasource and the SQL log file, read from a properties file.
 */
package com.lanronia.talon.core.support;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import com.lanronia.common.datasource.core.support.ETDatasource;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.EnumServerType;

/**
 * The settings file is {@code settings/settings.properties} inside this bundle, or the file the system
 * property {@code powersql.settings} names. Keys: {@code datasources=id1,id2}, per id
 * {@code datasource.<id>.name/.serverType/.host/.port/.database/.user/.password/.catalog},
 * {@code sqleditor.datasource=<id>} and {@code sqllog.file=<path relative to the settings file>}.
 */
public final class ETConfigurationManager {

	public static final String SETTINGS_PROPERTY = "powersql.settings";

	private static Properties settings;
	private static URL settingsURL;
	private static Map<String, ETContentProvider> providers;

	private ETConfigurationManager() {
	}

	public static IETDatasource[] getDatasources() {
		return load().values().stream().map(ETContentProvider::getDatasource).toArray(IETDatasource[]::new);
	}

	/** @return the datasource, or null for an unknown id */
	public static IETDatasource getDatasourcebyID(String id) {
		ETContentProvider provider = load().get(id);
		return provider == null ? null : provider.getDatasource();
	}

	/** @return the datasource's content provider, or null for an unknown id */
	public static IETContentProvider getContentProviderforDatasource(String id) {
		return load().get(id);
	}

	/** @return the id of the SQL editor's datasource, or null when the settings name none */
	public static String getSQLEditorDatasourceID() {
		load();
		String id = settings.getProperty("sqleditor.datasource", "").trim();
		return id.isEmpty() ? null : id;
	}

	/** @return the SQL log file the settings name, or null */
	public static URL getSQLLogFile() {
		load();
		String path = settings.getProperty("sqllog.file", "").trim();
		if (path.isEmpty() || settingsURL == null) {
			return null;
		}
		try {
			return new URL(settingsURL, path);
		} catch (MalformedURLException e) {
			ETLogFactory.getLog(null, ETConfigurationManager.class).error("Bad sqllog.file: " + path, e);
			return null;
		}
	}

	private static synchronized Map<String, ETContentProvider> load() {
		if (providers != null) {
			return providers;
		}
		settings = new Properties();
		providers = new LinkedHashMap<>();
		try {
			String file = System.getProperty(SETTINGS_PROPERTY);
			settingsURL = file != null && !file.isEmpty() ? new File(file).toURI().toURL()
					: ETConfigurationManager.class.getClassLoader().getResource("settings/settings.properties");
			if (settingsURL == null) {
				throw new IllegalStateException("settings/settings.properties not found");
			}
			try (InputStream in = settingsURL.openStream()) {
				settings.load(in);
			}
			for (String id : settings.getProperty("datasources", "").split(",")) {
				id = id.trim();
				if (id.isEmpty()) {
					continue;
				}
				String p = "datasource." + id + ".";
				String password = settings.getProperty(p + "password", "");
				String catalog = settings.getProperty(p + "catalog", "");
				ETDatasource ds = new ETDatasource(id, settings.getProperty(p + "name", id),
						EnumServerType.valueOf(settings.getProperty(p + "serverType").trim()),
						settings.getProperty(p + "host"), settings.getProperty(p + "port"),
						settings.getProperty(p + "database"), settings.getProperty(p + "user"),
						password.isEmpty() ? null : password, catalog.isEmpty() ? null : catalog);
				providers.put(id, new ETContentProvider(ds));
			}
		} catch (Exception e) {
			ETLogFactory.getLog(null, ETConfigurationManager.class).error("Cannot read the settings " + settingsURL, e);
		}
		return providers;
	}
}
