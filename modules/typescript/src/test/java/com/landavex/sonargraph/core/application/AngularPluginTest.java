/*
 * Builds a small Angular project with a service, a component using an external template, and a
 * root component whose inline template uses the first component's selector. The Angular plug-in is
 * registered and enabled through its configuration before a parser-model refresh. The test then
 * collects only plug-in dependencies and expects exactly one, from AppComponent to CartComponent.
 * It is skipped when Node.js or the TypeScript compiler cannot be found. The system is closed and
 * the provider shut down even when an assertion fails.
 */
package com.landavex.sonargraph.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.api.model.PluginDependency;
import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controllerinterface.system.IPluginConfigurationExtension;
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
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.typescript.command.system.TypescriptLanguageProviderCreator;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.TypescriptWorkspaceExtension;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.NodeJsLocator;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphPluginManager;
import com.landavex.sonargraph.plugin.angular.AngularPlugin;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the Angular model plug-in during the refresh of a TypeScript system, as the program does
 * once the PLUGINS feature was granted: the plug-in and the registry are created as in
 * SonargraphApplication.finishInitialization, and the plug-in is enabled in the system through its
 * configuration, as the configure plug-in command does.
 */
public final class AngularPluginTest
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
     * Fails with the result's text as the message, so the cause of a failed step is visible.
     */
    private static void check(final OperationResult result)
    {
        assertTrue(result.toString(), result.isSuccess());
    }

    /**
     * Creates missing parent folders, so paths such as "src/app/..." can be written in one call.
     */
    private static void write(final File dir, final String path, final String content) throws IOException
    {
        final File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), content);
    }

    @Test
    public void templateUsageOfTheOtherComponentBecomesADependency() throws IOException, InterruptedException
    {
        // Two assumptions skip the test: no Node.js executable, or a script run by node that exits
        // non-zero because no TypeScript compiler could be loaded.
        final String node = NodeJsLocator.locateNodeJsExecutable();
        Assume.assumeTrue("node is not installed", node != null);
        Assume.assumeTrue("typescript is not installed", new ProcessBuilder(node, "-e", LOAD_TYPESCRIPT).start().waitFor() == 0);

        final File project = m_folder.newFolder("shop");
        // experimentalDecorators lets the compiler accept @Injectable and @Component, and include
        // limits the project to src.
        write(project, "tsconfig.json", "{ \"compilerOptions\": { \"experimentalDecorators\": true }, \"include\": [\"src\"] }\n");
        write(project, "src/app/cart.service.ts", "import { Injectable } from '@angular/core';\n\n@Injectable()\nexport class CartService\n{\n"
                + "    count(): number\n    {\n        return 0;\n    }\n}\n");
        // CartComponent takes CartService through its constructor and calls it. Its template is a
        // separate file that calls size().
        write(project, "src/app/cart.component.ts", "import { Component } from '@angular/core';\nimport { CartService } from './cart.service';\n\n"
                + "@Component({\n    selector: 'app-cart',\n    templateUrl: './cart.component.html'\n})\nexport class CartComponent\n{\n"
                + "    constructor(private readonly service: CartService)\n    {\n    }\n\n    size(): number\n    {\n        return this.service.count();\n"
                + "    }\n}\n");
        write(project, "src/app/cart.component.html", "<span>{{ size() }}</span>\n");
        // The inline template uses "app-cart", the selector declared by CartComponent. This usage
        // is what the expected dependency comes from.
        write(project, "src/app/app.component.ts", "import { Component } from '@angular/core';\n\n@Component({\n    selector: 'app-root',\n"
                + "    template: '<h1>Shop</h1><app-cart></app-cart>'\n})\nexport class AppComponent\n{\n}\n");

        // Creating the plug-in makes it available in the plug-in manager. The check avoids
        // creating it twice in one JVM.
        if (!SonargraphPluginManager.getInstance().isAvailable(AngularPlugin.ID))
        {
            new AngularPlugin();
        }
        // The registry is wired into the provider right after the provider is created, before any
        // system exists.
        final SonargraphPluginRegistry registry = new SonargraphPluginRegistry();

        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(m_folder.newFolder("home").getAbsolutePath());
        final ISoftwareSystemProvider provider = SoftwareSystemProviderFactory.create(new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singletonList(TypescriptLanguageProviderCreator.create()), new ScriptOutputStreamProvider(),
                SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        registry.initializeSoftwareSystemProvider(provider);
        final ISoftwareSystemController controller = (ISoftwareSystemController) provider;
        final DefaultWorkerContext context = DefaultWorkerContext.INSTANCE;
        try
        {
            check(controller.createSoftwareSystem(context, new TFile(m_folder.newFolder("systems")),
                    EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class), TypescriptLanguage.INSTANCE, "Shop", "", null));
            final SoftwareSystem system = provider.getSoftwareSystem();
            final OperationResult initResult = new OperationResult("Initializing Typescript System");
            system.getExtension(TypescriptWorkspaceExtension.class).initTypescriptSoftwareSystem(initResult, new TFile(project, "tsconfig.json"));
            check(initResult);

            // Looks the plug-in up by its ID. get() throws if the plug-in was never made
            // available.
            final SonargraphPlugin plugin = SonargraphPluginManager.getInstance().getPlugins().stream().filter(p -> p.getId().equals(AngularPlugin.ID))
                    .findFirst().get();
            final Map<SonargraphPluginAttribute, Object> values = plugin.getConfiguration().getValues();
            // Sets the enabled attribute to true in the plug-in's value map. configurePlugin then
            // applies these values to the system, before the refresh that has to run the plug-in.
            values.put(plugin.getConfiguration().getEnabledAttribute(), Boolean.TRUE);
            check(system.getExtension(IPluginConfigurationExtension.class).configurePlugin(context, plugin, values));

            final PrepareRefreshResult prepared = controller.prepareRefresh(context,
                    new HashSet<>(EnumSet.of(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL)));
            check(prepared);
            check(controller.refresh(context, prepared));

            // Only PluginDependency instances are kept. A TreeSet gives a sorted, stable string
            // for the comparison below.
            final Set<String> dependencies = new TreeSet<>();
            for (final ProgrammingElement next : system.getChildrenRecursively(ProgrammingElement.class))
            {
                for (final ParserDependency nextDependency : next.getOutgoingDependencies())
                {
                    if (nextDependency instanceof PluginDependency)
                    {
                        dependencies.add(((PluginDependency) nextDependency).getType() + " " + next.getShortName() + " -> "
                                + nextDependency.getTo().getShortName());
                    }
                }
            }
            // Exactly one entry is expected. Constructor injection and calls to CartService
            // produce no plug-in dependency here, only the template usage does.
            assertEquals("[Component AppComponent -> CartComponent]", dependencies.toString());
        }
        finally
        {
            // The system is closed before the provider is shut down.
            controller.closeSoftwareSystem();
            provider.shutdown();
        }
    }
}
