/*
 * Tests that applying an interpreter path through the installation's Python settings extension
 * keeps a single interpreter entry and saves the latest path. The test looks up python3 on the
 * system path and is skipped when none is found. It creates a symbolic link to that executable, so
 * the second path differs from the first but names the same program. The installation is built
 * with the Python language provider as its only provider. The user home is redirected to a
 * temporary folder, so the saved properties file can be read back.
 */
package com.landavex.sonargraph.languageprovider.python.controller.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.python.command.system.PythonLanguageProviderCreator;
import com.landavex.sonargraph.languageprovider.python.controllerinterface.IPythonSettingsExtension;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInstallationSettings;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class PythonSettingsExtensionTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void appliedInterpreterPathReplacesTheAttachedInterpreterAndIsSaved() throws IOException
    {
        final String python = PythonInterpreterLocator.findInSystemWidePath();
        // Assume turns a missing interpreter into a skipped test instead of a failure.
        Assume.assumeTrue("python3 is not installed", python != null);
        final File home = m_folder.newFolder("home");
        // This is set before the installation is created, so the file checked at the end is
        // written under the temporary home.
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(home.getAbsolutePath());
        // Creating a symbolic link throws where the file system does not support them.
        final File link = Files.createSymbolicLink(new File(m_folder.newFolder("bin"), "python3").toPath(), new File(python).toPath()).toFile();

        final Installation installation = SoftwareSystemProviderFactory.create(new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singletonList(PythonLanguageProviderCreator.create()), new ScriptOutputStreamProvider(),
                SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL).getInstallation();
        final IPythonSettingsExtension extension = installation.getExtension(IPythonSettingsExtension.class);
        final OperationResult result = new OperationResult("Apply installation specific parameters");
        // Both calls share one result object, so any failure in either shows up in the check
        // below.
        extension.applyInstallationParameters(Collections.singletonMap("pythonInterpreterPath", python), result);
        // The second path, the link, has to replace the interpreter attached by the first call.
        extension.applyInstallationParameters(Collections.singletonMap("pythonInterpreterPath", link.getPath()), result);

        // The result's text is used as the failure message, so a failed run shows what went wrong.
        assertTrue(result.toString(), result.isSuccess());
        final PythonInstallationSettings settings = installation.getUniqueExistingChild(PythonInstallationSettings.class);
        // After two applications there is still exactly one interpreter child.
        assertEquals(1, settings.getChildren(PythonInterpreter.class).size());
        // The saved properties under the home folder hold the link path, the last one applied.
        assertTrue(Files.readString(new File(home, "Python/python.properties").toPath()).contains(link.getPath()));
    }
}
