package com.landavex.sonargraph.languageprovider.csharp.model.settings;

/**
 * The generation of the MSBuild executable that evaluates a project: before 15, 15.0 (Visual
 * Studio 2017) or later.
 */
public enum MsBuildVersion
{
    MSBUIDL_PRE_15,
    MSBUILD_15_0,
    MSBUILD_POST_15
}
