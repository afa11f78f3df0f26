package com.landavex.sonargraph.languageprovider.java.foundation.projectutil;

import java.util.List;

/**
 * The project configuration: the Java release to compile with, the modules and the warnings of its
 * generation.
 */
public record ProjectModel(String javaRelease, List<ModuleInfo> modules, List<String> warnings)
{
}
