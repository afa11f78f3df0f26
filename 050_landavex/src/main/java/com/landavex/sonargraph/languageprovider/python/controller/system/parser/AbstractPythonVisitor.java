/*
 * Base for parser visitors over one Python source file, holding the current scope that subclasses
 * may reassign while walking the tree. It logs a warning for names that cannot be resolved and
 * finds the nearest model object among the current scope and its ancestors.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractPythonVisitor<T> extends PythonParserBaseVisitor<T>
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractPythonVisitor.class);

    /**
     * Names in this set are never reported as unresolved.
     */
    private static final Set<String> INTERNAL_NAMES = Set.of("__name__");

    /**
     * Left non-final so subclasses can replace it as they move between scopes.
     */
    protected Scope m_currentScope;
    protected final PythonSourceFile m_source;
    private boolean m_createIssues = true;

    protected AbstractPythonVisitor(final Scope currentScope, final PythonSourceFile source)
    {
        // Defaults to reporting unresolved names.
        this(currentScope, source, true);
    }

    protected AbstractPythonVisitor(final Scope currentScope, final PythonSourceFile source, final boolean createIssues)
    {
        assert currentScope != null : "Parameter 'currentScope' of method 'AbstractPythonVisitor' must not be null";
        assert source != null : "Parameter 'source' of method 'AbstractPythonVisitor' must not be null";

        m_currentScope = currentScope;
        m_source = source;
        m_createIssues = createIssues;
    }

    /**
     * Log unresolved name.
     *
     * @param name the name
     * @param line the line
     */
    protected void unresolvedName(final String name, final int line)
    {
        // All three checks must pass, so '__name__' or any name in an external source is skipped.
        if (m_createIssues && !INTERNAL_NAMES.contains(name) && !m_source.isExternal())
        {
            LOGGER.warn("Cannot resolve '" + name + "' in line {}", line);
        }
    }

    protected NamedElement getFromObject()
    {
        // Climbs parent scopes until one has a model object, returning null if none up to the root
        // does.
        NamedElement fromObject = m_currentScope.getModelObject();
        Scope scope = m_currentScope.getParent();
        while (fromObject == null && scope != null)
        {
            fromObject = scope.getModelObject();
            scope = scope.getParent();
        }
        return fromObject;
    }
}
