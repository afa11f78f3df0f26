/*
 * Pairs a Visual Studio project reference info with a selection flag; the flag starts as selected
 * and changes only through setSelected.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;

public final class VisualStudioProjectReferenceImportModel
{
    private final IVisualStudioProjectReferenceInfo m_project;
    private boolean m_selected;

    public VisualStudioProjectReferenceImportModel(IVisualStudioProjectReferenceInfo project)
    {
        assert project != null : "Parameter 'project' of method 'VisualStudioProjectReferenceImportModel' must not be null";
        m_project = project;
        m_selected = true;
    }

    public IVisualStudioProjectReferenceInfo getProject()
    {
        return m_project;
    }

    public void setSelected(boolean selected)
    {
        m_selected = selected;
    }

    public boolean isSelected()
    {
        return m_selected;
    }
}
