/*
 * Dialog for creating or editing a workspace profile pattern, which has a module name matcher, a
 * root path matcher and a root path replacement. fillDialogArea builds three validating text
 * fields. Their consumers copy each input into m_currentMatchers or m_currentRootPathReplacement.
 * applyData fills the fields from the initial values, or from default patterns where those are
 * empty. After every input, checkInputModified decides whether OK is enabled, and callers read the
 * result through the three getters.
 */
package com.landavex.sonargraph.ui.standalone.workspaceprofile;

import com.landavex.sonargraph.core.model.system.IWorkspaceProfileProvider;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfileProvider.MatcherPair;
import com.landavex.sonargraph.core.model.system.WorkspaceProfilePatternModification;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget.IConsumer;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class WorkspaceProfilePatternDialog extends StandardDialog
{
    /**
     * Initial values that checkInputModified compares against; all three are empty strings in
     * create mode.
     */
    private final String m_moduleMatcher;
    private final String m_rootPathMatcher;
    private final String m_rootPathReplacement;
    /**
     * Final but mutated by the consumers; the same instance is handed to the replacement
     * validator, so that validator sees the current matchers.
     */
    private final MatcherPair m_currentMatchers = new MatcherPair();
    /**
     * Stays null until the replacement field's consumer first runs.
     */
    private String m_currentRootPathReplacement;

    private ValidatingTextWidget m_moduleMatcherText;
    private ValidatingTextWidget m_rootPathMatcherText;
    private ValidatingTextWidget m_rootPathReplacementText;

    public WorkspaceProfilePatternDialog(final Shell parentShell, final WorkspaceProfilePatternModification edit)
    {
        super(parentShell, "Edit Workspace Profile Pattern", SWT.DIALOG_TRIM | SWT.RESIZE);
        m_moduleMatcher = edit.getModuleMatcher();
        m_rootPathMatcher = edit.getRootPathMatcher();
        m_rootPathReplacement = edit.getRootPathReplacement();
    }

    public WorkspaceProfilePatternDialog(final Shell parentShell)
    {
        super(parentShell, "Create Workspace Profile Pattern", SWT.DIALOG_TRIM | SWT.RESIZE);
        m_moduleMatcher = "";
        m_rootPathMatcher = "";
        m_rootPathReplacement = "";
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.WORKSPACE_PROFILE_PATTERN_DIALOG;
    }

    @Override
    protected void applyData()
    {
        // An empty initial value is shown as a default pattern; in create mode all three defaults
        // differ from "", so OK can be enabled without typing anything. The replacement default
        // refers to the named groups module and path defined in the two matcher defaults.
        m_moduleMatcherText.setText(m_moduleMatcher.isEmpty() ? "(.*:)*(?<module>.*)" : m_moduleMatcher); //$NON-NLS-1$ //$NON-NLS-2$
        m_rootPathMatcherText.setText(m_rootPathMatcher.isEmpty() ? "(?<path>.*)/classes" : m_rootPathMatcher); //$NON-NLS-1$ //$NON-NLS-2$
        m_rootPathReplacementText.setText(m_rootPathReplacement.isEmpty() ? "${path}/${module}.jar" : m_rootPathReplacement); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    protected Point getPreferredSize()
    {
        return new Point(400, 250);
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        // Both validators come from the workspace profile extension of the current software
        // system.
        final IWorkspaceProfileProvider provider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                .getExtension(IWorkspaceProfileProvider.class);

        final Label moduleMatcherLabel = new Label(composite, SWT.NULL);
        moduleMatcherLabel.setText("Module name matcher: ");
        moduleMatcherLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));

        m_moduleMatcherText = new ValidatingTextWidget(composite, provider.getMatchPatternValidator(), new IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                // A null input is stored too, which makes checkInputModified disable OK.
                m_currentMatchers.setModuleMatcher(input);
                if (input != null)
                {
                    // Re-sets the replacement field to its own current text so it is handled again
                    // now that a matcher in m_currentMatchers has changed.
                    m_rootPathReplacementText.setText(m_rootPathReplacementText.getTextField().getText());
                }
                checkInputModified();
            }
        });
        m_moduleMatcherText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        final Label rootPathMatcherLabel = new Label(composite, SWT.NULL);
        rootPathMatcherLabel.setText("Root path matcher: ");
        rootPathMatcherLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));

        m_rootPathMatcherText = new ValidatingTextWidget(composite, provider.getMatchPatternValidator(), new IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                m_currentMatchers.setRootPathMatcher(input);
                if (input != null)
                {
                    // Same re-handling of the replacement field as for the module matcher.
                    m_rootPathReplacementText.setText(m_rootPathReplacementText.getTextField().getText());
                }
                checkInputModified();
            }
        });
        m_rootPathMatcherText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        // Spans both grid columns, separating the two matchers from the replacement.
        SwtUtility.placeHorizontalSeparator(composite, getNumberOfColumns());

        final Label rootPathReplacementLabel = new Label(composite, SWT.NULL);
        rootPathReplacementLabel.setText("Root path replacement: ");
        rootPathReplacementLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));

        // Gets the shared m_currentMatchers rather than a copy, so later matcher edits affect how
        // the replacement is checked.
        m_rootPathReplacementText = new ValidatingTextWidget(composite, provider.getReplacementPatternValidator(m_currentMatchers), new IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                m_currentRootPathReplacement = input;
                checkInputModified();
            }
        });
        m_rootPathReplacementText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    }

    @Override
    protected int getNumberOfColumns()
    {
        // One label and one field per row.
        return 2;
    }

    /**
     * Returns the last input the consumer passed in, which can be null.
     */
    public String getModuleMatcher()
    {
        return m_currentMatchers.getModuleMatcher();
    }

    public String getRootPathMatcher()
    {
        return m_currentMatchers.getRootPathMatcher();
    }

    public String getRootPathReplacement()
    {
        return m_currentRootPathReplacement;
    }

    /**
     * OK is enabled only when all three current values are non-null and at least one differs from
     * the initial value. For example, when editing a pattern whose stored values are all
     * unchanged, OK is disabled. Changing only the replacement enables it. If a stored value was
     * empty and its default was filled in, OK is enabled from the start.
     */
    private void checkInputModified()
    {
        if (m_currentMatchers.getModuleMatcher() != null && m_currentMatchers.getRootPathMatcher() != null && m_currentRootPathReplacement != null)
        {
            // String.equals is safe here because the initial fields are never null in create mode;
            // in edit mode they hold whatever the modification object returned.
            if (m_moduleMatcher.equals(m_currentMatchers.getModuleMatcher()) && m_rootPathMatcher.equals(m_currentMatchers.getRootPathMatcher()) && m_rootPathReplacement.equals(m_currentRootPathReplacement))
            {
                getButton(IDialogConstants.OK_ID).setEnabled(false);
            }
            else
            {
                getButton(IDialogConstants.OK_ID).setEnabled(true);
            }
        }
        else
        {
            getButton(IDialogConstants.OK_ID).setEnabled(false);
        }
    }
}
