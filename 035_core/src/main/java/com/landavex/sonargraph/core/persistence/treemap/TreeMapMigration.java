/*
 * Adds explicit severity entries to issue-collector color sources in treemap XML files written
 * before version 11, stored in the system's Treemaps folder. migrate lists that folder and hands
 * each .xml file to migrateContent. migrateContent SAX-parses the file with ReadTreeMapFileHandler
 * and, if the file qualifies, puts rewritten text into a map shared across files. Only after every
 * file has been checked does migrate write the collected texts back, report each outcome into the
 * shared OperationResult and sync both directories. Files that fail to read or parse are reported
 * as errors and are not rewritten.
 */
package com.landavex.sonargraph.core.persistence.treemap;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.core.model.path.SoftwareSystemDirectory;
import com.landavex.sonargraph.core.model.path.TreeMapsDirectory;
import com.landavex.sonargraph.core.persistence.system.PersistenceCause;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class TreeMapMigration
{
    /**
     * Resolved against the software system's directory file, so the folder sits directly inside
     * it.
     */
    private static final String TREEMAPS = "./Treemaps";

    private TreeMapMigration()
    {
    }

    /**
     * Flags depend on document order: a colorSource counts only after a treeMap older than 11 has
     * been seen, and a severity counts only after such an issue collector was found.
     */
    private final static class ReadTreeMapFileHandler extends DefaultHandler
    {
        private static final String TREEMAP = "treeMap";
        private static final String VERSION = "version";
        private static final String COLOR_SOURCE = "colorSource";
        private static final String XSD_ISSUE_COLLECTOR = "xsdIssueCollector";
        private static final String SEVERITY = "severity";

        private boolean m_versionIsBefore11;
        private boolean m_containsIssueCollector;
        private boolean m_severityFound;

        ReadTreeMapFileHandler()
        {
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            assert qName != null : "Parameter 'qName' of method 'startElement' must not be null";
            assert attributes != null : "Parameter 'attributes' of method 'startElement' must not be null";

            if (TREEMAP.equals(qName))
            {
                final String versionAsString = attributes.getValue(VERSION);
                // A null version leaves the flag false, so a file with a missing or unusable
                // version attribute is never migrated.
                final Version version = Version.create(versionAsString);
                if (version != null && version.isBefore(Version.create("11.0.0.0")))
                {
                    m_versionIsBefore11 = true;
                }
            }
            else if (m_versionIsBefore11 && (COLOR_SOURCE.equals(qName)))
            {
                // Compares the literal qualified attribute name, so the namespace prefix must be
                // exactly "xsi".
                final String type = attributes.getValue("xsi:type");
                if (XSD_ISSUE_COLLECTOR.equals(type))
                {
                    m_containsIssueCollector = true;
                }
            }
            else if (m_containsIssueCollector && !m_severityFound && SEVERITY.equals(qName))
            {
                m_severityFound = true;
            }
        }

        /**
         * Example: version 10.x, a colorSource with xsi:type xsdIssueCollector and no severity
         * element gives true; adding one severity gives false.
         */
        boolean needsMigration()
        {
            if (m_versionIsBefore11 && m_containsIssueCollector && !m_severityFound)
            {
                return true;
            }
            return false;
        }
    }

    public static void migrate(SoftwareSystemDirectory systemDirectory, TreeMapsDirectory targetDirectory, OperationResult result)
    {
        assert systemDirectory != null : "Parameter 'systemDirectory' of method 'migrate' must not be null";
        assert targetDirectory != null : "Parameter 'targetDirectory' of method 'migrate' must not be null";
        assert result != null : "Parameter 'result' of method 'migrate' must not be null";

        final TFile treeMapsDirectory = new TFile(systemDirectory.getDirectoryFile(), TREEMAPS);
        // No Treemaps folder means there is nothing to migrate and result stays unchanged.
        if (!treeMapsDirectory.exists())
        {
            return;
        }

        // A null listing, which listFiles returns when the folder cannot be read, is treated like
        // an empty folder.
        final TFile[] files = treeMapsDirectory.listFiles();

        if (files == null || files.length == 0)
        {
            return;
        }

        // Maps each qualifying file to its rewritten text; writing waits until every file has been
        // parsed and checked.
        final Map<TFile, String> successfullyMigrated = new THashMap<>();

        for (TFile nextFile : files)
        {
            if (!nextFile.isDirectory())
            {
                final String nextFileName = nextFile.getName();
                // The suffix test is case-sensitive, so a name ending in ".XML" is skipped.
                if (nextFileName.endsWith(".xml"))
                {
                    migrateContent(nextFile, nextFileName, successfullyMigrated, result);
                }
            }
        }

        if (successfullyMigrated.isEmpty())
        {
            return;
        }

        int numberOfMigratedFiles = 0;
        for (Map.Entry<TFile, String> nextEntry : successfullyMigrated.entrySet())
        {
            final TFile nextFile = nextEntry.getKey();
            try
            {
                // If this write throws, no success info is added and the count is not incremented
                // for this file.
                FileUtility.writeFileContent(nextEntry.getValue(), nextFile);
                result.addInfo(TreeMapPersistenceMessageCause.TREEMAP_FILE_MIGRATED, "Treemap file '" + nextFile.getAbsolutePath()
                        + "' successfully migrated.");
                TrueZipFacade.clear(nextFile);
                numberOfMigratedFiles++;
            }
            catch (IOException e)
            {
                result.addWarning(TreeMapPersistenceMessageCause.TREEMAP_UNABLE_TO_MIGRATE_FILE, e, "Exception caught trying to write migrated content '"
                        + nextFile.getAbsolutePath() + "'.");
            }
        }

        // Example: 3 files collected and 1 write fails gives "1 file(s) ... could not be
        // migrated"; files rejected during parsing are not part of this count.
        if (numberOfMigratedFiles != successfullyMigrated.size())
        {
            result.addInfo(TreeMapPersistenceMessageCause.TREEMAP_NOT_ALL_FILES_HAVE_BEEN_MIGRATED, (successfullyMigrated.size() - numberOfMigratedFiles)
                    + " file(s) from your directory '" + TREEMAPS + "' could not be migrated.\nConsider checking them.");
        }

        // Reached only when at least one file was collected, because the earlier returns skip the
        // syncing.
        TrueZipFacade.sync(treeMapsDirectory);
        TrueZipFacade.sync(targetDirectory.getDirectoryFile());
    }

    private static void migrateContent(TFile file, String fileName, Map<TFile, String> successfullyMigrated, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'migrateContent' must not be null";
        assert fileName != null : "Parameter 'fileName' of method 'migrateContent' must not be null";
        assert successfullyMigrated != null : "Parameter 'successfullyMigrated' of method 'migrateContent' must not be null";
        assert result != null : "Parameter 'result' of method 'migrateContent' must not be null";

        final ReadTreeMapFileHandler handler = new ReadTreeMapFileHandler();
        boolean parsed = false;

        // try-with-resources closes the stream on success and on every failure path.
        try (InputStream inputStream = new TFileInputStream(file))
        {
            final SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // Treemap files need no external entities
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.newSAXParser().parse(inputStream, handler);
            parsed = true;
        }
        catch (final IOException ioe)
        {
            // IOException is caught first, so read failures get READ_ERROR while any other
            // failure, such as a SAXException or a parser configuration error, falls through to
            // UNABLE_TO_PARSE.
            result.addError(IOMessageCause.READ_ERROR, ExceptionUtility.collectAll(ioe));
        }
        catch (final Exception ex)
        {
            result.addError(PersistenceCause.UNABLE_TO_PARSE, ExceptionUtility.collectAll(ex));
        }

        // The result is shared across files, so only this file's own parse outcome decides
        // whether it is migrated.
        if (parsed && handler.needsMigration())
        {
            try
            {
                final String nextContent = FileUtility.getFileContent(file);
                // The check works on raw text, so a self-closing colorSource element has no
                // closing tag here even though the parser accepted it.
                if (nextContent.indexOf("</colorSource>") != -1)
                {
                    // The pattern has no regex metacharacters, and every closing colorSource tag
                    // in the file is replaced, not just the issue collector's; the tabs and
                    // newlines fit the tags to the indentation of the surrounding elements.
                    final String nextMigratedContent = nextContent
                            .replaceAll("</colorSource>",
                                    "\t<severity>error</severity>\n\t\t<severity>warning</severity>\n\t\t<severity>info</severity>\n\t</colorSource>");

                    successfullyMigrated.put(file, nextMigratedContent);
                }
                else
                {
                    // The file qualified by parsing but cannot be rewritten textually, so it is
                    // left unchanged and not added to the map.
                    result.addWarning(TreeMapPersistenceMessageCause.TREEMAP_UNABLE_TO_MIGRATE_FILE, "Ignoring '" + fileName + "' - '</colorSource>' not found");
                }
            }
            catch (final IOException e)
            {
                // Failing to read the content only warns, and the file is not put into the map.
                result.addWarning(TreeMapPersistenceMessageCause.TREEMAP_UNABLE_TO_MIGRATE_FILE, e, "Exception caught during migration of '" + fileName + "'");
            }
        }
    }
}
