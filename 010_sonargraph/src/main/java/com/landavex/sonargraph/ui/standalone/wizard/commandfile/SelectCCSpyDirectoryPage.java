/*
 * Wizard page where the user picks a ccspy output directory and reads it through the C++ import
 * extension into a list of DirectoryBean roots. The wizard then takes the directory and roots
 * through IDirectoryBeanProvider. Entering a path enables the read button, and pressing it
 * completes the page only if roots were read. Entering a different directory discards earlier
 * roots, so completion always refers to the directory shown.
 */
package com.landavex.sonargraph.ui.standalone.wizard.commandfile;

import com.landavex.sonargraph.core.foundation.common.base.StandardDirectoryValidator;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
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

public class SelectCCSpyDirectoryPage extends StandardWizardPage implements IDirectoryBeanProvider
{
    private final IDirectoryProvider m_dirProvider;
    private final ICppImportExtension m_importer;
    /**
     * Normalized directory last entered; null until a valid path arrives, and not necessarily read
     * yet.
     */
    private TFile m_selectedDir;
    private final SoftwareSystem m_softwareSystem;
    /**
     * Roots from the last read of m_selectedDir; null before a successful read and after the
     * directory changes.
     */
    private List<DirectoryBean> m_roots;
    private ValidatingPathWidget m_pathWidget;
    private Button m_readCCSpyDir;

    public SelectCCSpyDirectoryPage(String pageName, IDirectoryProvider dirProvider, ICppImportExtension importer)
    {
        super(pageName, "Select ccspy output directory");
        m_dirProvider = dirProvider;
        m_importer = importer;
        // No software system is supplied here, so this final field stays null for the page's
        // lifetime.
        m_softwareSystem = null;
    }

    protected void createContent(Composite parent)
    {
        final Label explanationLabel = new Label(parent, SWT.WRAP);
        explanationLabel.setText("Please build your system with ccspy as capturing tool (see documentation).\n\nccspy output directory:");
        explanationLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));

        m_pathWidget = new ValidatingPathWidget(parent, new ValidatingPathWidget.IConsumer()
        {
            public void setPath(TFile input, boolean inputModified)
            {
                // A null input leaves the selection, roots and button state unchanged.
                if (input != null)
                {
                    final TFile normalized = input.getNormalizedFile();
                    // Normalized paths are compared, so a path that differs only in spelling, such
                    // as an extra "." segment, keeps roots already read.
                    if (!normalized.equals(m_selectedDir))
                    {
                        m_roots = null;
                        setPageComplete(false);
                    }
                    m_selectedDir = normalized;
                    m_readCCSpyDir.setEnabled(true);
                }
            }
        }, new StandardDirectoryValidator(StandardDirectoryValidator.Permission.READ), 5, null, false);
        m_pathWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        m_readCCSpyDir = new Button(parent, SWT.PUSH);
        m_readCCSpyDir.setText("Read CCSpy Directory");
        m_readCCSpyDir.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                readCommandFile();
            }
        });

        // A directory that is already selected is shown again with reading enabled; otherwise the
        // button waits for a path.
        if (m_selectedDir != null)
        {
            m_pathWidget.setPath(m_selectedDir.getNormalizedAbsolutePath());
            m_readCCSpyDir.setEnabled(true);
        }
        else
        {
            m_readCCSpyDir.setEnabled(false);
        }

        // Completion is granted only by readCommandFile, never by entering a path alone.
        setPageComplete(false);
    }

    private void readCommandFile()
    {
        final OperationResult result = new OperationResult("Reading ccspy directory");
        // Since m_softwareSystem is always null here, every button press reads the directory anew;
        // a null result is recorded as a WRONG_FORMAT error.
        if (m_softwareSystem == null)
        {
            m_roots = m_importer.readCCSpyDirectory(m_selectedDir, true);
            if (m_roots == null)
            {
                result.addError(IOMessageCause.WRONG_FORMAT, "The selected directory does not have the required content");
            }
        }

        if (m_roots != null)
        {
            setPageComplete(true);
        }
        else
        {
            // On failure the page stays incomplete and the collected error is passed to the
            // UserInterfaceAdapter to process.
            setPageComplete(false);
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // The base path is fetched from the directory provider each time the page is shown, so
            // later changes to that directory are picked up.
            m_pathWidget.setBasePath(m_dirProvider.getDirectory());
        }
        super.setVisible(visible);
    }

    @Override
    public TFile getFile()
    {
        return m_selectedDir;
    }

    @Override
    public List<DirectoryBean> getRoots(OperationResult result)
    {
        return m_roots;
    }
}
