/*
 * Builds a start-page panel for the standalone UI with four groups: "On Open" check boxes, one
 * radio button per analyzer execution level, an exploration-view combo that exists only when the
 * architecture feature is licensed, and a list of clickable recently used paths. The constructor
 * only creates controls and listener objects. The check-box, radio and combo listeners are
 * attached in recreateEntries, so that method must run at least once before user changes take
 * effect. Each call to recreateEntries copies the current state from the handlers, the provider
 * and StandaloneActions into the controls. It then discards and rebuilds the path links from the
 * provider's persistent recently used list.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.SetAnalyzerExecutionLevelCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.PersistentRecentlyUsedList;
import com.landavex.sonargraph.ui.swt.base.LinkWithImage;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.ComboWithImages;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

final class LastRecentlyUsedSystemsWidget extends Composite
{
    /**
     * Pairs one analyzer execution level with its radio button; when that button becomes selected
     * it runs a SetAnalyzerExecutionLevelCommand for the level and, only on success, stores the
     * level and refreshes the workbench UI.
     */
    static final class AnalyzerExecutionLevelSelectionListener extends SelectionAdapter
    {
        final AnalyzerExecutionLevel m_level;
        private final Button m_button;

        AnalyzerExecutionLevelSelectionListener(AnalyzerExecutionLevel level, Button button)
        {
            assert level != null : "Parameter 'level' of method 'AnalyzerExecutionLevelSelectionListener' must not be null";
            assert button != null : "Parameter 'button' of method 'AnalyzerExecutionLevelSelectionListener' must not be null";

            m_level = level;
            m_button = button;
        }

        AnalyzerExecutionLevel getLevel()
        {
            return m_level;
        }

        Button getButton()
        {
            return m_button;
        }

        @Override
        public void widgetSelected(SelectionEvent event)
        {
            // SWT also sends a selection event to the radio button that loses its selection, so
            // this check makes only the newly chosen level issue a command.
            if (m_button.getSelection())
            {
                final SetAnalyzerExecutionLevelCommand setAnalyzerExecutionLevelCommand = new SetAnalyzerExecutionLevelCommand(
                        WorkbenchRegistry.getInstance().getProvider(), new SetAnalyzerExecutionLevelCommand.ISetAnalyzerExecutionLevelInteraction()
                        {
                            @Override
                            public boolean collect(SetAnalyzerExecutionLevelCommand.SetAnalyzerExecutionLevelData data)
                            {
                                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                                // The interaction fills the command's data with this listener's
                                // fixed level and asks the user nothing.
                                data.setLevel(m_level);
                                return true;
                            }
                        });

                UserInterfaceAdapter.getInstance().run(setAnalyzerExecutionLevelCommand, new CommandResultConsumer()
                {
                    @Override
                    public void consume(CommandException exception)
                    {
                        // The base consumer handles the result first; the level is saved and the
                        // UI refreshed only when no exception came back, so a failed command
                        // leaves the stored level unchanged.
                        super.consume(exception);
                        if (exception == null)
                        {
                            WorkbenchRegistry.getInstance().saveAnalyzerExecutionLevel(m_level);
                            WorkbenchRegistry.getInstance().refreshUIElements();
                        }
                    }
                });
            }
        }
    }

    /**
     * Holds one listener per AnalyzerExecutionLevel constant, in the enum's declaration order,
     * which is also the order its radio buttons are created in.
     */
    private final List<AnalyzerExecutionLevelSelectionListener> m_analyzerExecutionLevelListeners = new ArrayList<>(
            AnalyzerExecutionLevel.values().length);
    private final Group m_onOpenOptions;
    private final Button m_loadLastSnapshotOnOpen;
    private final Button m_refreshOnOpen;
    private final Group m_analyzerExecutionLevel;
    private final Group m_openExplorationView;
    private final Group m_lruList;
    private final SelectionAdapter m_loadLastSnapshotOnOpenListener;
    private final SelectionAdapter m_refreshOnOpenListener;
    private final ComboWithImages.IItemSelectionListener m_openExplorationViewListener;
    private final ComboWithImages m_openExplorationViewOptionsCombo;
    private final IEclipseContext m_context;
    private final ISoftwareSystemProvider m_provider;
    /**
     * Filled in list order by recreateEntries and cleared at the start of each call; the set form
     * drops duplicate path strings.
     */
    private final Set<String> m_currentLastRecentlyUsedPaths = new LinkedHashSet<>();

    LastRecentlyUsedSystemsWidget(Composite parent, IEclipseContext context, ISoftwareSystemProvider provider)
    {
        super(parent, SWT.NONE);
        assert parent != null : "Parameter 'parent' of method 'LastRecentlyUsedSystemsWidget' must not be null";
        assert context != null : "Parameter 'context' of method 'LastRecentlyUsedSystemsWidget' must not be null";
        assert provider != null : "Parameter 'provider' of method 'LastRecentlyUsedSystemsWidget' must not be null";

        m_context = context;
        m_provider = provider;
        // This one flag decides both the grid's column count (3 or 2) and whether the
        // exploration-view group and combo are created at all.
        final boolean isArchitectureLicensed = CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE);

        setBackground(parent.getBackground());
        setLayout(new GridLayout(isArchitectureLicensed ? 3 : 2, false));

        m_onOpenOptions = new Group(this, SWT.NONE);
        m_onOpenOptions.setBackground(getBackground());
        m_onOpenOptions.setText("On Open");
        m_onOpenOptions.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        final RowLayout optionsLayout = new RowLayout(SWT.HORIZONTAL);
        optionsLayout.marginHeight = 4;
        optionsLayout.marginWidth = 4;
        optionsLayout.spacing = 4;
        optionsLayout.wrap = false;
        optionsLayout.pack = true;
        m_onOpenOptions.setLayout(optionsLayout);

        m_loadLastSnapshotOnOpen = new Button(m_onOpenOptions, SWT.CHECK);
        m_loadLastSnapshotOnOpen.setText("Load Last Snapshot");
        // Created here but not attached; recreateEntries adds it only after the check box has been
        // set from LoadLastSnapshotOnOpenHandler.
        m_loadLastSnapshotOnOpenListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                // Passes the check box's new state to the handler, then refreshes the UI so other
                // elements reflect it.
                LoadLastSnapshotOnOpenHandler.activate(m_loadLastSnapshotOnOpen.getSelection());
                WorkbenchRegistry.getInstance().refreshUIElements();
            }
        };

        m_refreshOnOpen = new Button(m_onOpenOptions, SWT.CHECK);
        m_refreshOnOpen.setText("Refresh");
        m_refreshOnOpenListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                // Same pattern as the snapshot option, but for RefreshSoftwareSystemOnOpenHandler.
                RefreshSoftwareSystemOnOpenHandler.activate(m_refreshOnOpen.getSelection());
                WorkbenchRegistry.getInstance().refreshUIElements();
            }
        };

        m_analyzerExecutionLevel = new Group(this, SWT.NONE);
        m_analyzerExecutionLevel.setBackground(getBackground());
        m_analyzerExecutionLevel.setText("Analyzer Execution Level");
        m_analyzerExecutionLevel.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
        final RowLayout analyzerExecutionLevelLayout = new RowLayout(SWT.HORIZONTAL);
        analyzerExecutionLevelLayout.marginHeight = 4;
        analyzerExecutionLevelLayout.marginWidth = 4;
        analyzerExecutionLevelLayout.spacing = 4;
        analyzerExecutionLevelLayout.wrap = false;
        analyzerExecutionLevelLayout.pack = true;
        m_analyzerExecutionLevel.setLayout(analyzerExecutionLevelLayout);

        // One radio button per level, in enum order; their listeners are only collected here and
        // are attached in recreateEntries.
        for (final AnalyzerExecutionLevel next : AnalyzerExecutionLevel.values())
        {
            final Button nextButton = new Button(m_analyzerExecutionLevel, SWT.RADIO);
            nextButton.setText(next.getPresentationName());
            AnalyzerExecutionLevelSelectionListener newListener = new AnalyzerExecutionLevelSelectionListener(next, nextButton);
            m_analyzerExecutionLevelListeners.add(newListener);
        }

        if (isArchitectureLicensed)
        {
            m_openExplorationView = new Group(this, SWT.NONE);
            m_openExplorationView.setText("Open Exploration View Automatically");
            m_openExplorationView.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
            final GridLayout openExplorationViewLayout = new GridLayout(1, false);
            m_openExplorationView.setLayout(openExplorationViewLayout);

            // Temporary label used to measure the widest presentation name
            int width = 0;
            final Label label = new Label(m_openExplorationView, SWT.NONE);
            final Map<String, ExplorationViewStructureMode> modePresentationNameToMode = new LinkedHashMap<>();
            final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
            // Each mode available for the current system's used languages (null when no system is
            // loaded) is keyed by its presentation name, and the label measures that name.
            // Example: names measuring 90 and 120 pixels give width 120, and the padding below
            // makes the combo 140 wide.
            for (final ExplorationViewStructureMode next : ExplorationViewStructureMode.values())
            {
                if (next.isAvailableFor(softwareSystem != null ? softwareSystem.getUsedLanguages() : null))
                {
                    modePresentationNameToMode.put(next.getPresentationName(), next);
                    label.setText(next.getPresentationName());
                    final Point nextSize = label.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
                    width = Math.max(width, nextSize.x);
                }
            }
            // "Do Not Open" is added last and maps to null, so a map lookup of it yields no mode;
            // its own text width is not measured.
            modePresentationNameToMode.put("Do Not Open", null);
            width += 20;
            // The measuring label is disposed so it does not remain as a child in the group's
            // layout.
            label.dispose();

            m_openExplorationViewOptionsCombo = new ComboWithImages(m_openExplorationView, width, "", new ComboWithImages.ILabelProvider()
            {

                @Override
                public String getText(Object item)
                {
                    assert item != null && item instanceof String : "Unexpected class in method 'getText': " + item;
                    return (String) item;
                }

                @Override
                public Image getImage(Object item)
                {
                    assert item != null && item instanceof String : "Unexpected class in method 'getImage': " + item;

                    // Items are the presentation-name strings from the map keys; only "Do Not
                    // Open" gets its own image, and every real mode shares the exploration view
                    // image.
                    if ("Do Not Open".equals(item))
                    {
                        return UiResourceManager.getInstance().getImage("DoNotOpen");
                    }
                    return UiResourceManager.getInstance().getImage("ExplorationView");
                }

            }, false);
            m_openExplorationViewOptionsCombo.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
            final ExplorationViewStructureMode selectStructureMode = StandaloneActions.getInstance()
                    .getOpenExplorationViewAutomatically();
            // The initial selection comes from the stored setting, with a null setting shown as
            // "Do Not Open".
            m_openExplorationViewOptionsCombo.setItems(modePresentationNameToMode.keySet(), selectStructureMode == null ? "Do Not Open"
                    : selectStructureMode.getPresentationName());
            m_openExplorationViewListener = new ComboWithImages.IItemSelectionListener()
            {
                @Override
                public void itemSelected(ComboWithImages source, Object item)
                {
                    assert item != null && item instanceof String : "Unexpected class in method 'itemSelected': " + item;
                    // Turns the chosen name back into its mode through the map, so choosing "Do
                    // Not Open" stores null.
                    StandaloneActions.getInstance().setOpenExplorationViewAutomatically(modePresentationNameToMode.get(item));
                }
            };
        }
        else
        {
            // Without the architecture feature these three fields stay null; recreateEntries
            // checks the combo for null before touching any of them.
            m_openExplorationView = null;
            m_openExplorationViewOptionsCombo = null;
            m_openExplorationViewListener = null;
        }

        m_lruList = new Group(this, SWT.NONE);
        m_lruList.setText("Open Recently Used");
        m_lruList.setBackground(getBackground());
        // The recently used group takes the remaining space and asks for a horizontal span of
        // three grid columns.
        m_lruList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        final RowLayout lruListLayout = new RowLayout(SWT.VERTICAL);
        lruListLayout.marginHeight = 4;
        lruListLayout.marginWidth = 4;
        lruListLayout.spacing = 4;
        lruListLayout.wrap = false;
        lruListLayout.pack = true;
        m_lruList.setLayout(lruListLayout);
    }

    /**
     * Rebuilds the panel from current state: disables redrawing, removes the old links and syncs
     * every option control with its listener detached. It then creates one link per recently used
     * path whose open command is available, and finally relayouts and redraws once. Calling it
     * repeatedly is expected; each call starts from an empty link group.
     */
    void recreateEntries()
    {
        setRedraw(false);

        m_currentLastRecentlyUsedPaths.clear();
        for (final Control next : m_lruList.getChildren())
        {
            // Each old link is hidden before disposal so it does not stay visible until the
            // relayout at the end.
            next.setVisible(false);
            next.dispose();
        }

        // Listeners are detached while the selection is synchronized so no change is triggered
        m_loadLastSnapshotOnOpen.removeSelectionListener(m_loadLastSnapshotOnOpenListener);
        m_loadLastSnapshotOnOpen.setSelection(LoadLastSnapshotOnOpenHandler.isActive());
        m_loadLastSnapshotOnOpen.addSelectionListener(m_loadLastSnapshotOnOpenListener);

        m_refreshOnOpen.removeSelectionListener(m_refreshOnOpenListener);
        m_refreshOnOpen.setSelection(RefreshSoftwareSystemOnOpenHandler.isActive());
        m_refreshOnOpen.addSelectionListener(m_refreshOnOpenListener);

        m_analyzerExecutionLevelListeners.forEach(l -> l.getButton().removeSelectionListener(l));
        // Exactly one radio button is checked, the one whose level equals the provider's current
        // level. The provider must return a non-null level here because equals is called on it.
        m_analyzerExecutionLevelListeners
                .forEach(l -> l.getButton().setSelection(m_provider.getAnalyzerExecutionLevel().equals(l.getLevel())));
        // Adding the listeners back after the selection is set keeps the programmatic change from
        // running the command again.
        m_analyzerExecutionLevelListeners.forEach(l -> l.getButton().addSelectionListener(l));

        // The combo exists only when the architecture feature was licensed at construction time.
        if (m_openExplorationViewOptionsCombo != null)
        {
            // The combo listener is cleared while the selection is set; the first call of this
            // method is also what attaches it for the first time.
            m_openExplorationViewOptionsCombo.setSelectionListener(null);
            final ExplorationViewStructureMode selectStructureMode = StandaloneActions.getInstance()
                    .getOpenExplorationViewAutomatically();
            m_openExplorationViewOptionsCombo.setSelected(selectStructureMode == null ? "Do Not Open"
                    : selectStructureMode.getPresentationName());
            m_openExplorationViewOptionsCombo.setSelectionListener(m_openExplorationViewListener);
        }

        final PersistentRecentlyUsedList recentlyUsedList = m_provider.getRecentlyUsedList();
        // An empty list leaves the group with no children, since all old links were disposed
        // above.
        if (!recentlyUsedList.isEmpty())
        {

            for (final String next : recentlyUsedList.getAll())
            {
                // The path is recorded before the availability checks, so entries skipped by
                // continue below are still in the set.
                m_currentLastRecentlyUsedPaths.add(next);

                // A null path type still produces a link, but with a null image name and no click
                // listener, so that link opens nothing.
                final ISoftwareSystemProvider.PathType pathType = m_provider.getPathType(next);
                String image = null;
                if (pathType != null)
                {
                    switch (pathType)
                    {
                    case SOFTWARE_SYSTEM:
                        // When the open command is not available, continue skips the rest of the
                        // loop body, so no link is created for this entry.
                        if (!SonargraphCommand.isAvailable(CoreCommandId.OPEN_SOFTWARE_SYSTEM, null))
                        {
                            continue;
                        }
                        image = "OpenSystem";
                        break;
                    case SNAPSHOT:
                        if (!SonargraphCommand.isAvailable(CoreCommandId.OPEN_SOFTWARE_SYSTEM_FROM_SNAPSHOT, null))
                        {
                            continue;
                        }
                        image = "Snapshot";
                        break;

                    default:
                        assert false : "Unhandled path type: " + pathType;
                        break;
                    }
                }

                // The canonical form is both the text shown and the path handed to the open
                // handlers when the link is clicked.
                final String canonicalPath = FileUtility.getCanonicalFilePath(new TFile(next));
                final LinkWithImage path = new LinkWithImage(m_lruList, canonicalPath, image,
                        UiResourceManager.getInstance().getForegroundColor());
                if (pathType != null)
                {
                    switch (pathType)
                    {
                    case SNAPSHOT:
                        // Opening is bound to mouse-down on the link; the listener captures the
                        // context and canonical path for later use.
                        path.addListener(SWT.MouseDown, new Listener()
                        {
                            @Override
                            public void handleEvent(Event event)
                            {
                                OpenRecentlyUsedSoftwareSystemFromSnapshotHandler.performOpen(m_context, canonicalPath);
                            }
                        });
                        break;
                    case SOFTWARE_SYSTEM:
                        path.addListener(SWT.MouseDown, new Listener()
                        {
                            @Override
                            public void handleEvent(Event event)
                            {
                                // Reopens the system from the canonical path as a TFile, passing
                                // false for the handler's boolean option.
                                OpenRecentlyUsedSoftwareSystemHandler.performOpen(m_context, new TFile(canonicalPath), false);
                            }
                        });
                        break;
                    default:
                        assert false : "Unsupported path type: " + pathType;
                        break;

                    }
                }
            }
        }

        // Laying out all descendants is needed because the link children were replaced; redrawing
        // is re-enabled only afterwards, so the rebuild appears in one step.
        layout(true, true);
        setRedraw(true);
    }
}
