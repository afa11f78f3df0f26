/*
 * Checks that loading a property file again replaces the values of the earlier load, so a key
 * missing from the new content reads as null afterwards.
 */
package com.landavex.sonargraph.core.persistence.system.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class PropertyFilePersistenceTest
{
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void reloadDropsRemovedKey() throws Exception
    {
        final File file = m_folder.newFile("searchpath.properties");
        Files.write(file.toPath(), "searchPath=/usr/include\n".getBytes(StandardCharsets.ISO_8859_1));
        // Persistence for one file, with searchPath as the single key name passed in.
        final PropertyFilePersistence persistence = new PropertyFilePersistence(new TFile(file), new String[] { "searchPath" });
        final OperationResult firstResult = new OperationResult("first load");
        persistence.load(firstResult);
        assertTrue(firstResult.isSuccess());
        assertEquals("/usr/include", persistence.getValue("searchPath"));

        // The rewritten file no longer holds searchPath; its only key is one that was not passed
        // to the constructor.
        Files.write(file.toPath(), "other=1\n".getBytes(StandardCharsets.ISO_8859_1));
        final OperationResult secondResult = new OperationResult("second load");
        persistence.load(secondResult);
        assertTrue(secondResult.isSuccess());
        // A second successful load must not keep the value from the first load.
        assertNull(persistence.getValue("searchPath"));
    }
}
