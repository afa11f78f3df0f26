/*
 * Writes the in-memory global undo/redo history to a single XML file, "_globalHistory.xml", in a
 * fixed directory. persist copies the model history into the JAXB classes of this package.
 * saveToFile then marshals them through a JaxbAdapter built from the history schema context and
 * the aggregating class loader. Every call writes to the same file name in the directory given at
 * construction.
 */
package com.landavex.sonargraph.core.persistence.history;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.IOException;
import java.io.OutputStream;

public final class HistoryTablePersistence
{

    private static final String XSD_PACKAGE_NAME = "com.landavex.sonargraph.core.persistence.history";
    private static final String SCHEMA_URL = "com/landavex/sonargraph/core/persistence/history/history";
    private static final String FILE_NAME = "_globalHistory.xml";

    private final Version m_version;
    private final XmlPersistenceContext m_persistenceContext;
    private final ObjectFactory m_xsdFactory;
    private final TFile m_directory;
    private final AggregatingClassLoader m_aggregatingClassLoader;

    public HistoryTablePersistence(final TFile directory, final Version version, final AggregatingClassLoader aggregatingClassLoader)
    {
        assert directory != null : "Parameter 'directory' of method 'HistoryTablePersistence' must not be null";
        // The directory must already exist and be writable. This is only checked by an assertion,
        // and the directory is never created here.
        assert directory.exists() && directory.isDirectory() && directory.canWrite() : "Parameter 'directory' must be an existing directory with write permissions";
        assert version != null : "Parameter 'version' of method 'HistoryTablePersistence' must not be null";
        assert aggregatingClassLoader != null : "Parameter 'aggregatingClassLoader' of method 'HistoryTablePersistence' must not be null";

        m_directory = directory;
        m_version = version;
        m_aggregatingClassLoader = aggregatingClassLoader;
        // The context pairs this package's JAXB classes with the history XSD resource. It is built
        // once and reused by every save.
        m_persistenceContext = new XmlPersistenceContext(XSD_PACKAGE_NAME, CoreResourceProviderAdapter.getInstance().getResourceUrl(
                ResourceProviderRegistry.ResourceType.XSD, HistoryTablePersistence.SCHEMA_URL));
        m_xsdFactory = new ObjectFactory();
    }

    public OperationResult persist(final com.landavex.sonargraph.core.model.history.GlobalHistory historyTable)
    {
        assert historyTable != null : "Parameter 'historyTable' of method 'persist' must not be null";

        final GlobalHistory xsdGlobalHistory = m_xsdFactory.createGlobalHistory();
        xsdGlobalHistory.setVersion(m_version.toString());
        // currentIndex records how many undo entries there are, marking the split between undo and
        // redo entries. For example, 3 undo entries are stored as currentIndex 3.
        xsdGlobalHistory.setCurrentIndex(historyTable.getUndoEntriesSize());

        final XsdHistoryTable xsdHistoryTable = m_xsdFactory.createXsdHistoryTable();
        xsdGlobalHistory.setHistoryTable(xsdHistoryTable);

        // Table entries keep the order in which getEntries returns them. createdFile and
        // deletedFiles are left unset here.
        for (final com.landavex.sonargraph.core.model.history.GlobalHistory.Entry nextEntry : historyTable.getEntries())
        {
            final XsdTableEntry tableEntry = m_xsdFactory.createXsdTableEntry();
            tableEntry.setId(nextEntry.getFileId());
            tableEntry.setPath(nextEntry.getPath());
            tableEntry.setName(nextEntry.getIdentifyingPath());
            tableEntry.setCommandName(nextEntry.getCommandName());
            // Only the canonical class name is stored. For a class without one, such as an
            // anonymous or local class, this is null.
            tableEntry.setClazz(nextEntry.getClazz().getCanonicalName());

            for (Modification nextModification : nextEntry.getModifications())
            {
                // Each modification is stored by its enum constant name, so renaming a constant
                // changes what appears in the file.
                tableEntry.getModifiaction().add(nextModification.name());
            }

            xsdHistoryTable.getEntry().add(tableEntry);
        }

        return saveToFile(xsdGlobalHistory);
    }

    private OperationResult saveToFile(final GlobalHistory historyTable)
    {
        final OperationResult result = new OperationResult("Persist global history");
        final TFile file = new TFile(m_directory, HistoryTablePersistence.FILE_NAME);
        try (final OutputStream outputStream = new TFileOutputStream(file);)
        {
            // A new adapter is created for every save rather than kept in a field.
            final JaxbAdapter<GlobalHistory> jaxbAdapter = JaxbAccess.createJaxbAdapter(m_aggregatingClassLoader, m_persistenceContext);
            jaxbAdapter.save(historyTable, outputStream);
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, "Failed to save history to file '" + file.getNormalizedAbsolutePath() + "'");
        }
        return result;
    }
}
