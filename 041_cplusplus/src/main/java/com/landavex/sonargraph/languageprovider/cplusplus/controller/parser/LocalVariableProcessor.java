/*
 * Records a dependency from the enclosing processor's element on the type of a local variable,
 * without creating a model element of its own. The dependency is anchored at the variable's
 * declaration position, or at its identifier start as a fallback.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

final class LocalVariableProcessor extends ElementProcessor
{
    private final EDG.Variable m_Variable;

    LocalVariableProcessor(ICompilationUnitContext context, IElementProcessor parentProcessor, EDG.Variable v)
    {
        super(context, parentProcessor);

        m_Variable = v;
    }

    @Override
    protected boolean reportMappingFailures()
    {
        return false;
    }

    @Override
    public boolean initElement()
    {
        return true;
    }

    @Override
    public void processElement()
    {
        // The cast requires the parent processor's element to be a CppProgrammingElement; any
        // other element type throws ClassCastException.
        final CppProgrammingElement from = (CppProgrammingElement) getParentProcessor().getElement();
        EDG.SourcePosition sp = m_Variable.sourceCorresp().declPosition();
        // When the sequence is 0, the start of the identifier range from the supplementary
        // declaration info is used instead; if that info is null, no dependency is encoded at all.
        if (sp.seq() == 0L)
        {
            final EDG.DeclPositionSupplement dp = m_Variable.sourceCorresp().declPosInfo();
            if (dp == null)
            {
                return;
            }
            sp = dp.identifierRange().start();
        }
        CppSignatureEncoder.encode(this, m_Variable.type(), getContext(), from, CppDependencyType.LOCAL_VARIABLE_TYPE, sp);
    }

    @Override
    public CppElement getElement()
    {
        // Local variables get no model element, so callers receive null here.
        return null;
    }

    @Override
    public EDG.CObject getEDGObject()
    {
        return m_Variable;
    }
}
