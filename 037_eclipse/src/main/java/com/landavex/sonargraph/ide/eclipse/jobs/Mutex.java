package com.landavex.sonargraph.ide.eclipse.jobs;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * This class can be used to define a sharable mutex
 */
public final class Mutex implements ISchedulingRule
{
    private Mutex()
    {
        //private constructor, only one instance allowed
    }

    //This instance is thread save, since the static constructor is thread save
    public static final Mutex INSTANCE = new Mutex();

    @Override
    public boolean isConflicting(ISchedulingRule rule)
    {
        // Conflicts with itself and with the workspace root rule, so jobs using it never run
        // alongside workspace-wide operations.
        return rule == INSTANCE || ResourcesPlugin.getWorkspace().getRoot().equals(rule);
    }

    @Override
    public boolean contains(ISchedulingRule rule)
    {
        // Since this also returns true for the workspace root, a job holding this rule may begin
        // the root rule inside it.
        return isConflicting(rule);
    }
}
