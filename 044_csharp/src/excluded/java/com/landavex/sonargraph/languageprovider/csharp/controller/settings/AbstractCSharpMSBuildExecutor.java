/*
 * Builds an MSBuild command line for a generated wrapper project, runs it, and parses the output
 * into a project import module. MSBuild is started directly, through `dotnet`, or through a Visual
 * Studio developer shell. executeBuild drives the whole flow. It writes the wrapper through the
 * inherited writeProjectWrapper and puts the executable prefix from addExecutable first. Then come
 * the fixed switches, solution properties, tools version, VisualStudioVersion, subclass arguments
 * and caller options. It runs the process, deletes the wrapper and hands the output to
 * processMSBuildOutput. Problems are recorded on the returned OperationResultWithOutcome rather
 * than thrown. The static restore flag is shared by every instance, and developerShellInfo must be
 * set before executeBuild for shell routing to apply.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.foundation.commandline.ProcessExecutor;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.Iso8601DateFormat;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Platform;
import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.core.controller.system.AbstractProjectWrapperExecutor;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.LastMsBuildExecutionInfoDto;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.MsBuildVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VisualStudioDeveloperShellInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectBasicConfigurationInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleDto;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCSharpMSBuildExecutor extends AbstractProjectWrapperExecutor
{
    private static final Logger logger = LoggerFactory.getLogger(AbstractCSharpMSBuildExecutor.class);

    private final TFile executable;
    /**
     * Stays null until setDeveloperShellInfo is called; while it is null or inactive,
     * addExecutable starts the MSBuild executable directly.
     */
    private VisualStudioDeveloperShellInfo developerShellInfo;
    private final VsProjectBasicConfigurationInfo projectInfo;
    private final MsBuildVersion msBuildVersion;
    private final Version visualStudioVersion;
    /**
     * Static, so one setRestore call changes the command line of every executor, including ones
     * already constructed, on their next executeBuild.
     */
    private static boolean restore = false;

    /**
     * Caller-supplied MSBuild arguments, appended after all generated arguments and just before
     * the wrapper path.
     */
    private final List<String> options;

    /**
     * visualStudioVersion is the only reference argument not asserted; a null value makes
     * addVisualStudioVersion fall back to its default. The three file arguments go unchanged to
     * the base class.
     */
    public AbstractCSharpMSBuildExecutor(final TFile executable, //
            final TFile projectFile, //
            final TFile solutionFile, //
            final TFile solutionDir, //
            final VsProjectBasicConfigurationInfo projectInfo, //
            final MsBuildVersion msbuildVersion, //
            final Version visualStudioVersion, //
            final List<String> options)
    {
        super(projectFile, solutionFile, solutionDir);
        assert projectInfo != null : "Parameter 'projectInfo' of method 'AbstractCSharpMSBuildExecutor' must not be null";
        assert executable != null : "Parameter 'executable' of method 'CSharpMSBuildExecutor' must not be null";
        assert msbuildVersion != null : "Parameter 'msbuildVersion' of method 'AbstractCSharpMSBuildExecutor' must not be null";
        assert options != null : "Parameter 'options' of method 'AbstractCSharpMSBuildExecutor' must not be null";

        this.executable = executable;
        this.projectInfo = projectInfo;
        this.msBuildVersion = msbuildVersion;
        this.visualStudioVersion = visualStudioVersion;
        this.options = options;
    }

    /**
     * Takes effect at the next executeBuild of any instance, because the flag is read there and
     * not copied at construction.
     */
    public static void setRestore(final boolean restoreEnabled)
    {
        AbstractCSharpMSBuildExecutor.restore = restoreEnabled;
    }

    /**
     * Only a non-null value is accepted, so once a shell is set it cannot be cleared through this
     * method; only its isActive state decides whether it is used.
     */
    public final void setDeveloperShellInfo(final VisualStudioDeveloperShellInfo developerShellInfo)
    {
        assert developerShellInfo != null : "Parameter 'developerShellInfo' of method 'setDeveloperShellInfo' must not be null";
        this.developerShellInfo = developerShellInfo;
    }

    protected final TFile getExecutable()
    {
        return executable;
    }

    protected final VsProjectBasicConfigurationInfo getProjectInfo()
    {
        return projectInfo;
    }

    /**
     * Name of the wrapper project: the literal prefix "h2m" followed by the default C# project
     * file extension.
     */
    protected final String getWrapperFileName()
    {
        return "h2m" + CSharpFileType.PROJECT_FILE.getDefaultExtension();
    }

    protected final MsBuildVersion getMsBuildVersion()
    {
        return msBuildVersion;
    }

    /**
     * Extends the inherited property map with an "isWindows" entry, the string "true" or "false"
     * as the negation of the Unix check.
     */
    @Override
    protected Map<String, String> getProperties()
    {
        final Map<String, String> props = super.getProperties();

        props.put("isWindows", Boolean.toString(!Platform.isOperatingSystemUnixBased()));

        return props;
    }

    /**
     * Steps run in a fixed order: write the wrapper, resolve the executable, assemble arguments,
     * record the command line, run, delete the wrapper, then check the result and parse. Every
     * exit path returns importResult, so the caller always receives the collected messages.
     */
    public final OperationResultWithOutcome<VsProjectImportModuleDto> executeBuild(final SolutionFileInfo.ConfigurationAndPlatform configurationAndPlatform,
            final String toolsVersion, final LastMsBuildExecutionInfoDto lastMsBuildExecutionInfo, final CSharpBuildExecutorType buildExecutorType)
    {
        assert configurationAndPlatform != null : "Parameter 'configurationAndPlatform' of method 'executeBuild' must not be null";
        assert toolsVersion != null && toolsVersion.length() > 0 : "Parameter 'toolsVersion' of method 'executeBuild' must not be empty";
        assert lastMsBuildExecutionInfo != null : "Parameter 'lastMsBuildExecutionInfo' of method 'executeBuild' must not be null";
        assert buildExecutorType != null : "Parameter 'buildExecutorType' of method 'executeBuild' must not be null";

        final OperationResultWithOutcome<VsProjectImportModuleDto> importResult = new OperationResultWithOutcome<>("Processing C# project file '" //$NON-NLS-1$
                + getProjectFile().getName() + "'"); //$NON-NLS-1$

        final TFile wrapper;
        try
        {
            // Any exception while writing the wrapper becomes an IO error and ends the call before
            // any process is started, so there is no wrapper to delete.
            wrapper = writeProjectWrapper();
        }
        catch (final Exception ex)
        {
            logger.warn("Cannot write project wrapper: {}", ex.getMessage()); //$NON-NLS-1$
            importResult.addError(IOMessageCause.IO_EXCEPTION, ex);
            return importResult;
        }

        if (logger.isDebugEnabled())
        {
            // In debug mode a timestamp-prefixed copy of the wrapper is kept in the wrapper's
            // folder; a failed copy is only logged and does not stop the build.
            final TFile wrapperCopy = new TFile(wrapper.getParent(), Iso8601DateFormat.formatDateAndTimeForFileName(new Date()) + "_h2m_wrapper_" //$NON-NLS-1$
                    + getProjectFile().getName());
            try
            {
                logger.debug("Writing debug VS wrapper file to " + wrapperCopy.getAbsolutePath()); //$NON-NLS-1$
                wrapper.cp(wrapperCopy);
            }
            catch (final IOException ex)
            {
                logger.error("Failed to copy project wrapper file", ex); //$NON-NLS-1$
            }
        }

        final List<String> cmd = new ArrayList<>();
        // The executable is resolved first because its errors (missing or non-executable shell)
        // must abort the run. The already written wrapper is removed before returning.
        addExecutable(cmd, buildExecutorType, importResult);
        if (importResult.isFailure())
        {
            try
            {
                wrapper.rm();
            }
            catch (final IOException ex)
            {
                logger.error("Failed to delete file '{}'", wrapper.getAbsolutePath()); //$NON-NLS-1$
            }
            return importResult;
        }

        // Arguments go into a separate list so that the "msbuild" subcommand for dotnet comes
        // directly after the executable prefix, ahead of every switch.
        final List<String> arguments = new ArrayList<>();
        addAdditionalArguments(arguments, buildExecutorType);

        arguments.add("/nologo" /*-NLS-*/);

        if (restore)
        {
            arguments.add("/restore" /*-NLS-*/);
        }

        // h2moptions is the only target passed, and BuildProjectReferences=false below keeps
        // referenced projects from being built along with it.
        arguments.add("/t:h2moptions" /*-NLS-*/);

        arguments.add("/p:Configuration=" + configurationAndPlatform.getConfiguration()); //$NON-NLS-1$
        arguments.add("/p:Platform=" + configurationAndPlatform.getPlatform()); //$NON-NLS-1$

        // A solution file wins over a solution directory, and with neither set no solution
        // properties are passed. In the directory branch the separator is appended without
        // checking whether the path already ends in one.
        if (getSolutionFile() != null)
        {
            addSolutionProperties(arguments, getSolutionFile());
        }
        else if (getSolutionDir() != null)
        {
            final String path = getSolutionDir().getNormalizedAbsolutePath();
            arguments.add("/p:SolutionDir=" + path + FileUtility.SYSTEM_PATH_SEPARATOR); //$NON-NLS-1$
        }

        arguments.add("/p:BuildProjectReferences=false"); //$NON-NLS-1$

        // MSBuild before 2019 gets the caller's toolsVersion; newer ones always get "Current",
        // ignoring toolsVersion.
        if (MsBuildVersionChecker.isMsBuildOlderThan2019(developerShellInfo, executable))
        {
            arguments.add("/tv:" + toolsVersion); //$NON-NLS-1$
        }
        else
        {
            arguments.add("/tv:Current" /*-NLS-*/);
        }

        addVisualStudioVersion(arguments, visualStudioVersion);

        addCustomArguments(arguments);

        arguments.addAll(options);
        // The wrapper path is the last token, so MSBuild takes it as the project to build.
        arguments.add(wrapper.getNormalizedAbsolutePath());

        cmd.addAll(arguments);

        final String projectFilePath = getProjectFile().getNormalizedAbsolutePath();
        logger.info("{} executing for project file '{}': {}", getClass().getSimpleName(), projectFilePath, //$NON-NLS-1$
                cmd.stream().collect(Collectors.joining(" " /*-NLS-*/)));
        // The joined command line is stored before the process starts, so it is available to
        // callers even when execution fails.
        lastMsBuildExecutionInfo.setCommandLine(cmd.stream().collect(Collectors.joining(" " /*-NLS-*/)));

        final String content = ProcessExecutor.execute(cmd, null, importResult, CSharpCauses.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_FAILED);
        // The wrapper is deleted whatever the process outcome; a delete failure is only logged and
        // does not change the result.
        try
        {
            wrapper.rm();
        }
        catch (final IOException ex)
        {
            logger.error("Failed to delete file '{}'", wrapper.getAbsolutePath()); //$NON-NLS-1$
        }

        // A non-zero exit code reported by ProcessExecutor as a warning is treated like an error.
        // The result is forced to unsuccessful and its text is stored as the MSBuild output for
        // later display.
        if (importResult.isFailure()
                || importResult.getWarningCauses().stream().anyMatch(cause -> cause == ProcessExecutor.ProcessMessageCause.EXIT_VALUE_NOT_ZERO))
        {
            importResult.setIsSuccess(false);
            final String errorMsg = importResult.toString();
            logger.error("Failed to execute '{}':\n{}", cmd, errorMsg); //$NON-NLS-1$
            lastMsBuildExecutionInfo.setMsBuildOutput(errorMsg);
            return importResult;
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("MSBuild result: {}", content); //$NON-NLS-1$
        }

        // Output containing "Error in script usage." is reported as a processing failure and
        // stored raw instead of being parsed.
        if (!content.contains("Error in script usage." /*-NLS-*/))
        {
            processMSBuildOutput(importResult, content);
        }
        else
        {
            lastMsBuildExecutionInfo.setMsBuildOutput(content);
            importResult.addError(CSharpCauses.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_FAILED, "Failed to process C# project file: " /*-NLS-*/ + content);
        }
        return importResult;
    }

    /**
     * For the DOTNET executor type the dotnet "msbuild" subcommand and normal verbosity are added;
     * every other type adds nothing here.
     */
    private void addAdditionalArguments(final List<String> args, final CSharpBuildExecutorType buildExecutorType)
    {
        assert args != null : "Parameter 'args' of method 'addAdditionalArguments' must not be null";
        assert buildExecutorType != null : "Parameter 'buildExecutorType' of method 'addAdditionalArguments' must not be null";

        if (buildExecutorType == CSharpBuildExecutorType.DOTNET)
        {
            args.add("msbuild" /*-NLS-*/);
            args.add("-verbosity:n" /*-NLS-*/);
        }
    }

    /**
     * Passes the solution-related MSBuild properties derived from the solution file. For a
     * solution at C:\src\app\App.sln this yields SolutionDir=C:\src\app\,
     * SolutionFileName=App.sln, SolutionName=App, SolutionPath=C:\src\app\App.sln, plus the
     * extension as FileUtility reports it.
     */
    private void addSolutionProperties(final List<String> args, final TFile solutionFile)
    {
        assert args != null : "Parameter 'args' of method 'addSolutionProperties' must not be null";
        assert solutionFile != null : "Parameter 'solutionFile' of method 'addSolutionProperties' must not be null";

        String path = solutionFile.getParentFile().getNormalizedAbsolutePath();
        // SolutionDir always ends in exactly one separator, whether or not the normalized parent
        // path already had one.
        if (!path.endsWith(FileUtility.SYSTEM_PATH_SEPARATOR))
        {
            path += FileUtility.SYSTEM_PATH_SEPARATOR;
        }

        args.add("/p:SolutionDir=" + path); //$NON-NLS-1$
        args.add("/p:SolutionExt=" + FileUtility.getExtension(solutionFile)); //$NON-NLS-1$
        args.add("/p:SolutionFileName=" + solutionFile.getName()); //$NON-NLS-1$ 
        args.add("/p:SolutionName=" + FileUtility.getFileNameWithoutExtension(solutionFile)); //$NON-NLS-1$
        args.add("/p:SolutionPath=" + solutionFile.getNormalizedAbsolutePath()); //$NON-NLS-1$ 
    }

    /**
     * Overridable; the default implementation parses the output with a parser configured for the
     * project file, its SDK-style flag and the MSBuild version. It copies the parser's messages
     * and outcome into importResult. The output must be non-empty.
     */
    protected void processMSBuildOutput(final OperationResultWithOutcome<VsProjectImportModuleDto> importResult, final String msBuildOutput)
    {
        assert importResult != null : "Parameter 'importResult' of method 'processMSBuildOutput' must not be null";
        assert msBuildOutput != null && msBuildOutput.length() > 0 : "Parameter 'msBuildOutput' of method 'processMSBuildOutput' must not be empty";

        final MsBuildOutputParser parser = new MsBuildOutputParser(getProjectFile(), projectInfo.isSdkProject(), getMsBuildVersion());

        if (logger.isDebugEnabled())
        {
            try
            {
                // In debug mode the raw output is also written next to the project file under a
                // timestamped name; failing to write it is only logged.
                final TFile msbuildLog = new TFile(getProjectFile().getParentFile(), Iso8601DateFormat.formatDateAndTimeForFileName(new Date()) + "_" //$NON-NLS-1$
                        + getProjectFile().getName() + "_sonargraph_msbuild.log"); //$NON-NLS-1$

                logger.debug("Writing MSBuild debug output to file: " + msbuildLog.getAbsolutePath()); //$NON-NLS-1$
                FileUtility.writeFileContent(msBuildOutput, msbuildLog);
            }
            catch (final IOException ex)
            {
                logger.error("Failed to writer debug file", ex); //$NON-NLS-1$
            }
        }

        final OperationResultWithOutcome<VsProjectImportModuleDto> parsingResult = parser.parseMsBuildOutput(msBuildOutput);
        // Parser messages are merged before the outcome is set, so parse warnings and errors reach
        // the caller together with whatever outcome the parser produced.
        importResult.addMessagesFrom(parsingResult);
        importResult.setOutcome(parsingResult.getOutcome());
    }

    /**
     * Maps the solution's Visual Studio major version to the VisualStudioVersion property. Null
     * falls back to 10, 12 becomes 11, 13 becomes 12, and any other major version passes through
     * unchanged. For example, 13 yields "/p:VisualStudioVersion=12.0" and an info log, while 17
     * yields "17.0" with no log.
     */
    private void addVisualStudioVersion(final List<String> args, final Version visualStudioVersion)
    {
        assert args != null : "Parameter 'args' of method 'addVisualStudioVersion' must not be null";

        // Default VisualStudioVersion
        int majorVersionToUse = 10;
        if (visualStudioVersion == null)
        {
            logger.warn("No visual studio version info found, using default {}", majorVersionToUse);
        }
        else
        {
            final int majorVersion = visualStudioVersion.getMajor();
            switch (majorVersion)
            {
            case 12:
                majorVersionToUse = 11;
                break;
            case 13:
                majorVersionToUse = 12;
                break;
            case 14:
                majorVersionToUse = 14;
                break;
            case 15:
                majorVersionToUse = 15;
                break;
            case 16:
                majorVersionToUse = 16;
                break;
            default:
                majorVersionToUse = majorVersion;
                break;
            }

            // Logged only when the value was remapped, which in this switch happens only for
            // majors 12 and 13.
            if (majorVersionToUse != majorVersion)
            {
                logger.info("Using VisualStudioVersion={}.0 instead of version {} specified in solution file.", majorVersionToUse, majorVersion);
            }
        }

        args.add("/p:VisualStudioVersion=" + majorVersionToUse + ".0"); //$NON-NLS-1$//$NON-NLS-2$ 
    }

    /**
     * Hook for subclasses; its arguments come after VisualStudioVersion and before the caller's
     * options.
     */
    protected void addCustomArguments(final List<String> cmd)
    {
        // Override, if required
    }

    /**
     * Adds the program prefix of the command. Without an active shell, or with an active shell
     * that has no executable path, the MSBuild path alone is used. A missing or non-executable
     * shell adds an error and leaves cmd empty, which makes executeBuild abort.
     */
    private void addExecutable(final List<String> cmd, final CSharpBuildExecutorType buildExecutorType, final OperationResult result)
    {
        assert cmd != null : "Parameter 'cmd' of method 'setExecutable' must not be null";
        assert buildExecutorType != null : "Parameter 'buildExecutorType' of method 'setExecutable' must not be null";
        assert result != null : "Parameter 'result' of method 'setExecutable' must not be null";

        if (developerShellInfo != null && developerShellInfo.isActive())
        {
            final TFile shellExecutable = developerShellInfo.getExecutablePath() != null && !developerShellInfo.getExecutablePath().isEmpty()
                    ? new TFile(developerShellInfo.getExecutablePath()) : null;
            if (shellExecutable == null)
            {
                cmd.add(executable.getNormalizedAbsolutePath());
                return;
            }

            if (!shellExecutable.exists())
            {
                result.addError(IOMessageCause.NOT_A_FILE, "Executable for Visual Studio Developer Prompt does not exist: " //$NON-NLS-1$
                        + developerShellInfo.getExecutablePath());
                return;
            }

            if (!shellExecutable.canExecute())
            {
                result.addError(IOMessageCause.NO_PERMISSION,
                        "Cannot run exectuable for Visual Studio Developer Prompt: " + developerShellInfo.getExecutablePath()); //$NON-NLS-1$
                return;
            }

            // Shell form: the shell path, its configured arguments, a chaining operator, and then
            // MSBuild as one token.
            cmd.add(shellExecutable.getNormalizedAbsolutePath());
            if (!developerShellInfo.getArgs().isEmpty())
            {
                for (final String next : developerShellInfo.getArgs())
                {
                    cmd.add(next);
                }
            }

            // PowerShell is detected by a case-insensitive name match, as with "PowerShell.exe".
            // It gets "&" as the separator; every other shell gets "&&".
            final boolean isPowershell = shellExecutable.getName().toLowerCase().contains("powershell" /*-NLS-*/);
            if (isPowershell)
            {
                cmd.add("&" /*-NLS-*/);
            }
            else
            {
                cmd.add("&&" /*-NLS-*/);
            }

            if (developerShellInfo.useMsBuildExecutable())
            {
                if (isPowershell)
                {
                    // Quoting keeps a path with spaces as one token inside the shell's command:
                    // single quotes for PowerShell, double quotes otherwise.
                    cmd.add("'" /*-NLS-*/ + executable.getNormalizedAbsolutePath() + "'" /*-NLS-*/);
                }
                else
                {
                    cmd.add("\"" /*-NLS-*/ + executable.getNormalizedAbsolutePath() + "\"" /*-NLS-*/);
                }
            }
            else
            {
                // Only the bare file name is passed, leaving the developer shell to resolve which
                // MSBuild it runs.
                cmd.add(executable.getName());
            }
        }
        else
        {
            cmd.add(executable.getNormalizedAbsolutePath());
        }
    }
}
