/*
 * Provides a dialog in which the user picks where a list of architectural-view nodes is to be
 * moved. The upper sash pane lists the nodes to move, which can be swapped for an alternative set
 * through a partial-alternative composite. The middle pane shows a filtered tree of possible
 * targets, with position radio buttons and search controls; the bottom pane reports whether the
 * chosen target is valid. The tree hides nodes in m_invalidTargets, built from the nodes being
 * moved, and shows non-artifact nodes only if an asynchronous SearchCommand put them or a matched
 * descendant into m_includeExplicitly. Choosing a tree node and a position builds a
 * MovableTargetInfo, which the provider checks; OK is enabled only when that check passes, and the
 * caller reads the result through getMovableTargetInfo.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.architecturalview.SearchCommand;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.MovableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.MoveElementsInfo;
import com.landavex.sonargraph.core.model.explorationview.PartialAlternativeInfo;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.programming.SearchCriteria;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.CancellableWorkerContext;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Predicate on nodes so the dialog itself can be handed to SearchCommand as the include
 * filter that limits which nodes a search may match.
 */
@SuppressWarnings("synthetic-access")
final class MoveElementsDialog extends ExplorationViewDialog implements Predicate<ArchitecturalViewNode>
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MoveElementsDialog.class);
    /**
     * Preference keys are this prefix followed by a SearchCriteria constant name or PATTERN, so
     * each stored search setting is scoped to this dialog's id.
     */
    private static final String PREFERENCES_PREFIX = CoreDialogId.ARCHITECTURAL_VIEW_MOVE_ELEMENTS.getStandardName() + ".";
    private static final String PATTERN = "Pattern";

    /**
     * Placement of the moved elements relative to the node selected in the target tree; the
     * constant order is also the order of the radio buttons built in fillDialogArea.
     */
    enum TargetPosition implements IStandardEnumeration
    {
        BEFORE_TARGET, AS_CHILD_OF_TARGET, AFTER_TARGET;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    };

    /**
     * Feeds the "To Be Moved" table: the column added in fillDialogArea names the properties
     * "name" and "image", which match getName and getImage here.
     */
    static final class ArchitecturalViewElementBeanAdapter extends BeanPropertyReader.BeanAdapter<ArchitecturalViewElement>
    {
        private ArchitecturalViewElement m_element;

        @Override
        protected void setAdaptedObject(ArchitecturalViewElement adaptedObject)
        {
            // Holds only the element currently being rendered; the reader sets it before the
            // getters are called.
            m_element = adaptedObject;
        }

        public String getName()
        {
            return m_element.getPresentationName(false);
        }

        public Image getImage()
        {
            return UiResourceManager.getInstance().getImage(m_element);
        }
    }

    /**
     * Nodes that may not be chosen as targets: each node being moved plus some of its recursive
     * children; ContentAndLabelProvider.test hides every node in this set.
     */
    private final Set<ArchitecturalViewNode> m_invalidTargets = new THashSet<ArchitecturalViewNode>();
    /**
     * Non-artifact nodes made visible in the target tree: each search match plus its ancestors, up
     * to but not including the first ArtifactNode parent.
     */
    private final Set<ArchitecturalViewNode> m_includeExplicitly = new THashSet<ArchitecturalViewNode>();
    private final ISoftwareSystemProvider m_systemProvider;
    private final IArchitecturalViewProvider m_provider;
    private final List<ArchitecturalViewNode> m_elements;
    /**
     * May be null, in which case no alternative composite is built and getElements always falls
     * back to m_elements.
     */
    private final PartialAlternativeInfo m_partialAlternativeInfo;
    /**
     * Resolved once from the original elements; it is both the tree input and the scope handed to
     * each search.
     */
    private final ExplorationViewRepresentation m_representation;

    private PropertyTableViewer<ArchitecturalViewElement> m_toBeMoved;
    private PartialAlternativeInfoComposite m_partialAlternativeInfoComposite;
    private Composite m_targetPositionComposite;
    private Button m_byName;
    private Button m_byFullName;
    private Button m_autoMatchTrailingCharacters;
    private Button m_ignoreCase;
    private Text m_searchPattern;
    private TreeViewer m_targetViewer;
    private Text m_targetValidityInfo;
    /**
     * Set by elementsToBeMovedChanged; it decides which controls are enabled and whether search
     * settings are loaded from and stored to preferences.
     */
    private boolean m_containsAtLeastOneArtifact;
    /**
     * Starts as AS_CHILD_OF_TARGET, and the matching radio button is selected to agree with it.
     */
    private TargetPosition m_targetPosition = TargetPosition.AS_CHILD_OF_TARGET;
    /**
     * Null whenever no target is selected or the provider rejected the selected one; the OK button
     * state mirrors this field.
     */
    private MovableTargetInfo m_targetInfo;
    private ArchitecturalViewElement m_selected;
    /**
     * Context of the search still running, if any; cancelSearch uses it to stop that search.
     */
    private CancellableWorkerContext m_currentWorkerContext;
    /**
     * Compared by identity in the result consumer, so results of a search that was cancelled or
     * replaced are dropped.
     */
    private SearchCommand m_currentCommand;

    MoveElementsDialog(Shell shell, ISoftwareSystemProvider systemProvider, IArchitecturalViewProvider provider, List<ArchitecturalViewNode> elements,
            PartialAlternativeInfo partialAlternativeInfo)
    {
        super(shell, CoreDialogId.ARCHITECTURAL_VIEW_MOVE_ELEMENTS.getPresentationName());
        assert systemProvider != null : "Parameter 'systemProvider' of method 'MoveElementsDialog' must not be null";
        assert provider != null : "Parameter 'provider' of method 'MoveElementsDialog' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'MoveElementsDialog' must not be empty";

        m_systemProvider = systemProvider;
        m_provider = provider;
        m_elements = elements;
        m_partialAlternativeInfo = partialAlternativeInfo;

        // Computed from the original elements, not from an alternative set, so the tree and search
        // scope stay the same when the alternative changes.
        m_representation = m_provider.getArchitecturalViewRepresentation(m_elements);
        assert m_representation != null : "'representation' of method 'fillDialogArea' must not be null";
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.ARCHITECTURAL_VIEW_MOVE_ELEMENTS;
    }

    @Override
    protected void applyData()
    {
        // Search settings are restored only when no artifact node is being moved, because the
        // search controls are disabled in that case. Setting a non-empty pattern fires the text's
        // modify listener, which starts a search with the restored criteria.
        if (!m_containsAtLeastOneArtifact)
        {
            final IEclipsePreferences settings = getPreferences("com.landavex.sonargraph.standalone");
            // Missing key defaults to false, so the Name radio stays the selected one.
            final boolean isSearchByFullName = settings.getBoolean(PREFERENCES_PREFIX + SearchCriteria.FULL_NAME.name(), false);
            m_byName.setSelection(!isSearchByFullName);
            m_byFullName.setSelection(isSearchByFullName);
            m_autoMatchTrailingCharacters.setSelection(settings.getBoolean(PREFERENCES_PREFIX + SearchCriteria.AUTO_MATCH_TRAILING_CHARACTERS.name(), true));
            m_ignoreCase.setSelection(settings.getBoolean(PREFERENCES_PREFIX + SearchCriteria.IGNORE_CASE.name(), true));
            m_searchPattern.setText(settings.get(PREFERENCES_PREFIX + PATTERN, ""));
        }
    }

    @Override
    protected IEclipsePreferences saveData()
    {
        // Mirrors applyData: with an artifact among the elements nothing is written and null is
        // returned instead of the preferences node.
        if (!m_containsAtLeastOneArtifact)
        {
            IEclipsePreferences settings = getPreferences("com.landavex.sonargraph.standalone");
            settings.putBoolean(PREFERENCES_PREFIX + SearchCriteria.FULL_NAME.name(), m_byFullName.getSelection());
            settings.putBoolean(PREFERENCES_PREFIX + SearchCriteria.AUTO_MATCH_TRAILING_CHARACTERS.name(), m_autoMatchTrailingCharacters.getSelection());
            settings.putBoolean(PREFERENCES_PREFIX + SearchCriteria.IGNORE_CASE.name(), m_ignoreCase.getSelection());
            settings.put(PREFERENCES_PREFIX + PATTERN, m_searchPattern.getText());
            return settings;
        }
        return null;
    }

    @Override
    protected Point getPreferredSize()
    {
        return new Point(800, 600);
    }

    @Override
    protected Point getMinimumSize()
    {

        return new Point(600, 400);
    }

    @Override
    protected final Control createButtonBar(Composite parent)
    {
        final Control control = super.createButtonBar(parent);
        final Button okButton = getButton(IDialogConstants.OK_ID);
        assert okButton != null : "'okButton' of method 'createButtonBar' must not be null";
        // Disabled at first because no target is selected yet; only updateTargetInfo enables it
        // again, once a valid target exists.
        okButton.setEnabled(false);
        return control;
    }

    /**
     * Rebuilds m_invalidTargets and the enablement of the position and search controls from the
     * current elements. With isInitialization true, called from fillDialogArea, it skips the reset
     * and the viewer refresh; otherwise it also cancels any search, clears the pattern and
     * recomputes the invalid targets from scratch.
     */
    private void elementsToBeMovedChanged(boolean isInitialization)
    {
        if (!isInitialization)
        {
            cancelSearch();

            // Setting an empty pattern goes through the text's verify and modify listeners, so
            // searchPatternModified runs again for the empty pattern.
            m_searchPattern.setText("");
            m_invalidTargets.clear();
        }

        m_containsAtLeastOneArtifact = false;

        // An artifact node contributes itself and its recursive children of the requested kinds; a
        // recursive node does the same with its own kinds. Other node types add nothing, and any
        // single artifact switches the dialog into artifact mode.
        for (ArchitecturalViewNode next : getElements())
        {
            if (next instanceof ArtifactNode)
            {
                m_containsAtLeastOneArtifact = true;
                m_invalidTargets.add(next);
                m_invalidTargets.addAll(next.getChildrenRecursively(ArtifactNode.class, AssignableNode.class));
            }
            else if (next instanceof RecursiveNode)
            {
                m_invalidTargets.add(next);
                m_invalidTargets.addAll(next.getChildrenRecursively(RecursiveNode.class, AssignableToArtifactNode.class));
            }
        }

        // Position radios matter only when artifacts are moved. Each child is toggled as well as
        // the composite, so every button shows its own enabled state.
        if (m_containsAtLeastOneArtifact)
        {
            m_targetPositionComposite.setEnabled(true);
            for (Control next : m_targetPositionComposite.getChildren())
            {
                next.setEnabled(true);
            }
        }
        else
        {
            m_targetPositionComposite.setEnabled(false);
            for (Control next : m_targetPositionComposite.getChildren())
            {
                next.setEnabled(false);
            }
        }

        /*
         * Search criteria only enabled if none of the elements corresponds to an Artifact Node
         */
        if (!m_containsAtLeastOneArtifact)
        {
            m_searchPattern.setEnabled(true);
            m_byName.setEnabled(true);
            m_byFullName.setEnabled(true);
            m_autoMatchTrailingCharacters.setEnabled(true);
            m_ignoreCase.setEnabled(true);
        }
        else
        {
            m_searchPattern.setEnabled(false);
            m_byName.setEnabled(false);
            m_byFullName.setEnabled(false);
            m_autoMatchTrailingCharacters.setEnabled(false);
            m_ignoreCase.setEnabled(false);
        }

        if (!isInitialization)
        {
            // Redraw is suspended while the table, the tree and the selection change together.
            // Clearing the selection fires the tree's selection listener, which resets m_selected
            // and, through updateTargetInfo, disables OK.
            getContents().setRedraw(false);
            m_toBeMoved.showData(getElements());
            m_targetViewer.refresh();
            m_targetViewer.setSelection(new StructuredSelection());
            getContents().setRedraw(true);
        }
    }

    /**
     * Turns m_selected and m_targetPosition into a MovableTargetInfo, asks the provider whether
     * the move is possible, writes the verdict into m_targetValidityInfo and sets the OK button.
     * It runs whenever the tree selection or the position radio changes.
     */
    private void updateTargetInfo()
    {
        if (m_selected != null)
        {
            switch (m_targetPosition)
            {
                // BEFORE_TARGET inserts into the selected node's direct parent at the selected
                // node's own index, so the moved elements end up in front of it; the parent must
                // exist.
                case BEFORE_TARGET:
                    ArchitecturalViewElement parent = m_selected.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert parent != null : "'parent' of method 'updateTargetInfo' must not be null";
                    m_targetInfo = new MovableTargetInfo(parent, m_selected.getRelativeIndex());
                    break;
                case AS_CHILD_OF_TARGET:
                    // AS_CHILD_OF_TARGET uses the selected node itself as the container, with -1
                    // instead of a position.
                    m_targetInfo = new MovableTargetInfo(m_selected, -1);
                    break;
                case AFTER_TARGET:
                    parent = m_selected.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert parent != null : "'parent' of method 'updateTargetInfo' must not be null";
                    // AFTER_TARGET uses the next index, capped at the child count: a node at index
                    // 2 of a parent with 3 children gives min(3, 3) = 3, which appends at the end.
                    m_targetInfo = new MovableTargetInfo(parent, Math.min(m_selected.getRelativeIndex() + 1, parent.getNumberOfChildren()));
                    break;
                default:
                    assert false : "Unhandled target position: " + m_targetPosition;
            }

            final StringBuilder builder = new StringBuilder();
            // The provider always sees the current elements, so an alternative set chosen in the
            // composite is checked, not the original list.
            final MoveElementsInfo operationInfo = m_provider.isPossibleTargetInMoveElements(getElements(), m_targetInfo);
            if (operationInfo.isApplicable())
            {
                builder.append("Selected target is valid.");
            }
            else
            {
                // A rejected target is discarded here, so getMovableTargetInfo returns null and OK
                // stays disabled.
                m_targetInfo = null;
                builder.append("Selected target is not valid.");
            }

            // Element details are listed one per line when the target is rejected, or when a valid
            // target still carries extra information.
            if (!operationInfo.isApplicable() || operationInfo.hasAdditionalElementInfo())
            {
                for (final String next : operationInfo.getElementInfo())
                {
                    builder.append("\n").append(next);
                }
            }
            m_targetValidityInfo.setText(builder.toString());
        }
        else
        {
            m_targetInfo = null;
            m_targetValidityInfo.setText("No Target Selected.");
        }
        // The OK state depends only on whether a valid target remains after the branches above.
        final Button okButton = getButton(IDialogConstants.OK_ID);
        assert okButton != null : "'okButton' of method 'selectionChanged' must not be null";
        okButton.setEnabled(m_targetInfo != null);
    }

    /**
     * Cancels through the worker context and forgets the command. Any result that arrives later
     * fails the identity check in the consumer. Calling it with no search running does nothing.
     */
    private void cancelSearch()
    {
        if (m_currentWorkerContext != null)
        {
            m_currentWorkerContext.cancel();
            m_currentWorkerContext = null;
            m_currentCommand = null;
        }
    }

    /**
     * Include filter for SearchCommand: only nodes that are recursive, not external and not
     * deleted can be matched.
     */
    @Override
    public boolean test(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'test' must not be null";

        /*
         * Allow only recursive elements that are neither external nor deleted.
         */
        if (node.isRecursive() && !node.isExternal() && !node.isDeleted())
        {
            return true;
        }
        return false;
    }

    /**
     * Cancels any running search, builds the criteria from the buttons and, for a valid pattern,
     * starts an asynchronous SearchCommand. For example, Name with only Ignore case checked gives
     * {IGNORE_CASE}, because a name search is simply the absence of FULL_NAME. An invalid pattern
     * clears the explicit inclusions, so only artifact nodes stay visible.
     */
    private void searchPatternModified()
    {
        cancelSearch();
        final EnumSet<SearchCriteria> criteria = EnumSet.noneOf(SearchCriteria.class);
        if (m_byFullName.getSelection())
        {
            criteria.add(SearchCriteria.FULL_NAME);
        }
        if (m_autoMatchTrailingCharacters.getSelection())
        {
            criteria.add(SearchCriteria.AUTO_MATCH_TRAILING_CHARACTERS);
        }
        if (m_ignoreCase.getSelection())
        {
            criteria.add(SearchCriteria.IGNORE_CASE);
        }
        final String pattern = m_searchPattern.getText();
        if (m_provider.isSearchPatternValid(pattern, criteria))
        {
            // The interaction copies the representation, the captured pattern and criteria, and
            // this dialog as include filter into the command data; returning true lets the command
            // go ahead.
            final SearchCommand command = new SearchCommand(m_systemProvider, new SearchCommand.ISearchInteraction()
            {

                @Override
                public boolean collect(SearchCommand.SearchData data)
                {
                    assert data != null : "Parameter 'data' of method 'collect' must not be null";
                    data.setRepresentation(m_representation);
                    data.setPattern(pattern);
                    data.setSearchCriteria(criteria);
                    data.setInclude(MoveElementsDialog.this);
                    return true;
                }
            });
            assert command.isEnabled().isSuccess() : "Not enabled: " + command;
            // A fresh context per search, so cancelSearch stops only the latest one.
            m_currentWorkerContext = new CancellableWorkerContext();
            m_currentCommand = command;
            UserInterfaceAdapter.getInstance().run(command, m_currentWorkerContext, new CommandResultConsumer()
            {
                @Override
                public void consume(CommandException exception)
                {
                    super.consume(exception);
                    // Results are used only if this is still the latest command, it ended without
                    // an exception, and the tree still exists, since the dialog may have closed
                    // meanwhile.
                    if (m_currentCommand == command && exception == null && m_targetViewer != null && !m_targetViewer.getTree().isDisposed())
                    {
                        final List<ArchitecturalViewNode> matched = command.getMatching();
                        LOGGER.debug("Process " + matched.size() + " matched element(s)");

                        // Each completed search replaces the previous inclusions instead of adding
                        // to them.
                        m_includeExplicitly.clear();

                        // Walks up from each match so the whole path to it shows in the tree. The
                        // walk stops at null, at an ancestor already added, or at an ArtifactNode
                        // parent, which is shown anyway. For matches a.b.c and a.b.d, the first
                        // adds c, b and a; the second adds d and stops at b.
                        for (ArchitecturalViewNode next : matched)
                        {
                            ArchitecturalViewNode nextCurrent = next;
                            while (nextCurrent != null)
                            {
                                if (m_includeExplicitly.add(nextCurrent))
                                {
                                    nextCurrent = nextCurrent.getParent(ArchitecturalViewNode.class, ParentMode.ONLY_DIRECT_PARENT);
                                    if (nextCurrent instanceof ArtifactNode)
                                    { // Safety break
                                        nextCurrent = null;
                                    }
                                }
                                else
                                {// Done, parent is already in the list
                                    nextCurrent = null;
                                }
                            }
                        }

                        // The refresh asks the content provider again, which now reads the new
                        // inclusion set.
                        m_targetViewer.getTree().setRedraw(false);
                        m_targetViewer.refresh();
                        m_targetViewer.getTree().setRedraw(true);
                        LOGGER.debug("Process " + matched.size() + " matched element(s) - done");
                    }
                }
            });
        }
        else
        {
            LOGGER.debug("Clear explicitely included");
            m_includeExplicitly.clear();
            m_targetViewer.refresh();
        }
    }

    /**
     * Re-assigns the current pattern so the text's listeners run searchPatternModified with the
     * changed criteria; an empty pattern is left alone and starts no new search.
     */
    private void searchCriteriaChanged()
    {
        final String pattern = m_searchPattern.getText();
        if (pattern != null && pattern.length() > 0)
        {
            m_searchPattern.setText(pattern);
        }
    }

    /**
     * Builds three sash panes: the elements to move, the target area with the position, search and
     * tree controls, and the validity text. The element state is computed only after every control
     * exists, and the tree input is set last.
     */
    @Override
    protected final void fillDialogArea(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";
        final SashForm sashForm = new SashForm(composite, SWT.VERTICAL);
        sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Composite toBeMovedArea = new Composite(sashForm, SWT.NONE);
        toBeMovedArea.setLayout(LayoutCreator.createCompositeGridLayout(1));

        if (m_partialAlternativeInfo != null)
        {
            // Choosing another alternative in the composite recomputes invalid targets and control
            // states through elementsToBeMovedChanged(false).
            m_partialAlternativeInfoComposite = new PartialAlternativeInfoComposite(toBeMovedArea, m_partialAlternativeInfo,
                    new PartialAlternativeInfoComposite.IConsumer()
                    {
                        @Override
                        public void modified()
                        {
                            elementsToBeMovedChanged(false);
                        }
                    });
            m_partialAlternativeInfoComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }

        m_toBeMoved = new PropertyTableViewer<ArchitecturalViewElement>(toBeMovedArea, new ArchitecturalViewElementBeanAdapter(),
                PropertyTableViewer.SelectionType.SINGLE_COLUMN);
        m_toBeMoved.addColumn("To Be Moved", "name", null, "image", 100, PropertyTableViewer.ColumnType.TEXT);
        m_toBeMoved.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Composite targetArea = new Composite(sashForm, SWT.NONE);
        // Three columns: label, main control, and the toolbar or a span; the tree spans all three.
        targetArea.setLayout(LayoutCreator.createCompositeGridLayout(3));

        final Label targetPositionLabel = new Label(targetArea, SWT.NONE);
        targetPositionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        targetPositionLabel.setText("Move to position:");
        targetPositionLabel.setToolTipText("Determines the position relative to the selected target of the move operation.");

        m_targetPositionComposite = new Composite(targetArea, SWT.NONE);
        m_targetPositionComposite.setLayout(LayoutCreator.createRowLayout());
        m_targetPositionComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
        // One radio per TargetPosition, labelled with its presentation name and carrying the
        // constant as widget data.
        for (final TargetPosition next : TargetPosition.values())
        {
            final Button nextButton = new Button(m_targetPositionComposite, SWT.RADIO);
            nextButton.setText(next.getPresentationName());
            nextButton.setData(next);
            nextButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent event)
                {
                    // SWT sends selection events to the radio being deselected too; checking
                    // getSelection makes only the newly chosen button update the position.
                    if (nextButton.getSelection())
                    {
                        m_targetPosition = next;
                        updateTargetInfo();
                    }
                }
            });
            nextButton.setSelection(m_targetPosition.equals(next));
        }

        final Label criteriaLabel = new Label(targetArea, SWT.NONE);
        criteriaLabel.setText("Non-artifact-targets search criteria:");
        criteriaLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        final Composite searchCriteriaRadioButtonsGroup = new Composite(targetArea, SWT.NONE);
        searchCriteriaRadioButtonsGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // Five columns hold the two name radios, the separator label and the two check boxes in
        // one row.
        searchCriteriaRadioButtonsGroup.setLayout(LayoutCreator.createCompositeGridLayout(5, 0));
        m_byName = new Button(searchCriteriaRadioButtonsGroup, SWT.RADIO);
        m_byName.setText("Name");
        m_byName.setSelection(true);
        m_byName.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                searchCriteriaChanged();
            }
        });
        m_byFullName = new Button(searchCriteriaRadioButtonsGroup, SWT.RADIO);
        m_byFullName.setText("Full name");
        m_byFullName.setSelection(false);
        m_byFullName.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                searchCriteriaChanged();
            }
        });

        final Label dummy = new Label(searchCriteriaRadioButtonsGroup, SWT.NONE);
        dummy.setText("| ");
        m_autoMatchTrailingCharacters = new Button(searchCriteriaRadioButtonsGroup, SWT.CHECK);
        m_autoMatchTrailingCharacters.setText("Auto match trailing characters");
        m_autoMatchTrailingCharacters.setSelection(true);
        m_autoMatchTrailingCharacters
                .setToolTipText("If enabled every pattern is automatically appended with ** to match names starting with the specified pattern");
        m_autoMatchTrailingCharacters.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                searchCriteriaChanged();
            }
        });

        m_ignoreCase = new Button(searchCriteriaRadioButtonsGroup, SWT.CHECK);
        m_ignoreCase.setText("Ignore case");
        m_ignoreCase.setSelection(true);
        m_ignoreCase.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                searchCriteriaChanged();
            }
        });

        final Label searchPatternLabel = new Label(targetArea, SWT.NONE);
        searchPatternLabel.setText("Non-artifact-targets search pattern:");
        searchPatternLabel.setToolTipText("Wildcards: ?=any character, *=any sequence between dots or slashes, **=any sequence");
        searchPatternLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        m_searchPattern = new Text(targetArea, SWT.BORDER);
        m_searchPattern.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        m_searchPattern.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent event)
            {
                searchPatternModified();
            }
        });
        // Verify fires before the text changes, so the running search is cancelled before the edit
        // lands and the modify listener starts a new one.
        m_searchPattern.addVerifyListener(new VerifyListener()
        {
            @Override
            public void verifyText(VerifyEvent event)
            {
                cancelSearch();
            }
        });

        final ToolBar toolBar = new ToolBar(targetArea, SWT.FLAT);
        toolBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));

        final ToolItem collapseAll = new ToolItem(toolBar, SWT.PUSH);
        collapseAll.setImage(UiResourceManager.getInstance().getImage("CollapseAll"));
        collapseAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                m_targetViewer.collapseAll();
            }
        });

        final ToolItem expandAll = new ToolItem(toolBar, SWT.PUSH);
        expandAll.setImage(UiResourceManager.getInstance().getImage("ExpandAll"));
        expandAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                m_targetViewer.expandAll();
            }
        });
        // Single selection: the listener reads only the first selected element as the target.
        m_targetViewer = new TreeViewer(targetArea, SWT.SINGLE);
        m_targetViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

        final ContentAndLabelProvider contentAndLabelProvider = new ContentAndLabelProvider();
        m_targetViewer.setContentProvider(contentAndLabelProvider);
        m_targetViewer.setLabelProvider(contentAndLabelProvider);
        m_targetViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(SelectionChangedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

                final Object selected = event.getStructuredSelection().getFirstElement();
                // An empty selection clears m_selected, which makes updateTargetInfo report that
                // no target is selected and disable OK.
                if (selected != null)
                {
                    assert selected instanceof ArchitecturalViewElement : "Unexpected class in method 'selectionChanged': " + selected;
                    m_selected = (ArchitecturalViewElement) selected;
                }
                else
                {
                    m_selected = null;
                }
                updateTargetInfo();
            }
        });

        // Third sash child: read-only, wrapping text that shows the verdict and the element
        // details written by updateTargetInfo.
        m_targetValidityInfo = new Text(sashForm, SWT.WRAP);
        m_targetValidityInfo.setText("No target selected.");
        m_targetValidityInfo.setEditable(false);

        // Weights match the three sash children in creation order: the to-be-moved area, the
        // target area and the validity text.
        sashForm.setWeights(new int[] { 15, 80, 5 });
        SwtUtility.applySashSeparatorStyle(sashForm);

        // Must run after all controls exist, because it enables and disables them. It must also
        // run before setInput, so the tree's first filtering already hides the invalid targets.
        elementsToBeMovedChanged(true);
        m_toBeMoved.showData(getElements());
        m_targetViewer.setInput(m_representation);
        // Only the first two tree levels are expanded at first; the toolbar buttons expand or
        // collapse the rest.
        m_targetViewer.expandToLevel(2);
    }

    /**
     * Tree content and label provider that passes itself as the filter to getAllNodeChildren, so
     * roots, children and the hasChildren check all use the same visibility rule in test.
     */
    @SuppressWarnings("synthetic-access")
    final class ContentAndLabelProvider extends ArchitecturalViewTreeContentAndLabelProvider implements Predicate<ArchitecturalViewElement>
    {
        @Override
        public Object[] getElements(Object parent)
        {
            assert parent != null && parent instanceof ExplorationViewRepresentation : "Unexpected class in method 'getElements': " + parent;
            // Roots are the representation's node children that pass test.
            return ((ExplorationViewRepresentation) parent).getAllNodeChildren(this, true).toArray();
        }

        @Override
        public Object getParent(Object child)
        {
            assert child instanceof ArchitecturalViewElement : "Unexpected class in method 'getChildren': " + child;
            return ((ArchitecturalViewElement) child).getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
        }

        @Override
        public boolean hasChildren(Object parent)
        {
            assert parent instanceof ArchitecturalViewNode : "Unexpected class in method 'hasChildren': " + parent;
            // Uses the same filter as getChildren, so a node shows an expander only when at least
            // one child would be visible.
            return !((ArchitecturalViewNode) parent).getAllNodeChildren(this, false).isEmpty();
        }

        @Override
        public Object[] getChildren(Object parent)
        {
            assert parent instanceof ArchitecturalViewNode : "Unexpected class in method 'hasChildren': " + parent;
            return ((ArchitecturalViewNode) parent).getAllNodeChildren(this, true).toArray();
        }

        @Override
        public String getText(Object element)
        {
            assert element != null && element instanceof ArchitecturalViewNode : "Unexpected class in method 'getText': " + element;
            return ((ArchitecturalViewNode) element).getRawPresentationName(true);
        }

        /**
         * A node is visible only if it is not deleted and not an invalid target, and is either an
         * ArtifactNode or in m_includeExplicitly. Non-artifact nodes therefore appear only after a
         * search matched them or one of their descendants.
         */
        @Override
        public boolean test(ArchitecturalViewElement element)
        {
            assert element != null && element instanceof ArchitecturalViewNode : "Unexpected class in method 'test': " + element;
            if (!element.isDeleted() && !m_invalidTargets.contains(element))
            {
                if (element instanceof ArtifactNode)
                {
                    return true;
                }
                else if (m_includeExplicitly.contains(element))
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns the composite's alternative elements when it offers some; otherwise a new copy of
     * the original list, so callers cannot change m_elements through it.
     */
    List<? extends ArchitecturalViewNode> getElements()
    {
        if (m_partialAlternativeInfoComposite != null)
        {
            final List<ArchitecturalViewNode> alternative = m_partialAlternativeInfoComposite.getAlternativeElements();
            if (alternative != null)
            {
                return alternative;
            }
        }
        return new ArrayList<ArchitecturalViewNode>(m_elements);
    }

    /**
     * Null unless the last updateTargetInfo call found a target the provider accepts.
     */
    MovableTargetInfo getMovableTargetInfo()
    {
        return m_targetInfo;
    }
}
