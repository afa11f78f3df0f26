/*
 * Specialises the shared MSBuild executor for MSBuild versions before 15
 * (MsBuildVersion.MSBUIDL_PRE_15). It names its own template and adds a "target" entry to the
 * properties the superclass builds, picking the target by whether the project is SDK-style.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.MsBuildVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectBasicConfigurationInfo;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;

public final class CSharpMSBuildExecutor extends AbstractCSharpMSBuildExecutor
{
    /**
     * Two targets in one semicolon-separated value, used for projects that are not SDK-style.
     */
    private static final String STANDARD_PROJECT_TARGET = "ResolveAssemblyReferences;ResolveComReferences";
    private static final String SDK_PROJECT_TARGET = "ResolveReferences";

    public CSharpMSBuildExecutor(TFile executable, TFile projectFile, TFile solutionFile, TFile solutionDir,
            VsProjectBasicConfigurationInfo projectInfo, Version visualStudioVersion, List<String> options)
    {
        super(executable, projectFile, solutionFile, solutionDir, projectInfo, MsBuildVersion.MSBUIDL_PRE_15, visualStudioVersion, options);
    }

    protected String getTemplateName()
    {
        return "csharpMsBuild.template";
    }

    @Override
    protected Map<String, String> getProperties()
    {
        final Map<String, String> props = super.getProperties();
        // Replaces any "target" entry already in the map; SDK projects get the single
        // ResolveReferences target.
        props.put("target", getProjectInfo().isSdkProject() ? SDK_PROJECT_TARGET : STANDARD_PROJECT_TARGET);
        return props;
    }
}
