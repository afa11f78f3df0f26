/*
 * Maps elements to non-empty descriptor strings. Each element is expected to be added once and
 * read back later. getDescriptor expects the element to be present already.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.Element;

import gnu.trove.map.hash.THashMap;

import java.util.Map;

public final class DescriptorCache
{
    private final Map<Element, String> m_elementToDescriptor;

    public DescriptorCache()
    {
        m_elementToDescriptor = new THashMap<>();
    }

    public void addDescriptor(Element element, String descriptor)
    {
        assert element != null : "Parameter 'element' of method 'addDescriptor' must not be null";
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'addDescriptor' must not be empty";

        // Interning makes equal descriptors share one String instance. The assertion treats a
        // second add for the same element as an error; with assertions disabled, the new
        // descriptor replaces the old one.
        final String previous = m_elementToDescriptor.put(element, descriptor.intern());
        assert previous == null : "'previous' of method 'addDescriptor' must be null";
    }

    public String getDescriptor(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getDescriptor' must not be null";

        // An element that was never added yields null, which only the assertion below catches.
        final String descriptor = m_elementToDescriptor.get(element);

        assert descriptor != null && descriptor.length() > 0 : "'descriptor' of method 'getDescriptor' must not be empty";

        return descriptor;
    }

    @Override
    public String toString()
    {
        // Reports only the number of cached entries, not their contents.
        return new StringBuilder().append(m_elementToDescriptor.size()).append(" element descriptor(s)").toString();
    }
}
