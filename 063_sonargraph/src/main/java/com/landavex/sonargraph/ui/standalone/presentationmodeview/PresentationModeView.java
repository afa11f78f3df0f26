/*
 * Base for tree views whose content can be shown in a flat, hierarchical or mixed presentation
 * mode. The constructor reads the mode from the standalone preferences. setPresentationMode
 * changes the mode: it notifies the subclass, records a navigation state, refreshes the tree and
 * saves the preference. The mode is also stored inside navigation states, so restoring history
 * brings it back. Subclasses react to a new mode in presentationModeChanged, and getStructureMode
 * derives the recursion setting from the current mode.
 */
package com.landavex.sonargraph.ui.standalone.presentationmodeview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchMasterView;
import com.landavex.sonargraph.ui.swt.common.NavigationState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PresentationModeView extends WorkbenchMasterView
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PresentationModeView.class);

    /**
     * Key under which the current mode is written into navigation state view data and read back on
     * restore.
     */
    enum StateData implements IStateData
    {
        PRESENTATION_MODE
    }

    /**
     * Preference key built from the view id, so each subclass remembers its own mode separately.
     */
    private final String m_modeKey;

    private PresentationMode m_presentationMode;

    public PresentationModeView()
    {
        m_modeKey = getViewId().getStandardName() + ".presentationMode";

        final IEclipsePreferences eclipsePreferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");

        // MIXED is the default when no mode has been stored for this view yet.
        final String modeStandardName = eclipsePreferences.get(m_modeKey, PresentationMode.MIXED.getStandardName());

        try
        {
            m_presentationMode = PresentationMode.fromStandardName(modeStandardName);
            assert !m_presentationMode.equals(PresentationMode.NONE) : "Unsupported presentation mode: " + m_presentationMode;
        }
        catch (final IllegalArgumentException e)
        {
            LOGGER.warn("Unrecognized presentation mode from preferences: " + modeStandardName);
            m_presentationMode = PresentationMode.MIXED;
        }
    }

    public final PresentationMode getPresentationMode()
    {
        return m_presentationMode;
    }

    protected abstract void presentationModeChanged();

    public final void setPresentationMode(final PresentationMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'setPresentationMode' must not be null";
        assert !mode.equals(PresentationMode.NONE) : "Unsupported presentation mode: " + mode;

        // Choosing the mode that is already current does nothing: no refresh, no navigation entry
        // and no preference write.
        if (!m_presentationMode.equals(mode))
        {
            // Listeners stay detached while the mode, the navigation state and the tree are
            // updated, and are attached again before the preference is saved.
            removeListeners();

            m_presentationMode = mode;
            presentationModeChanged();
            createAndAddNavigationState(NavigationState.Type.VIEW_OPTIONS_CHANGED);
            getTreeViewer().refresh();

            addListeners();

            final IEclipsePreferences eclipsePreferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");

            eclipsePreferences.put(m_modeKey, m_presentationMode.getStandardName());
            PreferencesUtility.save(eclipsePreferences);
        }
    }

    @Override
    public final StructureMode getStructureMode()
    {
        final PresentationMode presentationMode = getPresentationMode();

        // HIERARCHICAL and MIXED map to RECURSIVE and FLAT maps to NON_RECURSIVE; any other mode,
        // such as NONE, hits the assertion and yields UNSPECIFIED.
        switch (m_presentationMode)
        {
        case HIERARCHICAL:
        case MIXED:
            return StructureMode.RECURSIVE;

        case FLAT:
            return StructureMode.NON_RECURSIVE;

        default:
            assert false : "Unhandled presentation mode: " + presentationMode;
            return StructureMode.UNSPECIFIED;
        }
    }

    /**
     * Runs before a navigation state is restored and adopts the mode saved in that state, telling
     * the subclass. Unlike setPresentationMode, it does not touch listeners, refresh the tree, add
     * a navigation entry or save the preference.
     */
    protected void aboutToRestoreNavigationState(final NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'aboutToRestoreNavigationState' must not be null";

        final PresentationMode presentationModeInState = state.getConstant(StateData.PRESENTATION_MODE);
        assert presentationModeInState != null : "Parameter 'presentationModeInState' of method 'aboutToRestoreNavigationState' must not be null";

        if (m_presentationMode.equals(presentationModeInState) == false)
        {
            m_presentationMode = presentationModeInState;
            presentationModeChanged();
        }
    }

    /**
     * Returns a one-element list holding the current mode.
     */
    public List<IStandardEnumeration> getAdditionalShowInViewOptions()
    {
        final List<IStandardEnumeration> options = new ArrayList<>(1);
        options.add(getPresentationMode());
        return options;
    }

    @Override
    protected void collectViewDataForState(final Map<IStateData, Object> viewData)
    {
        assert viewData != null : "Parameter 'viewData' of method 'collectViewDataForState' must not be null";

        // Stores the mode under the same key that aboutToRestoreNavigationState reads, before the
        // superclass adds its own data.
        viewData.put(StateData.PRESENTATION_MODE, getPresentationMode());

        super.collectViewDataForState(viewData);
    }
}
