/*
 * Wizard page that lets the user pick a Visual Studio configuration and platform for a module from
 * two read-only combos, writing the chosen pair back into the shared module delta. createContent
 * builds the widgets and fills them through applyData. Each combo selection stores the pair in the
 * delta and calls applyData again, which rebuilds both lists from the import DTO's configuration
 * keys, reselects the stored values and decides whether the combos are enabled. Outside code calls
 * projectFileDtoUpdated after the DTO changes.
 */
package com.landavex.sonargraph.ui.standalone.wizard.visualstudio;

import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsProjectImportDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.VsProjectFileBasedModuleDelta;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class VSProjectFileBasedModuleConfigurationPage extends StandardWizardPage
{
    /**
     * Both combos stay null until createContent runs, which is why applyData checks for null
     * before touching them.
     */
    private Combo m_comboConfiguration, m_comboPlatform;
    /**
     * Shared with the caller: the selected configuration and platform are written into it, and the
     * combo contents are read from its import DTO.
     */
    private final VsProjectFileBasedModuleDelta m_moduleDelta;

    public VSProjectFileBasedModuleConfigurationPage(final VsProjectFileBasedModuleDelta moduleDelta)
    {
        super("Select Configuration", "Select Configuration");
        m_moduleDelta = moduleDelta;
    }

    @Override
    protected void createContent(Composite composite)
    {
        final Label configurationLabel = new Label(composite, SWT.NONE);
        configurationLabel.setText("Select Configuration|Platform:");

        m_comboConfiguration = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        m_comboConfiguration.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Starts disabled; applyData enables it only when the stored pair is a key of the DTO's
        // configurations.
        m_comboConfiguration.setEnabled(false);
        m_comboConfiguration.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // A change in either combo writes both combo texts together as one pair.
                setConfigurationAndPlatform();
            }
        });

        m_comboPlatform = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        m_comboPlatform.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        m_comboPlatform.setEnabled(false);
        m_comboPlatform.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                setConfigurationAndPlatform();
            }
        });
        // Runs after both combos exist so the first fill can reach them.
        applyData();
    }

    private void setConfigurationAndPlatform()
    {
        // For example, "Release" and "x64" become one pair, and applyData then rebuilds both lists
        // and reselects these values from the delta.
        m_moduleDelta.setConfiguration(new SolutionFileInfo.ConfigurationAndPlatform(m_comboConfiguration.getText(), m_comboPlatform.getText()));
        applyData();
    }

    private void applyData()
    {
        if (m_moduleDelta.getConfiguration() == null)
        {
            if (m_comboConfiguration != null)
            {
                m_comboConfiguration.removeAll();
            }
            setPageComplete(isPageComplete());
            return;
        }

        // Reached when applyData runs before createContent, for example through
        // projectFileDtoUpdated, so no widget is touched.
        if (m_comboConfiguration == null)
        {
            return;
        }

        m_comboConfiguration.removeAll();
        m_comboPlatform.removeAll();

        // Without a DTO both lists stay empty, and the item-count check below disables the combos.
        if (m_moduleDelta.getImportDto() != null)
        {
            final List<SolutionFileInfo.ConfigurationAndPlatform> configurations = new ArrayList<>(m_moduleDelta.getImportDto().getConfigurations().keySet());
            Collections.sort(configurations);

            // The sets drop repeated names, so keys Debug|Win32, Debug|x64 and Release|x64 give
            // configurations Debug and Release and platforms Win32 and x64, each list sorted on
            // its own.
            final Set<String> configurationNames = new HashSet<>();
            final Set<String> platformNames = new HashSet<>();
            for (final SolutionFileInfo.ConfigurationAndPlatform configuration : configurations)
            {
                configurationNames.add(configuration.getConfiguration());
                platformNames.add(configuration.getPlatform());
            }

            final List<String> configNames = new ArrayList<>(configurationNames);
            Collections.sort(configNames);
            final List<String> platforms = new ArrayList<>(platformNames);
            Collections.sort(platforms);

            for (final String config : configNames)
            {
                m_comboConfiguration.add(config);
            }

            for (final String platform : platforms)
            {
                m_comboPlatform.add(platform);
            }
        }

        if (m_comboConfiguration.getItemCount() > 0 && m_comboPlatform.getItemCount() > 0)
        {
            SwtUtility.selectElementOfCombo(m_comboConfiguration, m_moduleDelta.getConfiguration().getConfiguration());
            SwtUtility.selectElementOfCombo(m_comboPlatform, m_moduleDelta.getConfiguration().getPlatform());
            // The lookup uses the whole stored pair, so a name present in each list can still form
            // a pair the DTO lacks; both combos are then disabled.
            final CPlusPlusVsProjectImportDto.ProjectConfiguration configuration = m_moduleDelta.getImportDto().getConfigurations()
                    .get(m_moduleDelta.getConfiguration());
            if (configuration == null)
            {
                m_comboConfiguration.setEnabled(false);
                m_comboPlatform.setEnabled(false);
            }
            else
            {
                m_comboConfiguration.setEnabled(true);
                m_comboPlatform.setEnabled(true);
            }
        }
        else
        {
            m_comboConfiguration.setEnabled(false);
            m_comboPlatform.setEnabled(false);
        }

        setPageComplete(isPageComplete());
    }

    @Override
    public boolean isPageComplete()
    {
        // Completion depends only on a configuration being set, not on the DTO containing it.
        if ((m_moduleDelta == null || m_moduleDelta.getConfiguration() == null))
        {
            return false;
        }

        return true;
    }

    @Override
    protected int getNumberOfColumns()
    {
        // One grid row holds the label and the two combos.
        return 3;
    }

    /**
     * Refreshes the combos and page completion after the delta's import DTO has changed.
     */
    public void projectFileDtoUpdated()
    {
        applyData();
    }
}
