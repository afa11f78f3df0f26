/*
 * Builds a PythonInterpreter model by running the given interpreter executable and parsing what it
 * prints, and can also prepare a directory of generated skeleton modules for it. The two-argument
 * create runs a one-line script and turns the printed Python list and tuple literals into JSON to
 * fill the interpreter object. It records problems both in the returned result and, when a parent
 * is given, as issues on that parent. The larger create calls it first and then uses a marker
 * file, timestamps and builtins.py to decide whether skeletons must be rebuilt. Rebuilding runs
 * generator3.py in several phases and then rewrites skeleton def lines that contain nested
 * parentheses.
 */
package com.landavex.sonargraph.languageprovider.python.controller.settings;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonCause;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonIssueId;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreter;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreterErrorIssue;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreterPathInvalidIssue;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PythonInterpreterCreator
{
    /**
     * Chooses whether skeletons are always regenerated (GENERATE) or reused when the existing
     * directory still matches the interpreter (USE_EXISTING).
     */
    public enum SkeletonGeneration
    {
        GENERATE,
        USE_EXISTING;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(PythonInterpreterCreator.class);

    /**
     * Marker file inside the skeleton directory; it holds the interpreter path and the sys.path
     * line the skeletons were generated for.
     */
    private static final String INTERPRETER_PATH_FILE = "interpreter_path.txt";
    /**
     * Generator script location, resolved under the Python user home.
     */
    private static final String GENERATOR_PATH = "/python/generator3.py";

    /**
     * Probes the interpreter and returns a result whose outcome is the filled PythonInterpreter.
     * On any failure no outcome is set and an error is added, plus an issue when parent is
     * non-null. A null parent is allowed, in which case only the result carries the problems.
     */
    public OperationResultWithOutcome<PythonInterpreter> create(NamedElement parent, final String interpreterPath)
    {
        assert interpreterPath != null && interpreterPath.length() > 0 : "Parameter 'interpreterPath' of method 'create' must not be empty";

        OperationResultWithOutcome<PythonInterpreter> result = new OperationResultWithOutcome<>("Create PythonInterpreter");

        final File path = new File(interpreterPath);
        final String name = path.getName().toLowerCase();

        if (parent != null)
        {
            // Clears issues from earlier attempts first, so only the outcome of this call remains
            // on the parent.
            parent.removeIssues(new IIssueId[] { PythonIssueId.PYTHON_INTERPRETER_NOT_FOUND, PythonIssueId.PYTHON_INTERPRETER_PATH_INVALID,
                    PythonIssueId.PYTHON_INTERPRETER_ERROR });
        }

        // Only executable files whose lowercased name starts with 'python', such as 'python3' or
        // 'python.exe', are started. Anything else is reported as an invalid path without running
        // a process.
        if (name.startsWith("python") && path.canExecute())
        {
            // The script prints four lines in a fixed order that the reads below rely on: major
            // version, sys.path list, keyword list and builtin module tuple.
            final String[] command = new String[]
            { interpreterPath, "-c",
              "import sys; import keyword; print(sys.version_info[0]); print(sys.path); print(keyword.kwlist); print(sys.builtin_module_names)" };

            LOGGER.debug("Executing {}", StringUtility.concat(' ', command));

            final ProcessBuilder pb = new ProcessBuilder(command);

            try
            {
                final Process proc = pb.start();

                boolean isValid = false;

                int majorVersion;
                String pythonPathString;
                String keywordsString;
                String builtinModulesString;

                try (final BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream())))
                {
                    final String majorVersionString = reader.readLine();
                    // A non-numeric or missing first line makes Integer.valueOf throw
                    // NumberFormatException, which is caught below as a creation failure.
                    majorVersion = Integer.valueOf(majorVersionString);
                    pythonPathString = reader.readLine();
                    keywordsString = reader.readLine();
                    builtinModulesString = reader.readLine();
                    // Reads to end of stream so the whole output is consumed before waitFor.
                    while (reader.readLine() != null)
                    {
                        //Ignore output
                    }
                }

                final List<String> pythonPaths = new ArrayList<>();
                // Python prints lists with single quotes, e.g. ['/usr/lib/python3', ''], which
                // becomes a JSON array once the quotes are swapped. JSONValue.parse returns null
                // on unparsable text, leaving the list empty.
                JSONArray list = (JSONArray) JSONValue.parse(pythonPathString.replace('\'', '\"'));
                if (list != null)
                {
                    for (final Object obj : list)
                    {
                        pythonPaths.add(obj.toString());
                    }
                }

                // Keywords go into a set, so duplicates collapse.
                final Set<String> keywords = new THashSet<>();
                list = (JSONArray) JSONValue.parse(keywordsString.replace('\'', '\"'));
                if (list != null)
                {
                    for (final Object obj : list)
                    {
                        keywords.add(obj.toString());
                    }
                }

                final List<String> builtinModules = new ArrayList<>();
                // sys.builtin_module_names prints as a tuple, e.g. ('sys', 'time'), so parentheses
                // are also turned into brackets: ["sys", "time"].
                list = (JSONArray) JSONValue.parse(builtinModulesString.replace('\'', '\"').replace('(', '[').replace(')', ']'));
                if (list != null)
                {
                    for (final Object obj : list)
                    {
                        builtinModules.add(obj.toString());
                        // The interpreter counts as valid only when at least one builtin module
                        // name was parsed.
                        isValid = true;
                    }
                }

                // Waits for the process to exit; the exit code is not inspected.
                proc.waitFor();

                if (!isValid)
                {
                    final String message = "No builtin Python modules found for using interpreter path '" + interpreterPath + "'";
                    result.addError(PythonCause.INVALID_PYTHON_INTERPRETER_PATH, message);
                    if (parent != null)
                    {
                        parent.addIssue(new PythonInterpreterPathInvalidIssue(parent, message));
                    }
                    return result;
                }

                // Created only after validation, so a rejected interpreter never becomes the
                // outcome.
                final PythonInterpreter interpreter = new PythonInterpreter(parent, interpreterPath);

                interpreter.setMajorVersion(majorVersion);
                interpreter.setPythonPathString(pythonPathString);
                interpreter.setPythonPaths(pythonPaths);
                interpreter.setKeywords(keywords);
                interpreter.setBuiltinModules(builtinModules);

                result.setOutcome(interpreter);

            }
            catch (NumberFormatException | IOException | InterruptedException ex)
            {
                // Any of these exceptions leaves the outcome unset and stores the exception in the
                // result.
                result.addError(PythonCause.FAILED_TO_CREATE_PYTHON_INTERPRETER, ex);
                if (parent != null)
                {
                    parent.addIssue(new PythonInterpreterErrorIssue(parent, "Failed to create Python interpreter: " + ex.getMessage()));
                }
            }
        }
        else
        {
            if (parent != null)
            {
                // Reached when the name check or the executable check fails.
                parent.addIssue(new PythonInterpreterPathInvalidIssue(parent, "Invalid path: " + path));
            }
            result.addError(PythonCause.INVALID_PYTHON_INTERPRETER_PATH);
        }
        return result;
    }

    /**
     * Probes the interpreter with the two-argument create and returns early if that fails. It then
     * attaches the user home and skeleton directory and regenerates skeletons when needed. A
     * generation failure does not remove the outcome. Its messages are merged into the returned
     * result, and the skeleton directory is then not added to the interpreter's Python paths.
     */
    public OperationResultWithOutcome<PythonInterpreter> create(IWorkerContext workerContext, NamedElement parent, String interpreterPath,
            TFile skeletonBaseDir, TFile pythonUserHome, SkeletonGeneration skeletonGeneration)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'create' must not be null";
        assert parent != null : "Parameter 'parent' of method 'create' must not be null";
        assert interpreterPath != null && interpreterPath.length() > 0 : "Parameter 'interpreterPath' of method 'create' must not be empty";
        assert skeletonBaseDir != null : "Parameter 'skeletonBaseDir' of method 'create' must not be null";
        assert pythonUserHome != null : "Parameter 'pythonUserHome' of method 'create' must not be null";
        assert skeletonGeneration != null : "Parameter 'skeletonGeneration' of method 'create' must not be null";

        workerContext.working("Extracting basic interpreter information", true);

        LOGGER.info("Create python interpreter for " + interpreterPath);

        final OperationResultWithOutcome<PythonInterpreter> result = create(parent, interpreterPath);
        if (result.isFailure())
        {
            return result;
        }

        final PythonInterpreter interpreter = result.getOutcome();
        interpreter.setPythonUserHome(pythonUserHome);

        // Skeletons always live in a 'Skeletons' subdirectory of the base directory, which
        // generation deletes and recreates.
        final TFile skeletonDir = new TFile(skeletonBaseDir, "Skeletons");
        interpreter.setSkeletonDir(skeletonDir);

        final TFile interpreterPathFile = new TFile(skeletonDir, INTERPRETER_PATH_FILE);

        boolean mustGenerate = (skeletonGeneration == SkeletonGeneration.GENERATE);

        // USE_EXISTING still regenerates in any of these cases: the directory is absent, the
        // marker is unreadable or differs, the marker is older than the interpreter file, or
        // builtins.py cannot be read.
        if (!mustGenerate && skeletonDir.isDirectory())
        {
            // Make sure that the skeleton directory is consistent with the interpreter
            try (final BufferedReader reader = new BufferedReader(new FileReader(interpreterPathFile)))
            {
                final String fileName = reader.readLine();
                final String path = reader.readLine();
                // A marker with fewer than two lines makes the comparison fail, so reuse
                // requires both lines to match the current interpreter exactly.
                mustGenerate = !interpreter.getInterpreterPath().equals(fileName) || !interpreter.getPythonPathString().equals(path);

            }
            catch (IOException ex)
            {
                // A missing marker file makes the FileReader constructor throw, which forces
                // regeneration.
                mustGenerate = true;
            }

            if (!mustGenerate)
            {
                final long timeStamp = interpreterPathFile.lastModified();
                final long interpreterTimeStamp = new TFile(interpreter.getInterpreterPath()).lastModified();
                // Example: a marker last modified at 1000 with an interpreter file modified at
                // 2000 gives 1000 < 2000, so the skeletons are rebuilt.
                if (timeStamp < interpreterTimeStamp)
                {
                    mustGenerate = true;
                }
            }

            if (!mustGenerate)
            {
                final TFile builtins = new TFile(skeletonDir, "builtins.py");
                // An unreadable builtins.py means an earlier generation did not produce the
                // expected core skeleton.
                mustGenerate = !builtins.canRead();
            }
        }
        else
        {
            mustGenerate = true;
        }

        if (mustGenerate)
        {
            final OperationResult skeletonGenerationResult = generateSkeletons(workerContext, parent, interpreter, skeletonDir,
                    pythonUserHome);
            if (skeletonGenerationResult.isSuccess())
            {
                // The skeleton directory is appended to the interpreter's Python paths only after
                // successful generation.
                interpreter.addPythonPath(skeletonDir.getNormalizedAbsolutePath());
            }
            else
            {
                // Copies the generation and cleanup messages into the outer result.
                result.addMessagesFrom(skeletonGenerationResult);
            }
        }
        return result;
    }

    /**
     * Rebuilds the skeleton directory in three generator phases, writes the marker and then
     * post-processes the generated files. Errors go into the returned result and are also added as
     * issues on parent, which is dereferenced without a check. An I/O error or interruption during
     * generation returns before cleanup runs.
     */
    private OperationResult generateSkeletons(IWorkerContext workerContext, NamedElement parent, PythonInterpreter interpreter,
            TFile skeletonDir, TFile pythonUserHome)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'generateSkeletons' must not be null";
        assert interpreter != null : "Parameter 'interpreter' of method 'generateSkeletons' must not be null";
        assert skeletonDir != null : "Parameter 'skeletonDir' of method 'generateSkeletons' must not be null";
        assert pythonUserHome != null : "Parameter 'pythonUserHome' of method 'generateSkeletons' must not be null";

        final TFile generatorPath = new TFile(pythonUserHome, GENERATOR_PATH);
        // This readability check runs only when assertions are enabled.
        assert generatorPath.canRead() : "No permisson to read: " + generatorPath.getAbsolutePath();

        final OperationResult result = new OperationResult("Generating Python skeletons");

        workerContext.working("Generating Python skeletons", true);

        LOGGER.debug("Start generating Python skeletons...");

        try
        {
            // Deletes the previous skeletons entirely, so no stale module survives regeneration.
            if (skeletonDir.isDirectory())
            {
                skeletonDir.rm_r();
            }

            if (!skeletonDir.isDirectory())
            {
                skeletonDir.mkdirs();
            }

            // First phase writes skeletons into the directory given by -d. -B stops the
            // interpreter from writing bytecode files.
            String cmd[] = new String[]
            { interpreter.getInterpreterPath(), "-B", generatorPath.getNormalizedAbsolutePath(), "-b", "-q", "-d",
              skeletonDir.getNormalizedAbsolutePath() };
            ProcessBuilder pb = new ProcessBuilder(cmd);
            // Stderr is merged into stdout, and the loop below drains that single stream until the
            // process closes it.
            pb.redirectErrorStream(true);

            LOGGER.debug("Executing {}", StringUtility.concat(' ', cmd));
            Process proc = pb.start();

            try (final BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream())))
            {
                while (reader.readLine() != null)
                {
                    //Ignore output
                }
            }

            proc.waitFor();

            workerContext.working("Analyzing binary modules", true);
            // Second phase: the output of the -L run is read line by line to collect module names.
            cmd = new String[]
            { interpreter.getInterpreterPath(), "-B", generatorPath.getNormalizedAbsolutePath(), "-L" };
            pb = new ProcessBuilder(cmd);
            // Stderr is discarded so only stdout lines are parsed.
            pb.redirectError(ProcessBuilder.Redirect.DISCARD);

            LOGGER.debug("Executing {}", StringUtility.concat(' ', cmd));
            proc = pb.start();

            final List<String> binaryModules = new ArrayList<>();
            try (final BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream())))
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    final int tabPos = line.indexOf('\t');
                    // Lines without a tab, or starting with one (tabPos 0), are skipped. For
                    // example, 'math\tx' yields 'math'.
                    if (tabPos > 0)
                    {
                        line = line.substring(0, tabPos);
                        binaryModules.add(line);
                    }
                }
            }

            proc.waitFor();

            // Third phase: one generator run per collected module, each awaited before the next
            // starts, with all output discarded.
            for (final String binaryModule : binaryModules)
            {
                workerContext.working("Analyzing module '" + binaryModule + "'", true);
                cmd = new String[]
                { interpreter.getInterpreterPath(), "-B", generatorPath.getNormalizedAbsolutePath(), "-q", "-d",
                  skeletonDir.getNormalizedAbsolutePath(), binaryModule };

                LOGGER.debug("Executing {}", StringUtility.concat(' ', cmd));
                pb = new ProcessBuilder(cmd);
                pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
                proc = pb.start();
                proc.waitFor();
            }

            // The marker is written after all generator runs. Its modification time is later
            // compared with the interpreter's.
            try (final BufferedWriter writer = new BufferedWriter(new FileWriter(new TFile(skeletonDir, INTERPRETER_PATH_FILE))))
            {
                writer.write(interpreter.getInterpreterPath());
                writer.newLine();
                writer.write(interpreter.getPythonPathString());
                writer.newLine();
            }
        }
        catch (IOException | InterruptedException e)
        {
            // Restores the interrupt flag that catching InterruptedException clears.
            if (e instanceof InterruptedException)
            {
                Thread.currentThread().interrupt();
            }
            result.addError(PythonCause.FAILED_TO_GENERATE_SKELETONS, e);
            parent.addIssue(new PythonInterpreterErrorIssue(parent, "Failed to generate skeletons: " + e.getMessage()));
            return result;
        }

        workerContext.working("Postprocessing of skeletons", true);

        // A cleanup failure is recorded as an error even though the skeletons and marker have
        // already been written.
        try
        {
            cleanupSkeletons(skeletonDir, result);
        }
        catch (final IOException ex)
        {
            result.addError(PythonCause.SKELETON_CLEANUP_FAILED, ex);
            parent.addIssue(new PythonInterpreterErrorIssue(parent, "Failed to cleanup skeletons: " + ex.getMessage()));
        }

        LOGGER.debug("Finished generating Python skeletons");
        return result;
    }

    /**
     * Walks the directory tree recursively and passes each regular file ending in .py to
     * cleanupSkeleton.
     */
    private void cleanupSkeletons(TFile dir, OperationResult result) throws IOException
    {
        assert dir != null : "Parameter 'dir' of method 'cleanupSkeletons' must not be null";
        assert result != null : "Parameter 'result' of method 'cleanupSkeletons' must not be null";

        for (TFile file : dir.listFiles())
        {
            if (file.isDirectory())
            {
                cleanupSkeletons(file, result);
            }
            else if (file.isFile() && file.getName().endsWith(".py"))
            {
                cleanupSkeleton(file, result);
            }
        }
    }

    /**
     * Copies every line of one skeleton file into a buffer, editing only lines that start with
     * 'def '. In those lines, parentheses nested inside the parameter list are dropped, while
     * default values and trailing comments are copied unchanged. The file is rewritten only when
     * at least one parenthesis was dropped. Example: 'def f((a, b), c):' becomes 'def f(a, b,
     * c):'.
     */
    private void cleanupSkeleton(TFile file, OperationResult result) throws IOException
    {
        assert file != null : "Parameter 'file' of method 'cleanupSkeleton' must not be null";
        assert result != null : "Parameter 'result' of method 'cleanupSkeleton' must not be null";

        int parentheses;
        final StringBuilder sb = new StringBuilder();

        boolean foundProblem = false;
        // Lines keep their line breaks, so appending them reproduces the file layout.
        final List<String> lines = FileUtility.getFileLinesWithLineBreaks(file);

        for (String line : lines)
        {
            if (line.trim().startsWith("def "))
            {
                // Depth is reset for each def line, so an imbalance on one line does not carry
                // over to the next.
                parentheses = 0;
                int c = 0;
                final StringReader lineReader = new StringReader(line);
                boolean skipRest = false;
                boolean skipUntilCommaOrRp = false;
                // StringReader.read returns -1 at the end of the line, which ends the loop.
                while ((c = lineReader.read()) > 0)
                {
                    if (skipRest)
                    {
                        sb.append((char) c);
                    }
                    else if (skipUntilCommaOrRp)
                    {
                        sb.append((char) c);
                        if (c == '(')
                        {
                            parentheses++;
                        }
                        else if (c == ')')
                        {
                            parentheses--;
                            if (parentheses == 0)
                            {
                                skipUntilCommaOrRp = false;
                            }
                        }
                        else if (c == ',')
                        {
                            if (parentheses == 1)
                            {
                                skipUntilCommaOrRp = false;
                            }
                        }
                    }
                    else if (c == '=')
                    {
                        sb.append((char) c);
                        skipUntilCommaOrRp = true;
                    }
                    else if (c == '(')
                    {
                        parentheses++;
                        if (parentheses == 1)
                        {
                            sb.append((char) c);
                        }
                        else
                        {
                            // A '(' at depth 2 or deeper is left out of the output and marks the
                            // file for rewriting.
                            foundProblem = true;
                        }
                    }
                    else if (c == ')')
                    {
                        parentheses--;
                        if (parentheses == 0)
                        {
                            sb.append((char) c);
                        }
                        else
                        {
                            // A ')' that does not close the parameter list is also dropped, and so
                            // is one that takes depth below zero.
                            foundProblem = true;
                        }
                    }
                    else if (c == '#')
                    {
                        skipRest = true;
                        sb.append((char) c);
                    }
                    else
                    {
                        sb.append((char) c);
                    }
                }
            }
            else
            {
                sb.append(line);
            }
        }

        if (foundProblem)
        {
            FileUtility.writeFileContent(sb.toString(), file);
        }
    }
}
