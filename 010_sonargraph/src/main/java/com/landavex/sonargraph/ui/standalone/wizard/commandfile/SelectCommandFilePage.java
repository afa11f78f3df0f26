/*
 * Lets the user pick a command file of a given file type, import directory roots from it on
 * demand, and hand both the file and the roots to the wizard through IDirectoryBeanProvider. A
 * ValidatingPathWidget feeds the normalized selection into m_selectedFile. The Read Command Data
 * button runs readCommandFile, which is the only place m_roots is filled and the page is marked
 * complete. Choosing a different path clears m_roots and makes the page incomplete again, so
 * getRoots never returns roots read from an earlier file. setVisible refreshes the widget's base
 * path from the directory provider each time the page is shown.
 */
package com.landavex.sonargraph.ui.standalone.wizard.commandfile;

import com.landavex.sonargraph.core.foundation.common.base.StandardFilePathValidator;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CommandFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;
import com.landavex.sonargraph.ui.standalone.base.dialog.IDirectoryProvider;
import com.landavex.sonargraph.ui.standalone.wizard.shared.IDirectoryBeanProvider;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class SelectCommandFilePage extends StandardWizardPage implements IDirectoryBeanProvider
{
    private final IDirectoryProvider m_dirProvider;
    private final ICppImportExtension m_importer;
    private final IFileType m_fileType;
    private final String m_label;

    /**
     * Null until a path is entered, unless the second constructor preselects the command file's
     * own file.
     */
    private TFile m_selectedFile;
    private final SoftwareSystem m_softwareSystem;
    /**
     * Null until a read yields roots, and reset to null whenever the selection moves to another
     * file.
     */
    private List<DirectoryBean> m_roots;

    private ValidatingPathWidget m_pathWidget;
    private Button m_readCommandFile;

    public SelectCommandFilePage(String pageName, String title, IFileType fileType, String label, IDirectoryProvider dirProvider,
            ICppImportExtension importer)
    {
        super(pageName, title);
        m_dirProvider = dirProvider;
        m_importer = importer;
        m_fileType = fileType;
        m_label = label;
        // Without a system, readCommandFile takes the plain import route rather than the
        // system-specific one.
        m_softwareSystem = null;
    }

    public SelectCommandFilePage(String pageName, String title, SoftwareSystem system, CommandFile file, String label,
            IDirectoryProvider dirProvider, ICppImportExtension importer)
    {
        super(pageName, title);
        m_dirProvider = dirProvider;
        m_importer = importer;
        // Both the validator's file type and the initial path come from the existing command file,
        // so file must not be null.
        m_fileType = file.getFileType();
        m_selectedFile = file.getFile();
        m_label = label;
        m_softwareSystem = system;
    }

    protected void createContent(final Composite parent)
    {
        final Label explanationLabel = new Label(parent, SWT.WRAP);
        explanationLabel.setText(m_label);
        explanationLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, true, false, 2, 1));

        m_pathWidget = new ValidatingPathWidget(parent, new ValidatingPathWidget.IConsumer()
        {
            public void setPath(TFile input, boolean inputModified)
            {
                if (input != null)
                {
                    final TFile normalized = input.getNormalizedFile();
                    // Entering the same file again keeps the roots already read; only a different
                    // file invalidates them.
                    if (!normalized.equals(m_selectedFile))
                    {
                        m_roots = null;
                        setPageComplete(false);
                    }
                    m_selectedFile = normalized;
                    // The read button is usable only for a readable file. For example, a
                    // well-formed path to a file without read permission leaves it disabled.
                    m_readCommandFile.setEnabled(m_selectedFile.canRead());
                }
            }
        }, new StandardFilePathValidator(m_fileType), 5, null, false);
        m_pathWidget.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 2, 1));

        m_readCommandFile = new Button(parent, SWT.PUSH);
        m_readCommandFile.setText("Read Command Data");
        m_readCommandFile.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                readCommandFile();
            }
        });

        // The path consumer above dereferences m_readCommandFile, so the button is created before
        // the preselected path is pushed into the widget.
        if (m_selectedFile != null)
        {
            m_pathWidget.setPath(m_selectedFile.getNormalizedAbsolutePath());
            m_readCommandFile.setEnabled(m_selectedFile.canRead());
        }
        else
        {
            m_readCommandFile.setEnabled(false);
        }

        // Even with a preselected file the page starts incomplete, and the user must read the file
        // before moving on.
        setPageComplete(false);
    }

    private void readCommandFile()
    {
        final OperationResult result = new OperationResult("Reading Command File");
        // The plain import gets no result to report into, so a null or empty list is turned into a
        // format error here; the system variant is handed result to fill itself.
        if (m_softwareSystem == null)
        {
            m_roots = m_importer.importCommandFile(m_selectedFile);
            if (m_roots == null || m_roots.isEmpty())
            {
                result.addError(IOMessageCause.WRONG_FORMAT, "The selected files does not have the required structure or content");
            }
        }
        else
        {
            m_roots = m_importer.readCommandFileForSystem(m_softwareSystem, m_selectedFile, result);
        }

        if (m_roots != null && !m_roots.isEmpty())
        {
            setPageComplete(true);
        }
        else
        {
            setPageComplete(false);
            // Only failures are passed to the user interface adapter; on success the collected
            // result is dropped.
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // The base path is read fresh from the directory provider on every show rather than
            // once at creation.
            m_pathWidget.setBasePath(m_dirProvider.getDirectory());
        }
        super.setVisible(visible);
    }

    @Override
    public TFile getFile()
    {
        return m_selectedFile;
    }

    @Override
    public List<DirectoryBean> getRoots(OperationResult result)
    {
        return m_roots;
    }
}
