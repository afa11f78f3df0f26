/*
 * Lets the user pick a C# installation profile in a wizard, or lists the installation's validation
 * errors when it fails validation. createContent validates first. On success it builds a
 * two-column, single-selection profile table and a link to the profiles preference page, then
 * calls loadProfiles, which fills the table and preselects the provider's current profile. Table
 * selection changes go through selectionChanged into the selectedProfile field, which
 * isPageComplete and getSelectedProfile read. On the failure path neither the table nor the
 * listener is created, so selectedProfile stays null and the page never completes.
 */
package com.landavex.sonargraph.ui.standalone.csharp.wizard;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.InstallationProfileProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.InstallationValidator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.ConfigurationDialogHelper;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.PreferencePageRegistry;
import com.landavex.sonargraph.ui.standalone.csharp.dialog.CSharpDialogId;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class SelectCSharpInstallationProfileWizardPage extends StandardWizardPage
        implements ISelectionChangedListener
{
    /**
     * Exposes a profile's name, issue icon and description as bean properties for the table. The
     * property names given to addColumn ("name", "issueImage", "description") correspond to these
     * getters by bean naming.
     */
    private static class InstallationProfileBeanAdapter extends BeanPropertyReader.BeanAdapter<InstallationProfile>
    {
        private InstallationProfile m_profile;

        /**
         * Every getter reads m_profile, so this must run before any of them.
         */
        @Override
        protected void setAdaptedObject(InstallationProfile adaptedObject)
        {
            m_profile = adaptedObject;
        }

        public String getName()
        {
            return m_profile.getName();
        }

        /**
         * Errors take precedence over warnings, so a profile with both shows the error icon. A
         * profile with neither returns null and shows no icon next to its name.
         */
        public Image getIssueImage()
        {
            if (m_profile.hasIssues(Severity.ERROR))
            {
                return UiResourceManager.getInstance().getImage("Error");
            }
            if (m_profile.hasIssues(Severity.WARNING))
            {
                return UiResourceManager.getInstance().getImage("Warning");
            }
            return null;
        }

        public String getDescription()
        {
            return m_profile.getDescription();
        }
    }

    /**
     * Set by loadProfiles from the provider's current profile, or by a table selection. It alone
     * decides whether the page is complete.
     */
    private InstallationProfile selectedProfile = null;
    private final ISoftwareSystemProvider softwareSystemProvider;
    /**
     * Only created when validation succeeds, so it stays null on the error path.
     */
    private PropertyTableViewer<InstallationProfile> profileViewer;

    public SelectCSharpInstallationProfileWizardPage(ISoftwareSystemProvider softwareSystemProvider)
    {
        super("Select C# Installation Profile", "Select the Installation Profile");
        this.softwareSystemProvider = softwareSystemProvider;
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 1;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CSharpDialogId.SELECT_INSTALLATION_PROFILE_WIZARD_PAGE;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        // Validation happens before any widget is built. On failure only a label is shown, no
        // table exists and nothing can be selected.
        final ValidationResult installationValidation = InstallationValidator.validateInstallation(softwareSystemProvider);
        if (installationValidation.isFailure())
        {
            final Label status = new Label(composite, SWT.NONE);
            status.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            final StringBuilder errorMessage = new StringBuilder("The following errors need to be fixed on the C# preference pages before a system creation is possible: \n");
            for (String next : installationValidation.getErrors())
            {
                // Each error goes on its own indented line, for example "\n    - <error text>".
                errorMessage.append("\n    ").append("- ").append(next);
            }
            status.setText(errorMessage.toString());
            status.setVisible(true);

            setMessage("Please fix the listed errors on the C# preference pages first", IMessageProvider.ERROR);
        }
        else
        {

            // Single full-line selection means the first element of a selection event is the only
            // profile chosen.
            profileViewer = new PropertyTableViewer<>(composite, new InstallationProfileBeanAdapter(), PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
            profileViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

            // The issue icon is drawn in the name column, which is 250 wide; the description
            // column gets 450.
            profileViewer.addColumn("Profile", "name", "name", "issueImage", 250, PropertyTableViewer.ColumnType.TEXT);
            profileViewer.addColumn("Description", "description", "description", null, 450, PropertyTableViewer.ColumnType.TEXT);

            profileViewer.getTableViewer().addSelectionChangedListener(this);

            final Link preferencePageLink = new Link(composite, SWT.NONE);
            preferencePageLink.setText("<a>Open the installation profiles preference page</a>");
            preferencePageLink.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
            preferencePageLink.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        // After the preference page returns, the table is rebuilt. This also
                        // resets selectedProfile to the provider's current profile and discards
                        // the user's earlier choice in the table.
                        ConfigurationDialogHelper.openPreferencePage(PreferencePageRegistry.getInstance().getInstallationPreferenceManager(),
                                                           "com.landavex.sonargraph.ui.standalone.csharp.ProfilesPreferencePage");
                        // Profiles may have been edited on the preference page
                        loadProfiles();
                    }
                });

            loadProfiles();
        }
    }

    /**
     * Dereferences profileViewer, so it may only run after the table has been built on the
     * successful path.
     */
    private void loadProfiles()
    {
        final List<InstallationProfile> profiles = InstallationProfileProvider.getInstallationProfiles(softwareSystemProvider);
        // Assigning here, rather than waiting for a click, lets the page complete at once whenever
        // the provider reports a current profile.
        selectedProfile = InstallationProfileProvider.getCurrentInstallationProfile(softwareSystemProvider);
        profileViewer.showData(profiles);
        // Highlights the current profile in the freshly loaded rows so the table matches
        // selectedProfile.
        profileViewer.select(Arrays.asList(selectedProfile));
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        final IStructuredSelection selection = event.getStructuredSelection();
        assert selection.getFirstElement() instanceof InstallationProfile : "Unexpected type: " + selection.getFirstElement().getClass().getCanonicalName();

        // With single-line selection, the first element is the profile the user just chose.
        selectedProfile = (InstallationProfile)selection.getFirstElement();
        setPageComplete(true);
    }

    @Override
    public boolean isPageComplete()
    {
        // Completion depends only on whether a profile is held, not on the flag passed to
        // setPageComplete.
        if (selectedProfile != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns null if validation failed or no profile was ever chosen.
     */
    public InstallationProfile getSelectedProfile()
    {
        return selectedProfile;
    }
}
