/*
 * Gathers string descriptors per element class, held in three separate maps for the original, main
 * and additional node types. The constructor runs the finishInitialization hook and then the
 * abstract saveDescriptors, which subclasses fill by calling addDescriptors with a node type.
 * getClassToDescriptors later hands out the map for one node type.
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

public abstract class RepresentationDescriptorCalculator<T extends Representation>
{
    private final Map<Class<? extends NamedElement>, List<String>> m_originalInputNodesClassToDescriptors = new HashMap<>();
    private final Map<Class<? extends NamedElement>, List<String>> m_mainNodesClassToDescriptors = new HashMap<>();
    private final Map<Class<? extends NamedElement>, List<String>> m_additionalNodesclassToDescriptors = new HashMap<>();

    public RepresentationDescriptorCalculator(T representation)
    {
        assert representation != null : "Parameter 'representation' of method 'RepresentationDescriptorContainer' must not be null";

        // Both hooks run inside this constructor, before any subclass constructor body or subclass
        // field initializer, so they can rely only on state they set up themselves.
        finishInitialization();
        saveDescriptors(representation);
    }

    protected void finishInitialization()
    {
        //default
    }

    protected abstract void saveDescriptors(T representation);

    protected final void addDescriptors(Class<? extends NamedElement> clazz, Stream<String> descriptorsToAdd, NodeType nodeType)
    {
        assert clazz != null : "Parameter 'clazz' of method 'addDescriptors' must not be null";
        assert descriptorsToAdd != null : "Parameter 'descriptorsToAdd' of method 'addDescriptors' must not be null";
        assert nodeType != null : "Parameter 'nodeType' of method 'addDescriptors' must not be null";

        // Descriptors for a class already present are appended to its list, and duplicates are
        // kept: adding ["a"] and then ["b","c"] for one class gives ["a","b","c"].
        final Map<Class<? extends NamedElement>, List<String>> collector = getMap(nodeType);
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

    /**
     * Maps each node type to its own map, so descriptors of different node types never mix; with
     * assertions disabled an unexpected type yields null.
     */
    private Map<Class<? extends NamedElement>, List<String>> getMap(NodeType nodeType)
    {
        final Map<Class<? extends NamedElement>, List<String>> collector;
        switch (nodeType)
        {
            case ORIGINAL:
                collector = m_originalInputNodesClassToDescriptors;
                break;
            case MAIN:
                collector = m_mainNodesClassToDescriptors;
                break;
            case ADDITIONAL:
                collector = m_additionalNodesclassToDescriptors;
                break;
            default:
                assert false : "Unexpected 'nodeType': " + nodeType;
                collector = null;
                break;
        }
        return collector;
    }

    /**
     * Returns the internal map itself rather than a copy, so callers see later additions and
     * changes they make affect the stored lists.
     */
    public final Map<Class<? extends NamedElement>, List<String>> getClassToDescriptors(NodeType nodeType)
    {
        return getMap(nodeType);
    }
}
