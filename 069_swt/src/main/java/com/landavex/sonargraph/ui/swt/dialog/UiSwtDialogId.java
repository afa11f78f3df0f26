/*
 * Lists the dialog identifiers of this module, each with a display name, while the standard name
 * and the id both come from the constant's own name.
 */
package com.landavex.sonargraph.ui.swt.dialog;

import com.landavex.sonargraph.ui.swt.common.IDialogId;

public enum UiSwtDialogId implements IDialogId
{
    FEEDBACK_DIALOG("Feedback dialog"),
    FEEDBACK_ON_ERROR_DIALOG("Error dialog"),
    REFACTORINGS_VIEW_FILTER_DIALOG("Configure Filter"),
    OPEN_BASELINE_DIALOG("Open Baseline"),
    CREATE_BASELINE_REPORT_DIALOG("Create and Apply Baseline"),
    EXPORT_SYSTEM_DIFF_REPORT_DIALOG("Export System Diff"),
    TEXT_SEARCH_DIALOG("Text Search Dialog");

    private final String m_presentationName;

    private UiSwtDialogId(final String presentationName)
    {
        // Every constant must supply a non-empty display name.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'DialogSettingsId' must not be empty";

        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Returns the constant name, for example TEXT_SEARCH_DIALOG, so renaming a constant
        // changes both this and getId.
        return this.name();
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getId()
    {
        return this.name();
    }
}
