/*
 * Compiles two small Java classes that import each other, describes them through the build API as
 * system "Shop" with one module "Core", and turns that description into a dynamic system. The
 * system is then created, opened and refreshed, and an XML report is written. The report is read
 * back through the integration access controller. The test checks the system and module names, the
 * source-file and line-of-code metrics, and a single package cycle between "customer" and "order".
 * The provider is held in a field so that after() can shut it down, and TrueZip state is cleared
 * after every test.
 */
package com.landavex.sonargraph.build.service.impl;

import com.landavex.sonargraph.build.api.ModuleInfo;
import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.build.api.RootPathInfo;
import com.landavex.sonargraph.build.api.SystemInfo;
import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.command.system.CreateDynamicSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateReportCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IDynamicSystemExtension;
import com.landavex.sonargraph.core.controllerinterface.system.IReportExtension;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.report.CreateReportResult;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.integration.access.controller.ControllerFactory;
import com.landavex.sonargraph.integration.access.controller.ISonargraphSystemController;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.ICycleGroupIssue;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.IMetricValue;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaLanguageProviderCreator;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * What the build service does once the licence was granted: the build API's system description is
 * turned into a system, the system is opened and analysed, and the XML report is written and read
 * back through the integration access.
 */
public final class SonargraphBuildReportTest
{
    /**
     * Each test gets a fresh folder holding the sources, classes, user home, system and report, so
     * runs share no files.
     */
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * A field rather than a local variable, so after() can shut it down even when an assertion
     * fails partway through.
     */
    private ISoftwareSystemProvider m_provider;

    private static void write(final File file, final String content) throws IOException
    {
        // Creates the missing package directories first. A false result from mkdirs is not
        // checked.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static void assertSuccess(final OperationResult result)
    {
        // The result's toString becomes the failure message, so a failed step reports its own
        // details.
        assertTrue(result.toString(), result.isSuccess());
    }

    @After
    public void after()
    {
        if (m_provider != null)
        {
            // Still null if the test failed before the provider was created.
            m_provider.shutdown();
        }
        // Runs whether or not a provider exists, so TrueZip state does not carry over to the next
        // test.
        TrueZipFacade.clear();
    }

    @Test
    public void createsSystemAnalysesItAndWritesXmlReport() throws IOException
    {
        final File root = m_folder.getRoot();
        final File source = new File(root, "shop/src");
        // Order imports Customer and Customer imports Order, which makes com.acme.order and
        // com.acme.customer a package cycle that the report must show.
        write(new File(source, "com/acme/order/Order.java"),
                "package com.acme.order;\n\nimport com.acme.customer.Customer;\n\npublic class Order\n{\n    private Customer m_customer;\n}\n");
        write(new File(source, "com/acme/customer/Customer.java"),
                "package com.acme.customer;\n\nimport com.acme.order.Order;\n\npublic class Customer\n{\n    private Order m_lastOrder;\n}\n");
        final File classes = new File(root, "shop/classes");
        classes.mkdirs();
        // The compiler returns 0 on success. The class files in "shop/classes" become the module's
        // OUT root, so compilation must succeed before the analysis.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getAbsolutePath(),
                new File(source, "com/acme/order/Order.java").getAbsolutePath(), new File(source, "com/acme/customer/Customer.java").getAbsolutePath()));
        // Set before the provider is created, pointing the user home directory into the temp
        // folder.
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(new File(root, "home").getAbsolutePath());

        final List<ILanguageProvider> languageProviders = Collections.singletonList(JavaLanguageProviderCreator.create());
        // Development licence provider, only the Java language provider, and full analyzer
        // execution level, under the build product's standard name.
        m_provider = SoftwareSystemProviderFactory.create(new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(), languageProviders,
                new ScriptOutputStreamProvider(), SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        // The same object, used through its controller interface for open and refresh.
        final ISoftwareSystemController controller = (ISoftwareSystemController) m_provider;
        final DefaultWorkerContext workerContext = DefaultWorkerContext.INSTANCE;

        // Id "shop" and name "Shop". The name is what the report must carry. The last argument is
        // the directory where the system is created.
        final SystemInfo systemInfo = new SystemInfo("shop", "Shop", "", new File(root, "systems").getAbsolutePath());
        final ModuleInfo module = new ModuleInfo("core", "Core", "", "Java");
        // One OUT root with the compiled classes and one SOURCE root with the Java files, both in
        // the single module "Core".
        module.addRootPath(new RootPathInfo(classes.getAbsolutePath(), RootPathInfo.Category.OUT));
        module.addRootPath(new RootPathInfo(source.getAbsolutePath(), RootPathInfo.Category.SOURCE));
        systemInfo.addModule(module);

        final OperationResult convertResult = new OperationResult("Convert system info");
        // Conversion problems are recorded in convertResult rather than thrown, hence the check
        // right after.
        final DynamicSystemInfo dynamicSystem = SonargraphBuildSystemOpener.convertSystemInfo(
                CreateDynamicSystemCommand.getAdditionalInfoProviders(m_provider), systemInfo, convertResult);
        assertSuccess(convertResult);

        // Creates the system under the "systems" path from SystemInfo. The outcome is the system
        // file that openSoftwareSystem needs.
        final OperationResultWithOutcome<TFile> created = m_provider.getInstallation().getExtension(IDynamicSystemExtension.class)
                .createSoftwareSystem(dynamicSystem, new TFile(systemInfo.getAbsolutePath()), null);
        assertSuccess(created);
        assertSuccess(controller.openSoftwareSystem(workerContext, created.getOutcome(), EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class)));

        // refresh takes the prepared result, so preparation must come first. Refreshing the parser
        // model produces the metrics and cycles before the report is written.
        final PrepareRefreshResult prepareRefresh = controller.prepareRefresh(workerContext,
                Collections.singleton(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL));
        assertSuccess(prepareRefresh);
        assertSuccess(controller.refresh(workerContext, prepareRefresh));

        final ReportRequest reportRequest = new ReportRequest();
        reportRequest.setActualReportDirectory(new File(root, "report"));
        reportRequest.setReportFileName("shop");
        reportRequest.setActualReportType(ReportRequest.ReportType.STANDARD);
        final OperationResult reportResult = new OperationResult("Create report");
        // Only the XML format is requested. Problems and outcome are recorded in reportResult.
        final CreateReportInteraction interaction = new CreateReportInteraction(EnumSet.of(IReport.Format.XML), reportRequest, null, false,
                reportResult);
        final IReportExtension reportExtension = m_provider.getSoftwareSystem().getExtension(IReportExtension.class);
        // Takes the available element metric levels (both flags true) together with the report
        // extension's standard levels.
        final CreateReportCommand.ReportInteractionData data = new CreateReportCommand.ReportInteractionData(
                m_provider.getInstallation().getExtension(IMetricsProvider.class).getAvailableElementMetricLevels(true, true),
                reportExtension.getStandardMetricLevels());
        // collect must succeed before createReport runs. handleResult then fills reportResult and
        // the CreateReportResult read below.
        assertTrue(interaction.collect(data));
        interaction.handleResult(reportExtension.createReport(workerContext, data));
        assertSuccess(reportResult);

        final CreateReportResult createReportResult = interaction.getCreateReportResult();
        assertNotNull(createReportResult);
        final File xmlReport = createReportResult.getTargetFile(IReport.Format.XML);
        // The XML file must land directly in the requested "report" directory.
        assertEquals(new File(root, "report"), xmlReport.getParentFile());

        // A separate reader, independent of the provider, parses the written file.
        final ISonargraphSystemController reader = ControllerFactory.createController();
        assertTrue(reader.loadSystemReport(xmlReport).isSuccess());
        assertEquals("Shop", reader.getSoftwareSystem().getName());
        final ISystemInfoProcessor info = reader.createSystemInfoProcessor();
        // Modules are keyed by name "Core", not by id "core". The key set is shown if the check
        // fails.
        assertTrue(info.getModules().keySet().toString(), info.getModules().containsKey("Core"));

        final Map<INamedElement, IMetricValue> sourceFiles = info.getMetricValues("System", "CoreSourcefiles");
        // Only the first map value is read. It must be 2, one for each written source file.
        assertEquals(2, sourceFiles.values().iterator().next().getValue().intValue());
        final Map<INamedElement, IMetricValue> linesOfCode = info.getMetricValues("System", "CoreLinesOfCode");
        // Each file has six non-blank lines (package, import, class header, two braces, field), so
        // the two files match the expected 12.
        assertEquals(12, linesOfCode.values().iterator().next().getValue().intValue());

        final List<IIssue> packageCycles = info.getIssues(i -> "NamespaceCycleGroup".equals(i.getIssueType().getName()));
        // If the count differs, every issue is listed in the failure message.
        assertEquals(info.getIssues(i -> true).toString(), 1, packageCycles.size());
        final ICycleGroupIssue packageCycle = (ICycleGroupIssue) packageCycles.get(0);
        assertEquals("2 cyclic packages", packageCycle.getDescription());
        assertEquals("Core", packageCycle.getScope().getName());
        // Names are sorted so that the comparison does not depend on element order, giving
        // "[customer, order]".
        assertEquals("[customer, order]", packageCycle.getAffectedNamedElements().stream().map(INamedElement::getName).sorted()
                .collect(Collectors.toList()).toString());
    }
}
