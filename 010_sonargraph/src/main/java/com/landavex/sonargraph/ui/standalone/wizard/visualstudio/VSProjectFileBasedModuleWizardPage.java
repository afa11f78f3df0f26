/*
 * Wizard page for choosing a Visual Studio project file for a C++ module, showing the module name
 * taken from that file and taking a description, with every choice written into a shared module
 * delta. The path widget reports user edits back through setPath. setPath stores the file, picks a
 * configuration if needed, fills the name field and tells the following configuration page to
 * refresh. Completion is always recomputed from the delta rather than kept on the page.
 * createContent must run before setPath, because setPath uses the path validator and the name
 * widget created there.
 */
package com.landavex.sonargraph.ui.standalone.wizard.visualstudio;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CreateVsProjectFileBasedCPlusPlusModuleCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsProjectImportDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.VsProjectFileBasedModuleDelta;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final class VSProjectFileBasedModuleWizardPage extends StandardWizardPage implements ValidatingPathWidget.IConsumer
{
    private final TFile m_basePath;
    private ValidatingPathWidget m_validatingPathWidget;
    private IPathValidator m_pathValidator;
    private final ITextValidator m_nameValidator;
    private ValidatingTextWidget m_validatingNameTextWidget;
    private ValidatingTextWidget m_validatingDescriptionTextWidget;
    private final VsProjectFileBasedModuleDelta m_moduleDelta;

    /**
     * The page starts incomplete, and name validity is seeded from the delta's current module
     * name, so a null name starts out invalid.
     */
    VSProjectFileBasedModuleWizardPage(ITextValidator nameValidator, TFile basePath, VsProjectFileBasedModuleDelta moduleDelta)
    {
        super("Specify the Visual Studio 2010 Project File", "Specify the Visual Studio 2010 Project File"); //$NON-NLS-1$ //$NON-NLS-2$
        assert basePath != null : "Parameter 'basePath' of method 'CPlusPlusVsProjectModuleDialog' must not be null"; //$NON-NLS-1$

        m_basePath = basePath;
        m_nameValidator = nameValidator;
        m_moduleDelta = moduleDelta;
        setPageComplete(false);
        setModuleNameValid(m_moduleDelta.getModuleName());
    }

    @Override
    public boolean isPageComplete()
    {
        // Ready only when the name is valid, an import DTO is present and the chosen project file
        // exists on disk.
        final boolean isComplete = m_moduleDelta.isModuleNameValid() && m_moduleDelta.getImportDto() != null
                && m_moduleDelta.getProjectFile() != null && m_moduleDelta.getProjectFile().exists();
        return isComplete;
    }

    @Override
    public void setPath(TFile input, boolean inputModified)
    {
        // The validator gets null as the current input, so only the new path is judged; unmodified
        // input is ignored.
        if (!inputModified || (m_pathValidator.isValid(null, input).isFailure()))
        {
            return; // path invalid or not set yet
        }

        m_moduleDelta.setProjectFile(input);
        final CPlusPlusVsProjectImportDto importDto = m_moduleDelta.getImportDto();
        // If the DTO offers configurations and the delta's configuration is unset or no longer
        // offered, the first after sorting is chosen; e.g. keys {B, A} sort to [A, B] and A is
        // set. A configuration still offered is kept.
        if (importDto.getConfigurations() != null && !importDto.getConfigurations().isEmpty())
        {
            if (m_moduleDelta.getConfiguration() == null
                    || !importDto.getConfigurations().containsKey(m_moduleDelta.getConfiguration()))
            {
                final List<SolutionFileInfo.ConfigurationAndPlatform> configurations = new ArrayList<>(importDto.getConfigurations().keySet());
                Collections.sort(configurations);
                m_moduleDelta.setConfiguration(configurations.get(0));
            }
        }

        // For an existing module the name widget is disabled while its text is replaced and is
        // then enabled again. In both branches the name is the project name from the import DTO.
        if (m_moduleDelta.getModule() != null)
        {
            m_validatingNameTextWidget.setEnabled(false);
            m_validatingNameTextWidget.setText(m_moduleDelta.getImportDto().getProjectName());
            m_validatingNameTextWidget.setEnabled(true);
        }
        else
        {
            m_validatingNameTextWidget.setText(m_moduleDelta.getImportDto().getProjectName());
        }

        ((VSProjectFileBasedModuleConfigurationPage) getNextPage()).projectFileDtoUpdated();
        setPageComplete(isPageComplete());
    }

    @Override
    protected void createContent(Composite composite)
    {
        final Label path = new Label(composite, SWT.NONE);
        path.setText("File (" + CPlusPlusFileType.VISUAL_STUDIO_PROJECT_FILE.getDefaultExtension() + "):"); //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$

        // The validator is built with the delta, so it can check the file against the module being
        // edited.
        m_pathValidator = CreateVsProjectFileBasedCPlusPlusModuleCommand.getVisualStudioProjectFileValidator(WorkbenchRegistry
                .getInstance().getProvider(), m_moduleDelta);
        // Paths are entered relative to the base path, and this page is registered as the consumer
        // that receives them.
        m_validatingPathWidget = new ValidatingPathWidget(composite, this, m_pathValidator, 10, null, true, m_basePath);
        final GridData pathFieldLayoutData = new GridData(GridData.FILL_HORIZONTAL);
        pathFieldLayoutData.horizontalSpan = 2;
        m_validatingPathWidget.setLayoutData(pathFieldLayoutData);
        // Restricts file browsing to the Visual Studio project file extension.
        m_validatingPathWidget.setFilterExtensions(new String[] { "*" + CPlusPlusFileType.VISUAL_STUDIO_PROJECT_FILE.getDefaultExtension() }); //$NON-NLS-1$

        final Label nameLabel = new Label(composite, SWT.NONE);
        nameLabel.setText("Name:"); //$NON-NLS-1$
        m_validatingNameTextWidget = new ValidatingTextWidget(composite, m_nameValidator, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String name, boolean inputModified)
            {
                // Any non-null name marks the name valid, after which completion is recomputed.
                setModuleNameValid(name);
                setPageComplete(isPageComplete());
            }
        }, m_moduleDelta.getModuleName(), SWT.NONE);
        m_validatingNameTextWidget.setEditable(false); //Name is always taken from project file
        final GridData nameFieldLayoutData = new GridData(GridData.FILL_HORIZONTAL);
        nameFieldLayoutData.horizontalSpan = 2;
        m_validatingNameTextWidget.setLayoutData(nameFieldLayoutData);

        final Label descriptionLabel = new Label(composite, SWT.NONE);
        descriptionLabel.setText("Description:"); //$NON-NLS-1$
        m_validatingDescriptionTextWidget = new ValidatingTextWidget(composite, new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // Text equal to the current text is reported as a failure; only a real change
                // counts as valid.
                return new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String text, boolean inputModified)
            {
                // The description goes straight into the delta and has no effect on whether the
                // page is complete.
                m_moduleDelta.setDescription(text);
                setPageComplete(isPageComplete());
            }
        }, m_moduleDelta.getDescription(), SWT.NONE);

        final GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        layoutData.horizontalSpan = 2;
        m_validatingDescriptionTextWidget.setLayoutData(layoutData);

        // When editing an existing module, its project file is shown relative to the base path and
        // locked, and focus goes to the description. Otherwise focus goes to the read-only name
        // field.
        if (m_moduleDelta.getModule() != null)
        {
            m_validatingPathWidget.setPath(FileUtility.calculateRelativePath(m_moduleDelta.getProjectFile(), m_basePath));
            m_validatingPathWidget.setModifiable(false);
            m_validatingDescriptionTextWidget.setFocus();
        }
        else
        {
            m_validatingNameTextWidget.setFocus();
        }
    }

    private void setModuleNameValid(String name)
    {
        // Only null counts as invalid; an empty string is accepted here.
        m_moduleDelta.setModuleNameValid(name != null);
    }

    @Override
    protected int getNumberOfColumns()
    {
        // Each row is a label plus a field spanning two columns, matching the horizontalSpan of 2
        // used for every field.
        return 3;
    }
}
