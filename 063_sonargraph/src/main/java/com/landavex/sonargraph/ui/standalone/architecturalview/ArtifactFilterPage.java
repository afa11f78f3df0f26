/*
 * Lets the user edit an artifact node filter, a list of include and exclude patterns, and shows
 * which elements the filter matches. The page never edits the original filter directly. It works
 * on a copy (m_toBeEditedFilter), and a pattern being typed lives in a second copy
 * (m_currentlyModifyingFilter) until the add button commits that copy. Each change to the text or
 * the pattern list restarts a Matcher on the cached thread pool. Matcher reports back through
 * finished(), which drops results from any matcher that is no longer current.
 * setAssignableTargetInfo must be called before the page becomes visible, and the chosen pattern
 * type is stored in the preferences when the page is disposed.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.architecture.ParsedPatternInfo;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFilter;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.PatternFilterExclude;
import com.landavex.sonargraph.core.model.explorationview.PatternFilterInclude;
import com.landavex.sonargraph.core.model.explorationview.PatternType;
import com.landavex.sonargraph.foundation.activity.CancellableWorkerContext;
import com.landavex.sonargraph.foundation.propertyreader.StringBeanAdapter;
import com.landavex.sonargraph.ui.standalone.base.swt.FocusableToolTip;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Registers itself as the ModifyListener of the pattern text field, as the tooltip provider of the
 * pattern label, and as the consumer that Matcher reports results to.
 */
final class ArtifactFilterPage extends StandardWizardPage
        implements IArchitecturalViewSettingsProvider, ModifyListener, FocusableToolTip.IToolTipProvider, Matcher.IConsumer
{
    /**
     * Page name passed to the superclass, taken from the dialog id that getDialogId also returns.
     */
    final static String NAME = CoreDialogId.ARCHITECTURAL_VIEW_ARTIFACT_FILTER.getStandardName();

    /**
     * Shown by assureCanFinish when a valid pattern has been typed but not yet applied with the
     * add button.
     */
    private static final String IN_PATTERN_MODIFICATION_CONFIRMATION = "You are still in pattern modification on the filter page!\n"
            + "If yo want to apply these changes to the currently edited filter,\n"
            + "it is necessary to click the button next to the pattern input field.\n\n"
            + "Do you want to discard these changes and finish the wizard?";

    /**
     * Preference key holding the standard name of the last selected pattern type; the constructor
     * reads it and dispose writes it.
     */
    private final static String PATTERN_TYPE = "filter.patternType";

    private final IArchitecturalViewProvider m_provider;
    private final ExplorationViewRepresentation m_representation;
    private final List<PatternType> m_patternTypes;
    /**
     * Kept as handed in; hasBeenEdited compares the edited copy against it.
     */
    private final ArtifactNodeFilter m_originalFilter;
    /**
     * Direct ArtifactNode parent of the original filter, passed to every Matcher as the node being
     * edited.
     */
    private final ArtifactNode m_toBeEdited;
    /**
     * Runs the Matcher tasks; dispose shuts it down.
     */
    private final ExecutorService m_executorService;
    /**
     * Set through setAssignableTargetInfo and passed to every Matcher; setVisible asserts it is
     * set.
     */
    private AssignableTargetInfo m_targetInfo;
    /**
     * Include or exclude for the pattern being typed; null whenever no pattern modification is in
     * progress.
     */
    private ArtifactNodeFilter.PatternKind m_selectedPatternKind;
    /**
     * Decides the prefix put before the typed text when it is parsed, the label text and the
     * tooltip.
     */
    private PatternType m_selectedPatternType;
    // the filter that is initially edited
    private ArtifactNodeFilter m_toBeEditedFilter;
    // the filter that is temporarily modified
    private ArtifactNodeFilter m_currentlyModifyingFilter;
    // the original pattern instance that is being changed
    private ArchitecturalViewFilter m_originalCurrentlyModifyingPattern;
    // the temporary copied pattern in the modified filter
    private ArchitecturalViewFilter m_currentlyModifyingPattern;
    /**
     * Non-null from match until the next cancelMatch; finished() does not clear it, so callers
     * must call cancelMatch before match to meet its assertion.
     */
    private CancellableWorkerContext m_currentWorkerContext;
    /**
     * Identity of the latest started matcher; finished() applies results only from this instance,
     * which discards late results from cancelled matches.
     */
    private Matcher m_currentMatcher;
    private PropertyTableViewer<ArchitecturalViewFilter> m_filter;
    private PropertyTableViewer<ArchitecturalViewNode> m_matchingElements;
    private PropertyTableViewer<String> m_multipleAttributeInfo;
    private Composite m_patternModificationComposite;
    private Label m_patternLabel;
    private Text m_pattern;
    private Button m_addModifiedPatternButton;
    /**
     * Null means the add button will commit the working copy; otherwise it holds the reason why it
     * won't, which also serves as the tooltip.
     */
    private String m_addModifiedPatternButtonDisabledMessage;
    private Button m_cancelPatternModificationButton;
    private Button m_patternTypeButton;
    private Button m_addIncludePatternButton;
    private Button m_addExcludePatternButton;
    private Button m_editPatternButton;
    private Button m_deletedPatternsButton;
    /**
     * Normal background of the matching table, restored after match() switches it to the
     * filtered-elements colour while processing.
     */
    private Color m_matchingBackgroundColor;
    /**
     * Set after the first visible showing has filled the pattern table and started the initial
     * match, so that later showings don't repeat it.
     */
    private boolean m_filterInitialized;

    /**
     * Copies the original filter, loads the pattern types for the language and restores the
     * preferred pattern type. If the stored name matches no type in the list, the loop leaves the
     * selection null and the first type is used instead.
     */
    ArtifactFilterPage(Language language, IArchitecturalViewProvider architecturalViewProvider,
            ExplorationViewRepresentation representation, ArtifactNodeFilter originalFilter)
    {
        super(NAME, "Filter");

        assert language != null : "Parameter 'language' of method 'ArtifactFilterPage' must not be null";
        assert architecturalViewProvider != null : "Parameter 'architecturalViewProvider' of method 'ArtifactEditFilterPage' must not be null";
        assert representation != null : "Parameter 'representation' of method 'ArtifactEditFilterPage' must not be null";
        assert originalFilter != null : "Parameter 'originalFilter' of method 'ArtifactEditFilterPage' must not be null";
        assert architecturalViewProvider.isFilterValid(originalFilter) == null : "'originalFilter' of method 'ArtifactFilterPage' must be valid";

        m_provider = architecturalViewProvider;
        m_representation = representation;
        m_originalFilter = originalFilter;
        m_toBeEdited = m_originalFilter.getParent(ArtifactNode.class, ParentMode.ONLY_DIRECT_PARENT);
        m_toBeEditedFilter = ArtifactNodeFilter.createCopy(m_originalFilter);
        m_patternTypes = m_representation.getPatternTypes(language);
        assert m_patternTypes != null && !m_patternTypes.isEmpty() : "Parameter 'm_patternTypes' of method 'ArtifactEditFilterPage' must not be empty";

        // The first type's name is the default, so an absent preference resolves to the first
        // type.
        String initialPatternTypeStandardName = getPreferences().get(PATTERN_TYPE, m_patternTypes.get(0).getStandardName());
        for (PatternType nextPatternType : m_patternTypes)
        {
            if (nextPatternType.getStandardName().equals(initialPatternTypeStandardName))
            {
                m_selectedPatternType = nextPatternType;
                break;
            }
        }
        if (m_selectedPatternType == null)
        {
            m_selectedPatternType = m_patternTypes.get(0);
        }

        // A cached pool creates threads on demand, so a new match never waits behind a cancelled
        // one that is still winding down.
        m_executorService = Executors.newCachedThreadPool();
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.ARCHITECTURAL_VIEW_ARTIFACT_FILTER;
    }

    /**
     * Cancels a running match before shutdownNow interrupts the pool threads, then persists the
     * selected pattern type before the widgets go away.
     */
    @Override
    public void dispose()
    {
        cancelMatch(false);
        m_executorService.shutdownNow();

        final IEclipsePreferences preferences = getPreferences();
        preferences.put(PATTERN_TYPE, m_selectedPatternType.getStandardName());

        PreferencesUtility.save(preferences);
        super.dispose();
    }

    /**
     * Must run before setVisible, whose assertion requires the target info used for matching.
     */
    void setAssignableTargetInfo(AssignableTargetInfo targetInfo)
    {
        assert targetInfo != null : "Parameter 'targetInfo' of method 'setAssignableTargetInfo' must not be null";
        m_targetInfo = targetInfo;
    }

    /**
     * Acts only when forced or when the type really changes. It resets the matching tables, ends
     * any pattern modification, and relabels the text field and the add buttons. layout(true) is
     * needed because the label width changes with the presentation name.
     */
    private void selectPatternType(PatternType patternType, boolean force)
    {
        assert patternType != null : "Parameter 'patternType' of method 'selectPatternType' must not be null";

        if (force || m_selectedPatternType != patternType)
        {
            cancelMatch(true);
            disablePatternModification();
            m_selectedPatternType = patternType;

            m_patternLabel.setText(m_selectedPatternType.getPresentationName() + ":");
            m_addIncludePatternButton.setToolTipText("Add include pattern " + m_selectedPatternType.getPresentationName());
            m_addExcludePatternButton.setToolTipText("Add exclude pattern " + m_selectedPatternType.getPresentationName());
            m_patternModificationComposite.layout(true);
        }
    }

    /**
     * Builds a popup menu with one item per pattern type, marking the current one with a checked
     * image. Choosing an item calls selectPatternType(type, false), so choosing the already
     * selected type changes nothing.
     */
    private void selectPatternType(SelectionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectPatternType' must not be null";

        final Shell shell = m_patternTypeButton.getShell();
        final Display display = shell.getDisplay();
        final Menu menu = new Menu(shell, SWT.POP_UP);

        for (final PatternType nextPatternType : m_patternTypes)
        {
            final MenuItem nextItem = new MenuItem(menu, SWT.PUSH);
            nextItem.setText(nextPatternType.getPresentationName());
            if (nextPatternType == m_selectedPatternType)
            {
                nextItem.setImage(UiResourceManager.getInstance().getImage("CheckBoxChecked"));
            }
            else
            {
                nextItem.setImage(UiResourceManager.getInstance().getImage("CheckBoxUnchecked"));
            }

            nextItem.addListener(SWT.Selection, new Listener()
            {
                @Override
                public void handleEvent(Event e)
                {
                    selectPatternType(nextPatternType, false);
                }
            });
        }

        // Maps the event point from button coordinates to display coordinates, then shifts it
        // right by the button width less 5 pixels so the menu opens at the button's right edge.
        final Point location = display.map(m_patternTypeButton, null, event.x, event.y);
        final Rectangle buttonBounds = m_patternTypeButton.getBounds();
        location.x = location.x + buttonBounds.width - 5;
        menu.setLocation(location);
        menu.setVisible(true);

        // A popup's setVisible returns at once, so events are pumped here until the menu closes;
        // only then can it be disposed.
        while (!menu.isDisposed() && menu.isVisible())
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }

        // Disposing the menu also disposes its items and their listeners, so a new menu is built
        // on each click.
        menu.dispose();
    }

    /**
     * Returns the page to the idle state with no pattern being typed. The modify listener is
     * removed before the text is cleared; otherwise setText("") would fire modifyText, whose
     * assertion needs a working copy. All four modification fields are nulled, and the cancel
     * button is disabled. This method does not cancel a running match, so callers do that
     * themselves.
     */
    private void disablePatternModification()
    {
        m_pattern.removeModifyListener(this);
        m_pattern.setEnabled(false);
        m_pattern.setText("");

        m_currentlyModifyingFilter = null;
        m_currentlyModifyingPattern = null;
        m_originalCurrentlyModifyingPattern = null;
        m_selectedPatternKind = null;

        m_patternTypeButton.setImage(UiResourceManager.getInstance().getImage("PatternType"));
        m_addModifiedPatternButton.setImage(UiResourceManager.getInstance().getImage("CheckDisabled"));
        m_addModifiedPatternButton.setToolTipText("Add a new pattern or choose to edit an existing pattern to modify the filter");
        m_addModifiedPatternButtonDisabledMessage = "No pattern";
        m_cancelPatternModificationButton.setEnabled(false);

        m_filter.setFocus();
    }

    /**
     * Puts the caret after the initial text and attaches the listener last. Filling the field
     * therefore starts no match; one starts only on the user's first edit. The disabled message
     * keeps the add button inert until modifyText recomputes it.
     */
    private void enablePatternModification(String toBeEdited)
    {
        assert toBeEdited != null : "Parameter 'toBeEdited' of method 'enablePatternModification' must not be null";

        m_addModifiedPatternButton.setImage(UiResourceManager.getInstance().getImage("Check"));
        m_addModifiedPatternButtonDisabledMessage = "Pattern has not been modified";
        m_addModifiedPatternButton.setToolTipText(m_addModifiedPatternButtonDisabledMessage);
        m_cancelPatternModificationButton.setEnabled(true);

        m_pattern.setText(toBeEdited);
        m_pattern.setSelection(toBeEdited.length());
        m_pattern.setEnabled(true);
        m_pattern.setFocus();
        m_pattern.addModifyListener(this);
    }

    /**
     * With a running match, it cancels that context and drops the matcher reference, so its late
     * results are ignored, and the tables are always reset. With forceMatchingReset true, the
     * tables are cleared even when no match is running, for example to remove results that
     * finished() has already shown.
     */
    private void cancelMatch(boolean forceMatchingReset)
    {
        boolean resetMatching = forceMatchingReset;
        if (m_currentWorkerContext != null)
        {
            m_currentWorkerContext.cancel();
            m_currentMatcher = null;
            m_currentWorkerContext = null;
            resetMatching = true;
        }

        if (resetMatching && !m_matchingElements.isDisposed())
        {
            m_matchingElements.setAdditionalFirstColumnInfo(null);
            m_matchingElements.showData(null);
            m_matchingElements.getTable().setBackground(m_matchingBackgroundColor);
            m_multipleAttributeInfo.showData(null);
        }
    }

    /**
     * Hands the table update to UserInterfaceAdapter.displayUiElement. The results are applied
     * only if this matcher is still the current one and the table still exists; a matcher replaced
     * by match() or cleared by cancelMatch has its output dropped.
     */
    @Override
    public void finished(final Matcher matcher, final List<AssignableToArtifactNode> nodes, final Set<String> multipleAttributeInfoCollector)
    {
        assert matcher != null : "Parameter 'matcher' of method 'finished' must not be null";

        UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
        {
            @Override
            public void run()
            {
                if (m_currentMatcher == matcher && !m_matchingElements.isDisposed())
                {
                    m_matchingElements.setAdditionalFirstColumnInfo(null);
                    m_matchingElements.showData(nodes);
                    m_multipleAttributeInfo.showData(multipleAttributeInfoCollector);
                    m_matchingElements.getTable().setBackground(m_matchingBackgroundColor);
                    m_filter.refresh(); // update the matching counters
                }
            }
        });
    }

    /**
     * Precondition: no current worker context, which callers ensure by calling cancelMatch first.
     * Shows a "Processing..." placeholder on a filtered-colour background until finished()
     * restores it. It then creates a Matcher with its own cancellable context, records it as
     * current, and submits it to the pool.
     */
    private void match(ArtifactNodeFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'match' must not be null";
        assert m_currentWorkerContext == null : "'m_currentWorkerContext' of method 'match' must be null";

        m_currentWorkerContext = new CancellableWorkerContext();
        m_matchingElements.setAdditionalFirstColumnInfo("Processing...");
        m_matchingElements.showData(null);
        m_multipleAttributeInfo.showData(null);
        m_matchingElements.getTable().setBackground(UiResourceManager.getInstance().getViewHasFilteredElementsColor());
        final Matcher matcher = new Matcher(m_provider, m_targetInfo, filter, m_toBeEdited, m_currentWorkerContext, this);
        m_currentMatcher = matcher;
        m_executorService.execute(matcher);
    }

    /**
     * Starts editing an existing pattern. It selects the pattern type whose attribute retriever is
     * the identical object to the pattern's own, then builds the working copy with
     * createCopy(m_toBeEditedFilter, pattern). Any pattern that is not a PatternFilterInclude is
     * treated as an exclude.
     */
    private void editPattern(ArchitecturalViewFilter pattern)
    {
        assert pattern != null : "Parameter 'pattern' of method 'editPattern' must not be null";
        disablePatternModification();

        final IAssignableAttributeRetriever retriever = pattern.getRetriever();
        PatternType select = null;
        for (final PatternType nextPatternType : m_patternTypes)
        {
            if (nextPatternType.getAttributeRetriever() == retriever)
            {
                select = nextPatternType;
                break;
            }
        }

        assert select != null : "'select' of method 'editPattern' must not be null";
        // If the type differs, this calls disablePatternModification again; the modification
        // fields are assigned only afterwards, so they survive.
        selectPatternType(select, false);

        m_originalCurrentlyModifyingPattern = pattern;
        m_currentlyModifyingFilter = ArtifactNodeFilter.createCopy(m_toBeEditedFilter, pattern);

        m_selectedPatternKind = pattern instanceof PatternFilterInclude ? ArtifactNodeFilter.PatternKind.INCLUDE
                : ArtifactNodeFilter.PatternKind.EXCLUDE;
        enablePatternModification(pattern.getPattern());
        // m_currentlyModifyingPattern is still null here, so the first branch runs and the button
        // reads "No pattern" until the text is edited.
        updateAddEditedPatternButtonState(null, false);
    }

    /**
     * Removes the patterns directly from the edited filter, not from a copy, and refreshes the
     * table. With patterns left, it rematches the whole filter; with none, the matching table
     * shows an empty list. Both branches call cancelMatch(true) first, which meets match's
     * precondition.
     */
    private void deletePatterns(List<ArchitecturalViewFilter> patterns)
    {
        assert patterns != null && !patterns.isEmpty() : "Parameter 'patterns' of method 'deletePatterns' must not be empty";
        disablePatternModification();

        patterns.forEach(p -> m_toBeEditedFilter.removeChild(p));
        List<ArchitecturalViewFilter> remainingPatterns = m_toBeEditedFilter.getChildren(ArchitecturalViewFilter.class);
        m_filter.showData(remainingPatterns);

        if (remainingPatterns.isEmpty())
        {
            cancelMatch(true);
            m_matchingElements.showData(Collections.emptyList());
        }
        else
        {
            cancelMatch(true);
            match(m_toBeEditedFilter);
        }
        updatePageCompletionState();
    }

    /**
     * Zero margins and zero horizontal spacing, so nested composites line up flush; only the
     * column count, vertical spacing and bottom margin vary.
     */
    private GridLayout createGridLayout(int columns, int verticalSpacing, int marginBottom)
    {
        final GridLayout gridLayout = new GridLayout(columns, false);
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginBottom = marginBottom;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.verticalSpacing = verticalSpacing;
        gridLayout.horizontalSpacing = 0;
        return gridLayout;
    }

    /**
     * One column, because all the content lives inside a single sash form.
     */
    @Override
    protected int getNumberOfColumns()
    {
        return 1;
    }

    /**
     * Edit needs exactly one selected pattern; delete needs at least one.
     */
    private void updateSelectionBasedActions()
    {
        final List<ArchitecturalViewFilter> selected = m_filter.getSelected();
        m_editPatternButton.setEnabled((selected.size() == 1));
        m_deletedPatternsButton.setEnabled(!selected.isEmpty());
    }

    /**
     * Builds a vertical sash with three panes weighted 35, 45 and 20: the pattern editor with the
     * pattern list, the matching elements, and the additional matching info. It then sets the
     * initial label and idle state and wires every button to the modification methods above.
     */
    @Override
    protected void createContent(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createContent' must not be null";

        final SashForm sashForm = new SashForm(parent, SWT.VERTICAL);
        sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Composite patternsAndButtons = new Composite(sashForm, SWT.NONE);
        // Four columns. Row one holds the type button, the label and text, the add button and the
        // cancel button. Row two holds the pattern table spanning three columns, plus the button
        // column.
        patternsAndButtons.setLayout(createGridLayout(4, 0, 0));

        m_patternTypeButton = new Button(patternsAndButtons, SWT.PUSH);
        m_patternTypeButton.setImage(UiResourceManager.getInstance().getImage("PatternType"));
        m_patternTypeButton.setToolTipText("Select pattern type");
        m_patternTypeButton.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, false));

        m_patternModificationComposite = new Composite(patternsAndButtons, SWT.NONE);
        m_patternModificationComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        m_patternModificationComposite.setLayout(createGridLayout(2, 4, 0));

        m_patternLabel = new Label(m_patternModificationComposite, SWT.NONE);
        m_patternLabel.setFont(UiResourceManager.getInstance().getFont(SWT.BOLD));
        m_patternLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        new FocusableToolTip(m_patternLabel, this);

        m_pattern = new Text(m_patternModificationComposite, SWT.BORDER);
        m_pattern.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        m_addModifiedPatternButton = new Button(patternsAndButtons, SWT.PUSH);
        m_addModifiedPatternButton.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, false));

        m_cancelPatternModificationButton = new Button(patternsAndButtons, SWT.PUSH);
        m_cancelPatternModificationButton.setImage(UiResourceManager.getInstance().getImage("CancelEdit"));
        m_cancelPatternModificationButton.setToolTipText("Cancel pattern modification");
        m_cancelPatternModificationButton.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, false));

        m_filter = new PropertyTableViewer<>(patternsAndButtons, new PatternFilterWithMatchingCounterBeanAdapter(), null, true,
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_filter.addColumn("Filter", "originalPattern", null, "image", 90, PropertyTableViewer.ColumnType.TEXT);
        m_filter.addColumn("Matching", "matchingCount", null, null, 10, PropertyTableViewer.ColumnType.NUMBER);
        m_filter.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

        final Composite buttons = new Composite(patternsAndButtons, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));
        buttons.setLayout(createGridLayout(1, 0, 0));

        m_addIncludePatternButton = new Button(buttons, SWT.PUSH);
        m_addIncludePatternButton.setImage(UiResourceManager.getInstance().getImage("Include"));
        m_addIncludePatternButton.setEnabled(true);

        m_addExcludePatternButton = new Button(buttons, SWT.PUSH);
        m_addExcludePatternButton.setImage(UiResourceManager.getInstance().getImage("Exclude"));
        m_addExcludePatternButton.setEnabled(true);

        m_deletedPatternsButton = new Button(buttons, SWT.PUSH);
        m_deletedPatternsButton.setImage(UiResourceManager.getInstance().getImage("Delete"));
        m_deletedPatternsButton.setToolTipText("Delete selected pattern(s)");
        m_deletedPatternsButton.setEnabled(false);

        m_editPatternButton = new Button(buttons, SWT.PUSH);
        m_editPatternButton.setImage(UiResourceManager.getInstance().getImage("Edit"));
        m_editPatternButton.setToolTipText("Edit selected pattern");
        m_editPatternButton.setEnabled(false);

        m_matchingElements = new PropertyTableViewer<>(sashForm, new NodeBeanAdapter(), "name", true,
                PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        m_matchingElements.addColumn("Matching", "presentationName", "name", "image", 100, PropertyTableViewer.ColumnType.TEXT);
        // The normal background is read right after the table is created, before match() can
        // recolour it.
        m_matchingBackgroundColor = m_matchingElements.getTable().getBackground();

        m_multipleAttributeInfo = new PropertyTableViewer<>(sashForm, new StringBeanAdapter(),
                PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        m_multipleAttributeInfo.addColumn("Additional matching info", "info", null, null, 100, PropertyTableViewer.ColumnType.TEXT);
        m_matchingBackgroundColor = m_matchingElements.getTable().getBackground();

        sashForm.setWeights(new int[]
        { 35, 45, 20 });
        SwtUtility.applySashSeparatorStyle(sashForm);

        // force is required because the field already equals the argument; without it the label
        // and tooltips would never be set.
        selectPatternType(m_selectedPatternType, true);
        disablePatternModification();

        m_patternTypeButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";
                selectPatternType(event);
            }
        });

        // Commits only when no disabled reason is set, which requires a parsed, valid,
        // non-duplicate pattern. The working copy already contains that pattern, added in
        // modifyText, so adopting the copy as the edited filter applies the change.
        m_addModifiedPatternButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {

                if (m_addModifiedPatternButtonDisabledMessage == null)
                {
                    assert m_currentlyModifyingPattern != null : "'m_currentlyModifyingPattern' of method 'widgetSelected' must not be null";
                    m_toBeEditedFilter = m_currentlyModifyingFilter;

                    disablePatternModification();
                    m_filter.showData(m_toBeEditedFilter.getChildren(ArchitecturalViewFilter.class));
                    updatePageCompletionState();
                }
            }
        });

        // Discards the working copy and clears the matching tables, even if a finished match of
        // the working copy is currently shown.
        m_cancelPatternModificationButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                cancelMatch(true);
                disablePatternModification();
            }
        });

        // cancelMatch(false) leaves finished results of the committed filter visible until the
        // user types. A fresh copy of the committed filter becomes the working copy, and the type
        // button shows the include image as a reminder.
        m_addIncludePatternButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                cancelMatch(false);
                disablePatternModification();
                m_selectedPatternKind = ArtifactNodeFilter.PatternKind.INCLUDE;
                m_patternTypeButton.setImage(UiResourceManager.getInstance().getImage("Include"));
                m_currentlyModifyingFilter = ArtifactNodeFilter.createCopy(m_toBeEditedFilter);
                enablePatternModification("");
            }
        });

        // Same as the include button, except the pattern kind and the image are exclude.
        m_addExcludePatternButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                cancelMatch(false);
                disablePatternModification();
                m_selectedPatternKind = ArtifactNodeFilter.PatternKind.EXCLUDE;
                m_patternTypeButton.setImage(UiResourceManager.getInstance().getImage("Exclude"));
                m_currentlyModifyingFilter = ArtifactNodeFilter.createCopy(m_toBeEditedFilter);
                enablePatternModification("");
            }
        });

        // Assumes exactly one selection, which updateSelectionBasedActions guarantees by enabling
        // the button only in that case.
        m_editPatternButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                cancelMatch(false);
                List<ArchitecturalViewFilter> selected = m_filter.getSelected();
                assert selected.size() == 1 : "Exactly 1 selected pattern expected";
                editPattern(selected.get(0));
            }
        });

        m_deletedPatternsButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                final List<ArchitecturalViewFilter> selected = m_filter.getSelected();
                assert selected != null && !selected.isEmpty() : "'selected' of method 'widgetSelected' must not be empty";
                deletePatterns(selected);
            }
        });

        m_filter.getTableViewer().addSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(SelectionChangedEvent event)
            {
                updateSelectionBasedActions();
            }
        });
    }

    /**
     * On the first showing, it fills the pattern table and matches the filter once, if the filter
     * has patterns. On later showings with a modification in progress, it restarts matching on the
     * working copy. Hiding the page starts nothing.
     */
    @Override
    public void setVisible(boolean visible)
    {
        assert m_targetInfo != null : "'m_targetInfo' of method 'setVisible' must not be null";

        if (visible)
        {
            if (!m_filterInitialized)
            {
                final List<ArchitecturalViewFilter> patterns = m_toBeEditedFilter.getChildren(ArchitecturalViewFilter.class);
                m_filter.showData(patterns);
                if (!patterns.isEmpty())
                {
                    match(m_toBeEditedFilter);
                }
                m_filterInitialized = true;
            }
            else if (m_currentlyModifyingFilter != null)
            {
                cancelMatch(false);
                match(m_currentlyModifyingFilter);
            }
        }
        super.setVisible(visible);
    }

    /**
     * The provider returns null for a valid filter and an error text otherwise. That result
     * decides completion and the message, and the button enablement is refreshed as well.
     */
    private void updatePageCompletionState()
    {
        // check if filter is valid
        final String invalid = m_provider.isFilterValid(m_toBeEditedFilter);
        if (invalid != null)
        {
            setPageComplete(false);
            setMessage(invalid, IMessageProvider.ERROR);
        }
        else
        {
            setPageComplete(true);
            setMessage(null);
        }
        updateSelectionBasedActions();
    }

    /**
     * Asks the user only when a modification is open (cancel is enabled) and the add button would
     * accept it. Returns false if the user declines to discard the pending pattern.
     */
    boolean assureCanFinish()
    {
        if (m_cancelPatternModificationButton.isEnabled() && m_addModifiedPatternButtonDisabledMessage == null)
        {
            if (UserInterfaceAdapter.getInstance().question(IN_PATTERN_MODIFICATION_CONFIRMATION, false) == UserInterfaceAdapter.Feedback.DISAGREED)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * True only when the edited filter is valid and ArtifactNodeFilter.areEqual finds it different
     * from the original.
     */
    boolean hasBeenEdited()
    {
        if (m_provider.isFilterValid(m_toBeEditedFilter) == null && !ArtifactNodeFilter.areEqual(m_originalFilter, m_toBeEditedFilter))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the live edited copy, which reflects deletions and committed patterns.
     */
    ArtifactNodeFilter getEditedFilter()
    {
        return m_toBeEditedFilter;
    }

    /**
     * Sets the add button's image, tooltip and disabled reason in four ways. With no temporary
     * pattern, the reason is "No pattern". If the temporary pattern has the same name as the
     * pattern being edited, the reason is "Pattern not modified". Otherwise the text is parsed if
     * no parse result was passed in. A valid, non-duplicate pattern clears the reason; a duplicate
     * gets "Pattern already defined"; an invalid one gets the parser's error message.
     */
    void updateAddEditedPatternButtonState(ParsedPatternInfo parsedPatternInfo, boolean isDuplicate)
    {
        if (m_currentlyModifyingPattern == null)
        {
            m_addModifiedPatternButton.setImage(UiResourceManager.getInstance().getImage("Check"));
            m_addModifiedPatternButtonDisabledMessage = "No pattern";
            m_addModifiedPatternButton.setToolTipText(m_addModifiedPatternButtonDisabledMessage);
        }
        else if (m_originalCurrentlyModifyingPattern != null
                && m_originalCurrentlyModifyingPattern.getName().equals(m_currentlyModifyingPattern.getName()))
        {
            m_addModifiedPatternButton.setImage(UiResourceManager.getInstance().getImage("CheckValid"));
            m_addModifiedPatternButtonDisabledMessage = "Pattern not modified";
            m_addModifiedPatternButton.setToolTipText(m_addModifiedPatternButtonDisabledMessage);
        }
        else
        {
            if (parsedPatternInfo == null)
            {
                // Parses exactly what modifyText parses, the type prefix plus the text, so both
                // callers judge the same string.
                parsedPatternInfo = ParsedPatternInfo.parsePattern(m_selectedPatternType.getPatternPrefix() + m_pattern.getText(), false,
                        false, m_representation);
            }
            if (parsedPatternInfo.isValid())
            {
                if (!isDuplicate)
                {
                    m_addModifiedPatternButton.setImage(UiResourceManager.getInstance().getImage("CheckValid"));
                    m_addModifiedPatternButtonDisabledMessage = null;
                    m_addModifiedPatternButton.setToolTipText("Add the modified pattern to the pattern list");
                }
                else
                {
                    m_addModifiedPatternButton.setImage(UiResourceManager.getInstance().getImage("CheckInvalid"));
                    m_addModifiedPatternButtonDisabledMessage = "Pattern already defined";
                    m_addModifiedPatternButton.setToolTipText(m_addModifiedPatternButtonDisabledMessage);
                }
            }
            else
            {
                m_addModifiedPatternButton.setImage(UiResourceManager.getInstance().getImage("CheckInvalid"));
                m_addModifiedPatternButtonDisabledMessage = parsedPatternInfo.getErrorMessage();
                m_addModifiedPatternButton.setToolTipText(m_addModifiedPatternButtonDisabledMessage);
            }
        }
    }

    /**
     * Runs on every edit of the text. It cancels the running match and removes the previous
     * temporary pattern from the working copy. It then parses the type prefix plus the text. The
     * duplicate check runs against the committed filter, not the working copy. If the pattern is
     * valid and new, a temporary include or exclude pattern is built under the working copy,
     * added, and matched.
     */
    @Override
    public final void modifyText(ModifyEvent event)
    {
        assert m_currentlyModifyingFilter != null : "'m_currentlyEditedFilter' of method 'modifyText' must not be null";
        cancelMatch(false);

        if (m_currentlyModifyingPattern != null)
        {
            // Removed on every keystroke, so the working copy holds at most one temporary pattern.
            // A stale reference remains when the new text is invalid or a duplicate.
            m_currentlyModifyingPattern.remove();
        }

        boolean isDuplicate = false;
        final ParsedPatternInfo parsedPatternInfo = ParsedPatternInfo
                .parsePattern(m_selectedPatternType.getPatternPrefix() + m_pattern.getText(), false, false, m_representation);
        if (parsedPatternInfo.isValid())
        {
            if (m_toBeEditedFilter.containsPattern(parsedPatternInfo.getOriginalPattern()))
            {
                isDuplicate = true;
            }
            else
            {
                assert m_selectedPatternKind != null : "'m_selectedPatternKind' of method 'modifyText' must not be null";
                switch (m_selectedPatternKind)
                {
                case INCLUDE:
                    m_currentlyModifyingPattern = new PatternFilterInclude(m_currentlyModifyingFilter, parsedPatternInfo.getRetriever(),
                            parsedPatternInfo.getOriginalPattern(), parsedPatternInfo.getPattern(), parsedPatternInfo.isStrong(),
                            parsedPatternInfo.getParams(), true);
                    break;
                case EXCLUDE:
                    m_currentlyModifyingPattern = new PatternFilterExclude(m_currentlyModifyingFilter, parsedPatternInfo.getRetriever(),
                            parsedPatternInfo.getOriginalPattern(), parsedPatternInfo.getPattern(), parsedPatternInfo.isStrong(),
                            parsedPatternInfo.getParams(), true);
                    break;
                default:
                    assert false : "Unhandled pattern kind: " + m_selectedPatternKind;
                }
                // The working copy, not the committed filter, is matched, so the results preview
                // the change before the add button applies it.
                m_currentlyModifyingFilter.addChild(m_currentlyModifyingPattern);
                match(m_currentlyModifyingFilter);
            }
        }
        // The parse result is passed on, so the method doesn't parse the same text a second time.
        updateAddEditedPatternButtonState(parsedPatternInfo, isDuplicate);
    }

    @Override
    public String getToolTipText(Point location)
    {
        return m_selectedPatternType.getDescription(m_representation.getStructureMode());
    }
}
