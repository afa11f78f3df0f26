/*
 * Checks that VisualStudioProjectImporter turns a .vcxproj file into a CPlusPlusVsProjectImportDto
 * and reports a failed result for files that are not valid project files. The positive test writes
 * a project into a temporary solution layout and runs process() with that project and the solution
 * directory. It then compares the tools version, GUID, name, configurations, header files and
 * project references with values fixed in the written XML. The negative test passes a null
 * solution directory and only expects failure.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsProjectImportDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.VisualStudioProjectReference;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading a Visual Studio C,C++ project file (.vcxproj) for a project file based module.
 */
public final class VisualStudioProjectImporterTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void readProjectFile() throws Exception
    {
        // The project lives one level below the solution, in solution/app. Relative paths in the
        // project therefore resolve against app, while $(SolutionDir) resolves against solution.
        final File solution = m_folder.newFolder("solution");
        final File projectDir = new File(solution, "app");
        projectDir.mkdir();
        final File project = new File(projectDir, "app.vcxproj");
        // The XML holds each case the assertions check: two configurations, a Globals name, a
        // conditional group with a second ProjectName, one compile item, a project-relative and a
        // $(SolutionDir)-relative header, and a reference one directory up.
        Files.writeString(project.toPath(), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<Project DefaultTargets=\"Build\" ToolsVersion=\"15.0\" xmlns=\"http://schemas.microsoft.com/developer/msbuild/2003\">\n"
                + "  <ItemGroup Label=\"ProjectConfigurations\">\n"
                + "    <ProjectConfiguration Include=\"Debug|Win32\"><Configuration>Debug</Configuration><Platform>Win32</Platform></ProjectConfiguration>\n"
                + "    <ProjectConfiguration Include=\"Release|x64\"><Configuration>Release</Configuration><Platform>x64</Platform></ProjectConfiguration>\n"
                + "  </ItemGroup>\n"
                + "  <PropertyGroup Label=\"Globals\">\n"
                + "    <ProjectGuid>{11111111-2222-3333-4444-555555555555}</ProjectGuid>\n"
                + "    <ProjectName>Application</ProjectName>\n"
                + "  </PropertyGroup>\n"
                + "  <PropertyGroup Condition=\"'$(Configuration)|$(Platform)'=='Debug|Win32'\"><ProjectName>Ignored</ProjectName></PropertyGroup>\n"
                + "  <ItemGroup><ClCompile Include=\"main.cpp\" /></ItemGroup>\n"
                + "  <ItemGroup>\n"
                + "    <ClInclude Include=\"include\\app.h\" />\n"
                + "    <ClInclude Include=\"$(SolutionDir)common\\config.h\" />\n"
                + "  </ItemGroup>\n"
                + "  <ItemGroup>\n"
                + "    <ProjectReference Include=\"..\\lib\\lib.vcxproj\"><Project>{aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee}</Project></ProjectReference>\n"
                + "  </ItemGroup>\n"
                + "</Project>\n", StandardCharsets.UTF_8);

        final TFile solutionDir = new TFile(solution);
        // The second argument is what $(SolutionDir) expands to, as the config.h assertion below
        // shows.
        final OperationResultWithOutcome<CPlusPlusVsProjectImportDto> result = new VisualStudioProjectImporter(new TFile(project), solutionDir).process();
        assertTrue(result.toString(), result.isSuccess());

        final CPlusPlusVsProjectImportDto dto = result.getOutcome();
        assertEquals("15.0", dto.getToolsVersion());
        assertEquals("{11111111-2222-3333-4444-555555555555}", dto.getProjectGuid());
        // The Globals name is expected, so the ProjectName in the Debug|Win32 conditional group
        // must not replace it.
        assertEquals("Application", dto.getProjectName());
        // Two ProjectConfiguration items give two entries keyed by configuration and platform. For
        // example, Release and x64 map to the entry named by its Include value Release|x64.
        assertEquals(2, dto.getConfigurations().size());
        assertEquals("Release|x64", dto.getConfigurations().get(new SolutionFileInfo.ConfigurationAndPlatform("Release", "x64")).getName());
        // Only ClInclude items count, so main.cpp is absent, and the list keeps file order.
        // include\app.h resolves against solution/app and $(SolutionDir)common\config.h against
        // solution, with backslashes read as separators.
        assertEquals(Arrays.asList(new TFile(projectDir, "include/app.h").getNormalizedAbsoluteFile(),
                new TFile(solution, "common/config.h").getNormalizedAbsoluteFile()), dto.getHeaderFiles());
        // ..\lib\lib.vcxproj is relative to solution/app and so normalizes to
        // solution/lib/lib.vcxproj. The GUID comes from the reference's Project child element.
        assertEquals(Arrays.asList(new VisualStudioProjectReference(new TFile(solution, "lib/lib.vcxproj").getNormalizedAbsoluteFile(),
                "{aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee}")), dto.getProjectReferences());
    }

    @Test
    public void rejectOtherFiles() throws Exception
    {
        final File notAProject = m_folder.newFile("other.vcxproj");
        // The document is well formed, but its root is Solution, not Project, so it must be
        // rejected.
        Files.writeString(notAProject.toPath(), "<Solution><Project/></Solution>", StandardCharsets.UTF_8);
        assertTrue(new VisualStudioProjectImporter(new TFile(notAProject), null).process().isFailure());

        final File broken = m_folder.newFile("broken.vcxproj");
        // The truncated document leaves elements unclosed; the import must report this as a failed
        // result rather than throw.
        Files.writeString(broken.toPath(), "<Project><ItemGroup>", StandardCharsets.UTF_8);
        assertTrue(new VisualStudioProjectImporter(new TFile(broken), null).process().isFailure());
    }
}
