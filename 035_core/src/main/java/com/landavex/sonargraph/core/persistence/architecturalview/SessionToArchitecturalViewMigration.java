/*
 * Converts a system's old session XML files into architectural view files. migrate looks for a
 * Sessions directory under the software system directory and passes each top-level .xml file to
 * migrateContent, which rewrites the text in memory and collects the result keyed by source file.
 * It then writes each collected result into the target directory with writeMigratedContent, which
 * also deletes every source file it wrote. The whole Sessions directory is removed with
 * removeRecursively only when every .xml file was written. Nothing throws to the caller; each
 * problem is recorded as a warning or info on the passed OperationResult.
 */
package com.landavex.sonargraph.core.persistence.architecturalview;

import com.landavex.sonargraph.core.model.path.ArchitecturalViewsDirectory;
import com.landavex.sonargraph.core.model.path.SoftwareSystemDirectory;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Map;

public final class SessionToArchitecturalViewMigration
{
    /**
     * Resolved against the software system directory in migrate, not against the working
     * directory.
     */
    private final static String SESSIONS = "./Sessions"; //$NON-NLS-1$

    /**
     * Holds only static methods, so no instances are created.
     */
    private SessionToArchitecturalViewMigration()
    {
    }

    /**
     * Deletes a directory tree through java.nio rather than TrueZip. Files are deleted as they are
     * visited. Each directory is deleted only in postVisitDirectory, after all its entries are
     * gone, so Files.delete never meets a non-empty directory. The first delete that fails ends
     * the walk with an IOException for the caller.
     */
    private static void removeRecursively(String directoryPath) throws IOException
    {
        assert directoryPath != null && directoryPath.length() > 0 : "Parameter 'directoryPath' of method 'removeRecursively' must not be empty"; //$NON-NLS-1$

        final Path directory = Paths.get(directoryPath);
        Files.walkFileTree(directory, new SimpleFileVisitor<Path>()
        {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
            {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException
            {
                Files.delete(dir);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * Does nothing when the Sessions directory is absent or empty, or holds no .xml file that
     * migrateContent accepts. In those cases nothing is deleted, no target directory is created
     * and no TrueZip sync happens. Otherwise source files, and possibly the directory, are
     * deleted, so callers should treat this as a one-way step.
     */
    public static void migrate(SoftwareSystemDirectory systemDirectory, ArchitecturalViewsDirectory targetDirectory, OperationResult result)
    {
        assert systemDirectory != null : "Parameter 'systemDirectory' of method 'migrate' must not be null"; //$NON-NLS-1$
        assert targetDirectory != null : "Parameter 'targetDirectory' of method 'migrate' must not be null"; //$NON-NLS-1$
        assert result != null : "Parameter 'result' of method 'migrate' must not be null"; //$NON-NLS-1$

        final TFile sessionsDirectory = new TFile(systemDirectory.getDirectoryFile(), SESSIONS);
        if (sessionsDirectory.exists() == false)
        {
            return;
        }

        // A null listing is handled the same as an empty directory.
        final TFile[] files = sessionsDirectory.listFiles();
        if (files == null || files.length == 0)
        {
            return;
        }

        final Map<TFile, String> successfullyMigrated = new HashMap<>();
        // Counts every non-directory .xml entry, including ones migrateContent rejects, so a
        // rejected file later prevents the directory from being deleted.
        int numberOfXmlFiles = 0;
        for (TFile nextFile : files)
        {
            // Subdirectories are skipped, not searched, so only top-level files are migrated.
            if (nextFile.isDirectory())
            {
                continue;
            }

            String nextFileName = nextFile.getName();
            if (nextFileName.endsWith(".xml")) //$NON-NLS-1$
            {
                numberOfXmlFiles++;
                migrateContent(nextFile, nextFileName, successfullyMigrated, result);
            }
        }

        if (successfullyMigrated.isEmpty())
        {
            return;
        }

        //try to create target directory
        OperationResult enforce = new OperationResult("Create architectural views target directory"); //$NON-NLS-1$
        // enforce is never merged into result. Its outcome only chooses between writing the files
        // and adding the single summary warning below.
        targetDirectory.enforceExistence(enforce);

        // Counts only files actually written. It stays 0 when the target directory could not be
        // created.
        int numberOfMigratedFiles = 0;
        if (enforce.isSuccess())
        {
            final TFile parentDirectory = targetDirectory.getDirectoryFile();
            for (Map.Entry<TFile, String> nextEntry : successfullyMigrated.entrySet())
            {
                if (writeMigratedContent(parentDirectory, nextEntry.getKey(), nextEntry.getValue(), result))
                {
                    numberOfMigratedFiles++;
                }
            }
        }
        else
        {
            result.addWarning(ArchitecturalViewPersistenceMessageCause.UNABLE_TO_MIGRATE_SESSION_FILE_TO_ARCHTECTURAL_VIEW_FILE, "Failed to migrate '" + //$NON-NLS-1$
                    successfullyMigrated.size() + "' session file(s)" + //$NON-NLS-1$
                    " - unable to create target directory '" + targetDirectory.getName() + "'."); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Example: with 3 .xml files, one rejected and two written, 3 != 2, so the directory stays
        // and the info below reports 1 file. Equality means every .xml file was written and
        // already removed by writeMigratedContent. Only then is the directory deleted, along with
        // any non-.xml files and subdirectories still in it.
        if (numberOfXmlFiles == numberOfMigratedFiles)
        {
            try
            {
                removeRecursively(sessionsDirectory.getAbsolutePath());
                TrueZipFacade.clear(sessionsDirectory);
            }
            catch (IOException e)
            {
                result.addWarning(ArchitecturalViewPersistenceMessageCause.UNABLE_TO_DELETE_SESSIONS_DIRECORY, e, "Exception caught trying to delete directory '" + //$NON-NLS-1$
                        sessionsDirectory.getAbsoluteFile() + "'."); //$NON-NLS-1$
            }
        }
        else
        {
            result.addInfo(ArchitecturalViewPersistenceMessageCause.NOT_ALL_SESSION_FILES_HAVE_BEEN_MIGRATED_TO_ARCHTECTURAL_VIEW_FILES, numberOfXmlFiles
                    - numberOfMigratedFiles + " file(s) from your directory './Sessions' could not be migrated.\nConsider checking them."); //$NON-NLS-1$
        }
        // Both directories are synced on every path that reaches here, whether or not files were
        // written or deleted.
        TrueZipFacade.sync(sessionsDirectory);
        TrueZipFacade.sync(targetDirectory.getDirectoryFile());
    }

    /**
     * Reads the whole file as text and applies a fixed sequence of textual replacements only if it
     * contains '<session' somewhere; it does not parse XML. The result is stored in
     * successfullyMigrated under the file. A file without that marker, or one that cannot be read,
     * is left out of the map with a warning, so migrate counts it as not migrated.
     */
    private static void migrateContent(TFile file, String fileName, Map<TFile, String> successfullyMigrated, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'migrateContent' must not be null"; //$NON-NLS-1$
        assert fileName != null : "Parameter 'fileName' of method 'migrateContent' must not be null"; //$NON-NLS-1$
        assert successfullyMigrated != null : "Parameter 'successfullyMigrated' of method 'migrateContent' must not be null"; //$NON-NLS-1$
        assert result != null : "Parameter 'result' of method 'migrateContent' must not be null"; //$NON-NLS-1$

        try
        {
            String nextContent = FileUtility.getFileContent(file);
            if (nextContent.indexOf("<session") != -1) //$NON-NLS-1$
            {
                // replaceAll takes a regular expression. None of the patterns in this sequence
                // contain regex metacharacters, so each matches literally. Replacing only the
                // tag-name prefix keeps the attributes and the rest of each tag unchanged.
                String nextMigratedContent = nextContent.replaceAll("<session", "<architecturalView"); //$NON-NLS-1$ //$NON-NLS-2$
                nextMigratedContent = nextMigratedContent.replaceAll("</session", "</architecturalView"); //$NON-NLS-1$ //$NON-NLS-2$

                // Must run before the '<path>' tag is renamed further down, while the prefix still
                // directly follows '<path>'. Example: <path>Session:A</path> becomes
                // <path>A</path> and then <element>A</element>.
                nextMigratedContent = nextMigratedContent.replaceAll("<path>Session:", "<path>"); //$NON-NLS-1$ //$NON-NLS-2$
                // An attribute that names just Session as parent is removed entirely. The prefixed
                // form on the next step keeps the attribute and strips only the prefix, e.g.
                // targetParent="Session:A" becomes targetParent="A".
                nextMigratedContent = nextMigratedContent.replaceAll("targetParent=\"Session\"", ""); //$NON-NLS-1$//$NON-NLS-2$
                nextMigratedContent = nextMigratedContent.replaceAll("targetParent=\"Session:", "targetParent=\""); //$NON-NLS-1$ //$NON-NLS-2$

                nextMigratedContent = nextMigratedContent.replaceAll("<path>", "<element>"); //$NON-NLS-1$ //$NON-NLS-2$
                nextMigratedContent = nextMigratedContent.replaceAll("</path>", "</element>"); //$NON-NLS-1$ //$NON-NLS-2$
                // Renames path attributes to element, matching the element renaming of the path
                // tags above.
                nextMigratedContent = nextMigratedContent.replaceAll("path=\"", "element=\""); //$NON-NLS-1$ //$NON-NLS-2$

                // Maps the old operation type names in xsi:type to the current names, such as
                // xsdCreateArtifactOperation. This lets JAXB resolve each operation to an existing
                // class when the file is loaded.
                nextMigratedContent = nextMigratedContent.replaceAll("xsi:type=\"xsdCreateSingleArtifactOperation\"", "xsi:type=\"xsdCreateArtifactOperation\""); //$NON-NLS-1$ //$NON-NLS-2$
                nextMigratedContent = nextMigratedContent.replaceAll("xsi:type=\"xsdCreateSingleArtifactFromElementsOperation\"",
                        "xsi:type=\"xsdCreateArtifactFromElementsOperation\""); //$NON-NLS-1$ //$NON-NLS-2$
                nextMigratedContent = nextMigratedContent.replaceAll("xsi:type=\"xsdEditSingleArtifactOperation\"", "xsi:type=\"xsdEditArtifactOperation\""); //$NON-NLS-1$ //$NON-NLS-2$
                nextMigratedContent = nextMigratedContent.replaceAll("xsi:type=\"xsdCreateMultipleArtifactsForElementsOperation\"",
                        "xsi:type=\"xsdCreateArtifactsForElementsOperation\""); //$NON-NLS-1$ //$NON-NLS-2$
                nextMigratedContent = nextMigratedContent.replaceAll("xsi:type=\"xsdEditMultipleArtifactsOperation\"", "xsi:type=\"xsdEditArtifactsOperation\""); //$NON-NLS-1$ //$NON-NLS-2$

                successfullyMigrated.put(file, nextMigratedContent);
            }
            else
            {
                result.addWarning(ArchitecturalViewPersistenceMessageCause.UNABLE_TO_MIGRATE_SESSION_FILE_TO_ARCHTECTURAL_VIEW_FILE, "Ignoring '" + fileName + //$NON-NLS-1$
                        "' - XML 'session' root not found"); //$NON-NLS-1$
            }
        }
        catch (IOException e)
        {
            result.addWarning(ArchitecturalViewPersistenceMessageCause.UNABLE_TO_MIGRATE_SESSION_FILE_TO_ARCHTECTURAL_VIEW_FILE, e, "Exception caught during migration of '" + fileName + //$NON-NLS-1$
                    "'"); //$NON-NLS-1$
        }
    }

    /**
     * Writes content to a file with the same name as sessionFile inside parentDirectory. Returns
     * true only when that write succeeded. An existing target is never overwritten: that case
     * gives a warning, returns false and keeps the session file. After a successful write the
     * session file is removed. If the removal fails, only a warning is added and the method still
     * returns true, so migrate counts the file as migrated.
     */
    private static boolean writeMigratedContent(TFile parentDirectory, TFile sessionFile, String content, OperationResult result)
    {
        assert parentDirectory != null : "Parameter 'parentDirectory' of method 'writeMigratedContent' must not be null"; //$NON-NLS-1$
        assert sessionFile != null : "Parameter 'sessionFile' of method 'writeMigratedContent' must not be null"; //$NON-NLS-1$
        assert content != null : "Parameter 'content' of method 'writeMigratedContent' must not be null"; //$NON-NLS-1$
        assert result != null : "Parameter 'result' of method 'writeMigratedContent' must not be null"; //$NON-NLS-1$

        final TFile targetArchitecturalViewFile = new TFile(parentDirectory, sessionFile.getName());
        boolean success = false;
        if (targetArchitecturalViewFile.exists())
        {
            result.addWarning(ArchitecturalViewPersistenceMessageCause.ARCHTECTURAL_VIEW_TARGET_FILE_ALREADY_EXISTS,
                    "Unable to migrate session file '" + sessionFile.getAbsolutePath() + "', target file '" + //$NON-NLS-1$ //$NON-NLS-2$
                            targetArchitecturalViewFile.getAbsolutePath() + "' already exists."); //$NON-NLS-1$
        }
        else
        {
            try
            {
                FileUtility.writeFileContent(content, targetArchitecturalViewFile);
                result.addInfo(ArchitecturalViewPersistenceMessageCause.SESSION_FILE_MIGRATED_TO_ARCHTECTURAL_VIEW_FILE, "Session file '" + sessionFile + //$NON-NLS-1$
                        "' successfully migrated."); //$NON-NLS-1$
                success = true;

                try
                {
                    //migration of session file successful, therefore remove it
                    sessionFile.rm();
                    TrueZipFacade.clear(sessionFile);
                }
                catch (IOException e)
                {
                    result.addWarning(ArchitecturalViewPersistenceMessageCause.UNABLE_TO_DELETE_MIGRATE_SESSION_FILE, e,
                            "Exception caught trying to delete migrated file '" + sessionFile.getAbsolutePath() + "'."); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            catch (IOException e)
            {
                result.addWarning(ArchitecturalViewPersistenceMessageCause.UNABLE_TO_MIGRATE_SESSION_FILE_TO_ARCHTECTURAL_VIEW_FILE, e, "Exception caught trying to write migrated content '" + //$NON-NLS-1$
                        sessionFile.getAbsolutePath() + "'."); //$NON-NLS-1$
            }
        }
        return success;
    }
}
