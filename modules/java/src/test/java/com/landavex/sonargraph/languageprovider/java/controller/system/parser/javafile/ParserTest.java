/*
 * Runs the Java source parser on small inline sources. Every reported problem is collected in
 * m_errors as "severity line:column message". A valid source must yield a non-null result with no
 * errors. A broken one must yield null and one error at the exact position.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public final class ParserTest
{
    private final List<String> m_errors = new ArrayList<>();
    /**
     * The listener formats each problem, for example "2 408:17 Syntax error", so a test can
     * compare positions as plain strings.
     */
    private final Parser m_parser = new Parser((severity, position, message) -> m_errors.add(severity + " " + position.getLine() + ":"
            + position.getColumn() + " " + message));

    public ParserTest()
    {
        // The detector has to be installed before any parse. It treats names that begin with an
        // uppercase letter, such as Comparable or ArrayList, as class names, and names such as t
        // or m as others.
        m_parser.getLexer().setClassNameDetector(name -> Character.isUpperCase(name.charAt(0)));
    }

    @Test
    public void syntaxErrorIsReportedWithItsPosition() throws IOException
    {
        // The source covers a bounded generic parameter, a conditional expression and a primitive
        // cast, all of which must parse cleanly.
        assertNotNull(m_parser.parse(new StringReader("package b;\n\nclass Ok<T extends Comparable<T>>\n{\n    int m(T t)\n    {\n"
                + "        return t == null ? 0 : (int) 1L;\n    }\n}\n"), "Ok.java"));
        assertEquals("[]", m_errors.toString());

        final String longComment = "/*" + "comment line\n".repeat(400) + "*/\n";
        assertNull(m_parser.parse(new StringReader("package b;\n\n" + longComment + "public class Broken\n{\n    void m()\n    {\n        int x = ;\n"
                + "    }\n}\n"), "Broken.java"));
        assertEquals(1, m_errors.size());
        assertEquals("2 408:17 Syntax error", m_errors.get(0));
    }

    @Test
    public void diamondAfterMethodReferenceIsParsed() throws IOException
    {
        // A method reference followed by a diamond written with a space, "< >", must parse without
        // errors.
        assertNotNull(m_parser.parse(new StringReader("package b;\n\nclass Ok\n{\n    Object m()\n    {\n        Object f = String::valueOf;\n"
                + "        return new ArrayList< >();\n    }\n}\n"), "Ok.java"));
        assertEquals("[]", m_errors.toString());
    }
}
