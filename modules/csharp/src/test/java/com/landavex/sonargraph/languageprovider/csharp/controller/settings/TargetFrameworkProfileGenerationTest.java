/*
 * Checks that target framework profile generation for net5.0 fails when no usable build executor
 * is set. Using a fresh home directory and a C# provider, the test first selects the built-in
 * project file parser, then the xbuild executor with no executable. After each choice it calls
 * createTargetFrameworks and matches the failure messages. After the second call, no profile for
 * net5.0 may exist, while a log of the failed attempt must. The provider is shut down in a finally
 * block.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpLanguageProviderFactory;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.InstallationSettingsProvider;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;
import com.landavex.sonargraph.languageprovider.csharp.profilegeneration.ITargetFrameworkProfileGenerator;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Profile generation needs a build executor; with the built-in parser, or without the executor's
 * executable, it fails with the program's messages and writes no profile.
 */
public final class TargetFrameworkProfileGenerationTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void failsWithoutBuildExecutor()
    {
        // The home directory is inside the temporary folder, so the csharp files checked at the
        // end can only come from this run.
        final File home = new File(m_folder.getRoot(), "home");
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(home.getAbsolutePath());
        final ISoftwareSystemProvider provider = SoftwareSystemProviderFactory.create(new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singletonList(CSharpLanguageProviderFactory.createLanguageProvider()), new ScriptOutputStreamProvider(),
                SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        try
        {
            // The generator acts on the executor chosen through these settings, which is why each
            // checkBuildExecutor call below changes the outcome of the next generation.
            final InstallationSettingsProvider settings = provider.getInstallation().getExtension(InstallationSettingsProvider.class);
            final ITargetFrameworkProfileGenerator generator = provider.getInstallation().getExtension(ITargetFrameworkProfileGenerator.class);

            // This result is not checked; only the generation result that follows matters.
            settings.checkBuildExecutor(CSharpBuildExecutorType.PROJECT_FILE_PARSER, null);
            final OperationResult withParser = generator.createTargetFrameworks(DefaultWorkerContext.INSTANCE, Collections.singletonList("net5.0"), true);
            // Failure alone is not enough here. The message must name the built-in parser as the
            // reason, which tells this case apart from the missing executable below.
            assertTrue(withParser.toString(), withParser.isFailure()
                    && withParser.toString().contains("Installation profile generation not possible with 'Built-in parser'. 'MSBuild' required"));

            // With null as the second argument the executable stays unset, as the expected message
            // below shows.
            settings.checkBuildExecutor(CSharpBuildExecutorType.XBUILD, null);
            final OperationResult withoutExecutable = generator.createTargetFrameworks(DefaultWorkerContext.INSTANCE, Collections.singletonList("net5.0"),
                    true);
            // Both the failure for the framework and its cause must appear in the result.
            assertTrue(withoutExecutable.toString(), withoutExecutable.isFailure()
                    && withoutExecutable.toString().contains("Generation of profile for 'net5.0' failed.")
                    && withoutExecutable.toString().contains("Executable of MSBuild/xbuild executor must be set"));
            // The failed generation must not leave a profile under home/csharp, but must write a
            // log for the framework under home/csharp/failed.
            assertFalse(new File(home, "csharp/net5.0.xml").exists());
            assertTrue(new File(home, "csharp/failed/net5.0.log").isFile());
        }
        finally
        {
            // Runs even after a failed assertion, so the provider is always shut down.
            provider.shutdown();
        }
    }
}
