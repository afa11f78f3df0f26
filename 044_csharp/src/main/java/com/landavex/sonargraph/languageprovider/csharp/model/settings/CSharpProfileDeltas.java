/*
 * Pairs one system profile delta with a map of module profile deltas keyed by string. Both are
 * required and are set once at construction, so the pair can be passed around as one value.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import java.util.Map;

public class CSharpProfileDeltas
{
    private final SystemProfileDelta m_systemProfileDelta;
    /**
     * Holds the caller's map itself; no copy is made.
     */
    private final Map<String, AbstractModuleProfileDelta> m_moduleProfileDeltas;

    public CSharpProfileDeltas(SystemProfileDelta systemProfileDelta, Map<String, AbstractModuleProfileDelta> moduleProfileDeltas)
    {
        assert systemProfileDelta != null : "Parameter 'systemProfileDelta' of method 'CSharpProfileDeltas' must not be null";
        assert moduleProfileDeltas != null : "Parameter 'moduleProfileDeltas' of method 'CSharpProfileDeltas' must not be null";

        m_systemProfileDelta = systemProfileDelta;
        m_moduleProfileDeltas = moduleProfileDeltas;
    }

    public SystemProfileDelta getSystemProfileDelta()
    {
        return m_systemProfileDelta;
    }

    /**
     * Returns that same map, so changes made through it are visible to every holder of this
     * object.
     */
    public Map<String, AbstractModuleProfileDelta> getModuleProfileDeltas()
    {
        return m_moduleProfileDeltas;
    }
}
