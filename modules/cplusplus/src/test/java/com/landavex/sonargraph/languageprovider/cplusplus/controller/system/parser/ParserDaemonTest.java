package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.AnyCompiler;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusManualModule;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the parser daemon process (ParsingServiceMain) through ParserDaemon against the stand-in
 * front end library, laid out as ParserBundleLayout describes.
 */
public final class ParserDaemonTest
{
    private static Path s_workDirectory;

    @BeforeClass
    public static void createBundleLayout() throws IOException
    {
        s_workDirectory = ParserBundleLayout.create();
    }

    @Test
    public void parseThroughDaemonProcess() throws Exception
    {
        final Path testDirectory = Files.createTempDirectory(s_workDirectory, "daemon");
        final TFile diagnostics = new TFile(Files.createDirectories(testDirectory.resolve("diagnostics")).toFile());
        final TFile projectData = new TFile(Files.createDirectories(testDirectory.resolve("data")).toFile());
        final TFile source = new TFile(Files.writeString(testDirectory.resolve("main.cpp"), "int main() { return 0; }\n", StandardCharsets.UTF_8)
                .toFile());

        final SoftwareSystem system = new SoftwareSystem("id", CPlusPlusLanguage.INSTANCE, "System", Version._0_0_0_0, new Properties());
        system.addChild(new com.landavex.sonargraph.core.model.system.Files(system, SonargraphProduct.SONARGRAPH_BUILD, new TFile(testDirectory.toFile())));
        system.setModel(system.getParserModel());
        final Workspace workspace = new Workspace(system);
        system.addChild(workspace);
        final CPlusPlusManualModule module = new CPlusPlusManualModule(workspace, "Module", "module");
        workspace.addChild(module);
        final CppSourceFile sourceFile = new CppSourceFile(system, module, source);
        module.addChild(sourceFile);

        final ParsingRequest request = new ParsingRequest(module, sourceFile, Collections.singletonList("-DTEST"));
        assertTrue("Error file could not be created", request.isValid());
        final TFile errorFile = new TFile(request.getErrorFileName());

        final LinkedBlockingQueue<ParsingRequest> requests = new LinkedBlockingQueue<>();
        final LinkedBlockingQueue<ParsingResult> results = new LinkedBlockingQueue<>();
        final List<Throwable> daemonErrors = Collections.synchronizedList(new ArrayList<>());
        final List<Object> reparsed = Collections.synchronizedList(new ArrayList<>());
        requests.put(request);

        final AnyCompiler definition = new AnyCompiler();
        definition.setLongSize(8);
        definition.setWideCharSize(2);
        final ParserDaemon daemon = new ParserDaemon(1, requests, results, (t, e) -> daemonErrors.add(e), definition, DiagnosticMode.INTERNAL_ERRORS,
                projectData, diagnostics, reparsed::add, 1);

        final ParsingResult result = results.poll(120, TimeUnit.SECONDS);
        daemon.join();

        assertTrue("Daemon errors: " + daemonErrors, daemonErrors.isEmpty());
        assertNotNull("No reply from the parser daemon process", result);
        // The stand-in front end fails every file: one-line reply "4", no model.
        assertEquals(ParsingResult.PARSING_FAILED, result.getStatus());
        assertTrue(result.requestFailed());
        assertEquals(null, result.getModel());
        assertTrue("Changed-file listener must not run for a failed request", reparsed.isEmpty());

        // The front end's diagnostics come from the error file named by --error_output=, which is
        // consumed.
        assertEquals(1, result.getMessages().size());
        final ErrorMessage message = result.getMessages().get(0);
        assertEquals("catastrophic error", message.getCategory());
        assertEquals(source.getAbsolutePath(), message.getFileName());
        assertEquals(1, message.getLineNumber());
        assertTrue(message.getMessage(), message.getMessage().contains("long 8, pointer 4, wchar_t 2 bytes"));
        assertFalse("Error file not removed", errorFile.exists());

        // The process records the commands it received, ending with QUIT after the request.
        final String commands = Files.readString(Paths.get(diagnostics.getAbsolutePath(), "commands-1.txt"));
        assertTrue(commands, commands.startsWith("INIT\nINTERNAL_ERRORS\n"));
        assertTrue(commands, commands.contains("PARSE\n" + source.getAbsolutePath() + "\n"));
        assertTrue(commands, commands.endsWith("QUIT\n"));

        // A failed parse leaves a diagnostics folder with the front end's messages.
        boolean messagesWritten = false;
        for (final File next : diagnostics.listFiles())
        {
            messagesWritten |= new File(next, "messages.txt").isFile();
        }
        assertTrue("No diagnostics folder with messages.txt", messagesWritten);
    }
}
