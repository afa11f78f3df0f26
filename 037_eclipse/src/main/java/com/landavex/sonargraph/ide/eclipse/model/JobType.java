package com.landavex.sonargraph.ide.eclipse.model;

/**
 * Decides whether and where a job shows progress.
 */
public enum JobType
{
    PROVIDES_PROGESS,
    BACKGROUND, // no progress shown anywhere
    BACKGROUND_WITH_PROGRESS;// run in background but provide progress
}
