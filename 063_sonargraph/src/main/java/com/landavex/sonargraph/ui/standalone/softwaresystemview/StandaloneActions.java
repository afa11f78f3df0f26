/*
 * Keeps the standalone setting that decides whether, and in which structure mode, the exploration
 * view opens by itself, and acts on that setting. One instance is built by createInstance, fetched
 * by getInstance and removed by delete. When the architecture feature is available, the
 * constructor subscribes to software system modification events. The mode lives in
 * m_structureMode: it is loaded from the standalone preferences while no system is open, cleared
 * when the open system's language does not support it, and written back by the setter. On a parser
 * model change, the handler opens the exploration view in that mode if the system has no loaded
 * architectural views.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemModifiedEvent;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.ExplorationViewShowInViewRequest;
import com.landavex.sonargraph.ui.swt.base.workbench.ShowInViewSelectionAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.Collections;
import java.util.EnumSet;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public final class StandaloneActions
{
    static final String DD_NOT_OPEN_PRESENTATION_NAME = "Do Not Open";
    static final String DO_NOT_OPEN_IMAGE_RESOURCE_NAME = "DoNotOpen";
    static final String EXPLORATION_VIEW_IMAGE_RESOURCE_NAME = "ExplorationView";
    /**
     * Preference key under the "com.landavex.sonargraph.standalone" node that holds the standard
     * name of the chosen mode.
     */
    private static final String OPEN_EXPLORATION_VIEW_AUTOMATICALLY = "OpenExplorationViewAutomatically";
    /**
     * Value stored for "do not open", and also the default when the key is absent.
     */
    private static final String DO_NOT_OPEN_STANDARD_NAME = "DoNotOpen";

    /**
     * Set by createInstance and cleared by delete.
     */
    private static StandaloneActions s_instance;

    /**
     * A null value means the exploration view is not opened automatically.
     */
    private ExplorationViewStructureMode m_structureMode;

    private StandaloneActions()
    {
        // Without the architecture feature, no handler is attached and the mode stays null, so
        // nothing ever opens automatically.
        if (CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE) == true)
        {
            // The handler is registered with this instance as owner, which lets delete detach it
            // by event class and instance.
            EventManager.getInstance().attach(new EventHandler<SoftwareSystemModifiedEvent>(SoftwareSystemModifiedEvent.class, this)
            {
                @Override
                public void handleEvent(final SoftwareSystemModifiedEvent event)
                {
                    assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

                    final SoftwareSystem softwareSystem = event.getProvider().getSoftwareSystem();
                    handleExplorationViewConnection(softwareSystem, event.getModification());
                }
            });
            // Initial load: if no system is open yet, this reads the mode from the preferences.
            updateActions();
        }
    }

    /**
     * Refreshes the mode before returning it, so callers see null once the open system's language
     * rules the mode out.
     */
    ExplorationViewStructureMode getOpenExplorationViewAutomatically()
    {
        updateActions();
        return m_structureMode;
    }

    private void updateActions()
    {
        final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
        if (softwareSystem != null)
        {
            // While a system is open, the preferences are not reread; the in-memory mode can only
            // be dropped here.
            if (m_structureMode != null)
            {
                // Example: a mode not available for the open system's language becomes null in
                // memory, while the preference keeps its stored name.
                if (m_structureMode.isAvailableFor(softwareSystem.getLanguage()) == false)
                {
                    m_structureMode = null;
                }
            }
        }
        else
        {
            final IEclipsePreferences node = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");
            final String value = node.get(OPEN_EXPLORATION_VIEW_AUTOMATICALLY, DO_NOT_OPEN_STANDARD_NAME);
            if (DO_NOT_OPEN_STANDARD_NAME.equals(value))
            {
                m_structureMode = null;
            }
            else
            {
                try
                {
                    // A stored name that fromStandardName rejects is treated like the do-not-open
                    // sentinel.
                    m_structureMode = ExplorationViewStructureMode.fromStandardName(value);
                }
                catch (final IllegalArgumentException e)
                {
                    m_structureMode = null;
                }
            }
        }
    }

    private void handleExplorationViewConnection(final SoftwareSystem softwareSystem, final EnumSet<Modification> modifications)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'handleExplorationViewConnection' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'handleExplorationViewConnection' must not be null";

        updateActions();
        // Opening needs a chosen mode and a clearable system, and, below, a parser model change
        // with no architectural views loaded yet. This keeps a system that already has views from
        // getting the exploration view reopened on every parse.
        if (m_structureMode != null && softwareSystem.isClearable() == true)
        {
            if (modifications.contains(Modification.PARSER_MODEL_MODIFIED) == true)
            {
                final IArchitecturalViewProvider provider = softwareSystem.getExtension(IArchitecturalViewProvider.class);
                if (provider.hasLoadedArchitecturalViews(true) == false)
                {
                    openExplorationView(softwareSystem, m_structureMode);
                }
            }
        }
    }

    /**
     * The mode is stored as given and saved at once; it is not checked against any system's
     * language here.
     */
    void setOpenExplorationViewAutomatically(final ExplorationViewStructureMode structureMode)
    {
        // Preferences are written when the value changes, and always for a null mode, since the
        // in-memory mode may be dropped while the preference still holds one. A null mode is
        // stored as the do-not-open sentinel.
        if (structureMode != m_structureMode || structureMode == null)
        {
            m_structureMode = structureMode;
            final IEclipsePreferences node = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");
            node.put(OPEN_EXPLORATION_VIEW_AUTOMATICALLY,
                    m_structureMode == null ? DO_NOT_OPEN_STANDARD_NAME : m_structureMode.getStandardName());
            PreferencesUtility.save(node);
        }
    }

    void openExplorationView(final SoftwareSystem softwareSystem, final ExplorationViewStructureMode structureMode)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'openExplorationView' must not be null";
        assert structureMode != null : "Parameter 'structureMode' of method 'openExplorationView' must not be null";

        final IArchitecturalViewProvider provider = softwareSystem.getExtension(IArchitecturalViewProvider.class);
        // A null result means the mode cannot be loaded for this system, and the method then does
        // nothing.
        final ExplorationViewOnDemand onDemand = provider.isLoadable(structureMode);
        if (onDemand != null)
        {
            // The view is requested with a single on-demand request, keyed by the on-demand id.
            ShowInViewSelectionAdapter.showInView(WorkbenchRegistry.getInstance().getEclipseContext(),
                    WorkbenchRegistry.getInstance().getPartService(),
                    ViewId.EXPLORATION_VIEW,
                    onDemand.getId(),
                    Collections.singletonList(new ExplorationViewShowInViewRequest(ExplorationViewShowInViewRequest.Type.ON_DEMAND,
                            null,
                            onDemand)),
                    Collections.singletonList(onDemand),
                    false);
        }
    }

    /**
     * Must run once before getInstance; it may run again only after delete.
     */
    public static void createInstance()
    {
        assert s_instance == null : "'s_instance' of method 'createInstance' must  be null";
        s_instance = new StandaloneActions();
    }

    public static StandaloneActions getInstance()
    {
        assert s_instance != null : "'s_instance' of method 'getInstance' must not be null";
        return s_instance;
    }

    /**
     * Does nothing when no instance exists; otherwise it detaches the event handler and clears the
     * instance so createInstance can run again.
     */
    public static void delete()
    {
        if (s_instance != null)
        {
            EventManager.getInstance().detach(SoftwareSystemModifiedEvent.class, s_instance);
            s_instance = null;
        }
    }
}
