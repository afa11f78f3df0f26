/*
 * Migrates every file of one core file type in a directory by treating its content as text.
 * migrate filters files by extension and reads the root element's attributes. Each file whose
 * "version" attribute passes the subclass's needsMigration is read, optionally gets its version
 * attribute rewritten, and is passed to the subclass's migrateContent. The result is written back
 * only when writing to disk is enabled. Per-file problems are added to the shared OperationResult
 * and counted, and the loop moves on to the next file.
 */
package com.landavex.sonargraph.core.controller.system.migration;

import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.TFileBasedXmlElementAttributesExtractor;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class RegexBasedFileMigration
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RegexBasedFileMigration.class);

    private final CoreFileType m_coreFileTypeToMigrate;
    /**
     * The root element name is used both to extract the version attribute and to build the
     * version-rewrite regex.
     */
    private final String m_rootElementName;
    /**
     * When false, the migrated text is computed and counted but the file is left unchanged.
     */
    private final boolean m_writeToDisk;
    private final boolean m_migrateVersion;

    protected RegexBasedFileMigration(CoreFileType fileTypeToMigrate, String rootElementName, boolean writeToDisk, boolean migrateVersion)
    {
        assert fileTypeToMigrate != null : "Parameter 'fileTypeToMigrate' of method 'RegexBasedFileMigration' must not be null";
        assert rootElementName != null && rootElementName.length() > 0 : "Parameter 'rootElementName' of method 'RegexBasedFileMigration' must not be empty";

        m_coreFileTypeToMigrate = fileTypeToMigrate;
        m_rootElementName = rootElementName;
        m_writeToDisk = writeToDisk;
        m_migrateVersion = migrateVersion;
    }

    public void migrate(String currentVersion, TFile directory, OperationResult result)
    {
        assert directory != null : "Parameter 'directory' of method 'migrate' must not be null";
        assert result != null : "Parameter 'result' of method 'migrate' must not be null";

        // A missing directory is not an error, so the method returns without adding a message.
        if (!directory.exists())
        {
            /* Do not report error here */
            return;
        }
        if (!directory.canRead())
        {
            result.addError(IOMessageCause.NO_PERMISSION, "Migration of " + m_coreFileTypeToMigrate.getPresentationName()
                    + "' files requires read permission.");
            return;
        }

        // Matching is a case-sensitive suffix test against the file type's default extension.
        TFile[] files = directory.listFiles(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                return name.endsWith(m_coreFileTypeToMigrate.getDefaultExtension());
            }
        });
        // listFiles returns null when the path cannot be listed, and that case is treated the same
        // as finding no files.
        if (files == null || files.length == 0)
        {
            /* Do not add any message here */
            return;
        }

        int successfullyMigrated = 0;
        int failedMigrations = 0;
        for (TFile next : files)
        {
            try
            {
                // A null map means the file could not be read as XML with the expected root. It
                // counts as a failure, and the loop continues.
                Map<String, String> attributes = TFileBasedXmlElementAttributesExtractor.process(next, m_rootElementName);
                if (attributes == null)
                {
                    result.addError(IOMessageCause.WRONG_FORMAT, "Not an XML file '" + next.getAbsolutePath() + "'.");
                    failedMigrations++;
                    continue;
                }

                String version = attributes.get("version");
                if (version == null || version.isEmpty())
                {
                    result.addError(IOMessageCause.WRONG_FORMAT, "No 'version' info found in XML file '" + next.getAbsolutePath() + "'.");
                    failedMigrations++;
                    continue;
                }

                // Files that need no migration count as neither success nor failure, so the two
                // counters can sum to less than files.length.
                if (needsMigration(version))
                {
                    final String originalContent = FileUtility.getFileContent(next);
                    // The version attribute is rewritten first, so migrateContent receives text
                    // that already carries the current version.
                    String migrated = m_migrateVersion ? migrateVersion(version, currentVersion, originalContent) : originalContent;
                    migrated = migrateContent(migrated, result);
                    if (m_writeToDisk)
                    {
                        FileUtility.writeFileContent(migrated.trim(), next);
                    }
                    successfullyMigrated++;
                }
            }
            catch (IOException e)
            {
                // An IOException from reading, extracting or writing one file is recorded, and the
                // remaining files are still processed.
                result.addError(IOMessageCause.IO_EXCEPTION, e);
                failedMigrations++;
            }
        }
        // Nothing is logged when no file was migrated and none failed.
        if (failedMigrations == 0 && successfullyMigrated > 0)
        {
            LOGGER.debug("Successfully migrated {} of {} {} files.", successfullyMigrated, files.length,
                    m_coreFileTypeToMigrate.getPresentationName());
        }
        else if (failedMigrations > 0)
        {
            LOGGER.error("Migration of {} files: {} successful, {} failed of a total of {} files",
                    m_coreFileTypeToMigrate.getPresentationName(), successfullyMigrated, failedMigrations, files.length);
        }
    }

    protected abstract boolean needsMigration(String version);

    protected abstract String migrateContent(String original, OperationResult result);

    /**
     * The hook returns text inserted between the closing quote of the new version and '>'.
     * Returning ' a="b"' yields version="2.0" a="b">, while the default empty string leaves the
     * tag unchanged.
     */
    protected String addAdditionalVersionAttribute(String oldVersion, String currentVersion)
    {
        assert oldVersion != null && oldVersion.length() > 0 : "Parameter 'oldVersion' of method 'migrateVersion' must not be empty";
        assert currentVersion != null && currentVersion.length() > 0 : "Parameter 'currentVersion' of method 'migrateVersion' must not be empty";

        return "";
    }

    private String migrateVersion(String oldVersion, String currentVersion, String content)
    {
        assert oldVersion != null && oldVersion.length() > 0 : "Parameter 'oldVersion' of method 'migrateVersion' must not be empty";
        assert currentVersion != null && currentVersion.length() > 0 : "Parameter 'currentVersion' of method 'migrateVersion' must not be empty";
        assert content != null && content.length() > 0 : "Parameter 'content' of method 'migrateVersion' must not be empty";

        //dots of the old version have to be escaped for regex
        final String vmElement = "(<" + m_rootElementName + " version=\")" + oldVersion.replace(".", "\\.") + "\">";

        final String vmElementReplacement = "$1" + currentVersion + "\"" + addAdditionalVersionAttribute(oldVersion, currentVersion) + ">";
        // Only the first match is replaced, and content without a match is returned unchanged.
        // With current version "2.0", the result is <qualityGate version="2.0">.
        final String replace = content.replaceFirst(vmElement, vmElementReplacement);

        return replace;
    }
}
