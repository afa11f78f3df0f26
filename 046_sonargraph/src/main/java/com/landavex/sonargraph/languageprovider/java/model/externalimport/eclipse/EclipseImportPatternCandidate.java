/*
 * Holds one include or exclude pattern offered in an Eclipse workspace import, with flags for
 * whether it is selected and whether the workspace already has it; the pattern and its kind are
 * fixed at construction.
 */
package com.landavex.sonargraph.languageprovider.java.model.externalimport.eclipse;

public class EclipseImportPatternCandidate
{
    private final String m_pattern;
    private final boolean m_isIncludePattern;
    private boolean m_included;
    private boolean m_alreadyInWorkspace;

    public EclipseImportPatternCandidate(String pattern, boolean isIncludePattern, boolean isIncluded, boolean alreadyInWorkspace)
    {
        assert pattern != null : "Parameter 'pattern' of method 'EclipseImportPatternCandidate' must not be null";
        m_pattern = pattern;
        m_isIncludePattern = isIncludePattern;
        m_included = isIncluded;
        m_alreadyInWorkspace = alreadyInWorkspace;
    }

    public String getPattern()
    {
        return m_pattern;
    }

    public boolean isIncludePattern()
    {
        return m_isIncludePattern;
    }

    public boolean isIncluded()
    {
        return m_included;
    }

    public void setIncluded(boolean included)
    {
        m_included = included;
    }

    public void setAlreadyInWorkspace(boolean alreadyInWorkspace)
    {
        // Being already in the workspace deselects the candidate, and clearing that flag selects
        // it again; call setIncluded afterwards to override.
        m_included = !alreadyInWorkspace;
        m_alreadyInWorkspace = alreadyInWorkspace;
    }

    public boolean isAlreadyInWorkspace()
    {
        return m_alreadyInWorkspace;
    }

    public String getImageResourceName()
    {
        // The icon depends only on the pattern kind, not on the flags.
        return m_isIncludePattern ? "NewWorkspaceIncludePattern" : "NewWorkspaceExcludePattern";
    }
}
