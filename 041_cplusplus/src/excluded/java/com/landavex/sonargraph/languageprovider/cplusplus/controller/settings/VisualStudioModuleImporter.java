/*
 * Imports the per-file compiler options of one C++ project configuration by running MSBuild on a
 * generated wrapper project and parsing its text output. The overrides here give the base class
 * the template name, the wrapper file name and a toolsVersion template property. importModule
 * creates the wrapper, runs the environment script followed by msbuild on it, and deletes the
 * wrapper in a finally block. parseMsBuildOutput reads prefixed output lines and splits them into
 * lists aligned by index with the compile-file list. It turns each file's includes, using
 * directories, forced includes, macros, runtime and managed flag into command-line style options,
 * while collectModuleIncludeDirectories filters the module-wide include directories.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.foundation.commandline.ProcessExecutor;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.AbstractProjectFileWrapper;
import com.landavex.sonargraph.core.controller.system.ExecutionFailedException;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsImportModuleDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VisualStudioModuleImporter extends AbstractProjectFileWrapper
{
    private static final Logger LOGGER = LoggerFactory.getLogger(VisualStudioModuleImporter.class);

    private static final String MODULE_INCLUDES_PREFIX = "Module include directories: ";
    private static final String COMPILE_FILES_PREFIX = "Compile files: ";
    private static final String EXCLUDED_FILES_PREFIX = "Excluded files: ";
    private static final String MACROS_PREFIX = "Macros: ";
    private static final String INCLUDE_DIRECTORIES_PREFIX = "Include directories: ";
    private static final String USING_DIRECTORIES_PREFIX = "Using directories: ";
    private static final String RUNTIME_PREFIX = "Runtime: ";
    private static final String MANAGED_PREFIX = "Managed: ";
    private static final String FORCED_INCLUDES_PREFIX = "Forced includes: ";

    /**
     * Batch script placed first in the command, with architecture as its argument, so that msbuild
     * runs in the environment it sets up.
     */
    private final TFile vcvarsAllFile;
    private final String architecture;
    private final String toolsVersion;

    /**
     * The asserts only check the arguments when assertions are enabled; otherwise null or empty
     * values pass through unchecked.
     */
    public VisualStudioModuleImporter(TFile vcvarsAllFile, String architecture, TFile projectFile, String toolsVersion,
            TFile solutionDir)
    {
        super(projectFile, null, solutionDir);
        assert vcvarsAllFile != null : "Parameter 'vcvarsall_bat' must not be null";
        assert vcvarsAllFile.exists() : "Parameter 'vcvarsall_bat' must be an existing file";
        assert architecture != null && architecture.length() > 0 : "Parameter 'architecture' must not be empty";
        assert toolsVersion != null && toolsVersion.length() > 0 : "Parameter 'toolsVersion' must not be empty";

        this.vcvarsAllFile = vcvarsAllFile;
        this.architecture = architecture;
        this.toolsVersion = toolsVersion;
    }

    /**
     * Compares whole option strings, so a define such as -D_MT that the macro list already
     * produced is not added a second time by the runtime mapping.
     */
    private void addIfAbsent(List<String> list, String value)
    {
        if (!list.contains(value))
        {
            list.add(value);
        }
    }

    /**
     * Map.put replaces any toolsVersion entry the base class may already have put in the returned
     * map.
     */
    @Override
    protected Map<String, String> getTemplateProperties()
    {
        final Map<String, String> props = super.getTemplateProperties();
        props.put("toolsVersion", toolsVersion);
        return props;
    }

    @Override
    protected String getTemplateName()
    {
        return "cppMsBuild.template";
    }

    /**
     * The wrapper file name is the literal h2m followed by the default extension of the project
     * file type.
     */
    @Override
    protected String getProjectFileName()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("h2m");
        builder.append(CPlusPlusFileType.VISUAL_STUDIO_PROJECT_FILE.getDefaultExtension());
        return builder.toString();
    }

    /**
     * Returns null when the wrapper cannot be created or when an AssertionError is raised while
     * parsing; it throws ExecutionFailedException when msbuild reports an error or a nonzero exit
     * value.
     */
    public CPlusPlusVsImportModuleDto importModule(String configuration, String platform) throws ExecutionFailedException
    {
        final OperationResult result = new OperationResult("Run MsBuild");
        TFile wrapper;
        try
        {
            wrapper = createWrapperFile();
        }
        catch (final Exception ex)
        {
            result.addError(CppCauses.INTERNAL_ERROR, ex.getMessage());
            return null;
        }

        try
        {
            // The && argument chains the environment script and msbuild, and the wrapper path
            // comes last as the project to build.
            final List<String> command = new ArrayList<>();
            command.add(vcvarsAllFile.getNormalizedAbsolutePath());
            command.add(architecture);
            command.add("&&");
            command.add("msbuild");
            command.add("/nologo");
            command.add("/t:h2moptions");
            command.add("/p:Configuration=" + configuration);
            command.add("/p:Platform=" + platform);
            // The SolutionDir value gets a trailing system path separator, following the usual
            // convention that $(SolutionDir) ends with one.
            if (getSolutionDirectory() != null)
            {
                final String path = getSolutionDirectory().getNormalizedAbsolutePath();
                command.add("/p:SolutionDir=" + path + FileUtility.SYSTEM_PATH_SEPARATOR);
            }
            command.add(wrapper.getNormalizedAbsolutePath());

            LOGGER.info("Executing: {}", command);

            final String content = ProcessExecutor.execute(command, null, result, CppCauses.MSBUILD_EXCEPTION);

            // A nonzero exit value is only recorded as a warning cause, so it is tested
            // explicitly; without this test a failed build could still reach the parser.
            if (result.containsError() || result.getWarningCauses().contains(ProcessExecutor.ProcessMessageCause.EXIT_VALUE_NOT_ZERO))
            {
                final String msg = "Problem executing msbuild: " + result.toString();
                LOGGER.error(msg);
                throw new ExecutionFailedException(msg);
            }

            return parseMsBuildOutput(content, configuration, platform);
        }
        catch (final AssertionError err)
        {
            // With assertions enabled, a list-size mismatch or an empty value passed to
            // removeTrailingSeparator ends up here, and the error recorded here makes the finally
            // block dump the project file.
            result.addError(CppCauses.INTERNAL_ERROR);
            return null;
        }
        finally
        {
            // The project file lines are written to the log only when an error was recorded, to
            // help diagnose why msbuild failed.
            if (result.containsError())
            {
                try
                {
                    final List<String> content = FileUtility.getFileLinesWithoutLineBreaks(getProjectFile());
                    LOGGER.error("Wrapped project file content: \n{}", StringUtility.concat(content, StringUtility.LINE_SEPARATOR));
                }
                catch (final IOException ioe)
                {
                    LOGGER.error("Failed to get content of project file '{}': {}", getProjectFile().getAbsolutePath(), ioe.getMessage());
                }
            }

            // A failed deletion is only logged, so it never hides the result or the exception of
            // the try block.
            try
            {
                wrapper.rm();
            }
            catch (final IOException ioe)
            {
                LOGGER.error("Failed to delete file '{}': {}", wrapper.getAbsolutePath(), ioe.getMessage());
            }
        }
    }

    /**
     * If a prefix appears on more than one line, the last occurrence wins; a missing prefix leaves
     * its value empty.
     */
    private CPlusPlusVsImportModuleDto parseMsBuildOutput(String output, String configuration, String platform)
    {
        String moduleIncludes = "";
        String files = "";
        String excludedFiles = "";
        String macros = "";
        String includes = "";
        String runtimes = "";
        String usingDirs = "";
        String managed = "";
        String forcedIncludes = "";

        final List<String> lines = StringUtility.splitAndTrim(output, StringUtility.LINE_SEPARATOR);
        for (final String line : lines)
        {
            if (line.startsWith(MODULE_INCLUDES_PREFIX))
            {
                moduleIncludes = line.substring(MODULE_INCLUDES_PREFIX.length());
            }
            else if (line.startsWith(COMPILE_FILES_PREFIX))
            {
                files = line.substring(COMPILE_FILES_PREFIX.length());
            }
            else if (line.startsWith(EXCLUDED_FILES_PREFIX))
            {
                // The pipe-separated values carry one entry per compile file and end with a
                // trailing pipe. For example, macros X;Y|Z| becomes X;Y|Z and then splits into
                // [X;Y, Z], so the first file gets -DX -DY and the second -DZ.
                excludedFiles = removeTrailingSeparator(line.substring(EXCLUDED_FILES_PREFIX.length()), "|");
            }
            else if (line.startsWith(MACROS_PREFIX))
            {
                macros = removeTrailingSeparator(line.substring(MACROS_PREFIX.length()), "|");
            }
            else if (line.startsWith(INCLUDE_DIRECTORIES_PREFIX))
            {
                includes = removeTrailingSeparator(line.substring(INCLUDE_DIRECTORIES_PREFIX.length()), "|");
            }
            else if (line.startsWith(USING_DIRECTORIES_PREFIX))
            {
                usingDirs = removeTrailingSeparator(line.substring(USING_DIRECTORIES_PREFIX.length()), "|");
            }
            else if (line.startsWith(RUNTIME_PREFIX))
            {
                runtimes = line.substring(RUNTIME_PREFIX.length());
            }
            else if (line.startsWith(MANAGED_PREFIX))
            {
                managed = line.substring(MANAGED_PREFIX.length());
            }
            else if (line.startsWith(FORCED_INCLUDES_PREFIX))
            {
                forcedIncludes = removeTrailingSeparator(line.substring(FORCED_INCLUDES_PREFIX.length()), "|");
            }
        }

        // The -1 limit keeps trailing empty entries, so the counts stay exact for the size checks
        // below; empty file names are dropped later.
        final String[] moduleIncludesList = moduleIncludes.split(";", -1);
        final List<TFile> moduleIncludeDirectories = collectModuleIncludeDirectories(moduleIncludesList);

        final String[] fileList = files.split(";", -1);
        final String[] excludedFilesList = excludedFiles.split("\\|", -1);
        final String[] macroList = macros.split("\\|", -1);
        final String[] includeList = includes.split("\\|", -1);
        final String[] usingList = usingDirs.split("\\|", -1);
        final String[] runtimeList = runtimes.split(";", -1);
        final String[] managedList = managed.split(";", -1);
        final String[] forcedIncludeList = forcedIncludes.split("\\|", -1);

        try
        {
            // The per-index accesses in the loop depend on every list lining up with fileList.
            // When assertions are disabled these checks do nothing.
            assert excludedFilesList.length == 0 || excludedFilesList.length == fileList.length : "Size of excluded files does not match";
            assert macroList.length == 0 || macroList.length == fileList.length : "Size of macros files does not match";
            assert includeList.length == 0 || includeList.length == fileList.length : "Size of includes does not match";
            assert runtimeList.length == 0 || runtimeList.length == fileList.length : "Size of runtimes does not match";
            assert usingList.length == 0 || usingList.length == fileList.length : "Size of using does not match";
            assert forcedIncludeList.length == 0 || forcedIncludeList.length == fileList.length : "Size of forced includes does not match";
        }
        catch (final AssertionError assertion)
        {
            // Each list and its raw string are logged with their counts before rethrowing, so a
            // mismatch can be traced back to the raw output.
            LOGGER.error("Failed to process MSBuild result: ", assertion);
            LOGGER.error("Files [{}]]: {}", fileList.length, files);
            LOGGER.error("Excluded files [{}]: {}", excludedFilesList.length, excludedFiles);
            LOGGER.error("Macro [{}]: {}", macroList.length, macros);
            LOGGER.error("Includes [{}]: {}", includeList.length, includes);
            LOGGER.error("Using [{}]: {}", usingList.length, usingDirs);
            LOGGER.error("Runtimes [{}]: {}", runtimeList.length, runtimes);
            LOGGER.error("Managed [{}]: {}", managedList.length, managed);
            LOGGER.error("Forced includes [{}]: {}", forcedIncludeList.length, forcedIncludes);
            throw assertion;
        }

        final List<SourceFileBean> beans = new ArrayList<>();
        // Set only once, from the first file that is not excluded. Later option lists equal to it
        // are replaced by that same instance, so those beans share one list object and a change to
        // it affects all of them.
        List<String> lastOptions = null;
        for (int i = 0; i < fileList.length; i++)
        {
            final String file = fileList[i];
            // parseBoolean accepts true in any letter case; any other value, including an empty
            // one, keeps the file.
            if (excludedFilesList.length > 0)
            {
                final String excluded = excludedFilesList[i].trim();
                if (Boolean.parseBoolean(excluded))
                {
                    LOGGER.info("Excluding file for '{}|{}' : {}", configuration, platform, file);
                    continue;
                }
            }
            List<String> options = new ArrayList<>();

            // Each include entry has its quotes stripped and becomes -I. When no entry is exactly
            // a dot, -I. is appended after the others, so the current directory is always searched
            // last.
            if (includeList.length > 0)
            {
                boolean currentDirectoryFound = false;
                for (final String inc : includeList[i].split(";"))
                {
                    if (inc.length() > 0)
                    {
                        final String cleaned = inc.replace("\"", "");
                        if (cleaned.equals("."))
                        {
                            currentDirectoryFound = true;
                        }
                        options.add("-I" + cleaned);
                    }
                }
                if (!currentDirectoryFound)
                {
                    options.add("-I.");
                }
            }

            // Using directories and forced includes follow the same pattern: empty pieces are
            // skipped, quotes are removed, and each piece becomes one --using_directory= or
            // --preinclude= option.
            if (usingList.length > 0)
            {
                for (final String usingDir : usingList[i].split(";"))
                {
                    if (usingDir.length() > 0)
                    {
                        final String cleaned = usingDir.replace("\"", "");
                        options.add("--using_directory=" + cleaned);
                    }
                }
            }

            if (forcedIncludeList.length > 0)
            {
                for (final String inc : forcedIncludeList[i].split(";"))
                {
                    if (inc.length() > 0)
                    {
                        final String cleaned = inc.replace("\"", "");
                        options.add("--preinclude=" + cleaned);
                    }
                }
            }

            // Macros are passed as -D followed by the text without stripping quotes.
            if (macroList.length > 0)
            {
                for (final String macro : macroList[i].split(";"))
                {
                    if (macro.length() > 0)
                    {
                        options.add("-D" + macro);
                    }
                }
            }

            String runtime = runtimeList[i];
            if (runtime == null)
            {
                runtime = "";
            }
            else
            {
                runtime = runtime.toLowerCase();
            }

            // Maps the runtime library setting, compared in lower case, to its implied defines.
            // For example, MultiThreadedDebugDLL yields -D_MT, -D_DEBUG and -D_DLL, while
            // SingleThreaded, an empty value or an unknown value adds nothing.
            switch (runtimeList[i].toLowerCase())
            {
                case "singlethreaded":
                    break;
                case "multithreaded":
                    addIfAbsent(options, "-D_MT");
                    break;
                case "multithreadeddll":
                    addIfAbsent(options, "-D_MT");
                    addIfAbsent(options, "-D_DLL");
                    break;
                case "multithreadeddebug":
                    addIfAbsent(options, "-D_MT");
                    addIfAbsent(options, "-D_DEBUG");
                    break;
                case "multithreadeddebugdll":
                    addIfAbsent(options, "-D_MT");
                    addIfAbsent(options, "-D_DEBUG");
                    addIfAbsent(options, "-D_DLL");
                    break;
                case "singlethreadeddll":
                    addIfAbsent(options, "-D_DLL");
                    break;
                case "singlethreadeddebug":
                    addIfAbsent(options, "-D_DEBUG");
                    break;
                case "singlethreadeddebugdll":
                    addIfAbsent(options, "-D_DEBUG");
                    addIfAbsent(options, "-D_DLL");
                    break;
                default:
                    break;
            }

            // The managed flag is applied only when there is exactly one entry per file. Any entry
            // other than the exact string false, including an empty one, adds --clr.
            if (managedList.length == fileList.length)
            {
                if (!managedList[i].equals("false"))
                {
                    options.add("--clr");
                }
            }

            if (lastOptions == null)
            {
                lastOptions = options;
            }
            else
            {
                if (options.equals(lastOptions))
                {
                    options = lastOptions;
                }
            }

            // Files whose lowercased path contains stdafx.cpp are dropped only after their options
            // are built, so such a file can still become the shared lastOptions list.
            if (file.toLowerCase().contains("stdafx.cpp"))
            {
                continue;
            }

            // Drops empty names, such as the one produced by a trailing semicolon in the
            // compile-file list.
            if (!file.isEmpty())
            {
                beans.add(new SourceFileBean(file, options));
            }
        }
        return new CPlusPlusVsImportModuleDto(moduleIncludeDirectories, beans);
    }

    /**
     * Returns only entries that are existing directories, in input order; empty entries are
     * skipped without logging.
     */
    private List<TFile> collectModuleIncludeDirectories(String[] moduleIncludesList)
    {
        final List<TFile> moduleIncludeDirectories = new ArrayList<>();
        for (final String next : moduleIncludesList)
        {
            // The marker checks below use forward slashes, so the path is converted to universal
            // form before it is tested.
            final String trimmed = FileUtility.convertPathToUniversalForm(next.trim());
            if (!trimmed.isEmpty())
            {
                // Visual C++ toolchain and Windows SDK include directories are skipped
                if ((trimmed.contains("/Microsoft Visual Studio ") || trimmed.contains("/Microsoft Visual Studio/")) && trimmed.contains("/VC/") ||
                        trimmed.contains("/Windows Kits/"))
                {
                    // Because && binds tighter than ||, the IDE folder markers exclude a path only
                    // together with /VC/, while the Windows Kits marker excludes a path on its
                    // own.
                    LOGGER.debug("Omitting include directory {}", trimmed);
                }
                else
                {
                    // Entries that are missing or are not directories are logged at info level and
                    // left out, so no TFile for them reaches the result.
                    final TFile path = new TFile(trimmed);
                    if (path.exists() && path.isDirectory())
                    {
                        moduleIncludeDirectories.add(path);
                    }
                    else
                    {
                        LOGGER.info("Omitting not existing include directory {}", trimmed);
                    }
                }
            }
        }
        return moduleIncludeDirectories;
    }

    /**
     * Removes exactly one trailing separator: a|b|| becomes a|b|, because lastIndexOf finds the
     * final occurrence that endsWith has just confirmed.
     */
    private String removeTrailingSeparator(String input, String separator)
    {
        assert input != null && input.length() > 0 : "Input must not be empty";
        assert separator != null && separator.length() > 0 : "Separator must not be empty";

        if (input.endsWith(separator))
        {
            return input.substring(0, input.lastIndexOf(separator));
        }
        return input;
    }
}
