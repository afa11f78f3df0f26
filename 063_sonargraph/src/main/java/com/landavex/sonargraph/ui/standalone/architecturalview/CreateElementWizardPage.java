/*
 * Wizard page that asks for the name of a new element to be created underneath a validator's root
 * node. createContent lays out three columns: a label with the root node's icon and name, then a
 * name label with a validating text field seeded with the proposed name. Each change reported by
 * that field stores the text and its modified flag and reruns validate, which sets page
 * completion. setVisible also revalidates when the page is shown, and the wizard reads the outcome
 * through getElementName and isNameModified.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.RecursiveElementCreationInfo;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final class CreateElementWizardPage extends StandardWizardPage
{
    static final String NAME = CoreDialogId.ARCHITECTURAL_VIEW_NEW_ELEMENT.getStandardName();

    /**
     * The title joins "New", the language's presentation name and the descriptor's presentation
     * name, all taken from the validator's descriptor.
     */
    private static String createTitle(RecursiveElementCreationInfo creationInfo)
    {
        assert creationInfo != null : "Parameter 'creationInfo' of method 'createTitle' must not be null";
        final RecursiveElementRefactoringDescriptor descriptor = creationInfo.getValidator().getDescriptor();
        return "New " + descriptor.getLanguage().getPresentationName() + " " + descriptor.getPresentationName();
    }

    private final RecursiveElementCreationInfo m_creationInfo;
    private ValidatingTextWidget m_validatingNameTextWidget;
    /**
     * Stays null until the widget's consumer is first called, and validate treats null as
     * incomplete.
     */
    private String m_currentName;
    private boolean m_nameModified;

    CreateElementWizardPage(RecursiveElementCreationInfo creationInfo)
    {
        // The title is built before the assertion on the next line because the super call must
        // come first; createTitle asserts the same condition itself.
        super(NAME, createTitle(creationInfo));
        assert creationInfo != null : "Parameter 'creationInfo' of method 'CreateElementWizardPage' must not be null";
        m_creationInfo = creationInfo;
    }

    @Override
    protected final void createContent(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createContent' must not be null";

        final Label rootElementLabel = new Label(composite, SWT.NONE);
        rootElementLabel.setText("Underneath:");
        rootElementLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 1, 1));

        final CLabel rootElementInfo = new CLabel(composite, SWT.NONE);
        rootElementInfo.setImage(UiResourceManager.getInstance().getImage(m_creationInfo.getValidator().getRootNode()));
        rootElementInfo.setText(m_creationInfo.getValidator().getRootNode().getPresentationName(false));
        rootElementInfo.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 2, 1));

        final Label nameLabel = new Label(composite, SWT.NONE);
        nameLabel.setText("Name");
        nameLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 1, 1));
        // This consumer is the only place m_currentName and m_nameModified change, and each call
        // revalidates so page completion tracks the typed text.
        m_validatingNameTextWidget = new ValidatingTextWidget(composite, m_creationInfo.getValidator(), new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(@SuppressWarnings("unused") ValidatingTextOrComboWidget source, String text, boolean inputModified)
            {
                m_currentName = text;
                m_nameModified = inputModified;
                validate();
            }
        }, m_creationInfo.getNameProposal(), SWT.NONE);
        m_validatingNameTextWidget.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 2, 1));
    }

    @Override
    public void setVisible(boolean visible)
    {
        // Validating before showing makes the completion state current. m_validatingNameTextWidget
        // is only assigned in createContent, so that must have run before setVisible.
        if (visible)
        {
            validate();
        }
        super.setVisible(visible);
        m_validatingNameTextWidget.setFocus();
    }

    protected final void validate()
    {
        final boolean hasValidData;
        // A disposed page always reports incomplete, without consulting the validator.
        if (hasBeenDisposed())
        {
            hasValidData = false;
        }
        else
        {
            // Null or empty names fail before the validator runs; otherwise the current name is
            // passed as both arguments and only a successful result completes the page.
            hasValidData = m_currentName != null && !m_currentName.isEmpty() && m_creationInfo.getValidator().isValid(m_currentName, m_currentName).isSuccess();
        }
        setPageComplete(hasValidData);
    }

    @Override
    protected int getNumberOfColumns()
    {
        // Matches createContent, where each row is a one-column label followed by a two-column
        // control.
        return 3;
    }

    public boolean isNameModified()
    {
        return m_nameModified;
    }

    public String getElementName()
    {
        return m_currentName;
    }
}
