/*
 * Assigns a source line number to dependencies that start at one element and point to a type given
 * by a user-written name. process walks the element's dependencies and, for each one that starts
 * at the element and targets a JavaType matching the name, sets the line on the dependency. An
 * optional list of dependency types narrows which dependencies qualify; an empty list accepts all
 * of them.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;

import java.util.Iterator;
import java.util.regex.Matcher;

public final class LocationProcessor extends DependencyProcessor
{
    private final JavaElement m_element;
    private final String m_userTypeName;
    private final int m_lineNumber;
    /**
     * Varargs array; zero entries means no filtering by dependency type.
     */
    private final IParserDependencyType[] m_parserDependencyTypes;

    public LocationProcessor(JavaElement element, String userTypeName, int lineNumber, IParserDependencyType... dependencyTypes)
    {
        assert element != null : "Parameter 'element' of method 'LocationProcessor' must not be null";
        assert userTypeName != null && userTypeName.length() > 0 : "Parameter 'userTypeName' of method 'LocationProcessor' must not be empty";
        assert dependencyTypes != null : "Parameter 'dependencyTypes' of method 'LocationProcessor' must not be null";
        m_element = element;
        m_userTypeName = userTypeName;
        m_lineNumber = lineNumber;
        m_parserDependencyTypes = dependencyTypes;
    }

    /**
     * Compares by identity, not equals, and returns false for any type not in the array.
     */
    private boolean matchType(IParserDependencyType type)
    {
        assert type != null : "Parameter 'type' of method 'matchType' must not be null";
        for (final IParserDependencyType nextType : m_parserDependencyTypes)
        {
            if (type == nextType)
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public void process(IJavaElementAccessor accessor)
    {
        final Iterator<ParserDependency> iter = m_element.getDependencyIterator();

        // Two loops keep the type check out of the unfiltered case; otherwise they differ only in
        // calling matchType.
        if (m_parserDependencyTypes.length == 0)
        {
            while (iter.hasNext())
            {
                final ParserDependency nextDependency = iter.next();
                // This check keeps only dependencies that start at the element.
                if (m_element == nextDependency.getFrom())
                {
                    final ProgrammingElement to = nextDependency.getTo();
                    // quoteReplacement turns "$" into "\$", which replaceAll reads as a regex for
                    // a literal dollar sign. Example: target a.Outer$Inner becomes a.Outer.Inner,
                    // which ends with Outer.Inner, so it matches; the test is a plain string
                    // suffix check.
                    if (to instanceof JavaType && to.getName().replaceAll(Matcher.quoteReplacement("$"), ".").endsWith(m_userTypeName))
                    {
                        // The cast requires every matching dependency to be a JavaDependency, and
                        // setLineNumber overwrites any line it already had.
                        final JavaDependency javaDependency = (JavaDependency)nextDependency;
                        javaDependency.setLineNumber(m_lineNumber);
                    }
                }
            }
        }
        else
        {
            while (iter.hasNext())
            {
                final ParserDependency nextDependency = iter.next();
                if (m_element == nextDependency.getFrom() && matchType(nextDependency.getDependencyType()))
                {
                    final ProgrammingElement to = nextDependency.getTo();
                    if (to instanceof JavaType && to.getName().replaceAll(Matcher.quoteReplacement("$"), ".").endsWith(m_userTypeName))
                    {
                        final JavaDependency javaDependency = (JavaDependency)nextDependency;
                        javaDependency.setLineNumber(m_lineNumber);
                    }
                }
            }
        }
    }
}
