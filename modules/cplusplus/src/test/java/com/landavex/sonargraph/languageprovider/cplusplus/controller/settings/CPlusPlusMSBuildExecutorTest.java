/*
 * Calls the private output-processing method by reflection with five output lines for two files,
 * the second of them marked as excluded. In this sample the excluded and macro lines separate
 * files with |, and the macro line separates one file's macros with ;. b.cpp is expected to be
 * dropped, and a.cpp to keep its two macros plus a runtime define.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsImportModuleDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;

import de.schlichtherle.truezip.file.TFile;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The per-file lines msbuild prints for the wrapper project become one source file bean per
 * compile file that is not excluded from the build.
 */
public final class CPlusPlusMSBuildExecutorTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void excludedFileIsSkipped() throws Exception
    {
        final TFile vcvarsall = new TFile(m_folder.newFile("vcvarsall.bat"));
        final TFile projectFile = new TFile(m_folder.newFile("app.vcxproj"));
        // The executor is built around empty temporary files and never run; the test only feeds
        // text to its parsing step.
        final CPlusPlusMSBuildExecutor executor = new CPlusPlusMSBuildExecutor(vcvarsall, "x64", projectFile, "16.0", null);

        // Order ties values to files: the first excluded flag (false) and macro group A;B belong
        // to a.cpp, and the second ones (true, C) to b.cpp.
        final String output = String.join(StringUtility.LINE_SEPARATOR, "Compile files: a.cpp;b.cpp", "Excluded files: false|true|",
                "Macros: A;B|C|", "Runtime: MultiThreaded;MultiThreaded", "Managed: false;false");
        final Method process = CPlusPlusMSBuildExecutor.class.getDeclaredMethod("processMsBuildOutput", String.class, String.class, String.class);
        process.setAccessible(true);
        final CPlusPlusVsImportModuleDto dto = (CPlusPlusVsImportModuleDto) process.invoke(executor, output, "Debug", "x64");

        final List<SourceFileBean> sourceFiles = dto.getSourceFiles();
        assertEquals(String.valueOf(sourceFiles), 1, sourceFiles.size());
        assertEquals("a.cpp", sourceFiles.get(0).getFileName());
        // Macros A and B become -DA and -DB; -D_MT is expected to come from the MultiThreaded
        // runtime entry.
        assertEquals(Arrays.asList("-DA", "-DB", "-D_MT"), sourceFiles.get(0).getOptions());
    }
}
