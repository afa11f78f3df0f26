/*
 * Checks that a parser properties file setting only the daemon count leaves the daemon stack size
 * at its default of 1.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import static org.junit.Assert.assertEquals;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Parser settings read from the configuration directory.
 */
public final class CPlusPlusParserConfigurationExtensionTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void missingStackSizeKeepsDefault() throws Exception
    {
        final File configDir = m_folder.newFolder("config");
        // Sets NUMBER_OF_DAEMONS and leaves the stack size key out, so the expected 1 can only
        // come from the default.
        Files.writeString(new File(configDir, "Parser.properties").toPath(), "NUMBER_OF_DAEMONS=4\n", StandardCharsets.UTF_8);

        // The extension is expected to read Parser.properties from the folder it is given.
        final CPlusPlusParserConfigurationExtension extension = new CPlusPlusParserConfigurationExtension(new TFile(configDir));

        assertEquals(4, extension.getNumberOfDaemons());
        assertEquals(1, extension.getDaemonStackSize());
    }
}
