/*
 * Runs MSBuild 15.0 with a template for printing a project's target frameworks, then scans the
 * output and stores them on the project info. No extra command options are passed.
 * processMSBuildOutput ignores every line until the start marker, splits a "TargetFrameworks: "
 * line on semicolons, and stops at the end marker. If the start marker never appears, nothing is
 * stored and no error is recorded.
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

public class CSharpTargetFrameworkExtractor extends AbstractCSharpMSBuildExecutor
{
    /**
     * The trailing space is part of the prefix, so a trimmed line holding only "TargetFrameworks:"
     * does not match and is skipped.
     */
    private static final String TARGET_FRAMEWORKS = "TargetFrameworks: ";

    public CSharpTargetFrameworkExtractor(TFile executable, TFile projectFile, TFile solutionFile, TFile solutionDir,
            VsProjectBasicConfigurationInfo projectInfo, Version visualStudioVersion)
    {
        super(executable, projectFile, solutionFile, solutionDir, projectInfo, MsBuildVersion.MSBUILD_15_0, visualStudioVersion,
                Collections.emptyList());
    }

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
        assert msBuildOutput != null && msBuildOutput.length() > 0 : "Parameter 'msBuildOutput' of method 'processMSBuildOutput' must not be empty";

        // Set once the start marker is seen; until then every line, including an end marker, is
        // skipped.
        boolean preambleFound = false;
        for (final String nextLine : StringUtility.multiLineStringToList(msBuildOutput))
        {
            final String trimmedLine = nextLine.trim();
            if (trimmedLine.equals("******* start *******"))
            {
                preambleFound = true;
                continue;
            }
            if (!preambleFound)
            {
                continue;
            }

            if (trimmedLine.startsWith(TARGET_FRAMEWORKS))
            {
                // For example "TargetFrameworks: net472;netstandard2.0" leaves
                // "net472;netstandard2.0", which splits into two entries.
                final String frameworks = trimmedLine.substring(TARGET_FRAMEWORKS.length(), trimmedLine.length());

                final List<String> targetFrameworks = Arrays.asList(frameworks.split(";"));
                // split drops trailing empty strings, so the list is empty only when the value
                // consists solely of semicolons; the error then returns without changing the
                // project info.
                if (targetFrameworks.isEmpty())
                {
                    importResult.addError(CSharpCauses.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_FAILED,
                            "Failed to determine target frameworks using MSBuild.");
                    return;
                }

                // Each matching line overwrites the list, so if several appear before the end
                // marker the last one wins.
                getProjectInfo().setTargetFrameworks(targetFrameworks);
            }
            if (trimmedLine.equals("******* end *******"))
            {
                break;
            }
        }
    }
}
