/*
 * Creates a TypeScript software system in a temporary folder from a minimal tsconfig.json, saves
 * it and checks that the written system.sonargraph file names the TypeScript language provider
 * namespace. The steps run as create system, initialise its TypeScript workspace extension from
 * the tsconfig, then save. Each step reports through an OperationResult, and assertSuccess puts
 * that result's text into the failure message.
 */
package com.landavex.sonargraph.languageprovider.typescript.persistence.system;

import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.typescript.command.system.TypescriptLanguageProviderCreator;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.TypescriptWorkspaceExtension;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.schlichtherle.truezip.file.TFile;

public final class TypescriptPersistenceProviderTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void savedTypescriptExtensionIsBoundToTheTypescriptNamespace() throws IOException
    {
        // The tsconfig sits in its own folder, and its rootDir of "." is resolved against that
        // folder.
        final File tsConfig = new File(m_folder.newFolder("shop"), "tsconfig.json");
        Files.writeString(tsConfig.toPath(), "{ \"compilerOptions\": { \"rootDir\": \".\" } }\n");
        // The user home directory points at a fresh temporary folder before the provider is
        // created, so the run starts from an empty home directory.
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(m_folder.newFolder("home").getAbsolutePath());
        // Only the TypeScript language provider is registered, with a development license provider
        // and the full analyzer execution level.
        final ISoftwareSystemProvider provider = SoftwareSystemProviderFactory.create(
                new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singletonList(TypescriptLanguageProviderCreator.create()), new ScriptOutputStreamProvider(),
                SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        // The provider also acts as controller; the cast throws ClassCastException if it does not
        // implement ISoftwareSystemController.
        final ISoftwareSystemController controller = (ISoftwareSystemController) provider;
        // No open options are passed, and the system is named "Shop".
        assertSuccess(controller.createSoftwareSystem(DefaultWorkerContext.INSTANCE, new TFile(m_folder.newFolder("systems")),
                EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class), TypescriptLanguage.INSTANCE, "Shop", "", null));
        // Initialisation reports errors into this result rather than through a return value, so it
        // is checked afterwards.
        final OperationResult initResult = new OperationResult("Initializing Typescript System");
        provider.getSoftwareSystem().getExtension(TypescriptWorkspaceExtension.class).initTypescriptSoftwareSystem(initResult, new TFile(tsConfig));
        assertSuccess(initResult);
        assertSuccess(controller.saveSoftwareSystem(DefaultWorkerContext.INSTANCE));

        // The saved system file is read from the system directory of the created system.
        final String saved = Files.readString(new File(provider.getSoftwareSystem().getSystemDirectoryFile(), "system.sonargraph").toPath());
        // The quotes around the namespace make it match only as a complete quoted value, and the
        // saved text becomes the failure message.
        assertTrue(saved, saved.contains("\"http://www.landavex.com/sonargraph/languageprovider/typescript\""));
    }

    /**
     * Uses the result's text as the failure message so a failed step shows its details.
     */
    private static void assertSuccess(final OperationResult result)
    {
        assertTrue(result.toString(), result.isSuccess());
    }
}
