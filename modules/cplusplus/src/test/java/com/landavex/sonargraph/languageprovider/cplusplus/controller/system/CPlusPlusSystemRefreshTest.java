/*
 * Runs one end-to-end C++ refresh. A project with main.cpp and a compile_commands.json is written
 * into a directory under the one ParserBundleLayout.create returns. A SoftwareSystemController
 * with the C++ provider then creates a system, imports modules through ICppImportExtension, saves,
 * closes, opens again, prepares a refresh and refreshes. Each step asserts success before the next
 * one runs. The user home directory set at the start is where the daemon's command log is read
 * from afterwards.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controller.system.LanguageProvider;
import com.landavex.sonargraph.core.controller.system.SoftwareSystemController;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusLanguageProviderCreator;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser.ParserBundleLayout;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppParserLogSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusParserLogSourceRoot;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;

import de.schlichtherle.truezip.file.TFile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.junit.Test;

/**
 * A system made from a compile_commands.json, saved, opened again and refreshed through the
 * controller with the provider the application creates: the parser daemon runs, the front end
 * stand-in fails the file, and the refresh reports that as a warning and a parser log issue.
 */
public final class CPlusPlusSystemRefreshTest
{
    @Test
    public void refreshReportsUnparsedFile() throws Exception
    {
        // The test directory, and with it the user home and the project, lies inside the work
        // directory the bundle layout returns.
        final Path workDirectory = ParserBundleLayout.create();
        final Path testDirectory = Files.createTempDirectory(workDirectory, "refresh");
        // Set before the controller exists, so the diagnostics file read later lies under this
        // test's own home folder.
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(Files.createDirectories(testDirectory.resolve("home")).toString());

        final Path project = Files.createDirectories(testDirectory.resolve("project"));
        Files.writeString(project.resolve("main.cpp"), "int main() { return 0; }\n", StandardCharsets.UTF_8);
        // The entry's directory is the project itself and its file name is relative, so it
        // resolves to the main.cpp written above. -DTINY is the option looked for later in the
        // daemon's commands.
        final TFile commandFile = new TFile(Files.writeString(project.resolve("compile_commands.json"),
                "[{\"directory\": \"" + project + "\", \"command\": \"g++ -DTINY -c main.cpp\", \"file\": \"main.cpp\"}]",
                StandardCharsets.UTF_8).toFile());

        // Uses the development license provider and only the C++ language provider, runs FULL
        // analysis, and enables every optional extension id via EnumSet.allOf.
        final SoftwareSystemController controller = new SoftwareSystemController(new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singleton((LanguageProvider) CPlusPlusLanguageProviderCreator.create()), new ScriptOutputStreamProvider(),
                ISoftwareSystemProvider.BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION, AnalyzerExecutionLevel.FULL,
                EnumSet.allOf(SoftwareSystemController.OptionalExtensionId.class));
        final DefaultWorkerContext context = DefaultWorkerContext.INSTANCE;
        // Creates the system "Tiny" in the test directory, which is why Tiny.sonargraph is opened
        // from there later.
        final OperationResult created = controller.createSoftwareSystem(context, new TFile(testDirectory.toFile()),
                EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class), CPlusPlusLanguage.INSTANCE, "Tiny", "", null);
        assertTrue(created.toString(), created.isSuccess());

        // As CreateNewSystemFromCompileCommandsCommand does; the saved system is then opened again.
        final ICppImportExtension importExtension = controller.getInstallation().getExtension(ICppImportExtension.class);
        // The roots read from the command file are handed to createModules under the module name
        // "Tiny".
        final List<DirectoryBean> roots = importExtension.importCommandFile(commandFile);
        final OperationResult modules = importExtension.createModules(context, controller.getSoftwareSystem(), Collections.singletonList("Tiny"),
                commandFile, null, Collections.singletonMap("Tiny", roots));
        assertTrue(modules.toString(), modules.isSuccess());
        // Saving, closing and reopening makes the refresh run on the system as read back from
        // disk.
        final OperationResult saved = controller.saveSoftwareSystem(context);
        assertTrue(saved.toString(), saved.isSuccess());
        assertTrue(controller.closeSoftwareSystem().isSuccess());
        final OperationResult opened = controller.openSoftwareSystem(context, new TFile(testDirectory.resolve("Tiny.sonargraph").toFile()),
                EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class));
        assertTrue(opened.toString(), opened.isSuccess());
        final SoftwareSystem system = controller.getSoftwareSystem();
        // Only the parser model refresh is requested.
        final PrepareRefreshResult prepared = controller.prepareRefresh(context,
                Collections.singleton(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL));
        assertTrue(prepared.toString(), prepared.isSuccess());
        final OperationResult refreshed = controller.refresh(context, prepared);

        // The failure must appear in the refresh result's text, with the file named as ./main.cpp.
        assertTrue(refreshed.toString(), refreshed.toString().contains("File could not be parsed. File: ./main.cpp"));
        // The daemon got the active (built-in) compiler definition's options and those of the
        // compile command, and was told to quit after the refresh.
        final String commands = Files.readString(testDirectory.resolve("home/cplusplus/diagnostics/commands-1.txt"));
        // Each token is checked together with its newline, so INIT, --g++, -DTINY and QUIT must
        // appear as whole lines.
        assertTrue(commands, commands.startsWith("INIT\n") && commands.contains("--g++\n") && commands.contains("-DTINY\n")
                && commands.endsWith("QUIT\n"));
        // The system object fetched after reopening holds the parser log root as a child of its
        // Workspace.
        final CPlusPlusParserLogSourceRoot parserLog = system.getUniqueExistingChild(Workspace.class).getUniqueChild(CPlusPlusParserLogSourceRoot.class);
        assertNotNull("No parser log", parserLog);
        final List<CppParserLogSourceFile> logFiles = parserLog.getChildren(CppParserLogSourceFile.class);
        assertEquals(1, logFiles.size());
        // The single issue is attached to the parser log file, and its text must contain
        // "catastrophic error".
        final List<Issue> issues = system.getIssueManager().getElementIssues(logFiles.get(0));
        assertEquals(1, issues.size());
        assertTrue(issues.get(0).toString(), issues.get(0).toString().contains("catastrophic error"));

        // The system is closed at the end, and closing must succeed as well.
        assertTrue(controller.closeSoftwareSystem().isSuccess());
    }
}
