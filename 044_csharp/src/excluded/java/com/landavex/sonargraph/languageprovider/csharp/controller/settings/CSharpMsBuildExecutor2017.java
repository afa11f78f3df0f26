/*
 * Specialises the shared executor for MSBuild 15.0 with the 2017 template. It adds the project's
 * SDK and a reference-assembly flag to the template properties, and a TargetFramework property to
 * the command line. Both read the first entry of the project's target framework list, so that list
 * must already hold at least one entry.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.MsBuildVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectBasicConfigurationInfo;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class CSharpMsBuildExecutor2017 extends AbstractCSharpMSBuildExecutor
{
    /**
     * matches() needs the whole name to fit, so "net472" matches while "netstandard2.0" and
     * "netcoreapp3.1" do not.
     */
    private static final Pattern NET_FRAMEWORK_PATTERN = Pattern.compile("net[\\d]+");

    public CSharpMsBuildExecutor2017(TFile executable, TFile projectFile, TFile solutionFile, TFile solutionDir,
            VsProjectBasicConfigurationInfo projectInfo, Version visualStudioVersion, List<String> options)
    {
        super(executable, projectFile, solutionFile, solutionDir, projectInfo, MsBuildVersion.MSBUILD_15_0, visualStudioVersion, options);
    }

    protected String getTemplateName()
    {
        return "csharpMsBuild_2017.template";
    }

    @Override
    protected Map<String, String> getProperties()
    {
        final Map<String, String> props = super.getProperties();
        props.put("sdk", getProjectInfo().getSdk());

        final boolean useGetReferenceAssemblyPaths = NET_FRAMEWORK_PATTERN.matcher(getTargetFramework()).matches();
        // Stored as the text "true" or "false" for the template.
        props.put("useGetReferenceAssemblyPaths", Boolean.toString(useGetReferenceAssemblyPaths));

        return props;
    }

    @Override
    protected void extendCommandOptions(List<String> cmd)
    {
        cmd.add("/p:TargetFramework=" + getTargetFramework());
    }

    private String getTargetFramework()
    {
        // Only the first framework is used; an empty list makes get(0) throw.
        return getProjectInfo().getTargetFrameworks().get(0);
    }
}
