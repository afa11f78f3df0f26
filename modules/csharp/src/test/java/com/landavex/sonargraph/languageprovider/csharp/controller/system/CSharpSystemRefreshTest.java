/*
 * Runs a parser model refresh of a C# system built from a three-file project, then checks
 * dependencies between its types and to framework types. The test is skipped without the class
 * libraries in /usr/lib/mono/4.5. It writes the project into a temporary folder, sets the built-in
 * parser and the mono_4.5 profile, creates the system and one project file based module, then
 * prepares and runs the refresh. Each type whose name starts with Shop:: is then mapped to its
 * outgoing dependencies as text. The type names and a subset of the dependencies are checked. The
 * system is closed and the provider shut down in a finally block.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpLanguageProviderFactory;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.ICSharpWorkspaceExtension;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Creates a C# system on a small Visual Studio project and refreshes it, as the build does once the
 * licence was granted, with the settings the C# preference page makes: the built-in project file
 * parser and the installation profile the provider generates for the Mono class libraries in
 * /usr/lib/mono/4.5 on Linux.
 */
public final class CSharpSystemRefreshTest
{
    private static final File MONO_4_5 = new File("/usr/lib/mono/4.5");
    /**
     * The project defaults to Debug and AnyCPU, names the assembly Shop and has a Debug|AnyCPU
     * group that defines DEBUG and TRACE. Its three compile items use backslash paths for the
     * files that the test writes with forward slashes.
     */
    private static final String PROJECT = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<Project ToolsVersion=\"4.0\" DefaultTargets=\"Build\" xmlns=\"http://schemas.microsoft.com/developer/msbuild/2003\">\n"
            + "  <PropertyGroup>\n    <Configuration Condition=\" '$(Configuration)' == '' \">Debug</Configuration>\n"
            + "    <Platform Condition=\" '$(Platform)' == '' \">AnyCPU</Platform>\n    <OutputType>Library</OutputType>\n"
            + "    <AssemblyName>Shop</AssemblyName>\n    <TargetFrameworkVersion>v4.5</TargetFrameworkVersion>\n  </PropertyGroup>\n"
            + "  <PropertyGroup Condition=\" '$(Configuration)|$(Platform)' == 'Debug|AnyCPU' \">\n"
            + "    <DefineConstants>DEBUG;TRACE</DefineConstants>\n  </PropertyGroup>\n"
            + "  <ItemGroup>\n    <Compile Include=\"Model\\Customer.cs\" />\n    <Compile Include=\"Model\\Order.cs\" />\n"
            + "    <Compile Include=\"Service\\OrderService.cs\" />\n  </ItemGroup>\n</Project>\n";

    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    private static void check(final OperationResult result)
    {
        assertTrue(result.toString(), result.isSuccess());
    }

    /**
     * Creates missing parent directories first; for example, Model/Customer.cs creates Model.
     */
    private static void write(final File dir, final String path, final String content) throws IOException
    {
        final File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), content);
    }

    @Test
    public void refreshResolvesSourceAndFrameworkTypes() throws IOException
    {
        for (final String next : new String[] { "mscorlib.dll", "System.dll", "System.Core.dll" })
        {
            Assume.assumeTrue("Mono class libraries not installed", new File(MONO_4_5, next).isFile());
        }

        final File root = m_folder.getRoot();
        final File project = new File(root, "Shop");
        write(project, "Shop.csproj", PROJECT);
        // Customer refers to Order through a generic framework list, and Order refers back to
        // Customer, so dependencies run both ways and into the framework.
        write(project, "Model/Customer.cs", "namespace Shop.Model\n{\n    public class Customer\n    {\n"
                + "        public System.Collections.Generic.List<Order> Orders;\n    }\n}\n");
        write(project, "Model/Order.cs", "namespace Shop.Model\n{\n    public class Order\n    {\n        public Customer Buyer;\n    }\n}\n");
        // OrderService uses Customer as a parameter type and Order as a return type.
        write(project, "Service/OrderService.cs", "using Shop.Model;\n\nnamespace Shop.Service\n{\n    public class OrderService\n    {\n"
                + "        public Order Place(Customer customer)\n        {\n            return new Order();\n        }\n    }\n}\n");

        // Points the user home directory into the temporary folder before the provider is created.
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(new File(root, "home").getAbsolutePath());
        final ISoftwareSystemProvider provider = SoftwareSystemProviderFactory.create(new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singletonList(CSharpLanguageProviderFactory.createLanguageProvider()), new ScriptOutputStreamProvider(),
                SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        final ISoftwareSystemController controller = (ISoftwareSystemController) provider;
        final DefaultWorkerContext context = DefaultWorkerContext.INSTANCE;
        try
        {
            final InstallationSettingsProvider settings = provider.getInstallation().getExtension(InstallationSettingsProvider.class);
            // The executor and profile are set before the system is created and refreshed.
            check(settings.checkBuildExecutor(CSharpBuildExecutorType.PROJECT_FILE_PARSER, null));
            check(settings.activateProfile("mono_4.5"));
            check(controller.createSoftwareSystem(context, new TFile(root, "systems"), EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class),
                    CSharpLanguage.INSTANCE, "Shop", "", null));
            final SoftwareSystem system = provider.getSoftwareSystem();
            // Adds the module Shop for Shop.csproj in Debug and AnyCPU, the pair that the
            // project's conditional property group matches.
            check(system.getExtension(ICSharpWorkspaceExtension.class).createProjectFileBasedModule(context, "Shop", "",
                    new TFile(project, "Shop.csproj"), "Debug", "AnyCPU"));

            // Only the parser model refresh is requested. The prepared result is passed to
            // refresh, so the two calls must run in this order.
            final PrepareRefreshResult prepared = controller.prepareRefresh(context,
                    new HashSet<>(EnumSet.of(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL)));
            check(prepared);
            check(controller.refresh(context, prepared));

            final Map<String, Set<String>> dependencies = new TreeMap<>();
            // Only types named with the Shop:: prefix, the project's assembly, are collected.
            // Their dependency targets may lie outside it, such as mscorlib::System.Object.
            for (final CSharpType next : system.getChildrenRecursively(CSharpType.class))
            {
                if (next.getName().startsWith("Shop::"))
                {
                    final Set<String> outgoing = new TreeSet<>();
                    for (final ParserDependency nextDependency : next.getOutgoingDependenciesRecursively())
                    {
                        // Each dependency becomes its kind followed by the target name, for
                        // example FIELD_TYPE mscorlib::System.Collections.Generic.List`1.
                        outgoing.add(nextDependency.getDependencyType() + " " + nextDependency.getTo().getName());
                    }
                    dependencies.put(next.getName(), outgoing);
                }
            }
            // The TreeMap keeps its keys sorted, so the three names can be compared as one fixed
            // string.
            assertEquals("[Shop::Shop.Model.Customer, Shop::Shop.Model.Order, Shop::Shop.Service.OrderService]", dependencies.keySet().toString());
            // containsAll allows further dependencies. System.Object is expected as the base type
            // even though Customer declares none, and List<Order> appears as List`1, the generic
            // type without its argument.
            assertTrue(dependencies.toString(), dependencies.get("Shop::Shop.Model.Customer").containsAll(
                    Set.of("EXTENDS mscorlib::System.Object", "FIELD_TYPE mscorlib::System.Collections.Generic.List`1")));
            // Place adds one parameter dependency and one return dependency on the project's own
            // types.
            assertTrue(dependencies.toString(), dependencies.get("Shop::Shop.Service.OrderService").containsAll(
                    Set.of("PARAMETER_TYPE Shop::Shop.Model.Customer", "RETURN_TYPE Shop::Shop.Model.Order")));
        }
        finally
        {
            // Runs even after a failed assertion, closing the system before the provider is shut
            // down.
            controller.closeSoftwareSystem();
            provider.shutdown();
        }
    }
}
