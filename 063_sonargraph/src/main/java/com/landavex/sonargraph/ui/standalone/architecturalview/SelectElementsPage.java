/*
 * A wizard page that lets the user pick architectural view elements of type S in a multi-select
 * tree and choose a presentation mode in a combo. The constructor copies the initial selection and
 * relative paths and asks the provider whether that selection completes the page. createContent
 * builds both widgets: a combo choice is forwarded to the provider and the tree is refreshed,
 * while each tree selection change rebuilds m_selected and asks the provider again. On first
 * showing, setVisible restores the original mode, expands the tree and applies the stored
 * selection. hasBeenEdited compares the current paths, and optionally the mode, against the
 * initial state.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.ComboWithImages;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * S limits which tree nodes count as a selection; nodes of other classes can be clicked but are
 * dropped from m_selected.
 */
final class SelectElementsPage<S extends ArchitecturalViewElement> extends StandardWizardPage
{
    final static String NAME = CoreDialogId.ARCHITECTURAL_VIEW_INPUT_ELEMENTS.getStandardName();

    /**
     * Callbacks the page relies on; the result of selectedElementsChanged decides whether the page
     * is complete.
     */
    public static interface IProvider
    {
        void setPresentationMode(PresentationMode presentationMode);

        /**
         * Returns true when the given selection lets the wizard page be completed.
         */
        boolean selectedElementsChanged(List<? extends ArchitecturalViewElement> selectedElements);

        PresentationMode getOriginalPresentationMode();

        /**
         * When true, a combo mode that differs from getOriginalPresentationMode counts as an edit
         * in hasBeenEdited.
         */
        boolean includePresentationModeChangeInHasBeenEdited();
    }

    /**
     * The tree input is the representation itself: its sorted visible node children form the
     * roots, and below them each node supplies its own node children.
     */
    static final class ContentAndLabelProvider extends ArchitecturalViewTreeContentAndLabelProvider
    {
        @Override
        public Object getParent(final Object child)
        {
            assert child instanceof ArchitecturalViewNode : "Unexpected class in method 'getChildren': " + child;
            return ((ArchitecturalViewNode) child).getNodeParent();
        }

        @Override
        public Object[] getElements(final Object parent)
        {
            assert parent != null && parent instanceof ExplorationViewRepresentation : "Unexpected class in method 'getElements': " + parent;
            return ((ExplorationViewRepresentation) parent).getSortedVisibleNodeChildren().toArray();
        }

        @Override
        public boolean hasChildren(final Object parent)
        {
            assert parent != null && parent instanceof ArchitecturalViewNode : "Unexpected class in method 'hasChildren': " + parent;
            // The filter accepts every node, so any node child makes the entry expandable.
            return !(((ArchitecturalViewNode) parent).getNodeChildren(n -> true, false).isEmpty());
        }

        @Override
        public Object[] getChildren(final Object parent)
        {
            assert parent != null && parent instanceof ArchitecturalViewNode : "Unexpected class in method 'getChildren': " + parent;
            return ((ArchitecturalViewNode) parent).getNodeChildren(n -> true, true).toArray();
        }

        @Override
        public String getText(final Object element)
        {
            assert element != null && element instanceof ArchitecturalViewNode : "Unexpected class in method 'getText': " + element;
            return ((ArchitecturalViewNode) element).getPresentationName(true);
        }
    }

    /**
     * Relative paths of the elements selected when the page opened, kept as a set so that order
     * and duplicates do not affect hasBeenEdited.
     */
    private final Set<String> m_relativeElementPaths = new HashSet<>();
    /**
     * The current selection, filled by the constructor, rebuilt by the tree listener and read by
     * setVisible, hasBeenEdited and getSelected.
     */
    private final List<S> m_selected = new ArrayList<>();
    private final ExplorationViewRepresentation m_representation;
    private final Class<S> m_selectableClass;
    private final IProvider m_provider;
    private ComboWithImages m_combo;
    private TreeViewer m_treeViewer;
    /**
     * Makes the first-showing setup in setVisible run only once.
     */
    boolean m_hasBeenVisible;

    SelectElementsPage(final String title, final Class<S> selectableClass, final List<S> select, final List<String> relativeElementPaths,
            final ExplorationViewRepresentation representation, final IProvider provider)
    {
        super(NAME, title);

        assert representation != null : "Parameter 'representation' of method 'SelectElementsPage' must not be null";
        assert selectableClass != null : "Parameter 'selectableClass' of method 'SelectElementsPage' must not be null";
        assert select != null : "Parameter 'select' of method 'SelectElementsPage' must not be null";
        assert relativeElementPaths != null && !relativeElementPaths.isEmpty() : "Parameter 'relativeElementPaths' of method 'SelectElementsPage' must not be empty";
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'SelectElementsPage' must not be empty";
        assert provider != null : "Parameter 'provider' of method 'SelectElementsPage' must not be null";

        m_representation = representation;
        m_selectableClass = selectableClass;
        m_provider = provider;
        m_selected.addAll(select);
        m_relativeElementPaths.addAll(relativeElementPaths);
        // Completion is decided here, before any widget exists, so the page state is correct even
        // if it is never shown.
        setPageComplete(m_provider.selectedElementsChanged(m_selected));
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.ARCHITECTURAL_VIEW_INPUT_ELEMENTS;
    }

    /**
     * Needs createContent to have run, because m_combo is read. Example: initial paths {a, b};
     * selecting b then a gives {a, b}, which is equal, so false; selecting only a gives {a}, so
     * true.
     */
    boolean hasBeenEdited()
    {
        if (m_provider.includePresentationModeChangeInHasBeenEdited() && m_combo.getSelectedItem() != m_provider.getOriginalPresentationMode())
        {
            return true;
        }

        // Collected into a set so that selection order and repeated paths do not count as edits.
        final Set<String> currentRelativeElementPaths = new HashSet<>();
        for (final S next : m_selected)
        {
            currentRelativeElementPaths.add(next.getRelativePath());
        }
        return !currentRelativeElementPaths.equals(m_relativeElementPaths);
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 1;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogAreaAfter' must not be null";

        m_combo = new ComboWithImages(composite, SWT.DEFAULT, "Select presentation mode", new ComboWithImages.ILabelProvider()
        {
            @Override
            public String getText(final Object item)
            {
                assert item != null && item instanceof PresentationMode : "Unexpected class in method 'getText': " + item;
                return ((PresentationMode) item).getPresentationName();
            }

            @Override
            public Image getImage(final Object item)
            {
                assert item != null && item instanceof PresentationMode : "Unexpected class in method 'getImage': " + item;
                return UiResourceManager.getInstance().getImage(((PresentationMode) item).getStandardName());
            }
        });
        m_combo.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        // HIERARCHICAL is only the starting choice; setVisible replaces it with the provider's
        // original mode the first time the page shows.
        m_combo.setItems(Arrays.asList(PresentationMode.values()), PresentationMode.HIERARCHICAL);
        m_combo.setSelectionListener(new ComboWithImages.IItemSelectionListener()
        {
            @Override
            public void itemSelected(final ComboWithImages source, final Object item)
            {
                assert item != null && item instanceof PresentationMode : "Unexpected class in method 'itemSelected': " + item;
                // The provider gets the new mode first, then the tree is refreshed so its content
                // and labels are reloaded under that mode.
                m_provider.setPresentationMode((PresentationMode) item);
                m_treeViewer.refresh();
            }
        });

        // SWT.MULTI allows several nodes to be selected at once.
        m_treeViewer = new TreeViewer(composite, SWT.MULTI);
        m_treeViewer.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        final ContentAndLabelProvider contentAndLabelProvider = new ContentAndLabelProvider();
        m_treeViewer.setContentProvider(contentAndLabelProvider);
        m_treeViewer.setLabelProvider(contentAndLabelProvider);
        m_treeViewer.setInput(m_representation);
        m_treeViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void selectionChanged(final SelectionChangedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

                // The list is rebuilt from scratch on each change; if only nodes not assignable to
                // the selectable class are chosen, m_selected ends up empty.
                m_selected.clear();
                for (final Object next : event.getStructuredSelection().toList())
                {
                    assert next != null && next instanceof ArchitecturalViewElement : "Unexpected class in method 'selectionChanged': " + next;

                    if (m_selectableClass.isAssignableFrom(next.getClass()))
                    {
                        // Type checked by isAssignableFrom above
                        m_selected.add((S) next);
                    }
                }
                // Completion is checked again for every change, so the wizard buttons follow the
                // current selection.
                setPageComplete(m_provider.selectedElementsChanged(m_selected));
            }
        });
    }

    @Override
    public void setVisible(final boolean visible)
    {
        super.setVisible(visible);

        // Only the first showing sets things up, so going back and forth in the wizard keeps the
        // user's mode and selection.
        if (visible && !m_hasBeenVisible)
        {
            m_combo.setSelected(m_provider.getOriginalPresentationMode());
            // The tree is expanded first because setSelection is told not to reveal items (second
            // argument false), so deep selected nodes are visible anyway.
            m_treeViewer.expandAll();
            m_treeViewer.setSelection(new StructuredSelection(m_selected), false);
            m_hasBeenVisible = true;
        }
    }

    /**
     * A read-only view over the live list, so it reflects later selection changes.
     */
    List<S> getSelected()
    {
        return Collections.unmodifiableList(m_selected);
    }
}
