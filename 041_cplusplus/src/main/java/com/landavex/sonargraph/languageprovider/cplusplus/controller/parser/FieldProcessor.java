/*
 * Turns a field from the EDG parse tree into a FIELD element of the C++ model, placed under the
 * element of the parent processor. initElement must run first and return true. It rejects unusable
 * names, creates and registers the element, sets its access flag and maps the EDG field to it.
 * processElement then encodes the field's type into the element's signature.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElementType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElementWithSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFlags;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

final class FieldProcessor extends ElementProcessor
{
    private final EDG.Field m_EDGField;
    /**
     * Stays null unless initElement finds a parent element; processElement dereferences it, so
     * call that only after initElement returned true.
     */
    private CppElementWithSignature m_Field = null;
    /**
     * Declaration position saved by initElement and reused as the position given to the signature
     * encoder.
     */
    private EDG.SourcePosition m_Pos;

    FieldProcessor(ICompilationUnitContext context, IElementProcessor parentProcessor, EDG.Field f)
    {
        super(context, parentProcessor);
        m_EDGField = f;
    }

    @Override
    public boolean initElement()
    {
        final EDG.SourceCorrespondence sc = m_EDGField.sourceCorresp();
        final String name = getElementName(sc);

        // A null, empty or error name returns false before any element is created, registered or
        // mapped.
        if (name == null || name.isEmpty() || name.equals(ERROR))
        {
            return false;
        }

        m_Pos = sc.declPosition();
        final int lineNo = m_Pos.getPosition().getLineNumber();

        final CppElement parent = getParentProcessor().getElement();
        boolean created = false;
        // With no parent element nothing is created and false is returned.
        if (parent != null)
        {
            m_Field = new CppElementWithSignature(parent, CppElementType.FIELD, name, lineNo);
            getContext().registerField(m_Field);
            parent.addChild(m_Field);

            // access codes: 0 = public, 1 = protected, 2 = private
            switch (sc.access())
            {
            case 0:
                m_Field.addFlag(CppFlags.PUBLIC);
                break;
            case 1:
                m_Field.addFlag(CppFlags.PROTECTED);
                break;
            case 2:
                m_Field.addFlag(CppFlags.PRIVATE);
                break;
            // Any other access code leaves the field without a visibility flag.
            default:
                break;
            }

            created = true;
            getContext().mapElement(m_EDGField, m_Field);
        }
        return created;
    }

    @Override
    public void processElement()
    {
        // The encoder receives this processor, the new element, FIELD_TYPE as the dependency type
        // and the saved declaration position.
        final String sig = CppSignatureEncoder.encode(this, m_EDGField.type(), getContext(), m_Field, CppDependencyType.FIELD_TYPE, m_Pos);
        m_Field.setSignature(sig);
    }

    @Override
    public CppElement getElement()
    {
        return m_Field;
    }

    @Override
    public EDG.CObject getEDGObject()
    {
        return m_EDGField;
    }
}
