/*
 * Preference page that edits two integer settings of the C++ parser daemons, their count and stack
 * size, and applies them through a ConfigureParserDaemonsCommand. The constructor seeds two int
 * fields from the installation's parser configuration provider, and the two entry widgets report
 * user edits into those fields through one shared listener. The Delta compares the fields with the
 * provider's current values, and OK runs the command only when they differ, which then pulls the
 * pending values through the Interaction callback. The fields, not the widgets, hold the pending
 * state, so each path that sets a widget value also assigns the matching field.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.pages.preferences;

import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.settings.ConfigureParserDaemonsCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusParserConfigurationProvider;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.standalone.settings.IntegerConfigurationEntryWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public final class CppParserDaemonConfigurationPage extends StandardPreferencePage
{
    /**
     * Source of both the applied values and the descriptors that supply defaults and widget setup.
     */
    private final ICPlusPlusParserConfigurationProvider m_configurationProvider;
    private IntegerConfigurationEntryWidget m_numberOfDaemonsWidget;
    private IntegerConfigurationEntryWidget m_daemonStackSizeWidget;
    /**
     * Pending values edited on the page; they start equal to the provider's values and are what
     * the command receives.
     */
    private int m_numberOfDaemons;
    private int m_daemonStackSize;

    /**
     * Answers the command's data request from the pending fields rather than reading the widgets.
     */
    private class Interaction implements ConfigureParserDaemonsCommand.IInteraction
    {
        @Override
        public boolean collect(ConfigureParserDaemonsCommand.InteractionData data)
        {
            data.setNumberOfDaemons(m_numberOfDaemons);
            data.setDaemonStackSize(m_daemonStackSize);
            return true;
        }

        @Override
        public void processResult(OperationResult result)
        {
            // Passes the command's outcome to the UI adapter, which handles its display.
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    public CppParserDaemonConfigurationPage()
    {
        final Installation installation = WorkbenchRegistry.getInstance().getProvider().getInstallation();
        // The provider is looked up once here, so every later comparison and default goes through
        // the same instance.
        m_configurationProvider = installation.getExtension(ICPlusPlusParserConfigurationProvider.class);
        m_daemonStackSize = m_configurationProvider.getDaemonStackSize();
        m_numberOfDaemons = m_configurationProvider.getNumberOfDaemons();
    }

    /**
     * Shared by both widgets and tells them apart by identity.
     */
    private class ValueListener implements IntegerConfigurationEntryWidget.IValueListener
    {
        @Override
        public void valueChanged(IntegerConfigurationEntryWidget source, int value)
        {
            // Any source other than the daemon count widget counts as the stack size widget, so a
            // third widget using this listener would overwrite the stack size.
            if (source == m_numberOfDaemonsWidget)
            {
                m_numberOfDaemons = value;
            }
            else
            {
                m_daemonStackSize = value;
            }
        }
    }

    @Override
    protected Composite createPageContents(Composite parent)
    {
        final Composite composite = new Composite(parent, SWT.NONE);
        final GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.horizontalSpacing = 7;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginBottom = 5;
        gridLayout.marginTop = 5;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 5;
        composite.setLayout(gridLayout);

        final ValueListener listener = new ValueListener();
        // Widgets start from the provider's values, which match the fields at construction.
        m_numberOfDaemonsWidget = new IntegerConfigurationEntryWidget(composite, m_configurationProvider.getNumberOfDaemonsDescriptor(),
                m_configurationProvider.getNumberOfDaemons(), listener);
        m_numberOfDaemonsWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        m_daemonStackSizeWidget = new IntegerConfigurationEntryWidget(composite, m_configurationProvider.getDaemonStackSizeDescriptor(),
                m_configurationProvider.getDaemonStackSize(), listener);
        m_daemonStackSizeWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        return composite;
    }

    @Override
    protected void performDefaults()
    {
        // The assignment inside the argument updates the pending field directly, so the field
        // holds the default even without a listener callback from setValue.
        m_daemonStackSizeWidget.setValue(m_daemonStackSize = m_configurationProvider.getDaemonStackSizeDescriptor().getDefaultValue());
        m_numberOfDaemonsWidget.setValue(m_numberOfDaemons = m_configurationProvider.getNumberOfDaemonsDescriptor().getDefaultValue());
        super.performDefaults();
    }

    /**
     * Computed live from the fields and provider on each call, so a new instance carries no state
     * of its own.
     */
    private class Delta implements ISettingsDelta
    {
        @Override
        public boolean isModified()
        {
            // Example: provider 4 daemons with stack 1024, page 4 daemons with stack 2048; the
            // stack sizes differ, so this reports modified.
            if (m_daemonStackSize == m_configurationProvider.getDaemonStackSize()
                    && m_numberOfDaemons == m_configurationProvider.getNumberOfDaemons())
            {
                return false;
            }
            return true;
        }

        @Override
        public void reset()
        {
            // Restores both the fields and the widgets to the provider's applied values,
            // discarding pending edits.
            m_daemonStackSizeWidget.setValue(m_daemonStackSize = m_configurationProvider.getDaemonStackSize());
            m_numberOfDaemonsWidget.setValue(m_numberOfDaemons = m_configurationProvider.getNumberOfDaemons());
        }

        @Override
        public void dispose()
        {
            // Nothing to do here
        }
    }

    @Override
    protected ISettingsDelta getDelta()
    {
        return new Delta();
    }

    @Override
    protected OperationResult getOperationResult()
    {
        return null;
    }

    @Override
    protected void internPerformOk()
    {
        // A fresh Delta compares the pending fields with the provider, so pressing OK with no
        // change runs no command.
        if (getDelta().isModified())
        {
            final ConfigureParserDaemonsCommand cmd = new ConfigureParserDaemonsCommand(WorkbenchRegistry.getInstance().getProvider(), new Interaction());
            // Blocks until the command finishes, so the new settings are applied before the page
            // completes.
            UserInterfaceAdapter.getInstance().runWaitingForCompletion(cmd);
        }
    }

    @Override
    protected void cancel()
    {
    }
}
