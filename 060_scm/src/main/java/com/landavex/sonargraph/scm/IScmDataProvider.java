package com.landavex.sonargraph.scm;

/**
 * An interface for reading / storing SCM commit data.
 */
public interface IScmDataProvider
{
    /**
     * By default nothing is read or kept: each call returns a new empty branch.
     */
    default BranchCommits readData(String scmName, String branch)
    {
        return new BranchCommits(scmName, branch);
    }

    default void storeData(BranchCommits bc)
    {
        // The default store only checks its argument.
        assert bc != null : "Parameter 'bc' of method 'storeData' must not be null";
    }
}
