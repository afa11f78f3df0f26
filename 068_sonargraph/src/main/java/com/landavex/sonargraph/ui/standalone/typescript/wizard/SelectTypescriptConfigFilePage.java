/*
 * Wizard page that asks for the tsconfig.json file to analyze. A path widget, validated as a
 * TypeScript config file, reports each edit to a consumer. The consumer keeps the normalized file
 * only when it is readable, and the page is complete only while such a file is held. Each time the
 * page is shown, the widget's base path is refreshed from the directory provider, and the wizard
 * reads the choice through getSelectedFile.
 */
package com.landavex.sonargraph.ui.standalone.typescript.wizard;

import com.landavex.sonargraph.core.foundation.common.base.StandardFilePathValidator;
import com.landavex.sonargraph.languageprovider.typescript.model.path.TypescriptFileType;
import com.landavex.sonargraph.ui.standalone.base.dialog.IDirectoryProvider;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class SelectTypescriptConfigFilePage extends StandardWizardPage
{
    private final IDirectoryProvider m_dirProvider;
    private TFile m_selectedFile;
    private ValidatingPathWidget m_pathWidget;

    public SelectTypescriptConfigFilePage(String pageName, IDirectoryProvider dirProvider)
    {
        super(pageName, "Select tsconfig.json File");
        m_dirProvider = dirProvider;
    }

    @Override
    protected void createContent(Composite parent)
    {
        final Label explanationLabel = new Label(parent, SWT.WRAP);
        explanationLabel.setText("Select the tsconfig.json file of the project you want to analyze...");
        explanationLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));
        m_pathWidget = new ValidatingPathWidget(parent, new ValidatingPathWidget.IConsumer()
            {
                @Override
                public void setPath(TFile input, boolean inputModified)
                {
                    // A null or unreadable input clears the selection, so the wizard cannot
                    // proceed with a file it cannot read.
                    if (input != null && input.canRead())
                    {
                        m_selectedFile = input.getNormalizedFile();
                    }
                    else
                    {
                        m_selectedFile = null;
                    }
                    setPageComplete(m_selectedFile != null);
                }
            }, new StandardFilePathValidator(TypescriptFileType.CONFIG_FILE), 5, null, false);
        m_pathWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // Starts incomplete because no file has been chosen yet.
        setPageComplete(false);
    }

    TFile getSelectedFile()
    {
        return m_selectedFile;
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // Refreshed on every show, before the page becomes visible, so the widget uses the
            // provider's current directory.
            m_pathWidget.setBasePath(m_dirProvider.getDirectory());
        }
        super.setVisible(visible);
    }
}
