/*
 * Stand-in for the host IDE's SQL editor: a text editor for .sql files, bound to the datasource that the
 * settings name as the SQL editor's datasource, with SQL colouring and a statement partitioning named by
 * the datasource's parser version.
 */
package com.lanronia.talon.core.model.sqleditor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.TextEditor;

import com.idera.sql.model.infrastructure.EnumParserVersion;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.core.support.resources.SQLEditorConfigElement;
import com.lanronia.talon.core.utils.ETParserVersionSupport;
import com.lanronia.talon.ui.sql.SQLSourceViewerConfiguration;

public class SQLEditor extends TextEditor implements IMultiPageSQLEditor, ISQLEditor {

	public static final String ID = "com.lanronia.talon.sqleditor.SQLEditor";
	public static final String CONTEXT_MENU_ID = "#SQLEditorContext";

	/** The datasource id from the settings, or null. */
	private final String datasourceID;
	private final IETDatasource datasource;
	private final EnumParserVersion parserVersion;

	public SQLEditor() {
		datasourceID = ETConfigurationManager.getSQLEditorDatasourceID();
		datasource = datasourceID == null ? null : ETConfigurationManager.getDatasourcebyID(datasourceID);
		parserVersion = datasource == null ? EnumParserVersion.POSTGRESQL
				: ETParserVersionSupport.getParserVersionByDatasource(datasource);
		SQLSourceViewerConfiguration configuration = new SQLSourceViewerConfiguration();
		configuration.setParserVersion(parserVersion);
		setSourceViewerConfiguration(configuration);
		setEditorContextMenuId(CONTEXT_MENU_ID);
	}

	@Override
	protected void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
		IDocument document = getDocumentProvider().getDocument(input);
		if (document instanceof IDocumentExtension3 ext
				&& ext.getDocumentPartitioner(parserVersion.toString()) == null) {
			IDocumentPartitioner partitioner = new SQLStatementPartitioner();
			partitioner.connect(document);
			ext.setDocumentPartitioner(parserVersion.toString(), partitioner);
		}
	}

	@Override
	public ISQLEditor getSQLEditor() {
		return this;
	}

	@Override
	public boolean isParsingEnabled(boolean prompt) {
		return true;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IETDBContentProvider.class) {
			IETContentProvider provider = datasourceID == null ? null
					: ETConfigurationManager.getContentProviderforDatasource(datasourceID);
			return provider instanceof IETDBContentProvider ? adapter.cast(provider) : null;
		}
		if (adapter == SQLEditorConfigElement.class) {
			return adapter.cast(new SQLEditorConfigElement(datasource == null ? null : datasource.getCatalog()));
		}
		if (adapter == IDocument.class) {
			return adapter.cast(getDocumentProvider().getDocument(getEditorInput()));
		}
		if (adapter == EnumParserVersion.class) {
			return adapter.cast(parserVersion);
		}
		return super.getAdapter(adapter);
	}
}
