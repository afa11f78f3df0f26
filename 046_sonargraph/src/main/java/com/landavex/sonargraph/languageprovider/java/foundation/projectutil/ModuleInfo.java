package com.landavex.sonargraph.languageprovider.java.foundation.projectutil;

import java.util.List;

/**
 * One module of the project configuration. All paths are relative to the project root, or start
 * with '~' for the user's home; moduleRoot may be null.
 */
public record ModuleInfo(String name, String moduleRoot, List<String> sourceRoots, List<String> generatedSourceRoots, List<String> classpath,
        List<String> dependsOn)
{
}
