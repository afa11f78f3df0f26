/*
 * Lays out a package folder for each of two versions, shaped
 * newtonsoft.json/<version>/ref/netstandard2.0/newtonsoft.json.dll. It then checks that
 * NugetAssemblyLocator, asked for Newtonsoft.Json with version 8.0.0 and framework netstandard2.0,
 * returns the file under 13.0.1.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.foundation.utilities.Version;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class NugetAssemblyLocatorTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void highestPackageVersionIsChosenAcrossDigitCounts() throws IOException
    {
        // These versions order differently as text and as numbers: "9.0.1" sorts after "13.0.1" as
        // a string, so only a numeric comparison picks 13.0.1.
        for (final String next : new String[] { "9.0.1", "13.0.1" })
        {
            final File frameworkDir = m_folder.newFolder("newtonsoft.json", next, "ref", "netstandard2.0");
            new File(frameworkDir, "newtonsoft.json.dll").createNewFile();
        }
        final TFile located = new NugetAssemblyLocator(new TFile(m_folder.getRoot())).locate("Newtonsoft.Json", Version.create("8.0.0"),
                "netstandard2.0");
        // The three getParentFile steps climb from the dll through netstandard2.0 and ref to the
        // version folder.
        assertEquals("13.0.1", located.getParentFile().getParentFile().getParentFile().getName());
    }
}
