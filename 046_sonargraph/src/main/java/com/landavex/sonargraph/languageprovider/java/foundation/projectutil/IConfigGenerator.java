package com.landavex.sonargraph.languageprovider.java.foundation.projectutil;

import java.nio.file.Path;

/**
 * Generates the project configuration from one kind of build.
 */
public interface IConfigGenerator
{
    /**
     * @return true if the project root holds a build this generator reads
     */
    boolean isViable(Path root);

    ProjectModel generate(Path root, IProgressListener listener, IModuleSelector selector) throws ConfigException;
}
