/*
 * A directed edge from a header to the node it includes. It records the declarations behind the
 * edge, and its weight is their count.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.components;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Link
{
    private final HeaderNode m_from;
    private final Node m_to;
    private final List<NamedElement> m_decls = new ArrayList<>();

    /**
     * Registering on both endpoints here is the only place node link lists are filled. Building
     * two links for one pair would duplicate edges.
     */
    Link(HeaderNode from, Node to)
    {
        m_from = from;
        m_to = to;
        m_to.addIncomingLink(this);
        m_from.addOutgoingLink(this);
    }

    HeaderNode getFrom()
    {
        return m_from;
    }

    Node getTo()
    {
        return m_to;
    }

    void addDeclaration(NamedElement decl)
    {
        m_decls.add(decl);
    }

    /**
     * The view is read-only but live, so declarations added later still show through it.
     */
    List<NamedElement> getDeclarations()
    {
        return Collections.unmodifiableList(m_decls);
    }

    int getWeight()
    {
        return m_decls.size();
    }

    @Override
    public String toString()
    {
        return String.format("%s -> %s (%d)", m_from.toString(), m_to.toString(), getWeight());
    }

}
