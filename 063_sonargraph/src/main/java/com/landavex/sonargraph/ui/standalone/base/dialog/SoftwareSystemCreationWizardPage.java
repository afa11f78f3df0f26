/*
 * Collects the name, description, base directory and an optional import quality model for a new
 * software system in one language. The constructor resolves the quality model files offered for
 * that language and picks a default one. addWidgetsToDialogAreaAfter builds the directory field,
 * the "Use Quality Model" checkbox, a path combo and a candidate selector. Ticking the checkbox
 * calls setPath, which loads the chosen file into m_qualityModel, hands it to the selector and
 * refills the combo. Each input change calls validate(), and updatePageCompletion decides whether
 * the page is complete. getDirectory and getImportQualityModel expect a complete page.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.LoadQualityModelCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IQualityModelImportProvider;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.QualityModelFileDescriptor;
import com.landavex.sonargraph.core.model.path.ResolvedQualityModelDescriptorFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Serves as the combo's path consumer, as the selector's modification listener and as the provider
 * of the chosen directory.
 */
public final class SoftwareSystemCreationWizardPage extends NameAndDescriptionWizardPage implements ImportQualityModelSelector.IModifiedListener,
        ValidatingPathComboWidget.IConsumer, IDirectoryProvider
{
    private final IPathValidator m_baseDirectoryPathValidator, m_qualityModelPathValidator;
    private final ISoftwareSystemProvider m_provider;
    /**
     * Filled once by updateQualityModelInfo; m_defaultQualityModelIndex and the combo items index
     * into this list.
     */
    private List<ResolvedQualityModelDescriptorFile> m_resolvedQMFileDescriptors;
    private final Language m_language;
    private int m_defaultQualityModelIndex;
    private TFile m_currentDirectory;
    private Button m_useQualityModelCheckbox;
    /**
     * Holds the symbolic path, not the resolved one; loadCandidates and setPath match it against
     * descriptors by path string.
     */
    private TFile m_currentlySelectedQualityModelSymbolicFile;
    private ImportQualityModelSelector m_qualityModelSelector;
    /**
     * Set to null at the start of setPath and stays null if the path fails validation, which keeps
     * the page incomplete while the checkbox is ticked.
     */
    private ImportQualityModel m_qualityModel;
    private ValidatingPathComboWidget m_validatingPathWidgetQualityModel;
    /**
     * Mirrors the checkbox so that getImportQualityModel can leave out the loaded model when the
     * box is not ticked.
     */
    private boolean m_useQualityModel;

    public SoftwareSystemCreationWizardPage(Language language)
    {
        // The call to super must come first, so the null check inside the title runs before the
        // assert below.
        super("New" + (language != null ? language.getStandardName() : "") + "System", "Specify name, description and location. Add quality model files as desired.",
                "Name:", WorkbenchRegistry.getInstance().getProvider().getSoftwareSystemNameValidator(), "", "");
        assert language != null : "Parameter 'language' of method 'SoftwareSystemCreationWizardPage' must not be null";

        m_provider = WorkbenchRegistry.getInstance().getProvider();
        m_baseDirectoryPathValidator = m_provider.getSoftwareSystemBaseDirectoryValidator();
        m_qualityModelPathValidator = (m_provider.getInstallation().<IQualityModelImportProvider> getExtension(
                IQualityModelImportProvider.class)).getImportQualityModelValidator();
        m_qualityModel = new ImportQualityModel();
        m_language = language;
        // Must follow the assignment of m_language, because the descriptors are looked up by
        // language.
        updateQualityModelInfo();
    }

    private void updateQualityModelInfo()
    {
        final List<QualityModelFileDescriptor> fileDescriptors = (m_provider.getInstallation().<IQualityModelImportProvider> getExtension(
                IQualityModelImportProvider.class)).getQualityModelFileDescriptors(m_language);
        m_resolvedQMFileDescriptors = QualityModelLoader.loadQualityModelFiles(fileDescriptors);

        /*
         * use a generic quality model as default qm if it is available
         */
        int defaultIndex = 0;
        // Picks the first descriptor with no language, the generic model, and falls back to 0. For
        // example, languages [Java, null, null] give index 1.
        for (int i = 0; i < m_resolvedQMFileDescriptors.size(); i++)
        {
            if (m_resolvedQMFileDescriptors.get(i).getQualityModelFileDescriptor().getLanguage() == null)
            {
                defaultIndex = i;
                break;
            }
        }
        m_defaultQualityModelIndex = defaultIndex;
        // Relies on at least one resolved descriptor, since index 0 is read even when no generic
        // model exists.
        m_currentlySelectedQualityModelSymbolicFile = m_resolvedQMFileDescriptors.get(m_defaultQualityModelIndex).getQualityModelFileDescriptor()
                .getSymbolicFile();
    }

    private void loadCandidates()
    {
        // Falls back to the symbolic file itself when no known descriptor has the same path, so a
        // file outside the list is loaded as given.
        TFile realFile = m_currentlySelectedQualityModelSymbolicFile;

        for (ResolvedQualityModelDescriptorFile nextResolvedDescriptor : m_resolvedQMFileDescriptors)
        {
            if (m_currentlySelectedQualityModelSymbolicFile.getPath().equals(
                    nextResolvedDescriptor.getQualityModelFileDescriptor().getSymbolicFile().getPath()))
            {
                realFile = nextResolvedDescriptor.getResolvedFile();
                break;
            }
        }

        assert realFile != null : "Parameter 'realFile' of method 'loadCandidates' must not be null";
        final LoadQualityModelCommand command = new LoadQualityModelCommand(WorkbenchRegistry.getInstance().getProvider(), realFile, true);
        // Runs on the calling thread, so the model is available on the next line.
        command.runSynchronously();
        final ImportQualityModel qualityModel = command.getImportQualityModel();

        // A failed load yields an empty model, so the selector always gets non-null input and the
        // page can still complete if candidates are included.
        if (qualityModel != null)
        {
            m_qualityModel = qualityModel;
        }
        else
        {
            m_qualityModel = new ImportQualityModel();
        }

        m_qualityModelSelector.setInput(m_qualityModel);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.SOFTWARE_SYSTEM_CREATION_WIZARD_PAGE;
    }

    @Override
    protected void addWidgetsToDialogAreaAfter(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogAreaAfter' must not be null";
        final Label directoryLabel = new Label(composite, SWT.NONE);
        directoryLabel.setText("Directory:");

        // Every directory change stores the path and revalidates; m_currentDirectory stays null
        // until a path arrives, which blocks completion.
        final ValidatingPathWidget validatingPathWidgetDirectory = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(TFile input, boolean inputModified)
            {
                m_currentDirectory = input;
                validate();
            }
        }, m_baseDirectoryPathValidator, 2, null, false);
        // The label plus this two-cell field take the same three-cell width that the checkbox and
        // selector span.
        validatingPathWidgetDirectory.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

        m_useQualityModelCheckbox = new Button(composite, SWT.CHECK);
        m_useQualityModelCheckbox.setText("Use Quality Model");
        m_useQualityModelCheckbox.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 3, 1));
        m_useQualityModelCheckbox.addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Unticking clears the selector but keeps m_qualityModel; getImportQualityModel
                // then returns null.
                m_useQualityModel = m_useQualityModelCheckbox.getSelection();
                m_validatingPathWidgetQualityModel.setEnabled(m_useQualityModel);
                if (!m_useQualityModel)
                {
                    //quality model not used: clear the candidate selection
                    m_qualityModelSelector.clear();
                }
                else
                {
                    //enable quality model selection & load it (see {@link #setPath(TFile, boolean)})
                    setPath(m_currentlySelectedQualityModelSymbolicFile, true);
                }
            }
        });

        // Starts on the default descriptor's symbolic file, the same one updateQualityModelInfo
        // stored as the current selection.
        m_validatingPathWidgetQualityModel = new ValidatingPathComboWidget(composite, this, m_qualityModelPathValidator, 2,
                m_resolvedQMFileDescriptors.get(m_defaultQualityModelIndex).getQualityModelFileDescriptor().getSymbolicFile(), true, null);
        m_validatingPathWidgetQualityModel.setFilterExtensions(new String[]
        { "*" + CoreFileType.QUALITY_MODEL.getDefaultExtension() });
        final GridData textInfoGridData = new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1);
        m_validatingPathWidgetQualityModel.setLayoutData(textInfoGridData);
        // Stays disabled until the checkbox is ticked.
        m_validatingPathWidgetQualityModel.setEnabled(false);
        m_validatingPathWidgetQualityModel.setModifiable(false);

        m_qualityModelSelector = new ImportQualityModelSelector(composite, m_qualityModel, this);
        m_qualityModelSelector.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 3, 1));
    }

    @Override
    public TFile getDirectory()
    {
        assert isPageComplete() : "Not valid";
        return m_currentDirectory;
    }

    public ImportQualityModel getImportQualityModel()
    {
        assert isPageComplete() : "Not valid";
        // Returns null when the user chose not to use a quality model.
        return m_useQualityModel ? m_qualityModel : null;
    }

    @Override
    protected void updatePageCompletion(boolean hasValidData)
    {
        // Skips all checks once the checkbox is disposed, so no widget state is read after the
        // page is torn down.
        if (!m_useQualityModelCheckbox.isDisposed())
        {
            // Without the checkbox the quality model part counts as valid; with it, a loaded model
            // is required.
            boolean validQualityModelData = m_useQualityModelCheckbox.getSelection() ? m_qualityModel != null : true;

            if (m_useQualityModelCheckbox.getSelection() && validQualityModelData) //At least one candidate must be included if quality model should be used
            {
                boolean atLeastOneIncluded = false;
                for (ImportQualityModel.ImportQualityModelCandidate nextCandidate : m_qualityModel.getCandidates())
                {
                    if (nextCandidate.isIncluded())
                    {
                        atLeastOneIncluded = true;
                        break;
                    }
                }
                validQualityModelData = validQualityModelData && atLeastOneIncluded;
            }

            // Completion needs valid quality model data, a chosen directory and hasValidData from
            // the base page, all three together.
            if (validQualityModelData && m_currentDirectory != null && hasValidData)
            {
                setPageComplete(true);

                // An existing system at the location only gives a warning; the page stays
                // complete, so overwriting remains possible.
                if (CreateSoftwareSystemCommand.validateSystemOverwrite(WorkbenchRegistry.getInstance().getProvider(), m_currentDirectory, getElementName()) != null)
                {
                    setMessage("Project already exists in specified location", WARNING);
                }
                else
                {
                    setMessage("");
                }
            }
            else
            {
                setPageComplete(false);
                setMessage("There are input fields with errors.", ERROR);
            }
        }
    }

    @Override
    public void setPath(TFile input, boolean inputModified)
    {
        // Cleared first, so an invalid path leaves no stale model and updatePageCompletion reports
        // an error.
        m_qualityModel = null;
        m_currentlySelectedQualityModelSymbolicFile = input;

        if (m_qualityModelPathValidator.isValid(null, m_currentlySelectedQualityModelSymbolicFile).isSuccess())
        {
            loadCandidates();

            //update combo box
            final String[] files = new String[m_resolvedQMFileDescriptors.size()];

            int i = 0;
            // Stays 0 if no descriptor path matches the input. For example, descriptor paths ["x",
            // "y"] with input "y" give items x, y and selection 1.
            int selectionIndex = 0;
            for (ResolvedQualityModelDescriptorFile next : m_resolvedQMFileDescriptors)
            {
                final String nextSymbolicPath = next.getQualityModelFileDescriptor().getSymbolicFile().getPath();
                files[i] = nextSymbolicPath;

                if (nextSymbolicPath.equals(m_currentlySelectedQualityModelSymbolicFile.getPath()))
                {
                    selectionIndex = i;
                }
                i++;
            }

            // The combo is refilled only after a successful load, so an invalid path leaves the
            // previous items.
            m_validatingPathWidgetQualityModel.setItems(files);
            m_validatingPathWidgetQualityModel.setSelectedItem(selectionIndex);
        }

        // Runs even for an invalid path, so the error message appears.
        validate();
    }

    public Language getLanguage()
    {
        return m_language;
    }

    @Override
    public void qualityModelContentModified()
    {
        validate();
    }
}
