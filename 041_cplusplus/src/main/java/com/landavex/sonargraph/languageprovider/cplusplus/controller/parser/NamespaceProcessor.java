/*
 * Handles a namespace scope whose members are processed during initElement through processScope,
 * and contributes no model element of its own. Namespace names are built by joining the parent's
 * namespace and this name with "::". Anonymous namespaces pass the parent's name through
 * unchanged. Parent lookup is delegated to the parent processor, and any source-file parent found
 * is marked as C++.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppSourceFileElement;

final class NamespaceProcessor extends ElementProcessor
{
    private final EDG.NamespaceAssocScope m_EDGNamespace;

    NamespaceProcessor(ICompilationUnitContext ccc, IElementProcessor parentProcessor, EDG.NamespaceAssocScope ns)
    {
        super(ccc, parentProcessor);
        m_EDGNamespace = ns;
    }

    @Override
    public CppElement getElement()
    {
        return null;
    }

    @Override
    public EDG.CObject getEDGObject ()
    {
        return m_EDGNamespace;
    }

    @Override
    public boolean isAnonymousNamespace()
    {
        // A namespace counts as anonymous only when its source name is null.
        if (m_EDGNamespace.sourceCorresp().name() == null)
        {
            return true;
        }
        return false;
    }

    @Override
    public String getNamespace()
    {
        final String parentNamespace = getParentProcessor().getNamespace();
        if (isAnonymousNamespace())
        {
            return parentNamespace;
        }
        // For example, a null parent namespace and name "a" give "a"; parent "a" and name "b" give
        // "a::b".
        if (parentNamespace == null)
        {
            return m_EDGNamespace.sourceCorresp().name();
        }
        return parentNamespace + "::" + m_EDGNamespace.sourceCorresp().name();
    }

    @Override
    public CppElement getParentFor(EDG.Position pos)
    {
        final CppElement parent = getParentProcessor().getParentFor(pos);
        if (parent instanceof CppSourceFileElement)
        {
            ((CppSourceFileElement) parent).markAsCpp();
        }
        return parent;
    }

    @Override
    public boolean initElement()
    {
        final EDG.Scope scope = m_EDGNamespace.assocScope();
        // A namespace without an associated scope has no members to process.
        if (scope != null)
        {
            processScope(scope);
        }
        return false;
    }

    @Override
    public void processElement()
    {
        //nothing to do here
    }
}
