/*
 * Two tests build a Go system through the software system provider factory, with the Go language
 * provider as its only language provider, from a small module tree written into a JUnit temporary
 * folder. Each test sets the user home directory, creates a system and initialises it from one
 * go.mod through GoWorkspaceExtension. The first test then runs a parser-model refresh and
 * collects the internal dependencies as "from -> to" short names. The second adds a go.mod that
 * has no module line, expects that to fail, and checks that the workspace still holds one
 * GoModule. The calls must run in this order: create, initialise, prepareRefresh, then refresh
 * with the prepared result.
 */
package com.landavex.sonargraph.languageprovider.go.controller.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.go.command.system.GoLanguageProviderCreator;
import com.landavex.sonargraph.languageprovider.go.controller.settings.GoLocator;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoLanguage;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoModule;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.schlichtherle.truezip.file.TFile;

public final class GoSystemRefreshTest
{
    /**
     * JUnit gives each test a fresh root and deletes it afterwards, so both tests can call
     * newFolder("shop"), which would throw if the name already existed in the same root.
     */
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void refreshFindsTheCallIntoTheImportedPackage() throws IOException
    {
        // Assume turns a missing go executable into a skipped test, not a failure.
        Assume.assumeTrue("go is not installed", GoLocator.locateGoExecutable() != null);

        final File sources = m_folder.newFolder("shop");
        // The module path example.com/shop makes the import "example.com/shop/b" in a.go refer to
        // the local directory b. The Go version line matches the one in the second test.
        Files.writeString(new File(sources, "go.mod").toPath(), "module example.com/shop\n\ngo 1.19\n");
        Files.createDirectories(new File(sources, "a").toPath());
        Files.createDirectories(new File(sources, "b").toPath());
        // A returns b.B(). This is the one cross-package call that the refresh has to turn into
        // the dependency "A -> B".
        Files.writeString(new File(sources, "a/a.go").toPath(), "package a\n\nimport \"example.com/shop/b\"\n\nfunc A() int {\n\treturn b.B()\n}\n");
        Files.writeString(new File(sources, "b/b.go").toPath(), "package b\n\nfunc B() int {\n\treturn 1\n}\n");
        // Sets the user home directory to a fresh folder inside the temporary root before the
        // provider is created.
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(m_folder.newFolder("home").getAbsolutePath());

        // The provider gets the development licence provider, only the Go language provider, a
        // script output stream provider, the build product name and the full analyzer execution
        // level.
        final ISoftwareSystemProvider provider = SoftwareSystemProviderFactory.create(
                new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(), Collections.singletonList(GoLanguageProviderCreator.create()),
                new ScriptOutputStreamProvider(), SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        // The same object serves both as the provider and as the controller that runs create and
        // refresh.
        final ISoftwareSystemController controller = (ISoftwareSystemController) provider;
        // Creates the system "Shop" in a new systems folder with no open options. The system must
        // exist before the Go extension can initialise it.
        assertSuccess(controller.createSoftwareSystem(DefaultWorkerContext.INSTANCE, new TFile(m_folder.newFolder("systems")),
                EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class), GoLanguage.INSTANCE, "Shop", "", null));
        final SoftwareSystem system = provider.getSoftwareSystem();

        final OperationResult initResult = new OperationResult("Initializing Go System");
        // Problems are collected in initResult, which is checked right afterwards, so a failed
        // initialisation stops the test before the refresh.
        provider.getInstallation().getExtension(GoWorkspaceExtension.class).initGoSoftwareSystem(initResult, system,
                Collections.singletonList(new TFile(sources, "go.mod")));
        assertSuccess(initResult);

        // Only the parser model is refreshed. The prepared result must succeed and is then passed
        // unchanged to refresh.
        final PrepareRefreshResult prepareResult = controller.prepareRefresh(DefaultWorkerContext.INSTANCE,
                new HashSet<>(EnumSet.of(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL)));
        assertSuccess(prepareResult);
        assertSuccess(controller.refresh(DefaultWorkerContext.INSTANCE, prepareResult));

        final Set<String> dependencies = new HashSet<>();
        // Walks every programming element of the system and records each outgoing dependency whose
        // target is not external. Only edges between the system's own elements remain, keyed by
        // short names.
        for (final ProgrammingElement next : system.getChildrenRecursively(ProgrammingElement.class))
        {
            for (final ParserDependency nextDependency : next.getOutgoingDependencies())
            {
                if (!nextDependency.getTo().isExternal())
                {
                    dependencies.add(next.getShortName() + " -> " + nextDependency.getTo().getShortName());
                }
            }
        }
        // On failure, the message lists every edge that was found.
        assertTrue(dependencies.toString(), dependencies.contains("A -> B"));
    }

    @Test
    public void addingAGoModWithoutModuleLineIsAnError() throws IOException
    {
        final File sources = m_folder.newFolder("shop");
        Files.writeString(new File(sources, "go.mod").toPath(), "module example.com/shop\n\ngo 1.19\n");
        final File tools = m_folder.newFolder("tools");
        // This go.mod holds only a go directive and no module line.
        Files.writeString(new File(tools, "go.mod").toPath(), "go 1.19\n");
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(m_folder.newFolder("home").getAbsolutePath());

        final ISoftwareSystemProvider provider = SoftwareSystemProviderFactory.create(
                new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(), Collections.singletonList(GoLanguageProviderCreator.create()),
                new ScriptOutputStreamProvider(), SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        final ISoftwareSystemController controller = (ISoftwareSystemController) provider;
        assertSuccess(controller.createSoftwareSystem(DefaultWorkerContext.INSTANCE, new TFile(m_folder.newFolder("systems")),
                EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class), GoLanguage.INSTANCE, "Shop", "", null));
        final SoftwareSystem system = provider.getSoftwareSystem();
        // The extension is fetched once and used both to initialise the system and to add the
        // second module.
        final GoWorkspaceExtension extension = provider.getInstallation().getExtension(GoWorkspaceExtension.class);
        final OperationResult initResult = new OperationResult("Initializing Go System");
        extension.initGoSoftwareSystem(initResult, system, Collections.singletonList(new TFile(sources, "go.mod")));
        assertSuccess(initResult);

        final OperationResult addResult = new OperationResult("Adding Go modules");
        // Adding the tools module must report failure in addResult. The size check then shows the
        // first module is still the only GoModule in the workspace.
        extension.addModulesToSystem(DefaultWorkerContext.INSTANCE, addResult, system, Collections.singletonList(new TFile(tools, "go.mod")));
        assertFalse(addResult.toString(), addResult.isSuccess());
        assertEquals(1, system.getUniqueExistingChild(Workspace.class).getChildren(GoModule.class).size());
    }

    /**
     * Fails with the text of the OperationResult, so the reported problems show up in the test
     * output.
     */
    private static void assertSuccess(final OperationResult result)
    {
        assertTrue(result.toString(), result.isSuccess());
    }
}
