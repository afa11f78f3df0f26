/*
 * Runs MSBuild on a generated wrapper around a Visual Studio C++ project and turns the settings it
 * prints into per-file compiler options. runMsBuild has the base class write the wrapper, then
 * runs the vcvarsall script for the configured architecture followed by msbuild for one
 * configuration and platform. It passes the captured output to processMsBuildOutput and deletes
 * the wrapper once it exists. processMsBuildOutput picks out prefixed lines and splits per-file
 * lists that must line up index by index with the compile file list. It builds one SourceFileBean
 * per kept file, plus module and external include directories filtered by processIncludes.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.controller.system.MSBuildException;
import com.landavex.sonargraph.core.controller.system.MSBuildExecutor;
import com.landavex.sonargraph.foundation.commandline.ProcessExecutor;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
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

/**
 * The vcvarsall script, architecture and tools version are fixed per instance, while configuration
 * and platform are chosen on each runMsBuild call.
 */
public final class CPlusPlusMSBuildExecutor extends MSBuildExecutor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CPlusPlusMSBuildExecutor.class);
    /**
     * Each prefix marks one output line whose remainder holds one setting. Lines are trimmed
     * before the startsWith match, so a later line with the same prefix overwrites an earlier one.
     */
    private final static String MODULE_INCLUDES_PREFIX = "Module include directories: ";
    private final static String COMPILE_FILES_PREFIX = "Compile files: ";
    private final static String EXCLUDED_FILES_PREFIX = "Excluded files: ";
    private final static String MACROS_PREFIX = "Macros: ";
    private final static String INCLUDE_DIRS_PREFIX = "Include directories: ";
    private final static String USING_DIR_PREFIX = "Using directories: ";
    private final static String RUNTIME_PREFIX = "Runtime: ";
    private final static String MANAGED_PREFIX = "Managed: ";
    private final static String FORCED_INCLUDES_PREFIX = "Forced includes: ";
    private final static String EXTERNAL_INCLUDE_DIRECTORIES = "External include directories: ";

    /**
     * Run before msbuild with m_architecture as its argument, so msbuild works in the environment
     * it sets up.
     */
    private final TFile m_vcvarsall_bat;
    private final String m_architecture;
    private final String m_toolsVersion;

    public CPlusPlusMSBuildExecutor(TFile vcvarsall_bat, String architecture, TFile projectFile, String toolsVersion,
            TFile solutionDir)
    {
        // The solution directory may be null; runMsBuild then passes no SolutionDir property.
        super(projectFile, null, solutionDir);
        assert vcvarsall_bat != null : "Parameter 'vcvarsall_bat' must not be null";
        assert vcvarsall_bat.exists() : "Parameter 'vcvarsall_bat' must be an existing file";
        assert architecture != null && architecture.length() > 0 : "Parameter 'architecture' must not be empty";
        assert toolsVersion != null && toolsVersion.length() > 0 : "Parameter 'toolsVersion' must not be empty";

        m_vcvarsall_bat = vcvarsall_bat;
        m_architecture = architecture;
        m_toolsVersion = toolsVersion;
    }

    /**
     * Avoids duplicates when a runtime macro such as -D_DEBUG already came from the project's own
     * macro list.
     */
    private void addIfNotPresent(List<String> list, String value)
    {
        if (!list.contains(value)) {
            list.add(value);
        }
    }

    @Override
    protected Map<String, String> getProperties()
    {
        // Extends the base properties with the tools version; an existing toolsVersion key would
        // be overwritten.
        Map<String, String> props = super.getProperties();
        props.put("toolsVersion", m_toolsVersion);
        return props;
    }

    protected String getTemplateName()
    {
        return "cppMsBuild.template";
    }

    protected String getWrapperFileName()
    {
        return "h2m" + CPlusPlusFileType.VISUAL_STUDIO_PROJECT_FILE.getDefaultExtension();
    }

    public CPlusPlusVsImportModuleDto runMsBuild(String configuration, String platform) throws MSBuildException
    {
        // Collects errors and warnings of the process run; its error state also decides below
        // whether the project file is dumped to the log.
        OperationResult result = new OperationResult("Run MsBuild");

        TFile wrapper;
        try {
            // A failure here is thrown before the try block, so the finally cleanup does not run,
            // and there is no wrapper to delete.
            wrapper = writeProjectWrapper();
        } catch (Exception ex) {
            result.addError(CppCauses.INTERNAL_ERROR, ex.getMessage());
            throw new MSBuildException("Failed to write project wrapper: " + ex.getMessage());
        }

        try {
            final List<String> command = new ArrayList<>();
            command.add(m_vcvarsall_bat.getNormalizedAbsolutePath());
            command.add(m_architecture);
            // && chains the calls as a Windows command shell does: msbuild runs only if vcvarsall
            // succeeds, inside the environment it set up.
            command.add("&&");

            command.add("msbuild");
            command.add("/nologo");
            command.add("/t:h2moptions");
            command.add("/p:Configuration=" + configuration);
            command.add("/p:Platform=" + platform);

            if (getSolutionDir() != null) {
                final String path = getSolutionDir().getNormalizedAbsolutePath();
                // The trailing separator lets project paths written as $(SolutionDir)name resolve
                // to a path inside the directory.
                command.add("/p:SolutionDir=" + path + FileUtility.SYSTEM_PATH_SEPARATOR);
            }
            command.add(wrapper.getNormalizedAbsolutePath());

            LOGGER.info("Executing: {}", command);

            final String content = ProcessExecutor.execute(command, null, result, CppCauses.MSBUILD_EXCEPTION);

            // A non-zero exit code only arrives as a warning, so it is checked apart from errors.
            // Either one aborts with MSBuildException after the finally block has run.
            if (result.containsError()
                    || result.getWarningCauses().contains(ProcessExecutor.ProcessMessageCause.EXIT_VALUE_NOT_ZERO)) {
                final String msg = "Problem executing msbuild: " + result.toString();
                LOGGER.error(msg);
                throw new MSBuildException(msg);
            }

            return processMsBuildOutput(content, configuration, platform);
        } catch (final AssertionError err) {
            result.addError(CppCauses.INTERNAL_ERROR);
        } finally {
            // Logs the project file only when an error was recorded, which includes the
            // AssertionError path but not an exit-code warning alone.
            if (result.containsError()) {
                try {
                    final List<String> content = FileUtility.getFileLinesWithoutLineBreaks(getProjectFile());
                    LOGGER.error("Wrapped project file content: \n{}",
                            StringUtility.concat(content, StringUtility.LINE_SEPARATOR));
                } catch (final IOException ioe) {
                    LOGGER.error("Failed to get content of project file '{}': {}", getProjectFile().getAbsolutePath(),
                            ioe.getMessage());
                }
            }
            try {
                // Runs on every path once the wrapper was written, whether parsing succeeded,
                // threw or asserted.
                wrapper.rm();
            } catch (final IOException ioe) {
                LOGGER.error("Failed to delete file '{}': {}", wrapper.getAbsolutePath(), ioe.getMessage());
            }
        }

        // Reached only after an AssertionError was caught.
        return null;
    }

    /**
     * Only the last line for each prefix counts. A missing prefix leaves its value empty, which
     * turns the matching per-file option off for all files.
     */
    private CPlusPlusVsImportModuleDto processMsBuildOutput(String output, String configuration, String platform)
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
        String externalIncludeDirectories = "";

        //Extract messages
        for (final String line : StringUtility.splitAndTrim(output, StringUtility.LINE_SEPARATOR)) {
            if (line.startsWith(MODULE_INCLUDES_PREFIX)) {
                moduleIncludes = line.substring(MODULE_INCLUDES_PREFIX.length());
            } else if (line.startsWith(COMPILE_FILES_PREFIX)) {
                files = line.substring(COMPILE_FILES_PREFIX.length());
            } else if (line.startsWith(EXCLUDED_FILES_PREFIX)) {
                // The trailing | is removed because split with limit -1 keeps trailing empty
                // strings: "a;b|c|" would give three entries for two files, "a;b|c" gives two.
                excludedFiles = removeTrailingSeparator(line.substring(EXCLUDED_FILES_PREFIX.length()), "|");
            } else if (line.startsWith(MACROS_PREFIX)) {
                macros = removeTrailingSeparator(line.substring(MACROS_PREFIX.length()), "|");
            } else if (line.startsWith(INCLUDE_DIRS_PREFIX)) {
                includes = removeTrailingSeparator(line.substring(INCLUDE_DIRS_PREFIX.length()), "|");
            } else if (line.startsWith(USING_DIR_PREFIX)) {
                usingDirs = removeTrailingSeparator(line.substring(USING_DIR_PREFIX.length()), "|");
            } else if (line.startsWith(RUNTIME_PREFIX)) {
                runtimes = line.substring(RUNTIME_PREFIX.length());
            } else if (line.startsWith(MANAGED_PREFIX)) {
                managed = line.substring(MANAGED_PREFIX.length());
            } else if (line.startsWith(FORCED_INCLUDES_PREFIX)) {
                forcedIncludes = removeTrailingSeparator(line.substring(FORCED_INCLUDES_PREFIX.length()), "|");
            } else if (line.startsWith(EXTERNAL_INCLUDE_DIRECTORIES)) {
                externalIncludeDirectories = line.substring(EXTERNAL_INCLUDE_DIRECTORIES.length());
            }
        }

        // Module and external include directories are single ;-separated lists shared by all
        // files, not per-file entries.
        final String[] moduleIncludesList = moduleIncludes.split(";", -1);
        final List<TFile> moduleIncludeDirectories = processIncludes(moduleIncludesList);

        //Create array parts
        final String[] fileList = files.split(";", -1);
        final String[] excludedFilesList = excludedFiles.split("\\|", -1);
        final String[] macroList = macros.split("\\|", -1);
        final String[] includeList = includes.split("\\|", -1);
        final String[] usingList = usingDirs.split("\\|", -1);
        final String[] runtimeList = runtimes.split(";", -1);
        final String[] managedList = managed.split(";", -1);
        final String[] forcedIncludeList = forcedIncludes.split("\\|", -1);
        final String[] externalIncludeDirectoryArray = externalIncludeDirectories.split(";", -1);
        final List<TFile> externalIncludeDirectoryList = processIncludes(externalIncludeDirectoryArray);

        // Directories also listed as external are dropped, so a directory lands in only one of the
        // two lists; this relies on equality of the TFile paths.
        moduleIncludeDirectories.removeAll(externalIncludeDirectoryList);

        //Check parts are of same length
        try {
            assert excludedFiles.isEmpty() || excludedFilesList.length == fileList.length : "Size of excluded files does not match";
            assert macros.isEmpty() || macroList.length == fileList.length : "Size of macros files does not match";
            assert includes.isEmpty() || includeList.length == fileList.length : "Size of includes does not match";
            assert runtimeList.length == 0 || runtimeList.length == fileList.length : "Size of runtimes does not match";
            assert usingDirs.isEmpty() || usingList.length == fileList.length : "Size of using does not match";
            assert forcedIncludes.isEmpty() || forcedIncludeList.length == fileList.length : "Size of forced includes does not match";
        } catch (final AssertionError assertion) {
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

        List<String> lastOptions = null;
        // Per-file arrays are read at index i, so they must follow the order of fileList.
        for (int i = 0; i < fileList.length; i++) {
            final String file = fileList[i];

            // Excluded files
            String excluded;
            // Boolean.parseBoolean is true only for "true" in any case; any other entry keeps the
            // file.
            if (!excludedFiles.isEmpty() && Boolean.parseBoolean(excluded = excludedFilesList[i].trim())) {
                LOGGER.info("Excluding file for '{}|{}' : {}", configuration, platform, file);
                continue;
            }

            List<String> options = new ArrayList<>();

            // Each file's include entry is itself ;-separated, with quotes stripped and empty
            // pieces skipped. Example: a quoted inc, an empty piece and a dot give -Iinc and -I.,
            // and because . was found no second -I. is added.
            if (!includes.isEmpty()) {
                boolean currentDirectoryFound = false;
                for (final String inc : includeList[i].split(";")) {
                    if (inc.length() > 0) {
                        final String cleaned = inc.replace("\"", "");
                        if (cleaned.equals(".")) {
                            currentDirectoryFound = true;
                        }
                        options.add("-I" + cleaned);
                    }
                }
                // Add -I. if not already present
                if (!currentDirectoryFound) {
                    options.add("-I.");
                }
            }
            // Split like the includes, but with no implied current directory.
            if (!usingDirs.isEmpty()) {
                for (final String usingDir : usingList[i].split(";")) {
                    if (usingDir.length() > 0) {
                        final String cleaned = usingDir.replace("\"", "");
                        options.add("--using_directory=" + cleaned);
                    }
                }
            }
            if (!forcedIncludes.isEmpty()) {
                for (final String inc : forcedIncludeList[i].split(";")) {
                    if (inc.length() > 0) {
                        final String cleaned = inc.replace("\"", "");
                        options.add("--preinclude=" + cleaned);
                    }
                }
            }
            // Macros keep their quotes, unlike the paths above; a piece NAME=VALUE becomes
            // -DNAME=VALUE.
            if (!macros.isEmpty()) {
                for (final String macro : macroList[i].split(";")) {
                    if (macro.length() > 0) {
                        options.add("-D" + macro);
                    }
                }
            }
            String runtime = runtimeList[i];
            if (runtime == null) {
                runtime = "";
            } else {
                runtime = runtime.toLowerCase();
            }
            // Maps the runtime name, compared case-insensitively, to the macros it implies:
            // multithreaded adds _MT, debug adds _DEBUG, dll adds _DLL. For example
            // multithreadeddebugdll adds all three, while singlethreaded and unknown names add
            // none.
            switch (runtimeList[i].toLowerCase()) {
            case "multithreadeddebugdll":
                addIfNotPresent(options, "-D_MT");
                addIfNotPresent(options, "-D_DEBUG");
                addIfNotPresent(options, "-D_DLL");
                break;

            case "multithreadeddebug":
                addIfNotPresent(options, "-D_MT");
                addIfNotPresent(options, "-D_DEBUG");
                break;

            case "multithreadeddll":
                addIfNotPresent(options, "-D_MT");
                addIfNotPresent(options, "-D_DLL");
                break;

            case "multithreaded":
                addIfNotPresent(options, "-D_MT");
                break;

            case "singlethreadeddebugdll":
                addIfNotPresent(options, "-D_DEBUG");
                addIfNotPresent(options, "-D_DLL");
                break;

            case "singlethreadeddebug":
                addIfNotPresent(options, "-D_DEBUG");
                break;

            case "singlethreadeddll":
                addIfNotPresent(options, "-D_DLL");
                break;

            case "singlethreaded":
                //Nothing to do
                break;

            default:

                break;
            }

            // CLR is turned on only when the managed list has one entry per file. Then any entry
            // other than the exact string false, an empty one included, adds --clr.
            if (managedList.length == fileList.length && !managedList[i].equals("false")) {
                // Managed -> enable clr
                options.add("--clr");
            }

            //Use cached options
            if (lastOptions == null) {
                lastOptions = options;
            } else if (options.equals(lastOptions)) {
                options = lastOptions;
            }

            // Skip stdafx.cpp
            if (file.toLowerCase().contains("stdafx.cpp")) {
                continue;
            }

            // Drops the empty entry produced by an empty or ;-terminated file list.
            if (!file.isEmpty()) {
                beans.add(new SourceFileBean(file, options));
            }
        }

        return new CPlusPlusVsImportModuleDto(moduleIncludeDirectories, externalIncludeDirectoryList, beans);
    }

    /**
     * Keeps order and duplicates of the raw paths; only existing directories are returned.
     */
    private List<TFile> processIncludes(String[] moduleIncludesList)
    {
        final List<TFile> moduleIncludeDirectories = new ArrayList<>();
        for (final String next : moduleIncludesList) {
            final String trimmed = FileUtility.convertPathToUniversalForm(next.trim());
            if (!trimmed.isEmpty()) {
                // Skip standard directories of the installation
                if ((trimmed.contains("/Microsoft Visual Studio ")
                        || trimmed.contains("/Microsoft Visual Studio/")) && trimmed.contains("/VC/")
                        || trimmed.contains("/Windows Kits/")) {
                    LOGGER.debug("Omitting include directory {}", trimmed);
                } else {
                    final TFile path = new TFile(trimmed);
                    // Paths that do not exist, or that name files, are logged at info level and
                    // left out.
                    if (path.exists() && path.isDirectory()) {
                        moduleIncludeDirectories.add(path);
                    } else {
                        LOGGER.info("Omitting not existing include directory {}", trimmed);
                    }
                }
            }
        }
        return moduleIncludeDirectories;
    }

    /**
     * Precondition: the input must not be empty, so a prefixed line with nothing after it trips
     * the assertion when assertions are on, and runMsBuild returns null. Only one separator is
     * removed: "a||" becomes "a|".
     */
    private String removeTrailingSeparator(String input, String separator)
    {
        assert input != null && input.length() > 0 : "Input must not be empty";
        assert separator != null && separator.length() > 0 : "Separator must not be empty";

        if (input.endsWith(separator)) {
            return input.substring(0, input.lastIndexOf(separator));
        }
        return input;
    }
}
