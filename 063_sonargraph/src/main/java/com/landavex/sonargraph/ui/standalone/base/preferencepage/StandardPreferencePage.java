/*
 * Provides a base for preference pages whose subclasses build the page body, report a settings
 * delta and an operation result, and perform the actual commit and revert. createContents wraps
 * the subclass content and, when a dialog id is supplied, wires it into context help; dispose
 * undoes that registration. Apply, OK, leaving the page and cancelling all go through
 * internPerformOk and getOperationResult, so a failed commit keeps the page open. One help adapter
 * is shared statically by all pages and must be set before help is requested.
 */
package com.landavex.sonargraph.ui.standalone.base.preferencepage;

import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.common.StandaloneResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.standalone.documentation.ui.help.HelpRegistry;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.help.HelpAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter.Feedback;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class StandardPreferencePage extends PreferencePage implements ISonargraphPreferencePage
{
    /**
     * Fixed size hints returned by getWidth and getHeight; the returned values cannot be
     * overridden because those getters are final.
     */
    public static final int WIDTH_HINT = 600;
    public static final int HEIGHT_HINT = 400;

    /**
     * Shared by every page; performHelp reads it without a null check, so setHelpAdapter must run
     * first.
     */
    private static HelpAdapter s_helpAdapter;

    /**
     * These stay null until createButtonsPart runs, and the restore-defaults button stays null if
     * that call excluded it.
     */
    private Button m_buttonApply;
    private Button m_buttonCancel;
    private Button m_buttonRestoreDefaults;

    public StandardPreferencePage()
    {
        super();
    }

    public StandardPreferencePage(String title)
    {
        super(title);
    }

    public StandardPreferencePage(String title, ImageDescriptor image)
    {
        super(title, image);
    }

    public final static void setHelpAdapter(HelpAdapter adapter)
    {
        assert adapter != null : "Parameter 'adapter' of method 'setHelpAdapter' must not be null";
        s_helpAdapter = adapter;
    }

    public final static void resetHelpAdapter()
    {
        s_helpAdapter = null;
    }

    protected final int getWidth()
    {
        return WIDTH_HINT;
    }

    protected final int getHeight()
    {
        return HEIGHT_HINT;
    }

    public Button getApplyButton()
    {
        return m_buttonApply;
    }

    public Button getCancelButton()
    {
        return m_buttonCancel;
    }

    public Button getRestoreDefaultsButton()
    {
        return m_buttonRestoreDefaults;
    }

    /**
     * Final, so every page gets the shell icon and help wiring; subclasses supply their body
     * through createPageContents.
     */
    @Override
    protected final Control createContents(Composite parent)
    {
        getShell().setImage(UiResourceManager.getInstance().getImage("icon_64x64"));
        final Composite createPageContents = createPageContents(parent);
        // Help is wired only when a subclass overrides getDialogId, because the default returns
        // null.
        if (getDialogId() != null)
        {
            HelpRegistry.getInstance().register(this, getDialogId().getId());

            // Only the direct children receive the help listener; controls nested deeper are not
            // covered by this loop.
            for (Control next : createPageContents.getChildren())
            {
                next.addHelpListener(e -> {
                    performHelp();
                });
            }

            return createPageContents;
        }

        return createPageContents;
    }

    abstract protected Composite createPageContents(Composite parent);

    protected Composite createButtonsPart(Composite container, boolean includeDefaultsButton)
    {
        final Composite composite = new Composite(container, SWT.NONE);
        // One grid column per button: three with restore-defaults, otherwise two for apply and
        // cancel.
        composite.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(includeDefaultsButton ? 3 : 2, false));
        // Spans two columns of the container's grid and aligns to the bottom-right corner.
        final GridData gridData = new GridData(GridData.END, GridData.END, false, false, 2, 1);
        composite.setLayoutData(gridData);

        if (includeDefaultsButton)
        {
            m_buttonRestoreDefaults = new Button(composite, SWT.PUSH);
            m_buttonRestoreDefaults.setText(StandaloneResourceProviderAdapter.getInstance().getString("standalone.label.restoredefaults"));
            m_buttonRestoreDefaults.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        performDefaults();
                    }
                });
        }

        m_buttonApply = SwtUtility.createButtonForGridLayoutStandardSize(composite,
                StandaloneResourceProviderAdapter.getInstance().getString("standalone.label.apply"));
        m_buttonApply.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    performApply();
                }
            });

        m_buttonCancel = SwtUtility.createButtonForGridLayoutStandardSize(composite,
                StandaloneResourceProviderAdapter.getInstance().getString("standalone.label.cancel"));
        m_buttonCancel.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent event)
                {
                    cancel();
                }
            });
        return composite;
    }

    /**
     * May return null, which okToLeave and performCancel treat as a page with nothing to save.
     */
    abstract protected ISettingsDelta getDelta();

    /**
     * Checked after each commit; a non-null failed result makes performOk and okToLeave return
     * false.
     */
    abstract protected OperationResult getOperationResult();

    abstract protected void cancel();

    /**
     * Default null disables help registration, help listeners and performHelp entirely.
     */
    @Override
    public IDialogId getDialogId()
    {
        return null;
    }

    /**
     * Toggles the help tray: it opens help when no tray is shown and closes the tray otherwise. It
     * does nothing unless the container is a TrayDialog.
     */
    public void performHelp()
    {
        if (getDialogId() != null)
        {
            final IPreferencePageContainer container = getContainer();
            if (container instanceof TrayDialog)
            {
                final TrayDialog trayDialog = (TrayDialog) container;

                if (trayDialog.getTray() == null)
                {
                    s_helpAdapter.showHelp(trayDialog, this);
                }
                else
                {
                    trayDialog.closeTray();
                }
            }
        }
    }

    /**
     * Returns true for an unmodified page or a null delta. A valid modified page is saved or
     * discarded; an invalid one asks only if the subclass allows leaving with errors.
     */
    public boolean okToLeave()
    {
        if (getDelta() == null)
        {
            return true;
        }

        if (getDelta().isModified())
        {
            if (standardIsValid())
            {
                final Feedback feedback = UserInterfaceAdapter.getInstance().question(
                        "Page '" + getTitle() + "' contains unsaved changes." + StringUtility.LINE_SEPARATOR
                                + "Do you want to save before leaving the page? Selecting 'no' will discard the changes.",
                        false);
                // Any answer other than DISAGREED saves the changes.
                if (feedback == Feedback.DISAGREED)
                {
                    cancel();

                    return true;
                }

                // JFace's performApply delegates to performOk, so this runs internPerformOk and
                // records the operation result checked below.
                performApply();

                if (getOperationResult() != null && getOperationResult().isFailure())
                {
                    return false;
                }
            }
            else
            {
                // Answering anything but DISAGREED keeps the invalid changes so the user can
                // return and correct them.
                if (okToLeavePageWithErrors())
                {
                    final Feedback feedback = UserInterfaceAdapter.getInstance().question(
                            "Page '" + getTitle() + "' contains unsaved changes and errors." + StringUtility.LINE_SEPARATOR
                                    + "Do you want to keep the modifications?" + StringUtility.LINE_SEPARATOR
                                    + "Selecting 'yes' will keep the changes and allows to correct them by switching back to the page before closing the dialog."
                                    + StringUtility.LINE_SEPARATOR + "Selecting 'no' will discard the changes.",
                            false);
                    if (feedback == Feedback.DISAGREED)
                    {
                        cancel();

                        return true;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Exposes JFace's plain validity flag, since isValid below is overridden to be more lenient.
     */
    protected boolean standardIsValid()
    {
        return super.isValid();
    }

    /**
     * The page counts as valid if it is valid by the JFace flag or allows leaving with errors; it
     * is invalid only when both checks fail.
     */
    @Override
    public boolean isValid()
    {
        if (!standardIsValid() && !okToLeavePageWithErrors())
        {
            return false;
        }
        return true;
    }

    /**
     * Subclasses return true to allow leaving an invalid page after the user confirms.
     */
    protected boolean okToLeavePageWithErrors()
    {
        return false;
    }

    /**
     * Offers to save only modified, valid changes and applies them on CONFIRMED. It returns true
     * on every path, so cancelling is never blocked.
     */
    public boolean performCancel()
    {
        if (getDelta() != null && getDelta().isModified() && standardIsValid())
        {
            final Feedback feedback = UserInterfaceAdapter.getInstance()
                    .question("Changes have been made that have not yet been persisted. Do you want to save these changes?", false);
            if (feedback == Feedback.CONFIRMED)
            {
                performApply();
            }

            return true;
        }
        return true;
    }

    /**
     * Unregisters only under the same condition createContents used to register, so the two stay
     * paired.
     */
    @Override
    public void dispose()
    {
        if (getDialogId() != null)
        {
            HelpRegistry.getInstance().unregister(this);
        }

        super.dispose();
    }

    /**
     * Final, so apply cannot bypass performOk and its failure check.
     */
    @Override
    final protected void performApply()
    {
        super.performApply();
    }

    /**
     * Performs the actual commit; it must set the result returned by getOperationResult before
     * returning.
     */
    abstract protected void internPerformOk();

    @Override
    final public boolean performOk()
    {
        internPerformOk();

        // A failed result returns false, which keeps the page open.
        if (getOperationResult() != null && getOperationResult().isFailure())
        {
            return false;
        }

        // Reached when the result is null or not a failure.
        return super.performOk();
    }
}
