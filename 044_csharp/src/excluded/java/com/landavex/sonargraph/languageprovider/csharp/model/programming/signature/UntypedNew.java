/*
 * A signature type created once per occurrence, unlike the UnboundType singleton, that carries the
 * parse-tree node and source position where it appeared. It shares UnboundType's "." encoding and
 * unbound flag. Callers locate it through getPosition or getLineNumber, and visitors implementing
 * the nested IVisitor are sent to visitUntypedNew.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class UntypedNew extends SignatureType
{
    private final InnerNode m_node;
    private final Position m_position;

    public UntypedNew(InnerNode node, Position pos)
    {
        assert node != null : "Parameter 'node' of method 'UntypedNew' must not be null";
        // getLineNumber dereferences the position without a check, so it must be present.
        assert pos != null : "Parameter 'pos' of method 'UntypedNew' must not be null";
        m_node = node;
        m_position = pos;
    }

    /**
     * Read from the stored Position on each call; no line is cached.
     */
    public int getLineNumber()
    {
        return m_position.getLine();
    }

    public Position getPosition()
    {
        return m_position;
    }

    @SuppressWarnings("unused")
    public InnerNode getNode()
    {
        return m_node;
    }

    @Override
    public boolean isUnbound()
    {
        return true;
    }

    @Override
    public String getEncoding()
    {
        // Same encoding as UnboundType, so encoded signatures do not tell the two apart.
        return ".";
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitUntypedNew(this);
        }
    }

    public interface IVisitor
    {
        public void visitUntypedNew(UntypedNew type);

    }
}
