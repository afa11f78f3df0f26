/*
 * Runs CSharpMSBuildExecutor on a shell script that writes 4000 warning lines to stderr and then
 * prints a settings block between start and end marker lines. The test then checks that the build
 * succeeds and that the assembly name is parsed from that block. If stderr were not drained while
 * the script runs, the script would block on a full pipe and never reach its settings, so the 30
 * second timeout turns that hang into a failure.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleDto;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A stand-in build executable that writes much diagnostic text to stderr before it prints the
 * project settings.
 */
public final class CSharpMSBuildExecutorTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test(timeout = 30000)
    public void settingsAreReadWhileTheBuildFillsStderr() throws IOException
    {
        final File shell = new File("/bin/sh");
        // The script needs a POSIX shell, so the test is skipped rather than failed where /bin/sh
        // cannot be run.
        Assume.assumeTrue("No /bin/sh", shell.canExecute());

        final File executable = m_folder.newFile("msbuild");
        // Each warning line is 64 bytes with its newline, so the loop writes about 256000 bytes to
        // stderr before any settings appear on stdout.
        Files.writeString(executable.toPath(), "#!/bin/sh\n"
                + "i=0\nwhile [ $i -lt 4000 ]; do echo 'warning: diagnostic text that fills the error pipe of the build' >&2; i=$((i+1)); done\n"
                + "echo '******* start *******'\necho 'Configuration:Debug'\necho 'Platform:AnyCPU'\necho 'Assembly Name:Shop'\n"
                + "echo 'Assemblies:'\necho 'Project Reference:'\necho 'Project Reference Name:'\necho '******* end *******'\n");
        // setExecutable returns false when the permission could not be changed, which would make
        // the run fail for an unrelated reason.
        assertTrue(executable.setExecutable(true));
        final File project = m_folder.newFile("Shop.csproj");

        // The anonymous subclass only swaps the template name for logback-test.xml.
        final CSharpMSBuildExecutor executor = new CSharpMSBuildExecutor(new TFile(executable), new TFile(project), null,
                Collections.<String> emptyList())
        {
            @Override
            protected String getTemplateName()
            {
                return "logback-test.xml";
            }
        };
        final OperationResultWithOutcome<VsProjectImportModuleDto> result = executor.executeBuild(null);
        assertTrue(result.toString(), result.isSuccess());
        // The expected value comes from the script's 'Assembly Name:Shop' line.
        assertEquals("Shop", result.getOutcome().getAssemblyNameOfModule());
    }
}
