/*
 * Receives plain informational messages and error messages paired with a Throwable.
 */
package com.landavex.sonargraph.plugin;

public interface IModelPluginInfoConsumer
{
    /**
     * Log info.
     */
    void info(String message);

    /**
     * Log error.
     */
    void error(String message, Throwable t);
}
