/*
 * Runs a search dialog over architectural view nodes: the user picks criteria (name or full name,
 * auto match trailing characters, ignore case and, when nodes were passed in, "in selection
 * only"), types a pattern, and the matches fill a two-column table. Each validation builds a
 * criteria set, checks the pattern with the view provider, cancels any running search and starts a
 * SearchCommand whose result is shown only while it is still the current command. Selecting
 * exactly one match shows the root node and the assignable container it sits in. Criteria and
 * pattern are loaded from and saved to preferences under one key prefix, and the second reveal
 * button sets a flag that callers read through forceFocus.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.architecturalview.SearchCommand;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.IAssignableContainer;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveRootNode;
import com.landavex.sonargraph.core.model.programming.SearchCriteria;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.standalone.searchview.SearchDialog;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to search nodes of the architectural view, optionally within the selected nodes.
 */
final class SearchInArchitecturalViewDialog extends SearchDialog<ArchitecturalViewNode> implements IArchitecturalViewDialog
{
    /**
     * Prefix shared by every preference key, so applyData and saveData address the same entries;
     * for example the ignore-case option is stored as "SearchInArchitecturalView.IGNORE_CASE".
     */
    private final static String SEARCH_IN_ARCHITECTURAL_VIEW = "SearchInArchitecturalView."; //$NON-NLS-1$
    private final static String IN_SELECTION_ONLY = "InSelectionOnly"; //$NON-NLS-1$
    private final static String PATTERN = "Pattern"; //$NON-NLS-1$
    private final static String REVEAL_LABEL = "Reveal"; //$NON-NLS-1$
    /**
     * Custom button id, kept at the top of the int range so it stays apart from the standard
     * IDialogConstants.OK_ID and CANCEL_ID that buttonPressed also receives.
     */
    private final static int REVEAL_WITH_FOCUS_BUTTON_ID = Integer.MAX_VALUE;

    private final IArchitecturalViewProvider m_provider;
    private final ExplorationViewRepresentation m_representation;
    /**
     * Nodes handed in by the caller; the reference is stored as is. When the list is empty the "In
     * selection only" checkbox is never created, so m_selectionOnly stays null and every method
     * reading it checks for null first.
     */
    private final List<ArchitecturalViewNode> m_nodes;

    /**
     * Widget fields are assigned only in fillDialogArea and stay null until then.
     */
    private PropertyTableViewer<ArchitecturalViewNode> m_matchingNodesViewer;
    private Text m_searchPattern;
    private Button m_byName;
    private Button m_byFullName;
    private Button m_autoMatchTrailingCharacters;
    private Button m_ignoreCase;
    private Button m_selectionOnly;
    private Composite m_containedInComposite;
    private GridData m_containedCompositeGridData;
    private Label m_rootNodeImage;
    private Text m_rootNodeText;
    private Label m_assignableContainerImage;
    private Text m_assignableContainerText;

    /**
     * Becomes true only through the "Reveal With Focus" button; the plain Reveal (OK) path leaves
     * it false.
     */
    private boolean m_forceFocus = false;

    /**
     * Title, view provider, nodes and representation are asserted; the software system provider is
     * passed on to the base dialog unchecked here.
     */
    SearchInArchitecturalViewDialog(final Shell parentShell, final String title, final ISoftwareSystemProvider softwareSystemProvider,
            final IArchitecturalViewProvider architecturalViewProvider, final List<ArchitecturalViewNode> nodes,
            final ExplorationViewRepresentation representation)
    {
        super(parentShell, title, softwareSystemProvider);
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'SearchInArchitecturalViewDialog' must not be empty";
        assert architecturalViewProvider != null : "Parameter 'architecturalViewProvider' of method 'SearchInArchitecturalViewDialog' must not be null";
        assert representation != null : "Parameter 'representation' of method 'SearchInArchitecturalViewDialog' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'SearchInArchitecturalViewDialog' must not be null";

        m_provider = architecturalViewProvider;
        m_representation = representation;
        m_nodes = nodes;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.SEARCH_IN_ARCHITECTURAL_VIEW_DIALOG;
    }

    @Override
    protected int getNumberOfColumns()
    {
        // One column for labels and one for fields; the result table and the "Contained in" row
        // span both.
        return 2;
    }

    @Override
    protected void buttonPressed(final int buttonId)
    {
        // The base class handles the standard ids first; for the custom id the flag is set before
        // okPressed so it is already true while the OK handling runs.
        super.buttonPressed(buttonId);

        if (REVEAL_WITH_FOCUS_BUTTON_ID == buttonId)
        {
            m_forceFocus = true;
            okPressed();
        }
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent)
    {
        // Reveal reuses OK_ID so the ordinary OK handling applies, while Cancel is the default
        // button; both reveal buttons start disabled until a selection enables them.
        final Button revealButton = createButton(parent, IDialogConstants.OK_ID, REVEAL_LABEL, false);
        final Button revealWithFocusButton = createButton(parent, REVEAL_WITH_FOCUS_BUTTON_ID, REVEAL_LABEL + " With Focus", false);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, true);
        revealButton.setEnabled(false);
        revealWithFocusButton.setEnabled(false);
    }

    private void setContainmentInfoVisible(final boolean isVisible)
    {
        // Visibility and grid exclusion change together, so a hidden row also gives up its space;
        // the parent is re-laid out with changed and all set on every call, even when nothing
        // toggled.
        if (m_containedInComposite.isVisible() != isVisible)
        {
            m_containedInComposite.setVisible(isVisible);
            m_containedCompositeGridData.exclude = !isVisible;
        }

        m_containedInComposite.getParent().layout(true, true);
    }

    @Override
    public void selectionChanged(final SelectionChangedEvent event)
    {
        super.selectionChanged(event);
        // Copies the OK button's state after the base handling, so both reveal buttons are enabled
        // or disabled together.
        getButton(REVEAL_WITH_FOCUS_BUTTON_ID).setEnabled(getButton(IDialogConstants.OK_ID).isEnabled());

        boolean setVisible = false;

        final List<ArchitecturalViewNode> selectedNodes = getSelected();
        // Containment info appears only for exactly one selected node that has a
        // NonRecursiveRootNode (itself or an ancestor) and an IAssignableContainer parent;
        // selecting two nodes, or a node lacking either, clears and hides the row.
        if (selectedNodes.size() == 1)
        {
            final ArchitecturalViewNode selectedNode = selectedNodes.get(0);
            // SELF_OR_FIRST_PARENT lets a selected root node count as its own container; the
            // container lookup below uses the default parent mode.
            final NonRecursiveRootNode rootContainer = selectedNode.getParent(NonRecursiveRootNode.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (rootContainer != null)
            {
                final IAssignableContainer assignableTarget = selectedNode.getParent(IAssignableContainer.class);
                if (assignableTarget != null)
                {
                    m_rootNodeImage.setImage(UiResourceManager.getInstance().getImage(rootContainer));
                    m_rootNodeText.setText(rootContainer.getName());

                    m_assignableContainerImage.setImage(UiResourceManager.getInstance().getImage(assignableTarget.getArchitecturalViewElement()));
                    m_assignableContainerText.setText(assignableTarget.getArchitecturalViewElement().getName());
                    setVisible = true;
                }
            }
        }

        if (setVisible)
        {
            setContainmentInfoVisible(true);
        }
        else
        {
            // Clearing the texts keeps names from an earlier selection out of the hidden row; the
            // images are left as they are.
            m_rootNodeText.setText("");
            m_assignableContainerText.setText("");
            setContainmentInfoVisible(false);
        }
    }

    boolean forceFocus()
    {
        return m_forceFocus;
    }

    @Override
    protected void fillDialogArea(final Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createDialogArea' must not be null";

        final Label criteriaLabel = new Label(parent, SWT.NONE);
        criteriaLabel.setText("Search criteria:");
        criteriaLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        final Composite searchCriteriaGroup = new Composite(parent, SWT.NONE);
        // Five cells for the two radios, a separator and two checkboxes; seven when the second
        // separator and the selection-only checkbox are added under the same isEmpty test below.
        searchCriteriaGroup.setLayout(createGridLayout(m_nodes.isEmpty() ? 5 : 7));
        searchCriteriaGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        m_byName = new Button(searchCriteriaGroup, SWT.RADIO);
        m_byName.setText("Name");
        m_byName.setSelection(true);
        m_byName.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_byFullName = new Button(searchCriteriaGroup, SWT.RADIO);
        m_byFullName.setText("Full name");
        m_byFullName.setSelection(false);
        m_byFullName.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // Both radios and the checkboxes report changes to this dialog as its selection listener.
        m_byName.addSelectionListener(this);
        m_byFullName.addSelectionListener(this);

        Label additionalOptionsSeparator = new Label(searchCriteriaGroup, SWT.NONE);
        additionalOptionsSeparator.setText("| ");
        additionalOptionsSeparator.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        m_autoMatchTrailingCharacters = new Button(searchCriteriaGroup, SWT.CHECK);
        m_autoMatchTrailingCharacters.setText("Auto match trailing characters");
        m_autoMatchTrailingCharacters.setSelection(true);
        m_autoMatchTrailingCharacters.addSelectionListener(this);
        m_autoMatchTrailingCharacters.setToolTipText("If enabled every pattern is automatically appended with ** to match names starting "
                + "with the specified pattern");
        m_autoMatchTrailingCharacters.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        m_ignoreCase = new Button(searchCriteriaGroup, SWT.CHECK);
        m_ignoreCase.setText("Ignore case");
        m_ignoreCase.setSelection(true);
        m_ignoreCase.addSelectionListener(this);
        m_ignoreCase.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        if (!m_nodes.isEmpty())
        {
            additionalOptionsSeparator = new Label(searchCriteriaGroup, SWT.NONE);
            additionalOptionsSeparator.setText("| ");
            additionalOptionsSeparator.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

            m_selectionOnly = new Button(searchCriteriaGroup, SWT.CHECK);
            m_selectionOnly.setText("In selection only");
            m_selectionOnly.setSelection(false);
            m_selectionOnly.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
            m_selectionOnly.addSelectionListener(this);
        }

        final Label searchPatternLabel = new Label(parent, SWT.NONE);
        searchPatternLabel.setText("Search pattern:");
        searchPatternLabel
                .setToolTipText("Wildcards: ?=any character, *=any sequence between dots or slashes, **=any sequence\n"
                        + "To reveal a found element either select it and press OK or simply double click it.");

        searchPatternLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_searchPattern = new Text(parent, SWT.BORDER);
        m_searchPattern.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The pattern field reports modify, verify and key events to this dialog.
        m_searchPattern.addModifyListener(this);
        m_searchPattern.addVerifyListener(this);
        m_searchPattern.addKeyListener(this);

        // Multi-select, full-line table; the Element and Info columns share width at 80 to 20, and
        // the table spans both dialog columns and takes the spare space.
        m_matchingNodesViewer = new PropertyTableViewer<>(parent, new NodeBeanAdapter(), "name", true,
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_matchingNodesViewer.addColumn("Element", "presentationName", "name", "image",
                80, PropertyTableViewer.ColumnType.TEXT);
        m_matchingNodesViewer.addColumn("Info", "info", "info", null, 20,
                PropertyTableViewer.ColumnType.TEXT);
        m_matchingNodesViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        m_matchingNodesViewer.getTableViewer().addSelectionChangedListener(this);
        m_matchingNodesViewer.getTableViewer().addDoubleClickListener(this);
        m_matchingNodesViewer.getTable().addKeyListener(this);

        m_containedInComposite = new Composite(parent, SWT.NONE);
        // Kept in a field so setContainmentInfoVisible can flip its exclude flag.
        m_containedCompositeGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, getNumberOfColumns(), 1);
        m_containedInComposite.setLayoutData(m_containedCompositeGridData);
        // Three columns give two rows: the "Contained in" label, root image and root text, then a
        // filler, container image and container text.
        m_containedInComposite.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(3));

        final Label textParentPath = new Label(m_containedInComposite, SWT.NONE);
        textParentPath.setText("Contained in: ");
        textParentPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        m_rootNodeImage = new Label(m_containedInComposite, SWT.NONE);
        // Module image as a starting icon; selectionChanged replaces it with the root node's
        // image.
        m_rootNodeImage.setImage(UiResourceManager.getInstance().getImage(Module.IMAGE_RESOURCE_NAME));
        m_rootNodeImage.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        m_rootNodeText = new Text(m_containedInComposite, SWT.READ_ONLY);
        // Read-only Text given the composite's background so the name looks like a label but can
        // still be selected.
        m_rootNodeText.setBackground(m_containedInComposite.getBackground());
        m_rootNodeText.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        SwtUtility.createFillerForGridLayoutCell(m_containedInComposite);

        m_assignableContainerImage = new Label(m_containedInComposite, SWT.NONE);
        m_assignableContainerImage.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        m_assignableContainerText = new Text(m_containedInComposite, SWT.WRAP | SWT.READ_ONLY);
        m_assignableContainerText.setBackground(m_containedInComposite.getBackground());
        m_assignableContainerText.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        // Starts hidden and excluded, matching the isVisible check in setContainmentInfoVisible so
        // the first single-node selection shows it.
        m_containedInComposite.setVisible(false);
        m_containedCompositeGridData.exclude = true;

        m_searchPattern.setFocus();
    }

    @Override
    protected void applyData()
    {
        // Defaults match the initial widget states: search by name, auto match on, ignore case on,
        // in-selection off, empty pattern. Setting the pattern text fires the modify listener
        // registered in fillDialogArea.
        final IEclipsePreferences settings = getPreferences("com.landavex.sonargraph.standalone");
        final boolean isSearchByFullName = settings.getBoolean(SEARCH_IN_ARCHITECTURAL_VIEW + SearchCriteria.FULL_NAME.name(), false);
        m_byName.setSelection(!isSearchByFullName);
        m_byFullName.setSelection(isSearchByFullName);
        m_autoMatchTrailingCharacters
                .setSelection(settings.getBoolean(SEARCH_IN_ARCHITECTURAL_VIEW + SearchCriteria.AUTO_MATCH_TRAILING_CHARACTERS.name(), true));
        m_ignoreCase.setSelection(settings.getBoolean(SEARCH_IN_ARCHITECTURAL_VIEW + SearchCriteria.IGNORE_CASE.name(), true));
        if (m_selectionOnly != null)
        {
            m_selectionOnly.setSelection(settings.getBoolean(SEARCH_IN_ARCHITECTURAL_VIEW + IN_SELECTION_ONLY, false));
        }
        m_searchPattern.setText(settings.get(SEARCH_IN_ARCHITECTURAL_VIEW + PATTERN, ""));
    }

    @Override
    protected IEclipsePreferences saveData()
    {
        // Writes the same keys applyData reads, skipping the selection-only entry when that
        // checkbox does not exist, and returns the preferences node to the caller.
        final IEclipsePreferences settings = getPreferences("com.landavex.sonargraph.standalone");
        settings.putBoolean(SEARCH_IN_ARCHITECTURAL_VIEW + SearchCriteria.FULL_NAME.name(), m_byFullName.getSelection());
        settings.putBoolean(SEARCH_IN_ARCHITECTURAL_VIEW + SearchCriteria.AUTO_MATCH_TRAILING_CHARACTERS.name(),
                m_autoMatchTrailingCharacters.getSelection());
        settings.putBoolean(SEARCH_IN_ARCHITECTURAL_VIEW + SearchCriteria.IGNORE_CASE.name(), m_ignoreCase.getSelection());
        if (m_selectionOnly != null)
        {
            settings.putBoolean(SEARCH_IN_ARCHITECTURAL_VIEW + IN_SELECTION_ONLY, m_selectionOnly.getSelection());
        }
        settings.put(SEARCH_IN_ARCHITECTURAL_VIEW + PATTERN, m_searchPattern.getText());
        return settings;
    }

    @Override
    protected Text getSearchPatternText()
    {
        return m_searchPattern;
    }

    @Override
    protected PropertyTableViewer<ArchitecturalViewNode> getMatchingElementsViewer()
    {
        return m_matchingNodesViewer;
    }

    @Override
    protected void validateSearchPattern()
    {
        // Searching by name is implied when FULL_NAME is absent; for example "Full name" with
        // ignore case checked and auto match unchecked gives {FULL_NAME, IGNORE_CASE}.
        final String pattern = m_searchPattern.getText();
        final EnumSet<SearchCriteria> searchCriteria = EnumSet.noneOf(SearchCriteria.class);
        if (m_byFullName.getSelection())
        {
            searchCriteria.add(SearchCriteria.FULL_NAME);
        }
        if (m_autoMatchTrailingCharacters.getSelection())
        {
            searchCriteria.add(SearchCriteria.AUTO_MATCH_TRAILING_CHARACTERS);
        }
        if (m_ignoreCase.getSelection())
        {
            searchCriteria.add(SearchCriteria.IGNORE_CASE);
        }

        if (m_provider.isSearchPatternValid(pattern, searchCriteria))
        {
            // Any earlier search is cancelled before a new one starts, so its results cannot
            // replace those of the newer pattern.
            cancelSearch();

            // Read once here, so toggling the checkbox later does not change the data of a command
            // already started; without the checkbox the search covers the whole representation.
            final boolean useNodes = m_selectionOnly != null && m_selectionOnly.getSelection();
            final SearchCommand command = new SearchCommand(getSoftwareSystemProvider(), new SearchCommand.ISearchInteraction()
            {
                @Override
                public boolean collect(final SearchCommand.SearchData data)
                {
                    assert data != null : "Parameter 'data' of method 'collect' must not be null";
                    data.setRepresentation(m_representation);
                    data.setPattern(pattern);
                    data.setSearchCriteria(searchCriteria);
                    if (useNodes)
                    {
                        data.setSearchInNodes(m_nodes);
                    }
                    return true;
                }
            });
            assert command.isEnabled().isSuccess() : "Not enabled: " + command;
            UserInterfaceAdapter.getInstance().run(command, getCurrentWorkerContext(command), new CommandResultConsumer()
            {
                @Override
                public void consume(final CommandException exception)
                {
                    super.consume(exception);

                    // Results are shown only if this command is still the current one, it finished
                    // without exception and the table widget has not been disposed; a slower,
                    // older search is dropped.
                    if (getCurrentCommand() == command && exception == null && m_matchingNodesViewer != null
                            && !m_matchingNodesViewer.isDisposed())
                    {
                        m_matchingNodesViewer.showData(command.getMatching());
                    }
                }
            });
        }
        else
        {
            // An invalid pattern stops any running search and empties the table instead of keeping
            // stale matches.
            cancelSearch();
            m_matchingNodesViewer.showData(Collections.emptyList());
        }
    }
}
