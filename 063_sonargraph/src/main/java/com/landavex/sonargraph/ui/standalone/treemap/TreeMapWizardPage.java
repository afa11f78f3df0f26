/*
 * A wizard page for a treemap's name, description and generation settings, all written straight
 * into the properties object it receives. The base page reports name and description changes
 * through two hooks, and the configuration composite edits the same object and triggers
 * validation. The page is complete only when the base checks pass and the properties report
 * themselves valid. In edit mode the properties must also differ from a snapshot taken at
 * construction.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.treemap.TreeMapProperties;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

final class TreeMapWizardPage extends NameAndDescriptionWizardPage
{
    /**
     * Picks the page's title and description, and decides whether completion also requires a
     * change.
     */
    enum Mode
    {
        CREATE("New Treemap"),
        EDIT("Edit Treemap");

        private final String m_title;

        Mode(String title)
        {
            assert title != null && title.length() > 0 : "Parameter 'title' of method 'Mode' must not be empty";

            m_title = title;
        }

        public String getTitle()
        {
            return m_title;
        }
    }

    private final TreeMapProperties m_originalProperties;
    private final TreeMapProperties m_properties;
    private final Mode m_mode;

    TreeMapWizardPage(ITextValidator nameValidator, TreeMapProperties properties, Mode mode)
    {
        // The super call runs before the asserts, so nulls are guarded here: a null mode gives the
        // title "Treemap", and null properties give an empty name and description.
        super(CoreDialogId.TREE_MAP_PROPERTIES.getStandardName(), mode != null ? mode.getTitle() : "Treemap", "Name", nameValidator,
                properties == null ? "" : properties.getName(), properties == null ? "" : properties.getDescription());

        assert properties != null : "Parameter 'properties' of method 'TreeMapWizardPage' must not be null";
        assert mode != null : "Parameter 'mode' of method 'TreeMapWizardPage' must not be null";

        // Snapshot taken before any edits; isPageComplete compares against it in edit mode.
        m_originalProperties = new TreeMapProperties(properties);
        m_properties = properties;
        m_mode = mode;

        switch (m_mode)
        {
        case CREATE:
            setDescription("Specify a name and an optional description. Configure the treemap generation.");
            break;
        case EDIT:
            setDescription("Edit name, description and the treemap generation configuration.");
            break;
        default:
            assert false : "Unhandled mode: " + m_mode;
            break;
        }
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.TREE_MAP_PROPERTIES;
    }

    @Override
    protected void addWidgetsToDialogAreaAfter(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogAreaAfter' must not be null";

        // The composite edits the same m_properties, and each change triggers validate so the page
        // state is checked again.
        final TreeMapConfigurationComposite leafElementComposite = new TreeMapConfigurationComposite(composite, m_properties,
                new TreeMapConfigurationComposite.IListener()
                {
                    @Override
                    public void modified()
                    {
                        validate();
                    }
                });
        // Spans three columns of the parent grid and grows in both directions.
        leafElementComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
    }

    @Override
    protected void updatePageCompletion(boolean hasValidData)
    {
        final boolean propertiesAreValid = m_properties.isValid().isSuccess();
        // Both the base page's checks and the properties' own isValid must pass.
        super.updatePageCompletion(hasValidData && propertiesAreValid);
    }

    @Override
    protected void elementNameModified(String name)
    {
        // A null name is stored as the empty string.
        m_properties.setName(name == null ? "" : name);
    }

    @Override
    protected void descriptionModified(String description)
    {
        m_properties.setDescription(description == null ? "" : description);
    }

    @SuppressWarnings("PMD.NSSCompareObjectsWithEqual")
    @Override
    public boolean isPageComplete()
    {
        switch (m_mode)
        {
        case CREATE:
            return super.isPageComplete();
        case EDIT:
            // For example, if the user changes the name and then types the old one back, the
            // properties equal the snapshot again, so the page is incomplete.
            if (super.isPageComplete() && !m_properties.equals(m_originalProperties))
            {
                return true;
            }
            return false;
        default:
            assert false : "Unhandled mode: " + m_mode;
            return false;
        }
    }

    /**
     * Returns the live instance the page edits, not a snapshot.
     */
    TreeMapProperties getProperties()
    {
        return m_properties;
    }
}
