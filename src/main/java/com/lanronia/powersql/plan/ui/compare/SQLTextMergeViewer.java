/*
 * A text merge viewer whose panes get SQL source viewer setup, with the parser version chosen from
 * the datasource id given at construction. The compare framework calls configureTextViewer for its
 * text viewers; that hook applies the JFace text font and installs an SQLSourceViewerConfiguration
 * carrying the version from getParserVersion.
 */
package com.lanronia.powersql.plan.ui.compare;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.utils.ETParserVersionSupport;
import com.lanronia.talon.ui.sql.SQLSourceViewerConfiguration;
import com.idera.sql.model.infrastructure.EnumParserVersion;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.contentmergeviewer.TextMergeViewer;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

/**
 * An SQL {@link TextMergeViewer}
 */
public class SQLTextMergeViewer extends TextMergeViewer {
	private final String datasourceId;
	
	/**
	 * Constructor
	 * @param parent the parent {@link Composite}
	 * @param style the editor style
	 * @param configuration the compare configuration
	 * @param datasourceId the datasource id used to pick the parser version
	 */
	public SQLTextMergeViewer(Composite parent, int style, CompareConfiguration configuration, String datasourceId) {
		super(parent, style, configuration);
		this.datasourceId = datasourceId;
	}
	
	@Override
	protected void configureTextViewer(TextViewer textViewer) {
		// Viewers that are not source viewers, or that have no document yet, are left untouched,
		// so they get neither the font nor SQL configuration.
		if (textViewer instanceof SourceViewer && textViewer.getDocument() != null) {
			Font font = JFaceResources.getTextFont();
			textViewer.getTextWidget().setFont(font);

			SQLSourceViewerConfiguration configuration = new SQLSourceViewerConfiguration();
			configuration.setParserVersion(getParserVersion());
			((SourceViewer) textViewer).configure(configuration);
		}
	}
	
	/**
	 * A null id, or one that getDatasourcebyID resolves to null, falls back to the default Oracle
	 * parser; otherwise the datasource's own parser version is used.
	 */
	private EnumParserVersion getParserVersion() {
		if (datasourceId != null && ETConfigurationManager.getDatasourcebyID(datasourceId) != null) {
			return ETParserVersionSupport.getParserVersionByDatasource(ETConfigurationManager.getDatasourcebyID(datasourceId));
		}
		
		return ETParserVersionSupport.getDefaultParser(EnumServerType.ORACLE);
	}
}
