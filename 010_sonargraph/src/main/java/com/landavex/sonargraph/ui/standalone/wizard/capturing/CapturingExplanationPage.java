/*
 * Wizard page that explains make command capturing and lets the user collect the capture files it
 * produces. It wraps another IDirectoryBeanProvider: the button asks that provider for directory
 * roots and caches the list. The page then acts as a provider itself and returns the cached list,
 * so later wizard steps see only what was collected. The page is complete only after a collection
 * that succeeds and returns at least one root. getFile is passed straight through to the wrapped
 * provider.
 */
package com.landavex.sonargraph.ui.standalone.wizard.capturing;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.ui.standalone.cplusplus.CPlusPlusDialogId;
import com.landavex.sonargraph.ui.standalone.wizard.shared.IDirectoryBeanProvider;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

final class CapturingExplanationPage extends StandardWizardPage implements IDirectoryBeanProvider
{
    /**
     * The source of roots; both capturing wizards pass themselves here.
     */
    private final IDirectoryBeanProvider m_directoryBeanProvider;
    private StyledText m_text;
    /**
     * Null until the button is pressed, and replaced on every press, failures included.
     */
    private List<DirectoryBean> m_roots;

    CapturingExplanationPage(String pageName, String title, IDirectoryBeanProvider directoryBeanProvider)
    {
        super(pageName, title);
        assert directoryBeanProvider != null : "Parameter 'dp' of method 'CapturingExplanationPage' must not be null";
        m_directoryBeanProvider = directoryBeanProvider;
    }

    @Override
    protected void createContent(Composite composite)
    {
        m_text = new StyledText(composite, SWT.READ_ONLY);
        final String text = "The command capturing process works for systems built with 'make'. You will have to do a complete rebuild\n" +
                "of your system while passing a special shell to the 'make' command. The special shell will create raw\n" +
                "files named 'h2m-capture.txt' for each 'Makefile' that executes compile commands during the make process.\n" +
                "These files contain a complete list of the compile commands and are used to extract the right options for \n" +
                "the C,C++ parser. If you change options or add or remove files from your build you have to repeat the\n" +
                "capturing process and execute 'Update C,C++ Modules from Capturing' from the 'System' menu. Please note\n" +
                "that your top level 'Makefile'\n must be either in the same directory as the Sonargraph system or in a\n" +
                "sub-directory of that directory.\n" +
                "\nHere are the commands you need to execute on the level of your top-level 'Makefile':\n" +
                "\nSG_DIR=<replace with Sonargraph installation directory>\n" +
                "$SG_DIR/bin/h2mcs clean\nmake clean\nmake <optional-targets> SHELL=$SG_DIR/bin/h2mcs\n" +
                "\nAfter executing those commands you should find 'h2m-capture.txt' files in the relevant project directories\n" +
                "'make clean' can be replaced with another command you use to force a complete rebuild of your system. On\n" +
                "Windows platforms the capturing process currently only works in combination with Cygwin.";
        m_text.setText(text);
        m_text.setEditable(false);

        final StyleRange style = new StyleRange();
        // The monospace range runs from "SG_DIR=" up to just before "After", which covers the
        // three command lines and the blank line after them. Edits to the text must keep both
        // markers, and "After" must not appear earlier, or indexOf yields -1 and a bad range.
        style.start = text.indexOf("SG_DIR=");
        style.length = text.indexOf("After") - style.start;
        style.font = UiResourceManager.getInstance().getDefaultMonospaceFont(false);
        m_text.setStyleRange(style);

        // Spans two grid columns, so the button is placed on the row below the text.
        m_text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        final Button collectFiles = new Button(composite, SWT.PUSH);
        collectFiles.setText("Collect Capturing Files");
        collectFiles.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                collectFiles();
            }
        });

        // Starts incomplete, so the user cannot move on without collecting files.
        setPageComplete(false);
    }

    private void collectFiles()
    {
        final OperationResult result = new OperationResult("Collecting Capturing Files");
        // The result is stored even when the operation fails, so a later getRoots call may return
        // that partial or null list.
        m_roots = m_directoryBeanProvider.getRoots(result);
        if (result.isFailure())
        {
            setPageComplete(false);
            // On failure the result is passed on for reporting and the page's error message is
            // left unchanged.
            UserInterfaceAdapter.getInstance().process(result);
        }
        else
        {
            // Null and empty both count as nothing found; for example, zero roots leaves the page
            // incomplete and shows the error text.
            boolean done = m_roots != null && !m_roots.isEmpty();
            setPageComplete(done);
            if (done)
            {
                // Clears any "not found" message left over from an earlier press.
                setErrorMessage(null);
            }
            else
            {
                setErrorMessage("Could not find any capturing files");
            }
        }
    }

    @Override
    public List<DirectoryBean> getRoots(OperationResult result)
    {
        // The result argument is ignored; this returns the cached list, which is null if the
        // button was never pressed.
        return m_roots;
    }

    @Override
    public TFile getFile()
    {
        return m_directoryBeanProvider.getFile();
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CPlusPlusDialogId.IMPORT_MODULE_CPP_CAPTURING_FILES;
    }
}
