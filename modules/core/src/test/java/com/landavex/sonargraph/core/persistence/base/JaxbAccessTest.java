/*
 * Checks that a save which cannot marshal its object leaves the target file's earlier content
 * untouched. The file is filled first, then an object that is no root element is saved to it, and
 * the IOException branch compares the bytes on disk with the old content.
 */
package com.landavex.sonargraph.core.persistence.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.landavex.sonargraph.core.persistence.system.ObjectFactory;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class JaxbAccessTest
{
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void failedSaveKeepsExistingFile() throws Exception
    {
        final File target = m_folder.newFile("system.xml");
        Files.write(target.toPath(), "<old/>".getBytes(StandardCharsets.UTF_8));
        final JaxbAdapter<Object> adapter = new JaxbAdapter<>(JaxbAccessTest.class.getClassLoader(),
                "com.landavex.sonargraph.core.persistence.system");

        try
        {
            // A metadata entry from the object factory is no root element, so this save is
            // expected to end in an IOException and never reach fail.
            JaxbAccess.save(adapter, new ObjectFactory().createXsdMetaDataEntry(), new TFile(target));
            fail("Saving an object that is no root element must fail");
        }
        catch (final IOException e)
        {
            assertEquals("<old/>", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        }
    }
}
