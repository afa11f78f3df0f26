/*
 * Lets the user pick a compiler definition file of the CXX_CONF type, imports it through the
 * installation's ICppImportExtension and loads the result into the shared CompilerDefinitionModel.
 * The parent directory of each chosen file is stored as a preference under DIR. The constructor
 * reads that preference, and setVisible gives it to the path widget as its base path, so the file
 * dialog opens where the user last picked a file. createContent must run before setVisible(true),
 * because setVisible dereferences m_pathWidget whenever a base path is known.
 */
package com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition;

import com.landavex.sonargraph.core.foundation.common.base.StandardFilePathValidator;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionModel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CxxConfigFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class SelectCxxConfigFilePage extends CompilerDefinitionWizardPage
{
    /**
     * Preference key for the directory of the last selected file. The constructor reads it and
     * each selection writes it.
     */
    public static final String DIR = "DIR";

    private ValidatingPathWidget m_pathWidget;
    private final ICppImportExtension m_importer;
    /**
     * Last used directory. setVisible checks it for null, so the widget only gets a base path once
     * one is known.
     */
    private String m_basePath;

    public SelectCxxConfigFilePage(String pageName, Installation installation, CompilerDefinitionModel model)
    {
        super(pageName, "Select Sotograph Compiler Definition File (optional)", model);

        assert installation != null : "Parameter 'installation' of method 'SelectCxxconfFilePage' must not be null";

        // Looked up once here and reused by the path consumer for every import.
        m_importer = installation.getExtension(ICppImportExtension.class);
        m_basePath = getPreference(DIR);
    }

    @Override
    protected void createContent(Composite parent)
    {
        final Composite compositeWrapper = new Composite(parent, SWT.NONE);
        compositeWrapper.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        compositeWrapper.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithMargin());

        final Label explanationLabel = new Label(compositeWrapper, SWT.WRAP);
        explanationLabel.setText("Path to Sotograph compiler definition file");
        explanationLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));

        // The validator restricts selection to the CXX_CONF file type. The consumer below runs the
        // import as soon as the widget reports a path.
        m_pathWidget = new ValidatingPathWidget(compositeWrapper, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(TFile input, boolean inputModified)
            {
                // A null input is ignored: nothing is imported and neither the model nor the
                // preference changes.
                if (input != null)
                {
                    final TFile selectedFile = input.getNormalizedFile();

                    final OperationResultWithOutcome<CxxConfigFile> result = m_importer.importCxxConfigFile(selectedFile);

                    // The directory is remembered before the import result is checked, so even a
                    // failed import makes the next visit start in that folder.
                    m_basePath = input.getParentFile().getAbsolutePath();
                    putPreference(DIR, m_basePath);

                    if (result.isSuccess())
                    {
                        final CxxConfigFile configFile = result.getOutcome();
                        // On success the model is reinitialised from the imported file.
                        m_model.init(configFile);
                    }
                    else
                    {
                        // Only the first error message is shown, and the model keeps its previous
                        // contents.
                        UserInterfaceAdapter.getInstance().error("Error", result.getErrorMessages().get(0));
                    }
                }
            }
        }, new StandardFilePathValidator(CPlusPlusFileType.CXX_CONF, true, true), 5, null, false);
        m_pathWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // With no known directory the widget keeps whatever base path it already has.
            if (m_basePath != null)
            {
                m_pathWidget.setBasePath(new TFile(m_basePath));
            }
        }
        super.setVisible(visible);
    }
}
