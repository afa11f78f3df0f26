/*
 * Checks that a parser-side source file element written with the object writer and read back with
 * the object reader still reports itself as a header. TrueZip is initialized once for the class,
 * before any file is written.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.parser;

import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.persistence.ObjectReader;
import com.landavex.sonargraph.foundation.persistence.ObjectWriter;

import de.schlichtherle.truezip.file.TFile;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A parser-side file element written by the parser process and read back.
 */
public final class CppSourceFileElementTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @BeforeClass
    public static void initialize()
    {
        TrueZipFacade.initialize();
    }

    @Test
    public void headerFlagSurvivesWriteAndRead() throws Exception
    {
        final TFile file = new TFile(m_folder.getRoot(), "header.snapshot");
        // The element is built with true as its last argument, and the test expects isHeader to
        // report it after the round trip.
        new ObjectWriter().store(file, new CppSourceFileElement(null, "/project/a.h", false, true));

        final CppSourceFileElement restored = new ObjectReader(getClass().getClassLoader()).retrieve(file, CppSourceFileElement.class);

        assertTrue(restored.isHeader());
    }
}
