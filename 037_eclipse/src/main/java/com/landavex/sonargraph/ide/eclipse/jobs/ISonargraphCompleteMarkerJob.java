package com.landavex.sonargraph.ide.eclipse.jobs;

/**
 * A marker interface for jobs that complete markers.
 *
 */
public interface ISonargraphCompleteMarkerJob
{
}
