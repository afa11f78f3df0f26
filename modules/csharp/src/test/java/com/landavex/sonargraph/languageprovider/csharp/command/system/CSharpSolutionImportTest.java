/*
 * Writes a two-project solution with minimal project and source files into a temporary folder,
 * then drives the import from end to end. Installation settings select the project file parser and
 * the mono_4.5 profile, and the solution is read into project infos. A new system is then created
 * with only the first project as a module, and a later selection of only the second project is
 * applied. An assumption skips the test when the class libraries under MONO_4_5 are missing. The
 * finally block closes the system and shuts the provider down, also when a check fails.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.ICSharpWorkspaceExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.InstallationSettingsProvider;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.VisualStudioImportApi;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.roslyn.ProjectInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The projects of a solution file become project file based modules of a new system, and a changed
 * selection deletes and creates modules, as the C# solution wizards do once the licence was granted.
 */
public final class CSharpSolutionImportTest
{
    /**
     * Folder whose class library files the test requires; if any of the three is missing, the test
     * is skipped, not failed.
     */
    private static final File MONO_4_5 = new File("/usr/lib/mono/4.5");

    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Asserts success and uses the result's text as the message, so a failure shows what went
     * wrong.
     */
    private static void check(final OperationResult result)
    {
        assertTrue(result.toString(), result.isSuccess());
    }

    /**
     * Creates <root>/<name> holding <name>.csproj and <name>.cs. The project compiles that one
     * file into a library for the v4.5 framework, and its assembly name differs from the folder
     * name, so the test can tell project name and assembly name apart.
     */
    private static void writeProject(final File root, final String name, final String assemblyName) throws IOException
    {
        final File dir = new File(root, name);
        // The mkdirs result is not checked; if the folder is missing, writing the files below
        // throws an IOException.
        dir.mkdirs();
        Files.writeString(new File(dir, name + ".csproj").toPath(), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<Project ToolsVersion=\"4.0\" DefaultTargets=\"Build\" xmlns=\"http://schemas.microsoft.com/developer/msbuild/2003\">\n"
                + "  <PropertyGroup>\n    <Configuration Condition=\" '$(Configuration)' == '' \">Debug</Configuration>\n"
                + "    <Platform Condition=\" '$(Platform)' == '' \">AnyCPU</Platform>\n    <OutputType>Library</OutputType>\n"
                + "    <AssemblyName>" + assemblyName + "</AssemblyName>\n    <TargetFrameworkVersion>v4.5</TargetFrameworkVersion>\n"
                + "  </PropertyGroup>\n  <ItemGroup>\n    <Compile Include=\"" + name + ".cs\" />\n  </ItemGroup>\n</Project>\n");
        // The class sits in a namespace equal to the assembly name, so the Core project's class is
        // Shop.Core.Core.
        Files.writeString(new File(dir, name + ".cs").toPath(), "namespace " + assemblyName + "\n{\n    public class " + name + "\n    {\n    }\n}\n");
    }

    /**
     * Builds one Project to EndProject block of the solution: a fixed project type key, the
     * display name, the relative path name\name.csproj and the project key in braces. The same key
     * reappears in the configuration section the test writes.
     */
    private static String project(final String name, final String key)
    {
        return "Project(\"{FAE04EC0-301F-11D3-BF4B-00C04F79EFBC}\") = \"" + name + "\", \"" + name + "\\" + name + ".csproj\", \"{" + key
                + "}\"\nEndProject\n";
    }

    private static Set<String> moduleNames(final SoftwareSystem system)
    {
        return system.getUniqueExistingChild(Workspace.class).getChildren(CSharpProjectFileBasedModule.class).stream()
                .map(m -> m.getShortName()).collect(Collectors.toSet());
    }

    @Test
    public void modulesFollowTheSelectedProjects() throws IOException
    {
        for (final String next : new String[] { "mscorlib.dll", "System.dll", "System.Core.dll" })
        {
            Assume.assumeTrue("Mono class libraries not installed", new File(MONO_4_5, next).isFile());
        }

        final File root = m_folder.getRoot();
        writeProject(root, "Core", "Shop.Core");
        writeProject(root, "App", "Shop.App");
        // Fixed keys tie each Project block to its ActiveCfg line in the global section.
        final String coreKey = "11111111-1111-1111-1111-111111111111";
        final String appKey = "22222222-2222-2222-2222-222222222222";
        final TFile solutionFile = new TFile(root, "Shop.sln");
        // Solution with both projects and one Debug|Any CPU configuration that each project maps
        // to.
        Files.writeString(new File(root, "Shop.sln").toPath(), "Microsoft Visual Studio Solution File, Format Version 12.00\nVisualStudioVersion = 14.0.25420.1\n"
                + project("Core", coreKey) + project("App", appKey) + "Global\n"
                + "\tGlobalSection(SolutionConfigurationPlatforms) = preSolution\n\t\tDebug|Any CPU = Debug|Any CPU\n\tEndGlobalSection\n"
                + "\tGlobalSection(ProjectConfigurationPlatforms) = postSolution\n\t\t{" + coreKey + "}.Debug|Any CPU.ActiveCfg = Debug|Any CPU\n"
                + "\t\t{" + appKey + "}.Debug|Any CPU.ActiveCfg = Debug|Any CPU\n\tEndGlobalSection\nEndGlobal\n");

        // Set before the provider is created, so the provider starts with a user home inside the
        // temporary folder.
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(new File(root, "home").getAbsolutePath());
        // Provider with only the C# language provider at full analyzer level; the cast below is
        // there because creating and closing systems go through the controller interface.
        final ISoftwareSystemProvider provider = SoftwareSystemProviderFactory.create(new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singletonList(CSharpLanguageProviderFactory.createLanguageProvider()), new ScriptOutputStreamProvider(),
                SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        final ISoftwareSystemController controller = (ISoftwareSystemController) provider;
        final DefaultWorkerContext context = DefaultWorkerContext.INSTANCE;
        try
        {
            final InstallationSettingsProvider settings = provider.getInstallation().getExtension(InstallationSettingsProvider.class);
            // Selects the project file parser as build executor before the profile is activated
            // and the solution is read.
            check(settings.checkBuildExecutor(CSharpBuildExecutorType.PROJECT_FILE_PARSER, null));
            check(settings.activateProfile("mono_4.5"));

            final OperationResultWithOutcome<List<ProjectInfo>> read = provider.getInstallation().getExtension(VisualStudioImportApi.class)
                    .readSolutionProjects(solutionFile);
            check(read);
            final List<ProjectInfo> projects = read.getOutcome();
            // Project infos are expected in solution order, each with its project name and the
            // assembly name from its .csproj.
            assertEquals("[Core Shop.Core, App Shop.App]",
                    projects.stream().map(p -> p.getName() + " " + p.getAssemblyName()).collect(Collectors.toList()).toString());

            // New system named Shop under <root>/systems with no open options; the next line
            // fetches it from the provider.
            check(controller.createSoftwareSystem(context, new TFile(root, "systems"), EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class),
                    CSharpLanguage.INSTANCE, "Shop", "", null));
            final SoftwareSystem system = provider.getSoftwareSystem();
            final ICSharpWorkspaceExtension extension = system.getExtension(ICSharpWorkspaceExtension.class);
            // Only Core is selected at creation, so exactly one module exists afterwards.
            check(extension.createModulesFromSolutionFileImportOnSystemCreation(context, solutionFile, projects.subList(0, 1)));
            assertEquals(Set.of("Core"), moduleNames(system));

            // Import data rebuilt from the system alone: it must find the solution file used
            // before, report Core as the original module and list both projects of the solution
            // for import.
            final CSharpSolutionImportData data = new CSharpSolutionImportData(system);
            assertEquals(solutionFile.getNormalizedAbsolutePath(), data.getSolutionFile().getNormalizedAbsolutePath());
            assertEquals(Set.of("Core"), data.getOriginalModules());
            assertEquals(2, data.getProjectsToImport().size());

            // Selecting only App is expected to delete the Core module and create an App module,
            // leaving just App.
            check(extension.updateModuleSelection(context, projects.subList(1, 2), solutionFile));
            assertEquals(Set.of("App"), moduleNames(system));
        }
        finally
        {
            // Runs in the finally block, so the system is closed and the provider shut down even
            // after a failed check.
            controller.closeSoftwareSystem();
            provider.shutdown();
        }
    }
}
