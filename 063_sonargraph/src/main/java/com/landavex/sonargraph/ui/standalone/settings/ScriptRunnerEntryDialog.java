/*
 * Lets the user pick a Groovy script and one of its run configurations, then hands both picks back
 * through getGroovyScript and getRunConfiguration. The data provider supplies the script list and,
 * for each script, its run configurations. fillDialogArea builds two labelled image combos and
 * preselects the first entry of each list. The dialog listens to both combos, so choosing a script
 * reloads the run-configuration combo from the provider and resets the current run configuration
 * to that script's first one. This keeps the pair consistent. Both current fields are set by
 * fillDialogArea, which must run before either getter is called.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.IRunConfiguration;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.ComboWithImages;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

final class ScriptRunnerEntryDialog extends StandardDialog implements ComboWithImages.IItemSelectionListener
{
    /**
     * Source of the choices; each list it returns is asserted non-empty where the dialog reads it,
     * because the first element is preselected.
     */
    interface IDataProvider
    {
        List<GroovyScript> getAvailableScripts();

        List<IRunConfiguration> getAvailableRunConfigurations(GroovyScript script);
    }

    private final IDataProvider m_provider;
    private ComboWithImages m_scriptCombo;
    private ComboWithImages m_runConfigurationCombo;
    /**
     * Changed only by fillDialogArea and itemSelected; null until fillDialogArea has run.
     */
    private GroovyScript m_currentGroovyScript;
    private IRunConfiguration m_currentIRunConfiguration;

    ScriptRunnerEntryDialog(Shell parentShell, IDataProvider provider)
    {
        super(parentShell, "Add As Automated Script");

        assert provider != null : "Parameter 'provider' of method 'ScriptRunnerEntryDialog' must not be null";
        m_provider = provider;
    }

    @Override
    protected int getNumberOfColumns()
    {
        // Each row holds a label followed by its combo, matching the two label-combo pairs created
        // in fillDialogArea.
        return 2;
    }

    @Override
    protected void applyData()
    {
        // The OK button is enabled without checks because fillDialogArea always preselects both a
        // script and a run configuration.
        getButton(IDialogConstants.OK_ID).setEnabled(true);
    }

    @Override
    protected void fillDialogArea(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        final Label scriptLabel = new Label(composite, SWT.NONE);
        scriptLabel.setText("Script:");

        final List<GroovyScript> scripts = m_provider.getAvailableScripts();
        // At least one script is required, since scripts.get(0) below becomes the initial
        // selection.
        assert scripts != null && scripts.size() > 0 : "'scripts' of method 'fillDialogArea' must not be empty";

        m_scriptCombo = new ComboWithImages(composite, -1, "Select Script", new ComboWithImages.ILabelProvider()
            {
                @Override
                public String getText(Object item)
                {
                    assert item != null && item instanceof GroovyScript : "Unexpected class in method 'getText': " + item;
                    return ((GroovyScript)item).getIdentifyingPath();
                }

                @Override
                public Image getImage(Object item)
                {
                    return UiResourceManager.getInstance().getImage("GroovyScript");
                }
            });
        // The first script is stored as current, so getGroovyScript has a value even if the user
        // never touches the combo.
        m_currentGroovyScript = scripts.get(0);
        m_scriptCombo.setItems(scripts, m_currentGroovyScript);
        m_scriptCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

        final Label runConfigurationLabel = new Label(composite, SWT.NONE);
        runConfigurationLabel.setText("Run configuration:");

        m_runConfigurationCombo = new ComboWithImages(composite, -1, "Select Run Configuration", new ComboWithImages.ILabelProvider()
            {
                @Override
                public String getText(Object item)
                {
                    assert item != null && item instanceof IRunConfiguration : "Unexpected class in method 'getText': " + item;
                    return ((IRunConfiguration)item).getRunConfigurationName();
                }

                @Override
                public Image getImage(Object item)
                {
                    return UiResourceManager.getInstance().getImage("RunConfiguration");
                }
            });
        // Run configurations are loaded for that same first script, so the initial pair belongs
        // together.
        final List<IRunConfiguration> runConfigurations = m_provider.getAvailableRunConfigurations(scripts.get(0));
        assert runConfigurations != null && !runConfigurations.isEmpty() : "'runConfigurations' of method 'fillDialogArea' must not be empty";

        m_currentIRunConfiguration = runConfigurations.get(0);
        m_runConfigurationCombo.setItems(runConfigurations, m_currentIRunConfiguration);
        m_runConfigurationCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

        // Listeners are set only after both combos hold items, so the setItems calls above cannot
        // reach itemSelected, which relies on m_runConfigurationCombo.
        m_scriptCombo.setSelectionListener(this);
        m_runConfigurationCombo.setSelectionListener(this);
    }

    @Override
    public void itemSelected(ComboWithImages source, Object item)
    {
        assert source != null : "Parameter 'source' of method 'itemSelected' must not be null";
        assert item != null : "Parameter 'item' of method 'itemSelected' must not be null";

        // Both combos share this listener, so the source is identified by reference.
        if (source == m_scriptCombo)
        {
            m_currentGroovyScript = (GroovyScript)item;
            final List<IRunConfiguration> runConfigurations = m_provider.getAvailableRunConfigurations(m_currentGroovyScript);
            assert runConfigurations != null && !runConfigurations.isEmpty() : "'runConfigurations' of method 'itemSelected' must not be empty";

            // A new script always resets the run configuration to that script's first entry. For
            // example, switching from script A to script B replaces A's list with B's and selects
            // B's first item, so one of A's configurations is never kept.
            m_currentIRunConfiguration = runConfigurations.get(0);
            m_runConfigurationCombo.setItems(runConfigurations, m_currentIRunConfiguration);
        }
        else if (source == m_runConfigurationCombo)
        {
            // Only the run configuration changes here; the current script stays as it is.
            m_currentIRunConfiguration = (IRunConfiguration)item;
        }
        else
        {
            assert false : "Unhandled source: " + source;
        }
    }

    /**
     * Valid only after fillDialogArea: returns the last script chosen, or the first available one
     * if none was chosen.
     */
    GroovyScript getGroovyScript()
    {
        assert m_currentGroovyScript != null : "'m_currentGroovyScript' of method 'getGroovyScript' must not be null";
        return m_currentGroovyScript;
    }

    /**
     * Returns the last run configuration chosen, or the first one of the current script after
     * fillDialogArea or a script change.
     */
    IRunConfiguration getRunConfiguration()
    {
        assert m_currentIRunConfiguration != null : "'m_currentIRunConfiguration' of method 'getCurrentRunConfiguration' must not be null";
        return m_currentIRunConfiguration;
    }
}
