/*
 * Maps elements to descriptor strings. Adding a descriptor for an element that already has one
 * replaces it, and looking up an element that was never added returns null.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.Element;

import gnu.trove.map.hash.THashMap;

import java.util.Map;

public final class DescriptorCache
{
    /**
     * Trove hash map keyed by element equality; stored values are never null or empty.
     */
    private final Map<Element, String> m_elementToDescriptor;

    public DescriptorCache()
    {
        m_elementToDescriptor = new THashMap<>();
    }

    public void addDescriptor(Element element, String descriptor)
    {
        assert element != null : "Parameter 'element' of method 'addDescriptor' must not be null";
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'addDescriptor' must not be empty";
        // Interning makes equal descriptors share one String instance across many elements.
        m_elementToDescriptor.put(element, descriptor.intern());
    }

    public String getDescriptor(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getDescriptor' must not be null";
        return m_elementToDescriptor.get(element);
    }

    @Override
    public String toString()
    {
        return m_elementToDescriptor.size() + " element descriptor(s)";
    }
}
