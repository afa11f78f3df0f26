/*
 * Keeps module deltas keyed by module name, merging later deltas for the same module into the
 * first one. getDeltas hands out a new list, and clear empties the collector for the next refresh.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.core.model.system.ModuleDelta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the module deltas of a refresh, one per module name.
 * A further delta for an already known module is integrated into the existing one.
 */
public final class RefreshInfo
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RefreshInfo.class);

    /**
     * A linked map keeps insertion order, so getDeltas and toString list modules in the order
     * their first delta arrived.
     */
    private final Map<String, ModuleDelta> m_deltas = new LinkedHashMap<>();

    public void addModuleDelta(ModuleDelta delta)
    {
        assert delta != null : "Parameter 'delta' of method 'addModuleDelta' must not be null";
        final String moduleName = delta.getModule().getName();
        final ModuleDelta existingDelta = m_deltas.get(moduleName);
        if (existingDelta != null)
        {
            LOGGER.warn("Integrating new delta for module {}", moduleName);
            // The first delta object stays in the map and absorbs the new one; the new delta
            // object itself is not stored.
            existingDelta.integrate(delta);
        }
        else
        {
            m_deltas.put(moduleName, delta);
        }
    }

    public List<ModuleDelta> getDeltas()
    {
        // A fresh list is returned, so callers can change it without touching the map.
        return new ArrayList<>(m_deltas.values());
    }

    public void clear()
    {
        m_deltas.clear();
    }

    @Override
    public String toString()
    {
        if (m_deltas.isEmpty())
        {
            return "RefreshInfo is empty";
        }
        final StringBuilder summary = new StringBuilder("RefreshInfo contains the following module deltas: ");
        summary.append(m_deltas.keySet().stream().collect(Collectors.joining(", ")));
        return summary.toString();
    }
}
