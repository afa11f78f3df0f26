/*
 * Runs MSBuild with a template that prints a project's target frameworks and parses that output
 * into the project info. Lines are read only between a start marker and an end marker. A
 * "TargetFrameworks:" line with a semicolon-separated list sets the list. A single
 * "TargetFramework:" line is used only when no list is stored yet. At the end marker, an empty or
 * missing list is recorded as an import error.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.MsBuildVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectBasicConfigurationInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleDto;

import de.schlichtherle.truezip.file.TFile;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TargetFrameworkExtractor extends AbstractCSharpMSBuildExecutor
{
    static final Logger logger = LoggerFactory.getLogger(TargetFrameworkExtractor.class);

    private static final String TARGET_FRAMEWORKS_PREFIX = "TargetFrameworks:";
    /**
     * The plural prefix does not start with this singular one, because the character after
     * "TargetFramework" differs, so each line matches at most one branch.
     */
    private static final String TARGET_FRAMEWORK_PREFIX = "TargetFramework:";

    public TargetFrameworkExtractor(TFile executable, TFile projectFile, TFile solutionFile, TFile solutionDir,
            VsProjectBasicConfigurationInfo projectInfo, Version visualStudioVersion)
    {
        super(executable, projectFile, solutionFile, solutionDir, projectInfo, MsBuildVersion.MSBUILD_POST_15, visualStudioVersion,
                Collections.emptyList());
    }

    @Override
    protected String getTemplateName()
    {
        return "csharpMsBuildTargetFrameworkExtraction.template";
    }

    @Override
    protected Map<String, String> getProperties()
    {
        final Map<String, String> props = super.getProperties();
        props.put("sdk", getProjectInfo().getSdk());
        return props;
    }

    @Override
    protected void processMSBuildOutput(OperationResultWithOutcome<VsProjectImportModuleDto> importResult, String msBuildOutput)
    {
        assert importResult != null : "Parameter 'importResult' of method 'processMSBuildOutput' must not be null";
        // Callers must pass captured MSBuild output; empty output is a broken precondition, not a
        // parse case.
        assert msBuildOutput != null && msBuildOutput.length() > 0 : "Parameter 'msBuildOutput' of method 'processMSBuildOutput' must not be empty";

        // Lines before the start marker come from MSBuild itself and are skipped, even if they
        // look like framework lines.
        boolean preambleFound = false;
        for(final String nextLine : StringUtility.multiLineStringToList(msBuildOutput))
        {
            final String trimmedLine = nextLine.trim();
            if(trimmedLine.equals("******* start *******"))
            {
                preambleFound = true;
                continue;
            }

            if(!preambleFound)
            {
                continue;
            }

            if(trimmedLine.startsWith(TARGET_FRAMEWORKS_PREFIX))
            {
                // Example: "TargetFrameworks:net472;netstandard2.0" becomes ["net472",
                // "netstandard2.0"]; entries are not trimmed.
                final String frameworks = trimmedLine.substring(TARGET_FRAMEWORKS_PREFIX.length(), trimmedLine.length());
                final List<String> targetFrameworks = Arrays.asList(frameworks.split(";"));

                // A bare prefix gives frameworks "" and is ignored by the first test; ";" splits
                // into an empty list and is ignored by the second.
                if(!frameworks.isEmpty() && !targetFrameworks.isEmpty())
                {
                    getProjectInfo().setTargetFrameworks(targetFrameworks);
                }
            }
            else if(trimmedLine.startsWith(TARGET_FRAMEWORK_PREFIX)
                    && (getProjectInfo().getTargetFrameworks() == null || getProjectInfo().getTargetFrameworks().isEmpty()))
            {
                // Reached only while no list is stored, so a plural line seen earlier takes
                // priority; a plural line seen later still overwrites this single entry.
                final String targetFramework = trimmedLine.substring(TARGET_FRAMEWORK_PREFIX.length(), trimmedLine.length());

                if(!targetFramework.isEmpty())
                {
                    getProjectInfo().setTargetFrameworks(Collections.singletonList(targetFramework));
                }
            }
            else if(trimmedLine.equals("******* end *******"))
            {
                // The check also counts frameworks already stored on the project info before this
                // run. If the end marker never appears, the loop ends without this check and no
                // error is added.
                final List<String> targetFrameworks = getProjectInfo().getTargetFrameworks();
                if(targetFrameworks == null || targetFrameworks.isEmpty())
                {
                    importResult.addError(CSharpCauses.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_FAILED,
                            "Failed to determine target frameworks using MSBuild.");
                }
                // Lines after the end marker are ignored.
                break;
            }
        }
    }
}
