/*
 * Runs a single modeless find/replace dialog that edits a TextSearchData object and forwards each
 * user action to an ITextSearchHandler, which does the actual search or replace. A static instance
 * lets show reuse an open dialog, and static fields keep the last find and replace texts so
 * connectIfPossible can hand them to another handler whether or not the dialog is open. Widget
 * callbacks write text and option changes into the shared TextSearchData and then call
 * updatePossibleActionsState, which derives button enablement from that data and the current
 * handler. applyData and saveData restore and persist texts and options in the preference node
 * com.landavex.sonargraph.ui.swt.
 */
package com.landavex.sonargraph.ui.swt.dialog;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.textsearch.BaseTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.textsearch.TextSearchData;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Find and replace dialog.
 */
public final class TextSearchDialog extends StandardDialog implements SelectionListener
{
    private static final String CASE_SENSITIVE = "CASE_SENSITIVE";
    private static final String WHOLE_WORD = "WHOLE_WORD";
    private static final String REGEXP = "REGEXP";
    private static final String TEXT_REPLACE = "TEXT_REPLACE";
    private static final String TEXT_FIND = "TEXT_FIND";
    /**
     * The one open dialog, or null when none is open; show, connectIfPossible and close all read
     * or reset it.
     */
    private static TextSearchDialog s_dialog = null;
    /**
     * Last find text, recorded by applyData and by a Find click; connectIfPossible copies it into
     * whichever data it returns or updates.
     */
    private static String s_searchText = "";
    private static String s_replaceText = "";

    /**
     * Shared search state that the dialog edits and passes to the provider on every operation;
     * connect may replace it with a copy the provider accepts.
     */
    private TextSearchData m_textSearchData;
    /**
     * Handler the dialog acts on; reset and connect swap it, so every call goes to the most
     * recently attached provider.
     */
    private ITextSearchHandler m_provider;

    private ValidatingTextWidget m_textFind;
    private ValidatingTextWidget m_textReplace;
    private Label m_replaceLabel;
    private Button m_btnFind;
    private Button m_btnReplaceFind;
    private Button m_btnReplace;
    private Button m_btnReplaceAll;
    private Button m_checkCaseSensitive;
    private Button m_checkWholeWord;
    private Button m_checkRegex;

    /**
     * Returns the TextSearchData the dialog edits. The first call creates and opens the dialog,
     * and because it does not block on open the call returns at once. While a dialog exists, a
     * later call swaps in the new provider and reloads the find field from its selection through
     * reset, instead of opening a second window.
     */
    public static TextSearchData show(final ITextSearchHandler provider, final Shell shell)
    {
        assert provider != null : "Parameter 'provider' of method 'show' must not be null";
        assert shell != null : "Parameter 'shell' of method 'show' must not be null";

        final TextSearchData data;
        if (s_dialog == null)
        {
            s_dialog = new TextSearchDialog(provider, shell);
            data = s_dialog.m_textSearchData;
            s_dialog.open();
        }
        else
        {
            s_dialog.reset(provider);
            data = s_dialog.m_textSearchData;
        }
        return data;
    }

    /**
     * Hands the current search state to a provider. With an open dialog, the dialog attaches to
     * the provider and returns its data loaded with the last texts. Without one, given data is
     * either replaced by a provider-compatible copy, which is returned, or updated in place, in
     * which case null is returned; null is also returned when no data is given.
     */
    public static TextSearchData connectIfPossible(final ITextSearchHandler provider, final TextSearchData textSearchData)
    {
        assert provider != null : "Parameter 'provider' of method 'connectIfPossible' must not be null";
        if (s_dialog != null)
        {
            s_dialog.connect(provider);
            s_dialog.m_textSearchData.setSearchText(s_searchText);
            s_dialog.m_textSearchData.setReplaceText(s_replaceText);
            return s_dialog.m_textSearchData;
        }
        if (textSearchData != null)
        {
            // Incompatible data is never modified; the texts go into the new copy instead.
            if (!provider.isTextSearchDataCompatible(textSearchData))
            {
                final TextSearchData updatedTextSearchData = updateTextSearchData(provider, textSearchData);
                updatedTextSearchData.setSearchText(s_searchText);
                updatedTextSearchData.setReplaceText(s_replaceText);
                return updatedTextSearchData;
            }
            textSearchData.setSearchText(s_searchText);
            textSearchData.setReplaceText(s_replaceText);
        }
        return null;
    }

    public static void revealNextOccurrence(final ITextSearchHandler provider, final TextSearchData data)
    {
        assert provider != null : "Parameter 'provider' of method 'revealNextOccurrence' must not be null";
        assert data != null : "Parameter 'data' of method 'revealNextOccurrence' must not be null";
        assert data.isFindPossible() : "Not search text available";

        // Moves to the next match through the provider alone, without opening or touching the
        // dialog.
        provider.updateTextSearchData(data, ITextSearchHandler.UpdateOperation.REVEAL_NEXT_OCCURRENCE);
    }

    private TextSearchDialog(final ITextSearchHandler provider, final Shell shell)
    {
        super(shell, "Find", SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
        assert provider != null : "Parameter 'provider' of method 'TextSearchDialog' must not be null";
        m_provider = provider;
        m_textSearchData = provider.getTextSearchData();
        // Modeless: open returns immediately, so the user can keep working in the searched view
        // while the dialog stays up.
        setBlockOnOpen(false);
    }

    /**
     * Precondition: the widgets already exist, so this only runs for a dialog that has been
     * opened. After the RESET update, the selected text stored in the data becomes the new find
     * text.
     */
    private void reset(final ITextSearchHandler provider)
    {
        assert provider != null : "Parameter 'provider' of method 'reset' must not be null";
        m_provider = provider;
        provider.updateTextSearchData(m_textSearchData, ITextSearchHandler.UpdateOperation.RESET);

        String selectedText = m_textSearchData.getSelectedTextInfo().getSelectedText();
        final List<String> lines = StringUtility.toList(StringUtility.harmonizeNewLineBreaks(selectedText));
        // Example: a selection of "foo\nbar" yields two lines, so regex mode is switched on and
        // the find text becomes those lines passed through escapeLinesForRegexp; a one-line
        // selection keeps the current regex checkbox state.
        final boolean isMultiLineInput = lines.size() > 1;
        final boolean useRegexp = m_checkRegex.getSelection() || isMultiLineInput;
        if (useRegexp)
        {
            selectedText = BaseTextSearchHandler.escapeLinesForRegexp(lines);
            m_textSearchData.setRegularExpression(true);
            m_checkRegex.setSelection(true);
        }

        m_textFind.setText(selectedText);
        // Selecting the whole text lets the user overwrite it by typing.
        m_textFind.getTextField().setSelection(0, selectedText.length());
        m_textFind.validate(true);
        m_textFind.setFocus();

        if (m_provider.supportsReplace())
        {
            m_textReplace.validate(true);
        }
        applySupportsReplaceState();
    }

    /**
     * Rebinds the dialog to a provider without changing the find field. Incompatible data is first
     * replaced by a copy the provider accepts, and the CONNECT update lets the provider adjust it.
     * This also runs on every shell activation.
     */
    private void connect(final ITextSearchHandler provider)
    {
        assert provider != null : "Parameter 'provider' of method 'connect' must not be null";
        m_provider = provider;
        if (!provider.isTextSearchDataCompatible(m_textSearchData))
        {
            m_textSearchData = updateTextSearchData(provider, m_textSearchData);
        }

        provider.updateTextSearchData(m_textSearchData, ITextSearchHandler.UpdateOperation.CONNECT);
        applySupportsReplaceState();
    }

    /**
     * Builds fresh data from the handler and carries over the search text and the case and
     * whole-word flags. The replace text is copied only when the handler supports replace, and the
     * regular-expression flag is not copied, so it stays as the handler's fresh data has it.
     */
    private static TextSearchData updateTextSearchData(final ITextSearchHandler handler, final TextSearchData textSearchData)
    {
        assert handler != null : "Parameter 'handler' of method 'updateTextSearchData' must not be null";
        assert textSearchData != null : "Parameter 'textSearchData' of method 'updateTextSearchData' must not be null";

        final TextSearchData newTextSearchData = handler.getTextSearchData();
        newTextSearchData.setSearchText(textSearchData.getSearchText());
        if (handler.supportsReplace())
        {
            newTextSearchData.setReplaceText(textSearchData.getReplaceText());
        }
        newTextSearchData.setCaseSensitive(textSearchData.isCaseSensitive());
        newTextSearchData.setWholeWord(textSearchData.isWholeWord());

        return newTextSearchData;
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        final Label findLabel = new Label(composite, SWT.NONE);
        findLabel.setText("Find:");
        findLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

        m_textFind = new ValidatingTextWidget(composite, new ITextValidator()
        {

            @Override
            public ValidationResult isValid(final String currentInput, final String newInput)
            {
                final ValidationResult validationResult;
                // In regex mode the provider judges the pattern; in plain mode the result is built
                // from comparing the old and new input.
                if (m_textSearchData.isRegularExpression())
                {
                    validationResult = m_provider.isValidRegularSearchExpression(newInput);
                }
                else
                {
                    validationResult = new ValidationResult(StringUtility.areEqual(currentInput, newInput));
                }
                // Rejected or null input clears the search text, so the data never holds a pattern
                // that failed validation.
                m_textSearchData.setSearchText(newInput != null && !validationResult.isFailure() ? newInput : "");

                // In regex mode the replacement is validated against the find text, so the replace
                // field is rechecked on each find change.
                m_textReplace.validate(false);
                updatePossibleActionsState();

                return validationResult;
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                updatePossibleActionsState();
            }
        }, "", false, false, SWT.BORDER);
        // Spans the remaining three of the four columns from getNumberOfColumns, beside its label.
        final GridData textFindGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        m_textFind.setLayoutData(textFindGridData);

        m_replaceLabel = new Label(composite, SWT.NONE);
        m_replaceLabel.setText("Replace with:");
        m_replaceLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

        m_textReplace = new ValidatingTextWidget(composite, new ITextValidator()
        {

            @Override
            public ValidationResult isValid(final String currentInput, final String newInput)
            {
                final ValidationResult validationResult;
                if (m_textSearchData.isRegularExpression())
                {
                    // Regex replacement validation receives the current find pattern, the
                    // replacement and the selected text.
                    validationResult = m_provider.isValidRegularReplaceExpression(m_textFind.getTextField().getText(), newInput,
                            m_textSearchData.getSelectedTextInfo().getSelectedText());
                }
                else
                {
                    validationResult = new ValidationResult(StringUtility.areEqual(currentInput, newInput));
                }
                // Unlike the find field, the replace text is stored even when validation fails;
                // only null input is skipped.
                if (newInput != null)
                {
                    m_textSearchData.setReplaceText(newInput);
                }
                return validationResult;
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                updatePossibleActionsState();
            }
        }, "", false, false, SWT.BORDER);
        final GridData textReplaceGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        m_textReplace.setLayoutData(textReplaceGridData);

        final Composite optionsComposite = new Composite(composite, SWT.NONE);
        // The options and buttons composites take two columns each, which together fill the
        // four-column row.
        optionsComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.END, false, false, 2, 1));
        optionsComposite.setLayout(new GridLayout(1, true));

        m_checkCaseSensitive = new Button(optionsComposite, SWT.CHECK);
        m_checkCaseSensitive.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_checkCaseSensitive.setText("Case sensitive");
        m_checkCaseSensitive.addSelectionListener(this);

        m_checkWholeWord = new Button(optionsComposite, SWT.CHECK);
        m_checkWholeWord.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_checkWholeWord.setText("Whole word");
        m_checkWholeWord.addSelectionListener(this);

        m_checkRegex = new Button(optionsComposite, SWT.CHECK);
        m_checkRegex.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_checkRegex.setText("Regular expressions");
        m_checkRegex.addSelectionListener(this);

        final Composite buttonsComposite = new Composite(composite, SWT.NONE);
        buttonsComposite.setLayoutData(new GridData(SWT.END, SWT.END, false, false, 2, 1));
        buttonsComposite.setLayout(new GridLayout(2, true));

        m_btnFind = new Button(buttonsComposite, SWT.PUSH);
        m_btnFind.setText("Find");
        m_btnFind.setSelection(true);
        // Each action button starts disabled; updatePossibleActionsState enables it once the data
        // allows.
        m_btnFind.setEnabled(false);
        m_btnFind.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        m_btnFind.addSelectionListener(this);

        m_btnReplaceFind = new Button(buttonsComposite, SWT.PUSH);
        m_btnReplaceFind.setText("Replace/Find");
        m_btnReplaceFind.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        m_btnReplaceFind.setEnabled(false);
        m_btnReplaceFind.addSelectionListener(this);

        m_btnReplace = new Button(buttonsComposite, SWT.PUSH);
        m_btnReplace.setText("Replace");
        m_btnReplace.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        m_btnReplace.setEnabled(false);
        m_btnReplace.addSelectionListener(this);

        m_btnReplaceAll = new Button(buttonsComposite, SWT.PUSH);
        m_btnReplaceAll.setText("Replace All");
        m_btnReplaceAll.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        m_btnReplaceAll.setEnabled(false);
        m_btnReplaceAll.addSelectionListener(this);

        getShell().addListener(SWT.Activate, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                // Reconnect to the current provider whenever the dialog becomes active
                if (m_provider != null && m_provider.canConnect())
                {
                    connect(m_provider);
                }
            }
        });

        // Pressing Enter in the dialog triggers Find.
        getShell().setDefaultButton(m_btnFind);
    }

    @Override
    public boolean hasValidData()
    {
        // Nothing here blocks the dialog; bad patterns are handled by field validation and button
        // enablement instead.
        return true;
    }

    @Override
    protected int getNumberOfColumns()
    {
        // Four columns: a label plus a field spanning three, or two composites spanning two each.
        return 4;
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent)
    {
        // The button bar holds only Close; find and replace actions live in the dialog area.
        final Button closeButton = createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
        closeButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent se)
            {
                // Goes through close so the singleton reference is cleared.
                close();
            }
        });
    }

    /**
     * Enables the replace widgets and sets the title to match what the provider supports and what
     * it is connected to, then refreshes the buttons.
     */
    private void applySupportsReplaceState()
    {
        assert m_provider != null : "Parameter 'getProvider()' of method 'applyReplaceState' must not be null";

        final boolean enable = m_provider.supportsReplace();
        m_replaceLabel.setEnabled(enable);
        m_textReplace.setEnabled(enable);
        if (enable)
        {
            changeTitle("Find/Replace in " + m_provider.getConnectedTo());
        }
        else
        {
            changeTitle("Find in " + m_provider.getConnectedTo());
        }
        updatePossibleActionsState();
    }

    private void updatePossibleActionsState()
    {
        m_btnFind.setEnabled(m_textSearchData.isFindPossible());
        final boolean supportsReplace = m_provider.supportsReplace();
        final boolean replacePossible = m_provider.isReplacePossible(m_textSearchData);
        // Example: with find "a" and replace "a", all three replace buttons are disabled even when
        // the provider allows a replace, since the text would not change.
        final boolean findDiffersReplace = !m_textFind.getTextField().getText().equals(m_textReplace.getTextField().getText());
        final boolean enabled = supportsReplace && replacePossible && findDiffersReplace;
        m_btnReplace.setEnabled(enabled);
        m_btnReplaceFind.setEnabled(enabled);
        m_btnReplaceAll.setEnabled(enabled);
        m_textReplace.setEnabled(supportsReplace);
        // Whole word is unavailable while regular expressions are selected; applyData likewise
        // keeps the whole-word flag out of the data in regex mode.
        m_checkWholeWord.setEnabled(!m_checkRegex.getSelection());
    }

    @Override
    public void widgetSelected(final SelectionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";

        // Clicks are ignored while the provider cannot connect, leaving the data and the static
        // texts unchanged.
        if (!m_provider.canConnect())
        {
            return;
        }
        if (event.getSource() == m_btnFind)
        {
            m_provider.updateTextSearchData(m_textSearchData, ITextSearchHandler.UpdateOperation.BUTTON_FIND_CLICKED);
            // The find text is remembered only after the provider acts, for connectIfPossible to
            // pass to other providers.
            s_searchText = m_textFind.getTextField().getText();
            updatePossibleActionsState();
        }
        else if (event.getSource() == m_btnReplaceFind)
        {
            // Replace actions record the replacement before the provider acts.
            s_replaceText = m_textReplace.getTextField().getText();
            m_provider.updateTextSearchData(m_textSearchData, ITextSearchHandler.UpdateOperation.BUTTON_REPLACE_FIND_CLICKED);
            updatePossibleActionsState();
        }
        else if (event.getSource() == m_btnReplace)
        {
            s_replaceText = m_textReplace.getTextField().getText();
            m_provider.updateTextSearchData(m_textSearchData, ITextSearchHandler.UpdateOperation.BUTTON_REPLACE_CLICKED);
            updatePossibleActionsState();
        }
        else if (event.getSource() == m_btnReplaceAll)
        {
            s_replaceText = m_textReplace.getTextField().getText();
            m_provider.updateTextSearchData(m_textSearchData, ITextSearchHandler.UpdateOperation.BUTTON_REPLACE_ALL_CLICKED);
            updatePossibleActionsState();
        }
        else if (event.getSource() == m_checkCaseSensitive)
        {
            // Each option checkbox copies its state into the shared data first, so the provider
            // sees the new value when notified with the matching operation.
            m_textSearchData.setCaseSensitive(m_checkCaseSensitive.getSelection());
            m_provider.updateTextSearchData(m_textSearchData, ITextSearchHandler.UpdateOperation.CHECK_CASE_SENSITIVE_CLICKED);
            updatePossibleActionsState();
        }
        else if (event.getSource() == m_checkWholeWord)
        {
            m_textSearchData.setWholeWord(m_checkWholeWord.getSelection());
            m_provider.updateTextSearchData(m_textSearchData, ITextSearchHandler.UpdateOperation.CHECK_WHOLE_WORD_CLICKED);
            updatePossibleActionsState();
        }
        else if (event.getSource() == m_checkRegex)
        {
            m_textSearchData.setRegularExpression(m_checkRegex.getSelection());
            m_provider.updateTextSearchData(m_textSearchData, ITextSearchHandler.UpdateOperation.CHECK_REGULAR_EXPRESSION_CLICKED);
            final IEclipsePreferences settings = getPreferences("com.landavex.sonargraph.ui.swt");
            settings.putBoolean(WHOLE_WORD, m_checkWholeWord.getSelection());
            // Both fields are rechecked because their validators switch between regex and plain
            // rules.
            m_textFind.validate(false);
            m_textReplace.validate(false);
            updatePossibleActionsState();
        }
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent e)
    {
        // Nothing to do
    }

    @Override
    public boolean close()
    {
        // Clearing the singleton makes the next show build and open a new dialog, and makes
        // connectIfPossible work on the data it is given.
        s_dialog = null;
        return super.close();
    }

    @Override
    protected void applyData()
    {
        final IEclipsePreferences settings = getPreferences("com.landavex.sonargraph.ui.swt");
        // Each option defaults to false when nothing has been stored.
        final boolean caseSensitive = settings.getBoolean(CASE_SENSITIVE, false);
        final boolean wholeWord = settings.getBoolean(WHOLE_WORD, false);
        final boolean regexp = settings.getBoolean(REGEXP, false);

        String initialFindText = m_textSearchData.getSearchText();
        final boolean useRegexp;
        // An empty search text from the provider falls back to the stored find text and stored
        // regex flag. Otherwise the provider's text wins, and a multi-line text forces regex mode
        // with escaped lines, as in reset.
        if (initialFindText.isEmpty())
        {
            initialFindText = settings.get(TEXT_FIND, "");
            useRegexp = regexp;
        }
        else
        {
            final List<String> lines = StringUtility.toList(StringUtility.harmonizeNewLineBreaks(initialFindText));
            final boolean isMultiLineInput = lines.size() > 1;
            useRegexp = regexp || isMultiLineInput;
            if (useRegexp)
            {
                initialFindText = BaseTextSearchHandler.escapeLinesForRegexp(lines);
            }
        }
        m_textSearchData.setCaseSensitive(caseSensitive);
        m_textSearchData.setWholeWord(wholeWord && !useRegexp);
        m_textSearchData.setRegularExpression(useRegexp);
        m_textSearchData.setSearchText(initialFindText);

        m_textFind.setText(initialFindText);
        s_searchText = initialFindText;
        // The find text is selected only when there is text to select.
        if (!s_searchText.isEmpty())
        {
            m_textFind.getTextField().setSelection(0, s_searchText.length());
        }
        // Replace text is loaded only when the provider supports replace; an empty value in the
        // data falls back to the stored one.
        if (m_provider.supportsReplace())
        {
            String initialReplaceText = m_textSearchData.getReplaceText();
            if (initialReplaceText.isEmpty())
            {
                initialReplaceText = settings.get(TEXT_REPLACE, "");
            }
            m_textReplace.setText(initialReplaceText);
            m_textSearchData.setReplaceText(initialReplaceText);
            s_replaceText = initialReplaceText;
        }

        m_checkRegex.setSelection(useRegexp);
        m_checkCaseSensitive.setSelection(caseSensitive);
        m_checkWholeWord.setSelection(wholeWord);

        m_textFind.setFocus();
    }

    @Override
    protected IEclipsePreferences saveData()
    {
        // Writes the current widget state under the keys applyData reads. When replace is
        // unsupported, the previously stored replace text is left as it was.
        final IEclipsePreferences settings = getPreferences("com.landavex.sonargraph.ui.swt");
        settings.put(TEXT_FIND, m_textFind.getTextField().getText());
        if (m_provider.supportsReplace())
        {
            settings.put(TEXT_REPLACE, m_textReplace.getTextField().getText());
        }
        settings.putBoolean(CASE_SENSITIVE, m_checkCaseSensitive.getSelection());
        settings.putBoolean(WHOLE_WORD, m_checkWholeWord.getSelection());
        settings.putBoolean(REGEXP, m_checkRegex.getSelection());
        return settings;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return UiSwtDialogId.TEXT_SEARCH_DIALOG;
    }
}
