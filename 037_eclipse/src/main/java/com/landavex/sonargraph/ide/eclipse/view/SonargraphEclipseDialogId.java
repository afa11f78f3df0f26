/*
 * Identifies the Sonargraph Eclipse dialogs, each constant carrying a non-empty title for display.
 * Both getStandardName and getId return the constant's own name, so a dialog's identity does not
 * depend on its presentation text.
 */
package com.landavex.sonargraph.ide.eclipse.view;

import com.landavex.sonargraph.ui.swt.common.IDialogId;

public enum SonargraphEclipseDialogId implements IDialogId

{
    LICENSE_DIALOG("Manage License"),
    OPEN_SYSTEM_DIALOG("Open Sonargraph System"),
    SEND_FEEDBACK_DIALOG("Send Feedback"),

    REFACTORING_CONFIRMATION("Refactorings To Execute"),
    REFACTORING_LOG("Log of Refactoring Execution"),
    REFACTORING_COMMENT("Add Comment To Executed Refactoring"),

    EXPORT_HTML_REPORT("Export HTML Report"),

    REMOTE_SELECTION_DIALOG("Configure Ports For Remote Selection");

    private final String m_presentationName;

    private SonargraphEclipseDialogId(String presentationName)
    {
        // Only enforced when assertions are enabled. Otherwise an empty or null title is stored as
        // given.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'DialogSettingsId' must not be empty";
        m_presentationName = presentationName;
    }

    public String getStandardName()
    {
        return name();
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    /**
     * Uses name() rather than the presentation name, so renaming a title leaves the identifier
     * unchanged.
     */
    public String getId()
    {
        return name();
    }
}
