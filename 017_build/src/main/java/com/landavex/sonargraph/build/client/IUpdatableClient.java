package com.landavex.sonargraph.build.client;

import java.io.File;

/**
 * A client whose classpath is configured from a jar directory.
 */
public interface IUpdatableClient
{
    /**
     * Sets up the classpath from the given directory
     * @param directory containing the jars
     * @throws Exception if a problem occurred
     */
    void configureClassPath(final File directory) throws Exception;
}
