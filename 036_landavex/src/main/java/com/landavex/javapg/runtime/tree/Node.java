package com.landavex.javapg.runtime.tree;

import com.landavex.javapg.runtime.messaging.Position;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Node of a parse tree. Lexeme, position, end position and type are kept as the reserved attributes
 * "$lexeme", "$position", "$end" and "$type"; Leaf keeps them in fields instead.
 */
public abstract class Node implements Cloneable
{
    private Map<String, Object> m_Attributes;

    public Node(final InnerNode parent)
    {
    }

    public abstract String getNodeName();

    public abstract void accept(Visitor v);

    protected abstract void collectTerminals(List<Node> terminals);

    /**
     * Returns the leaves below this node (or the node itself if it is a leaf), left to right.
     */
    public List<Node> collectTerminals()
    {
        final List<Node> terminals = new ArrayList<>();
        collectTerminals(terminals);
        return terminals;
    }

    public boolean isLeaf()
    {
        return false;
    }

    public Object getAttribute(final String key)
    {
        assert key != null : "Parameter 'key' of method 'getAttribute' must not be null";
        return m_Attributes != null ? m_Attributes.get(key) : null;
    }

    /**
     * Returns the previous value of the attribute.
     */
    public Object setAttribute(final String key, final Object value)
    {
        assert key != null : "Parameter 'key' of method 'setAttribute' must not be null";
        if (m_Attributes == null)
        {
            m_Attributes = new HashMap<>(4);
        }
        return m_Attributes.put(key, value);
    }

    public String getString(final String key)
    {
        return (String) getAttribute(key);
    }

    public Map<String, Object> getAttributes()
    {
        return m_Attributes != null ? Collections.unmodifiableMap(m_Attributes) : Collections.emptyMap();
    }

    public String getLexeme()
    {
        return (String) getAttribute("$lexeme");
    }

    public void setLexeme(final String lexeme)
    {
        setAttribute("$lexeme", lexeme);
    }

    public Position getPosition()
    {
        return (Position) getAttribute("$position");
    }

    public void setPosition(final Position position)
    {
        setAttribute("$position", position);
    }

    public Position getEndPosition()
    {
        return (Position) getAttribute("$end");
    }

    public int getType()
    {
        final Object type = getAttribute("$type");
        return type != null ? ((Integer) type).intValue() : -1;
    }

    public void setType(final int type)
    {
        setAttribute("$type", Integer.valueOf(type));
    }

    /**
     * Copies the node with its own attribute map; InnerNode also copies its children.
     */
    @Override
    public Node clone() throws CloneNotSupportedException
    {
        final Node result = (Node) super.clone();
        if (m_Attributes != null)
        {
            result.m_Attributes = new HashMap<>(m_Attributes);
        }
        return result;
    }

    /**
     * Copies the node; the parsers create their nodes this way from the prototypes in their node
     * tables.
     */
    public Node clone(final InnerNode parent)
    {
        try
        {
            return clone();
        }
        catch (final CloneNotSupportedException e)
        {
            throw new IllegalStateException("Node is cloneable", e);
        }
    }

    public abstract String dump();
}
