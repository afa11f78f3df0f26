/*
 * Shows two editable JFace tables over the caller's include and exclude lists of Pattern objects,
 * and changes those lists in place rather than copies. The include table has a pattern text column
 * and a mandatory checkbox column; the exclude table has only the text column. Add buttons append
 * a placeholder Pattern and open its text cell at once; remove buttons delete the selected row.
 * After each change, updateState syncs the remove buttons with the table selections and marks the
 * page complete only while the include list is non-empty. createContent must run before setVisible
 * or any add/remove handler, because those use the widgets it builds.
 */
package com.landavex.sonargraph.ui.standalone.wizards;

import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilterData.Pattern;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

class PatternWizardPage extends StandardWizardPage
{
    /**
     * Read only in setVisible to name the cycle group kind in the header label; the constructor
     * does not check it for null.
     */
    private ICycleGroupKindProvider m_cycleGroupKindProvider;
    /**
     * Its text is set once in createContent and replaced each time the page becomes visible.
     */
    private Label m_kindLabel;
    private TableViewer m_includePatternTableViewer;
    private Button m_addIncludePattern;
    private Button m_removeIncludePattern;
    private TableViewer m_excludePatternTableViewer;
    private Button m_addExcludePattern;
    private Button m_removeExcludePattern;

    /**
     * The list handed in by the constructor, not a copy: add and remove change it directly, and
     * the getters return this same instance.
     */
    private List<Pattern> m_includePatterns;
    private List<Pattern> m_excludePatterns;

    /**
     * Editing for a pattern text column, shared by both tables. It writes the edited string
     * straight into the Pattern row.
     */
    private final class TextColumnEditingSupport extends EditingSupport
    {
        private final CellEditor m_editor;

        public TextColumnEditingSupport(final TableViewer viewer)
        {
            super(viewer);

            // One editor instance serves every row of the table it was built for.
            m_editor = new TextCellEditor(viewer.getTable());
            m_editor.setValidator(new ICellEditorValidator()
            {

                @Override
                public String isValid(final Object value)
                {
                    // A String that is empty or only whitespace is rejected, so "  " gives the
                    // blank message; any other String returns null, which JFace treats as valid. A
                    // non-String value is rejected outright.
                    if (value instanceof String)
                    {
                        final String val = (String)value;
                        if (val.isBlank())
                        {
                            return "Value cannot be blank or empty";
                        }
                        return null;
                    }
                    else
                    {
                        return "Unexpected cell entry";
                    }
                }
            });
        }

        @Override
        protected CellEditor getCellEditor(final Object element)
        {
            return m_editor;
        }

        @Override
        protected boolean canEdit(final Object element)
        {
            return true;
        }

        @Override
        protected Object getValue(final Object element)
        {
            // Returns the pattern string to seed the editor; any element that is not a Pattern
            // yields null.
            if (element instanceof Pattern)
            {
                return ((Pattern)element).getPattern();

            }

            return null;
        }

        @Override
        protected void setValue(final Object element, final Object value)
        {
            // The cast to String assumes the text editor's value passed the validator above.
            if (element instanceof Pattern)
            {
                ((Pattern)element).setPattern((String)value);
                // A null property array refreshes every column of this row, so the label shows the
                // new text.
                getViewer().update(element, null);
            }
        }
    }

    /**
     * Editing for the include table's Mandatory column; its cells are drawn as checkbox images by
     * the column's label provider.
     */
    private final class CheckboxColumnEditingSupport extends EditingSupport
    {
        CellEditor m_editor;

        public CheckboxColumnEditingSupport(final TableViewer viewer)
        {
            super(viewer);

            m_editor = new CheckboxCellEditor(viewer.getTable());
        }

        @Override
        protected CellEditor getCellEditor(final Object element)
        {
            return m_editor;
        }

        @Override
        protected boolean canEdit(final Object element)
        {
            return true;
        }

        @Override
        protected Object getValue(final Object element)
        {
            // Casts without a check, because both tables are fed only lists of Pattern.
            return ((Pattern)element).isMandatory();
        }

        @Override
        protected void setValue(final Object element, final Object value)
        {
            // Only the assertion looks at the incoming value. The new flag is taken from the
            // Pattern's current state, not from the value.
            assert value instanceof Boolean;
            final Pattern pattern = (Pattern)element;

            // Each edit toggles the mandatory flag
            ((Pattern)element).setMandatory(!pattern.isMandatory());
            getViewer().update(element, null);
        }
    }

    /**
     * The null checks run only when assertions are enabled; without them, a null list would first
     * fail when the table or updateState uses it.
     */
    PatternWizardPage(final String pageName, final ICycleGroupKindProvider cycleGroupKindProvider,
            final List<Pattern> includes, final List<Pattern> excludes)
    {
        super(pageName, "Ignore Patterns");

        assert includes != null;
        assert excludes != null;

        m_cycleGroupKindProvider = cycleGroupKindProvider;
        m_includePatterns = includes;
        m_excludePatterns = excludes;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        m_kindLabel = new Label(composite, SWT.NONE);
        m_kindLabel.setText("Ignore filter for: ");
        // Full-width rows span all 3 columns reported by getNumberOfColumns.
        m_kindLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 3, 1));

        final Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
        separator.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 3, 1));

        final Label explanation1 = new Label(composite, SWT.NONE);
        explanation1.setText("A cycle group will be ignored when its members match all mandatory patterns. If there are no mandatory");
        explanation1.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 3, 1));

        final Label explanation2 = new Label(composite, SWT.NONE);
        explanation2.setText("patterns it will match if any non-mandatory patterns are matching.");
        explanation2.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 3, 1));

        final Label explanationHelp = new Label(composite, SWT.NONE);
        explanationHelp.setText("'**' matches anything, '*' matches anything except '/', '?' matches single letter.");
        explanationHelp.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 3, 1));

        // Each button takes one grid cell. The table that follows spans 3 columns, so it cannot
        // fit in the one cell left and wraps to a new row below the buttons.
        m_addIncludePattern = new Button(composite, SWT.PUSH);
        m_addIncludePattern.setText("Add Include Pattern");
        m_addIncludePattern.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
        // A normal click and a default selection both run the same add action.
        m_addIncludePattern.addSelectionListener(new SelectionListener()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                addIncludePattern();
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent e)
            {
                addIncludePattern();
            }
        });

        m_removeIncludePattern = new Button(composite, SWT.PUSH);
        m_removeIncludePattern.setText("Remove Include Pattern");
        m_removeIncludePattern.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
        m_removeIncludePattern.addSelectionListener(new SelectionListener()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                removeIncludePattern();
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent e)
            {
                removeIncludePattern();
            }
        });

        // FULL_SELECTION highlights the whole row. Without SWT.MULTI the table allows one selected
        // row at most, which the remove handlers' assertion relies on.
        m_includePatternTableViewer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
        final Table includePatternTable = m_includePatternTableViewer.getTable();
        includePatternTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        includePatternTable.setHeaderVisible(true);
        includePatternTable.setLinesVisible(true);
        // ArrayContentProvider accepts the List as input and shows one row per element, in list
        // order.
        m_includePatternTableViewer.setContentProvider(new ArrayContentProvider());
        final TableViewerColumn includePatternColumn = new TableViewerColumn(m_includePatternTableViewer, SWT.NONE);
        includePatternColumn.getColumn().setText("Include Patterns");
        includePatternColumn.getColumn().setWidth(400);
        includePatternColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                final Pattern pattern = (Pattern)element;
                return pattern.getPattern();
            }
        });
        // This editor is the column 0 editor that addIncludePattern opens for a new row.
        includePatternColumn.setEditingSupport(new TextColumnEditingSupport(m_includePatternTableViewer));
        final TableViewerColumn checkColumn = new TableViewerColumn(m_includePatternTableViewer, SWT.NONE);
        checkColumn.getColumn().setText("Mandatory");
        checkColumn.getColumn().setWidth(100);
        checkColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                // Returning null text leaves the cell to show only the checkbox image.
                return null;
            }

            @Override
            public Image getImage(final Object element)
            {
                final Pattern pattern = (Pattern)element;
                final Image result;

                if (pattern.isMandatory())
                {
                    // Both images come from the shared resource manager by key. The assertion
                    // below expects every key to resolve.
                    result = UiResourceManager.getInstance().getImage("CheckBoxChecked");
                }
                else
                {
                    result = UiResourceManager.getInstance().getImage("CheckBoxUnchecked");
                }
                assert result != null;
                return result;
            }

        });
        checkColumn.setEditingSupport(new CheckboxColumnEditingSupport(m_includePatternTableViewer));
        m_includePatternTableViewer.setInput(m_includePatterns);
        // Every selection change re-evaluates whether Remove Include Pattern can be pressed.
        m_includePatternTableViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(final SelectionChangedEvent event)
            {
                updateState();
            }
        });

        final Label explanation3 = new Label(composite, SWT.NONE);
        // Exclude patterns have no mandatory flag, so this table gets only the text column.
        explanation3.setText("A cycle group will not match the ignore filter if any exclude pattern matches.");
        explanation3.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 3, 1));

        m_addExcludePattern = new Button(composite, SWT.PUSH);
        m_addExcludePattern.setText("Add Exclude Pattern");
        m_addExcludePattern.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
        m_addExcludePattern.addSelectionListener(new SelectionListener()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                addExcludePattern();
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent e)
            {
                addExcludePattern();
            }
        });

        m_removeExcludePattern = new Button(composite, SWT.PUSH);
        m_removeExcludePattern.setText("Remove Exclude Pattern");
        m_removeExcludePattern.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
        m_removeExcludePattern.addSelectionListener(new SelectionListener()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                removeExcludePattern();
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent e)
            {
                removeExcludePattern();
            }
        });

        m_excludePatternTableViewer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
        final Table excludePatternTable = m_excludePatternTableViewer.getTable();
        excludePatternTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        excludePatternTable.setHeaderVisible(true);
        excludePatternTable.setLinesVisible(true);
        m_excludePatternTableViewer.setContentProvider(new ArrayContentProvider());
        final TableViewerColumn excludePatternColumn = new TableViewerColumn(m_excludePatternTableViewer, SWT.NONE);
        excludePatternColumn.getColumn().setText("Exclude Patterns");
        excludePatternColumn.getColumn().setWidth(400);
        excludePatternColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                final Pattern pattern = (Pattern)element;
                return pattern.getPattern();
            }
        });
        excludePatternColumn.setEditingSupport(new TextColumnEditingSupport(m_excludePatternTableViewer));
        // Rows come from the caller's exclude list, so entries present at construction show up at
        // once.
        m_excludePatternTableViewer.setInput(m_excludePatterns);
        m_excludePatternTableViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(final SelectionChangedEvent event)
            {
                updateState();
            }
        });

        // Sets the state at first build: nothing is selected yet, so both remove buttons start
        // disabled, and completeness depends on the include list passed in.
        updateState();
    }

    /**
     * Appends a non-mandatory placeholder, re-sets the input so the viewer shows the new row, then
     * opens column 0 for editing. For example, with two patterns listed, a third row appears
     * already in edit mode.
     */
    private void addIncludePattern()
    {
        final Pattern pattern = new Pattern(false, "Enter include pattern...");

        m_includePatterns.add(pattern);
        m_includePatternTableViewer.setInput(m_includePatterns);
        m_includePatternTableViewer.editElement(pattern, 0);

        updateState();
    }

    /**
     * Removes the selected row from the backing list. The button is enabled only when the
     * selection is non-empty, and the table allows one row at most, so the assertion expects
     * exactly one.
     */
    private void removeIncludePattern()
    {
        final IStructuredSelection selection = m_includePatternTableViewer.getStructuredSelection();
        assert selection.size() == 1;

        // List.remove(Object) deletes the first element equal to the selection.
        m_includePatterns.remove(selection.getFirstElement());
        // Re-setting the input rebuilds the rows from the changed list, so the removed entry
        // disappears.
        m_includePatternTableViewer.setInput(m_includePatterns);

        updateState();
    }

    /**
     * Same steps as addIncludePattern, applied to the exclude list and its table.
     */
    private void addExcludePattern()
    {
        final Pattern pattern = new Pattern(false, "Enter exclude pattern...");

        m_excludePatterns.add(pattern);
        m_excludePatternTableViewer.setInput(m_excludePatterns);
        m_excludePatternTableViewer.editElement(pattern, 0);

        updateState();
    }

    /**
     * Same steps as removeIncludePattern, applied to the exclude list and its table.
     */
    private void removeExcludePattern()
    {
        final IStructuredSelection selection = m_excludePatternTableViewer.getStructuredSelection();
        assert selection.size() == 1;

        m_excludePatterns.remove(selection.getFirstElement());
        m_excludePatternTableViewer.setInput(m_excludePatterns);

        updateState();
    }

    /**
     * Called after every add, remove or selection change, at the end of createContent, and
     * whenever the page is shown.
     */
    private void updateState()
    {
        m_removeIncludePattern.setEnabled(!m_includePatternTableViewer.getStructuredSelection().isEmpty());
        m_removeExcludePattern.setEnabled(!m_excludePatternTableViewer.getStructuredSelection().isEmpty());

        // Only include patterns count: with 0 include and 3 exclude patterns, the page stays
        // incomplete.
        setPageComplete(!m_includePatterns.isEmpty());
    }

    /**
     * Column count of the page grid; the spans of 3 used in createContent depend on it.
     */
    @Override
    protected int getNumberOfColumns()
    {
        return 3;
    }

    @Override
    public void setVisible(final boolean visible)
    {
        // The kind name is read each time the page is shown, not at construction, so the label
        // reflects what the provider returns at that moment.
        if (visible)
        {
            m_kindLabel.setText("Ignore filter for: " + m_cycleGroupKindProvider.getCycleGroupKind().getPresentationName()
                    + " based on architecture filter names");
            updateState();
        }
        // The label and button state are updated before the page is made visible.
        super.setVisible(visible);
    }

    /**
     * Returns the same list the constructor received, including every add, remove and cell edit
     * made on this page.
     */
    public List<Pattern> getIncludePatterns()
    {
        return m_includePatterns;
    }

    public List<Pattern> getExcludePatterns()
    {
        return m_excludePatterns;
    }

}
