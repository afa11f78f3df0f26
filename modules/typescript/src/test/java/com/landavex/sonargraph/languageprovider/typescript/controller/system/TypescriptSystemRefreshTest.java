/*
 * Runs the TypeScript language provider end to end on small projects written into a temporary
 * folder. The public static refresh helper skips the calling test when node or the TypeScript
 * compiler cannot be found, then creates a system, initializes it from the project's
 * tsconfig.json, and runs prepareRefresh followed by refresh; another test class reuses it. One
 * test checks that calls between two mutually importing files become dependencies both ways; the
 * other adds two modules sharing one tsconfig.json and checks that the workspace gets a single
 * settings element.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controller.system.WorkspaceExtension;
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
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.typescript.command.system.TypescriptLanguageProviderCreator;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.NodeJsLocator;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;
import com.landavex.sonargraph.languageprovider.typescript.model.settings.TypescriptSystemSettings;
import com.landavex.sonargraph.languageprovider.typescript.model.workspace.TypescriptModuleType;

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

public final class TypescriptSystemRefreshTest
{
    /**
     * Loads the compiler from the places the analyzer script tries.
     */
    private static final String LOAD_TYPESCRIPT = "const p = require('path');"
            + "for (const c of ['typescript', p.join(p.dirname(process.execPath), '..', 'lib', 'node_modules', 'typescript'), '/usr/share/nodejs/typescript'])"
            + "{ try { require(c); process.exit(0); } catch (e) { } } process.exit(1);";

    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Creates a system for the project's tsconfig.json and refreshes it; skipped where node or the
     * compiler is missing.
     */
    public static SoftwareSystem refresh(final TemporaryFolder folder, final File project, final String name)
            throws IOException, InterruptedException
    {
        // A null location counts as node being absent, and Assume then skips the calling test
        // rather than failing it.
        final String node = NodeJsLocator.locateNodeJsExecutable();
        Assume.assumeTrue("node is not installed", node != null);
        // Runs the probe script with node -e: it exits 0 at the first candidate location where
        // require succeeds and 1 when all three fail; any exit code but 0 skips the test, and a
        // failure to start node propagates as IOException.
        Assume.assumeTrue("typescript is not installed", new ProcessBuilder(node, "-e", LOAD_TYPESCRIPT).start().waitFor() == 0);
        // The user home setting goes to a new home folder in the given temporary folder; newFolder
        // fails when home already exists, so the helper runs once per folder.
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(folder.newFolder("home").getAbsolutePath());

        // The provider gets a development license provider, the TypeScript language provider as
        // its only language, and full analyzer execution; it also acts as the system controller,
        // hence the cast.
        final ISoftwareSystemProvider provider = SoftwareSystemProviderFactory.create(
                new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singletonList(TypescriptLanguageProviderCreator.create()), new ScriptOutputStreamProvider(),
                SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        final ISoftwareSystemController controller = (ISoftwareSystemController) provider;
        // Creates the named system in a new systems folder with no open options; this must succeed
        // before the system is fetched from the provider.
        assertSuccess(controller.createSoftwareSystem(DefaultWorkerContext.INSTANCE, new TFile(folder.newFolder("systems")),
                EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class), TypescriptLanguage.INSTANCE, name, "", null));
        final SoftwareSystem system = provider.getSoftwareSystem();

        final OperationResult initResult = new OperationResult("Initializing Typescript System");
        // The TypeScript workspace extension is initialized from the project's tsconfig.json and
        // reports into initResult, which is checked before any refresh.
        system.getExtension(TypescriptWorkspaceExtension.class).initTypescriptSoftwareSystem(initResult, new TFile(project, "tsconfig.json"));
        assertSuccess(initResult);

        // Only the parser model is refreshed; the checked result of prepareRefresh is what refresh
        // takes, so the two must run in this order.
        final PrepareRefreshResult prepareResult = controller.prepareRefresh(DefaultWorkerContext.INSTANCE,
                new HashSet<>(EnumSet.of(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL)));
        assertSuccess(prepareResult);
        assertSuccess(controller.refresh(DefaultWorkerContext.INSTANCE, prepareResult));
        return system;
    }

    @Test
    public void refreshFindsTheCallsBetweenTwoFilesImportingEachOther() throws IOException, InterruptedException
    {
        final File project = m_folder.newFolder("shop");
        final File sources = new File(project, "src");
        Files.createDirectories(sources.toPath());
        Files.writeString(new File(project, "tsconfig.json").toPath(), "{ \"compilerOptions\": { \"strict\": true }, \"include\": [\"src\"] }\n");
        // a calls b when n is positive and b always calls a, so each file's function depends on
        // the other's.
        Files.writeString(new File(sources, "a.ts").toPath(),
                "import { b } from './b';\n\nexport function a(n: number): number\n{\n    return n > 0 ? b(n - 1) : 0;\n}\n");
        Files.writeString(new File(sources, "b.ts").toPath(), "import { a } from './a';\n\nexport function b(n: number): number\n{\n    return a(n);\n}\n");
        final SoftwareSystem system = refresh(m_folder, project, "Shop");

        final Set<String> dependencies = new HashSet<>();
        // Gathers every outgoing dependency whose target is not external as a from -> to string of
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
        // Function short names include their parameter lists, so both directions must appear in
        // that form; the full set is the failure message.
        assertTrue(dependencies.toString(),
                dependencies.contains("a(n: number) -> b(n: number)") && dependencies.contains("b(n: number) -> a(n: number)"));
    }

    @Test
    public void dynamicSystemWithTwoModulesGetsOneSettingsElement() throws IOException
    {
        final File project = m_folder.newFolder("shop");
        final File tsConfig = new File(project, "tsconfig.json");
        // This config has no include list and names src as rootDir, a folder the test never
        // creates.
        Files.writeString(tsConfig.toPath(), "{ \"compilerOptions\": { \"rootDir\": \"src\" } }\n");
        // refresh is not called here, so this test has no node or compiler check and runs even
        // where they are missing.
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(m_folder.newFolder("home").getAbsolutePath());

        final ISoftwareSystemProvider provider = SoftwareSystemProviderFactory.create(
                new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singletonList(TypescriptLanguageProviderCreator.create()), new ScriptOutputStreamProvider(),
                SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        assertSuccess(((ISoftwareSystemController) provider).createSoftwareSystem(DefaultWorkerContext.INSTANCE, new TFile(m_folder.newFolder("systems")),
                EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class), TypescriptLanguage.INSTANCE, "Shop", "", null));
        final SoftwareSystem system = provider.getSoftwareSystem();

        final DynamicSystemInfo systemInfo = new DynamicSystemInfo("shop", "Shop", "");
        // Both modules are registered against this one system info and so share its tsconfig.json.
        systemInfo.setTsConfigFile(tsConfig);
        final OperationResult result = new OperationResult("Adding modules");
        for (final String next : new String[] { "web", "server" })
        {
            final ModuleInfo moduleInfo = new ModuleInfo(next, next, "", TypescriptLanguage.INSTANCE.getStandardName(),
                    TypescriptModuleType.TYPESCRIPT_MODULE.getStandardName());
            // Each module gets the project directory itself as a non-standard root path, so the
            // two modules' roots coincide.
            moduleInfo.addRootPath(new RootPathInfo(project.getAbsolutePath(), RootPathType.NON_STANDARD));
            // The module is first created through the workspace extension, then given its
            // TypeScript module info; both modules report into the same result.
            final OperationResultWithOutcome<Module> moduleResult = system.getExtension(WorkspaceExtension.class).createModule(
                    DefaultWorkerContext.INSTANCE, TypescriptModuleType.TYPESCRIPT_MODULE, next, "");
            assertSuccess(moduleResult);
            new TypescriptDynamicSystemInfoProvider().addAdditionalModuleInfo(provider.getInstallation(), system, systemInfo,
                    moduleResult.getOutcome(), moduleInfo, result);
        }
        assertSuccess(result);
        // Two modules sharing one tsconfig.json must leave exactly one TypeScript settings element
        // in the workspace.
        assertEquals(1, system.getUniqueExistingChild(Workspace.class).getChildren(TypescriptSystemSettings.class).size());
    }

    /**
     * Uses the result's text as the failure message, so a failed step shows what it reported.
     */
    private static void assertSuccess(final OperationResult result)
    {
        assertTrue(result.toString(), result.isSuccess());
    }
}
