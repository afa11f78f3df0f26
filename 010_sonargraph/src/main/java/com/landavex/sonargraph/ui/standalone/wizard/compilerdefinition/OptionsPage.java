/*
 * Wizard page that holds one language's options and predefined macros as multiline text, one per
 * line. Showing the page joins the model's options with newlines into the text field; hiding it
 * clears the option list and refills it from the text. The page is skipped when its predicate or
 * the base class says so.
 */
package com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionModel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IncludeAndOptionModel;

import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public final class OptionsPage extends CompilerDefinitionWizardPage
{
    private final IncludeAndOptionModel m_languageModel;
    private final Predicate<CompilerDefinitionModel> m_skip;
    private Text m_options;

    public OptionsPage(final String pageName, final String title, final CompilerDefinitionModel model,
            final IncludeAndOptionModel languageModel, final Predicate<CompilerDefinitionModel> skip)
    {
        super(pageName, title, model);
        assert languageModel != null : "Parameter 'languageModel' of method 'IncludeAndOptionPage' must not be null";
        assert skip != null : "Parameter 'skip' of method 'IncludeAndOptionPage' must not be null";
        m_languageModel = languageModel;
        m_skip = skip;
    }

    @Override
    protected boolean skip()
    {
        if (m_skip.test(m_model) || super.skip())
        {
            return true;
        }
        return false;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        final Label optionLabel = new Label(composite, SWT.NONE);
        optionLabel.setText("Predefined macros and other options (one per line, use -DMACRO=VAL to define macros):");
        optionLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));

        m_options = new Text(composite, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
        m_options.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1));
    }

    @Override
    public void setVisible(final boolean visible)
    {
        if (!visible)
        {
            // The list is cleared first so the text fully replaces the previous options instead of
            // adding to them.
            m_languageModel.getOptions().clear();
            for (String opt : m_options.getText().split("\n"))
            {
                // Trimming also removes a trailing carriage return left over from splitting CRLF
                // text on "\n".
                opt = opt.trim();
                // Blank lines and lines that do not start with "-" are dropped; for example, lines
                // "-DFOO=1", "bar", "" and " -I/x " keep only "-DFOO=1" and "-I/x".
                if (opt.length() > 0 && opt.startsWith("-"))
                {
                    m_languageModel.getOptions().add(opt);
                }
            }
        }
        else
        {
            // Options are joined with "\n", the same separator the hide branch splits on, so
            // showing and then hiding the page keeps them.
            m_options.setText(StringUtility.concat(m_languageModel.getOptions(), "\n"));
        }

        super.setVisible(visible);
    }
}
