package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading a JSON compilation database (compile_commands.json) and turning compiler command lines
 * into the options the front end gets.
 */
public final class CompileCommandsTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    private static Map<String, List<String>> collectOptions(final List<DirectoryBean> roots)
    {
        final Map<String, List<String>> result = new HashMap<>();
        for (final DirectoryBean nextRoot : roots)
        {
            for (final SourceFileBean nextSource : nextRoot.getAllSourceFiles())
            {
                result.put(nextSource.getFile().getNormalizedAbsolutePath(), nextSource.getOptions());
            }
        }
        return result;
    }

    @Test
    public void readCompileCommands() throws Exception
    {
        final File project = m_folder.newFolder("project");
        final File build = m_folder.newFolder("build");
        new File(project, "inc").mkdir();
        final String projectPath = new TFile(project).getNormalizedAbsolutePath();
        final File json = new File(build, "compile_commands.json");
        Files.writeString(json.toPath(), "[\n"
                + "{\"directory\": \"" + projectPath + "\", \"command\": \"g++ -DA=1 -I ../project/inc -isystem /opt/x/include -std=c++17 -O2 -c src/a.cpp\", \"file\": \"src/a.cpp\"},\n"
                + "{\"directory\": \"" + projectPath + "\", \"arguments\": [\"cc\", \"-DB\", \"-include\", \"config.h\", \"-c\", \"src/b.c\"], \"file\": \"src/b.c\"},\n"
                + "{\"directory\": \"" + projectPath + "\", \"command\": \"g++ -DOTHER -c src/a.cpp\", \"file\": \"src/a.cpp\"},\n"
                + "{\"directory\": \"" + projectPath + "\", \"command\": \"g++ -c src/c.cpp\"},\n"
                + "\"not an object\"\n"
                + "]\n", StandardCharsets.UTF_8);

        final StringBuilder log = new StringBuilder();
        final Map<String, List<String>> options = collectOptions(CMakeJsonHelper.importCommandFile(new TFile(json), log));

        // Relative file names resolve against the entry's directory; an entry without a file and a
        // non-object element are skipped; the first command of a file wins.
        assertEquals(options.keySet().toString(), 2, options.size());
        // Only include, define, language standard and preinclude options are kept. Paths resolve
        // against the entry's directory.
        assertEquals(Arrays.asList("-DA=1", "-I" + projectPath + "/inc", "--sys_include=/opt/x/include", "--c++17"),
                options.get(projectPath + "/src/a.cpp"));
        assertEquals(Arrays.asList("-DB", "--preinclude=config.h"), options.get(projectPath + "/src/b.c"));
        // Command forms are logged, argument lists are not.
        assertEquals(2, log.toString().split("\n").length);
        assertTrue(log.toString(), log.toString().startsWith("g++ -DA=1"));
    }

    @Test
    public void rejectInvalidCompileCommands() throws Exception
    {
        final File notAnArray = m_folder.newFile("object.json");
        Files.writeString(notAnArray.toPath(), "{\"file\": \"a.c\"}", StandardCharsets.UTF_8);
        assertNull(CMakeJsonHelper.importCommandFile(new TFile(notAnArray), new StringBuilder()));

        final File broken = m_folder.newFile("broken.json");
        Files.writeString(broken.toPath(), "[{\"file\": ", StandardCharsets.UTF_8);
        assertNull(CMakeJsonHelper.importCommandFile(new TFile(broken), new StringBuilder()));

        assertNull(CMakeJsonHelper.importCommandFile(new TFile(m_folder.getRoot(), "missing.json"), new StringBuilder()));
    }

    @Test
    public void captureCommandLines()
    {
        final TFile cwd = new TFile(m_folder.getRoot());
        final SourceBeanFactory factory = new SourceBeanFactory();

        // A capture line: working directory, compiler, arguments. The source file is the last
        // C/C++ source argument; relative include directories resolve against the working
        // directory.
        assertTrue(factory.processCommand(cwd, words("capture_cwd=" + cwd.getPath(), "gcc", "-Iinc", "-DX", "-o", "a.o", "-c", "a.cpp")));
        // A second command for the same file is ignored; a command without a source file is
        // rejected.
        assertEquals(false, factory.processCommand(cwd, words("capture_cwd=" + cwd.getPath(), "gcc", "-DY", "-c", "a.cpp")));
        assertEquals(false, factory.processCommand(cwd, words("capture_cwd=" + cwd.getPath(), "ld", "-o", "app", "a.o")));
        // Without a working directory a relative include directory cannot be resolved.
        assertEquals(false, factory.processCommand(cwd, words("gcc", "-Iinc", "-c", "/src/b.cpp")));

        final Map<String, List<String>> options = collectOptions(factory.getRootDirectories());
        assertEquals(1, options.size());
        final List<String> aOptions = options.get(cwd.getNormalizedAbsolutePath() + "/a.cpp");
        assertTrue(String.valueOf(aOptions), aOptions.contains("-I" + cwd.getNormalizedAbsolutePath() + "/inc"));
        assertTrue(String.valueOf(aOptions), aOptions.contains("-DX"));
        assertEquals(false, aOptions.contains("-o"));
    }

    private static List<String> words(final String... words)
    {
        return new ArrayList<>(Arrays.asList(words));
    }
}
