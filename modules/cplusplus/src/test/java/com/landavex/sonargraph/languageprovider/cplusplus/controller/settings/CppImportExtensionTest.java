/*
 * Checks that an empty capture file in the capture folder adds nothing, while the other capture
 * file is still read. In the sample capture, the first line is the project path, then the source
 * name, then one option. The result is one root with one source, resolved against that path and
 * carrying that option.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading a directory of compiler capture files.
 */
public final class CppImportExtensionTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void emptyCaptureFileIsSkipped() throws Exception
    {
        final File project = m_folder.newFolder("project");
        Files.writeString(new File(project, "a.cpp").toPath(), "int a;\n", StandardCharsets.UTF_8);
        final File captures = m_folder.newFolder("captures");
        final String projectPath = new TFile(project).getNormalizedAbsolutePath();
        Files.writeString(new File(captures, "1.txt").toPath(), projectPath + "\na.cpp\n-DA\n", StandardCharsets.UTF_8);
        // Zero-byte capture file; reading it must neither fail the read nor add a root or a
        // source.
        Files.writeString(new File(captures, "2.txt").toPath(), "", StandardCharsets.UTF_8);

        final List<DirectoryBean> roots = new CppImportExtension(null, null).readCCSpyDirectory(new TFile(captures), false);

        assertEquals(1, roots.size());
        final List<SourceFileBean> sources = roots.get(0).getAllSourceFiles();
        assertEquals(1, sources.size());
        // a.cpp is resolved against the path on the first line of the capture.
        assertEquals(projectPath + "/a.cpp", sources.get(0).getFile().getNormalizedAbsolutePath());
        assertEquals(Collections.singletonList("-DA"), sources.get(0).getOptions());
    }
}
