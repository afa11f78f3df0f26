/*
 * Checks that a relative include directory in a compile command resolves against the entry's
 * directory field, not against the folder that holds compile_commands.json. The project and build
 * folders are siblings, so the two bases give different paths.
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
 * A compile command of a compilation database kept in a separate build directory.
 */
public final class CMakeJsonHelperTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void commandIncludeResolvesAgainstEntryDirectory() throws Exception
    {
        final File project = m_folder.newFolder("project");
        final File build = m_folder.newFolder("build");
        // Creates project/inc, so the directory the option should resolve to exists on disk.
        new File(project, "inc").mkdir();
        final String projectPath = new TFile(project).getNormalizedAbsolutePath();
        final File json = new File(build, "compile_commands.json");
        Files.writeString(json.toPath(), "[{\"directory\": \"" + projectPath + "\", \"command\": \"g++ -Iinc -c a.cpp\", \"file\": \"a.cpp\"}]",
                StandardCharsets.UTF_8);

        // The builder collects log text; one root directory holding one source file is expected
        // back.
        final List<DirectoryBean> roots = CMakeJsonHelper.importCommandFile(new TFile(json), new StringBuilder());

        assertEquals(1, roots.size());
        final List<SourceFileBean> sources = roots.get(0).getAllSourceFiles();
        assertEquals(1, sources.size());
        // -Iinc becomes -I<project>/inc, whereas the build folder as base would give <build>/inc;
        // -c and the file name do not appear among the kept options.
        assertEquals(Collections.singletonList("-I" + projectPath + "/inc"), sources.get(0).getOptions());
    }
}
