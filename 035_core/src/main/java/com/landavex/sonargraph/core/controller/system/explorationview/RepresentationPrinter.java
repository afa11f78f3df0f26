/*
 * Writes a text dump of an exploration view representation, either into a StringBuilder or to
 * standard output when debug logging is on. Each visible node becomes one line with its element
 * info, prefixed by one '+' per depth level. Only expanded nodes are descended into, so collapsed
 * subtrees and everything under a hidden node are skipped.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RepresentationPrinter extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
{
    private final static Logger LOGGER = LoggerFactory.getLogger(RepresentationPrinter.class);

    private final PrintStream m_stream;

    private RepresentationPrinter(PrintStream stream)
    {
        assert stream != null : "Parameter 'stream' of method 'RepresentationPrinter' must not be null";
        m_stream = stream;
    }

    @Override
    public void visitArchitecturalViewNode(ArchitecturalViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

        // Returning here also skips the children, so an invisible node hides its whole subtree
        // from the dump.
        if (!element.isVisible())
        {
            return;
        }

        // For example, a node at depth 2 prints as "++" followed by its element info.
        final int depth = element.getDepth();
        for (int i = 0; i < depth; i++)
        {
            m_stream.print("+");
        }
        m_stream.println(element.getElementInfo());
        if (element.isExpanded())
        {
            visitChildrenOf(element);
        }
    }

    public static void print(ExplorationViewRepresentation representation, StringBuilder builder)
    {
        assert representation != null : "Parameter 'representation' of method 'print' must not be null";
        assert builder != null : "Parameter 'builder' of method 'print' must not be null";

        // The anonymous OutputStream appends each byte it receives to the builder as a char, and
        // the PrintStream is created with auto-flush, so the text reaches the builder as each line
        // is printed.
        representation.accept(new RepresentationPrinter(new PrintStream(new OutputStream()
        {
            @Override
            public void write(int b) throws IOException
            {
                builder.append((char) b);
            }
        }, true)));
    }

    public static void print(ExplorationViewRepresentation representation, String context)
    {
        assert representation != null : "Parameter 'representation' of method 'print' must not be null";
        assert context != null && context.length() > 0 : "Parameter 'context' of method 'print' must not be empty";

        // The check avoids walking the whole tree when debug output is off. The markers go through
        // the logger, but the tree itself is printed to System.out.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("### Start representation '" + context + "' ###");
            representation.accept(new RepresentationPrinter(System.out));
            LOGGER.debug("### End representation '" + context + "' ###");
        }
    }
}
