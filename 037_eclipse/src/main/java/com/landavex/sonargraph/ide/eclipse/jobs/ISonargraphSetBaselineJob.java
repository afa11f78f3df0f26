package com.landavex.sonargraph.ide.eclipse.jobs;

/**
 * A marker interface which indicates that the implemented job may change the baseline.
 *
 */
public interface ISonargraphSetBaselineJob
{
}
