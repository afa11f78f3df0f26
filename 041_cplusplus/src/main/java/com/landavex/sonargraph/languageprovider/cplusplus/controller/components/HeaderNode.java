/*
 * Represents a header file in an include graph and grows a component from it by depth-first
 * recursion. A visit adds the header, then follows outgoing links to the nodes it includes, then
 * incoming links from the headers that include it. Nodes already in this component or owned by
 * another one are skipped. m_links keeps one Link per target, so repeated declarations add up on
 * the same edge.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.components;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeader;

import java.util.HashMap;
import java.util.Map;

final class HeaderNode extends Node
{
    private final CppHeader m_header;
    private final Map<Node, Link> m_links = new HashMap<>();
    private final Module m_module;

    /**
     * The module is not asserted and may be null; buildComponent treats a null module specially.
     */
    HeaderNode(CppHeader header, Module module)
    {
        assert header != null : "Parameter 'header' of method 'HeaderNode' must not be null";

        m_header = header;
        m_module = module;
    }

    @Override
    CppHeader getSource()
    {
        return m_header;
    }

    @Override
    Module getModule()
    {
        return m_module;
    }

    @Override
    protected void buildComponent(Component component)
    {
        component.addHeader(this);
        final Module myModule = getModule();
        for (Link link : getOutgoing())
        {
            Node target = link.getTo();
            // Modules are compared by reference. A target is followed when either side has no
            // module or both share one, so a module A header including a module B header is not
            // followed.
            if (myModule == null || target.getModule() == null || target.getModule() == myModule)
            {
                // Both checks are needed: contains stops endless recursion around include cycles,
                // and the null component test keeps nodes owned elsewhere.
                if (component.contains(target) == false && target.getComponent() == null)
                {
                    target.buildComponent(component);
                }
            }
        }

        for (Link link : getIncoming())
        {
            Node from = link.getFrom();
            // Unlike the outgoing rule, a null module here matches only another null module.
            if (from.getModule() == myModule && (component.contains(from) == false && from.getComponent() == null))
            {
                from.buildComponent(component);
            }
        }
    }

    void addLinkTo(Node target, NamedElement decl)
    {
        assert target != null : "Parameter 'target' of method 'addLinkTo' must not be null";
        assert decl != null : "Parameter 'decl' of method 'addLinkTo' must not be null";

        // Reusing the cached link means two declarations reaching the same target give one link of
        // weight 2, not two links.
        Link link = m_links.get(target);
        if (link == null)
        {
            link = new Link(this, target);
            m_links.put(target, link);
        }
        link.addDeclaration(decl);
    }

    @Override
    public String toString()
    {
        return m_header.getName();
    }
}
