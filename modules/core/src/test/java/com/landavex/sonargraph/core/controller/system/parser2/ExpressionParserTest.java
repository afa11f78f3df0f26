package com.landavex.sonargraph.core.controller.system.parser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public final class ExpressionParserTest
{
    private final List<String> m_messages = new ArrayList<>();

    private final MessageReporter m_reporter = new MessageReporter()
    {
        @Override
        public void reportMessage(final int severity, final Position pos, final String msg)
        {
            m_messages.add(msg + "@" + pos.getLine() + ":" + pos.getColumn());
        }
    };

    private String parse(final String text) throws IOException
    {
        m_messages.clear();
        final InnerNode root = new ExpressionParser(m_reporter).parse(new StringReader(text), "test.arc");
        if (root == null)
        {
            return null;
        }
        final List<String> found = new ArrayList<>();
        root.accept(new AbstractArchitectureVisitor()
        {
            @Override
            public void visitArtifact(final InnerNode node)
            {
                found.add("artifact");
                super.visitArtifact(node);
            }

            @Override
            public void visitConnect(final InnerNode node)
            {
                found.add("connect");
                super.visitConnect(node);
            }

            @Override
            public void visitIDENT(final Leaf node)
            {
                found.add(node.getLexeme());
            }

            @Override
            public void visitSTRING(final Leaf node)
            {
                found.add(node.getLexeme());
            }
        });
        return root.getNodeName() + found;
    }

    @Test
    public void parsesExpressions() throws IOException
    {
        assertEquals("Elements[\"base.arc\"]", parse("apply \"base.arc\""));
        assertEquals("Elements[artifact, Core, \"**/core/**\"]", parse("artifact Core { include \"**/core/**\" }"));
        assertEquals("Elements[artifact, UI, Out, Core, Api, connect, Core, Api]",
                parse("public hidden artifact UI\n{\n    include all\n    connector Out\n    {\n        include Core.Api\n    }\n    connect to Core.Api\n}"));
        assertEquals("Elements[Core, Out, UI, Api, connect, Out, Other]",
                parse("extend Core\n{\n    disconnect Out from UI.Api\n    connect Out to Other\n}"));
        assertEquals("Elements[Layers, UI, Core, Api, connect, Core, Layers]",
                parse("connection-scheme Layers\n{\n    connect UI to target.Core, target.any.Api\n}\nconnect to Core using Layers"));
        assertEquals("[]", m_messages.toString());
    }

    @Test
    public void syntaxErrorIsReportedAtItsPosition() throws IOException
    {
        assertNull(parse("artifact Core\n{\n    include \"**/core/**\"\n    connect to\n}\n"));
        assertEquals("[Syntax error@5:1]", m_messages.toString());
    }
}
