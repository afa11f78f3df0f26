/*
 * Compiles a small Java class into a temporary folder, builds a one-module system over its sources
 * and classes, and refreshes that system once for the whole class. refreshSystem fills the static
 * provider, system and source file that analyze and the tests read, and closeSystem releases them
 * after the last test. All tests therefore run their plug-in against the same refreshed system.
 * analyze enables one plug-in, attaches and starts its analyzer, waits until it leaves RUNNING,
 * and collects only the issues attributed to that plug-in's provider.
 */
package com.landavex.sonargraph.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controller.system.AnalyzerExtension;
import com.landavex.sonargraph.core.controller.system.analysis.base.PluginAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.plugin.PluginAnalyzerId;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.Analyzers;
import com.landavex.sonargraph.core.model.analysis.PluginAnalyzer;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.metrics.MetricDescriptor;
import com.landavex.sonargraph.core.model.plugin.PluginElementIssue;
import com.landavex.sonargraph.core.model.plugin.PluginExceptionIssue;
import com.landavex.sonargraph.core.model.plugin.PluginMetricProvider;
import com.landavex.sonargraph.core.model.plugin.PluginProviderId;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaLanguageProviderCreator;
import com.landavex.sonargraph.languageprovider.java.controller.system.IJavaWorkspaceExtension;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphPluginManager;
import com.landavex.sonargraph.plugin.issues.csv.IssuesCsvPlugin;
import com.landavex.sonargraph.plugin.pmd.PmdPlugin;
import com.landavex.sonargraph.plugin.spotbugs.SpotbugsPlugin;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the analyzer plug-ins (PMD, SpotBugs, CSV issue import) on a refreshed Java system, as the
 * program does once the PLUGINS feature was granted: the plug-ins and the registry are created as
 * in SonargraphApplication.finishInitialization, and each plug-in's analyzer is set up and started
 * as PluginExtension.setupAnalyzerContribution and the analyzer extension do for a licensed one.
 */
public final class JavaAnalyzerPluginsTest
{
    /**
     * A static class rule keeps the compiled sources, the system directory and the home directory
     * in place from refreshSystem until after closeSystem has run.
     */
    @ClassRule
    public static final TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Set in refreshSystem and used by analyze. It stays null if refreshSystem failed before
     * creating the provider, and closeSystem checks for that.
     */
    private static ISoftwareSystemProvider s_provider;
    private static SoftwareSystem s_system;
    /**
     * The absolute path of this file goes into the CSV rows, so the imported issues can resolve to
     * Cart in the system.
     */
    private static File s_cart;

    /**
     * The result's text is the assertion message, so a failed step shows its outcome.
     */
    private static void check(final OperationResult result)
    {
        assertTrue(result.toString(), result.isSuccess());
    }

    @BeforeClass
    public static void refreshSystem() throws IOException
    {
        final File root = s_folder.getRoot();
        final File src = new File(root, "src");
        final File classes = new File(root, "classes");
        s_cart = new File(src, "shop/Cart.java");
        s_cart.getParentFile().mkdirs();
        java.nio.file.Files.writeString(s_cart.toPath(), "package shop;\n\npublic class Cart\n{\n    public int size()\n    {\n        return size();\n    }\n\n"
                + "    public void clear(final String text)\n    {\n        try\n        {\n            Integer.parseInt(text);\n        }\n"
                + "        catch (final RuntimeException e)\n        {\n        }\n    }\n}\n");
        classes.mkdirs();
        // javac returns 0 only on success. The classes directory becomes the module's root
        // directory, which the bytecode analysis of SpotBugs needs.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", "-d", classes.getPath(), s_cart.getPath()));

        // The created instances are not kept. Checking availability in the singleton manager first
        // means a plug-in is not created a second time when it is already there, for example from
        // an earlier test class in the same JVM.
        if (!SonargraphPluginManager.getInstance().isAvailable(IssuesCsvPlugin.ID))
        {
            new IssuesCsvPlugin();
        }
        if (!SonargraphPluginManager.getInstance().isAvailable(PmdPlugin.ID))
        {
            new PmdPlugin();
        }
        // SpotBugs is checked under SpotbugsPlugin.PACKAGE_NAME, the same key the SpotBugs test
        // later passes to analyze.
        if (!SonargraphPluginManager.getInstance().isAvailable(SpotbugsPlugin.PACKAGE_NAME))
        {
            new SpotbugsPlugin();
        }
        final SonargraphPluginRegistry registry = new SonargraphPluginRegistry();

        // Points the user home directory into the temporary folder before the provider is created,
        // so this run does not use the real one.
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(new File(root, "home").getAbsolutePath());
        s_provider = SoftwareSystemProviderFactory.create(new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singletonList(JavaLanguageProviderCreator.create()), new ScriptOutputStreamProvider(),
                SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        // The registry, created after the plug-ins, is handed the provider before any system
        // exists.
        registry.initializeSoftwareSystemProvider(s_provider);

        // The cast assumes the object from the factory also implements ISoftwareSystemController.
        final ISoftwareSystemController controller = (ISoftwareSystemController) s_provider;
        final DefaultWorkerContext context = DefaultWorkerContext.INSTANCE;
        // Creates the system "Shop" below root/systems. The CSV test later writes issues.csv into
        // that same directory.
        check(controller.createSoftwareSystem(context, new TFile(root, "systems"), EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class),
                JavaLanguage.INSTANCE, "Shop", "", null));
        s_system = s_provider.getSoftwareSystem();
        final IWorkspaceExtension workspaceExtension = s_system.getExtension(IWorkspaceExtension.class);
        // A manual Java module gets the compiled classes as its root directory and src as its
        // source root, so the refresh sees both the class file and the source of Cart.
        final OperationResultWithOutcome<Module> module = workspaceExtension.createModule(context, JavaModule.JavaModuleType.MANUAL, "Core", "");
        check(module);
        check(workspaceExtension.createRootDirectoryPath(context, module.getOutcome(), new TFile(classes)));
        check(s_system.getExtension(IJavaWorkspaceExtension.class).createSourceRootDirectoryPath(context, (JavaModule) module.getOutcome(),
                new TFile(src)));
        // Only the parser model is refreshed here. The plug-in analyzers run later, one per test,
        // through analyze.
        final PrepareRefreshResult prepared = controller.prepareRefresh(context,
                new HashSet<>(EnumSet.of(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL)));
        check(prepared);
        check(controller.refresh(context, prepared));
    }

    @AfterClass
    public static void closeSystem()
    {
        // Skips cleanup if refreshSystem failed before setting the provider. The system is closed
        // before the provider is shut down.
        if (s_provider != null)
        {
            ((ISoftwareSystemController) s_provider).closeSoftwareSystem();
            s_provider.shutdown();
        }
    }

    /**
     * Enables the plug-in with the given attribute values, sets up its analyzer and runs it, and
     * returns the plug-in's issues as "line id: description".
     */
    private static List<String> analyze(final String pluginId, final Map<String, Object> attributeValues) throws InterruptedException
    {
        // Finds this plug-in's provider id among the installation's plug-in provider ids. get()
        // throws NoSuchElementException if the plug-in is not registered.
        final PluginProviderId providerId = s_provider.getInstallation().getProviderIds(PluginProviderId.class).stream()
                .filter(p -> p.getPlugin().getId().equals(pluginId)).findFirst().get();
        final SonargraphPlugin plugin = providerId.getPlugin();
        // Starts from the current configuration values, turns the plug-in on and overrides the
        // given attributes by name. updateValues then applies the whole map.
        final Map<SonargraphPluginAttribute, Object> values = plugin.getConfiguration().getValues();
        values.put(plugin.getConfiguration().getEnabledAttribute(), Boolean.TRUE);
        attributeValues.forEach((name, value) -> values.put(plugin.getConfiguration().getAttribute(name), value));
        plugin.getConfiguration().updateValues(values);

        // Each call adds a new PluginAnalyzer for this plug-in under the analyzers of the system's
        // Files child.
        final Analyzers analyzers = s_system.getUniqueExistingChild(Files.class).getAnalyzers();
        final PluginAnalyzerId analyzerId = new PluginAnalyzerId(plugin);
        analyzers.addChild(new PluginAnalyzer(analyzers, analyzerId));
        // A plug-in with no metric provider gets an empty descriptor list rather than null.
        final PluginMetricProvider metricProvider = s_provider.getInstallation().getMetricProviders().getChildren(PluginMetricProvider.class)
                .stream().filter(c -> c.getProvider() == providerId).findFirst().orElse(null);
        final Collection<MetricDescriptor> metricDescriptors = metricProvider == null ? Collections.emptyList()
                : metricProvider.getChildren(MetricDescriptor.class);
        final PluginAnalyzerAdapter adapter = new PluginAnalyzerAdapter(providerId, plugin, plugin.getAnalyzerContributor(),
                s_system.getExtension(AnalyzerExtension.class), analyzerId, metricDescriptors);

        final AnalyzerResult result = adapter.getAnalyzer().getResult();
        // The test expects startJobsIfNotRunning to return true for the newly attached analyzer.
        assertTrue(adapter.startJobsIfNotRunning(result, null, false));
        // Waits on the result's monitor and re-checks the state after every wake-up. wait returns
        // only if something notifies this object, so a state change without a notify would leave
        // the test blocked.
        synchronized (result)
        {
            while (result.getState() == AnalyzerState.RUNNING)
            {
                result.wait();
            }
        }
        // String.valueOf keeps the message readable even when getErrorMessage returns null. It
        // explains any final state other than FINISHED.
        assertEquals(String.valueOf(result.getErrorMessage()), AnalyzerState.FINISHED, result.getState());
        // Any PluginExceptionIssue below the plug-in configuration directory fails the test, and
        // its description appears in the compared list.
        assertEquals("[]", s_system.getUniqueExistingChild(Files.class).getPluginConfigurationDirectory()
                .getChildrenRecursively(PluginExceptionIssue.class).stream().map(i -> i.getDescription()).collect(Collectors.toList()).toString());

        final List<String> issues = new ArrayList<>();
        // The model is shared by all tests, so only element issues whose provider is this
        // plug-in's id are kept. For example, PMD's issue becomes "16 PMD_MEDIUM_ERROR: Avoid
        // empty catch blocks [16-18]".
        for (final Issue next : s_system.getCurrentModel().getAllIssues(false, true, false))
        {
            if (next instanceof PluginElementIssue && ((PluginElementIssue) next).getProvider() == providerId)
            {
                issues.add(next.getLineNumber() + " " + next.getId().getStandardName() + ": " + ((PluginElementIssue) next).getDescription());
            }
        }
        return issues;
    }

    @Test
    public void pmdReportsTheEmptyCatchBlock() throws InterruptedException
    {
        assertEquals("[16 PMD_MEDIUM_ERROR: Avoid empty catch blocks [16-18]]", analyze(PmdPlugin.ID, Collections.emptyMap()).toString());
    }

    @Test
    public void spotbugsReportsTheEndlessRecursion() throws InterruptedException
    {
        final List<String> issues = analyze(SpotbugsPlugin.PACKAGE_NAME, Collections.emptyMap());
        assertEquals(1, issues.size());
        assertTrue(issues.toString(), issues.get(0).startsWith("7 SpotbugsIssueWarning: ") && issues.get(0).contains("infinite recursive loop"));
    }

    @Test
    public void csvImportCreatesIssuesForTheRangesConfigured() throws InterruptedException, IOException
    {
        java.nio.file.Files.writeString(new File(s_folder.getRoot(), "systems/issues.csv").toPath(),
                "7;12;" + s_cart.getAbsolutePath() + ";101;Recursion\n14;1;" + s_cart.getAbsolutePath() + ";205;Parse\n"
                        + "3;1;" + s_cart.getAbsolutePath() + ";999;Outside every range\n3;1;/no/such/File.java;101;Unknown file\n");
        final List<String> issues = analyze(IssuesCsvPlugin.ID, Map.of("files", "issues.csv", "errorRanges", "100-199", "warningRanges", "200-299"));
        // The TreeSet sorts the issues as strings, so "14 ..." comes before "7 ..." whatever order
        // the model returns them in.
        assertEquals("[14 IssuesCsvWarning: [205] Parse, 7 IssuesCsvError: [101] Recursion (column 12)]", new TreeSet<>(issues).toString());
    }
}
