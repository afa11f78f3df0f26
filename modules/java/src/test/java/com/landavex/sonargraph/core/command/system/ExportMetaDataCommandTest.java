/*
 * Builds a minimal Java system named Shop with one manual module. It runs the metric meta-data
 * export for a single chosen metric into an XML file, then reads that file back through the
 * integration access and checks its content. The interaction given to the command supplies the
 * metric and the target file in collect, and receives the outcome in processResult. The test keeps
 * that outcome in a one-element array. shutdown closes the system and shuts down the provider the
 * test created.
 */
package com.landavex.sonargraph.core.command.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.integration.access.controller.ControllerFactory;
import com.landavex.sonargraph.integration.access.foundation.ResultWithOutcome;
import com.landavex.sonargraph.integration.access.model.IExportMetaData;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaLanguageProviderCreator;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.util.Collections;
import java.util.EnumSet;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The metric meta-data export writes the chosen metrics with the levels they are available on, read back through the integration
 * access.
 */
public final class ExportMetaDataCommandTest
{
    /**
     * Gives each test a fresh root that holds the user home directory, the system directory and
     * the exported file.
     */
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    private ISoftwareSystemProvider m_provider;

    @After
    public void shutdown()
    {
        // Null when the test failed before the provider was created, in which case there is
        // nothing to close; otherwise the open system is closed before the provider is shut down.
        if (m_provider != null)
        {
            ((ISoftwareSystemController) m_provider).closeSoftwareSystem();
            m_provider.shutdown();
        }
    }

    @Test
    public void exportWritesChosenMetricsWithTheirLevels() throws Exception
    {
        final File root = m_folder.getRoot();
        // Set before the provider is created, so user-home data written during the test stays
        // under the temporary folder.
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(new File(root, "home").getAbsolutePath());
        // The provider uses the development licence, the Java language provider as its only
        // language, the build product's standard name and the full analyzer execution level.
        m_provider = SoftwareSystemProviderFactory.create(new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singletonList(JavaLanguageProviderCreator.create()), new ScriptOutputStreamProvider(),
                SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        final DefaultWorkerContext context = DefaultWorkerContext.INSTANCE;
        // Creates the system 'Shop' under root/systems with no open options; the test stops here
        // if creation does not succeed.
        assertTrue(((ISoftwareSystemController) m_provider).createSoftwareSystem(context, new TFile(root, "systems"),
                EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class), JavaLanguage.INSTANCE, "Shop", "", null).isSuccess());
        // Adds a manual Java module 'Core' through the new system's workspace extension.
        assertTrue(m_provider.getSoftwareSystem().getExtension(IWorkspaceExtension.class)
                .createModule(context, JavaModule.JavaModuleType.MANUAL, "Core", "").isSuccess());

        final TFile target = new TFile(root, "metrics.xml");
        // A one-element array because the anonymous interaction can only capture effectively final
        // locals; processResult fills slot 0.
        final OperationResultWithOutcome<?>[] exported = new OperationResultWithOutcome<?>[1];
        new ExportMetaDataCommand(m_provider, new ExportMetaDataCommand.IExportInteraction()
        {
            @Override
            public boolean collect(final ExportMetaDataCommand.ExportData data)
            {
                // Exactly one metric is chosen, so the file read back should hold exactly one
                // metric id.
                data.setMetricIds(Collections.singletonList(CoreMetricId.CORE_LINES_OF_CODE));
                data.setTargetFile(target);
                return true;
            }

            @Override
            public void processResult(final OperationResultWithOutcome<TFile> result)
            {
                exported[0] = result;
            }
        }).internalRun(context);
        // Reads exported[0] straight after internalRun, so it relies on processResult having been
        // called by then; the result's text becomes the failure message.
        assertTrue(String.valueOf(exported[0]), exported[0].isSuccess());

        // Reads the file through the integration access controller, separately from the command
        // that wrote it.
        final ResultWithOutcome<IExportMetaData> read = ControllerFactory.createMetaDataController().loadExportMetaData(target);
        assertTrue(read.toString(), read.isSuccess());
        // The key set holds only the qualified id 'Core:CoreLinesOfCode' of the one chosen metric.
        assertEquals("[Core:CoreLinesOfCode]", read.getOutcome().getMetricIds().keySet().toString());
        // The levels are compared as an ordered list of names, so this checks both which levels
        // are present and their order: System, Module, SourceFile.
        assertEquals("[System, Module, SourceFile]", read.getOutcome().getMetricIds().get("Core:CoreLinesOfCode").getLevels().stream()
                .map(l -> l.getName()).collect(Collectors.toList()).toString());
    }
}
