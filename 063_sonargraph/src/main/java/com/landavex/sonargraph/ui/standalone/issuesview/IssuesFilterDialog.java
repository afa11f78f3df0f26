/*
 * Edits an IssueFilter through a two-level checkbox tree: one topic node for each criterion family
 * (severity, category, provider, issue id, affected element type), with the individual criteria
 * and their issue counts as children. fillDialogArea builds the tree viewer, the check-state
 * provider, the "Show only applicable filters" checkbox and the select/deselect buttons, then
 * calls show(). show() merges the used-issue info of the installation and, when present, of the
 * software system, and rebuilds the tree from it. Check changes flow back through
 * handleStateChanged and handleAllStatesChanged into m_newFilter, and callers read the result
 * through getNewIssueFilter. Any change enables OK.
 */
package com.landavex.sonargraph.ui.standalone.issuesview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueList;
import com.landavex.sonargraph.core.model.programming.IssueAffectedElementType;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.FilterCriterionIssueCounter;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.UsedIssueInfo;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.swt.SimpleCheckBoxTreeViewer;
import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

final class IssuesFilterDialog extends StandardDialog implements SimpleCheckBoxTreeViewer.IStateChangedListener<IssuesViewTreeNode>
{
    /**
     * Preference key under which the state of the "Show only applicable filters" checkbox is
     * stored by saveData and restored by applyData.
     */
    private static final String SHOW_ONLY_APPLICABLE_FILTERS = "SHOW_ONLY_APPLICABLE_FILTERS";

    /**
     * Each constant becomes one top-level node of the tree. The filter class it carries lets the
     * check-state provider count how many filters of that family m_newFilter holds.
     */
    public enum Topic implements IStandardEnumeration
    {
        SEVERITY(IssueFilter.ISSUE_SEVERITY),
        CATEGORY(IssueFilter.ISSUE_CATEGORY),
        ISSUE_PROVIDER(IssueFilter.ISSUE_PROVIDER),
        ISSUE_ID(IssueFilter.ISSUE_ID),
        AFFECTED_ELEMENT_TYPE(IssueFilter.ISSUE_TYPE);

        private Class<? extends IStandardEnumeration> m_filterClass;
        private String m_presentationName;

        /**
         * A null presentation name makes getPresentationName derive the label from the constant
         * name. The constants shown all use the one-argument constructor, so all their labels are
         * derived.
         */
        private Topic(final Class<? extends IStandardEnumeration> filterClass, final String presentationName)
        {
            assert filterClass != null : "Parameter 'filterClass' of method 'Topic' must not be null";

            m_filterClass = filterClass;
            m_presentationName = presentationName;
        }

        private Topic(final Class<? extends IStandardEnumeration> filterClass)
        {
            this(filterClass, null);
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName == null ? StringUtility.convertConstantNameToPresentationName(name()) : m_presentationName;
        }

        public Class<? extends IStandardEnumeration> getFilterClass()
        {
            return m_filterClass;
        }
    }

    /**
     * The filter passed in by the caller is changed in place as boxes are ticked, and the same
     * object is returned by getNewIssueFilter. The constructor does not assert it is non-null, but
     * the check-state provider and the state listeners dereference it.
     */
    private final IssueFilter m_newFilter;
    private final ISoftwareSystemProvider m_softwareSystemProvider;
    private IssuesFilterContentAndLabelProvider m_contentAndLabelProvider;
    private SimpleCheckBoxTreeViewer<IssuesViewTreeNode> m_filtersCheckboxTreeViewer; //One tree to be filled with the filter items

    private Button m_showOnlyApplicableFiltersCheckBox;
    private Button m_selectAll;
    private Button m_deselectAll;
    /**
     * Per-criterion issue counts, assigned in show(). Until show() has run it is null, so
     * getFilterItemsForUI and the check-state provider must not be used before then.
     */
    private UsedIssueInfo m_usedIssueInfo;
    /**
     * Created in fillDialogArea before the tree is first built, because addElementsToTree asks it
     * for the initial check state of every node it creates.
     */
    private ICheckStateProvider m_checkStateProvider;

    static Collection<Severity> getSeveritiesForFilter()
    {
        return Arrays.asList(Severity.values());
    }

    /**
     * The same rule holds in getIssueIdsForFilter, which drops issue ids whose category is
     * generated, so the category and issue-id topics stay consistent.
     */
    static Collection<IssueCategory> getCategoriesForFilter()
    {
        //Generated issue categories are not offered as filters
        return Arrays.asList(IssueCategory.values()).stream().filter(issueCategory -> !issueCategory.isGenerated())
                .collect(Collectors.toList());
    }

    static Collection<IProviderId> getProviderIdsForFilter(final ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getProviderIdsForFilter' must not be null";

        return softwareSystemProvider.getInstallation().getAvailableIssueProviderIds();
    }

    static Collection<IIssueId> getIssueIdsForFilter(final ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getIssueIdsForFilter' must not be null";

        return softwareSystemProvider.getInstallation().getAvailableIssueIds().stream().filter(issueId -> !issueId.getCategory().isGenerated())
                .collect(Collectors.toList());
    }

    static Collection<IssueAffectedElementType> getAffectedElementTypesForFilter()
    {
        return Arrays.asList(IssueAffectedElementType.values());
    }

    public IssuesFilterDialog(final Shell parentShell, final String title, final IssueFilter newFilter,
            final ISoftwareSystemProvider softwareSystemProvider)
    {
        super(parentShell, title);

        assert parentShell != null : "Parameter 'parentShell' of method 'IssuesFilterDialog' must not be null";
        assert title != null : "Parameter 'title' of method 'IssuesFilterDialog' must not be null";
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'IssuesFilterDialog' must not be null";

        m_newFilter = newFilter;
        m_softwareSystemProvider = softwareSystemProvider;
    }

    /**
     * For each candidate it takes the counter from m_usedIssueInfo when the criterion has one.
     * Otherwise it adds a fresh counter wrapping the item, but only while the checkbox is
     * unticked. Example: with the box ticked and three severities of which two have counters, two
     * entries are returned; with it unticked, all three are returned.
     */
    private Collection<FilterCriterionIssueCounter<? extends IStandardEnumeration>> getFilterItemsForUI(
            final Collection<? extends IStandardEnumeration> allItems)
    {
        assert allItems != null : "Parameter 'allItems' of method 'getFilterItemsForUI' must not be null";

        final Collection<FilterCriterionIssueCounter<? extends IStandardEnumeration>> result = new ArrayList<>();

        for (final IStandardEnumeration next : allItems)
        {
            final FilterCriterionIssueCounter<? extends IStandardEnumeration> filterCriterion = m_usedIssueInfo.getCriterion(next);
            if (filterCriterion != null)
            {
                result.add(filterCriterion);
            }
            else
            {
                if (!m_showOnlyApplicableFiltersCheckBox.getSelection())
                {
                    result.add(new FilterCriterionIssueCounter(next));
                }
            }
        }

        return result;
    }

    /**
     * Topics are added in a fixed order: severity, category, provider, issue id, affected element
     * type. The viewer comparator may still reorder what is displayed.
     */
    private List<IssuesViewTreeNode> createIssuesFilterTree()
    {
        final List<IssuesViewTreeNode> collector = new ArrayList<>();

        addElementsToTree(getFilterItemsForUI(getSeveritiesForFilter()), collector, Topic.SEVERITY);
        addElementsToTree(getFilterItemsForUI(getCategoriesForFilter()), collector, Topic.CATEGORY);
        addElementsToTree(getFilterItemsForUI(getProviderIdsForFilter(m_softwareSystemProvider)), collector, Topic.ISSUE_PROVIDER);
        addElementsToTree(getFilterItemsForUI(getIssueIdsForFilter(m_softwareSystemProvider)), collector, Topic.ISSUE_ID);
        addElementsToTree(getFilterItemsForUI(getAffectedElementTypesForFilter()), collector, Topic.AFFECTED_ELEMENT_TYPE);

        return collector;
    }

    private void addElementsToTree(final Collection<FilterCriterionIssueCounter<? extends IStandardEnumeration>> criteria,
            final List<IssuesViewTreeNode> collector, final Topic parentTopic)
    {
        assert criteria != null : "Parameter 'criteria' of method 'addElementsToTree' must not be null";
        assert collector != null : "Parameter 'collector' of method 'addElementsToTree' must not be null";
        assert parentTopic != null : "Parameter 'parentTopic' of method 'addElementsToTree' must not be null";

        // The parent's check state depends only on m_newFilter, not on its children, so it can be
        // set before any child is added.
        final IssuesViewTreeNode parentNode = new IssuesViewTreeNode(parentTopic);
        parentNode.setChecked(m_checkStateProvider.isChecked(parentNode));
        for (final FilterCriterionIssueCounter<? extends IStandardEnumeration> next : criteria)
        {
            final IssuesViewTreeNode node = new IssuesViewTreeNode(next.getCriterion(), next.getIssueCount());
            node.setChecked(m_checkStateProvider.isChecked(node));
            parentNode.addChild(node);
        }
        // A topic left with no children, for example providers when none has issues and only
        // applicable filters are shown, is left out of the tree entirely.
        if (!parentNode.getChildren().isEmpty())
        {
            collector.add(parentNode);
        }
    }

    @Override
    public boolean hasValidData()
    {
        return true;
    }

    @Override
    protected int getNumberOfColumns()
    {
        // Three columns fit the bottom row (checkbox, Deselect All, Select All) and match the
        // three-column span given to the tree.
        return 3;
    }

    @Override
    protected Point getPreferredSize()
    {
        return new Point(420, 600);
    }

    @Override
    protected Point getMinimumSize()
    {
        return new Point(400, 600);
    }

    /**
     * Called by the viewer for a single node. OK is enabled on any toggle, even one that leaves
     * the filter unchanged.
     */
    @Override
    public void handleStateChanged(final IssuesViewTreeNode element)
    {
        assert element != null : "Parameter 'element' of method 'handleStateChanged' must not be null";

        if (!getButton(IDialogConstants.OK_ID).isEnabled())
        {
            getButton(IDialogConstants.OK_ID).setEnabled(true);
        }
        // Topic nodes carry a Topic, not a filter value, so toggling one does not touch
        // m_newFilter here.
        if (element.getModel() instanceof Topic)
        {
            return;
        }
        else
        {
            if (element.isChecked())
            {
                m_newFilter.add(element.getModel());
            }
            else
            {
                m_newFilter.remove(element.getModel());
            }
        }
    }

    /**
     * Rewrites the filter from the whole tree by walking every topic node's descendants and adding
     * or removing each model to match its check state. This keeps m_newFilter in step after bulk
     * changes.
     */
    @Override
    public void handleAllStatesChanged()
    {
        if (!getButton(IDialogConstants.OK_ID).isEnabled())
        {
            getButton(IDialogConstants.OK_ID).setEnabled(true);
        }
        for (final UiTreeNode topicNode : m_filtersCheckboxTreeViewer.getInput())
        {
            for (final UiTreeNode child : topicNode.getChildrenRecursively())
            {
                final IStandardEnumeration model = ((IssuesViewTreeNode) child).getModel();
                if (child.isChecked())
                {
                    m_newFilter.add(model);
                }
                else
                {
                    m_newFilter.remove(model);
                }
            }
        }
    }

    void show()
    {
        // Redraw is switched off while the input is replaced, so the tree is not repainted in a
        // half-built state. It is switched back on at the end.
        m_filtersCheckboxTreeViewer.getTree().setRedraw(false);

        // Installation counts come first; when a software system exists, its counts are added into
        // the same object before the tree is built.
        m_usedIssueInfo = m_softwareSystemProvider.getInstallation().getCurrentModel().getUsedIssueInfo();
        if (m_softwareSystemProvider.hasSoftwareSystem())
        {
            m_usedIssueInfo.add(m_softwareSystemProvider.getSoftwareSystem().getCurrentModel().getUsedIssueInfo());
        }

        final List<IssuesViewTreeNode> issuesFilterTree = createIssuesFilterTree();
        m_filtersCheckboxTreeViewer.setInput(issuesFilterTree);
        // Expands the top-level elements reported by the content provider, so every topic opens
        // with its criteria visible.
        m_filtersCheckboxTreeViewer.setExpandedElements(m_contentAndLabelProvider.getElements(issuesFilterTree));

        m_filtersCheckboxTreeViewer.getTree().setRedraw(true);
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        super.fillDialogArea(composite);

        // A topic's state is derived from how many filters of its family m_newFilter holds; a leaf
        // is checked exactly when m_newFilter contains its model.
        m_checkStateProvider = new ICheckStateProvider()
        {

            @Override
            public boolean isGrayed(final Object element)
            {
                final IssuesViewTreeNode filterNode = (IssuesViewTreeNode) element;
                final IStandardEnumeration model = filterNode.getModel();
                if (model instanceof Topic)
                {
                    return grayOrUngreyParent(filterNode);
                }
                else
                {
                    return false;
                }
            }

            @Override
            public boolean isChecked(final Object element)
            {
                assert element instanceof IssuesViewTreeNode : "Unexpected class " + element.getClass().getName();
                final IssuesViewTreeNode filterNode = (IssuesViewTreeNode) element;
                final IStandardEnumeration model = filterNode.getModel();
                if (model instanceof Topic)
                {
                    return checkOrUncheckParent(filterNode);
                }
                else
                {
                    return m_newFilter.containsFilter(model);
                }
            }

            /**
             * @param parent The parent that should be checked/unchecked
             * @return true if the parent node should be checked, else false
             */
            private boolean checkOrUncheckParent(final IssuesViewTreeNode parent)
            {
                assert parent != null : "Parameter 'parent' of method 'checkOrUncheckParent' must not be null";

                final IStandardEnumeration model = parent.getModel();
                assert model instanceof Topic : "Unexpected class " + model.getClass().getName();
                final Topic topic = (Topic) model;

                // While only applicable filters are shown, filters without used-issue info are not
                // counted, so a topic is not checked merely because of a filter whose node is
                // hidden. Any nonzero count checks the topic.
                if (m_newFilter.getNumberOfFilters(topic.getFilterClass(),
                        filter -> m_showOnlyApplicableFiltersCheckBox.getSelection() ? m_usedIssueInfo.contains(filter) : true) != 0)
                {
                    return true;
                }

                return false;
            }

            /**
             * @param parent The parent that should be grayed out
             * @return true if the parent node should be greyed out, else false
             */
            private boolean grayOrUngreyParent(final IssuesViewTreeNode parent)
            {
                assert parent != null : "Parameter 'parent' of method 'grayOrUngreyParent' must not be null";
                assert m_softwareSystemProvider != null : "'m_softwareSystemControler' of method 'checkOrUncheckParent' must not be null";

                final IStandardEnumeration model = parent.getModel();
                assert model instanceof Topic : "Unexpected class " + model.getClass().getName();
                final Topic topic = (Topic) model;

                // Both counts use the same predicate as checkOrUncheckParent, so they agree with
                // what the tree shows.
                final boolean containsAnyCheckedFilters = m_newFilter.getNumberOfFilters(topic.getFilterClass(),
                        filter -> m_showOnlyApplicableFiltersCheckBox.getSelection() ? m_usedIssueInfo.contains(filter) : true) > 0;

                final boolean doesNotContainAllFilters = m_newFilter.getNumberOfFilters(topic.getFilterClass(),
                        filter -> m_showOnlyApplicableFiltersCheckBox.getSelection() ? m_usedIssueInfo.contains(filter) : true) < parent
                                .getChildren()
                                .size();

                // Grayed means partially selected. Example: with 2 of 5 severity children in the
                // filter, the node is checked and grayed; with 0 or 5 it is not grayed.
                final boolean grayed = containsAnyCheckedFilters && doesNotContainAllFilters;

                return grayed;
            }
        };

        m_filtersCheckboxTreeViewer = new SimpleCheckBoxTreeViewer<>(composite, m_checkStateProvider);
        // The tree spans all three columns and five rows and grabs spare space in both directions,
        // so it takes most of the dialog.
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 5);
        m_filtersCheckboxTreeViewer.getTree().setLayoutData(gridData);
        m_contentAndLabelProvider = new IssuesFilterContentAndLabelProvider();
        m_filtersCheckboxTreeViewer.setContentProvider(m_contentAndLabelProvider);
        m_filtersCheckboxTreeViewer.setLabelProvider(m_contentAndLabelProvider);
        m_filtersCheckboxTreeViewer.setStateChangedListener(this);

        m_showOnlyApplicableFiltersCheckBox = new Button(composite, SWT.CHECK);
        m_showOnlyApplicableFiltersCheckBox.setText("Show only applicable filters");
        m_showOnlyApplicableFiltersCheckBox.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Ticking or unticking the box changes which criteria getFilterItemsForUI keeps,
                // so the whole tree is rebuilt through show().
                show();
                if (!getButton(IDialogConstants.OK_ID).isEnabled())
                {
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
                }
            }
        });
        m_showOnlyApplicableFiltersCheckBox.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));

        final IssueFilter blankFilter = new IssueFilter();
        final IssueList installationIssueList = m_softwareSystemProvider.getInstallation().getCurrentModel().getIssueList(blankFilter);
        final List<Issue> allIssues = new ArrayList<>(installationIssueList.getIssues());
        if (m_softwareSystemProvider.hasSoftwareSystem())
        {
            final IssueList issueList = m_softwareSystemProvider.getSoftwareSystem().getCurrentModel().getIssueList(blankFilter);
            allIssues.addAll(issueList.getIssues());
        }

        // Labels are compared with String's natural order, which is case-sensitive, so uppercase
        // labels sort before lowercase ones.
        m_filtersCheckboxTreeViewer.setComparator(new Comparator<String>()
        {
            @Override
            public int compare(final String o1, final String o2)
            {
                return o1.compareTo(o2);
            }
        });

        m_deselectAll = new Button(composite, SWT.PUSH);
        m_deselectAll.setText("Deselect All");
        m_deselectAll.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        m_deselectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Unchecks every node in the tree, topics included.
                m_filtersCheckboxTreeViewer.setAllChecked(false);
                if (!getButton(IDialogConstants.OK_ID).isEnabled())
                {
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
                }
            }
        });

        m_selectAll = new Button(composite, SWT.PUSH);
        m_selectAll.setText("Select All");
        m_selectAll.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        m_selectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Checks every node in the tree, topics included.
                m_filtersCheckboxTreeViewer.setAllChecked(true);
                if (!getButton(IDialogConstants.OK_ID).isEnabled())
                {
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
                }
            }
        });
        // Called last, because building the tree reads the checkbox and the check-state provider,
        // and both exist only from this point on.
        show();
    }

    @Override
    protected void applyData()
    {
        // The box defaults to ticked when no preference has been stored yet.
        final IEclipsePreferences preferences = getPreferences("com.landavex.sonargraph.standalone");
        m_showOnlyApplicableFiltersCheckBox.setSelection(preferences.getBoolean(SHOW_ONLY_APPLICABLE_FILTERS, true));

        // The tree is rebuilt so its content matches the restored checkbox value. This relies on
        // m_usedIssueInfo having already been set by show().
        final List<IssuesViewTreeNode> issuesFilterTree = createIssuesFilterTree();
        m_filtersCheckboxTreeViewer.setInput(issuesFilterTree);
        m_filtersCheckboxTreeViewer.setExpandedElements(m_contentAndLabelProvider.getElements(issuesFilterTree));
    }

    @Override
    protected IEclipsePreferences saveData()
    {
        final IEclipsePreferences preferences = getPreferences("com.landavex.sonargraph.standalone");
        // Only the checkbox state is persisted; the chosen filter criteria are returned to the
        // caller through getNewIssueFilter instead.
        preferences.putBoolean(SHOW_ONLY_APPLICABLE_FILTERS, m_showOnlyApplicableFiltersCheckBox.getSelection());
        return preferences;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.ISSUES_FILTER_DIALOG;
    }

    /**
     * Returns the instance given to the constructor, which holds every change made in the dialog,
     * whichever way it was closed.
     */
    public IssueFilter getNewIssueFilter()
    {
        return m_newFilter;
    }
}
