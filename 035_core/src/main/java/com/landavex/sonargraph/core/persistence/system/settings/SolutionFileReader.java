/*
 * Reads a Visual Studio solution file line by line into the one SolutionFileInfo owned by the
 * reader, which is also the outcome of read. Lines before the first Project line form a header,
 * from which the Visual Studio version is taken after the loop. Each Project line becomes a
 * project reference or an omitted reference. Lines inside the SolutionConfigurationPlatforms and
 * ProjectConfigurationPlatforms sections fill the solution-level and per-project configuration
 * mappings. Subclasses supply project types, accepted extensions, duplicate detection,
 * shared-project detection and an optional file filter. After reading, validate adds a warning for
 * each solution configuration that some project lacks, unless shared projects were registered.
 */
package com.landavex.sonargraph.core.persistence.system.settings;

import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectType;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo.ConfigurationAndPlatform;
import com.landavex.sonargraph.core.model.system.settings.VisualStudioProjectType;
import com.landavex.sonargraph.core.persistence.system.ModuleImportMessageCause;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.SystemEnvSupport;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SolutionFileReader
{
    /**
     * This is a regex, not a literal: the backslash makes split treat '|' as a plain character
     * instead of an empty alternation.
     */
    public final static String CONFIGURATION_PLATFORM_SEPARATOR = "\\|";
    private final static Logger LOGGER = LoggerFactory.getLogger(SolutionFileReader.class);
    private final static String ACTIVE_CFG = "ActiveCfg";
    private final static String EQUAL_SIGN_SEPARATOR = "=";

    private final static String CONFIGURATION_PLATFORMS_POST_SOLUTION = "GlobalSection(ProjectConfigurationPlatforms) = postSolution";
    private final static String CONFIGURATION_SOLUTION_PRE_SOLUTION = "GlobalSection(SolutionConfigurationPlatforms) = preSolution";
    private final static String PROJECT_PREFIX = "Project(\"{";
    /**
     * Created in the constructor, mutated throughout read, and returned as its outcome, so
     * repeated read calls add to the same object.
     */
    private final SolutionFileInfo m_solutionFileInfo;

    /**
     * Splits e.g. " Debug|Any CPU " into "Debug" and "Any CPU". It returns null with a warning
     * when split does not give exactly two parts; since split drops trailing empty strings,
     * "Debug|" yields one part. It also returns null when either side is blank, as in "|x64".
     * Callers must check for null.
     */
    public static ConfigurationAndPlatform createConfigurationAndPlatform(String projectConfigurationAndPlatform)
    {
        assert projectConfigurationAndPlatform != null : "Parameter 'projectConfigurationAndPlatform' of method 'createConfigurationAndPlatform' must not be null";

        final String[] projectParts = projectConfigurationAndPlatform.trim().split(CONFIGURATION_PLATFORM_SEPARATOR);
        if (projectParts.length != 2)
        {
            LOGGER.warn("Skipping project configuration '{}', because it does not match the expected format of configuration|platform",
                    projectConfigurationAndPlatform);
            return null;
        }

        final String projectConfiguration = projectParts[0].trim();
        final String projectPlatform = projectParts[1].trim();

        if (projectConfiguration.length() == 0 || projectPlatform.length() == 0)
        {
            LOGGER.warn("Skipping project configuration '{}' with configuration|platform of {}|{}", projectConfigurationAndPlatform,
                    projectConfiguration, projectPlatform);
            return null;
        }

        final ConfigurationAndPlatform configurationAndPlatform = new ConfigurationAndPlatform(projectConfiguration, projectPlatform);
        return configurationAndPlatform;
    }

    public OperationResultWithOutcome<SolutionFileInfo> read()
    {
        // The outcome is set before reading, so it is present even when an IOException is
        // recorded.
        final OperationResultWithOutcome<SolutionFileInfo> result = new OperationResultWithOutcome<>(
                "Processing Visual Studio Solution file '" + m_solutionFileInfo.getFile().getName() + "'");
        result.setOutcome(m_solutionFileInfo);

        // These flags form a small state machine: header mode lasts until the first Project line,
        // and each section flag stays set from its GlobalSection line to the next
        // EndGlobalSection.
        boolean isHeader = true;
        boolean isProjectConfigurationElementStarted = false;
        boolean isSolutionConfigurationElementStarted = false;

        final StringBuilder header = new StringBuilder();
        try
        {
            for (final String line : FileUtility.getFileLinesWithoutLineBreaks(m_solutionFileInfo.getFile()))
            {
                final String trimmedLine = line.trim();

                // Closes whichever section is open; both branches continue, so an end line is
                // never treated as an entry, and ends of other sections are simply skipped.
                if (trimmedLine.startsWith("EndGlobalSection"))
                {
                    if (isProjectConfigurationElementStarted)
                    {
                        isProjectConfigurationElementStarted = false;
                        continue;
                    }
                    else if (isSolutionConfigurationElementStarted)
                    {
                        isSolutionConfigurationElementStarted = false;
                    }
                    continue;
                }

                if (trimmedLine.startsWith(PROJECT_PREFIX))
                {
                    isHeader = false;
                    // Called on every Project line, but the header stops growing after the first
                    // one, so later calls store the same text.
                    m_solutionFileInfo.setHeaderInfo(header.toString());
                    processProject(trimmedLine, result);
                }

                // Blank lines are dropped; because isHeader is cleared just above, the first
                // Project line is not part of the header.
                if (isHeader && trimmedLine.length() > 0)
                {
                    header.append(trimmedLine).append(StringUtility.LINE_SEPARATOR);
                }

                // Section lines are consumed here and skip the section-start checks below.
                if (isProjectConfigurationElementStarted)
                {
                    processProjectConfiguration(trimmedLine);
                    continue;
                }

                if (isSolutionConfigurationElementStarted)
                {
                    // Expects e.g. "Debug|Any CPU = Debug|Any CPU". Both sides must match, the
                    // whole left side becomes the key, and the right side is split into
                    // configuration and platform. A line with more than one '=' is skipped.
                    final String[] parts = trimmedLine.split(EQUAL_SIGN_SEPARATOR);
                    if (parts.length != 2)
                    {
                        LOGGER.warn("line does not match expected format: " + trimmedLine);
                        continue;
                    }

                    if (!parts[0].trim().equals(parts[1].trim()))
                    {
                        LOGGER.warn("Line does not match expected format, expect that the parts of the configuration match");
                        continue;
                    }

                    final String configurationName = parts[0].trim();
                    final String configurationAndPlatformName = parts[1].trim();
                    final ConfigurationAndPlatform configurationAndPlatform = createConfigurationAndPlatform(configurationAndPlatformName);
                    if (configurationAndPlatform != null)
                    {
                        m_solutionFileInfo.addConfigurationPlatformMapping(configurationName, configurationAndPlatform);
                    }
                    else
                    {
                        LOGGER.warn("Configuration|Platform info '" + configurationAndPlatformName + "' does not match expected format.");
                    }
                    continue;
                }

                // Section starts are checked last, so the GlobalSection line itself is never
                // parsed as an entry; only the lines after it are.
                if (trimmedLine.startsWith(CONFIGURATION_SOLUTION_PRE_SOLUTION))
                {
                    isSolutionConfigurationElementStarted = true;
                }

                if (trimmedLine.startsWith(CONFIGURATION_PLATFORMS_POST_SOLUTION))
                {
                    isProjectConfigurationElementStarted = true;
                }

            }
            // Runs only when the whole file was read without an IOException.
            processHeader(header.toString());
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.READ_ERROR, "Solution file '" + m_solutionFileInfo.getFile().getNormalizedAbsolutePath()
                    + "' could not be processed: " + ExceptionUtility.collectFirstAndLast(ex));
        }
        // Validation is skipped entirely once any shared project reference has been registered.
        if (!m_solutionFileInfo.hasSharedProjectReferences())
        {
            validate(m_solutionFileInfo, result);
        }

        return result;
    }

    /**
     * Takes the text after '=' on a line starting with "VisualStudioVersion", trimmed. A line with
     * more or fewer than one '=' is logged and ignored.
     */
    protected void processHeader(final String header)
    {
        for (final String nextLine : StringUtility.multiLineStringToList(header))
        {
            if (nextLine.startsWith("VisualStudioVersion"))
            {
                final String[] parts = nextLine.split("=");
                if (parts.length != 2)
                {
                    LOGGER.warn("line does not match expected format: " + nextLine);
                    continue;
                }

                m_solutionFileInfo.setVisualStudioVersion(parts[1].trim());
            }
        }
    }

    /**
     * Checks every project against every solution configuration. The map is keyed by
     * configuration, so a later project missing the same configuration replaces the earlier one,
     * and each configuration yields at most one warning.
     */
    protected void validate(SolutionFileInfo solutionFileInfo, OperationResult result)
    {
        assert solutionFileInfo != null : "Parameter 'solutionFileInfo' of method 'validate' must not be null";
        assert result != null : "Parameter 'result' of method 'validate' must not be null";

        final List<ConfigurationAndPlatform> configurationAndPlatforms = m_solutionFileInfo.getConfigurations();
        final Map<ConfigurationAndPlatform, IVisualStudioProjectReferenceInfo> problematicConfigurationToProjectMap = new HashMap<>();

        final List<IVisualStudioProjectReferenceInfo> projectReferences = m_solutionFileInfo.getProjectReferences();
        for (IVisualStudioProjectReferenceInfo nextRef : projectReferences)
        {
            for (ConfigurationAndPlatform configurationAndPlatform : configurationAndPlatforms)
            {
                if (m_solutionFileInfo.getConfigurationForProject(nextRef.getProjectKey(), configurationAndPlatform) == null)
                {
                    problematicConfigurationToProjectMap.put(configurationAndPlatform, nextRef);
                }
            }
        }

        if (problematicConfigurationToProjectMap.isEmpty())
        {
            return;
        }

        for (Entry<ConfigurationAndPlatform, IVisualStudioProjectReferenceInfo> nextEntry : problematicConfigurationToProjectMap.entrySet())
        {
            result.addWarning(ModuleImportMessageCause.CONFIGURATION_PLATFORM_NOT_FOUND,
                    String.format("Solution configuration '%s' is not mapped to a project configuration for '%s'",
                            nextEntry.getKey().toString(), nextEntry.getValue().getName()));
        }
    }

    /**
     * Parses e.g. "{K1}.Debug|Any CPU.ActiveCfg = Release|x64". The project key is the text up to
     * and including the first '}', here "{K1}". The configuration runs from two characters after
     * '}' (skipping "}.") to the next '|', giving "Debug". The platform is the rest, "Any
     * CPU.ActiveCfg".
     */
    private void processProjectConfiguration(final String trimmedLine)
    {
        final String[] parts = trimmedLine.split(EQUAL_SIGN_SEPARATOR);
        if (parts.length != 2)
        {
            LOGGER.error("Expect exactly one equal sign in line '" + trimmedLine + "'");
            return;
        }

        final String firstPart = parts[0].trim();
        final int endPosProjectKey = firstPart.indexOf('}');
        final String projectKey = firstPart.substring(0, endPosProjectKey + 1);

        // Only references that processProject has already marked as omitted are found here; their
        // configuration lines are ignored.
        final Optional<IVisualStudioProjectReferenceInfo> reference = m_solutionFileInfo.getOmittedReferences().stream()
                .filter(ref -> ref.getProjectKey().equals(projectKey)).findAny();

        if (reference.isPresent())
        {
            LOGGER.debug("Skipping processing of project configuration for omitted project: " + reference.get().getName());
            return;
        }

        final int endPosConfiguration = firstPart.indexOf('|', endPosProjectKey);
        final String configuration = firstPart.substring(endPosProjectKey + 2, endPosConfiguration);
        String platform = firstPart.substring(endPosConfiguration + 1);

        // Only ActiveCfg entries are mapped; other entries for the same project and configuration,
        // such as build flags, are dropped here.
        if (!platform.endsWith(ACTIVE_CFG))
        {
            return;
        }

        // Strip the trailing ".ActiveCfg" from the platform
        platform = platform.substring(0, platform.length() - (ACTIVE_CFG.length() + 1));

        final String projectConfigurationAndPlatform = parts[1].trim();
        final ConfigurationAndPlatform configurationAndPlatform = createConfigurationAndPlatform(projectConfigurationAndPlatform);
        if (configurationAndPlatform == null)
        {
            LOGGER.error("Failed to process Configuration|Platform");
            return;
        }

        // Maps the solution-level pair ("Debug", "Any CPU") for project "{K1}" to the project's
        // own pair ("Release", "x64").
        m_solutionFileInfo.addConfigurationMapping(new ConfigurationAndPlatform(configuration, platform), projectKey, configurationAndPlatform);
    }

    public SolutionFileReader(TFile solutionFile)
    {
        assert solutionFile != null : "Parameter 'solutionFile' of method 'CSharpSolutionFileReader' must not be null";
        m_solutionFileInfo = new SolutionFileInfo(solutionFile);
    }

    /**
     * A Project line looks like Project("{type}") = "Name", "path", "{key}", so quote positions
     * 0-1, 2-3, 4-5 and 6-7 enclose the type, name, path and key. If a quote is missing, the loop
     * stops after storing -1, and the remaining positions stay 0.
     */
    private void processProject(String line, OperationResult result)
    {
        final int[] positions = new int[8];
        int pos = 0;
        for (int i = 0; pos > -1 && i < 8; i++)
        {
            pos = line.indexOf("\"", pos + 1);
            positions[i] = pos;
        }

        final IVisualStudioProjectType currentProjectType = getProjectType(line.substring(positions[0] + 1, positions[1]));
        if (currentProjectType == VisualStudioProjectType.SOLUTION_FOLDER)
        {
            LOGGER.debug("Skipping 'solution folder' project type.");
            return;
        }

        final String currentProjectName = line.substring(positions[2] + 1, positions[3]);
        // Backslashes are turned into forward slashes before environment variables are resolved.
        final String projectFilePath = line.substring(positions[4] + 1, positions[5]).replace('\\', '/');

        // The first element is used as the file path; the second is kept as the
        // environment-variable form only when it differs from the first.
        final Pair<String, String> resolvedProjectFilePath = SystemEnvSupport.resolve(projectFilePath);
        final String currentProjectFilePath = resolvedProjectFilePath.getFirst();

        TFile file = null;
        if (FileUtility.isAbsolutePath(currentProjectFilePath))
        {
            file = new TFile(currentProjectFilePath);
        }
        else
        {
            // Relative paths are resolved against the solution file's directory.
            file = new TFile(m_solutionFileInfo.getFile().getParentFile().getNormalizedAbsoluteFile(), currentProjectFilePath);
        }

        // A missing file is the only rejection that adds a warning to the result; directories,
        // filtered files and files with no or other extensions are only logged.
        if (!file.exists())
        {
            LOGGER.warn("Skipping not-existing project file: {}", file.getNormalizedAbsolutePath());
            result.addWarning(ModuleImportMessageCause.PROJECT_FILE_NOT_FOUND, "Project file '" + file.getNormalizedAbsolutePath() + "' does not exist");
            return;
        }

        if (file.isDirectory())
        {
            LOGGER.info("Skipping directory reference {}", file.getNormalizedAbsolutePath());
            return;
        }

        if (!isAcceptedByFilter(file))
        {
            LOGGER.info("Filter rejects reference {}", file.getNormalizedAbsolutePath());
            return;
        }

        final String extension = FileUtility.getExtension(file);
        if (extension.isEmpty())
        {
            LOGGER.info("Skipping project reference without extension: {}", file.getNormalizedAbsolutePath());
            return;
        }

        // Accepts any extension ending in "proj", e.g. "csproj" or "vcxproj"; subclasses narrow
        // this later through isValidProjectFileExtension.
        if (!extension.endsWith("proj"))
        {
            LOGGER.info("Skipping project reference of unsupported type: {}", file.getNormalizedAbsolutePath());
            return;
        }

        final String projectKey = line.substring(positions[6] + 1, positions[7]);

        final String projectFilePathWithEnvVars = resolvedProjectFilePath.getFirst().equals(resolvedProjectFilePath.getSecond()) ? null
                : resolvedProjectFilePath.getSecond();
        final IVisualStudioProjectReferenceInfo projectReference = createProjectReference(currentProjectType, currentProjectName,
                file.getNormalizedAbsoluteFile(), projectFilePathWithEnvVars);
        projectReference.setProjectKey(projectKey);

        // Checked again on the created reference, whose type is whatever createProjectReference
        // set.
        if (projectReference.getProjectType() == VisualStudioProjectType.SOLUTION_FOLDER)
        {
            return;
        }

        // Classification order matters: a shared project is registered before the type, extension
        // and duplicate checks run. Rejected references are kept as omitted, so their
        // configuration lines are skipped later.
        if (isSharedProject(projectReference))
        {
            m_solutionFileInfo.addSharedProjectReference(projectReference);
        }
        else if (!isValidProjectType(projectReference))
        {
            result.addWarning(ModuleImportMessageCause.UNSUPPORTED_PROJECT_TYPE, "Project type '" + projectReference.getProjectType().getPresentationName()
                    + "' is not supported," + StringUtility.LINE_SEPARATOR + "project '" + projectReference.getFile().getPath() + "' will be excluded.");
            m_solutionFileInfo.addOmittedReference(projectReference);
        }
        else if (!isValidProjectFileExtension(FileUtility.getExtension(projectReference.getFile())))
        {
            result.addWarning(ModuleImportMessageCause.UNSUPPORTED_FILE_EXTENSION, "File extension '"
                    + FileUtility.getExtension(projectReference.getFile()) + "' is not supported," + StringUtility.LINE_SEPARATOR + "project '"
                    + projectReference.getFile().getPath() + "' will be excluded.");
            m_solutionFileInfo.addOmittedReference(projectReference);
        }
        else if (isDuplicateNameOrAssemblyNameOrProjectKey(m_solutionFileInfo, projectReference))
        {
            result.addWarning(ModuleImportMessageCause.DUPLICATE_PROJECT,
                    "Project file excluded: '" + projectReference.getFile().getPath() + "' - duplicate name, assembly name, or project key.");
            m_solutionFileInfo.addOmittedReference(projectReference);
        }
        else
        {
            m_solutionFileInfo.addProjectReference(projectReference);
        }
    }

    /**
     * The default accepts every file; subclasses may override this to restrict which project files
     * are read.
     */
    protected boolean isAcceptedByFilter(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'isFiltered' must not be null";
        return true;
    }

    protected abstract boolean isDuplicateNameOrAssemblyNameOrProjectKey(SolutionFileInfo solutionFileInfo,
            IVisualStudioProjectReferenceInfo projectReference);

    protected abstract boolean isValidProjectFileExtension(String fileExtension);

    /**
     * The default reports no shared projects, so validate runs unless a subclass overrides this.
     */
    protected boolean isSharedProject(IVisualStudioProjectReferenceInfo projectReference)
    {
        assert projectReference != null : "Parameter 'projectReference' of method 'isSharedProject' must not be null";
        return false;
    }

    protected abstract boolean isValidProjectType(IVisualStudioProjectReferenceInfo projectReference);

    protected abstract IVisualStudioProjectReferenceInfo createProjectReference(IVisualStudioProjectType projectType, String projectName, TFile file,
            String projectFilePathWithEnvVars);

    protected abstract IVisualStudioProjectType getProjectType(String projectTypeName);
}
