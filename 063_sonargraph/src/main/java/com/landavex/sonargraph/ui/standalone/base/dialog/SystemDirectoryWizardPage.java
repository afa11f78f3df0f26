/*
 * A wizard page that collects a system name and description through its superclass, plus a base
 * directory and, optionally, a quality model whose import candidates the user picks. The directory
 * widget and the quality-model combo each report a chosen file through a setPath callback, which
 * stores it and calls validate. When a valid quality-model file is chosen, setPath loads it
 * synchronously with LoadQualityModelCommand, shows its candidates in the selector, and writes the
 * path into a recent-files list kept in Eclipse preferences. updatePageCompletion decides
 * completeness from the superclass flag, the directory and, while the checkbox is ticked, whether
 * any candidate is included; the getters assert that the page is complete.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.LoadQualityModelCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.ResolvedQualityModelDescriptorFile;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class SystemDirectoryWizardPage extends NameAndDescriptionWizardPage implements ISelectionChangedListener, SelectionListener, ValidatingPathComboWidget.IConsumer,
        IDirectoryProvider
{
    /**
     * Preferences node under which the list of recently used quality model paths is stored.
     */
    private static final String SETTINGS = "com.landavex.sonargraph.standalone.qmImportHistory";
    private static final String RECENT_QMS = "recentQms";
    /**
     * addToHistory drops at most one oldest entry per call, so a list already longer than this,
     * for example after the constructor merges in descriptors, is not trimmed all the way down to
     * it.
     */
    private static final int RECENT_QMS_LIMIT = 5;

    private final IPathValidator m_baseDirectoryPathValidator;
    private final IPathValidator m_qualityModelPathValidator;
    private final String m_directoryLabel;
    private final String m_qualityModelLabel;
    /**
     * Must be non-empty, and m_defaultQualityModelIndex must be a valid index into it.
     */
    private final List<ResolvedQualityModelDescriptorFile> m_resolvedQMFileDescriptors;
    private TFile m_currentDirectory;
    private Button m_useQualityModelCheckbox;
    /**
     * Symbolic path as shown in the combo; loadCandidates maps it to the matching descriptor's
     * resolved file before loading.
     */
    private TFile m_currentlySelectedQualityModelSymbolicFile;
    private ImportQualityModelSelector m_qualityModelSelector;
    /**
     * Set to null at the start of setPath and replaced by loadCandidates only when the path
     * validates, so it stays null after an invalid choice.
     */
    private ImportQualityModel m_qualityModel;
    private ValidatingPathComboWidget m_validatingPathWidgetQualityModel;
    /**
     * Ordered oldest first and newest last; setPath selects the last item in the combo.
     */
    private List<String> m_recentQMS = new ArrayList<>();
    private final int m_defaultQualityModelIndex;
    /**
     * Mirrors the checkbox state; it is updated only in the checkbox listener and is read by
     * getImportQualityModel.
     */
    private boolean m_useQualityModel;

    public SystemDirectoryWizardPage(String pageName, String title, String nameFieldLabel, String directoryLabel, String qualityModelLabel, ITextValidator nameValidator,
            IPathValidator baseDirectoryPathValidator, IPathValidator qualityModelPathValidator, List<ResolvedQualityModelDescriptorFile> resolvedQMFileDescriptors,
            int defaultQualityModelIndex, String name, String description)
    {
        super(pageName, title, nameFieldLabel, nameValidator, name, description);
        assert baseDirectoryPathValidator != null : "Parameter 'baseDirectoryPathValidator' of method 'BaseDirectoryWizardPage' must not be null";
        assert qualityModelPathValidator != null : "Parameter 'qualityModelPathValidator' of method 'BaseDirectoryWizardPage' must not be null";
        assert directoryLabel != null : "Parameter 'm_directoryLabel' of method 'BaseDirectoryWizardPage' must not be null";
        assert qualityModelLabel != null : "Parameter 'qualityModelLabel' of method 'BaseDirectoryWizardPage' must not be null";
        assert resolvedQMFileDescriptors != null && !resolvedQMFileDescriptors.isEmpty() : "Parameter 'm_availableQualityModels' of method 'SystemDirectoryWizardPage' must not be empty";

        m_directoryLabel = directoryLabel;
        m_qualityModelLabel = qualityModelLabel;
        m_baseDirectoryPathValidator = baseDirectoryPathValidator;
        m_qualityModelPathValidator = qualityModelPathValidator;
        m_qualityModel = new ImportQualityModel();
        m_resolvedQMFileDescriptors = resolvedQMFileDescriptors;
        m_defaultQualityModelIndex = defaultQualityModelIndex;
        // The initial selection is the default descriptor's symbolic file; an out-of-range index
        // fails here in List.get.
        m_currentlySelectedQualityModelSymbolicFile = resolvedQMFileDescriptors.get(m_defaultQualityModelIndex).getQualityModelFileDescriptor().getSymbolicFile();

        final IEclipsePreferences settings = PreferencesUtility.getPreferences(SETTINGS);
        // The stored history replaces the empty list created by the field initializer.
        m_recentQMS = PreferencesUtility.get(RECENT_QMS, settings);

        // Each descriptor path not already in the history is appended after the stored entries, so
        // the supplied models can be picked from the combo even on first use.
        for (ResolvedQualityModelDescriptorFile nextResolvedDescriptor : m_resolvedQMFileDescriptors)
        {
            final String symbolicFilePath = nextResolvedDescriptor.getQualityModelFileDescriptor().getSymbolicFile().getPath();
            if (!m_recentQMS.contains(symbolicFilePath))
            {
                m_recentQMS.add(symbolicFilePath);
            }

        }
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
        directoryLabel.setText(m_directoryLabel);

        // Directory Selection
        final ValidatingPathWidget validatingPathWidgetDirectory = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(TFile input, boolean inputModified)
            {
                // Stores the chosen directory and revalidates; the inputModified flag is not used.
                m_currentDirectory = input;
                validate();
            }
        }, m_baseDirectoryPathValidator, 2, null, false);
        validatingPathWidgetDirectory.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

        m_useQualityModelCheckbox = new Button(composite, SWT.CHECK);
        m_useQualityModelCheckbox.setText(m_qualityModelLabel);
        m_useQualityModelCheckbox.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
        m_useQualityModelCheckbox.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Showing and enabling the combo both follow the checkbox, so the combo is hidden
                // and inert while the checkbox is unticked.
                m_useQualityModel = m_useQualityModelCheckbox.getSelection();

                m_validatingPathWidgetQualityModel.setVisible(m_useQualityModel);
                m_validatingPathWidgetQualityModel.setEnabled(m_useQualityModel);
                if (!m_useQualityModel)
                {
                    // Unticking hides the selector and clears it, but m_qualityModel keeps its
                    // value; getImportQualityModel still returns null because m_useQualityModel is
                    // false.
                    m_qualityModelSelector.setVisible(false);
                    m_qualityModelSelector.clear();
                }
                else
                {
                    // Ticking re-runs setPath with the last chosen file, which reloads the model,
                    // so candidate choices made before the checkbox was unticked are lost.
                    setPath(m_currentlySelectedQualityModelSymbolicFile, true);
                }
            }
        });

        // The combo starts on the default descriptor's file and stays hidden and disabled until
        // the checkbox is ticked.
        m_validatingPathWidgetQualityModel = new ValidatingPathComboWidget(composite, this, m_qualityModelPathValidator, 2, m_resolvedQMFileDescriptors
                .get(m_defaultQualityModelIndex).getQualityModelFileDescriptor().getSymbolicFile(), true, null);
        m_validatingPathWidgetQualityModel.setFilterExtensions(new String[] { "*" + CoreFileType.QUALITY_MODEL.getDefaultExtension() });
        m_validatingPathWidgetQualityModel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
        m_validatingPathWidgetQualityModel.setVisible(false);
        m_validatingPathWidgetQualityModel.setEnabled(false);
        m_validatingPathWidgetQualityModel.setModifiable(false);

        // The page passes itself twice; its selectionChanged and widgetSelected handlers only call
        // validate.
        m_qualityModelSelector = new ImportQualityModelSelector(composite, m_qualityModel, this, this);
        m_qualityModelSelector.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        m_qualityModelSelector.setVisible(false);
    }

    private void loadCandidates()
    {
        // Falls back to the symbolic file when no descriptor has the same path, for example a file
        // the user browsed to that is not among the descriptors.
        TFile realFile = m_currentlySelectedQualityModelSymbolicFile;
        for (ResolvedQualityModelDescriptorFile nextResolvedDescriptor : m_resolvedQMFileDescriptors)
        {
            // Matching is by exact path string, so two spellings of the same location do not
            // match.
            if (m_currentlySelectedQualityModelSymbolicFile.getPath().equals(nextResolvedDescriptor.getQualityModelFileDescriptor().getSymbolicFile().getPath()))
            {
                realFile = nextResolvedDescriptor.getResolvedFile();
                break;
            }
        }

        assert realFile != null : "Parameter 'realFile' of method 'loadCandidates' must not be null";

        final LoadQualityModelCommand command = new LoadQualityModelCommand(WorkbenchRegistry.getInstance().getProvider(), realFile, true);
        // Runs on the calling thread, so the UI waits until the file has been read.
        command.runSynchronously();

        final ImportQualityModel qualityModel = command.getImportQualityModel();
        // A failed load yields an empty model rather than null, so the selector receives no
        // candidates and is hidden.
        if (qualityModel != null)
        {
            m_qualityModel = qualityModel;
        }
        else
        {
            m_qualityModel = new ImportQualityModel();
        }

        m_qualityModelSelector.setInput(m_qualityModel);
        m_qualityModelSelector.setVisible(!m_qualityModel.getCandidates().isEmpty());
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
        // Returns null when the checkbox was not ticked, even if a model was loaded earlier.
        return m_useQualityModel ? m_qualityModel : null;
    }

    @Override
    protected void updatePageCompletion(boolean hasValidData)
    {
        // Skips all checks once the checkbox has been disposed.
        if (!m_useQualityModelCheckbox.isDisposed())
        {
            // Example: checkbox ticked with a loaded model whose candidates are all excluded gives
            // true here, then false at the end of the loop check; checkbox unticked gives true,
            // with no candidate check.
            boolean validQualityModelData = m_useQualityModelCheckbox.getSelection() ? m_qualityModel != null : true;
            if (m_useQualityModelCheckbox.getSelection() && validQualityModelData)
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

            if (validQualityModelData && m_currentDirectory != null && hasValidData)
            {
                setPageComplete(true);
                // A non-null result means a system already exists at that location; the page stays
                // complete and only shows a warning.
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
                setMessage("There are input fields with errors, please check.", ERROR);
            }
        }
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        validate();
    }

    @Override
    public void setPath(TFile input, boolean inputModified)
    {
        // Reset before validation so that an invalid path leaves no model, which makes the page
        // incomplete while the checkbox is ticked.
        m_qualityModel = null;
        m_qualityModelSelector.setVisible(false);
        m_currentlySelectedQualityModelSymbolicFile = input;

        final ValidationResult result = m_qualityModelPathValidator.isValid(null, m_currentlySelectedQualityModelSymbolicFile);
        if (result.isSuccess())
        {
            loadCandidates();
            // Overrides the visibility set in loadCandidates, so while the checkbox is ticked the
            // selector is shown even when the model has no candidates.
            m_qualityModelSelector.setVisible(m_useQualityModelCheckbox.getSelection());
            addToHistory(m_currentlySelectedQualityModelSymbolicFile.getPath());

            // The history is written to preferences and saved immediately on each valid selection,
            // not when the wizard finishes.
            final IEclipsePreferences settings = PreferencesUtility.getPreferences(SETTINGS);
            PreferencesUtility.put(RECENT_QMS, m_recentQMS, settings);
            PreferencesUtility.save(settings);

            m_validatingPathWidgetQualityModel.setItems(m_recentQMS.toArray(new String[m_recentQMS.size()]));
            // The newest path is last, so selecting the last index shows the path just chosen.
            m_validatingPathWidgetQualityModel.setSelectedItem(m_recentQMS.size() - 1);
        }
        // Runs for both valid and invalid paths, so the page state reflects the cleared model
        // right away.
        validate();
    }

    /**
     * Moves the entry to the end so the newest entry is last, working on a copy. Example:
     * [a,b,c,d,e] plus f gives [a,b,c,d,e,f], then removing index 0 gives [b,c,d,e,f]. Re-adding b
     * to [a,b,c] gives [a,c,b].
     */
    private void addToHistory(String newEntry)
    {
        final List<String> historyList = new ArrayList<>(m_recentQMS);
        historyList.remove(newEntry);
        // Adding at index size() appends, which places the entry at the newest end.
        historyList.add(historyList.size(), newEntry);

        if (historyList.size() > RECENT_QMS_LIMIT)
        {
            historyList.remove(0);
        }

        m_recentQMS = historyList;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        validate();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e)
    {
        // A default selection, such as pressing Enter, is handled the same as a normal selection.
        widgetSelected(e);
    }
}
