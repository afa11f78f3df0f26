/*
 * Runs MSBuild on a generated wrapper project and turns the option lines it prints into
 * SourceFileBean objects, one per compiled source file, each carrying compiler-style options. The
 * constructor checks and stores the installation directory, architecture and tools version.
 * getProperties, getTemplateName and getWrapperFileName supply values to the MSBuildExecutor base,
 * whose writeProjectWrapper creates the wrapper that runMsBuild executes. runMsBuild collects the
 * prefixed output lines and splits each into per-file fields aligned by index with the
 * compile-file list. After checking that the counts agree, it builds -I, --using_directory,
 * --preinclude, -D and --clr options for each file and deletes the wrapper afterwards.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.MSBuildException;
import com.landavex.sonargraph.core.controller.system.MSBuildExecutor;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;

import de.schlichtherle.truezip.file.TFile;

import groovy.lang.Reference;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.groovy.runtime.IOGroovyMethods;
import org.codehaus.groovy.runtime.ProcessGroovyMethods;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CPlusPlusMSBuildExecutor extends MSBuildExecutor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CPlusPlusMSBuildExecutor.class);

    /**
     * Directory expected to contain vcvarsall.bat, which runMsBuild calls before msbuild; the
     * constructor rejects a path that is not an existing directory.
     */
    private final TFile m_installationDirectory;
    /**
     * Passed unchanged as the only argument to vcvarsall.bat.
     */
    private final String m_architecture;
    /**
     * Published to the base class as the "toolsVersion" property through getProperties.
     */
    private final String m_toolsVersion;

    /**
     * Output lines are trimmed and then tested against these prefixes in a fixed order, so the
     * text after a prefix is taken as that field's value, e.g. "Compile files: a.cpp;b.cpp" yields
     * "a.cpp;b.cpp".
     */
    private static final String COMPILE_FILES_PREFIX = "Compile files: ";
    private static final String EXCLUDED_FILES_PREFIX = "Excluded files: ";
    private static final String MACROS_PREFIX = "Macros: ";
    private static final String INCLUDE_DIRS_PREFIX = "Include directories: ";
    private static final String USING_DIR_PREFIX = "Using directories: ";
    private static final String RUNTIME_PREFIX = "Runtime: ";
    private static final String MANAGED_PREFIX = "Managed: ";
    private static final String FORCED_INCLUDES_PREFIX = "Forced includes: ";

    /**
     * Preconditions are enforced with AssertionError rather than IllegalArgumentException; the
     * project file and solution directory are handed to the base constructor before any check
     * runs.
     */
    public CPlusPlusMSBuildExecutor(TFile installationDirectory, String architecture, TFile projectFile, String toolsVersion, TFile solutionDir)
    {
        super(projectFile, solutionDir);
        if (!(installationDirectory != null))
        {
            throw new AssertionError("Parameter 'installationDirectory' must not be null");
        }
        if (!installationDirectory.isDirectory())
        {
            throw new AssertionError("Parameter 'installationDirectory' must be an existing direcotry");
        }
        if (!((architecture != null) && (architecture.length() > 0)))
        {
            throw new AssertionError("Parameter 'architecture' must not be empty");
        }
        if (!((toolsVersion != null) && (toolsVersion.length() > 0)))
        {
            throw new AssertionError("Parameter 'toolsVersion' must not be empty");
        }

        m_installationDirectory = installationDirectory;
        m_architecture = architecture;
        m_toolsVersion = toolsVersion;
    }

    @SuppressWarnings("static-method")
    private void addIfNotPresent(List<String> list, String entry)
    {
        if (!list.contains(entry))
        {
            list.add(entry);
        }
    }

    @Override
    protected Map<String, String> getProperties()
    {
        // The map returned by the base class is extended in place, so it has to be modifiable.
        final Map<String, String> properties = super.getProperties();
        properties.put("toolsVersion", m_toolsVersion);
        return properties;
    }

    @Override
    protected String getTemplateName()
    {
        // Template name handed to the base class for writing the wrapper project.
        return "msbuild.template";
    }

    @Override
    protected String getWrapperFileName()
    {
        // The wrapper name is "h2m" followed by the default Visual Studio project extension.
        return "h2m" + CPlusPlusFileType.VISUAL_STUDIO_PROJECT_FILE.getDefaultExtension();
    }

    /**
     * Builds the option list for every non-excluded file of the given configuration and platform;
     * launch failures and nonzero exit codes become MSBuildException, while inconsistent field
     * counts end in AssertionError.
     */
    public List<SourceFileBean> runMsBuild(String configuration, String platform) throws MSBuildException
    {
        // Written before the try block, so if writing fails there is no wrapper for the finally
        // block to delete.
        final TFile wrapperFile = writeProjectWrapper();
        // Stays -1 unless the process finishes; the finally block dumps the project file whenever
        // this is not 0, which covers launch failures and rejected output as well.
        int exitCode = -1;
        try
        {
            final List<String> arguments = new ArrayList<>();
            // vcvarsall.bat is invoked with the architecture, and "&&" places the msbuild call
            // after it in the same argument list, so msbuild follows the environment setup.
            arguments.add(new TFile(m_installationDirectory, "vcvarsall.bat").getNormalizedAbsolutePath());
            arguments.add(m_architecture);
            arguments.add("&&");
            arguments.add("msbuild");
            arguments.add("/nologo");

            // The parsing below depends on this target printing the prefixed option lines.
            final String target = "/t:h2moptions";
            arguments.add(target);

            arguments.add("/p:Configuration=" + configuration);
            arguments.add("/p:Platform=" + platform);
            // SolutionDir is passed only when the base class has a solution directory.
            if (getSolutionDir() != null)
            {
                final String solutionDir = getSolutionDir().getNormalizedAbsolutePath();
                arguments.add("/p:SolutionDir=" + solutionDir);

            }
            // The wrapper project path is the final argument.
            arguments.add(wrapperFile.getNormalizedAbsolutePath());

            LOGGER.info("Executing: {}", arguments);
            final StringWriter writer = new StringWriter();
            try
            {
                final Process process = ProcessGroovyMethods.execute(arguments);
                // Standard output and standard error are drained together. Standard error is then
                // appended to the same writer, so the failure message carries both.
                final StringWriter errorWriter = new StringWriter();
                ProcessGroovyMethods.waitForProcessOutput(process, writer, errorWriter);
                writer.append(errorWriter.toString());
                // Called after both streams are fully drained, so the process cannot block on a
                // full output pipe before its exit code is read.
                exitCode = process.waitFor();
            }
            catch (final IOException ex)
            {
                // The full command is joined with spaces for the message; the IOException itself
                // is only logged and is not chained into the MSBuildException.
                final String msg = "Failed to execute command: " + StringUtility.concat(arguments, " ");
                LOGGER.error(msg + "; exception: " + ExceptionUtility.collectFirstAndLast(ex));
                throw new MSBuildException(msg);
            }
            catch (final InterruptedException ex)
            {
                // Propagated without being declared
                throw throwUnchecked(ex);
            }

            if (exitCode != 0)
            {
                // The message includes the combined standard output and standard error.
                final String message = "Problem executing msbuild: " + writer;
                LOGGER.error(message);
                throw new MSBuildException(message);
            }

            // Every field starts empty, so a missing output line still splits into one empty
            // element; if a prefix occurs more than once, the last line wins.
            String compileFilesString = "";
            final Reference<String> compileFilesRef = new Reference<String>(compileFilesString);

            String excludedFilesString = "";
            final Reference<String> excludedFilesRef = new Reference<String>(excludedFilesString);

            String macrosString = "";
            final Reference<String> macrosRef = new Reference<String>(macrosString);

            String includeString = "";
            final Reference<String> includesRef = new Reference<String>(includeString);

            String runtimeString = "";
            final Reference<String> runtimeRef = new Reference<String>(runtimeString);

            String usingDirsString = "";
            final Reference<String> usingDirsRef = new Reference<String>(usingDirsString);

            String managedString = "";
            final Reference<String> managedRef = new Reference<String>(managedString);

            String forcedIncludesString = "";
            final Reference<String> forcedIncludesRef = new Reference<String>(forcedIncludesString);

            // Pick the option values out of the prefixed lines of the msbuild output
            for (final String item : writer.toString().split("\\r\\n|\\r|\\n"))
            {
                // Trimming lets indented lines match their prefixes and drops trailing blanks
                // before any separator is removed.
                final String line = item.trim();
                if (line.startsWith(COMPILE_FILES_PREFIX))
                {
                    compileFilesRef.set(line.substring(COMPILE_FILES_PREFIX.length()));
                    continue;
                }

                if (line.startsWith(EXCLUDED_FILES_PREFIX))
                {
                    // A single trailing "|" is stripped so the element count matches the files,
                    // e.g. "false|true|" becomes "false|true" and splits into 2 entries for
                    // "a.cpp;b.cpp".
                    excludedFilesRef.set(removeTrailingSeparator(line.substring(EXCLUDED_FILES_PREFIX.length()), "|"));
                    continue;
                }

                if (line.startsWith(MACROS_PREFIX))
                {
                    macrosRef.set(removeTrailingSeparator(line.substring(MACROS_PREFIX.length()), "|"));
                    continue;
                }

                if (line.startsWith(INCLUDE_DIRS_PREFIX))
                {
                    includesRef.set(removeTrailingSeparator(line.substring(INCLUDE_DIRS_PREFIX.length()), "|"));
                    continue;
                }

                if (line.startsWith(USING_DIR_PREFIX))
                {
                    usingDirsRef.set(removeTrailingSeparator(line.substring(USING_DIR_PREFIX.length()), "|"));
                    continue;
                }

                if (line.startsWith(RUNTIME_PREFIX))
                {
                    // Runtime and managed values are ';'-separated like the compile files and keep
                    // any trailing separator.
                    runtimeRef.set(line.substring(RUNTIME_PREFIX.length()));
                    continue;
                }

                if (line.startsWith(MANAGED_PREFIX))
                {
                    managedRef.set(line.substring(MANAGED_PREFIX.length()));
                    continue;
                }

                if (line.startsWith(FORCED_INCLUDES_PREFIX))
                {
                    forcedIncludesRef.set(removeTrailingSeparator(line.substring(FORCED_INCLUDES_PREFIX.length()), "|"));
                }
            }

            // A limit of -1 keeps trailing empty strings, so positions stay aligned with the
            // files; "a.cpp;" gives 2 elements, the second one empty.
            final String[] compileFiles = compileFilesRef.get().split(";", -1);
            final String[] excludedFiles = excludedFilesRef.get().split("\\|", -1);
            final String[] macros = macrosRef.get().split("\\|", -1);
            final String[] includes = includesRef.get().split("\\|", -1);
            final String[] usingDirectories = usingDirsRef.get().split("\\|", -1);
            final String[] runtimes = runtimeRef.get().split(";", -1);
            final String[] managed = managedRef.get().split(";", -1);
            final String[] forcedIncludes = forcedIncludesRef.get().split("\\|", -1);

            try
            {
                // Each per-file field must have either zero entries or exactly one entry per
                // compile file, since index i is used across all of them; the managed field is not
                // checked here and is used only when its count matches.
                if (!((excludedFiles.length == 0) || (excludedFiles.length == compileFiles.length)))
                {
                    throw new AssertionError("Size of excluded files does not match");
                }
                if (!((macros.length == 0) || (macros.length == compileFiles.length)))
                {
                    throw new AssertionError("Size of macros files does not match");
                }
                if (!((includes.length == 0) || (includes.length == compileFiles.length)))
                {
                    throw new AssertionError("Size of includes does not match");
                }
                if (!((runtimes.length == 0) || (runtimes.length == compileFiles.length)))
                {
                    throw new AssertionError("Size of runtimes does not match");
                }
                if (!((usingDirectories.length == 0) || (usingDirectories.length == compileFiles.length)))
                {
                    throw new AssertionError("Size of using does not match");
                }
                if (!((forcedIncludes.length == 0) || (forcedIncludes.length == compileFiles.length)))
                {
                    throw new AssertionError("Size of forced includes does not match");
                }
            }
            catch (final AssertionError ex)
            {
                // Setting exitCode to -1 makes the finally block dump the project file; the counts
                // and raw strings are logged before the AssertionError is rethrown.
                exitCode = -1;
                LOGGER.error("Failed to process MSBuild result: ", ex);
                LOGGER.error("Files [{}]]: {}", compileFiles.length, compileFilesRef.get());
                LOGGER.error("Excluded files [{}]: {}", excludedFiles.length, excludedFilesRef.get());
                LOGGER.error("Macro [{}]: {}", macros.length, macrosRef.get());
                LOGGER.error("Includes [{}]: {}", includes.length, includesRef.get());
                LOGGER.error("Using [{}]: {}", usingDirectories.length, usingDirsRef.get());
                LOGGER.error("Runtimes [{}]: {}", runtimes.length, runtimeRef.get());
                LOGGER.error("Managed [{}]: {}", managed.length, managedRef.get());
                LOGGER.error("Forced includes [{}]: {}", forcedIncludes.length, forcedIncludesRef.get());
                throw ex;
            }

            final List<SourceFileBean> result = new ArrayList<SourceFileBean>();
            // Holds the option list of the first processed file, used below to share equal lists
            // between beans.
            List<String> templateOptions = null;
            for (int i = 0; i < compileFiles.length; i++)
            {
                final String file = compileFiles[i];
                // Only an entry that parses as "true", ignoring case, after trimming excludes the
                // file; excluded files build no options and never set templateOptions.
                if ((excludedFiles.length > 0) && Boolean.parseBoolean(excludedFiles[i].trim()))
                {
                    LOGGER.info("Excluding file for '{}|{}' : {}", configuration, platform, file);
                    continue;
                }

                List<String> options = new ArrayList<String>();

                if (includes.length > 0)
                {
                    boolean currentDirectoryFound = false;
                    String inc = null;
                    // Each file's include entry is ';'-separated; quotes are removed and empty
                    // pieces are skipped.
                    for (final Iterator<String> iterator = Arrays.asList(includes[i].split(";")).iterator(); iterator.hasNext();)
                    {
                        inc = iterator.next();
                        if (inc.length() > 0)
                        {
                            final String include = inc.replace("\"", "");
                            if (include.equals("."))
                            {
                                currentDirectoryFound = true;
                            }
                            options.add("-I" + include);
                        }
                    }
                    // Appends "-I." last unless "." was listed, e.g. "inc;\"C:\\x\"" gives -Iinc,
                    // -IC:\x, -I. in that order.
                    if (!currentDirectoryFound)
                    {
                        options.add("-I.");
                    }
                }

                if (usingDirectories.length > 0)
                {
                    String usingDirectory = null;
                    // Using directories become --using_directory options, with quotes removed and
                    // empty pieces skipped.
                    for (final Iterator<String> iterator = Arrays.asList(usingDirectories[i].split(";")).iterator(); iterator.hasNext();)
                    {
                        usingDirectory = iterator.next();
                        if (usingDirectory.length() > 0)
                        {
                            options.add("--using_directory=" + usingDirectory.replace("\"", ""));
                        }
                    }
                }

                if (forcedIncludes.length > 0)
                {
                    String inc = null;
                    // Forced includes become --preinclude options in their listed order, with
                    // quotes removed.
                    for (final Iterator<String> iterator = Arrays.asList(forcedIncludes[i].split(";")).iterator(); iterator.hasNext();)
                    {
                        inc = iterator.next();
                        if (inc.length() > 0)
                        {
                            final String include = inc.replace("\"", "");
                            options.add("--preinclude=" + include);
                        }
                    }
                }

                if (macros.length > 0)
                {
                    String macro = null;
                    // Macros are emitted as -D options without removing quotes, e.g.
                    // "WIN32;NDEBUG" gives -DWIN32 and -DNDEBUG.
                    for (final Iterator<String> iterator = Arrays.asList(macros[i].split(";")).iterator(); iterator.hasNext();)
                    {
                        macro = iterator.next();
                        if (macro.length() > 0)
                        {
                            options.add("-D" + macro);
                        }
                    }
                }

                String runtime = runtimes[i];
                if (runtime == null)
                {
                    runtime = "";
                }
                else
                {
                    runtime = runtime.toLowerCase();
                }

                // The runtime library name is lowercased and mapped to implied macros, e.g.
                // "MultiThreadedDebugDLL" adds -D_MT, -D_DEBUG and -D_DLL; an empty or
                // unrecognized value adds nothing.
                final String runtimeRuntimeElement = runtimes[i].toLowerCase();
                switch (runtimeRuntimeElement)
                {
                    case "multithreadeddebug":
                        addIfNotPresent(options, "-D_MT");
                        addIfNotPresent(options, "-D_DEBUG");
                        break;
                    case "multithreaded":
                        addIfNotPresent(options, "-D_MT");
                        break;
                    case "multithreadeddll":
                        addIfNotPresent(options, "-D_MT");
                        addIfNotPresent(options, "-D_DLL");
                        break;
                    case "multithreadeddebugdll":
                        addIfNotPresent(options, "-D_MT");
                        addIfNotPresent(options, "-D_DEBUG");
                        addIfNotPresent(options, "-D_DLL");
                        break;
                    case "singlethreadeddebug":
                        addIfNotPresent(options, "-D_DEBUG");
                        break;
                    case "singlethreaded":
                        break;
                    case "singlethreadeddll":
                        addIfNotPresent(options, "-D_DLL");
                        break;
                    case "singlethreadeddebugdll":
                        addIfNotPresent(options, "-D_DEBUG");
                        addIfNotPresent(options, "-D_DLL");
                }

                // The comparison with "false" is exact and case-sensitive, so any other entry of a
                // full-length managed field, including an empty one, adds --clr.
                if ((managed.length == compileFiles.length) && (!(managed[i].equals("false"))))
                {
                    options.add("--clr");
                }

                // Beans with equal options share one list instance
                final List<String> list2;
                // The first processed file seeds templateOptions; a later file whose list is equal
                // reuses that same instance, so those beans share one list object and a change
                // made through one bean is visible to all of them.
                if (templateOptions == null)
                {
                    list2 = options;
                    templateOptions = list2;
                }
                else if (options.equals(templateOptions))
                {
                    list2 = templateOptions;
                    options = list2;
                }

                // Files whose name contains "stdafx.cpp" (ignoring case) and empty names produce
                // no bean, although their options were still built and may have seeded
                // templateOptions.
                if (!file.toLowerCase().contains("stdafx.cpp") && !file.isEmpty())
                {
                    final SourceFileBean bean = new SourceFileBean(file, options);
                    result.add(bean);
                }
            }
            return result;
        }
        finally
        {
            if (exitCode != 0)
            {
                // The content of the project file (not the wrapper) is logged for diagnosis.
                final List<String> content = FileUtility.getFileContent(getProjectFile());
                LOGGER.error("Wrapped project file content: \n{}", StringUtility.concat(content, StringUtility.LINE_SEPARATOR));
            }
            try
            {
                // Deletion runs on every path once the wrapper exists, and a failure is only
                // logged, so it never replaces the result or an exception already in flight.
                wrapperFile.rm();
            }
            catch (final IOException ex)
            {
                LOGGER.error("Failed to delete file '{}'", wrapperFile.getAbsolutePath());
            }
        }
    }

    @SuppressWarnings("static-method")
    private String removeTrailingSeparator(String string, String separator)
    {
        if (!((string != null) && (string.length() > 0)))
        {
            throw new AssertionError("Input must not be empty");
        }
        if (!((separator != null) && (separator.length() > 0)))
        {
            throw new AssertionError("Separator must not be empty");
        }

        if (string.endsWith(separator))
        {
            return string.substring(0, string.lastIndexOf(separator));
        }
        return string;
    }

    /**
     * Throws the given exception without it having to be declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(final Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
