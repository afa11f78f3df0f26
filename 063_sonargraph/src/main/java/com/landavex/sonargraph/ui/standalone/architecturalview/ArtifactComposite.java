/*
 * Provides an SWT panel where the user sets an artifact's incoming and outgoing dependency modes,
 * assignment mode and visibility, and picks its parent and position by dragging one placeholder
 * node through a tree of existing artifacts. Either constructor first settles the properties,
 * taking the passed ones or loading them from preferences. It then builds the tree model, with one
 * createNodes overload putting the placeholder in place, and records where the placeholder
 * actually landed before creating the widgets. Every control change and every accepted drop
 * replaces the shared properties or target info, notifies the consumer and refreshes the tree. On
 * dispose the current properties are written back to the preferences.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArtifactAssignmentMode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactIncomingDependencyMode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactOutgoingDependencyMode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.ArtifactVisibility;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ImageSupport;
import com.landavex.sonargraph.core.model.explorationview.ImageSupport.Marker;
import com.landavex.sonargraph.core.model.explorationview.PartialAlternativeInfo;
import com.landavex.sonargraph.ui.standalone.architecturalview.DraggableAssignableTargetTreeNode.IImageProvider;
import com.landavex.sonargraph.ui.standalone.architecturalview.DraggableAssignableTargetTreeNode.INameProvider;
import com.landavex.sonargraph.ui.standalone.base.swt.DragSourceAdapter;
import com.landavex.sonargraph.ui.standalone.base.swt.DragSourceAdapter.IDragActionHandler;
import com.landavex.sonargraph.ui.standalone.base.swt.DropTargetAdapter;
import com.landavex.sonargraph.ui.standalone.base.swt.DropTargetAdapter.IDropTargetActionHandler;
import com.landavex.sonargraph.ui.standalone.base.swt.StandardUiTreeNodeContentAndLabelProvider;
import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.DropLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * The composite serves as its own drop handler and drag validator for the tree, as an image
 * provider, and as its own dispose listener for persisting settings.
 */
final class ArtifactComposite extends Composite implements IArchitecturalViewSettingsProvider, IImageProvider, IDropTargetActionHandler<AssignableTargetTreeNode>,
        IDragActionHandler<AssignableTargetTreeNode>, DisposeListener
{
    //the settings of this composite are stored in the preferences store
    private static final String INCOMING_DEPENDENCY_MODE = "artifact.incomingDependencyMode";
    /**
     * Each key holds the standard name of an enum constant, read back through the enum's
     * fromStandardName.
     */
    private static final String OUTGOING_DEPENDENCY_MODE = "artifact.outgoingDependencyMode";
    private static final String ASSIGNMENT_MODE = "artifact.assignmentMode";
    /**
     * The two visibility flags are stored as separate booleans, not as one set, so each defaults
     * to false on its own when absent.
     */
    private static final String VISIBILITY_HIDDEN = "artifact.visibilityHidden";
    private static final String VISIBILITY_LOCAL = "artifact.visibilityLocal";

    /**
     * Rebuilds properties from the preference store, falling back to a default for any key that is
     * missing or holds a name the enum no longer accepts; an empty store yields incoming NONE,
     * outgoing UNRESTRICTED, assignment STANDARD and no visibility.
     */
    private static ArtifactProperties load(IEclipsePreferences preferences)
    {
        assert preferences != null : "Parameter 'preferences' of method 'load' must not be null";

        // Starts empty, so only flags stored as true end up in the set.
        final EnumSet<ArtifactVisibility> visibility = EnumSet.noneOf(ArtifactVisibility.class);

        if (preferences.getBoolean(VISIBILITY_HIDDEN, false))
        {
            visibility.add(ArtifactVisibility.HIDDEN);
        }
        if (preferences.getBoolean(VISIBILITY_LOCAL, false))
        {
            visibility.add(ArtifactVisibility.LOCAL);
        }

        // The default is set before the try so that a rejected stored name leaves NONE in place;
        // the catch assigns NONE again explicitly.
        ArtifactIncomingDependencyMode in = ArtifactIncomingDependencyMode.NONE;
        try
        {
            in = ArtifactIncomingDependencyMode.fromStandardName(preferences.get(INCOMING_DEPENDENCY_MODE, ArtifactIncomingDependencyMode.NONE.getStandardName()));
        }
        catch (IllegalArgumentException e)
        {
            in = ArtifactIncomingDependencyMode.NONE;
        }

        // An IllegalArgumentException from fromStandardName is swallowed, so the UNRESTRICTED
        // default assigned here survives.
        ArtifactOutgoingDependencyMode out = ArtifactOutgoingDependencyMode.UNRESTRICTED;
        try
        {
            out = ArtifactOutgoingDependencyMode.fromStandardName(preferences.get(OUTGOING_DEPENDENCY_MODE,
                    ArtifactOutgoingDependencyMode.UNRESTRICTED.getStandardName()));
        }
        catch (IllegalArgumentException e)
        {
        }

        // Same fallback pattern: an unknown stored name keeps STANDARD.
        ArtifactAssignmentMode mode = ArtifactAssignmentMode.STANDARD;
        try
        {
            mode = ArtifactAssignmentMode.fromStandardName(preferences.get(ASSIGNMENT_MODE, ArtifactAssignmentMode.STANDARD.getStandardName()));
        }
        catch (IllegalArgumentException e)
        {
        }
        return new ArtifactProperties(in, out, mode, visibility);
    }

    /**
     * Mirrors load key by key, so a value written here is restored by the next load; the store is
     * saved immediately rather than left pending.
     */
    private static void save(ArtifactProperties properties, IEclipsePreferences preferences)
    {
        assert properties != null : "Parameter 'properties' of method 'save' must not be null";
        assert preferences != null : "Parameter 'preferences' of method 'save' must not be null";

        preferences.put(INCOMING_DEPENDENCY_MODE, properties.getIncomingDependencyMode().getStandardName());
        preferences.put(OUTGOING_DEPENDENCY_MODE, properties.getOutgoingDependencyMode().getStandardName());
        preferences.put(ASSIGNMENT_MODE, properties.getAssignmentMode().getStandardName());
        preferences.putBoolean(VISIBILITY_HIDDEN, properties.getVisibility().contains(ArtifactVisibility.HIDDEN));
        preferences.putBoolean(VISIBILITY_LOCAL, properties.getVisibility().contains(ArtifactVisibility.LOCAL));
        PreferencesUtility.save(preferences);
    }

    /**
     * Told after every user change to the settings or the position, so the owner can react to
     * modified input.
     */
    private final IConsumer m_consumer;
    /**
     * The target element plus the index the placeholder holds among its siblings; rebuilt in each
     * constructor and on every accepted drop.
     */
    private AssignableTargetInfo m_assignableTargetInfo;
    /**
     * Replaced, never mutated: every setter used on it returns a value that is assigned back here,
     * and the final value is what gets saved on dispose.
     */
    private ArtifactProperties m_artifactProperties;
    /**
     * Stays null when no partial alternative info was given, which makes getPartialAlternative
     * return null.
     */
    private PartialAlternativeInfoComposite m_partialAlternativeInfoComposite;
    /**
     * The single placeholder node the user drags; assigned once during createNodes and later only
     * moved between parents.
     */
    private DraggableAssignableTargetTreeNode m_dynamicTreeNode;
    /**
     * Each button carries its ArtifactVisibility constant as widget data, which is how the enable
     * routine maps a button back to the set.
     */
    private final List<Button> m_visibilityButtons = new ArrayList<>();
    private Composite m_visibilityComposite;
    private TreeViewer m_treeViewer;

    /**
     * Visibility only applies when the current target is an ArtifactNode. For any other target the
     * checkboxes are disabled and the visibility set is cleared, so a stale flag cannot survive a
     * move to such a parent. Requires the visibility composite to exist, so it runs only after
     * createWidgets has built it.
     */
    private void setEnabledStateOfVisibilityComposite()
    {
        assert m_visibilityComposite != null : "'m_visibilityComposite' of method 'setEnabledStateOfVisibilityComposite' must not be null";
        final boolean enabled = m_assignableTargetInfo.getTarget() instanceof ArtifactNode;
        for (Control next : m_visibilityComposite.getChildren())
        {
            next.setEnabled(enabled);
        }
        if (enabled)
        {
            for (Button next : m_visibilityButtons)
            {
                // Re-syncs each checkbox with the properties, because a move away from an
                // ArtifactNode and back would otherwise leave the boxes unticked while the set
                // changed.
                next.setSelection(m_artifactProperties.getVisibility().contains(next.getData()));
            }
        }
        else
        {
            m_artifactProperties = m_artifactProperties.clearVisibility();
            m_visibilityButtons.forEach(b -> b.setSelection(false));
        }
    }

    /**
     * Lays out a two-column grid: a caption in the first column and its controls in the second.
     * Full-width rows such as separators, hints and the tree span both columns. Must run after
     * createNodes, because the tree's label provider and the initial selection need the
     * placeholder node.
     */
    private void createWidgets(ExistingAssignableTargetTreeNode rootNode, PartialAlternativeInfo partialAlternativeInfo)
    {
        assert rootNode != null : "Parameter 'rootNode' of method 'createWidgets' must not be null";

        setLayout(new GridLayout(2, false));

        // The partial-alternative section and its separator appear only when such info was
        // supplied.
        if (partialAlternativeInfo != null)
        {
            m_partialAlternativeInfoComposite = new PartialAlternativeInfoComposite(this, partialAlternativeInfo,
                    new PartialAlternativeInfoComposite.IConsumer()
                    {
                        // intentionally left empty
                    });
            m_partialAlternativeInfoComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

            final Label separator0 = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
            separator0.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        }

        final Label incomingMode = new Label(this, SWT.NONE);
        incomingMode.setText("Incoming:");
        incomingMode.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        final Composite incomingModeComposite = new Composite(this, SWT.NONE);
        incomingModeComposite.setLayout(LayoutCreator.createRowLayout());
        incomingModeComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Incoming mode is offered as one checkbox: ticked means PUBLIC, unticked means NONE, so
        // other incoming modes cannot be chosen here.
        final Button publicCheckBox = new Button(incomingModeComposite, SWT.CHECK);
        publicCheckBox.setText(ArtifactIncomingDependencyMode.PUBLIC.getPresentationName());
        publicCheckBox.setToolTipText(ArtifactIncomingDependencyMode.PUBLIC.getDescription());
        publicCheckBox.setSelection(m_artifactProperties.getIncomingDependencyMode().equals(ArtifactIncomingDependencyMode.PUBLIC));
        publicCheckBox.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                m_artifactProperties = m_artifactProperties.setIncomingDependencyMode(publicCheckBox.getSelection() ? ArtifactIncomingDependencyMode.PUBLIC
                        : ArtifactIncomingDependencyMode.NONE);
                m_consumer.inputModified();
                updateArtifactTreeAndRevealDynamicNode();
            }
        });

        final Label outgoingMode = new Label(this, SWT.NONE);
        outgoingMode.setText("Outgoing:");
        outgoingMode.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        final Composite outgoingModeComposite = new Composite(this, SWT.NONE);
        outgoingModeComposite.setLayout(LayoutCreator.createRowLayout());
        outgoingModeComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // One radio button per enum constant, with the button for the current mode preselected.
        for (final ArtifactOutgoingDependencyMode next : ArtifactOutgoingDependencyMode.values())
        {
            final Button nextButton = new Button(outgoingModeComposite, SWT.RADIO);
            nextButton.setText(next.getPresentationName());
            nextButton.setToolTipText(next.getDescription());
            if (next.equals(m_artifactProperties.getOutgoingDependencyMode()))
            {
                nextButton.setSelection(true);
            }

            nextButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent event)
                {
                    // SWT sends a selection event to the radio button being deselected as well, so
                    // only the newly selected one updates the properties.
                    if (nextButton.getSelection())
                    {
                        m_artifactProperties = m_artifactProperties.setOutgoingDependencyMode(next);
                        m_consumer.inputModified();
                        updateArtifactTreeAndRevealDynamicNode();
                    }
                }
            });
        }

        final Label assignmentMode = new Label(this, SWT.NONE);
        assignmentMode.setText("Assignment:");
        assignmentMode.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        final Composite assignmentOptionComposite = new Composite(this, SWT.NONE);
        assignmentOptionComposite.setLayout(LayoutCreator.createRowLayout());
        assignmentOptionComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        for (final ArtifactAssignmentMode next : ArtifactAssignmentMode.values())
        {
            final Button nextButton = new Button(assignmentOptionComposite, SWT.RADIO);
            nextButton.setText(next.getPresentationName());
            nextButton.setToolTipText(next.getDescription());
            if (next.equals(m_artifactProperties.getAssignmentMode()))
            {
                nextButton.setSelection(true);
            }

            nextButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent event)
                {
                    // Same deselection filter as the outgoing radios, so each switch applies the
                    // mode exactly once.
                    if (nextButton.getSelection())
                    {
                        m_artifactProperties = m_artifactProperties.setAssignmentMode(next);
                        m_consumer.inputModified();
                        updateArtifactTreeAndRevealDynamicNode();
                    }
                }
            });
        }

        final Label visibility = new Label(this, SWT.NONE);
        visibility.setText("Visibility:");
        visibility.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_visibilityComposite = new Composite(this, SWT.NONE);
        m_visibilityComposite.setLayout(LayoutCreator.createRowLayout());
        m_visibilityComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        for (final ArtifactVisibility next : ArtifactVisibility.values())
        {
            final Button nextButton = new Button(m_visibilityComposite, SWT.CHECK);
            nextButton.setText(next.getPresentationName());
            nextButton.setToolTipText(next.getDescription());
            nextButton.setData(next);
            m_visibilityButtons.add(nextButton);
            if (m_artifactProperties.getVisibility().contains(next))
            {
                nextButton.setSelection(true);
            }

            nextButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent event)
                {
                    // Checkboxes toggle, so both states are handled: ticking adds the flag and
                    // unticking removes it.
                    if (nextButton.getSelection())
                    {
                        m_artifactProperties = m_artifactProperties.addVisibility(next);
                    }
                    else
                    {
                        m_artifactProperties = m_artifactProperties.removeVisibility(next);
                    }
                    m_consumer.inputModified();
                    updateArtifactTreeAndRevealDynamicNode();
                }
            });
        }

        //set current state of the visibility components
        setEnabledStateOfVisibilityComposite();

        final Label separator1 = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        final Label dropInfo = new Label(this, SWT.NONE);
        dropInfo.setText("Use drag and drop to choose a different parent and/or position in the artifact tree:");
        dropInfo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        // Single selection matches validateDrag, which accepts exactly one dragged element.
        m_treeViewer = new TreeViewer(this, SWT.SINGLE);
        m_treeViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        final ElementTreeContentAndLabelProvider contentAndLabelProvider = new ElementTreeContentAndLabelProvider(m_dynamicTreeNode);
        m_treeViewer.setContentProvider(contentAndLabelProvider);
        m_treeViewer.setLabelProvider(contentAndLabelProvider);
        // Input is a one-element list holding the root, so the representation root itself shows as
        // a visible, droppable node.
        m_treeViewer.setInput(Collections.singletonList(rootNode));

        m_treeViewer.expandAll();

        // Starting with the placeholder selected and revealed shows the user where the artifact
        // will go.
        m_treeViewer.setSelection(new StructuredSelection(m_dynamicTreeNode), true);

        // Only existing nodes are accepted as drop targets, and only the placeholder type can be
        // dragged; drops are routed to perform on this composite.
        final DropTargetAdapter<AssignableTargetTreeNode> targetAdapter = new DropTargetAdapter<>(m_treeViewer, this,
                Collections.singletonList(ExistingAssignableTargetTreeNode.class), false);
        new DragSourceAdapter<>(m_treeViewer, DND.DROP_MOVE, Collections.singletonList(targetAdapter),
                Collections.singletonList(DraggableAssignableTargetTreeNode.class), this);

        // Registered last, so the settings are saved once the panel goes away.
        addDisposeListener(this);
    }

    /**
     * Copies the artifact hierarchy under nodeElement into tree nodes depth first, skipping any
     * artifact in ignoreSubTree together with its whole subtree. The placeholder goes under the
     * tree node whose element is the requested target. It is added only after that element's
     * children, so a relative index of -1 puts it last. For example, a target with three children
     * gets the placeholder at index 3.
     */
    private void createNodes(AssignableTargetTreeNode node, ArchitecturalViewElement nodeElement, AssignableTargetInfo assignableTargetInfo,
            INameProvider nameProvider, Set<ArtifactNode> ignoreSubTree)
    {
        assert node != null : "Parameter 'node' of method 'createNodes' must not be null";
        assert nodeElement != null : "Parameter 'nodeElement' of method 'createNodes' must not be null";
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'createNodes' must not be null";
        assert nameProvider != null : "Parameter 'nameProvider' of method 'createNodes' must not be null";
        assert ignoreSubTree != null : "Parameter 'ignoreSubTree' of method 'createNodes' must not be null";

        for (final ArtifactNode nextArtifact : nodeElement.getChildren(ArtifactNode.class))
        {
            // A skipped artifact is never recursed into, so its descendants also stay out of the
            // tree and cannot be chosen as parents.
            if (ignoreSubTree.contains(nextArtifact))
            {
                continue;
            }

            final AssignableTargetTreeNode nextArtifactTreeNode = new ExistingAssignableTargetTreeNode(nextArtifact);
            node.addChild(nextArtifactTreeNode);
            createNodes(nextArtifactTreeNode, nextArtifact, assignableTargetInfo, nameProvider, ignoreSubTree);
        }
        //insert at position if parent node matches
        if (m_dynamicTreeNode == null && assignableTargetInfo.getTarget() == nodeElement)
        {
            m_dynamicTreeNode = new DraggableAssignableTargetTreeNode(this, nameProvider);
            // A relative index of -1 means append; any other value is an explicit position among
            // the siblings.
            if (assignableTargetInfo.getRelativeIndex() == -1)
            {
                node.addChild(m_dynamicTreeNode);
            }
            else
            {
                node.addChild(m_dynamicTreeNode, assignableTargetInfo.getRelativeIndex());
            }
        }
    }

    /**
     * Persists whatever the user last chose, so a later panel created without explicit properties
     * starts from these settings.
     */
    @Override
    public void widgetDisposed(DisposeEvent event)
    {
        //save the settings
        save(m_artifactProperties, getPreferences());
    }

    /**
     * Used when a new artifact is placed under a given target. Passed properties take priority
     * over stored preferences.
     */
    ArtifactComposite(Composite parent, AssignableTargetInfo assignableTargetInfo, ArtifactProperties artifactProperties, INameProvider nameProvider,
            Set<ArtifactNode> ignoreSubTree, PartialAlternativeInfo partialAlternativeInfo, ExplorationViewRepresentation representation, IConsumer consumer)
    {
        super(parent, SWT.NONE);

        assert parent != null : "Parameter 'parent' of method 'ArtifactComposite' must not be null";
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'ArtifactComposite' must not be null";
        assert nameProvider != null : "Parameter 'nameProvider' of method 'ArtifactComposite' must not be null";
        assert ignoreSubTree != null : "Parameter 'invalidTargetParents' of method 'ArtifactComposite' must not be null";
        assert representation != null : "Parameter 'representation' of method 'ArtifactComposite' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'ArtifactComposite' must not be null";

        if (artifactProperties == null)
        {
            m_artifactProperties = load(getPreferences());
        }
        else
        {
            m_artifactProperties = artifactProperties;
        }
        m_consumer = consumer;

        final ExistingAssignableTargetTreeNode rootNode = new ExistingAssignableTargetTreeNode(representation);
        createNodes(rootNode, representation, assignableTargetInfo, nameProvider, ignoreSubTree);
        // The target must lie in the tree being built and outside ignoreSubTree, otherwise no
        // placeholder is created.
        assert m_dynamicTreeNode != null : "'m_dynamicTreeNode' of method 'ArtifactComposite' must not be null";
        // The index is read back from the tree, not copied from the request. A requested -1 thus
        // becomes the real position, such as 3 after three siblings, so later reads of the target
        // info hold a concrete index.
        m_assignableTargetInfo = new AssignableTargetInfo(assignableTargetInfo.getTarget(), m_dynamicTreeNode.getParent()
                .getIndexOf(m_dynamicTreeNode));

        createWidgets(rootNode, partialAlternativeInfo);
    }

    /**
     * Variant for editing existing artifacts: the first artifact in toBeEdited met during the
     * depth-first walk becomes the placeholder. Its children are built beneath the placeholder,
     * while any later edited artifact is left out together with its subtree. The placeholder is
     * inserted under the parent of that artifact at the requested relative index, not at the
     * position the artifact occupied.
     */
    private void createNodes(AssignableTargetTreeNode node, ArchitecturalViewElement nodeElement, List<ArtifactNode> toBeEdited,
            AssignableTargetInfo assignableTargetInfo, INameProvider nameProvider, Set<ArtifactNode> ignoreSubTree)
    {
        assert node != null : "Parameter 'node' of method 'createNodes' must not be null";
        assert nodeElement != null : "Parameter 'nodeElement' of method 'createNodes' must not be null";
        assert toBeEdited != null && !toBeEdited.isEmpty() : "Parameter 'toBeEdited' of method 'createNodes' must not be empty";
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'createNodes' must not be null";
        assert nameProvider != null : "Parameter 'nameProvider' of method 'createNodes' must not be null";
        assert ignoreSubTree != null : "Parameter 'ignoreSubTree' of method 'createNodes' must not be null";

        for (final ArtifactNode nextArtifact : nodeElement.getChildren(ArtifactNode.class))
        {
            if (ignoreSubTree.contains(nextArtifact))
            {
                continue;
            }

            AssignableTargetTreeNode nextArtifactTreeNode = null;
            boolean addAsExisting = true;
            // Compared by identity, so only the very same ArtifactNode instances count as being
            // edited.
            for (final ArtifactNode nextToBeEdited : toBeEdited)
            {
                if (nextToBeEdited == nextArtifact)
                {
                    addAsExisting = false;
                    break;
                }
            }
            if (addAsExisting)
            {
                nextArtifactTreeNode = new ExistingAssignableTargetTreeNode(nextArtifact);
                node.addChild(nextArtifactTreeNode);
            }
            else if (m_dynamicTreeNode == null)
            {
                m_dynamicTreeNode = new DraggableAssignableTargetTreeNode(this, nameProvider);
                nextArtifactTreeNode = m_dynamicTreeNode;
                //insert at position
                if (assignableTargetInfo.getRelativeIndex() == -1)
                {
                    node.addChild(nextArtifactTreeNode);
                }
                else
                {
                    node.addChild(nextArtifactTreeNode, assignableTargetInfo.getRelativeIndex());
                }
            }

            // Recursing through the placeholder keeps the edited artifact's own children visible
            // under it.
            if (nextArtifactTreeNode != null)
            {
                createNodes(nextArtifactTreeNode, nextArtifact, toBeEdited, assignableTargetInfo, nameProvider, ignoreSubTree);
            }
        }
    }

    /**
     * Used when one or more existing artifacts are edited. toBeEdited must be non-empty and must
     * include an artifact reachable outside ignoreSubTree so that a placeholder is produced.
     */
    ArtifactComposite(Composite parent, AssignableTargetInfo assignableTargetInfo, ArtifactProperties artifactProperties, INameProvider nameProvider,
            List<ArtifactNode> toBeEdited, Set<ArtifactNode> ignoreSubTree, PartialAlternativeInfo partialAlternativeInfo,
            ExplorationViewRepresentation representation, IConsumer consumer)
    {
        super(parent, SWT.NONE);

        assert parent != null : "Parameter 'parent' of method 'ArtifactComposite' must not be null";
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'ArtifactComposite' must not be null";
        assert nameProvider != null : "Parameter 'nameProvider' of method 'ArtifactComposite' must not be null";
        assert ignoreSubTree != null : "Parameter 'ignoreSubTree' of method 'ArtifactComposite' must not be null";
        assert toBeEdited != null && !toBeEdited.isEmpty() : "Parameter 'toBeEdited' of method 'ArtifactComposite' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'ArtifactComposite' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'ArtifactComposite' must not be null";

        if (artifactProperties == null)
        {
            m_artifactProperties = load(getPreferences());
        }
        else
        {
            m_artifactProperties = artifactProperties;
        }
        m_consumer = consumer;

        final ExistingAssignableTargetTreeNode rootNode = new ExistingAssignableTargetTreeNode(representation);
        createNodes(rootNode, representation, toBeEdited, assignableTargetInfo, nameProvider, ignoreSubTree);
        assert m_dynamicTreeNode != null : "'m_dynamicTreeNode' of method 'ArtifactComposite' must not be null";
        // As in the other constructor, the stored index is the placeholder's real position after
        // tree building.
        m_assignableTargetInfo = new AssignableTargetInfo(assignableTargetInfo.getTarget(), m_dynamicTreeNode.getParent()
                .getIndexOf(m_dynamicTreeNode));

        createWidgets(rootNode, partialAlternativeInfo);
    }

    /**
     * Computed from the current properties on every call, not cached. The base image follows the
     * outgoing mode, and the decoration follows the incoming mode and visibility set.
     */
    @Override
    public Image getNodeImage()
    {
        return UiResourceManager.getInstance().getImage(ImageSupport.getImageResourceName(m_artifactProperties.getOutgoingDependencyMode()),
                ImageSupport.getImageResourceDecoratorInfo(m_artifactProperties.getIncomingDependencyMode(), m_artifactProperties.getVisibility(),
                        Marker.NONE, false, false));
    }

    /**
     * Redraw is switched off around refresh and reselect so the tree repaints once. Reselecting
     * with reveal set to true scrolls the placeholder back into view after the change.
     */
    void updateArtifactTreeAndRevealDynamicNode()
    {
        m_treeViewer.getControl().setRedraw(false);
        m_treeViewer.refresh();
        m_treeViewer.setSelection(new StructuredSelection(m_dynamicTreeNode), true);
        m_treeViewer.getControl().setRedraw(true);
    }

    /**
     * Moves the placeholder under targetParent at atPos, where -1 means append at the end. It
     * returns true and propagates the change only if the parent or the position actually differs.
     */
    private boolean changeParent(UiTreeNode currentParent, UiTreeNode targetParent, int atPos)
    {
        assert currentParent != null && currentParent instanceof ExistingAssignableTargetTreeNode : "Unexpected class in method 'changeParent': "
                + currentParent;
        assert targetParent != null && targetParent instanceof ExistingAssignableTargetTreeNode : "Unexpected class in method 'changeParent': "
                + targetParent;

        // Looked up in the target parent, so -1 means the placeholder currently sits under a
        // different parent.
        final int currentPos = targetParent.getIndexOf(m_dynamicTreeNode);

        boolean parentOrPositionChanged = false;
        int resultingPos = -1;
        if (atPos == -1)
        {
            //if currently not on last position, add to end
            if (currentPos == -1 || (targetParent.getNumberOfChildren() - 1 != currentPos))
            {
                resultingPos = targetParent.addChild(m_dynamicTreeNode);
                parentOrPositionChanged = true;
            }
        }
        else if ((currentPos == -1) || (currentPos != atPos))
        {
            targetParent.addChild(m_dynamicTreeNode, atPos);
            // The stored position is the index the placeholder actually ends up at, read back
            // after insertion.
            resultingPos = targetParent.getIndexOf(m_dynamicTreeNode);
            parentOrPositionChanged = true;
        }

        if (parentOrPositionChanged)
        {
            // Records the new parent's element as target, then re-evaluates visibility, because
            // the new parent may or may not be an ArtifactNode.
            m_assignableTargetInfo = new AssignableTargetInfo(((ExistingAssignableTargetTreeNode) targetParent).getAssignableTarget(), resultingPos);
            m_consumer.inputModified();
            setEnabledStateOfVisibilityComposite();
            updateArtifactTreeAndRevealDynamicNode();
            return true;
        }
        return false;
    }

    /**
     * Translates a drop location into a parent and an index for changeParent. It returns false
     * when the drop is rejected or changes nothing.
     */
    @Override
    public boolean perform(AssignableTargetTreeNode target, DropLocation location, List<AssignableTargetTreeNode> dropped, StructuredViewer viewer)
    {
        assert target != null : "Parameter 'target' of method 'perform' must not be null";
        assert dropped != null && dropped.size() == 1 : "Parameter 'dropped' of method 'perform' must contain 1 element";
        assert m_dynamicTreeNode == dropped.get(0) : "Unexpected dropped: " + dropped.get(0);

        //check complete invalid combinations
        if (target == m_dynamicTreeNode)
        {
            return false;
        }
        if (m_dynamicTreeNode.isParentOf(target))
        {
            return false;
        }

        final UiTreeNode parentOfTarget = target.getParent();
        final UiTreeNode parentOfDropped = m_dynamicTreeNode.getParent();

        switch (location)
        {
        // BEFORE takes the target's own index, so the placeholder lands just ahead of it; at the
        // root, where there is no parent, the drop is rejected.
        case BEFORE:
            if (parentOfTarget != null)
            {
                return changeParent(parentOfDropped, parentOfTarget, parentOfTarget.getIndexOf(target));
            }
            break;
        // AFTER uses the target's index plus one; for example, a target at index 2 gives position
        // 3.
        case AFTER:
            if (parentOfTarget != null)
            {
                return changeParent(parentOfDropped, parentOfTarget, parentOfTarget.getIndexOf(target) + 1);
            }
            break;
        // ON appends the placeholder as the target's last child, unless the target is already its
        // parent.
        case ON:
            if (parentOfDropped != target)
            {
                return changeParent(parentOfDropped, target, -1);
            }
            break;
        default:
            assert false : "Unhandled location: " + location;
            break;
        }

        return false;
    }

    /**
     * Allows a drag only when exactly one node is dragged, which perform relies on when it asserts
     * a single dropped element.
     */
    @Override
    public boolean validateDrag(List<AssignableTargetTreeNode> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'validateDrag' must not be empty";

        if (elements.size() == 1)
        {
            return true;
        }
        return false;
    }

    /**
     * Reflects the latest accepted drop, or the position found during construction if nothing was
     * dropped.
     */
    AssignableTargetInfo getAssignableTargetInfo()
    {
        return m_assignableTargetInfo;
    }

    ArtifactProperties getArtifactProperties()
    {
        return m_artifactProperties;
    }

    /**
     * Returns null, not an empty list, when the panel was built without partial alternative info.
     */
    List<? extends ArchitecturalViewElement> getPartialAlternative()
    {
        return m_partialAlternativeInfoComposite != null ? m_partialAlternativeInfoComposite.getAlternativeElements() : null;
    }

    /**
     * Draws the placeholder with a light grey background so it stands out among the existing
     * artifacts.
     */
    private static final class ElementTreeContentAndLabelProvider extends StandardUiTreeNodeContentAndLabelProvider implements IColorProvider
    {
        private final AssignableTargetTreeNode m_highlight;

        ElementTreeContentAndLabelProvider(AssignableTargetTreeNode highlight)
        {
            assert highlight != null : "Parameter 'highlight' of method 'ElementTreeContentAndLabelProvider' must not be null";
            m_highlight = highlight;
        }

        @Override
        public Color getForeground(Object element)
        {
            // null keeps the viewer's default foreground for every node.
            return null;
        }

        @Override
        public Color getBackground(Object element)
        {
            // Compared by identity with the placeholder, which is the only node this provider
            // highlights.
            if (element == m_highlight)
            {
                return UiResourceManager.getInstance().getColor(UiResourceManager.VERY_VERY_LIGHT_GREY);
            }
            return null;
        }
    }

    /**
     * Gets a callback after every settings change and after every drop that actually moved the
     * placeholder.
     */
    public interface IConsumer
    {
        void inputModified();
    }
}
