/*
 * Shows two occurrences of one duplicate code block side by side, each in its own source widget
 * with a read-only combo that chooses which occurrence that side displays. updateViewContent turns
 * the incoming elements (an issue, a block or occurrences) into the block's occurrence list, fills
 * both combos, loads both source files and highlights each block together with the lines that
 * MatchingLinesOfTwoStrings pairs across the sides. Scroll-bar adapters mirror scrolling from one
 * widget to the other by passing position deltas, while the combo adapters reload both sides
 * through syncBothDuplicateSourceViewWidgets. Listeners are taken off before every programmatic
 * update and put back afterwards, so the updates do not feed back into the adapters. Navigation
 * states record both occurrences, the first visible lines and the focused side's selection, and
 * performRestoreNavigationState replays them.
 */
package com.landavex.sonargraph.ui.standalone.duplicateview;

import com.landavex.sonargraph.core.foundation.common.duplicatecode.MatchingLinesOfTwoStrings;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementGroup;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.sourceview.LanguageBasedSourceViewWidget;
import com.landavex.sonargraph.ui.standalone.base.sourceview.SourceViewWidget;
import com.landavex.sonargraph.ui.standalone.base.sourceview.SourceViewWidgetBasedTextSearchHandler;
import com.landavex.sonargraph.ui.standalone.base.swt.MapBackedCombo;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.textsearch.SourceBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.Gesture;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithZoom;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.common.ElementGroup;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

@SuppressWarnings(
{
        "checkstyle:ClassDataAbstractionCoupling", "deprecation"
})
public final class DuplicatesSourceView extends WorkbenchSlaveView
        implements ISelectionChangedListener, MapBackedCombo.ILabelProvider<DuplicateCodeBlockOccurrence>, IViewWithZoom
{
    // Keys for the integer and constant values that completeViewNavigationState writes into a
    // navigation state and performRestoreNavigationState reads back; updateViewContent also looks
    // up the two line-number keys in its state-data map.
    private static enum ViewData implements IStateData
    {
        LEFT_LINE_NUMBER,
        RIGHT_LINE_NUMBER,
        SELECTED_BLOCK,
        SELECTION_END_OFFSET,
        SELECTION_START_OFFSET;
    }

    // Groups under which the left and right occurrence descriptors are stored in a navigation
    // state, so that a restore can resolve each side on its own.
    private static enum ElementsInView implements IElementGroup
    {
        LEFT_ELEMENT,
        RIGHT_ELEMENT;
    }

    // The half of the view that has the focus; it decides the search handler, the selected
    // elements, the selected component and whose text selection is stored in a navigation state.
    private enum SelectedBlock implements IStandardEnumeration
    {
        LEFT,
        RIGHT;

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
    }

    // Copy of the element list last passed to updateViewContent, saved as ELEMENTS_FOR_VIEW in
    // each navigation state and emptied when the software system is hidden.
    private final List<Element> m_elementsForRestore = new ArrayList<Element>();
    private Composite m_compositeLeft;
    private Composite m_compositeRight;
    private MapBackedCombo<DuplicateCodeBlockOccurrence> m_comboLeft;
    private MapBackedCombo<DuplicateCodeBlockOccurrence> m_comboRight;
    private DuplicateSourceViewWidget m_duplicateSourceViewWidgetLeft;
    private DuplicateSourceViewWidget m_duplicateSourceViewWidgetRight;
    private SelectionAdapter m_selectionAdapterScrollBarLeft;
    private SelectionAdapter m_selectionAdapterScrollBarRight;
    private SelectionAdapter m_selectionAdapterComboLeft;
    private SelectionAdapter m_selectionAdapterComboRight;
    // Line sets computed by MatchingLinesOfTwoStrings and passed to highlightDuplicateBlock; they
    // are only replaced when both shown occurrences belong to the same block, otherwise the
    // previous sets stay in place.
    private Set<Integer> m_matchingLinesLeft;
    private Set<Integer> m_matchingLinesRight;
    // All occurrences of the current block in the order of the block's children; both combos offer
    // this same list and combo text is resolved back into an entry of it.
    private List<DuplicateCodeBlockOccurrence> m_items;
    private DuplicateCodeBlockOccurrence m_currentlyShownLeft;
    private DuplicateCodeBlockOccurrence m_currentlyShownRight;
    // Last known scroll positions, used as the baseline for the deltas in the scroll-bar adapters;
    // they are reset after each content load, because loading moves the widget and a stale
    // baseline would make the next scroll jump the other side.
    private Point m_currentLocationLeft;
    private Point m_currentLocationRight;
    // Holds null only briefly inside componentSelected; every other method treats it as LEFT or
    // RIGHT.
    private SelectedBlock m_selectedBlock;
    private SourceViewWidgetBasedTextSearchHandler m_leftTextSearchProvider;
    private SourceBasedTextSearchHandler m_rightTextSearchProvider;

    @Override
    public IViewId getViewId()
    {
        return ViewId.DUPLICATES_SOURCE_VIEW;
    }

    // Installation events are not delivered to this view.
    @Override
    protected EnumSet<EventCategory> getDisabledEventCategories()
    {
        return EnumSet.of(EventCategory.INSTALLATION);
    }

    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        final List<Control> controlsForInteraction = new ArrayList<Control>(2);
        controlsForInteraction.add(m_duplicateSourceViewWidgetLeft.getMainControl());
        controlsForInteraction.add(m_duplicateSourceViewWidgetRight.getMainControl());
        return controlsForInteraction;
    }

    @Override
    protected EnumSet<Gesture> getDisabledGestures()
    {
        return EnumSet.of(Gesture.DOUBLE_CLICK);
    }

    // A cleared or modified workspace makes the shown occurrences meaningless, so the view is
    // hidden before the event is passed on to the base class.
    @Override
    protected void softwareSystemModified(final EnumSet<Modification> modification, final boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";

        if (modification.contains(Modification.WORKSPACE_CLEARED) || modification.contains(Modification.WORKSPACE_MODIFIED))
        {
            hideView();
        }
        super.softwareSystemModified(modification, restoredFromHistory);
    }

    @Override
    protected void analyzerModification(final EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification,
            final IAnalyzerId analyzerId)
    {
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";
        super.analyzerModification(modification, analyzerId);
    }

    // Listeners come off first so that clearing the two widgets cannot trigger scroll mirroring
    // between them.
    @Override
    protected void softwareSystemHide(final HideMode mode)
    {
        super.softwareSystemHide(mode);
        removeListeners();
        m_duplicateSourceViewWidgetLeft.clear();
        m_duplicateSourceViewWidgetRight.clear();
        m_elementsForRestore.clear();
        hideView();
    }

    // Builds a horizontal sash with two bordered columns, each a combo on top of a source widget;
    // the grid data lets the combo take one row of full width and the widget all remaining space.
    @Override
    protected void createViewContent(final Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";
        final SashForm sashForm = new SashForm(viewContentArea, SWT.HORIZONTAL);
        m_compositeLeft = new Composite(sashForm, SWT.BORDER);
        m_compositeLeft.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(1));
        m_compositeRight = new Composite(sashForm, SWT.BORDER);
        m_compositeRight.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(1));
        //left combo
        m_comboLeft = new MapBackedCombo<>(m_compositeLeft, SWT.READ_ONLY, this, true);
        m_comboLeft.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        //right combo
        m_comboRight = new MapBackedCombo<>(m_compositeRight, SWT.READ_ONLY, this, true);
        m_comboRight.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        //left part
        m_duplicateSourceViewWidgetLeft = new DuplicateSourceViewWidget(m_compositeLeft, this);
        m_duplicateSourceViewWidgetLeft.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        m_duplicateSourceViewWidgetLeft.setFocus();
        //right part
        m_duplicateSourceViewWidgetRight = new DuplicateSourceViewWidget(m_compositeRight, this);
        m_duplicateSourceViewWidgetRight.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // One search handler per side; getTextSearchHandler picks between them by m_selectedBlock.
        m_leftTextSearchProvider = new SourceViewWidgetBasedTextSearchHandler(m_duplicateSourceViewWidgetLeft, false,
                getViewId().getPresentationName());
        m_rightTextSearchProvider = new SourceViewWidgetBasedTextSearchHandler(m_duplicateSourceViewWidgetRight,
                false, getViewId().getPresentationName());

        // Mirrors scrolling of the left widget: the new position minus the stored baseline gives
        // the delta, e.g. from (0,120) to (0,180) gives (0,60), which the right widget applies;
        // the right widget's resulting location becomes its new baseline. Both scroll bars of the
        // left widget share this adapter.
        m_selectionAdapterScrollBarLeft = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                final Point newLocationLeft = m_duplicateSourceViewWidgetLeft.getSourceWidgetPosition();
                final Point deltaPoint = new Point(newLocationLeft.x - m_currentLocationLeft.x,
                        newLocationLeft.y - m_currentLocationLeft.y);
                m_currentLocationLeft = newLocationLeft;
                m_currentLocationRight = m_duplicateSourceViewWidgetRight.adaptSourceWidgetLocation(deltaPoint);
            }
        };

        // Same mirroring in the other direction: the right widget's delta is applied to the left
        // widget and both baselines are refreshed.
        m_selectionAdapterScrollBarRight = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                final Point newLocationRight = m_duplicateSourceViewWidgetRight.getSourceWidgetPosition();
                final Point deltaPoint = new Point(newLocationRight.x - m_currentLocationRight.x,
                        newLocationRight.y - m_currentLocationRight.y);
                m_currentLocationRight = newLocationRight;
                m_currentLocationLeft = m_duplicateSourceViewWidgetLeft.adaptSourceWidgetLocation(deltaPoint);
            }
        };
        // Reloads both sides for the new combo entry, then records a CONTENT_SELECTED navigation
        // state filled by completeViewNavigationState so the new pair of occurrences can be
        // restored later.
        m_selectionAdapterComboRight = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";
                syncBothDuplicateSourceViewWidgets(event, m_duplicateSourceViewWidgetLeft, m_duplicateSourceViewWidgetRight);
                final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                        NavigationState.Type.CONTENT_SELECTED);
                completeViewNavigationState(state);
                ViewNavigationManager.getInstance().addNavigationState(state);
            }
        };

        // Same body as the right adapter; syncBothDuplicateSourceViewWidgets works out from the
        // event source which combo changed.
        m_selectionAdapterComboLeft = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";
                syncBothDuplicateSourceViewWidgets(event, m_duplicateSourceViewWidgetLeft, m_duplicateSourceViewWidgetRight);
                final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                        NavigationState.Type.CONTENT_SELECTED);
                completeViewNavigationState(state);
                ViewNavigationManager.getInstance().addNavigationState(state);
            }
        };

        // The left side starts out as the focused one.
        m_selectedBlock = SelectedBlock.LEFT;

        addListeners();
    }

    // Both widgets are disposed and nulled before the base class tears down the rest of the
    // content.
    @Override
    protected void destroyViewContent()
    {
        if (m_duplicateSourceViewWidgetLeft != null)
        {
            m_duplicateSourceViewWidgetLeft.dispose();
            m_duplicateSourceViewWidgetLeft = null;
        }
        if (m_duplicateSourceViewWidgetRight != null)
        {
            m_duplicateSourceViewWidgetRight.dispose();
            m_duplicateSourceViewWidgetRight = null;
        }
        super.destroyViewContent();
    }

    // Passes an empty state-data map, so both sides open at their occurrence's own line number.
    @Override
    public void showInView(final IContext context, final List<Element> elements, final List<IStandardEnumeration> options,
            final boolean secondaryIdReused)
    {
        assert elements != null : "Parameter 'elements' of method 'showInView' must not be null";
        updateViewContent(elements, Collections.emptyMap());
    }

    // Requires updateViewContent to have run, since it reports the left occurrence's parent block
    // as the selection; it then checks both sources for being out of date and brings the view to
    // the front.
    @Override
    public void finishShowInView(final IViewId sourceViewId, final List<Element> elements, final List<IStandardEnumeration> options)
    {
        assert elements != null : "Parameter 'elements' of method 'finishShowInView' must not be null";
        m_selectedBlock = SelectedBlock.LEFT;
        assert m_currentlyShownLeft != null : "'m_currentlyShownLeft' of method 'selectElementsInView' must not be null";
        getSelectionProviderAdapter().handleSelectionChanged(m_currentlyShownLeft.getParent());
        LanguageBasedSourceViewWidget.performOutOfDateCheck(getSoftwareSystem(), m_duplicateSourceViewWidgetLeft,
                m_duplicateSourceViewWidgetRight);
        WorkbenchRegistry.getInstance().selectView(this);
    }

    // Requires a non-empty element list whose first element resolves to a block with at least two
    // occurrences; listeners stay off for the whole rebuild, and line numbers found in stateData
    // override the occurrences' own lines.
    private void updateViewContent(final List<Element> elements, final Map<IStateData, Object> stateData)
    {
        assert elements != null && elements.size() > 0 : "Parameter 'elements' of method 'updateViewContent' must not be empty";
        removeListeners();
        /* case 1: a duplicate code block (or an issue on it) is shown; its first two occurrences are displayed
         * case 2: an occurrence is shown on the left; the right occurrence is either given as second element
         * or selected automatically
         */
        @SuppressWarnings("null")
        final Element firstElement;
        // An issue stands for the duplicate code block it affects.
        if (elements.get(0) instanceof Issue)
        {
            final Element affectedElement = ((Issue) elements.get(0)).getAffectedElement();
            assert affectedElement != null && affectedElement instanceof DuplicateCodeBlock : "Unexpected class in method 'getPartName': "
                    + affectedElement;
            firstElement = affectedElement;
        }
        else
        {
            firstElement = elements.get(0);
        }
        m_items = new ArrayList<>();
        // With a block, its first two occurrences fill the left and right side.
        if (firstElement instanceof DuplicateCodeBlock)
        {
            final DuplicateCodeBlock duplicateCodeBlock = (DuplicateCodeBlock) firstElement;
            m_items.addAll(duplicateCodeBlock.getChildren(DuplicateCodeBlockOccurrence.class));
            m_currentlyShownLeft = m_items.get(0);
            m_currentlyShownRight = m_items.get(1);
        }
        else
        {
            assert firstElement instanceof DuplicateCodeBlockOccurrence : "Unexpected class in method 'getPartName': " + firstElement;
            final DuplicateCodeBlockOccurrence firstOccurrence = (DuplicateCodeBlockOccurrence) firstElement;
            m_items.addAll(firstOccurrence.getParent(DuplicateCodeBlock.class).getChildren(
                    DuplicateCodeBlockOccurrence.class));
            m_currentlyShownLeft = firstOccurrence;
            // With a single occurrence the right side gets its successor, wrapping around: for
            // items [A,B,C] and C at index 2, rotating by 3-2=1 gives [C,A,B], so the right side
            // shows A; for A at index 0 rotating by 3 leaves the list unchanged and B is shown.
            if (elements.size() == 1)
            {
                // The right side shows the occurrence following the given one
                final int index = m_items.indexOf(firstOccurrence);
                final List<DuplicateCodeBlockOccurrence> rotated = new ArrayList<>(m_items);
                Collections.rotate(rotated, rotated.size() - index);
                m_currentlyShownRight = rotated.get(1);
            }
            else
            {
                // The second element is taken as the right occurrence; any further elements are
                // not displayed but still end up in m_elementsForRestore.
                final Element last = elements.get(1);
                assert elements.get(1) instanceof DuplicateCodeBlockOccurrence : "Unexpected class in method 'getPartName': " + last;
                m_currentlyShownRight = (DuplicateCodeBlockOccurrence) last;
            }
        }
        assert m_items.size() > 1 : "At least two occurrences expected";
        // The part name is the name of the block that owns the first occurrence.
        final String partName = m_items.get(0).getParent(DuplicateCodeBlock.class).getName();
        assert partName != null && partName.length() > 0 : "'partName' of method 'showInView' must not be empty";
        setPartName(partName);
        m_elementsForRestore.clear();
        for (final Element element : elements)
        {
            m_elementsForRestore.add(element);
        }
        //fill the combo boxes
        updateComboWidgetWithModelItems(m_comboLeft, m_items, m_currentlyShownLeft);
        updateComboWidgetWithModelItems(m_comboRight, m_items, m_currentlyShownRight);
        // Redraw stays off while loading, positioning and highlighting, so each widget repaints
        // once at the end.
        m_duplicateSourceViewWidgetLeft.setRedraw(false);
        m_duplicateSourceViewWidgetRight.setRedraw(false);

        // A line number from state data wins over the occurrence's line, which lets a caller
        // reopen the view at a remembered position.
        final int lineNumberLeft = stateData.get(ViewData.LEFT_LINE_NUMBER) != null
                ? ((Integer) stateData.get(ViewData.LEFT_LINE_NUMBER)).intValue()
                : m_currentlyShownLeft.getLineNumber();
        final int lineNumberRight = stateData.get(ViewData.RIGHT_LINE_NUMBER) != null
                ? ((Integer) stateData.get(ViewData.RIGHT_LINE_NUMBER)).intValue()
                : m_currentlyShownRight.getLineNumber();

        updateDuplicateSourceViewWidgetWithModelItem(m_duplicateSourceViewWidgetLeft, m_currentlyShownLeft, lineNumberLeft);
        updateDuplicateSourceViewWidgetWithModelItem(m_duplicateSourceViewWidgetRight, m_currentlyShownRight, lineNumberRight);

        // Matching must follow the loads because it reads the block lines from the two widgets'
        // current text.
        enquireMatchingLines(m_currentlyShownLeft, m_currentlyShownRight);
        // The highlighted range runs from the block begin to begin plus size, e.g. begin 40 and
        // size 12 give 40 to 52.
        m_duplicateSourceViewWidgetLeft.highlightDuplicateBlock(m_currentlyShownLeft.getBlockBegin(),
                m_currentlyShownLeft.getBlockBegin() + m_currentlyShownLeft.getBlockSize(), m_matchingLinesLeft);
        m_duplicateSourceViewWidgetRight.highlightDuplicateBlock(m_currentlyShownRight.getBlockBegin(),
                m_currentlyShownRight.getBlockBegin() + m_currentlyShownRight.getBlockSize(), m_matchingLinesRight);
        m_duplicateSourceViewWidgetLeft.setRedraw(true);
        m_duplicateSourceViewWidgetRight.setRedraw(true);

        // Fresh baselines for scroll mirroring, taken after the load moved both widgets.
        m_currentLocationLeft = m_duplicateSourceViewWidgetLeft.getSourceWidgetPosition();
        m_currentLocationRight = m_duplicateSourceViewWidgetRight.getSourceWidgetPosition();
        addListeners();
    }

    // Resolves the combo from the event source, which may be a plain Combo or a MapBackedCombo,
    // and finds the occurrence whose description equals its text; on an unknown source or
    // unmatched text it returns before touching the listeners, so they remain attached.
    private void syncBothDuplicateSourceViewWidgets(final SelectionEvent event, final DuplicateSourceViewWidget left,
            final DuplicateSourceViewWidget right)
    {
        assert event != null : "Parameter 'event' of method 'syncBothDuplicateSourceViewWidgets' must not be null";
        assert left != null : "Parameter 'left' of method 'syncBothDuplicateSourceViewWidgets' must not be null";
        assert right != null : "Parameter 'right' of method 'syncBothDuplicateSourceViewWidgets' must not be null";

        final Object sourceWidget = event.getSource();
        if (sourceWidget == null)
        {
            return;
        }
        final Combo combo;
        if (sourceWidget instanceof Combo)
        {
            combo = (Combo) sourceWidget;
        }
        else if (sourceWidget instanceof MapBackedCombo)
        {
            combo = ((MapBackedCombo<DuplicateCodeBlockOccurrence>) sourceWidget).getCombo();
        }
        else
        {
            return;
        }
        final DuplicateCodeBlockOccurrence target = getItemDescribedAs(combo.getText(), m_items);
        if (target == null)
        {
            return;
        }

        removeListeners(); // to prevent that any setSelection events will trigger our selection listeners again, which would cause a recursive call again

        // Only the side whose combo fired takes the new occurrence; if it equals what is already
        // shown, nothing changes here but both sides are still reloaded below.
        if (combo.equals(m_comboRight.getCombo()) && !target.equals(m_currentlyShownRight))
        {
            m_currentlyShownRight = target;
        }
        else if (combo.equals(m_comboLeft.getCombo()) && !target.equals(m_currentlyShownLeft))
        {
            m_currentlyShownLeft = target;
        }

        // m_currentlyShownLeft and m_currentlyShownRight has taken over the state from the selected combo, the other one has not
        // That means, the combo of the non-user-selected side must be re-aligned to reflect the real state.

        // 1. Update both SourceViewer widgets
        updateDuplicateSourceViewWidgetWithModelItem(left, m_currentlyShownLeft, m_currentlyShownLeft.getLineNumber());
        updateDuplicateSourceViewWidgetWithModelItem(right, m_currentlyShownRight, m_currentlyShownRight.getLineNumber());

        // The old highlight is removed first because the new block range and matching lines can
        // differ from the previous ones.
        clearMatchingLines();
        enquireMatchingLines(m_currentlyShownLeft, m_currentlyShownRight);

        // 2. Highlight the matching lines again
        m_duplicateSourceViewWidgetLeft.highlightDuplicateBlock(m_currentlyShownLeft.getBlockBegin(),
                m_currentlyShownLeft.getBlockBegin() + m_currentlyShownLeft.getBlockSize(), m_matchingLinesLeft);
        m_duplicateSourceViewWidgetRight.highlightDuplicateBlock(m_currentlyShownRight.getBlockBegin(),
                m_currentlyShownRight.getBlockBegin() + m_currentlyShownRight.getBlockSize(), m_matchingLinesRight);

        // 3. Update combo widget contents and align the current entry
        updateComboWidgetWithModelItems(m_comboLeft, m_items, m_currentlyShownLeft);
        // Rewriting both combos realigns the side the user did not touch with the occurrence it
        // really shows.
        updateComboWidgetWithModelItems(m_comboRight, m_items, m_currentlyShownRight);

        // Baselines are refreshed because both widgets were repositioned by the reload.
        m_currentLocationLeft = m_duplicateSourceViewWidgetLeft.getSourceWidgetPosition();
        m_currentLocationRight = m_duplicateSourceViewWidgetRight.getSourceWidgetPosition();
        addListeners();
    }

    private void clearMatchingLines()
    {
        m_duplicateSourceViewWidgetLeft.clearDuplicateBlock();
        m_duplicateSourceViewWidgetRight.clearDuplicateBlock();
    }

    private void updateDuplicateSourceViewWidgetWithModelItem(final DuplicateSourceViewWidget duplicateSourceViewWidget,
            final DuplicateCodeBlockOccurrence currentlyShown, final int lineNumber)
    {
        assert duplicateSourceViewWidget != null : "Parameter 'duplicateSourceViewWidget' of method 'updateDuplicateSourceViewWidgetWithModelItem' must not be null";
        assert currentlyShown != null : "Parameter 'currentlyShown' of method 'updateDuplicateSourceViewWidgetWithModelItem' must not be null";

        duplicateSourceViewWidget.showSource(currentlyShown.getSourceFile(), lineNumber, false, false, null);

        if (duplicateSourceViewWidget.isSourceAvailable())
        {
            final int targetLineNumber = Math.min(lineNumber - 1, duplicateSourceViewWidget.getLineCount() - 1); // capped against the end of the document
            final int offset = duplicateSourceViewWidget.getOffsetAtLine(targetLineNumber);
            if (offset != -1)
            {
                duplicateSourceViewWidget.setSelection(offset, offset);
            }
        }
    }

    // Clears and refills the combo, then selects the entry whose text equals the occurrence's
    // composeDescription, which matches the labels because getText uses that same description.
    private void updateComboWidgetWithModelItems(final MapBackedCombo<DuplicateCodeBlockOccurrence> combo,
            final List<DuplicateCodeBlockOccurrence> items, final DuplicateCodeBlockOccurrence currentlyShownInThisDuplicateSourceViewWidget)
    {
        assert combo != null : "Parameter 'combo' of method 'updateComboWidgetWithModelItems' must not be null";
        assert items != null && items.size() > 0 : "Parameter 'items' of method 'updateComboWidgetWithModelItems' must not be empty";
        assert currentlyShownInThisDuplicateSourceViewWidget != null : "Parameter 'currentlyShownInThisDuplicateSourceViewWidget' of method 'updateComboWidgetWithModelItems' must not be null";

        combo.removeAll();
        combo.setInput(items);
        SwtUtility.selectElementOfCombo(combo.getCombo(), currentlyShownInThisDuplicateSourceViewWidget.composeDescription());
    }

    // Extracts each side's block lines via getLinesSubsetWithEndTrim and lets
    // MatchingLinesOfTwoStrings pair them; when the occurrences have different parents the stored
    // line sets are left as they were.
    private void enquireMatchingLines(final DuplicateCodeBlockOccurrence currentlyShownLeft,
            final DuplicateCodeBlockOccurrence currentlyShownRight)
    {
        assert currentlyShownLeft != null : "Parameter 'currentlyShownLeft' of method 'enquireToleratedLines' must not be null";
        assert currentlyShownRight != null : "Parameter 'occurrence2' of method 'enquireToleratedLines' must not be null";

        if (sameParent(currentlyShownLeft, currentlyShownRight))
        {
            final int beginBlockLeft = currentlyShownLeft.getBlockBegin();
            final int beginBlockRight = currentlyShownRight.getBlockBegin();
            final List<String> subsetLeft = m_duplicateSourceViewWidgetLeft.getLinesSubsetWithEndTrim(beginBlockLeft,
                    beginBlockLeft + currentlyShownLeft.getBlockSize());
            final List<String> subsetRight = m_duplicateSourceViewWidgetRight.getLinesSubsetWithEndTrim(beginBlockRight,
                    beginBlockRight + currentlyShownRight.getBlockSize());
            final MatchingLinesOfTwoStrings matchingLinesOfTwoStrings = new MatchingLinesOfTwoStrings(subsetLeft, subsetRight);
            //call the matching algorithm
            matchingLinesOfTwoStrings.computeMatchingLines();
            //get the matching line numbers for the left and right side
            m_matchingLinesLeft = matchingLinesOfTwoStrings.getMatchingLinesLeft();
            m_matchingLinesRight = matchingLinesOfTwoStrings.getMatchingLinesRight();
        }
    }

    // Both scroll bars of a widget share one adapter, so each is detached separately; this must
    // happen before any programmatic change, or scrolling and combo selection would re-enter the
    // adapters.
    private void removeListeners()
    {
        m_duplicateSourceViewWidgetLeft.getVerticalScrollBar().removeSelectionListener(m_selectionAdapterScrollBarLeft);
        m_duplicateSourceViewWidgetLeft.getHorizontalScrollBar().removeSelectionListener(m_selectionAdapterScrollBarLeft);
        m_duplicateSourceViewWidgetRight.getVerticalScrollBar().removeSelectionListener(m_selectionAdapterScrollBarRight);
        m_duplicateSourceViewWidgetRight.getHorizontalScrollBar().removeSelectionListener(m_selectionAdapterScrollBarRight);
        m_comboLeft.removeSelectionListener(m_selectionAdapterComboLeft);
        m_comboRight.removeSelectionListener(m_selectionAdapterComboRight);
    }

    private void addListeners()
    {
        m_comboLeft.addSelectionListener(m_selectionAdapterComboLeft);
        m_comboRight.addSelectionListener(m_selectionAdapterComboRight);
        m_duplicateSourceViewWidgetLeft.getVerticalScrollBar().addSelectionListener(m_selectionAdapterScrollBarLeft);
        m_duplicateSourceViewWidgetLeft.getHorizontalScrollBar().addSelectionListener(m_selectionAdapterScrollBarLeft);
        m_duplicateSourceViewWidgetRight.getVerticalScrollBar().addSelectionListener(m_selectionAdapterScrollBarRight);
        m_duplicateSourceViewWidgetRight.getHorizontalScrollBar().addSelectionListener(m_selectionAdapterScrollBarRight);
    }

    // Maps m_selectedBlock to its widget; only the default branch can yield null.
    private DuplicateSourceViewWidget getSelectedWidget()
    {
        DuplicateSourceViewWidget widget = null;
        switch (m_selectedBlock)
        {
            case LEFT:
                widget = m_duplicateSourceViewWidgetLeft;
                break;
            case RIGHT:
                widget = m_duplicateSourceViewWidgetRight;
                break;
            default:
                assert false : "Unhandled: " + m_selectedBlock;
        }
        return widget;
    }

    @Override
    public Search supportsSearch()
    {
        return Search.FIND_TEXT;
    }

    // Hands out the search handler of the focused side, comparing widgets by identity; null only
    // after a failed assertion.
    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        final DuplicateSourceViewWidget selectedWidget = getSelectedWidget();
        if (m_duplicateSourceViewWidgetLeft == selectedWidget)
        {
            return m_leftTextSearchProvider;
        }
        else if (m_duplicateSourceViewWidgetRight == selectedWidget)
        {

            return m_rightTextSearchProvider;
        }
        assert false : "No source view widget selected";
        return null;
    }

    // Linear search comparing each occurrence's composeDescription with the combo text; the first
    // match wins, and null comes back for null or empty text, a null or empty list, or no match.
    private DuplicateCodeBlockOccurrence getItemDescribedAs(final String selectedItemDescription,
            final List<DuplicateCodeBlockOccurrence> items)
    {
        if (selectedItemDescription == null || selectedItemDescription.length() <= 0 || items == null || items.size() <= 0)
        {
            return null;
        }
        for (final DuplicateCodeBlockOccurrence next : items)
        {
            final String description = next.composeDescription();
            if (description.compareTo(selectedItemDescription) == 0)
            {
                return next;
            }
        }
        return null;
    }

    // Reports the parent block of the focused side's occurrence, not the occurrence itself; empty
    // when nothing has been shown yet.
    @Override
    public List<Element> getSelectedElements()
    {
        if (m_currentlyShownLeft == null && m_currentlyShownRight == null)
        {
            return Collections.emptyList();
        }
        switch (m_selectedBlock)
        {
            case LEFT:
                return getSelectionProviderAdapter().getElementList(m_currentlyShownLeft.getParent());
            case RIGHT:
                return getSelectionProviderAdapter().getElementList(m_currentlyShownRight.getParent());
            default:
                assert false : "Unhandled: " + m_selectedBlock;
                return null;
        }
    }

    // A selection coming from a combo makes that combo's side the focused one, then the resulting
    // selected elements are published.
    @Override
    public void selectionChanged(final SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        if (event.getSource() == m_comboLeft)
        {
            m_selectedBlock = SelectedBlock.LEFT;
        }
        else if (event.getSource() == m_comboRight)
        {
            m_selectedBlock = SelectedBlock.RIGHT;
        }
        else
        {
            assert false : "Unexpected source: " + event.getSource();
        }

        getSelectionProviderAdapter().handleSelectionChanged(getSelectedElements());
    }

    // An occurrence links to its source file; any other element has no link target.
    @Override
    public NamedElement getLinkNamedElement(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'getLinkNamedElement' must not be null";

        if (element instanceof DuplicateCodeBlockOccurrence)
        {
            return ((DuplicateCodeBlockOccurrence) element).getSourceFile();
        }

        return null;
    }

    // Two occurrences count as siblings when both parents exist and their simple ids compare equal
    // with ==; a missing parent on either side gives false. The casts expect the parents to be
    // DuplicateCodeBlock instances.
    private final boolean sameParent(final DuplicateCodeBlockOccurrence firstOccurrence,
            final DuplicateCodeBlockOccurrence secondOccurrence)
    {
        final DuplicateCodeBlock parentBlockOfFirstOccurrence = (DuplicateCodeBlock) firstOccurrence.getParent();
        final DuplicateCodeBlock parentBlockOfSecondOccurrence = (DuplicateCodeBlock) secondOccurrence.getParent();
        if (parentBlockOfFirstOccurrence != null && parentBlockOfSecondOccurrence != null)
        {
            if (parentBlockOfFirstOccurrence.getSimpleId() == parentBlockOfSecondOccurrence.getSimpleId())
            {
                return true;
            }
            return false;
        }
        return false;
    }

    // Combos and all controls of both widgets; the capacity of 4 is only an initial size.
    @Override
    public List<Control> getViewComponents()
    {
        final List<Control> components = new ArrayList<Control>(4);
        components.add(m_comboLeft.getCombo());
        components.add(m_comboRight.getCombo());
        components.addAll(m_duplicateSourceViewWidgetLeft.getControls());
        components.addAll(m_duplicateSourceViewWidgetRight.getControls());
        return components;
    }

    @Override
    public Control getSelectedViewComponent()
    {
        if (m_selectedBlock == SelectedBlock.LEFT)
        {
            return m_duplicateSourceViewWidgetLeft.getMainControl();
        }
        return m_duplicateSourceViewWidgetRight.getMainControl();
    }

    // Maps a control to its side; m_selectedBlock is nulled first so that an unrecognised control
    // falls back to the previous side.
    @Override
    protected void componentSelected(final Control component)
    {
        assert component != null : "Parameter 'component' of method 'componentSelected' must not be null";
        final SelectedBlock currentlySelectedBlock = m_selectedBlock;
        m_selectedBlock = null;
        if (m_comboLeft.getCombo() == component)
        {
            m_selectedBlock = SelectedBlock.LEFT;
        }
        else if (m_comboRight.getCombo() == component)
        {
            m_selectedBlock = SelectedBlock.RIGHT;
        }
        else if (m_duplicateSourceViewWidgetLeft.getControls().contains(component))
        {
            m_selectedBlock = SelectedBlock.LEFT;
        }
        else if (m_duplicateSourceViewWidgetRight.getControls().contains(component))
        {
            m_selectedBlock = SelectedBlock.RIGHT;
        }

        if (m_selectedBlock == null)
        {
            m_selectedBlock = currentlySelectedBlock;
        }
    }

    // Restores only when both sides resolve to an occurrence. A changed side is replayed by
    // selecting its combo entry and calling its adapter with a synthetic event whose widget is the
    // MapBackedCombo; identity comparison skips sides that already show the stored occurrence.
    @Override
    protected void performRestoreNavigationState(final NavigationState state, final boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";

        removeListeners();

        final Iterator<DuplicateCodeBlockOccurrence> leftIterator = state
                .getElements(ElementsInView.LEFT_ELEMENT, DuplicateCodeBlockOccurrence.class, getElementResolver()).iterator();
        final Iterator<DuplicateCodeBlockOccurrence> rightIterator = state
                .getElements(ElementsInView.RIGHT_ELEMENT, DuplicateCodeBlockOccurrence.class, getElementResolver()).iterator();
        if (leftIterator.hasNext() && rightIterator.hasNext())
        {
            // The stored first visible lines, applied after the combo replay below.
            final int leftLine = state.getInt(ViewData.LEFT_LINE_NUMBER);
            final int rightLine = state.getInt(ViewData.RIGHT_LINE_NUMBER);

            final DuplicateCodeBlockOccurrence left = leftIterator.next();
            if (left != m_currentlyShownLeft)
            {
                SwtUtility.selectElementOfCombo(m_comboLeft.getCombo(), left.composeDescription());
                final Event e = new Event();
                e.widget = m_comboLeft;
                e.data = Boolean.FALSE;
                final SelectionEvent event = new SelectionEvent(e);
                m_selectionAdapterComboLeft.widgetSelected(event);
            }

            final DuplicateCodeBlockOccurrence right = rightIterator.next();
            if (right != m_currentlyShownRight)
            {
                SwtUtility.selectElementOfCombo(m_comboRight.getCombo(), right.composeDescription());
                final Event e = new Event();
                e.widget = m_comboRight;
                e.data = Boolean.FALSE;
                final SelectionEvent event = new SelectionEvent(e);
                m_selectionAdapterComboRight.widgetSelected(event);
            }

            // A combo switch adds the listeners again, so they are taken off once more here.
            removeListeners();

            // Going to the stored lines after the replay matters, because a replayed combo reloads
            // its side at the occurrence's own line and would otherwise leave that position.
            m_duplicateSourceViewWidgetLeft.gotoLine(leftLine, false);
            m_duplicateSourceViewWidgetRight.gotoLine(rightLine, false);

            // The focused side gets focus before its stored selection offsets are applied; nothing
            // happens when no side was stored.
            final SelectedBlock selectedBlock = (SelectedBlock) state.getConstant(ViewData.SELECTED_BLOCK);
            if (selectedBlock != null)
            {
                final int selectionStartOffset = state.getInt(ViewData.SELECTION_START_OFFSET);
                final int selectionEndOffset = state.getInt(ViewData.SELECTION_END_OFFSET);

                final SourceViewWidget currentWidget = (selectedBlock == SelectedBlock.LEFT) ? m_duplicateSourceViewWidgetLeft
                        : m_duplicateSourceViewWidgetRight;
                currentWidget.setFocus();
                currentWidget.setSelection(selectionStartOffset, selectionEndOffset);
            }
        }

        // Listeners are attached again on every path, including when either side could not be
        // resolved.
        addListeners();
    }

    // Stores the original elements, each side's occurrence, the first visible line of each widget
    // (so a restore returns to the scrolled position rather than the block start) and the focused
    // side with its selection offsets.
    @Override
    public void completeViewNavigationState(final NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'completeViewNavigationState' must not be null";

        state.addElementsInformation(ElementGroup.ELEMENTS_FOR_VIEW,
                NavigationState.getDescriptors(m_elementsForRestore, getElementResolver()));

        state.addElementsInformation(ElementsInView.LEFT_ELEMENT,
                NavigationState.getDescriptors(Arrays.asList(new Element[] { m_currentlyShownLeft }), getElementResolver()));
        state.addElementsInformation(ElementsInView.RIGHT_ELEMENT,
                NavigationState.getDescriptors(Arrays.asList(new Element[] { m_currentlyShownRight }), getElementResolver()));

        state.addInt(ViewData.LEFT_LINE_NUMBER, m_duplicateSourceViewWidgetLeft.getFirstVisibleLineNumber());
        state.addInt(ViewData.RIGHT_LINE_NUMBER, m_duplicateSourceViewWidgetRight.getFirstVisibleLineNumber());
        state.addConstant(ViewData.SELECTED_BLOCK, m_selectedBlock);
        if (m_selectedBlock != null)
        {
            final SourceViewWidget currentWidget = (m_selectedBlock == SelectedBlock.LEFT) ? m_duplicateSourceViewWidgetLeft
                    : m_duplicateSourceViewWidgetRight;
            state.addInt(ViewData.SELECTION_START_OFFSET, currentWidget.getOffsetsForSelection().x); // Point member x stands for start
            state.addInt(ViewData.SELECTION_END_OFFSET, currentWidget.getOffsetsForSelection().y); // Point member y stands for end
        }
    }

    // Combo label; the same description is used for lookups in getItemDescribedAs and for
    // selecting combo entries, so the three must stay consistent.
    @Override
    public String getText(final DuplicateCodeBlockOccurrence item)
    {
        assert item != null : "Parameter 'item' of method 'getText' must not be null";
        return item.composeDescription();
    }

    // Both sides zoom together so their lines stay comparable; the location is not used.
    @Override
    public void zoomIn(final Point location)
    {
        m_duplicateSourceViewWidgetLeft.zoomIn();
        m_duplicateSourceViewWidgetRight.zoomIn();
    }

    // Zooms both sides out together, again ignoring the location.
    @Override
    public void zoomOut(final Point location)
    {
        m_duplicateSourceViewWidgetLeft.zoomOut();
        m_duplicateSourceViewWidgetRight.zoomOut();
    }
}
