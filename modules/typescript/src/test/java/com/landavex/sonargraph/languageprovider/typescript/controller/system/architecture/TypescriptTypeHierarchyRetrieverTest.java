package com.landavex.sonargraph.languageprovider.typescript.controller.system.architecture;

import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.typescript.command.system.TypescriptLanguageProviderCreator;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.TypescriptWorkspaceExtension;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.NodeJsLocator;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;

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

public final class TypescriptTypeHierarchyRetrieverTest
{
    private static final String LOAD_TYPESCRIPT = "const p = require('path');"
            + "for (const c of ['typescript', p.join(p.dirname(process.execPath), '..', 'lib', 'node_modules', 'typescript'), '/usr/share/nodejs/typescript'])"
            + "{ try { require(c); process.exit(0); } catch (e) { } } process.exit(1);";

    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void sharedBaseOfADiamondIsFoundForTheSecondBaseToo() throws IOException, InterruptedException
    {
        final String node = NodeJsLocator.locateNodeJsExecutable();
        Assume.assumeTrue("node is not installed", node != null);
        Assume.assumeTrue("typescript is not installed", new ProcessBuilder(node, "-e", LOAD_TYPESCRIPT).start().waitFor() == 0);

        final File project = m_folder.newFolder("shapes");
        final File sources = new File(project, "src");
        Files.createDirectories(sources.toPath());
        Files.writeString(new File(project, "tsconfig.json").toPath(), "{ \"compilerOptions\": { \"strict\": true }, \"include\": [\"src\"] }\n");
        Files.writeString(new File(sources, "a.ts").toPath(),
                "import { Left } from './d';\nimport { Right } from './c';\n\nexport interface Top extends Left, Right\n{\n}\n");
        Files.writeString(new File(sources, "b.ts").toPath(), "export interface Root\n{\n}\n\nexport interface Base extends Root\n{\n}\n");
        Files.writeString(new File(sources, "c.ts").toPath(), "import { Base } from './b';\n\nexport interface Right extends Base\n{\n}\n");
        Files.writeString(new File(sources, "d.ts").toPath(), "import { Base } from './b';\n\nexport interface Left extends Base\n{\n}\n");
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(m_folder.newFolder("home").getAbsolutePath());

        final ISoftwareSystemProvider provider = SoftwareSystemProviderFactory.create(
                new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singletonList(TypescriptLanguageProviderCreator.create()), new ScriptOutputStreamProvider(),
                SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        final ISoftwareSystemController controller = (ISoftwareSystemController) provider;
        assertSuccess(controller.createSoftwareSystem(DefaultWorkerContext.INSTANCE, new TFile(m_folder.newFolder("systems")),
                EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class), TypescriptLanguage.INSTANCE, "Shapes", "", null));
        final SoftwareSystem system = provider.getSoftwareSystem();

        final OperationResult initResult = new OperationResult("Initializing Typescript System");
        system.getExtension(TypescriptWorkspaceExtension.class).initTypescriptSoftwareSystem(initResult, new TFile(project, "tsconfig.json"));
        assertSuccess(initResult);

        final PrepareRefreshResult prepareResult = controller.prepareRefresh(DefaultWorkerContext.INSTANCE,
                new HashSet<>(EnumSet.of(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL)));
        assertSuccess(prepareResult);
        assertSuccess(controller.refresh(DefaultWorkerContext.INSTANCE, prepareResult));

        final TypescriptImplementsInterfaceRetriever interfaces = new TypescriptImplementsInterfaceRetriever();
        final TypescriptTypeofRetriever types = new TypescriptTypeofRetriever();
        // The walk from Top reaches Base through both Left and Right, and caches both on the way.
        interfaces.getData(DefaultWorkerContext.INSTANCE, file(system, "a.ts"));
        types.getData(DefaultWorkerContext.INSTANCE, file(system, "a.ts"));
        for (final String next : new String[] { "c.ts", "d.ts" })
        {
            assertReaches(interfaces.getData(DefaultWorkerContext.INSTANCE, file(system, next)), "Root");
            assertReaches(types.getData(DefaultWorkerContext.INSTANCE, file(system, next)), "Root");
        }
    }

    private static NamedElement file(final SoftwareSystem system, final String name)
    {
        for (final NamedElement next : system.getChildrenRecursively(SourceFile.class))
        {
            if (next.getShortName().equals(name))
            {
                return next;
            }
        }
        throw new AssertionError("No element " + name);
    }

    private static void assertReaches(final Set<String> names, final String name)
    {
        assertTrue(names.toString(), names.contains(name));
    }

    private static void assertSuccess(final OperationResult result)
    {
        assertTrue(result.toString(), result.isSuccess());
    }
}
