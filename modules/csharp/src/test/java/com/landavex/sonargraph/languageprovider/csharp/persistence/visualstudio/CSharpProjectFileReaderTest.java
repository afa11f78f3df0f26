/*
 * Writes a .csproj whose PropertyGroup holds an empty AssemblyName element. It then checks that
 * CSharpProjectFileReader still produces a module whose assembly name is the file's base name,
 * "Shop".
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleDto;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class CSharpProjectFileReaderTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void emptyAssemblyNameKeepsTheProjectFileName() throws IOException
    {
        final File file = m_folder.newFile("Shop.csproj");
        // The self-closing AssemblyName element is present but has no text, which differs from the
        // element being absent.
        Files.write(file.toPath(), ("<Project ToolsVersion=\"15.0\" xmlns=\"http://schemas.microsoft.com/developer/msbuild/2003\">"
                + "<PropertyGroup><AssemblyName /></PropertyGroup></Project>").getBytes(StandardCharsets.UTF_8));

        final OperationResultWithOutcome<VsProjectImportModuleDto> result = new CSharpProjectFileReader(new TFile(file), null).read();
        // The assertion message is the whole result, so a failed read shows why there is no
        // outcome before the name is checked.
        assertNotNull(result.toString(), result.getOutcome());
        assertEquals("Shop", result.getOutcome().getAssemblyNameOfModule());
    }
}
