/*
 * Runs a dialog for creating or editing a resolution. It can show an assignee combo, a priority
 * combo, a description field, editable tables of element patterns and of from/to dependency
 * patterns, and a multi-select table of the issues the resolution applies to. The constructor
 * decides which blocks appear: a null argument hides its block. Every edit updates a working field
 * or list and then calls setOkButtonState, which enables OK from hasValidData and, in EDIT mode,
 * also from hasBeenModified, which compares against the untouched originals. Each pattern list
 * ends with a placeholder row the user edits to add an entry, and okPressed strips that row before
 * callers read the results through the getters.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.author.IAuthorsProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.standalone.issuesview.IssueBeanAdapter;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingCombo;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget.IConsumer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.ColumnType;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Serves as its own ModifyListener for the description text and as its own
 * ISelectionChangedListener for the priority combo and both pattern tables; the handlers below
 * tell these apart by the event source.
 */
class ResolutionDialog extends StandardDialog implements ModifyListener, ISelectionChangedListener
{
    /**
     * CREATE enables OK on valid data alone; EDIT also requires that something differs from the
     * values passed to the constructor.
     */
    public enum Mode
    {
        CREATE, EDIT
    }

    /**
     * SHOW makes hasValidData demand a non-null assignee; whether the assignee block is built
     * depends only on the assignee argument being non-null.
     */
    public enum AssigneeMode
    {
        SHOW, HIDE
    }

    private static final String ADD_DEPENDENCY_FROM_PATTERN_PLACEHOLDER = "(Add From Pattern...)";
    private static final String ADD_DEPENDENCY_TO_PATTERN_PLACEHOLDER = "(Add To Pattern...)";

    /**
     * The dependency table's placeholder is one row holding both halves; isDependencyPatternValid
     * accepts it only while both halves are still placeholders.
     */
    private static final Pair<String, String> ADD_DEPENDENCY_PATTERN_PLACEHOLDER = new Pair<>(ADD_DEPENDENCY_FROM_PATTERN_PLACEHOLDER,
            ADD_DEPENDENCY_TO_PATTERN_PLACEHOLDER);
    private static final String ADD_ELEMENT_PATTERN_PLACEHOLDER = "(Add Pattern...)";

    /**
     * Snapshots taken in the constructor, placeholder included, and never changed afterwards;
     * hasBeenModified compares the working lists against them with equals.
     */
    private final List<String> m_originalElementPatterns;
    private final List<Pair<String, String>> m_originalDependencyPatterns;
    /**
     * Working lists that the cell editors and delete menus change in place; the getters hand out
     * these same list objects.
     */
    private final List<String> m_elementPatterns;
    private final List<Pair<String, String>> m_dependencyPatterns;

    private final String m_originalAssignee;
    private final Priority m_originalPriority;
    private final String m_originalDescription;

    private final Mode m_mode;

    /**
     * Null means the dialog has no issues block; otherwise it is a non-empty copy of the caller's
     * list.
     */
    private final List<Issue> m_issues;

    private PropertyTableViewer<Issue> m_issuesViewer;
    /**
     * Stays null until createIssuesBlock runs, which is why getSelectedIssues maps null to an
     * empty list.
     */
    private List<Issue> m_selectedIssues;
    private final IssueBeanAdapter m_issueBeanAdapter = new IssueBeanAdapter();

    private TableViewer m_elementPatternsViewer;

    private TableViewer m_dependencyPatternsViewer;
    private final AssigneeMode m_assigneeMode;
    private ValidatingCombo m_assigneeCombo;
    private String m_assignee;
    private ComboViewer m_priorityCombo;
    private Priority m_priority;
    private Text m_descriptionText;
    private String m_description;

    /**
     * Enabled or disabled by selectionChanged, so that the placeholder row cannot be offered for
     * deletion.
     */
    private MenuItem m_deleteElementPatternItem;
    private MenuItem m_deleteDependencyPatternItem;

    /**
     * Passing null for a pattern list, the assignee, the priority or the description leaves that
     * block out of the dialog; issues must be null or non-empty.
     */
    ResolutionDialog(Shell parentShell, String title, List<String> elementPatterns, List<Pair<String, String>> dependencyPatterns,
            String assignee, Priority priority, String description, Mode mode, AssigneeMode assigneeMode, List<Issue> issues)
    {
        super(parentShell, title);
        assert mode != null : "Parameter 'mode' of method 'ResolutionDialog' must not be null";
        assert assigneeMode != null : "Parameter 'assigneeMode' of method 'ResolutionDialog' must not be null";
        assert issues == null || !issues.isEmpty() : "Parameter 'issues' of method 'ResolutionDialog' must not be null or not empty";

        m_issues = issues == null ? null : new ArrayList<Issue>(issues);
        m_assigneeMode = assigneeMode;
        m_originalAssignee = assignee;
        m_originalPriority = priority;
        m_originalDescription = description;

        m_assignee = assignee;
        m_priority = priority;
        m_description = description;

        if (elementPatterns != null)
        {
            // The placeholder is appended to both the snapshot and the working copy so that an
            // untouched list still equals its original; for example, input ["a"] yields ["a",
            // "(Add Pattern...)"] in both lists.
            m_originalElementPatterns = new ArrayList<>(elementPatterns);
            m_originalElementPatterns.add(ADD_ELEMENT_PATTERN_PLACEHOLDER);
            m_elementPatterns = new ArrayList<>(elementPatterns);
            m_elementPatterns.add(ADD_ELEMENT_PATTERN_PLACEHOLDER);
        }
        else
        {
            m_originalElementPatterns = null;
            m_elementPatterns = null;
        }

        if (dependencyPatterns != null)
        {
            // Same pairing as for element patterns: both dependency lists end with the placeholder
            // pair, so an unedited table compares equal to its snapshot.
            m_originalDependencyPatterns = new ArrayList<>(dependencyPatterns);
            m_originalDependencyPatterns.add(ADD_DEPENDENCY_PATTERN_PLACEHOLDER);
            m_dependencyPatterns = new ArrayList<>(dependencyPatterns);
            m_dependencyPatterns.add(ADD_DEPENDENCY_PATTERN_PLACEHOLDER);
        }
        else
        {
            m_originalDependencyPatterns = null;
            m_dependencyPatterns = null;
        }

        m_mode = mode;
    }

    ResolutionDialog(Shell parentShell, String title, List<String> elementPatterns, List<Pair<String, String>> dependencyPatterns,
            String assignee, Priority priority, String description, Mode mode, AssigneeMode assigneeMode)
    {
        // Builds the dialog without an issues block.
        this(parentShell, title, elementPatterns, dependencyPatterns, assignee, priority, description, mode, assigneeMode, null);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.RESOLUTION_DIALOG;
    }

    @Override
    protected final int getNumberOfColumns()
    {
        // Each form row is a label in the first grid column and its control in the second; tables
        // and sashes span both columns.
        return 2;
    }

    /**
     * Builds the multi-select issues table, with every issue selected at first. Its selection
     * listener keeps m_selectedIssues and the "N selected" header text current and re-evaluates
     * OK, because hasValidData refuses an empty issue selection.
     */
    private void createIssuesBlock(SashForm composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createIssuesBlock' must not be null";
        assert m_issues != null && !m_issues.isEmpty() : "Parameter 'm_issues' of method 'createIssuesBlock' must not be empty";

        m_issuesViewer = new PropertyTableViewer<>(composite, m_issueBeanAdapter, null, true,
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);

        // The numbers passed last but one (18, 35, 20, 15, 12) add up to 100 and look like
        // relative column widths; the bean properties are read through IssueBeanAdapter.
        m_issuesViewer.addColumn("Issue", "issueName", "issueName", "severityImage", 18, ColumnType.TEXT);
        m_issuesViewer.addColumn("Description", "description", "description", null, 35, ColumnType.TEXT);
        m_issuesViewer.addColumn("Element", "elementOrFrom", "elementOrFrom", "elementOrFromImage", 20, ColumnType.TEXT);
        m_issuesViewer.addColumn("To Element", "to", "to", "toImage", 15, ColumnType.TEXT);
        m_issuesViewer.addColumn("Provider", "issueProviderName", "issueProviderName", null, 12, ColumnType.TEXT);

        // Starts with the full list, so with three issues the first column header shows "3
        // selected" before the user touches anything.
        m_selectedIssues = m_issues;
        m_issuesViewer.setAdditionalFirstColumnInfo(m_selectedIssues.size() + " selected");

        m_issuesViewer.showData(m_issues);
        m_issuesViewer.select(m_issues);

        m_issuesViewer.getTableViewer().addSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(SelectionChangedEvent event)
            {
                m_selectedIssues = m_issuesViewer.getSelected();
                m_issuesViewer.setAdditionalFirstColumnInfo(m_selectedIssues.size() + " selected");
                setOkButtonState();
            }
        });
    }

    /**
     * Creates the blocks in a fixed order: issues, assignee, priority, description, pattern
     * tables. Each block is created only when its backing field is non-null.
     */
    @Override
    protected void fillDialogArea(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        Composite parent = composite;
        // With issues, a vertical sash puts the issues table on top and a new grid composite below
        // it; every later block goes into that lower composite instead of the dialog area.
        if (m_issues != null)
        {
            final SashForm sashForm = new SashForm(composite, SWT.VERTICAL);
            SwtUtility.applySashSeparatorStyle(sashForm);
            sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, getNumberOfColumns(), 1));
            createIssuesBlock(sashForm);

            parent = new Composite(sashForm, SWT.NONE);
            parent.setLayout(createGridLayout());

            // Weights can only be set once the sash has both children; 60/40 gives the issues
            // table the larger share.
            sashForm.setWeights(new int[] { 60, 40 });
        }

        if (m_assignee != null)
        {
            createAssigneeBlock(parent);
        }

        if (m_priority != null)
        {
            createPriorityBlock(parent);
        }
        if (m_description != null)
        {
            createDescriptionBlock(parent);
        }

        // When both tables exist they share a nested vertical sash; a single table instead gets
        // grid data spanning both columns.
        if (m_elementPatterns != null && m_dependencyPatterns != null)
        {
            SashForm sashForm = new SashForm(parent, SWT.VERTICAL);
            sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
            createElementPatternsTable(sashForm);
            createDependencyPatternsTable(sashForm);
        }
        else
        {
            if (m_elementPatterns != null)
            {
                createElementPatternsTable(parent).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
            }
            else
            {
                if (m_dependencyPatterns != null)
                {
                    createDependencyPatternsTable(parent).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
                }
            }
        }
    }

    /**
     * Copies the initial assignee into the combo's text; the assignee block, and with it the
     * combo, exists only when m_assignee is non-null.
     */
    @Override
    protected void applyData()
    {
        if (m_assignee != null)
        {
            m_assigneeCombo.setText(m_assignee);
        }
    }

    protected final Mode getMode()
    {
        return m_mode;
    }

    /**
     * Only the empty string is rejected; the placeholder text is non-empty and so passes.
     */
    private boolean isElementPatternValid(String pattern)
    {
        assert pattern != null : "Parameter 'pattern' of method 'isElementPatternValid' must not be null";
        return (pattern.isEmpty()) ? false : true;
    }

    /**
     * Accepts a row when both halves are non-empty and either both are placeholders or neither is.
     * For example, ("a.*", "(Add To Pattern...)") is rejected, ("a.*", "b.*") and the placeholder
     * pair are accepted.
     */
    private boolean isDependencyPatternValid(Pair<String, String> pattern)
    {
        assert pattern != null : "Parameter 'pattern' of method 'isElementPatternValid' must not be null";

        final String from = pattern.getFirst();
        final String to = pattern.getSecond();

        // Empty halves come from setValue, which can store an empty string in one half while
        // keeping the row.
        if (from.isEmpty() || to.isEmpty())
        {
            return false;
        }
        else
        {
            // A real from pattern paired with the to placeholder (or the reverse, below) is a row
            // the user has only half filled in.
            if (from.equals(ADD_DEPENDENCY_FROM_PATTERN_PLACEHOLDER) && !to.equals(ADD_DEPENDENCY_TO_PATTERN_PLACEHOLDER))
            {
                return false;
            }
            else
            {
                if (!from.equals(ADD_DEPENDENCY_FROM_PATTERN_PLACEHOLDER) && to.equals(ADD_DEPENDENCY_TO_PATTERN_PLACEHOLDER))
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
        }
    }

    /**
     * First checks that each field and list is null in both the original and the working state or
     * in neither, and then compares assignee, priority and description with equals. The pattern
     * lists are compared only for presence here; hasBeenModified compares their contents.
     */
    private boolean commonInfoMatchesOriginalInput()
    {
        boolean matches = m_originalAssignee == null && m_assignee == null || m_originalAssignee != null && m_assignee != null;
        if (matches)
        {
            matches = m_originalPriority == null && m_priority == null || m_originalPriority != null && m_priority != null;
        }
        if (matches)
        {
            matches = m_originalDescription == null && m_description == null || m_originalDescription != null && m_description != null;
        }
        if (matches)
        {
            matches = m_originalElementPatterns == null && m_elementPatterns == null
                    || m_originalElementPatterns != null && m_elementPatterns != null;
        }
        if (matches)
        {
            matches = m_originalDependencyPatterns == null && m_dependencyPatterns == null
                    || m_originalDependencyPatterns != null && m_dependencyPatterns != null;
        }
        // The presence check above guarantees that the working value is non-null whenever the
        // original is.
        if (matches && m_originalAssignee != null)
        {
            assert m_assignee != null : "'m_assignee' of method 'checkModification' must not be null";
            matches = m_originalAssignee.equals(m_assignee);
        }
        if (matches && m_originalPriority != null)
        {
            assert m_priority != null : "'m_priority' of method 'checkModification' must not be null";
            matches = m_originalPriority.equals(m_priority);
        }
        if (matches && m_originalDescription != null)
        {
            assert m_description != null : "'m_description' of method 'checkModification' must not be null";
            matches = m_originalDescription.equals(m_description);
        }
        return matches;
    }

    /**
     * Returns true when something differs from the original and the checked patterns are valid.
     * Element patterns are checked for validity even when unchanged, dependency patterns only when
     * they differ. If a common field already differs, the pattern lists are not examined here, so
     * setOkButtonState relies on hasValidData for their validity.
     */
    protected boolean hasBeenModified()
    {
        boolean matchesOriginalInput = commonInfoMatchesOriginalInput();

        boolean patternsAreValid = true;
        if (matchesOriginalInput)
        {
            if (m_originalElementPatterns != null)
            {
                assert m_elementPatterns != null : "'m_elementPatterns' of method 'originalDataHasBeenModifiedWithValidData' must not be null";
                // Both lists carry the placeholder at the end, so equals compares like with like.
                matchesOriginalInput = m_originalElementPatterns.equals(m_elementPatterns);

                for (String pattern : m_elementPatterns)
                {
                    if (!isElementPatternValid(pattern))
                    {
                        patternsAreValid = false;
                        break;
                    }
                }
            }
            if (matchesOriginalInput && m_originalDependencyPatterns != null)
            {
                assert m_dependencyPatterns != null : "'m_dependencyPatterns' of method 'originalDataHasBeenModifiedWithValidData' must not be null";
                matchesOriginalInput = m_originalDependencyPatterns.equals(m_dependencyPatterns);
                if (!matchesOriginalInput)
                {
                    for (Pair<String, String> pattern : m_dependencyPatterns)
                    {
                        if (!isDependencyPatternValid(pattern))
                        {
                            patternsAreValid = false;
                            break;
                        }
                    }
                }
            }
        }
        return !matchesOriginalInput && patternsAreValid;
    }

    /**
     * Every element pattern must be non-empty and every dependency row must pass
     * isDependencyPatternValid. In SHOW mode an assignee is also required, and when the issues
     * block exists at least one issue must be selected.
     */
    public boolean hasValidData()
    {
        boolean isValid = true;

        if (m_originalElementPatterns != null)
        {
            assert m_elementPatterns != null : "'m_elementPatterns' of method 'originalDataHasBeenModifiedWithValidData' must not be null";

            for (String pattern : m_elementPatterns)
            {
                if (!isElementPatternValid(pattern))
                {
                    isValid = false;
                    break;
                }
            }
        }
        if (m_originalDependencyPatterns != null)
        {
            assert m_dependencyPatterns != null : "'m_dependencyPatterns' of method 'originalDataHasBeenModifiedWithValidData' must not be null";

            for (Pair<String, String> pattern : m_dependencyPatterns)
            {
                if (!isDependencyPatternValid(pattern))
                {
                    isValid = false;
                    break;
                }
            }
        }
        if ((m_assigneeMode == AssigneeMode.SHOW) && (m_assignee == null))
        {
            isValid = false;
        }

        // m_issuesViewer is non-null only when createIssuesBlock ran; the issue selection is read
        // from the viewer rather than from m_selectedIssues.
        if (isValid && m_issuesViewer != null)
        {
            isValid = !m_issuesViewer.getSelected().isEmpty();
        }

        return isValid;
    }

    /**
     * Listeners created in fillDialogArea can fire before the button bar exists, so a missing OK
     * button is ignored; createButtonBar calls this again once the button exists, which sets the
     * initial state.
     */
    protected void setOkButtonState()
    {
        if (getButton(IDialogConstants.OK_ID) == null)
        {
            return;
        }

        if (m_mode == Mode.CREATE)
        {
            getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
        }
        else
        {
            assert m_mode == Mode.EDIT : "Unexpected mode: " + m_mode;
            getButton(IDialogConstants.OK_ID).setEnabled(hasBeenModified() && hasValidData());
        }
    }

    /**
     * Builds a single-column table with one editable row per element pattern plus the trailing
     * placeholder, a context menu for deleting rows, and this dialog as selection listener so the
     * delete item tracks the selection.
     */
    private Composite createElementPatternsTable(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createNamedElementPatternsTable' must not be null";
        assert m_elementPatterns != null : "'m_elementPatterns' of method 'createNamedElementPatternsTable' must not be null";

        final Composite tableComposite = new Composite(parent, SWT.NONE);
        final TableColumnLayout tableColumnLayout = new TableColumnLayout();
        tableComposite.setLayout(tableColumnLayout);

        m_elementPatternsViewer = new TableViewer(tableComposite, SWT.SINGLE | SWT.FULL_SELECTION);
        m_elementPatternsViewer.setContentProvider(new ArrayContentProvider());
        m_elementPatternsViewer.getTable().setHeaderVisible(true);
        m_elementPatternsViewer.getTable().setLinesVisible(true);
        m_elementPatternsViewer.getTable().setToolTipText("");

        final Menu popupMenuNamedElementPatternsTable = new Menu(m_elementPatternsViewer.getTable());
        m_deleteElementPatternItem = new MenuItem(popupMenuNamedElementPatternsTable, SWT.CASCADE);
        m_deleteElementPatternItem.setImage(UiResourceManager.getInstance().getImage("Delete"));
        m_deleteElementPatternItem.setText("Delete Pattern(s)");

        m_deleteElementPatternItem.addSelectionListener(new SelectionListener()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Collects the strings at the selected indices and skips the placeholder row,
                // whose item text equals the placeholder.
                final int[] selectedIndices = m_elementPatternsViewer.getTable().getSelectionIndices();
                final List<String> patternsToDelete = new ArrayList<>();

                for (int nextIndex : selectedIndices)
                {
                    if ((nextIndex != -1) && !(ADD_ELEMENT_PATTERN_PLACEHOLDER.equals(m_elementPatternsViewer.getTable().getItem(nextIndex)
                            .getText())))
                    {
                        patternsToDelete.add(m_elementPatterns.get(nextIndex));

                    }
                }
                // List.removeAll drops every entry equal to a collected string, so if "a" appears
                // twice and one copy is selected, both copies go.
                m_elementPatterns.removeAll(patternsToDelete);
                // Resetting the input makes the viewer show the changed list, and the OK state is
                // then recomputed from it.
                m_elementPatternsViewer.setInput(m_elementPatterns);
                setOkButtonState();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
                // nothing to do
            }
        });
        m_elementPatternsViewer.getTable().setMenu(popupMenuNamedElementPatternsTable);

        final TableViewerColumn patternColumn = new TableViewerColumn(m_elementPatternsViewer, SWT.NONE);
        patternColumn.getColumn().setText("Element Pattern");
        tableColumnLayout.setColumnData(patternColumn.getColumn(), new ColumnWeightData(40, 800, true));
        patternColumn.setLabelProvider(new StyledCellLabelProvider()
        {
            @Override
            public void update(ViewerCell cell)
            {
                // Every pattern is rendered italic across its full length; the styler is created
                // anew for each cell update.
                final Styler m_fItalicStyler = new StyledString.Styler()
                {

                    @Override
                    public void applyStyles(TextStyle textStyle)
                    {
                        textStyle.font = UiResourceManager.getInstance().getFont(SWT.ITALIC);
                    }
                };

                String pattern = (String) cell.getElement();
                final StyledString styledStringNamedElements = new StyledString(pattern, m_fItalicStyler);
                cell.setText(styledStringNamedElements.toString());
                cell.setStyleRanges(styledStringNamedElements.getStyleRanges());
            }
        });

        patternColumn.setEditingSupport(new EditingSupport(patternColumn.getViewer())
        {

            @Override
            protected CellEditor getCellEditor(Object element)
            {
                // A new text editor is created for each edit, on the viewer's own table.
                return new TextCellEditor(m_elementPatternsViewer.getTable());
            }

            @Override
            protected boolean canEdit(Object element)
            {
                return true;
            }

            @Override
            protected Object getValue(Object element)
            {
                // The placeholder opens with an empty editor, so the user types a new pattern
                // instead of editing the placeholder text.
                return (element.equals(ADD_ELEMENT_PATTERN_PLACEHOLDER)) ? "" : element;
            }

            // The first argument is the row element, a pattern string or the placeholder, and the
            // second is the text the user committed.
            @Override
            protected void setValue(Object oldValue, Object newValue)
            {
                assert oldValue != null && oldValue instanceof String : "Unexpected class in method 'setValue': " + oldValue;
                assert newValue != null && newValue instanceof String : "Unexpected class in method 'setValue': " + newValue;

                // Committing the same text leaves the list untouched and skips the refresh.
                if (oldValue.equals(newValue))
                {
                    return;
                }

                final String oldValueAsString = (String) oldValue;
                final String newValueAsString = (String) newValue;

                // Finds the index of the first entry equal to the edited element; duplicate
                // patterns therefore resolve to the first copy.
                int oldValueIndex = -1;
                for (String nextPattern : m_elementPatterns)
                {
                    oldValueIndex++;
                    if (nextPattern.equals(oldValueAsString))
                    {
                        break;
                    }
                }
                assert oldValueIndex != -1 : "'oldValueIndex' not found in method 'setValue'";

                // Committing empty text deletes the row. On the placeholder row this removes the
                // placeholder, which the check below appends again, so ["a", placeholder] stays
                // unchanged.
                if (newValueAsString.isEmpty())
                {
                    m_elementPatterns.remove(oldValueIndex);
                }
                else
                {
                    m_elementPatterns.set(oldValueIndex, newValueAsString);
                }
                // Replacing the placeholder with a real pattern removes it, so a fresh one is
                // appended: editing it to "b" turns ["a", placeholder] into ["a", "b",
                // placeholder].
                if (!(m_elementPatterns.contains(ADD_ELEMENT_PATTERN_PLACEHOLDER)))
                {
                    m_elementPatterns.add(ADD_ELEMENT_PATTERN_PLACEHOLDER);
                }
                m_elementPatternsViewer.setInput(m_elementPatterns);
                setOkButtonState();
            }
        });

        m_elementPatternsViewer.setInput(m_elementPatterns);
        m_elementPatternsViewer.addSelectionChangedListener(this);
        return tableComposite;
    }

    /**
     * Builds a two-column table of from/to dependency patterns that works like the element table,
     * except that each row is one Pair and each column edits one half of it through its own label
     * provider and editing support.
     */
    private Composite createDependencyPatternsTable(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createDependencyPatternsTable' must not be null";
        assert m_dependencyPatterns != null : "'m_dependencyPatterns' of method 'createDependencyPatternsTable' must not be null";

        final Composite tableComposite = new Composite(parent, SWT.NONE);
        final TableColumnLayout tableColumnLayout = new TableColumnLayout();
        tableComposite.setLayout(tableColumnLayout);

        m_dependencyPatternsViewer = new TableViewer(tableComposite, SWT.SINGLE | SWT.FULL_SELECTION);
        m_dependencyPatternsViewer.setContentProvider(new ArrayContentProvider());
        m_dependencyPatternsViewer.getTable().setHeaderVisible(true);
        m_dependencyPatternsViewer.getTable().setLinesVisible(true);
        m_dependencyPatternsViewer.getTable().setToolTipText("");

        final Menu popupMenuDependencyPatternsTable = new Menu(m_dependencyPatternsViewer.getTable());
        m_deleteDependencyPatternItem = new MenuItem(popupMenuDependencyPatternsTable, SWT.CASCADE);
        m_deleteDependencyPatternItem.setImage(UiResourceManager.getInstance().getImage("Delete"));
        m_deleteDependencyPatternItem.setText("Delete Pattern(s)");

        m_deleteDependencyPatternItem.addSelectionListener(new SelectionListener()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                final int[] selectedIndices = m_dependencyPatternsViewer.getTable().getSelectionIndices();
                final List<Object> patternsToDelete = new ArrayList<>();

                for (int nextIndex : selectedIndices)
                {
                    // TableItem.getText() returns the text of the first column, so the placeholder
                    // check looks at the from half of each selected row.
                    final String itemText = m_dependencyPatternsViewer.getTable().getItem(nextIndex).getText();
                    if ((nextIndex != -1) && !itemText.equals(ADD_DEPENDENCY_FROM_PATTERN_PLACEHOLDER)
                            && !itemText.equals(ADD_DEPENDENCY_TO_PATTERN_PLACEHOLDER))
                    {
                        patternsToDelete.add(m_dependencyPatterns.get(nextIndex));

                    }
                }

                // removeAll removes every row equal to a collected pair, not only the selected
                // positions.
                m_dependencyPatterns.removeAll(patternsToDelete);

                m_dependencyPatternsViewer.setInput(m_dependencyPatterns);
                setOkButtonState();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
                // nothing to do
            }
        });
        m_dependencyPatternsViewer.getTable().setMenu(popupMenuDependencyPatternsTable);

        final TableViewerColumn fromPatternColumn = new TableViewerColumn(m_dependencyPatternsViewer, SWT.NONE);
        fromPatternColumn.getColumn().setText("Dependency From Pattern");
        // Both columns get the same weight and minimum width, so they split the table width
        // evenly.
        tableColumnLayout.setColumnData(fromPatternColumn.getColumn(), new ColumnWeightData(40, 400, true));
        fromPatternColumn.setLabelProvider(createEndpointCellLabelProvider(true));
        fromPatternColumn.setEditingSupport(createDependencyPatternsEditionSupport(true));

        final TableViewerColumn toPatternColumn = new TableViewerColumn(m_dependencyPatternsViewer, SWT.NONE);
        toPatternColumn.getColumn().setText("Dependency To Pattern");
        tableColumnLayout.setColumnData(toPatternColumn.getColumn(), new ColumnWeightData(40, 400, true));
        toPatternColumn.setLabelProvider(createEndpointCellLabelProvider(false));
        toPatternColumn.setEditingSupport(createDependencyPatternsEditionSupport(false));

        m_dependencyPatternsViewer.setInput(m_dependencyPatterns);
        m_dependencyPatternsViewer.addSelectionChangedListener(this);
        return tableComposite;

    }

    /**
     * Builds the read-only priority combo. It lists Priority values under their presentation names
     * and starts on the constructor's priority.
     */
    private void createPriorityBlock(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createPriorityBlock' must not be null";
        assert m_priority != null : "'m_priority' of method 'createPriorityBlock' must not be null";

        final Label priorityLabel = new Label(parent, SWT.NONE);
        priorityLabel.setText("Priority:");
        priorityLabel.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));

        m_priorityCombo = new ComboViewer(parent, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER);
        for (Priority priority : Priority.values())
        {
            m_priorityCombo.add(priority.getPresentationName());
        }
        m_priorityCombo.setContentProvider(ArrayContentProvider.getInstance());
        // The label provider turns each Priority element from the input into its presentation
        // name.
        m_priorityCombo.setLabelProvider(new LabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                assert element instanceof Priority : "Unexpected class: " + element.getClass().getName();
                final Priority priority = (Priority) element;
                return priority.getPresentationName();
            }
        });
        m_priorityCombo.setInput(Priority.values());
        // The initial selection is set before this dialog is registered as listener, so it does
        // not go through selectionChanged.
        m_priorityCombo.setSelection(new StructuredSelection(m_priority));
        m_priorityCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        m_priorityCombo.addSelectionChangedListener(this);
    }

    /**
     * Builds the assignee combo. Its suggestions and its name validator come from the authors
     * extension of the workbench's current software system, and each accepted input is written to
     * m_assignee.
     */
    private void createAssigneeBlock(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createAssigneeBlock' must not be null";
        assert m_assignee != null : "'m_assignee' of method 'createAssigneeBlock' must not be null";

        final IAuthorsProvider authorsProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                .getExtension(IAuthorsProvider.class);
        Label assigneeLabel = new Label(parent, SWT.NONE);
        assigneeLabel.setText("Assignee:");
        assigneeLabel.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));

        // The author name validator is requested with an empty list argument.
        final ITextValidator validator = authorsProvider.getAuthorNameValidator(Collections.emptyList());

        m_assigneeCombo = new ValidatingCombo(parent, new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // Empty input is not passed to the author validator; its result is built only from
                // whether the empty text differs from the current input.
                if (newInput.length() == 0)
                {
                    return new ValidationResult(!Objects.equals(currentInput, newInput));
                }
                return validator.isValid(currentInput, newInput);
            }
        }, new IConsumer()
        {

            @Override
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                // Stores whatever the combo passes on as the assignee and then re-evaluates OK,
                // since both hasBeenModified and hasValidData read m_assignee.
                m_assignee = input;
                setOkButtonState();
            }
        }, m_assignee, authorsProvider.getAuthors(), SWT.BORDER);

        m_assigneeCombo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    }

    /**
     * The description field may take the spare vertical space only when neither pattern table
     * exists; otherwise the tables take it.
     */
    protected boolean fillDescriptionBlockVertically()
    {
        if (m_elementPatterns != null || m_dependencyPatterns != null)
        {
            return false;
        }
        return true;
    }

    private void createDescriptionBlock(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createDescriptionBlock' must not be null";
        assert m_description != null : "'m_description' of method 'createDescriptionBlock' must not be null";

        final Label commentLabel = new Label(parent, SWT.NONE);
        commentLabel.setText("Description:");
        commentLabel.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));

        m_descriptionText = new Text(parent, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
        // The height hint fits about three lines of text, whichever way the field is laid out.
        final int preferredHeight = SwtUtility.calculatePreferredHeight(m_descriptionText, 3);
        final GridData gridData;
        if (fillDescriptionBlockVertically())
        {
            gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        }
        else
        {
            gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
        }
        gridData.heightHint = preferredHeight;

        m_descriptionText.setLayoutData(gridData);
        m_descriptionText.setText(m_description);
        // Each keystroke goes through modifyText, which copies the text into m_description.
        m_descriptionText.addModifyListener(this);
    }

    @Override
    protected Point getPreferredSize()
    {
        // Fixed preferred dialog size in pixels, 800 wide and 500 high.
        return new Point(800, 500);
    }

    /**
     * Removes the last entry of each pattern list, which the edit and delete code leave as the
     * placeholder, before the dialog closes; callers then read only real patterns through the
     * getters. A cancelled dialog keeps the placeholder in its lists.
     */
    @Override
    protected void okPressed()
    {
        if (m_elementPatterns != null && !m_elementPatterns.isEmpty())
        {
            m_elementPatterns.remove(m_elementPatterns.size() - 1);
        }
        if (m_dependencyPatterns != null && !m_dependencyPatterns.isEmpty())
        {
            m_dependencyPatterns.remove(m_dependencyPatterns.size() - 1);
        }
        super.okPressed();
    }

    /**
     * Returns a label provider showing the from half of each pair when first is true and the to
     * half otherwise, rendered italic like the element patterns.
     */
    private StyledCellLabelProvider createEndpointCellLabelProvider(final boolean first)
    {
        return new StyledCellLabelProvider()
        {
            @Override
            public void update(ViewerCell cell)
            {
                final Styler m_fItalicStyler = new StyledString.Styler()
                {
                    @Override
                    public void applyStyles(TextStyle textStyle)
                    {
                        textStyle.font = UiResourceManager.getInstance().getFont(SWT.ITALIC);
                    }
                };
                final Pair<String, String> patterns = (Pair<String, String>) cell.getElement();
                String pattern = first ? patterns.getFirst() : patterns.getSecond();
                final StyledString styledStringDependencyPatternFrom = new StyledString(pattern, m_fItalicStyler);
                cell.setText(styledStringDependencyPatternFrom.toString());
                cell.setStyleRanges(styledStringDependencyPatternFrom.getStyleRanges());
            }
        };
    }

    /**
     * Returns editing support for one half of the dependency pairs, chosen by first. Since Pair
     * rows are replaced and never modified, each edit swaps a whole new pair into the list.
     */
    private EditingSupport createDependencyPatternsEditionSupport(final boolean first)
    {
        return new EditingSupport(m_dependencyPatternsViewer)
        {

            @Override
            protected CellEditor getCellEditor(Object element)
            {
                return new TextCellEditor(m_dependencyPatternsViewer.getTable());
            }

            @Override
            protected boolean canEdit(Object element)
            {
                return true;
            }

            @Override
            protected Object getValue(Object element)
            {
                assert element != null && element instanceof Pair : "Unexpected class in method 'getValue': " + element;

                final Pair<String, String> value = (Pair<String, String>) element;
                // Both cells of the placeholder row open with an empty editor.
                if (value.equals(ADD_DEPENDENCY_PATTERN_PLACEHOLDER))
                {
                    return "";

                }
                else
                {
                    return first ? value.getFirst() : value.getSecond();
                }
            }

            @Override
            protected void setValue(Object oldValue, Object newValue)
            {
                assert oldValue != null && oldValue instanceof Pair : "Unexpected class in method 'setValue': " + oldValue;
                assert newValue != null && newValue instanceof String : "Unexpected class in method 'setValue': " + newValue;

                final Pair<String, String> oldValueAsPair = (Pair<String, String>) oldValue;
                final String newValueAsString = (String) newValue;

                // Committing unchanged text in the edited half is a no-op.
                if (first ? oldValueAsPair.getFirst().equals(newValueAsString) : oldValueAsPair.getSecond().equals(newValueAsString))
                {
                    return;
                }

                // Locates the first row equal to the edited pair; rows that compare equal resolve
                // to the same index.
                int oldValueIndex = -1;
                for (Pair<String, String> nextPattern : m_dependencyPatterns)
                {
                    oldValueIndex++;
                    if (oldValueAsPair.equals(nextPattern))
                    {
                        break;
                    }
                }
                assert oldValueIndex != -1 : "'oldValueIndex' not found in method 'setValue'";

                // Clearing a half removes the whole row when the other half is its placeholder or
                // empty. Otherwise the cleared half is stored as an empty string, which
                // isDependencyPatternValid rejects, so OK stays off until it is filled again.
                boolean setValue = true;
                if (newValueAsString.isEmpty())
                {
                    if (first && oldValueAsPair.getSecond().equals(ADD_DEPENDENCY_TO_PATTERN_PLACEHOLDER)
                            || !first && oldValueAsPair.getFirst().equals(ADD_DEPENDENCY_FROM_PATTERN_PLACEHOLDER)
                            || first && oldValueAsPair.getSecond().equals("") || !first && oldValueAsPair.getFirst().equals(""))
                    {
                        m_dependencyPatterns.remove(oldValueIndex);
                        setValue = false;
                    }
                }

                // Builds a new pair with the edited half replaced. For example, typing "a.*" into
                // the from cell of the placeholder row gives ("a.*", "(Add To Pattern...)"), which
                // fails validation until the to half is filled.
                if (setValue)
                {
                    if (first)
                    {
                        m_dependencyPatterns.set(oldValueIndex, new Pair<>(newValueAsString, oldValueAsPair.getSecond()));
                    }
                    else
                    {
                        m_dependencyPatterns.set(oldValueIndex, new Pair<>(oldValueAsPair.getFirst(), newValueAsString));
                    }
                }

                // Once the placeholder row has been edited it is no longer in the list, so a fresh
                // placeholder pair is appended to keep a row for adding patterns.
                if (!(m_dependencyPatterns.contains(ADD_DEPENDENCY_PATTERN_PLACEHOLDER)))
                {
                    m_dependencyPatterns.add(ADD_DEPENDENCY_PATTERN_PLACEHOLDER);
                }

                m_dependencyPatternsViewer.setInput(m_dependencyPatterns);
                setOkButtonState();
            }
        };
    }

    /**
     * The getters return null for a block that was not shown. The pattern getters return the live
     * working lists, which lose their placeholder only in okPressed.
     */
    public String getAssignee()
    {
        return m_assignee;
    }

    public Priority getPriority()
    {
        return m_priority;
    }

    public String getDescription()
    {
        return m_description;
    }

    public List<String> getNamedElementPatterns()
    {
        return m_elementPatterns;
    }

    public List<Pair<String, String>> getDependencyPatterns()
    {
        return m_dependencyPatterns;
    }

    /**
     * The OK button exists only after the superclass has built the bar, so the initial enablement
     * is applied here.
     */
    @Override
    protected Control createButtonBar(Composite parent)
    {
        final Control control = super.createButtonBar(parent);
        setOkButtonState();
        return control;
    }

    /**
     * Only the description text is registered with this listener; the source check keeps the field
     * update tied to it, and OK is re-evaluated either way.
     */
    @Override
    public void modifyText(ModifyEvent event)
    {
        assert event != null : "Parameter 'event' of method 'modifyText' must not be null";

        if (event.getSource() == m_descriptionText)
        {
            m_description = m_descriptionText.getText();
        }
        setOkButtonState();
    }

    /**
     * A priority change updates m_priority and OK. A selection in a pattern table only toggles
     * that table's delete item, and it stays disabled when the first selected element is the
     * placeholder object itself, compared by reference.
     */
    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        final IStructuredSelection selection = (IStructuredSelection) event.getSelection();

        if (event.getSource() == m_priorityCombo)
        {
            m_priority = (Priority) selection.getFirstElement();
            setOkButtonState();
        }
        else if (event.getSource() == m_elementPatternsViewer)
        {
            m_deleteElementPatternItem.setEnabled(!selection.isEmpty()
                    && (selection.getFirstElement() != ResolutionDialog.ADD_ELEMENT_PATTERN_PLACEHOLDER));
        }
        else if (event.getSource() == m_dependencyPatternsViewer)
        {
            m_deleteDependencyPatternItem.setEnabled(!selection.isEmpty()
                    && (selection.getFirstElement() != ResolutionDialog.ADD_DEPENDENCY_PATTERN_PLACEHOLDER));
        }
        else
        {
            // Only the priority combo and the two pattern viewers register this listener, so any
            // other source lands here.
            assert false : "Unhandled control: " + event.getSource();
        }
    }

    /**
     * Returns an empty list when the dialog has no issues block; otherwise it returns the issues
     * currently selected in the table.
     */
    List<Issue> getSelectedIssues()
    {
        if (m_selectedIssues == null)
        {
            return Collections.emptyList();
        }
        return m_selectedIssues;
    }
}
