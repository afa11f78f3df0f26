/*
 * Lets the user pick a quality model file, loads it, and lets them choose what to import from it
 * into the software system. The path combo lists recently used files and the path of every known
 * quality model descriptor. Each valid path given to setPath is mapped to its resolved file,
 * loaded synchronously by LoadQualityModelCommand and shown in an ImportQualityModelSelector, then
 * moved to the end of a history kept in Eclipse preferences. The OK button is enabled only while
 * the loaded ImportQualityModel has content; this is re-evaluated in setPath, after the button bar
 * is built and in the dialog's selection callbacks. The state of the discard checkbox is copied
 * onto every newly loaded model.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.ImportQualityModelCommand;
import com.landavex.sonargraph.core.command.system.LoadQualityModelCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.QualityModelFileDescriptor;
import com.landavex.sonargraph.core.model.path.ResolvedQualityModelDescriptorFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public final class ImportQualityModelDialog extends StandardDialog implements ISelectionChangedListener, SelectionListener,
        ValidatingPathComboWidget.IConsumer
{
    /**
     * Preference node holding the import history; RECENT_QMS is the key under which the list of
     * paths is stored.
     */
    private static final String SETTINGS = "com.landavex.sonargraph.standalone.qmImportHistory";
    private static final String RECENT_QMS = "recentQms";
    private static final int RECENT_QMS_LIMIT = 5;

    /**
     * Known quality model descriptors paired with their resolved files, loaded once in the
     * constructor; loadCandidates uses them to map a symbolic path to a real file.
     */
    private final List<ResolvedQualityModelDescriptorFile> m_resolvedQMFileDescriptors;
    private final IPathValidator m_qualityModelValidator;
    /**
     * Replaced on each valid setPath and null after an invalid one, which makes hasValidData
     * return false.
     */
    private ImportQualityModel m_importQualityModel;
    private TFile m_currentlySelectedQualityModelSymbolicFile;
    private ValidatingPathComboWidget m_validatingPathWidgetQualityModel;
    private Button m_discardCurrentContentButton;
    /**
     * Index of the first descriptor without a language, or 0 when every descriptor has one.
     */
    private int m_defaultIndex;
    /**
     * Recent paths shown in the combo, oldest first, with the most recently used path at the end.
     */
    private List<String> m_recentQMS = new ArrayList<String>();
    private ImportQualityModelSelector m_qualityModelSelector;

    /**
     * Requires at least one quality model descriptor, because the default descriptor is read by
     * index.
     */
    public ImportQualityModelDialog(Shell parent, ISoftwareSystemProvider softwareSystemProvider)
    {
        super(parent, "Import Quality Model");

        m_importQualityModel = new ImportQualityModel();

        m_qualityModelValidator = ImportQualityModelCommand.getImportQualityModelValidator(softwareSystemProvider);

        final List<QualityModelFileDescriptor> fileDescriptors = CreateSoftwareSystemCommand.getQualityModelFileDescriptors(WorkbenchRegistry
                .getInstance().getProvider());
        m_resolvedQMFileDescriptors = QualityModelLoader.loadQualityModelFiles(fileDescriptors);

        // Picks the first language-independent descriptor as the default; if there is none,
        // m_defaultIndex stays 0 and the first descriptor is used.
        for (int i = 0; i < m_resolvedQMFileDescriptors.size(); i++)
        {
            Language qualityModelLanguage = m_resolvedQMFileDescriptors.get(i).getQualityModelFileDescriptor().getLanguage();
            if (qualityModelLanguage == null)
            {
                m_defaultIndex = i;
                break;
            }
        }
        m_currentlySelectedQualityModelSymbolicFile = m_resolvedQMFileDescriptors.get(m_defaultIndex).getQualityModelFileDescriptor().getSymbolicFile();
        IEclipsePreferences settings = PreferencesUtility.getPreferences(SETTINGS);
        m_recentQMS = PreferencesUtility.get(RECENT_QMS, settings);

        // Each descriptor path missing from the stored history is appended, so the known models
        // appear in the combo even before they are first used.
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
    protected void fillDialogArea(Composite composite)
    {
        super.fillDialogArea(composite);

        // The combo starts on the default descriptor's symbolic file and checks entries with the
        // import validator.
        m_validatingPathWidgetQualityModel = new ValidatingPathComboWidget(composite, this, m_qualityModelValidator, 2, m_resolvedQMFileDescriptors
                .get(m_defaultIndex).getQualityModelFileDescriptor().getSymbolicFile(), true, null);
        m_validatingPathWidgetQualityModel.setFilterExtensions(new String[] { "*" + CoreFileType.QUALITY_MODEL.getDefaultExtension() });
        m_validatingPathWidgetQualityModel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        m_discardCurrentContentButton = new Button(composite, SWT.CHECK);
        m_discardCurrentContentButton.setText("Discard existing system files? This will remove all existing system files and import the selected ones!");
        m_discardCurrentContentButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        // Keeps the current model's discard flag in step with the checkbox. With an invalid path
        // there is no model and the click is ignored; the next load copies the checkbox state
        // instead.
        m_discardCurrentContentButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                if (m_importQualityModel != null)
                {
                    m_importQualityModel.setDiscardCurrentContent(m_discardCurrentContentButton.getSelection());
                }
            }
        });

        // Built with the empty placeholder model; the setPath call below loads the default file
        // and replaces it.
        m_qualityModelSelector = new ImportQualityModelSelector(composite, m_importQualityModel, this, this);
        m_qualityModelSelector.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        setPath(m_currentlySelectedQualityModelSymbolicFile, true);
    }

    public boolean hasValidData()
    {
        if (m_importQualityModel == null)
        {
            return false;
        }
        return m_importQualityModel.hasContent();
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 1;
    }

    @Override
    protected Control createButtonBar(Composite parent)
    {
        final Control control = super.createButtonBar(parent);
        // setPath already ran from fillDialogArea before the OK button existed, so its enabled
        // state is set here once the bar is built.
        getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
        return control;
    }

    /**
     * Invoked by the path combo and once from fillDialogArea. The model is dropped first, so an
     * invalid path leaves no model, an emptied selector and a disabled OK button.
     */
    @Override
    public void setPath(TFile input, boolean inputModified)
    {
        m_importQualityModel = null;
        m_currentlySelectedQualityModelSymbolicFile = input;
        if (m_qualityModelValidator.isValid(null, m_currentlySelectedQualityModelSymbolicFile).isSuccess())
        {
            loadCandidates(); //set the selection on the qualitymodel viewer
            m_importQualityModel.setDiscardCurrentContent(m_discardCurrentContentButton.getSelection());
            addToHistory(m_currentlySelectedQualityModelSymbolicFile.getPath());
            // History is written to preferences on each successful load, not when the dialog
            // closes.
            IEclipsePreferences settings = PreferencesUtility.getPreferences(SETTINGS);
            PreferencesUtility.put(RECENT_QMS, m_recentQMS, settings);
            PreferencesUtility.save(settings);
            // The combo is refilled from the updated history, and the entry just moved to the end
            // is selected.
            m_validatingPathWidgetQualityModel.setItems(m_recentQMS.toArray(new String[m_recentQMS.size()]));
            m_validatingPathWidgetQualityModel.setSelectedItem(m_recentQMS.size() - 1);
        }
        else
        {
            m_qualityModelSelector.clear();
        }

        // Null while fillDialogArea runs, because the button bar does not exist yet.
        if (getButton(IDialogConstants.OK_ID) != null)
        {
            getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
        }
    }

    /**
     * Loads the model for the current path. A path equal to a known descriptor's symbolic path is
     * swapped for that descriptor's resolved file; any other path is loaded as given. If the
     * command yields no model, an empty one is used, so the selector always receives a non-null
     * input.
     */
    private void loadCandidates()
    {
        TFile realFile = m_currentlySelectedQualityModelSymbolicFile;
        for (ResolvedQualityModelDescriptorFile nextResolvedDescriptor : m_resolvedQMFileDescriptors)
        {
            if (m_currentlySelectedQualityModelSymbolicFile.getPath().equals(nextResolvedDescriptor.getQualityModelFileDescriptor().getSymbolicFile().getPath()))
            {
                realFile = nextResolvedDescriptor.getResolvedFile();
                break;
            }
        }

        assert realFile != null : "Parameter 'realFile' of method 'loadCandidates' must not be null";

        final LoadQualityModelCommand command = new LoadQualityModelCommand(WorkbenchRegistry.getInstance().getProvider(), realFile, false);
        // Runs on the calling thread, so the dialog waits until the file has been read.
        command.runSynchronously();

        final ImportQualityModel qualityModel = command.getImportQualityModel();
        if (qualityModel != null)
        {
            m_importQualityModel = qualityModel;
        }
        else
        {
            m_importQualityModel = new ImportQualityModel();
        }
        assert (m_importQualityModel != null) : "Parameter 'm_qualityModel' of method 'loadCandidates' must not be null";
        m_qualityModelSelector.setInput(m_importQualityModel);
    }

    /**
     * Moves the entry to the end without duplicating it. Past RECENT_QMS_LIMIT the entry at index
     * 0 is removed. Example: 5 entries plus a new one make 6, and dropping the oldest leaves 5.
     */
    private void addToHistory(String newEntry)
    {
        List<String> historyList = new ArrayList<String>(m_recentQMS);
        // Removing has no effect for a new entry, so the list then grows by one before the limit
        // check.
        historyList.remove(newEntry);
        historyList.add(historyList.size(), newEntry);
        if (historyList.size() > RECENT_QMS_LIMIT)
        {
            historyList.remove(0);
        }

        m_recentQMS = historyList;
    }

    public ImportQualityModel getQualityModel()
    {
        return m_importQualityModel;
    }

    protected IDialogId getDialogId()
    {
        return CoreDialogId.IMPORT_QUALITY_MODEL_DIALOG;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
    }

    /**
     * A default selection is handled like a normal one and re-checks the OK button.
     */
    public void widgetDefaultSelected(SelectionEvent e)
    {
        widgetSelected(e);
    }

    @Override
    protected Point getMinimumSize()
    {
        // Minimum and preferred size are both 620 by 500 pixels.
        return new Point(620, 500);
    }

    protected Point getPreferredSize()
    {
        return new Point(620, 500);
    }
}
