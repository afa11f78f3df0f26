/*
 * Runs MSBuild on a wrapper generated around one C# project file and turns the option lines it
 * prints into a VsProjectImportModuleDto. executeBuild writes the wrapper through the inherited
 * writeProjectWrapper, builds the command line, runs the process and captures its merged output,
 * and deletes the wrapper. It passes the text to processData only when no I/O error was recorded
 * and the exit code is 0. processData reads the lines between a start and an end marker, sets
 * single values on the DTO directly and collects semicolon-separated lists. processAssemblies and
 * processProjectReferences then pair those lists up by index. Errors and warnings from every step
 * go into the one OperationResult that is returned, with the DTO as its outcome on success.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.MSBuildExecutor;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleDto;
import com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio.CSharpVisualStudioFileProcessor;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the MSBuild executable and the extra options for one project file; each executeBuild call
 * writes its own wrapper and removes it again.
 */
public class CSharpMSBuildExecutor extends MSBuildExecutor
{
    //@formatter:on
    private static final Logger LOGGER = LoggerFactory.getLogger(CSharpMSBuildExecutor.class);

    /**
     * Prefixes of the lines printed between the start and end markers; processData strips the
     * prefix from the trimmed line and keeps the rest as the value.
     */
    private final static String CONFIGURATION_TOKEN = "Configuration:";
    private final static String PLATFORM_TOKEN = "Platform:";

    private final static String ASSEMBLY_NAME_TOKEN = "Assembly Name:";
    private final static String TARGET_FRAMEWORK_VERSION_TOKEN = "TargetFrameworkVersion:";
    private final static String TARGET_FRAMEWORK_PROFILE_TOKEN = "TargetFrameworkProfile:";
    private final static String PROJECT_TYPE_GUIDS_TOKEN = "ProjectTypeGuids:";

    private final static String FILES_TOKEN = "Compile Files:";
    private final static String CONSTANTS_TOKEN = "DefineConstants:";

    /**
     * These four prefixes carry semicolon-separated lists whose entries line up by position: the
     * i-th hint path, alias set and required framework belong to the i-th assembly.
     */
    private final static String ASSEMBLIES_TOKEN = "Assemblies:";
    private final static String ASSEMBLY_HINTPATH_TOKEN = "Assembly HintPaths:";
    private final static String ASSEMBLY_ALIASES_TOKEN = "Assembly Aliases:";
    private final static String REQUIRED_TARGET_FRAMEWORK_TOKEN = "RequiredTargetFrameworks:";

    /**
     * Reference paths and reference names also line up by position, so the i-th name belongs to
     * the i-th path.
     */
    private final static String PROJECT_REFERENCE_TOKEN = "Project Reference:";
    private final static String PROJECT_REFERENCE_NAME_TOKEN = "Project Reference Name:";

    /**
     * The value goes through Boolean.parseBoolean, so anything other than "true" (in any letter
     * case) gives false.
     */
    private final static String HAS_SHARED_ITEMS_TOKEN = "Has Shared Items:";

    //@formatter:on

    private final TFile m_executable;
    /**
     * Extra MSBuild arguments, placed after the built-in ones and before the wrapper path; empty
     * entries are skipped.
     */
    private final List<String> m_userDefinedOptions;

    /**
     * Both executable and userDefinedOptions must be non-null, which is asserted. The list
     * reference is stored as is, so later changes made by the caller show up in the next build.
     */
    public CSharpMSBuildExecutor(final TFile executable, final TFile projectFile, final TFile solutionDir, final List<String> userDefinedOptions)
    {
        super(projectFile, null, solutionDir);
        assert executable != null : "Parameter 'executable' of method 'CSharpMSBuildExecutor' must not be null";
        assert userDefinedOptions != null : "Parameter 'userDefinedOptions' of method 'CSharpMSBuildExecutor' must not be null";
        m_executable = executable;
        m_userDefinedOptions = userDefinedOptions;
    }

    @Override
    protected String getTemplateName()
    {
        return "msbuild.template";
    }

    @Override
    protected String getWrapperFileName()
    {
        return "h2m" + CSharpFileType.PROJECT_FILE.getDefaultExtension();
    }

    /**
     * When configurationAndPlatform is null, no /p:Configuration or /p:Platform arguments are
     * passed. The DTO is set as outcome only when the run succeeds; otherwise the result carries
     * the error.
     */
    public OperationResultWithOutcome<VsProjectImportModuleDto> executeBuild(SolutionFileInfo.ConfigurationAndPlatform configurationAndPlatform)
    {
        final TFile wrapper;
        try
        {
            wrapper = writeProjectWrapper();
        }
        catch (final Exception e)
        {
            // If the wrapper cannot be written, MSBuild is never started and a result with an
            // error and no outcome is returned.
            final OperationResultWithOutcome<VsProjectImportModuleDto> failed = new OperationResultWithOutcome<>("Processing C# project file '"
                    + getProjectFile().getName() + "'");
            failed.addError(CSharpCauses.VS_PROJECT_FILE_PROCESSING_FAILED, "Cannot write the project wrapper: " + e.getMessage());
            return failed;
        }
        // The resulting order is: executable, /nologo, /t:h2moptions, the optional /p: properties,
        // the non-empty user options, and the wrapper path last, e.g. [msbuild, /nologo,
        // /t:h2moptions, /p:Configuration=Debug, /p:Platform=AnyCPU, /p:SolutionDir=/sln, <wrapper
        // path>].
        final List<String> cmd = new ArrayList<>();
        cmd.add(m_executable.getNormalizedAbsolutePath());
        cmd.add("/nologo");
        cmd.add("/t:h2moptions");

        if (configurationAndPlatform != null)
        {
            cmd.add("/p:Configuration=" + configurationAndPlatform.getConfiguration());
            cmd.add("/p:Platform=" + configurationAndPlatform.getPlatform());
        }

        if (getSolutionDir() != null)
        {
            cmd.add("/p:SolutionDir=" + getSolutionDir().getNormalizedAbsolutePath());
        }
        // Blank lines of the options files come back as empty strings.
        for (final String next : m_userDefinedOptions)
        {
            if (!next.isEmpty())
            {
                cmd.add(next);
            }
        }
        cmd.add(wrapper.getNormalizedAbsolutePath());

        LOGGER.debug("Executing '{}' for for project file '{}'", cmd, getProjectFile().getNormalizedAbsolutePath());

        final OperationResultWithOutcome<VsProjectImportModuleDto> result = new OperationResultWithOutcome<>("Processing C# project file '"
                + getProjectFile().getName() + "'");

        final StringWriter writer = new StringWriter();
        // Stays -1 when the process cannot be started or the wait is interrupted, so the exit
        // check below treats both as failure.
        int retVal = -1;
        Process proc = null;
        try
        {
            // Stderr is merged into stdout, so both end up in one text.
            proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // Reading stdout to end of stream before waitFor keeps the child from blocking on a
            // full pipe; try-with-resources closes all three process streams afterwards.
            try (InputStream stdout = proc.getInputStream(); InputStream stderr = proc.getErrorStream(); OutputStream stdin = proc.getOutputStream())
            {
                appendStream(stdout, writer);
            }

            retVal = proc.waitFor();

        }
        catch (final IOException ex)
        {
            result.addError(CSharpCauses.VS_PROJECT_FILE_PROCESSING_FAILED, ex,
                    "Failed to execute C# build with executable '" + m_executable.getAbsolutePath() + "'. ");
        }
        catch (final InterruptedException ex)
        {
            // Keep the interrupt flag; the non-zero return value reports the failure below
            Thread.currentThread().interrupt();
        }
        finally
        {
            // Runs on every path: the process is destroyed and the wrapper removed even if reading
            // failed. A failed deletion is only logged and does not change the result.
            if (proc != null)
            {
                proc.destroy();
            }
            try
            {
                wrapper.rm();
            }
            catch (final IOException ex)
            {
                LOGGER.error("Failed to delete file '{}'", wrapper.getAbsolutePath());
            }
        }

        // A non-zero exit code, including -1 after an interrupt, records the whole captured output
        // as the error text. An I/O error already recorded above is not repeated.
        if (result.isSuccess() && retVal == 0)
        {
            // processData adds its own errors and warnings to this same result, so a parsed
            // outcome can come with messages.
            result.setOutcome(processData(writer.toString(), result));
        }
        else if (result.isSuccess())
        {
            result.addError(CSharpCauses.VS_PROJECT_FILE_PROCESSING_FAILED, "Failed to process C# project file: " + writer);
        }
        return result;
    }

    /**
     * Copies the whole content of the stream into the writer.
     */
    private static void appendStream(final InputStream stream, final StringWriter writer) throws IOException
    {
        // InputStreamReader without a charset decodes with the platform default charset.
        final Reader reader = new InputStreamReader(stream);
        final char[] buffer = new char[8192];
        int count;
        while ((count = reader.read(buffer)) != -1)
        {
            writer.write(buffer, 0, count);
        }
    }

    private VsProjectImportModuleDto processData(final String content, final OperationResult result)
    {
        assert content != null : "parameter 'content' of method processData() must not be null";
        assert result != null : "parameter 'result' of method processData() must not be null";

        final VsProjectImportModuleDto dto = new VsProjectImportModuleDto(getProjectFile(), getSolutionDir());

        // Lines before the start marker, such as MSBuild log output, are ignored, and the end
        // marker stops the scan. Without a start marker nothing is parsed, and the DTO gets null
        // configuration and platform.
        boolean started = false;
        String configuration = null;
        String platform = null;

        // Each list stays null until its line appears in the output.
        List<String> assemblies = null;
        List<String> assemblyHintPaths = null;
        List<String> aliases = null;
        List<String> targetFrameworks = null;

        List<String> projectReferences = null;
        List<String> projectReferenceNames = null;
        for (final String untrimmedLine : StringUtility.multiLineStringToList(content))
        {
            // Only the whole line is trimmed, not the value after the prefix:
            // "Configuration:Debug" gives "Debug", but "Configuration: Debug" gives " Debug".
            final String line = untrimmedLine.trim();

            if (line.equals("******* start *******"))
            {
                started = true;
                continue;
            }

            if (line.equals("******* end *******"))
            {
                break;
            }

            if (!started)
            {
                continue;
            }

            if (line.startsWith(CONFIGURATION_TOKEN))
            {
                configuration = line.substring(CONFIGURATION_TOKEN.length());
                continue;
            }

            if (line.startsWith(PLATFORM_TOKEN))
            {
                platform = line.substring(PLATFORM_TOKEN.length());
                continue;
            }

            if (line.startsWith(ASSEMBLY_NAME_TOKEN))
            {
                dto.setAssemblyNameOfModule(line.substring(ASSEMBLY_NAME_TOKEN.length()));
                continue;
            }

            // An empty value leaves the framework version on the DTO unset; the profile and
            // project type GUIDs below follow the same rule.
            if (line.startsWith(TARGET_FRAMEWORK_VERSION_TOKEN))
            {
                final String frameworkVersion = line.substring(TARGET_FRAMEWORK_VERSION_TOKEN.length());
                if (frameworkVersion.length() > 0)
                {
                    dto.setTargetFrameworkVersion(frameworkVersion);
                }

                continue;
            }

            if (line.startsWith(TARGET_FRAMEWORK_PROFILE_TOKEN))
            {
                final String profileVersion = line.substring(TARGET_FRAMEWORK_PROFILE_TOKEN.length());
                if (profileVersion.length() > 0)
                {
                    dto.setTargetFrameworkProfile(profileVersion);
                }
                continue;
            }
            if (line.startsWith(PROJECT_TYPE_GUIDS_TOKEN))
            {
                final String projectTypeGuids = line.substring(PROJECT_TYPE_GUIDS_TOKEN.length());
                if (projectTypeGuids.length() > 0)
                {
                    dto.setProjectTypeGuids(projectTypeGuids);
                }
                continue;
            }

            if (line.startsWith(FILES_TOKEN))
            {
                final String files = line.substring(FILES_TOKEN.length());
                // Each entry is trimmed and its backslashes are turned into forward slashes, e.g.
                // "Src\A.cs; B.cs" adds "Src/A.cs" and "B.cs".
                for (final String fileName : StringUtility.split(files, ";"))
                {
                    final String filePath = fileName.trim().replace("\\", "/");
                    dto.addCSharpFile(filePath);
                }
                continue;
            }

            if (line.startsWith(CONSTANTS_TOKEN))
            {
                final String constants = line.substring(CONSTANTS_TOKEN.length());
                // Uses the configuration and platform read so far. If this line comes before the
                // Configuration or Platform lines, the symbols are stored under a pair holding
                // nulls.
                dto.setPreprocessorSymbolsText(new SolutionFileInfo.ConfigurationAndPlatform(configuration, platform), constants);
                continue;
            }

            if (line.startsWith(ASSEMBLIES_TOKEN))
            {
                final String assemblyNames = line.substring(ASSEMBLIES_TOKEN.length());
                // A limit of -1 keeps trailing empty entries, so "A;B;" gives ["A", "B", ""] and
                // positions stay aligned with the hint path, alias and framework lists of the same
                // length.
                assemblies = Arrays.asList(assemblyNames.split(";", -1));
                continue;
            }

            if (line.startsWith(ASSEMBLY_HINTPATH_TOKEN))
            {
                final String assemblyHintPathString = line.substring(ASSEMBLY_HINTPATH_TOKEN.length());
                assemblyHintPaths = Arrays.asList(assemblyHintPathString.split(";", -1));
                continue;
            }

            if (line.startsWith(ASSEMBLY_ALIASES_TOKEN))
            {
                final String assemblyAliases = line.substring(ASSEMBLY_ALIASES_TOKEN.length());
                aliases = Arrays.asList(assemblyAliases.split(";", -1));
                continue;
            }

            if (line.startsWith(REQUIRED_TARGET_FRAMEWORK_TOKEN))
            {
                final String assemblyTargetFrameworks = line.substring(REQUIRED_TARGET_FRAMEWORK_TOKEN.length());
                targetFrameworks = Arrays.asList(assemblyTargetFrameworks.split(";", -1));
                continue;
            }

            if (line.startsWith(PROJECT_REFERENCE_TOKEN))
            {
                final String projectReferencesString = line.substring(PROJECT_REFERENCE_TOKEN.length());
                projectReferences = Arrays.asList(projectReferencesString.split(";", -1));
                continue;
            }

            if (line.startsWith(PROJECT_REFERENCE_NAME_TOKEN))
            {
                final String projectReferenceNamesString = line.substring(PROJECT_REFERENCE_NAME_TOKEN.length());
                projectReferenceNames = Arrays.asList(projectReferenceNamesString.split(";", -1));
                continue;
            }

            if (line.startsWith(HAS_SHARED_ITEMS_TOKEN))
            {
                final String hasSharedItems = line.substring(HAS_SHARED_ITEMS_TOKEN.length());
                dto.setHasSharedItems(Boolean.parseBoolean(hasSharedItems));
                continue;
            }
        }
        // When a prefix appears more than once, the last value read wins and becomes the default.
        dto.setDefaultConfiguration(configuration);
        dto.setDefaultPlatform(platform);

        final SolutionFileInfo.ConfigurationAndPlatform configAndPlatform = new SolutionFileInfo.ConfigurationAndPlatform(configuration, platform);
        // Registers the default pair only when the DTO does not already hold it, so it is never
        // added twice.
        if (!dto.getConfigurations().containsKey(configAndPlatform))
        {
            dto.addConfiguration(configAndPlatform);
        }

        // Assembly references are added before project references; both may add warnings or errors
        // to result.
        processAssemblies(dto, assemblies, assemblyHintPaths, aliases, targetFrameworks, result);
        processProjectReferences(dto, projectReferences, projectReferenceNames, result);

        return dto;
    }

    private void processAssemblies(final VsProjectImportModuleDto dto, final List<String> assemblies, final List<String> assemblyHintPaths,
            final List<String> aliases, final List<String> targetFrameworks, final OperationResult result)
    {
        for (int i = 0; i < assemblies.size(); i++)
        {
            String assemblyName = assemblies.get(i);
            // Blank entries are skipped, including the trailing empty entry left by "A;". Their
            // index is still consumed, so the other lists stay aligned.
            if (assemblyName.trim().length() == 0)
            {
                continue;
            }

            TFile hintPathFile = null;
            // A hint path is used only when its list reaches index i and the entry is non-empty. A
            // relative path is resolved against the project file's directory and normalized, e.g.
            // "../lib/X.dll" for project "/src/app/App.proj" gives "/src/lib/X.dll".
            if (assemblyHintPaths.size() > 0 && assemblyHintPaths.size() > i)
            {
                String hintPath = assemblyHintPaths.get(i);
                if (hintPath != null && hintPath.length() > 0)
                {
                    hintPath = FileUtility.convertPathToUniversalForm(hintPath);
                    if (FileUtility.isRelativePath(hintPath))
                    {
                        hintPathFile = new TFile(getProjectFile().getParentFile(), hintPath).getNormalizedAbsoluteFile();
                    }
                    else
                    {
                        hintPathFile = new TFile(hintPath);
                    }
                }
            }

            List aliasList = null;
            if (aliases.size() > 0 && aliases.size() > i)
            {
                String assemblyAliases = aliases.get(i);
                if (assemblyAliases != null && assemblyAliases.length() > 0)
                {
                    // The entry at index i is split with the separator from
                    // CSharpVisualStudioFileProcessor into the extern aliases of this assembly.
                    aliasList = StringUtility.split(assemblyAliases, CSharpVisualStudioFileProcessor.EXTERN_ALIASES_SEPARATOR);
                }
            }

            CSharpAssemblyReferenceInfo info = null;
            if (!assemblyName.contains(","))
            {
                info = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, assemblyName, hintPathFile);
            }
            else
            {
                final String[] parts = assemblyName.split(",", -1);

                info = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, parts[0].trim(), hintPathFile);

                Map<String, String> assemblyAttributes = CSharpVisualStudioFileProcessor.convertAssemblyAttributesToMap(parts);

                String assemblyVersion = assemblyAttributes.get(CSharpVisualStudioFileProcessor.ASSEMBLY_VERSION);
                if (assemblyVersion != null)
                {
                    info.setVersion(assemblyVersion);
                }

                String culture = assemblyAttributes.get(CSharpVisualStudioFileProcessor.ASSEMBLY_CULTURE);
                if (culture != null)
                {
                    info.setCulture(culture);
                }

                String publicKey = assemblyAttributes.get(CSharpVisualStudioFileProcessor.ASSEMBLY_PUBLIC_KEY_TOKEN);
                if (publicKey != null)
                {
                    info.setPublicKey(publicKey);
                }
                String processorArchitecture = assemblyAttributes.get(CSharpVisualStudioFileProcessor.ASSEMBLY_PROCESSOR_ARCHITECTURE);
                if (processorArchitecture != null)
                {
                    info.setProcessorArchitecture(processorArchitecture);
                }
            }
            if (hintPathFile != null)
            {
                info.setHintPath(hintPathFile);
            }
            if (aliasList != null)
            {
                info.setExternAliases(aliasList);
            }

            // String.split never yields null entries, so unlike hint paths and aliases an empty
            // framework entry is stored as an empty string.
            if (targetFrameworks.size() > 0 && targetFrameworks.size() > i)
            {
                String targetFramework = targetFrameworks.get(i);
                if (targetFramework != null)
                {
                    info.setRequiredTargetFramework(targetFramework);
                }
            }
            // When the DTO rejects the reference (returns false), a DUPLICATE_ASSEMBLY warning is
            // recorded and processing goes on with the next index.
            if (!dto.addCSharpAssemblyReference(info))
            {
                result.addWarning(CSharpCauses.DUPLICATE_ASSEMBLY, "Duplicate reference to assembly '" + info.getName() + "' is ignored");
            }
        }
    }

    private void processProjectReferences(final VsProjectImportModuleDto dto, final List<String> projectReferences,
            final List<String> projectReferenceNames, final OperationResult result)
    {
        // Both lists must be non-null, which is asserted. The name at index i is paired with the
        // path at index i.
        assert projectReferences != null : "Parameter 'projectReferences' of method 'processProjectReferences' must not be null";
        assert projectReferenceNames != null : "Parameter 'projectReferenceNames' of method 'processProjectReferences' must not be null";

        for (int i = 0; i < projectReferences.size(); i++)
        {
            String path = projectReferences.get(i);
            // Empty entries, including the trailing one left by split with limit -1, are skipped.
            if (path == null || path.length() == 0)
            {
                continue;
            }

            // Entries starting with "*Undefined*" are reported as unresolved errors and not added
            // to the DTO; the remaining entries are still processed.
            if (path.startsWith("*Undefined*"))
            {
                result.addError(CSharpCauses.UNABLE_TO_RESOLVE_REFERENCED_PROJECT, "Unresolved project reference: " + path);
            }
            else
            {
                path = FileUtility.convertPathToUniversalForm(path);
                TFile referenceFile = null;
                // A relative reference is resolved against the project file's directory without
                // normalization, unlike hint paths, so segments such as ".." stay in the path.
                if (FileUtility.isRelativePath(path))
                {
                    referenceFile = new TFile(getProjectFile().getParentFile(), path);
                }
                else
                {
                    referenceFile = new TFile(path);
                }

                dto.addCSharpProjectReference(new CSharpProjectReferenceInfo(projectReferenceNames.get(i), referenceFile));
            }
        }
    }
}
