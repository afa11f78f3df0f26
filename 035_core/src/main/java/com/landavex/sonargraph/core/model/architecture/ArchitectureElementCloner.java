/*
 * Deep-copies a tree of architecture elements in two passes. The outer visitor creates one clone
 * per visited element and attaches it to its parent's clone, which it tracks with a stack. It also
 * records each original-to-clone pair in a shared map. When the stack empties after the outermost
 * element, a second visitor walks the original tree again and uses that map to point cross
 * references at the clones. The static clone methods are the entry points, and each call uses a
 * fresh cloner.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Map;

public class ArchitectureElementCloner extends NamedElementVisitor implements Artifact.IVisitor, Interface.IVisitor, Connector.IVisitor, ConnectionScheme.IVisitor,
        ArtifactClass.IVisitor, ArchitectureFile.IVisitor, ArtifactTemplate.IVisitor
{
    /**
     * Second pass, started only after every clone of the tree exists, so map lookups can find
     * referenced elements anywhere in the cloned subtree.
     */
    private class ClonerPhase2 extends NamedElementVisitor implements Interface.IVisitor, Connector.IVisitor, ArtifactTemplate.IVisitor, ArchitectureFile.IVisitor
    {
        @Override
        public void visitArtifactTemplate(ArtifactTemplate element)
        {
            ArtifactTemplate clone = (ArtifactTemplate) m_cloneMap.get(element);
            Artifact templateArtifact = element.getTemplateArtifact();
            // The template artifact is copied by a separate cloner with an empty predefined map,
            // so its clone does not share this cloner's map.
            Artifact clonedTemplateArtifact = ArchitectureElementCloner.clone(templateArtifact, Artifact.class);
            clone.setTemplateArtifact(clonedTemplateArtifact);
            visitChildrenOf(element);
        }

        @Override
        public void visitConnector(Connector element)
        {
            Connector clone = (Connector) m_cloneMap.get(element);
            assert clone != null : "'clone' of method 'visitConnector' must not be null";
            // The whole original-to-clone map is handed over so the clone can swap the references
            // it holds for their cloned counterparts.
            clone.finishCloning(element, m_cloneMap);
        }

        @Override
        public void visitInterface(Interface element)
        {
            Interface clone = (Interface) m_cloneMap.get(element);
            assert clone != null : "'clone' of method 'visitInterface' must not be null";
            clone.finishCloning(element, m_cloneMap);
        }

        @Override
        public void visitArchitectureFile(ArchitectureFile element)
        {
            ArchitectureFile clone = (ArchitectureFile) m_cloneMap.get(element);
            for (RequiredConnection c : element.getRequiredConnections())
            {
                // Context and connector are looked up in the map; a reference outside the cloned
                // subtree that was not predefined yields null from the lookup. Position, target
                // and the two flags are copied unchanged.
                RequiredConnection clonedConnection = new RequiredConnection((Artifact) m_cloneMap.get(c.getContext()), c.getPosition(),
                        ((Connector) m_cloneMap.get(c.getConnector())), c.getTarget(), c.isTransitively(), c.isDeprecated());
                clone.addRequiredConnection(clonedConnection);
            }
            visitChildrenOf(element);
        }

    }

    /**
     * Original-to-clone mapping, seeded with predefined clones and filled in pass one. Pass two
     * and the static clone method read from it.
     */
    private final Map<NamedElement, NamedElement> m_cloneMap = new THashMap<>();
    /**
     * Clones whose children are currently being visited. The top is the parent for the next clone,
     * and peek on the empty stack gives null, so the root clone is created without a parent.
     */
    private final Deque<NamedElement> m_parentStack = new ArrayDeque<>();

    public ArchitectureElementCloner(Map<NamedElement, NamedElement> predefinedClones)
    {
        m_cloneMap.putAll(predefinedClones);
    }

    @Override
    public void visitArtifactClass(ArtifactClass element)
    {
        ArtifactClass clone = new ArtifactClass(m_parentStack.peek(), element);
        processClone(element, clone);
    }

    @Override
    public void visitConnectionScheme(ConnectionScheme element)
    {
        ConnectionScheme clone = new ConnectionScheme(m_parentStack.peek(), element);
        processClone(element, clone);
    }

    @Override
    public void visitConnector(Connector element)
    {
        Connector clone = new Connector(m_parentStack.peek(), element);
        processClone(element, clone);
    }

    @Override
    public void visitInterface(Interface element)
    {
        Interface clone = new Interface(m_parentStack.peek(), element);
        processClone(element, clone);
    }

    @Override
    public void visitArtifact(Artifact element)
    {
        Artifact clone = new Artifact(m_parentStack.peek(), element);
        processClone(element, clone);
    }

    @Override
    public void visitArtifactTemplate(ArtifactTemplate element)
    {
        ArtifactTemplate clone = new ArtifactTemplate(m_parentStack.peek(), element);
        processClone(element, clone);
    }

    @Override
    public void visitArchitectureFile(ArchitectureFile element)
    {
        // A file clone is always created without a parent, even if it is not the root.
        ArchitectureFile clone = new ArchitectureFile(null, element);
        processClone(element, clone);
    }

    private void processClone(NamedElement element, NamedElement clone)
    {
        NamedElement parent = clone.getParent();
        // The mapping is stored before the children are visited so that pass two and the caller
        // can find it.
        m_cloneMap.put(element, clone);
        if (parent != null)
        {
            parent.addChild(clone);
        }
        // Push and pop bracket the child visit, so every child clone is constructed with this
        // clone as its parent.
        m_parentStack.push(clone);
        visitChildrenOf(element);
        m_parentStack.pop();

        // Once the outermost element is done, resolve references between the clones
        if (m_parentStack.isEmpty())
        {
            // Example: for a file holding an artifact that holds a connector, the stack depth goes
            // 1, 2, 3, 2, 1, 0. Pass two therefore runs once, after the file, over the whole
            // original tree.
            element.accept(new ClonerPhase2());
        }
    }

    /**
     * Clones an element and all of it children recursively. Parents are not cloned.
     * 
     * @param element must not be null
     * @param cls must not be null
     * @return the clone of the given element, or null if no clone was created
     */
    public static <T extends NamedElement> T clone(NamedElement element, Class<T> cls)
    {
        // Delegates with an empty map, so every element gets a new clone.
        return clone(element, cls, Collections.emptyMap());
    }

    /**
     * Clones an element and all of it children recursively. Parents are not cloned.
     * 
     * @param element must not be null
     * @param cls must not be null
     * @param predefinedClones must not be null
     * @return the clone of the given element, or null if no clone was created
     */
    @SuppressWarnings("unchecked")
    public static <T extends NamedElement> T clone(NamedElement element, Class<T> cls, Map<NamedElement, NamedElement> predefinedClones)
    {
        assert element != null : "Parameter 'element' of method 'clone' must not be null";
        assert cls != null : "Parameter 'cls' of method 'clone' must not be null";
        assert predefinedClones != null : "Parameter 'predefinedClones' of method 'clone' must not be null";

        // A new cloner per call keeps the map and stack from leaking between calls.
        ArchitectureElementCloner cloner = new ArchitectureElementCloner(predefinedClones);
        element.accept(cloner);
        // Yields null if no visit method cloned the root and the root was not predefined.
        return (T) cloner.m_cloneMap.get(element);
    }
}
