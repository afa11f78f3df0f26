/*
 * Lets the user choose one C++ dependency model for the current system and applies it by running a
 * ChangeBuildComponentsCommand. The pending choice lives in m_dependencyModel, which starts as the
 * provider's current setting and is changed by the radio buttons, by performDefaults and by
 * Delta.reset. Delta compares that choice with the provider's setting on every call.
 * internPerformOk runs the command only when they differ, and the command's Interaction copies the
 * choice into the command's data and hands the result to the user interface adapter.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.pages.preferences;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.ChangeBuildComponentsCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppDependencyModel;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public final class CppBuildComponentsSystemPropertyPage extends StandardPreferencePage
{
    private static final String DESCRIPTION = "With 'Build file based components' Sonargraph will generate logical components by combining associated header "
            + "files and source files into a logical component. The component is anchored in the directory of the source file. Some components only contain header files, "
            + "so they must be anchored in the include directory. This is the traditional approach of Sonargraph. With the other two options all header and source files "
            + "will be displayed in their natural location in the file system and each individual file is treated as a single component. "
            + "Dependencies on functions and variables then either point to their declarations (usually in header files) or are redirected to their definitions "
            + "(usually in source files). In the latter case all dependencies going back and forth between a header file and its implementation files are "
            + "marked as irrelevant for architecture and cycles, which will hide them from exploration and cycle views. Otherwise "
            + "this model would create false cycles between header files and implementation files. Changing the setting will "
            + "require a complete reparse of the system and also might require changes to your architecture definition. "
            + "This will also affect the John Lakos metrics.";

    private static final String BLOG_ARTICLE_URL = "https://blog.vendor.example/2026/07/cpp-component-changes/";

    /**
     * One radio button per enum constant, filled by createPageContents; before that the map is
     * empty, so updateButtons does nothing. EnumMap iterates in enum declaration order.
     */
    private final Map<CppDependencyModel, Button> m_dependencyModelButtons = new EnumMap<>(CppDependencyModel.class);

    /**
     * Callback object given to the command in internPerformOk; it reads the outer page's
     * m_dependencyModel when collect is called, not when it is created.
     */
    private class Interaction implements ChangeBuildComponentsCommand.IInteraction
    {
        @Override
        public boolean collect(ChangeBuildComponentsCommand.InteractionData data)
        {
            // The model passed to the command is whatever is selected at that moment, and collect
            // returns true in every case.
            data.setDependencyModel(m_dependencyModel);
            return true;
        }

        @Override
        public void processResult(OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    /**
     * Initialised when the page object is constructed, from the provider registered with the
     * workbench at that time.
     */
    private CppDependencyModel m_dependencyModel = ChangeBuildComponentsCommand.getDependencyModel(WorkbenchRegistry.getInstance().getProvider());

    @Override
    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    @Override
    protected Composite createPageContents(final Composite parent)
    {
        final Composite composite = new Composite(parent, SWT.NULL);
        // A single column, so the description, the link and each radio button stack vertically.
        final GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.horizontalSpacing = 7;
        gridLayout.verticalSpacing = 10;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginBottom = 5;
        gridLayout.marginTop = 5;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 5;
        composite.setLayout(gridLayout);

        SwtUtility.createLabelWrapping(composite, DESCRIPTION, 1, 580);

        final Link blogArticleLink = new Link(composite, SWT.NONE);
        blogArticleLink.setText("The dependency models are explained in detail in this <a>blog article</a>.");
        blogArticleLink.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
        // Program.launch hands the URL to the operating system's associated program, normally a
        // browser.
        blogArticleLink.addListener(SWT.Selection, event -> Program.launch(BLOG_ARTICLE_URL));

        // Radio buttons sharing one composite are mutually exclusive in SWT, so the buttons form
        // one choice group in enum order.
        for (final CppDependencyModel nextModel : CppDependencyModel.values())
        {
            final Button nextButton = new Button(composite, SWT.RADIO);
            nextButton.setText(nextModel.getPresentationName());
            nextButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
            // SWT sends Selection both to the button losing the selection and to the one gaining
            // it; the getSelection check keeps the deselected button from overwriting the model.
            nextButton.addListener(SWT.Selection, event -> {
                if (nextButton.getSelection())
                {
                    m_dependencyModel = nextModel;
                }
            });
            m_dependencyModelButtons.put(nextModel, nextButton);
        }
        // Selects the radio button for the initial model, since no button starts selected.
        updateButtons();
        return composite;
    }

    private void updateButtons()
    {
        // Exactly one button ends up selected when m_dependencyModel is non-null, because each
        // model maps to its own button.
        m_dependencyModelButtons.forEach((model, button) -> button.setSelection(model == m_dependencyModel));
    }

    @Override
    protected void performDefaults()
    {
        // Only the pending choice changes here; nothing is applied until OK runs internPerformOk.
        m_dependencyModel = CppDependencyModel.DEPENDENCIES_POINT_TO_DECLARATIONS;
        updateButtons();
        super.performDefaults();
    }

    /**
     * Holds no state of its own; every call rereads the provider's current model and compares it
     * with the page's pending choice.
     */
    private class Delta implements ISettingsDelta
    {
        @Override
        public boolean isModified()
        {
            if (m_dependencyModel != ChangeBuildComponentsCommand.getDependencyModel(WorkbenchRegistry.getInstance().getProvider()))
            {
                return true;
            }
            return false;
        }

        @Override
        public void reset()
        {
            // Discards the pending choice by reloading the provider's value and resyncing the
            // buttons.
            m_dependencyModel = ChangeBuildComponentsCommand.getDependencyModel(WorkbenchRegistry.getInstance().getProvider());
            updateButtons();
        }

        @Override
        public void dispose()
        {
        }
    }

    @Override
    protected ISettingsDelta getDelta()
    {
        // A fresh instance is cheap and behaves the same as any other, since Delta reads
        // everything from the page and the provider.
        return new Delta();
    }

    @Override
    protected OperationResult getOperationResult()
    {
        return null;
    }

    @Override
    protected void cancel()
    {
        //noop
    }

    @Override
    protected void internPerformOk()
    {
        // Skips running the command when the chosen model equals the provider's current one.
        if (getDelta().isModified())
        {
            // The command is built with the current provider and a new Interaction, which supplies
            // the pending model through collect.
            final ChangeBuildComponentsCommand cmd = new ChangeBuildComponentsCommand(WorkbenchRegistry.getInstance().getProvider(), new Interaction());
            UserInterfaceAdapter.getInstance().runWaitingForCompletion(cmd);
        }
    }
}
