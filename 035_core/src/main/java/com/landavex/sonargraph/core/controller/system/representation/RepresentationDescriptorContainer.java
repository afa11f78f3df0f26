/*
 * Keeps descriptor strings grouped by element class for three node types (original, main and
 * additional), each in its own map. Construction runs initDescriptors and then the subclass's
 * fillDescriptors on the given representation. fillDescriptors is expected to call addDescriptors
 * to populate the maps, and callers read a whole map back through getDescriptors.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.NodeType;
import com.landavex.sonargraph.core.model.representation.Representation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class RepresentationDescriptorContainer<T extends Representation>
{
    private final Map<Class<? extends NamedElement>, List<String>> m_originalDescriptors = new HashMap<>();
    private final Map<Class<? extends NamedElement>, List<String>> m_mainDescriptors = new HashMap<>();
    private final Map<Class<? extends NamedElement>, List<String>> m_additionalDescriptors = new HashMap<>();

    public RepresentationDescriptorContainer(T representation)
    {
        assert representation != null : "Parameter 'representation' of method 'RepresentationDescriptorContainer' must not be null";

        // Both hooks run from the superclass constructor, before any subclass field initializers
        // have run, so overrides must not depend on subclass fields.
        initDescriptors();
        fillDescriptors(representation);
    }

    protected void initDescriptors()
    {
    }

    protected abstract void fillDescriptors(T representation);

    protected final void addDescriptors(Class<? extends NamedElement> clazz, Stream<String> descriptorsToAdd, NodeType nodeType)
    {
        assert clazz != null : "Parameter 'clazz' of method 'addDescriptors' must not be null";
        assert descriptorsToAdd != null : "Parameter 'descriptorsToAdd' of method 'addDescriptors' must not be null";
        assert nodeType != null : "Parameter 'nodeType' of method 'addDescriptors' must not be null";

        // Appends to any list already stored for the class. For example, adding a and b, then c,
        // for the same class under MAIN leaves [a, b, c]. The stream is consumed here in either
        // branch.
        final Map<Class<? extends NamedElement>, List<String>> collector = getDescriptorMap(nodeType);
        final List<String> previous = collector.get(clazz);
        if (previous != null)
        {
            previous.addAll(descriptorsToAdd.collect(Collectors.toList()));
        }
        else
        {
            collector.put(clazz, descriptorsToAdd.collect(Collectors.toList()));
        }
    }

    private Map<Class<? extends NamedElement>, List<String>> getDescriptorMap(NodeType nodeType)
    {
        final Map<Class<? extends NamedElement>, List<String>> collector;

        switch (nodeType)
        {
            case ORIGINAL:
                collector = m_originalDescriptors;
                break;
            case MAIN:
                collector = m_mainDescriptors;
                break;
            case ADDITIONAL:
                collector = m_additionalDescriptors;
                break;
            default:
                // Any other node type yields null, which only the assertion reports.
                collector = null;
                assert false : "Unexpected 'nodeType': " + nodeType;
        }

        return collector;
    }

    public final Map<Class<? extends NamedElement>, List<String>> getDescriptors(NodeType nodeType)
    {
        // Returns the internal map itself, not a copy.
        return getDescriptorMap(nodeType);
    }
}
