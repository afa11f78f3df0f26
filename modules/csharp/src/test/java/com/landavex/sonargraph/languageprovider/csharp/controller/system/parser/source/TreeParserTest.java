/*
 * Parses C# text with TreeParser and checks four things: which visitor hooks the resulting tree
 * calls, where syntax errors are reported, how preprocessor directives and defined symbols steer
 * parsing, and how nested interpolated strings are handled. Every parse goes through the parse
 * helper, which collects reported messages in m_messages. The tests rely on a null tree after a
 * syntax error. Two tests carry timeouts, so input that would leave the parser looping fails
 * instead of hanging.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class TreeParserTest
{
    /**
     * The #if DEBUG branch holds valid code and the #else branch holds a line that is not C#. The
     * whole text therefore parses only when DEBUG is defined.
     */
    private static final String SOURCE = String.join("\n",
            "using System.Collections.Generic;",
            "namespace Sample.Shapes",
            "{",
            "    public class Repository<T> : List<T> where T : class",
            "    {",
            "        public int Count { get { return m_Count; } }",
            "        private int m_Count;",
            "        public Repository(int start) { m_Count = start; }",
            "        public int Add(T item)",
            "        {",
            "            Insert(0, item);",
            "            m_Count++;",
            "            return m_Count + 1;",
            "        }",
            "#if DEBUG",
            "        public void Dump() { }",
            "#else",
            "        this is not compiled;",
            "#endif",
            "    }",
            "}");

    /**
     * Each message is stored as "line:column text". JUnit creates a new instance per test, so the
     * list starts empty for each test.
     */
    private final List<String> m_messages = new ArrayList<>();

    /**
     * Symbols are defined on the parser before parse is called, so the #if directives in the
     * source can see them.
     */
    private InnerNode parse(final String source, final String... symbols) throws IOException
    {
        final TreeParser parser = new TreeParser(new MessageReporter()
        {
            @Override
            public void reportMessage(final int severity, final Position position, final String message)
            {
                m_messages.add(position.getLine() + ":" + position.getColumn() + " " + message);
            }
        });
        for (final String symbol : symbols)
        {
            parser.defineSymbol(symbol);
        }
        return parser.parse(new StringReader(source), "Sample.cs");
    }

    @Test
    public void nodesCallTheHooksTheAnalysisVisitorsOverride() throws IOException
    {
        final InnerNode tree = parse(SOURCE, "DEBUG");
        assertNotNull(m_messages.toString(), tree);
        final Set<String> hooks = new TreeSet<>();
        // Each override first asserts the child layout of its node kind and then records the hook
        // name.
        tree.accept(new NodeVisitor()
        {
            private void record(final String hook, final InnerNode node)
            {
                hooks.add(hook);
                // Recording ends by handing the node to visitNode, which lets the walk reach hooks
                // nested inside it. visitInvocation, for Insert(0, item), is only met inside the
                // overridden method declaration.
                visitNode(node);
            }

            @Override
            public void visitMethodDeclaration(final InnerNode node)
            {
                // The method body is expected at child index 1, not merely somewhere among the
                // children.
                assertEquals("MethodBody", node.getChildAt(1).getNodeName());
                record("visitMethodDeclaration", node);
            }

            @Override
            public void visitConstructorDeclaration(final InnerNode node)
            {
                assertNotNull(node.getChild("MethodBody"));
                record("visitConstructorDeclaration", node);
            }

            @Override
            public void visitGetAccessor(final InnerNode node)
            {
                assertNotNull(node.getChild("MethodBody"));
                record("visitGetAccessor", node);
            }

            @Override
            public void visitTypeArguments(final InnerNode node)
            {
                assertNotNull(node.getChild("TypeArguments"));
                record("visitTypeArguments", node);
            }

            @Override
            public void visitBaseTypeList(final InnerNode node)
            {
                assertNotNull(node.getChild("TypeNameList"));
                record("visitBaseTypeList", node);
            }

            @Override
            public void visitTypeParameterConstraint(final InnerNode node)
            {
                assertNotNull(node.getChild("TypeParameterConstraints"));
                record("visitTypeParameterConstraint", node);
            }

            @Override
            public void visitQualifiedName(final InnerNode node)
            {
                record("visitQualifiedName", node);
            }

            @Override
            public void visitInvocation(final InnerNode node)
            {
                assertNotNull(node.getChild("ArgumentList"));
                record("visitInvocation", node);
            }

            @Override
            public void visitPostIncrement(final InnerNode node)
            {
                record("visitPostIncrement", node);
            }

            @Override
            public void visitBinaryExpression(final InnerNode node)
            {
                // Three children are expected, the left operand, the operator and the right
                // operand, as in m_Count + 1.
                assertEquals(3, node.size());
                record("visitBinaryExpression", node);
            }

            @Override
            public void visitAssignmentOperator(final InnerNode node)
            {
                // Same three-part shape for the assignment m_Count = start.
                assertEquals(3, node.size());
                record("visitAssignmentOperator", node);
            }

            @Override
            public void visitFormalParameter(final InnerNode node)
            {
                assertTrue(node.getChild("IDENT") != null || node.getChild("ArgumentValue") != null);
                record("visitFormalParameter", node);
            }
        });
        // A TreeSet keeps each name once, in alphabetical order, so the expected text does not
        // depend on how often or in which order the hooks fire.
        assertEquals("[visitAssignmentOperator, visitBaseTypeList, visitBinaryExpression, visitConstructorDeclaration, visitFormalParameter, "
                + "visitGetAccessor, visitInvocation, visitMethodDeclaration, visitPostIncrement, visitQualifiedName, visitTypeArguments, "
                + "visitTypeParameterConstraint]", hooks.toString());
    }

    @Test
    public void syntaxErrorIsReportedAtItsPosition() throws IOException
    {
        final InnerNode tree = parse("namespace N\n{\n    class C { void M() { int y = 1 + ; } }\n}\n");
        assertNull(tree);
        assertEquals(1, m_messages.size());
        assertTrue(m_messages.get(0), m_messages.get(0).startsWith("3:38 "));
    }

    @Test(timeout = 10000)
    public void sourceEndingAfterALessThanIsASyntaxError() throws IOException
    {
        // The text ends right after "a < b", where the "<" could still open a type argument list.
        // The timeout catches a parser that keeps looking ahead past the end.
        assertNull(parse("namespace N\n{\n    class C { bool M(int a, int b) { return a < b"));
        assertTrue(m_messages.toString(), m_messages.size() > 0);
    }

    @Test(timeout = 10000)
    public void directiveLinesEndWhereTheyShould() throws IOException
    {
        // The first source has extra text after the #if symbol, and the second has an #endif with
        // no #if. Both must still yield a tree.
        assertNotNull(m_messages.toString(), parse("#if DEBUG extra\nclass C { }\n#endif\n", "DEBUG"));
        assertNotNull(m_messages.toString(), parse("#endif\nclass C { }\n"));
        // This source has an #if with no #endif. Its result is not checked, only that the call
        // returns within the timeout.
        parse("class C { }\n#if DEBUG\nclass D { }\n");
    }

    @Test
    public void interpolatedStringInAHoleLeavesTheEnclosingStringOpen() throws IOException
    {
        // The inner $"b" closes inside the hole, so the outer string must stay open until the
        // quote after "c".
        assertNotNull(m_messages.toString(), parse("class C { string M() { return $\"a{ $\"b\" }c\"; } }\n"));
    }

    @Test
    public void branchOfUndefinedSymbolIsSkipped() throws IOException
    {
        assertNotNull(m_messages.toString(), parse(SOURCE, "DEBUG"));
        // Without DEBUG, the #else line "this is not compiled;" is parsed and the parse returns
        // null.
        assertNull(parse(SOURCE));
    }
}
