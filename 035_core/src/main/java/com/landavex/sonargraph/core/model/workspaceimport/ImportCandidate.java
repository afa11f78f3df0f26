/*
 * Holds the state shared by every item offered in an import: the file it stands for, whether it is
 * selected for inclusion, whether it is already part of the workspace, and accumulated error and
 * warning text. Subclasses supply the display name and image resource. Marking a candidate as
 * already in the workspace also deselects it, so call order matters: setIncluded(true) after
 * setAlreadyInWorkspace(true) selects it again.
 */
package com.landavex.sonargraph.core.model.workspaceimport;

import de.schlichtherle.truezip.file.TFile;

public abstract class ImportCandidate
{
    private final TFile m_file;
    private boolean m_included = false;
    private boolean m_alreadyInWorkspace = false;
    /**
     * Stays null until the first error is added, which lets getError report that no error exists.
     */
    private StringBuilder m_errors;
    private StringBuilder m_warnings;

    public ImportCandidate(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'ImportCandidate' must not be null";
        m_file = file;
    }

    public abstract String getName();

    public abstract String getImageResourceName();

    public final TFile getFile()
    {
        return m_file;
    }

    public final boolean isIncluded()
    {
        return m_included;
    }

    public final void setIncluded(boolean isIncluded)
    {
        m_included = isIncluded;
    }

    /**
     * Only true touches the inclusion flag; passing false leaves isIncluded as it was rather than
     * restoring any earlier selection.
     */
    public final void setAlreadyInWorkspace(boolean alreadyInWorkspace)
    {
        if (alreadyInWorkspace)
        {
            m_included = false;
        }

        m_alreadyInWorkspace = alreadyInWorkspace;
    }

    public final boolean isAlreadyInWorkspace()
    {
        return m_alreadyInWorkspace;
    }

    public final void addError(String error)
    {
        assert error != null : "Parameter 'error' of method 'setError' must not be null";
        // The separator goes before every entry except the first: adding "a" then "b" yields
        // "a\nb".
        if (m_errors == null)
        {
            m_errors = new StringBuilder();
        }
        else
        {
            m_errors.append("\n");
        }
        m_errors.append(error);
    }

    public final String getError()
    {
        if (m_errors == null)
        {
            return null;
        }
        else
        {
            return m_errors.toString();
        }
    }

    /**
     * Same lazy, newline-joined accumulation as addError, kept in a separate buffer and returned
     * null by getWarning until something is added.
     */
    public final void addWarning(String warning)
    {
        assert warning != null : "Parameter 'error' of method 'setError' must not be null";
        if (m_warnings == null)
        {
            m_warnings = new StringBuilder();
        }
        else
        {
            m_warnings.append("\n");
        }
        m_warnings.append(warning);
    }

    public final String getWarning()
    {
        if (m_warnings == null)
        {
            return null;
        }
        else
        {
            return m_warnings.toString();
        }
    }
}
