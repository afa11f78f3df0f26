/*
 * Searches the loaded software system for named elements by a pattern and a set of options, and
 * shows the matches in a two-column table. fillDialogArea builds a six-column form of option
 * buttons, the pattern field, the table and a hidden status line. applyData restores the options
 * from preferences and sets the pattern to "*", which through the base class's text listeners
 * starts the first search. Each option change or edit rebuilds the criteria in
 * validateSearchPattern and runs a new search command whose result fills the table only while it
 * is still the current command. Selecting rows shows where the last selected element lives, and
 * saveData writes the options back.
 */
package com.landavex.sonargraph.ui.standalone.searchview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.SearchInSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.Path;
import com.landavex.sonargraph.core.model.programming.SearchCriteria;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.ComponentContainer;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class SearchInSoftwareSystemDialog extends SearchDialog<NamedElement>
{
    private PropertyTableViewer<NamedElement> m_matchingNamedElementsListViewer;
    private Text m_searchPattern;
    private Button m_byName;
    private Button m_byFullName;
    private Button m_autoMatchTrailingCharacters;
    private Button m_ignoreCase;
    private Button m_all;
    private Button m_excludedOnly;
    private Button m_issueIgnoringOnly;
    private Button m_omitMembers;
    /**
     * Status line showing where the selected element lives; its GridData is kept so exclude can be
     * switched together with visibility.
     */
    private Composite m_containedInComposite;
    private GridData m_containedCompositeGridData;
    private Label m_componentContainerImage;
    private Text m_componentContainerText;
    private Label m_parentPathImage;
    private Text m_parentPathText;

    public SearchInSoftwareSystemDialog(Shell parentShell, ISoftwareSystemProvider softwareSystemProvider)
    {
        super(parentShell, "Search In System", softwareSystemProvider);
    }

    protected IDialogId getDialogId()
    {
        return CoreDialogId.SEARCH_DIALOG;
    }

    @Override
    protected void applyData()
    {
        // Reads each option from the preferences node, falling back to the same defaults
        // fillDialogArea sets.
        final IEclipsePreferences settings = getPreferences("com.landavex.sonargraph.standalone");

        // Name and Full name are two exclusive radio buttons stored as one flag: stored true
        // selects Full name, while false or absent selects Name.
        final boolean isSearchByFullName = settings.getBoolean(SearchCriteria.FULL_NAME.name(), false);
        m_byName.setSelection(!isSearchByFullName);
        m_byFullName.setSelection(isSearchByFullName);
        m_omitMembers.setSelection(settings.getBoolean(SearchCriteria.OMIT_MEMBERS.name(), true));
        m_autoMatchTrailingCharacters.setSelection(settings.getBoolean(SearchCriteria.AUTO_MATCH_TRAILING_CHARACTERS.name(), true));
        m_ignoreCase.setSelection(settings.getBoolean(SearchCriteria.IGNORE_CASE.name(), true));
        m_excludedOnly.setSelection(settings.getBoolean(SearchCriteria.EXCLUDED_ONLY.name(), false));
        m_issueIgnoringOnly.setSelection(settings.getBoolean(SearchCriteria.ISSUE_IGNORING_ONLY.name(), false));
        //'All' shares the radio group with the stored element states
        if (m_excludedOnly.getSelection() || m_issueIgnoringOnly.getSelection())
        {
            // All is never stored; it keeps the selection fillDialogArea gave it unless a stored
            // element state is on.
            m_all.setSelection(false);
        }

        // Setting the pattern fires the verify and modify listeners, so this cancels any search
        // and starts one for "*". Selecting the whole text lets the first keystroke replace it.
        m_searchPattern.setText("*");
        m_searchPattern.setSelection(0, m_searchPattern.getText().length());
    }

    protected IEclipsePreferences saveData()
    {
        final IEclipsePreferences settings = getPreferences("com.landavex.sonargraph.standalone");
        // Writes the same keys applyData reads; Name and All need no key because they are the
        // cleared state of Full name and of the two element-state flags.
        settings.putBoolean(SearchCriteria.FULL_NAME.name(), m_byFullName.getSelection());
        settings.putBoolean(SearchCriteria.OMIT_MEMBERS.name(), m_omitMembers.getSelection());
        settings.putBoolean(SearchCriteria.AUTO_MATCH_TRAILING_CHARACTERS.name(), m_autoMatchTrailingCharacters.getSelection());
        settings.putBoolean(SearchCriteria.IGNORE_CASE.name(), m_ignoreCase.getSelection());
        settings.putBoolean(SearchCriteria.EXCLUDED_ONLY.name(), m_excludedOnly.getSelection());
        settings.putBoolean(SearchCriteria.ISSUE_IGNORING_ONLY.name(), m_issueIgnoringOnly.getSelection());
        return settings;
    }

    @Override
    protected int getNumberOfColumns()
    {
        // Six grid columns, filled row by row in fillDialogArea: label plus a group spanning 5;
        // label, name group, separator and 3 check boxes; label plus pattern spanning 5; then the
        // table and the status line spanning all 6.
        return 6;
    }

    @Override
    protected void fillDialogArea(final Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createDialogArea' must not be null";

        final Label elementStateLabel = new Label(parent, SWT.NONE);
        elementStateLabel.setText("Elements:");
        elementStateLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        // The three state buttons share one parent, so SWT treats them as one radio group and
        // selecting one clears the others.
        final Composite elementStateRadioButtonGroup = new Composite(parent, SWT.NONE);
        elementStateRadioButtonGroup.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, getNumberOfColumns() - 1, 1));
        elementStateRadioButtonGroup.setLayout(createGridLayout(4));

        m_all = new Button(elementStateRadioButtonGroup, SWT.RADIO);
        m_all.setText("All");
        m_all.setSelection(true);
        // Each option button reports to widgetSelected in the base class, which re-runs the search
        // with the new option.
        m_all.addSelectionListener(this);

        m_excludedOnly = new Button(elementStateRadioButtonGroup, SWT.RADIO);
        m_excludedOnly.setText("Excluded");
        m_excludedOnly.setSelection(false);
        m_excludedOnly.addSelectionListener(this);

        m_issueIgnoringOnly = new Button(elementStateRadioButtonGroup, SWT.RADIO);
        m_issueIgnoringOnly.setText("Issue ignoring");
        m_issueIgnoringOnly.setSelection(false);
        m_issueIgnoringOnly.addSelectionListener(this);

        final Label criteriaLabel = new Label(parent, SWT.NONE);
        criteriaLabel.setText("Search criteria:");
        criteriaLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        final Composite nameRadioButtonsGroup = new Composite(parent, SWT.NONE);
        // A separate parent keeps Name and Full name in their own radio group, apart from the
        // element states.
        nameRadioButtonsGroup.setLayout(createGridLayout(2));

        m_byName = new Button(nameRadioButtonsGroup, SWT.RADIO);
        m_byName.setText("Name");
        m_byName.setSelection(true);

        m_byFullName = new Button(nameRadioButtonsGroup, SWT.RADIO);
        m_byFullName.setText("Full name");
        m_byFullName.setSelection(false);

        m_byName.addSelectionListener(this);
        m_byFullName.addSelectionListener(this);

        final Label additionalOptionsSeparator = new Label(parent, SWT.NONE);
        additionalOptionsSeparator.setText("| ");

        m_autoMatchTrailingCharacters = new Button(parent, SWT.CHECK);
        m_autoMatchTrailingCharacters.setText("Auto match trailing characters");
        m_autoMatchTrailingCharacters.setSelection(true);
        m_autoMatchTrailingCharacters.addSelectionListener(this);
        m_autoMatchTrailingCharacters
                .setToolTipText("If enabled every pattern is automatically appended with ** to match names starting with the specified pattern");

        m_ignoreCase = new Button(parent, SWT.CHECK);
        m_ignoreCase.setText("Ignore case");
        m_ignoreCase.setSelection(true);
        m_ignoreCase.addSelectionListener(this);

        m_omitMembers = new Button(parent, SWT.CHECK);
        m_omitMembers.setText("Omit fields/methods");
        m_omitMembers.setSelection(true);
        m_omitMembers.addSelectionListener(this);

        /*
         * Pattern
         */
        final Label searchPatternLabel = new Label(parent, SWT.NONE);
        searchPatternLabel.setText("Search pattern:");
        searchPatternLabel
                .setToolTipText("Wildcards: ?=any character, *=any sequence between dots or slashes, **=any sequence.\n"
                        + "Searches for components, source files and programming elements.\n"
                        + "To reveal a found element in the navigation view either select it and press OK or simply double click it.");
        searchPatternLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        // The pattern field cancels the old search on verify, starts a new one on modify and moves
        // focus to the table on down arrow.
        m_searchPattern = new Text(parent, SWT.BORDER);
        m_searchPattern.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, getNumberOfColumns() - 1, 1));
        m_searchPattern.addModifyListener(this);
        m_searchPattern.addVerifyListener(this);
        m_searchPattern.addKeyListener(this);

        /*
         * List view
         */
        m_matchingNamedElementsListViewer = new PropertyTableViewer<>(parent, new MatchedElementBeanAdapter(), "name", true,
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        // Multi-row, full-line selection: selecting updates the chosen list and the status line,
        // double click closes the dialog, and up arrow on the first row returns to the pattern.
        m_matchingNamedElementsListViewer.addColumn("Name", "name", "name", "image", 80, PropertyTableViewer.ColumnType.TEXT);
        m_matchingNamedElementsListViewer.addColumn(" ", "info", "info", null, 20, PropertyTableViewer.ColumnType.TEXT);
        m_matchingNamedElementsListViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, getNumberOfColumns(), 1));
        m_matchingNamedElementsListViewer.getTableViewer().addSelectionChangedListener(this);
        m_matchingNamedElementsListViewer.getTableViewer().addDoubleClickListener(this);
        m_matchingNamedElementsListViewer.getTable().addKeyListener(this);

        /*
         * Status line showing element location
         */
        m_containedInComposite = new Composite(parent, SWT.NONE);
        m_containedCompositeGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, getNumberOfColumns(), 1);
        m_containedInComposite.setLayoutData(m_containedCompositeGridData);
        // Three columns: label, container image and container name on the first row; the filler
        // then places the parent path image and text under the container image and name.
        m_containedInComposite.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(3));

        final Label textParentPath = new Label(m_containedInComposite, SWT.NONE);
        textParentPath.setText("Contained in: ");
        textParentPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        m_componentContainerImage = new Label(m_containedInComposite, SWT.NONE);
        // Placeholder image until a selection supplies the real container image.
        m_componentContainerImage.setImage(UiResourceManager.getInstance().getImage(
                com.landavex.sonargraph.core.model.workspace.Module.IMAGE_RESOURCE_NAME));

        m_componentContainerText = new Text(m_containedInComposite, SWT.READ_ONLY);
        m_componentContainerText.setBackground(m_containedInComposite.getBackground());
        m_componentContainerText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        SwtUtility.createFillerForGridLayoutCell(m_containedInComposite);

        m_parentPathImage = new Label(m_containedInComposite, SWT.NONE);

        m_parentPathText = new Text(m_containedInComposite, SWT.WRAP | SWT.READ_ONLY);
        m_parentPathText.setBackground(m_containedInComposite.getBackground());
        m_parentPathText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // Starts hidden and excluded from the grid, so it takes no space until something is
        // selected.
        m_containedInComposite.setVisible(false);
        m_containedCompositeGridData.exclude = true;

        m_searchPattern.setFocus();
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        // The base class refreshes the selected list and the OK button first, so getSelected below
        // is current.
        super.selectionChanged(event);
        final List<NamedElement> selected = getSelected();
        final boolean hasElements = !selected.isEmpty();
        if (hasElements)
        {
            // Only the last selected element is described; with several rows selected, the line
            // shows that element's component container and parent path.
            NamedElement last = selected.get(selected.size() - 1);
            ComponentContainer componentContainer = last.getParent(ComponentContainer.class);
            m_componentContainerImage.setImage(UiResourceManager.getInstance().getImage(componentContainer));
            m_componentContainerText.setText(componentContainer.getName());
            Path parent = last.getParent(Path.class);
            m_parentPathImage.setImage(UiResourceManager.getInstance().getImage(parent));
            m_parentPathText.setText(parent.getIdentifyingPath());
            setStatusLineVisible(true);
        }
        else
        {
            // Nothing selected: clear both texts and hide the line.
            m_componentContainerText.setText("");
            m_parentPathText.setText("");
            setStatusLineVisible(false);
        }
    }

    private void setStatusLineVisible(boolean isVisible)
    {
        // Visibility and exclude change together so a hidden line leaves no empty gap in the grid;
        // the check skips a toggle that would change nothing.
        if (m_containedInComposite.isVisible() != isVisible)
        {
            m_containedInComposite.setVisible(isVisible);
            m_containedCompositeGridData.exclude = !isVisible;
        }
        // The parent is laid out again on every call with cached sizes flushed, so new texts of a
        // different length get the right width.
        m_containedInComposite.getParent().layout(true);
    }

    @Override
    protected Text getSearchPatternText()
    {
        return m_searchPattern;
    }

    @Override
    protected PropertyTableViewer<NamedElement> getMatchingElementsViewer()
    {
        return m_matchingNamedElementsListViewer;
    }

    @Override
    protected void validateSearchPattern()
    {
        final String pattern = m_searchPattern.getText();

        // Each button adds one flag; Name and All add nothing, being the absence of FULL_NAME and
        // of both element-state flags. Example: Full name, Excluded and only Ignore case checked
        // give {FULL_NAME, EXCLUDED_ONLY, IGNORE_CASE}.
        final EnumSet<SearchCriteria> criteria = EnumSet.noneOf(SearchCriteria.class);
        if (m_byFullName.getSelection())
        {
            criteria.add(SearchCriteria.FULL_NAME);
        }
        if (m_excludedOnly.getSelection())
        {
            criteria.add(SearchCriteria.EXCLUDED_ONLY);
        }
        if (m_issueIgnoringOnly.getSelection())
        {
            criteria.add(SearchCriteria.ISSUE_IGNORING_ONLY);
        }
        if (m_omitMembers.getSelection())
        {
            criteria.add(SearchCriteria.OMIT_MEMBERS);
        }
        if (m_autoMatchTrailingCharacters.getSelection())
        {
            criteria.add(SearchCriteria.AUTO_MATCH_TRAILING_CHARACTERS);
        }
        if (m_ignoreCase.getSelection())
        {
            criteria.add(SearchCriteria.IGNORE_CASE);
        }

        // Only a pattern accepted for these criteria starts a search; any other pattern just
        // empties the table.
        if (SearchInSoftwareSystemCommand.isPatternValid(getSoftwareSystemProvider(), pattern, criteria))
        {
            // Stops a still-running earlier search before the new command becomes current.
            cancelSearch();

            final SearchInSoftwareSystemCommand command = new SearchInSoftwareSystemCommand(getSoftwareSystemProvider(), pattern,
                    criteria);
            assert command.isEnabled().isSuccess() : "Not enabled: " + command;

            // getCurrentWorkerContext registers this command as current before it runs.
            UserInterfaceAdapter.getInstance().run(command, getCurrentWorkerContext(command), new CommandResultConsumer()
            {
                @Override
                public void consume(CommandException exception)
                {
                    super.consume(exception);

                    // Results are shown only if no newer search or cancel has replaced this
                    // command, the command succeeded and the dialog and table still exist;
                    // otherwise they are dropped.
                    if (getCurrentCommand() == command && exception == null && getContents() != null
                            && !m_matchingNamedElementsListViewer.isDisposed())
                    {
                        final List<NamedElement> result = command.getMatching();
                        m_matchingNamedElementsListViewer.showData(result);
                    }
                }
            });
        }
        else
        {
            m_matchingNamedElementsListViewer.showData(Collections.emptyList());
        }
        // The table is being refilled or emptied, so the location of the old selection is hidden.
        setStatusLineVisible(false);
    }
}
