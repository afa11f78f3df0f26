/*
 * Provides a base preference page for editing one analyzer's configuration in the current software
 * system. The constructor obtains the configuration for editing through
 * ApplyEditedConfigurationCommand. Subclasses build controls in fillDialogArea and write edits
 * back in applyChanges. On OK, performOk checks isDataValid and then runs an
 * ApplyEditedConfigurationCommand that passes that same configuration object on. Read-only mode
 * follows from whether the apply command is available, and it changes the title and the OK
 * behaviour. A static help adapter, shared by every page, enables help registration and lets the
 * page open or close the dialog's help tray.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.command.system.ApplyEditedConfigurationCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.standalone.documentation.ui.help.HelpRegistry;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.IAnalyzerPreferencePage;
import com.landavex.sonargraph.ui.swt.base.help.HelpAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AnalyzerPropertyPage<T extends AnalyzerConfiguration> extends PreferencePage implements IAnalyzerPreferencePage
{
    /**
     * Shared by every page instance. Help registration in createControl and the tray toggle in
     * performHelp only act while this is non-null.
     */
    private static HelpAdapter s_helpAdapter;

    /**
     * Must be called before a page's createControl runs, otherwise that page is never registered
     * with the HelpRegistry.
     */
    public static final void setHelpAdapter(final HelpAdapter helpAdapter)
    {
        assert helpAdapter != null : "Parameter 'adapter' of method 'setHelpAdapter' must not be null";
        s_helpAdapter = helpAdapter;
    }

    public static final void resetHelpAdapter()
    {
        s_helpAdapter = null;
    }

    private final IAnalyzerId m_analyzerId;
    /**
     * Obtained once in the constructor. It stays null if the cast raised a ClassCastException and
     * assertions are disabled.
     */
    @SuppressWarnings("unchecked")
    private final T m_configuration;
    /**
     * Gates the Restore Defaults button. The defaults hooks assert this flag, so they must only
     * run on pages created with true.
     */
    private final boolean m_supportsDefaults;

    /**
     * Only created in contributeButtons when defaults are supported, and null otherwise.
     */
    private Button m_restoreDefaults;
    /**
     * Lets performOk skip applying for pages whose controls were never built.
     */
    private boolean m_contentCreated;
    /**
     * Assigned through setId. getId asserts that it was set and is non-empty.
     */
    private String m_id;

    /**
     * getSoftwareSystem reads the WorkbenchRegistry provider, so a provider with a software system
     * must exist before any page is constructed.
     */
    public AnalyzerPropertyPage(final IAnalyzerId analyzerId, final boolean supportsDefaults)
    {
        assert analyzerId != null : "Parameter 'analyzerId' of method 'AnalyzerPropertyPage' must not be null";

        m_analyzerId = analyzerId;
        T tmpConfig = null;
        try
        {
            final ISoftwareSystemProvider provider = getSoftwareSystem().getExtension(ISoftwareSystemProvider.class);
            tmpConfig = (T) ApplyEditedConfigurationCommand.getConfigurationForEdit(provider, m_analyzerId);
        }
        catch (final ClassCastException e)
        {
            assert false : "Unexpected class: " + ExceptionUtility.collectAll(e);
        }

        m_configuration = tmpConfig;
        m_supportsDefaults = supportsDefaults;

        // Hides the standard Defaults and Apply buttons. The page adds its own Restore Defaults
        // button instead, and performApply and performDefaults do nothing.
        noDefaultAndApplyButton();
    }

    public AnalyzerPropertyPage(final IAnalyzerId analyzerId)
    {
        this(analyzerId, false);
    }

    @Override
    public Language getLanguage()
    {
        return m_analyzerId.getLanguage();
    }

    @Override
    public final void setId(final String id)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'setId' must not be empty";
        m_id = id;
    }

    @Override
    public final String getId()
    {
        assert m_id != null && m_id.length() > 0 : "'m_id' of method 'getId' must not be empty";
        return m_id;
    }

    protected final boolean contentCreated()
    {
        return m_contentCreated;
    }

    @Override
    public final IAnalyzerId getAnalyzerId()
    {
        return m_analyzerId;
    }

    protected final T getConfiguration()
    {
        return m_configuration;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        // Looked up on each call rather than cached, so it reflects whatever system the provider
        // currently holds.
        return WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem();
    }

    protected final boolean isReadOnly()
    {
        // Evaluated on every call, so the title, the controls and performOk each see the command
        // availability at the time they ask.
        return !SonargraphCommand.isAvailable(CoreCommandId.APPLY_EDITED_CONFIGURATION, getSoftwareSystem());
    }

    @Override
    public IDialogId getDialogId()
    {
        return null;
    }

    @Override
    public final void setTitle(final String title)
    {
        // For example, the title "Rules" becomes "Rules - Read Only" when the apply command is
        // unavailable.
        if (isReadOnly())
        {
            super.setTitle(title + " - Read Only");
        }
        else
        {
            super.setTitle(title);
        }
    }

    /**
     * The base version only checks its arguments. Subclasses add their controls here, and can use
     * readOnly to disable editing.
     */
    protected void fillDialogArea(final Composite composite, final T configuration, final boolean readOnly)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'fillDialogArea' must not be null";
    }

    protected int getNumberOfColumns()
    {
        return 1;
    }

    protected boolean makeColumnsEqualWidth()
    {
        return false;
    }

    /**
     * The base version always disables the button. Subclasses override it to compare the
     * configuration with its defaults.
     */
    protected boolean enableRestoreDefaultsButton(final T configuration)
    {
        assert m_supportsDefaults : "Does not support defaults";
        return false;
    }

    protected void updateRestoreDefaultsButton()
    {
        assert m_supportsDefaults : "Does not support defaults";
        // Passes null instead of the configuration, so overrides must accept a null argument.
        m_restoreDefaults.setEnabled(enableRestoreDefaultsButton(null));
    }

    protected void restoreDefaults()
    {
        assert m_supportsDefaults : "Does not support defaults";
    }

    protected void contributeButtons(final Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'contributeButtons' must not be null";
        if (m_supportsDefaults)
        {
            m_restoreDefaults = new Button(parent, SWT.PUSH);
            m_restoreDefaults.setText("Restore Defaults");
            m_restoreDefaults.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(final SelectionEvent e)
                {
                    restoreDefaults();
                    updateRestoreDefaultsButton();
                }
            });
            // Assumes the parent button bar uses a GridLayout. Raising the column count gives the
            // new button its own cell next to the existing buttons.
            final GridLayout layout = (GridLayout) parent.getLayout();
            layout.numColumns += 1;

            // The initial enabled state is computed from the edited configuration.
            m_restoreDefaults.setEnabled(enableRestoreDefaultsButton(m_configuration));
        }
    }

    @Override
    protected final Control createContents(final Composite parent)
    {
        final Composite dialogArea = new Composite(parent, SWT.NONE);
        // The column count and equal widths come from overridable hooks, which default to one
        // column of unequal width.
        final GridLayout layout = new GridLayout(getNumberOfColumns(), makeColumnsEqualWidth());
        layout.horizontalSpacing = 7;
        layout.verticalSpacing = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.marginBottom = 5;
        layout.marginTop = 5;
        layout.marginLeft = 0;
        layout.marginRight = 5;
        dialogArea.setLayout(layout);

        // The read-only state is evaluated once here, so the controls keep that state even if
        // command availability changes later.
        fillDialogArea(dialogArea, m_configuration, isReadOnly());

        // Set only after the subclass has filled the area, so performOk never applies changes from
        // a page that was not shown.
        m_contentCreated = true;

        return dialogArea;
    }

    @Override
    public final void createControl(final Composite parent)
    {
        super.createControl(parent);

        // Both conditions are needed. The base getDialogId returns null, so only subclasses that
        // supply a dialog id get registered.
        if (s_helpAdapter != null && getDialogId() != null)
        {
            HelpRegistry.getInstance().register(this, getDialogId().getId());
        }
    }

    private TrayDialog getTrayDialog()
    {
        // Returns null when the container is not a TrayDialog, in which case performHelp does
        // nothing.
        final IPreferencePageContainer pageContainer = getContainer();
        if (pageContainer instanceof TrayDialog)
        {
            return (TrayDialog) pageContainer;
        }
        return null;
    }

    /**
     * Subclasses copy widget values into the configuration here. Returning false skips running the
     * apply command.
     */
    protected boolean applyChanges(final T configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'applyChanges' must not be null";
        return true;
    }

    /**
     * Returns null when the edited values may be applied, otherwise the message to show.
     */
    protected String isDataValid()
    {
        return null;
    }

    @Override
    protected final void performApply()
    {
        //do nothing, data is applied in performOK
    }

    @Override
    protected final void performDefaults()
    {
        // do nothing
    }

    @Override
    public boolean performOk()
    {
        // A read-only page or a page that was never shown skips validation and applying entirely,
        // and falls through to return true.
        if (!isReadOnly() && m_contentCreated)
        {
            final String invalidData = isDataValid();
            if (invalidData != null)
            {
                // Returning false keeps the dialog open and shows the validation message on the
                // page.
                setErrorMessage(invalidData);
                return false;
            }

            if (applyChanges(m_configuration))
            {
                final ApplyEditedConfigurationCommand command = new ApplyEditedConfigurationCommand(WorkbenchRegistry.getInstance().getProvider(),
                        new ApplyEditedConfigurationCommand.IInteraction()
                        {
                    @Override
                    public boolean collect(final ApplyEditedConfigurationCommand.ConfigurationData data)
                    {
                        // Hands over the same object this page edited, not a fresh copy.
                        data.setConfiguration(m_configuration);
                        return true;
                    }

                    @Override
                    public INavigationState getNavigationState()
                    {
                        return ViewNavigationManager.getInstance().getCurrentNavigationState();
                    }

                    @Override
                    public void processApplyResult(final OperationResult result)
                    {
                        UserInterfaceAdapter.getInstance().process(result);
                    }
                        });
                // The command runs through the UserInterfaceAdapter, and its outcome comes back
                // through processApplyResult above.
                UserInterfaceAdapter.getInstance().run(command);
            }
        }

        // True unless isDataValid rejected the values, so the dialog also closes when read-only or
        // when applyChanges rejects the values.
        return true;
    }

    public final void performHelp()
    {
        if (s_helpAdapter != null && getDialogId() != null)
        {
            final TrayDialog trayDialog = getTrayDialog();
            if (trayDialog != null)
            {
                // Toggles help: opens it when no tray is shown and closes an open tray. Only
                // reached when a help adapter is set.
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

    @Override
    public void dispose()
    {
        // Unregisters whenever a dialog id exists, whether or not a help adapter was set when
        // createControl ran.
        if (getDialogId() != null)
        {
            HelpRegistry.getInstance().unregister(this);
        }
        super.dispose();
    }
}
