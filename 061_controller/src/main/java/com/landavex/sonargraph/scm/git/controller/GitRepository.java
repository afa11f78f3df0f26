package com.landavex.sonargraph.scm.git.controller;

import de.schlichtherle.truezip.file.TFile;

/**
 * A Git directory found for the system, with the path of its working tree relative to the system's
 * base directory (ending with '/') and the branch checked out there.
 */
final class GitRepository
{
    private final TFile m_file;
    private final String m_relativeRoot;
    private String m_branch;

    GitRepository(final TFile file, final String relativeRoot)
    {
        assert file != null : "Parameter 'file' of method 'GitRepository' must not be null";
        assert relativeRoot != null && relativeRoot.length() > 0 : "Parameter 'relativeRoot' of method 'GitRepository' must not be empty";
        m_file = file;
        m_relativeRoot = relativeRoot;
    }

    TFile getFile()
    {
        return m_file;
    }

    String getRelativeRoot()
    {
        return m_relativeRoot;
    }

    void setBranch(final String branch)
    {
        assert branch != null && branch.length() > 0 : "Parameter 'branch' of method 'setBranch' must not be empty";
        m_branch = branch;
    }

    String getBranch()
    {
        return m_branch;
    }
}
