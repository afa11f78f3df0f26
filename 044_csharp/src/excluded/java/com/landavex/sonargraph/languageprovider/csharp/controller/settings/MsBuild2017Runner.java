/*
 * Prepares an MSBuild run for post-15 MSBuild from its own template. It adds the project's SDK and
 * a flag telling the template whether to query reference assembly paths, and it passes restore and
 * the selected target framework on the command line.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.MsBuildVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectBasicConfigurationInfo;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MsBuild2017Runner extends AbstractCSharpMSBuildExecutor
{
    /**
     * matches() requires the whole string to fit: "net472" matches, but "netstandard2.0",
     * "netcoreapp3.1" and "net5.0" do not.
     */
    private static final Pattern NET_FRAMEWORK_PATTERN = Pattern.compile("net[\\d]+");

    public MsBuild2017Runner(TFile executable, TFile projectFile, TFile solutionFile, TFile solutionDir, VsProjectBasicConfigurationInfo projectInfo,
            Version visualStudioVersion, List<String> options)
    {
        super(executable, projectFile, solutionFile, solutionDir, projectInfo, MsBuildVersion.MSBUILD_POST_15, visualStudioVersion, options);
    }

    @Override
    protected String getTemplateName()
    {
        return "csharpMsBuild_2017.template";
    }

    @Override
    protected Map<String, String> getProperties()
    {
        final Map<String, String> props = super.getProperties();
        props.put("sdk", getProjectInfo().getSdk());

        // Example: a selected framework of "net48" gives "true"; "netcoreapp3.1" gives "false".
        final boolean useGetReferenceAssemblyPaths = NET_FRAMEWORK_PATTERN.matcher(getTargetFramework()).matches();
        props.put("useGetReferenceAssemblyPaths", Boolean.toString(useGetReferenceAssemblyPaths));
        return props;
    }

    @Override
    protected void addCustomArguments(List<String> cmd)
    {
        cmd.add("/restore");
        // The target framework is selected again here, so command line and template properties
        // agree as long as the project info's framework list is unchanged between the calls.
        cmd.add("/p:TargetFramework=" + getTargetFramework());
    }

    private String getTargetFramework()
    {
        // Picks one framework from all those the project declares, delegating the choice to
        // TargetFrameworkUtility.
        return TargetFrameworkUtility.selectTargetFramework(getProjectInfo().getTargetFrameworks());
    }
}
