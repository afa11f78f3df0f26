/*
 * Gives each element of a graph view the colour of its group, where a group is all shown elements
 * with the same parent under the selected parent mode. The direct structural parent mode is
 * created by the constructor and put back whenever the modes are reset. getElementColoring offers,
 * for every checked architecture file whose domain matches the first element's, a direct and a
 * top-level artifact parent mode. If that set of modes differs from the stored one, it replaces
 * the stored set and falls back to the structural mode. Changes to the enabled state, the mode or
 * the mode set are reported to every registered listener except the one passed in.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graphview.CyclePartitioning;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.swt.base.ColorTable;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;

public final class GraphViewColorManager
{
    /**
     * Key of the mode that groups elements by NamedElement.getParent(); it maps to a null pair.
     */
    private static final String DIRECT_STRUCTURAL_PARENT = "Direct structural parent";

    public interface IListener
    {
        void colorsUpdated();
    }

    private final List<IListener> m_listeners = new ArrayList<>(2);
    /**
     * Insertion order fixes the order of getParentModes: the structural mode first, then all
     * direct artifact modes, then all top-level ones. The Boolean in each pair is FALSE for direct
     * and TRUE for top-level artifact parents, and is passed on as that flag.
     */
    private final Map<String, Pair<ArchitectureFile, Boolean>> m_parentModes = new LinkedHashMap<>();
    private final ColorTable m_colorTable = UiResourceManager.getInstance().createColorTable();
    /**
     * Filled by the last getElementColoring call with, for each parent, its colour and the number
     * of elements that got it.
     */
    private final Map<NamedElement, StrictPair<Color, Integer>> m_colorTableInfo = new THashMap<>();
    private final IArchitectureProvider m_architectureProvider;

    /**
     * Pair of the selected mode; null means the structural parent is used.
     */
    private Pair<ArchitectureFile, Boolean> m_useArchitectureFile;
    private String m_currentMode;
    private boolean m_isColoringEnabled;

    public GraphViewColorManager(IArchitectureProvider architectureProvider, boolean enableColoring)
    {
        m_architectureProvider = architectureProvider;
        m_parentModes.put(DIRECT_STRUCTURAL_PARENT, null);
        m_currentMode = DIRECT_STRUCTURAL_PARENT;
        m_isColoringEnabled = enableColoring;
    }

    /**
     * The listener passed in is skipped; passing null reaches every registered listener.
     */
    private void notifyListeners(IListener listener)
    {
        for (IListener next : m_listeners)
        {
            if (listener != next)
            {
                next.colorsUpdated();
            }
        }
    }

    public void addListener(IListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'addListener' must not be null";
        assert !m_listeners.contains(listener) : "'listener' already added: " + listener;

        m_listeners.add(listener);
    }

    /**
     * Returns the structural parent when no architecture file is selected. Otherwise it asks the
     * current software system's architecture extension for the artifact parent, passing the
     * top-level flag. Returns null when no software system is open, and such elements then form
     * one group under the null key.
     */
    private NamedElement getParentForColoring(NamedElement namedElement)
    {
        assert isColoringEnabled() : "Not enabled";
        assert namedElement != null : "Parameter 'namedElement' of method 'getParentForColoring' must not be null";

        if (m_useArchitectureFile == null)
        {
            return namedElement.getParent();
        }

        SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
        if (softwareSystem != null)
        {
            IArchitectureProvider elementComponentProvider = softwareSystem.getExtension(IArchitectureProvider.class);
            return elementComponentProvider.getParentArtifact(m_useArchitectureFile.getFirst(), namedElement, m_useArchitectureFile.getSecond());
        }
        else
        {
            return null;
        }
    }

    public Collection<String> getParentModes()
    {
        // Read-only view of the mode keys that follows later changes to the stored modes.
        return Collections.unmodifiableSet(m_parentModes.keySet());
    }

    public String getCurrentParentMode()
    {
        return m_currentMode;
    }

    public Map<NamedElement, StrictPair<Color, Integer>> getColorTableInfo()
    {
        // Returns the map itself, so the next getElementColoring call clears and refills what the
        // caller holds.
        return m_colorTableInfo;
    }

    public boolean isColoringEnabled()
    {
        return m_isColoringEnabled;
    }

    /**
     * Returns true only if the state changed. Disabling drops the generated colours and all
     * artifact modes and goes back to the structural mode; after re-enabling, only that mode
     * exists until getElementColoring rebuilds the list.
     */
    public boolean enableColoring(IListener listener, boolean enable)
    {
        if (enable != m_isColoringEnabled)
        {
            m_isColoringEnabled = enable;
            if (!m_isColoringEnabled)
            {
                m_colorTable.clear();
                m_parentModes.clear();
                m_useArchitectureFile = null;
                m_parentModes.put(DIRECT_STRUCTURAL_PARENT, null);
                m_currentMode = DIRECT_STRUCTURAL_PARENT;
            }
            notifyListeners(listener);
            return true;
        }
        return false;
    }

    public boolean setParentMode(IListener listener, String mode)
    {
        assert isColoringEnabled() : "Not enabled";
        assert mode != null && mode.length() > 0 : "Parameter 'mode' of method 'setParentMode' must not be empty";
        assert m_parentModes.containsKey(mode) : "Unknown mode: " + mode;

        // Selecting the current mode again changes nothing and returns false.
        if (!m_currentMode.equals(mode))
        {
            m_useArchitectureFile = m_parentModes.get(mode);
            m_currentMode = mode;
            notifyListeners(listener);
            return true;
        }
        return false;
    }

    public ArchitectureFile getUsedArchitectureFile()
    {
        return m_useArchitectureFile != null ? m_useArchitectureFile.getFirst() : null;
    }

    public CyclePartitioning getCurrentPartitioning()
    {
        // An artifact mode maps to an artifact-parent partitioning with its file and top-level
        // flag; otherwise the structural partitioning is returned.
        if (isColoringEnabled() && m_useArchitectureFile != null)
        {
            return CyclePartitioning.artifactParent(m_useArchitectureFile.getFirst(), m_useArchitectureFile.getSecond());
        }
        return CyclePartitioning.DIRECT_STRUCTURAL_PARENT;
    }

    @SuppressWarnings("boxing")
    public Map<NamedElement, Color> getElementColoring(IListener listener, List<NamedElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getElementColoring' must not be empty";

        // With coloring off no colours are produced and neither the modes nor the info map are
        // touched.
        if (!isColoringEnabled())
        {
            return Collections.emptyMap();
        }

        m_colorTableInfo.clear();

        // The candidate mode set is rebuilt on each call and compared with the stored one below.
        Map<String, Pair<ArchitectureFile, Boolean>> parentModes = new LinkedHashMap<>();
        parentModes.put(DIRECT_STRUCTURAL_PARENT, null);
        if (m_architectureProvider != null)
        {
            // Only the first element's domain is looked at: a file is offered when its domain is
            // physical exactly when that one is.
            IDomainRoot.Domain domain = elements.get(0).getDomain();
            if (domain != null)
            {
                List<ArchitectureFile> checkedArchitectureFiles = m_architectureProvider.getCheckedArchitectureFiles();
                if (!checkedArchitectureFiles.isEmpty())
                {
                    // Two passes, so that all direct artifact modes come before all top-level
                    // ones; each label names the file's path and model.
                    for (ArchitectureFile next : checkedArchitectureFiles)
                    {
                        IDomainRoot.Domain nextDomain = next.getDomain();
                        assert nextDomain != null : "'nextDomain' of method 'getParentColoring' must not be null";

                        if (domain.isPhysical() == nextDomain.isPhysical())
                        {
                            parentModes.put("Direct artifact parent '" + next.getIdentifyingPath() + "' ["
                                    + next.getModel().getPresentationName() + ", Checked]", new Pair<>(next, Boolean.FALSE));
                        }
                    }
                    for (ArchitectureFile next : checkedArchitectureFiles)
                    {
                        IDomainRoot.Domain nextDomain = next.getDomain();
                        assert nextDomain != null : "'nextDomain' of method 'getParentColoring' must not be null";

                        if (domain.isPhysical() == nextDomain.isPhysical())
                        {
                            parentModes.put("Top-level artifact parent '" + next.getIdentifyingPath() + "' ["
                                    + next.getModel().getPresentationName() + ", Checked]", new Pair<>(next, Boolean.TRUE));
                        }
                    }
                }
            }
        }

        // When the offered modes differ, the stored set is replaced and the selection falls back
        // to the structural mode, so a mode that is no longer offered cannot stay selected.
        boolean parentModesChanged = !m_parentModes.equals(parentModes);
        if (parentModesChanged)
        {
            m_parentModes.clear();
            m_parentModes.putAll(parentModes);
            m_useArchitectureFile = null;
            m_currentMode = DIRECT_STRUCTURAL_PARENT;
        }

        //Assume no overlaps.
        Map<NamedElement, List<NamedElement>> parentToNamedElement = new LinkedHashMap<>();
        // Elements are grouped by parent in order of first appearance: a, b and c with parents P,
        // Q and P give the groups P=[a, c] and Q=[b].
        for (NamedElement next : elements)
        {
            NamedElement nextParent = getParentForColoring(next);

            List<NamedElement> children = parentToNamedElement.get(nextParent);
            if (children == null)
            {
                children = new ArrayList<>();
                parentToNamedElement.put(nextParent, children);
            }
            children.add(next);
        }

        assert parentToNamedElement != null && !parentToNamedElement.isEmpty() : "'parentToCyclics' of method 'getColoring' must not be empty";

        // One colour is generated per group, and the i-th colour goes to the i-th group. In the
        // example a and c get the first colour and b the second, and the info map records P with
        // count 2 and Q with count 1.
        List<Color> colors = m_colorTable.generate(parentToNamedElement.size());
        Map<NamedElement, Color> namedElementToColor = new LinkedHashMap<>();

        int i = 0;
        for (Map.Entry<NamedElement, List<NamedElement>> nextEntry : parentToNamedElement.entrySet())
        {
            Color nextColor = colors.get(i);
            nextEntry.getValue().forEach(c -> namedElementToColor.put(c, nextColor));
            m_colorTableInfo.put(nextEntry.getKey(), new StrictPair<>(nextColor, nextEntry.getValue().size()));
            ++i;
        }

        // Listeners are notified only after the new colouring and the info map are complete.
        if (parentModesChanged)
        {
            notifyListeners(listener);
        }

        return namedElementToColor;
    }

}
