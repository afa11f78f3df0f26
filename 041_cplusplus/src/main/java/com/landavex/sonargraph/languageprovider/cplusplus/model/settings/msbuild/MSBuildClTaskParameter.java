/*
 * Lists the supported MSBuild cl task parameters. Each constant wraps one parameter object that
 * carries the MSBuild name and knows how to render a value. The directory and definition
 * parameters use flag-per-item rendering. BasicRuntimeChecks and CallingConvention map fixed
 * choice names to switches. The presentation name and the standard name are both taken from the
 * wrapped parameter's name.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.msbuild;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.Arrays;

/**
 * Representation of parameters that can be set on a cl.exe task in MSBuild.
 */
public enum MSBuildClTaskParameter implements IStandardEnumeration
{
    ADDITIONAL_INCLUDE_DIRECTORIES(new SimpleClParameter("AdditionalIncludeDirectories", "/I")),
    ADDITIONAL_USING_DIRECTORIES(new SimpleClParameter("AdditionalUsingDirectories", "/AI")),
    /**
     * "Default" maps to an empty string, so choosing it passes validation but adds no switch text.
     */
    BASIC_RUNTIME_CHECKS(new FixedPossibleValueParameter("BasicRuntimeChecks", Arrays.asList(new Pair<String, String>("Default", ""),
            new Pair<String, String>("StackFrameRuntimeCheck", "/RTCs"), new Pair<String, String>("UninitializedLocalUsageCheck",
                    "/RTCu")))),
    CALLING_CONVENTION(new FixedPossibleValueParameter("CallingConvention", Arrays.asList(new Pair<String, String>("Cdecl", "/Gd"),
            new Pair<String, String>("FastCall", "/Gr"), new Pair<String, String>("StdCall", "/Gz")))),
    PREPROCESSOR_DEFINITIONS(new SimpleClParameter("PreprocessorDefinitions", "/D"));

    /**
     * Each constant holds a single parameter object. getParameter hands this object out, for
     * example to be wrapped in a ClParameterValue.
     */
    private ClTaskParameter m_parameter;

    private MSBuildClTaskParameter(ClTaskParameter parameter)
    {
        m_parameter = parameter;
    }

    public ClTaskParameter getParameter()
    {
        return m_parameter;
    }

    public String getPresentationName()
    {
        return getStandardName();
    }

    public String getStandardName()
    {
        return m_parameter.getName();
    }
}
