package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controller.system.DeltaDetection;
import com.landavex.sonargraph.core.controller.system.IDeltaDetector;
import com.landavex.sonargraph.core.controller.system.LanguageProvider;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpLanguageProviderFactory;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModuleType;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Analyses a small C# source tree through the provider the build application creates. A refresh
 * through the controller needs a runtime profile (mscorlib, System, System.Core), which no
 * registry serves in a small size, so the sources declare the core types themselves and the
 * provider's refresh steps are called in the order the core's refresh runs them.
 */
public final class CSharpRefreshTest
{
    private static final String CORE = "namespace System\n{\n    public class Object { }\n    public class ValueType { }\n"
            + "    public class Enum : ValueType { }\n    public class Delegate { }\n    public class MulticastDelegate : Delegate { }\n"
            + "    public class Type { }\n}\n";

    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    private static void write(final File dir, final String path, final String content) throws IOException
    {
        final File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), content);
    }

    @Test
    public void refreshCreatesTypesAndDependencies() throws IOException
    {
        final File root = m_folder.getRoot();
        final File sources = new File(root, "shop");
        write(sources, "Core/System.cs", CORE);
        write(sources, "Model/Customer.cs", "namespace Shop.Model\n{\n    public class Customer { }\n}\n");
        write(sources, "Model/Order.cs", "namespace Shop.Model\n{\n    public class Order\n    {\n        public Customer Buyer;\n    }\n}\n");
        write(sources, "Service/OrderService.cs", "using Shop.Model;\n\nnamespace Shop.Service\n{\n    public class OrderService\n    {\n"
                + "        public Order Place(Customer customer)\n        {\n            return new Order();\n        }\n    }\n}\n");

        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(new File(root, "home").getAbsolutePath());
        ModuleDelta.setSortOrder(ModuleDelta.SortOrder.ASCENDING);
        final LanguageProvider languageProvider = (LanguageProvider) CSharpLanguageProviderFactory.createLanguageProvider();
        final ISoftwareSystemProvider provider = SoftwareSystemProviderFactory.create(new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singletonList(languageProvider), new ScriptOutputStreamProvider(), SonargraphProduct.SONARGRAPH_BUILD.getStandardName(),
                AnalyzerExecutionLevel.FULL);
        final ISoftwareSystemController controller = (ISoftwareSystemController) provider;
        final DefaultWorkerContext context = DefaultWorkerContext.INSTANCE;
        assertTrue(controller.createSoftwareSystem(context, new TFile(root, "systems"), EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class),
                CSharpLanguage.INSTANCE, "Shop", "", null).isSuccess());

        final SoftwareSystem system = provider.getSoftwareSystem();
        final IWorkspaceExtension workspaceExtension = system.getExtension(IWorkspaceExtension.class);
        final Module module = workspaceExtension.createModule(context, CSharpModuleType.MANUAL, "Shop", "").getOutcome();
        assertTrue(workspaceExtension.createRootDirectoryPath(context, module, new TFile(sources)).isSuccess());

        final Set<ISoftwareSystemProvider.IRefreshOption> options = new HashSet<>(EnumSet.of(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL));
        final PrepareRefreshResult prepareResult = controller.prepareRefresh(context, options);
        assertFalse("Without a runtime profile the controller refuses the refresh", prepareResult.isParserRefreshPossible());

        final WorkspaceFilter filter = system.getUniqueExistingChild(Workspace.class).getWorkspaceFilter();
        filter.initialize();
        final IDeltaDetector detector = languageProvider.createDeltaDetector(context, filter, module, prepareResult);
        final OperationResult result = new OperationResult("Refresh C# module");
        final List<ModuleDelta> deltas = DeltaDetection.detectDelta(context, Collections.singletonMap(module, detector), result);
        final IFilePathListener listener = new IFilePathListener()
        {
        };
        languageProvider.aboutToRefreshModules(context, system, result, options, deltas, listener);
        for (final ModuleDelta delta : deltas)
        {
            delta.sortAddedFiles();
            languageProvider.refreshModule(context, delta, listener, result);
        }
        languageProvider.finishRefresh(context, system, result, false);
        assertTrue(result.toString(), result.isSuccess());

        final Map<String, CSharpType> types = new TreeMap<>();
        for (final CSharpType next : system.getChildrenRecursively(CSharpType.class))
        {
            types.put(next.getParent().getName() + "." + next.getShortName(), next);
        }
        assertTrue(types.keySet().toString(), types.keySet().containsAll(List.of("Shop.Model.Customer", "Shop.Model.Order", "Shop.Service.OrderService")));

        final Map<CSharpDependencyType, String> outgoing = new TreeMap<>();
        for (final ParserDependency next : types.get("Shop.Service.OrderService").getOutgoingDependenciesRecursively())
        {
            outgoing.put((CSharpDependencyType) next.getDependencyType(), ((CSharpType) next.getTo()).getShortName());
        }
        assertEquals("Order", outgoing.get(CSharpDependencyType.RETURN_TYPE));
        assertEquals("Customer", outgoing.get(CSharpDependencyType.PARAMETER_TYPE));
    }
}
