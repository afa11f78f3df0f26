package com.landavex.sonargraph.core.controller.system.analysis;

/**
 * Scope of an analyzer reset.
 */
public enum ResetMode
{
    /** Reset currently running jobs and results. */
    CURRENTLY_RUNNING,
    /** Reset all analysis results. */
    ALL;
}
