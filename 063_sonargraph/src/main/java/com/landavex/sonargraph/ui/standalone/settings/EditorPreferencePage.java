/*
 * Builds an SWT preference page for editor formatting settings: three checkboxes, a validated
 * indentation-size field and three read-only combos. The page holds two EditorPreferences objects:
 * a snapshot made when the page contents are created, and a working copy that the widget listeners
 * edit. isModified compares the two with equals. Each listener then calls handleButtons, so Apply
 * and Cancel follow both that comparison and the size field's validity. Applying stores the
 * working copy and takes a new snapshot, while cancel and reset copy the snapshot back and push it
 * into the widgets.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.EditorPreferences;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.osgi.service.prefs.BackingStoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EditorPreferencePage extends StandardPreferencePage implements ISettingsDelta
{
    private static final Logger LOGGER = LoggerFactory.getLogger(EditorPreferencePage.class);
    private static final String TITLE = "Editor";

    private Button m_autoFormat;
    private Button m_showWhiteSpace;
    private Button m_indentEmptyLines;
    private ValidatingTextWidget m_tabSize;
    private Combo m_comboPolicy;
    private EditorPreferences m_initialConfiguration;
    private EditorPreferences m_currentConfiguration;
    /**
     * Starts false by default and is set by the size field's consumer: true after non-blank input,
     * false after blank input. It gates Apply only, never Cancel.
     */
    private boolean m_indentationSizeIsValid;

    private Combo m_comboBraceStart;
    private Combo m_comboBraceEnd;

    public EditorPreferencePage()
    {
        noDefaultAndApplyButton();
    }

    @Override
    public String getTitle()
    {
        return TITLE;
    }

    @Override
    public IDialogId getDialogId()
    {
        return CoreDialogId.EDITOR_PREFERENCES_PAGE;
    }

    @Override
    protected Composite createPageContents(final Composite parent)
    {
        // The working copy is a separate copy so that listener edits leave the snapshot intact for
        // isModified and reset.
        m_initialConfiguration = new EditorPreferences();
        m_currentConfiguration = m_initialConfiguration.copy();

        final Composite container = new Composite(parent, SWT.NONE);
        container.setSize(600, 400);
        container.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(2, false));

        final Label autoFormatLabel = new Label(container, SWT.RIGHT);
        autoFormatLabel.setText("Format files on save:");
        m_autoFormat = new Button(container, SWT.CHECK);
        m_autoFormat.addListener(SWT.Selection, event -> {
            Button btn = (Button) event.widget;
            m_currentConfiguration.setAutoFormat(btn.getSelection());
            handleButtons();
        });

        final Label showWhiteSpaceLabel = new Label(container, SWT.RIGHT);
        showWhiteSpaceLabel.setText("Show white space:");
        m_showWhiteSpace = new Button(container, SWT.CHECK);
        m_showWhiteSpace.addListener(SWT.Selection, event -> {
            Button btn = (Button) event.widget;
            m_currentConfiguration.setShowWhiteSpace(btn.getSelection());
            handleButtons();
        });

        final Label indentEmptyLinesLabel = new Label(container, SWT.RIGHT);
        indentEmptyLinesLabel.setText("Indentation for empty lines:");
        m_indentEmptyLines = new Button(container, SWT.CHECK);
        m_indentEmptyLines.addListener(SWT.Selection, event -> {
            Button btn = (Button) event.widget;
            m_currentConfiguration.setIndentEmptyLines(btn.getSelection());
            handleButtons();
        });

        final Label indentationSizeLabel = new Label(container, SWT.RIGHT);
        indentationSizeLabel.setText("Indentation size:");
        m_tabSize = new ValidatingTextWidget(container, new PositiveIntegerValidator(), new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                // Blank input leaves the last parsed size in the working copy. So after an earlier
                // change isModified can still be true while Apply stays disabled.
                if (input == null || input.trim().isEmpty())
                {
                    m_indentationSizeIsValid = false;
                }
                else
                {
                    // parseInt relies on the positive-integer validator having accepted the text;
                    // surrounding spaces are trimmed, so " 4 " becomes 4.
                    m_currentConfiguration.setIndentSize(Integer.parseInt(input.trim()));
                    m_indentationSizeIsValid = true;
                }

                handleButtons();
            }
        });
        m_tabSize.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        SwtUtility.createOneCellLabel(container, "Tab policy:", SWT.LEFT);
        m_comboPolicy = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        m_comboPolicy.add("Tabs");
        m_comboPolicy.add("Blanks");
        m_comboPolicy.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                final int policy = ((Combo) e.getSource()).getSelectionIndex();
                // Index 0 is "Tabs" because of the add order above, so index 1 ("Blanks") sets
                // useTabs to false; applyCurrentConfigurationToWidgets maps it back the same way.
                m_currentConfiguration.setUseTabs(policy == 0);
                handleButtons();
            }
        });

        SwtUtility.createOneCellLabel(container, "Position of the opening braces {:", SWT.LEFT);
        m_comboBraceStart = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        m_comboBraceStart.add("On the same line");
        m_comboBraceStart.add("On the next line");
        m_comboBraceStart.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                final int sameOrNext = ((Combo) e.getSource()).getSelectionIndex();
                // The raw selection index is stored (0 same line, 1 next line) and later selected
                // again by that number, so the item order and the stored values must stay aligned;
                // the closing-brace combo below follows the same rule.
                m_currentConfiguration.setBracesStart(sameOrNext);
                handleButtons();
            }
        });

        SwtUtility.createOneCellLabel(container, "Position of the closing braces }:", SWT.LEFT);
        m_comboBraceEnd = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        m_comboBraceEnd.add("On the same line");
        m_comboBraceEnd.add("On the next line");
        m_comboBraceEnd.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                final int sameOrNext = ((Combo) e.getSource()).getSelectionIndex();
                m_currentConfiguration.setBracesEnd(sameOrNext);
                handleButtons();
            }
        });

        createButtonsPart(parent, true);

        // Both buttons start disabled because nothing differs from the snapshot yet; handleButtons
        // re-enables them after edits.
        getApplyButton().setEnabled(false);
        getCancelButton().setEnabled(false);

        // Runs last, once every widget and both buttons exist, so the page opens showing the
        // working copy.
        applyCurrentConfigurationToWidgets();
        return container;
    }

    /**
     * Apply needs a difference from the snapshot and valid size input, while Cancel needs only a
     * difference. Example: toggle auto format, then clear the size field, and Cancel is enabled
     * but Apply is not.
     */
    private void handleButtons()
    {
        getApplyButton().setEnabled(isModified() && m_indentationSizeIsValid);
        getCancelButton().setEnabled(isModified());
    }

    @Override
    protected ISettingsDelta getDelta()
    {
        return this;
    }

    @Override
    protected OperationResult getOperationResult()
    {
        return null;
    }

    @Override
    protected void cancel()
    {
        // Discards edits by reverting the working copy to the snapshot.
        reset();
    }

    @Override
    protected void internPerformOk()
    {
        try
        {
            // store can throw BackingStoreException. The snapshot is taken only after a successful
            // store, so on failure the page stays modified and Apply remains enabled for another
            // try.
            m_currentConfiguration.store();
            // A copy, not the same object, so later edits to the working copy still show up as
            // modifications.
            m_initialConfiguration = m_currentConfiguration.copy();
            handleButtons();
        }
        catch (final BackingStoreException e)
        {
            LOGGER.warn("Unable to save preferences", e);
        }
    }

    @Override
    public boolean isModified()
    {
        return !m_currentConfiguration.equals(m_initialConfiguration);
    }

    @Override
    protected final void performDefaults()
    {
        // Only the working copy changes. The snapshot keeps its values, so defaults count as a
        // modification until applied or cancelled.
        m_currentConfiguration.setToDefaults();
        applyCurrentConfigurationToWidgets();
        handleButtons();
    }

    public void reset()
    {
        // A fresh copy replaces the working object so that later edits cannot reach the snapshot.
        m_currentConfiguration = m_initialConfiguration.copy();
        applyCurrentConfigurationToWidgets();
        handleButtons();
    }

    private void applyCurrentConfigurationToWidgets()
    {
        m_autoFormat.setSelection(m_currentConfiguration.isAutoFormat());
        m_showWhiteSpace.setSelection(m_currentConfiguration.isShowWhiteSpace());
        m_indentEmptyLines.setSelection(m_currentConfiguration.isIndentEmptyLines());
        // The size goes through the validating widget's setText, while the checkboxes and combos
        // are set directly from the working copy.
        m_tabSize.setText(String.valueOf(m_currentConfiguration.getTabSize()));
        m_comboPolicy.select(m_currentConfiguration.useTabs() ? 0 : 1);
        m_comboBraceStart.select(m_currentConfiguration.getBracesStart());
        m_comboBraceEnd.select(m_currentConfiguration.getBracesEnd());
    }
}
