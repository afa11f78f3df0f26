package com.landavex.sonargraph.ide.eclipse.jobs;

/**
 * Interface that tags model modifying jobs.
 *
 */
public interface ISonargraphCompleteModelModifyingJob
{
}
