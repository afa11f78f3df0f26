/*
 * Wizard page that collects three inputs for the Modulith architecture command: the path of a JSON
 * modules file, the name of the architecture file to generate, and an "add to architecture check"
 * flag. Callbacks on the widgets write these values into fields, and updateStatus recomputes page
 * completion from the file and the name. The wizard reads the fields through package-private
 * getters when the command collects its data.
 */
package com.landavex.sonargraph.ui.standalone.modulith;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardFilePathValidator;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.languageprovider.java.model.system.ISpringModulithProvider;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.CustomCheckbox;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class ModulithWizardPage extends StandardWizardPage
{
    private TFile m_selectedFile;
    private String m_name;
    private boolean m_addToArchitectureCheck;

    public ModulithWizardPage(String pageName)
    {
        super(pageName, "Create Spring-Modulith based Architecture");
    }

    private void updateStatus()
    {
        // The page is complete only when a file has been chosen and the name is non-empty. The
        // checkbox state plays no part.
        setPageComplete(m_selectedFile != null && m_name != null && !m_name.isEmpty());
    }

    @Override
    protected void createContent(Composite composite)
    {
        Label label = new Label(composite, SWT.NONE);
        label.setText("Select the application-modules.json file (Spring-Modulith 1.4.2 or higher)");
        label.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 2, 1));

        ValidatingPathWidget pathWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(TFile input, boolean inputModified)
            {
                // A null input is ignored, so a file chosen earlier stays selected and the
                // completion state does not change.
                if (input != null)
                {
                    m_selectedFile = input.getNormalizedFile();
                    updateStatus();
                }
            }
        }, new StandardFilePathValidator(CoreFileType.JSON), 5, null, false);
        pathWidget.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));

        label = new Label(composite, SWT.NONE);
        label.setText("Choose a name for the architecture file to be generated");
        label.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 2, 1));

        // The name validator comes from the current software system's Spring-Modulith extension,
        // so the page needs a loaded system that provides that extension when it is built.
        ITextValidator validator = WorkbenchRegistry.getInstance().getSoftwareSystem()
                .getExtension(ISpringModulithProvider.class).getArchitectureNameValidator();

        ValidatingTextWidget validatingNameTextWidget = new ValidatingTextWidget(composite, validator,
                new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String text, boolean inputModified)
            {
                // Every reported text is stored as given. Completion checks only that the text is
                // non-null and non-empty.
                m_name = text;
                updateStatus();
            }
        }, "", SWT.NONE);
        validatingNameTextWidget.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));

        CustomCheckbox architectureCheck = new CustomCheckbox(composite, "Add to architecture check", false,
                selected -> m_addToArchitectureCheck = selected);
        // Shows the field's current value, which is false when the page is first built.
        architectureCheck.setSelection(m_addToArchitectureCheck);

        // The page starts incomplete and becomes complete only after both the path callback and
        // the name callback have supplied values.
        setPageComplete(false);
    }

    TFile getSelectedFile()
    {
        return m_selectedFile;
    }

    String getArchitectureFileName()
    {
        return m_name;
    }

    boolean getAddToArchitectureCheck()
    {
        return m_addToArchitectureCheck;
    }
}
