/*
 * Corrects the line numbers of a method's outgoing dependencies of one kind that point to a
 * parameter's declared type, and adds a dependency at the parameter's line when none exists there
 * yet. The constructor only captures its inputs: the method, the type name as written in source,
 * the line and the dependency kind. The work happens later, in process. It walks the method's
 * dependencies of that kind, matches their targets by name suffix and gives a line to any match
 * that lacks one. If the parameter line is still uncovered, it copies source and target from the
 * last match into a new dependency at that line.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.HasAnnotationDependencyWithContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.ParameterDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.TypeArgumentDependencyWithContext;

import gnu.trove.set.hash.THashSet;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The formal parameters of a method are not necessarily in source order. This processor sets the correct line number for a
 * formal parameter.
 */
public final class FormalParameterLocationProcessor extends DependencyProcessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FormalParameterLocationProcessor.class);
    private final JavaMethod m_element;
    /**
     * Dot-separated type name taken from the parameter declaration. It is tested as a suffix of
     * target type names, so the constructor asserts that it is non-empty.
     */
    private final String m_userTypeName;
    /**
     * Line the parameter is declared on. Matches that lack a line are moved here, and any new
     * dependency is created here.
     */
    private final int m_lineNumber;
    /**
     * Selects which outgoing dependencies are examined and which kind is created. Only PARAMETER,
     * TYPE_ARGUMENT and HAS_ANNOTATION ever lead to a new dependency.
     */
    private final JavaDependencyType m_dependencyType;

    public FormalParameterLocationProcessor(JavaMethod javaMethod, String userTypeName, int lineNumber, JavaDependencyType dependencyType)
    {
        assert javaMethod != null : "Parameter 'javaMethod' of method 'FormalParameterLocationProcessor' must not be null";
        assert userTypeName != null && userTypeName.length() > 0 : "Parameter 'userTypeName' of method 'FormalParameterLocationProcessor' must not be empty";

        m_element = javaMethod;
        m_userTypeName = userTypeName;
        m_lineNumber = lineNumber;
        m_dependencyType = dependencyType;
        LOGGER.debug("{} {} {}", m_userTypeName, m_lineNumber, m_dependencyType);
    }

    @Override
    public void process(IJavaElementAccessor accessor)
    {
        final List<ParserDependency> outgoingDependencies = m_element.getOutgoingDependencies(new IParserDependencyType[] { m_dependencyType });

        final Set<Integer> existingLines = new THashSet<>();
        JavaDependency sample = null;
        for (ParserDependency dependency : outgoingDependencies)
        {
            final JavaDependency javaDep = (JavaDependency) dependency;
            final ProgrammingElement to = dependency.getTo();
            // Nested types carry '$' in their names, as in a.b.Outer$Inner. Turning it into '.'
            // gives a.b.Outer.Inner, which ends with both Outer.Inner and Inner, so source
            // spellings match as a plain suffix. quoteReplacement yields an escaped '$', so the
            // pattern matches the literal character and not end of input.
            if (to instanceof JavaType && to.getName().replaceAll(Matcher.quoteReplacement("$"), ".").endsWith(m_userTypeName))
            {
                // check whether the dependency has a proper line number. If not, use the parameter line number
                // of the new dependency
                final int line = javaDep.getRawLineNumber();
                // A positive raw line counts as already located. Zero or less means the dependency
                // has no usable line yet.
                if (line > 0)
                {
                    // Found a dependency with proper line number already
                    if (existingLines.contains(m_lineNumber))
                    {
                        // The parameter line is already covered, so the remaining dependencies are
                        // not examined and nothing is added.
                        return;
                    }
                    existingLines.add(line);
                }
                else
                {
                    // We do a sloppy matching of java types and correct the line number,
                    // if we did a mistake this will have to be fixed here.
                    javaDep.setLineNumber(m_lineNumber);
                    // Recording the line keeps the check after the loop from adding a second
                    // dependency at the same line.
                    existingLines.add(m_lineNumber);
                }
                // The last matching dependency is the template for source and target of any new
                // dependency.
                sample = javaDep;
            }
        }
        // did not find a proper dependency for the different line number, create a new one:
        if (!existingLines.contains(m_lineNumber) && sample != null)
        {
            final ParserDependency depToAdd;
            switch (m_dependencyType)
            {
                case PARAMETER:
                    depToAdd = new ParameterDependency(sample.getFrom(), sample.getTo(), m_lineNumber);
                    break;
                case TYPE_ARGUMENT:
                    depToAdd = new TypeArgumentDependencyWithContext(sample.getFrom(), sample.getTo(), m_lineNumber,
                            JavaDependencyContext.PARAMETER);
                    break;
                case HAS_ANNOTATION:
                    depToAdd = new HasAnnotationDependencyWithContext(sample.getFrom(), sample.getTo(), m_lineNumber,
                            JavaDependencyContext.PARAMETER);
                    break;
                // Other dependency kinds get no additional dependency, even when the line is
                // uncovered.
                default:
                    depToAdd = null;
                    break;
            }
            if (depToAdd != null)
            {
                LOGGER.debug("Creating new {} dependency from {}:{} to {}", depToAdd.getDependencyType(), depToAdd.getFrom(), m_lineNumber,
                        depToAdd.getTo());
                m_element.addDependency(depToAdd);
            }
        }
    }
}
