package com.landavex.sonargraph.core.controller.system.architecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public final class ArchitectureGrammarParserTest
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

    private InnerNode parse(final String text) throws IOException
    {
        return new ArchitectureFileParser(m_reporter).parse(new StringReader(text), "test.arc");
    }

    @Test
    public void parsesArtifactsInterfacesConnectorsAndIncludes() throws IOException
    {
        final String text = "model \"logical\"\n" + "// layers\n" + "artifact Core\n" + "{\n" + "    include \"**/core/**\"\n"
                + "    exclude \"**/core/test/**\"\n" + "    interface Api\n" + "    {\n" + "        include \"**/core/api/**\"\n" + "    }\n"
                + "    connector Out\n" + "    {\n" + "        include \"**/core/**\"\n" + "    }\n" + "}\n" + "public artifact UI\n" + "{\n"
                + "    include \"**/ui/**\"\n" + "    connect to Core.Api\n" + "}\n" + "/* file level */\n" + "apply \"common.arc\"\n"
                + "require \"base.arc\"\n" + "connect UI to Core\n";

        final InnerNode root = parse(text);
        assertTrue(m_messages.toString(), m_messages.isEmpty());
        assertNotNull(root);
        assertEquals("ArcFile", root.getNodeName());

        final List<String> found = new ArrayList<>();
        root.accept(new ArchitectureVisitor()
        {
            @Override
            public void visitArtifactDecl(final InnerNode node)
            {
                found.add("artifact " + node.getChild("IDENT").getLexeme());
                super.visitArtifactDecl(node);
            }

            @Override
            public void visitInterfaceDecl(final InnerNode node)
            {
                found.add("interface " + node.getChild("IDENT").getLexeme());
                super.visitInterfaceDecl(node);
            }

            @Override
            public void visitConnectorDecl(final InnerNode node)
            {
                found.add("connector " + node.getChild("IDENT").getLexeme());
                super.visitConnectorDecl(node);
            }

            @Override
            public void visitConnection(final InnerNode node)
            {
                found.add("connection");
                super.visitConnection(node);
            }

            @Override
            public void visitRequireDecl(final InnerNode node)
            {
                found.add("require " + node.getChild("STRING").getLexeme());
                super.visitRequireDecl(node);
            }

            @Override
            public void visitSTRING(final Leaf node)
            {
                found.add(node.getLexeme());
            }
        });

        assertEquals("[\"logical\", artifact Core, \"**/core/**\", \"**/core/test/**\", interface Api, \"**/core/api/**\", connector Out, "
                + "\"**/core/**\", artifact UI, \"**/ui/**\", connection, \"common.arc\", require \"base.arc\", \"base.arc\", connection]",
                found.toString());
    }

    @Test
    public void syntaxErrorIsReportedAtItsPosition() throws IOException
    {
        final InnerNode root = parse("artifact Core\n{\n    include \"**/core/**\"\n    interface { include \"x\" }\n}\n");
        assertNull(root);
        assertEquals("[Syntax error@4:15]", m_messages.toString());
    }
}
