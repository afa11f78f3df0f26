/*
 * Builds the model element for one EDG enum type, entirely inside initElement. It finds a parent
 * for the declaration position and creates an ENUM element there. If the EDG type carries a
 * constant list, that element becomes the definition and gets one CONSTANT child per constant;
 * otherwise it is a declaration. Secondary source positions under another parent become extra ENUM
 * declarations, linked by DECLARES to the definition when one exists. The context receives element
 * and position mappings, secondary declarations and constant values, and initElement returns false
 * on both paths, so no child traversal follows.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.foundation.utilities.HashSupport;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElementType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFlags;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class EnumProcessor extends ElementProcessor
{
    private final EDG.TypeInteger m_EDGEnumType;
    /**
     * Stays null when no parent is found for the declaration position, in which case getElement
     * returns null.
     */
    private CppProgrammingElement m_Enum;

    /**
     * Set to m_Enum only when a constant list exists; otherwise it stays null and no DECLARES
     * edges are created.
     */
    private CppProgrammingElement m_definition;
    /**
     * Holds the primary enum when it has no constants, plus every secondary declaration created in
     * initElement.
     */
    private final List<CppProgrammingElement> m_declarations = new ArrayList<>();

    EnumProcessor(ICompilationUnitContext context, IElementProcessor parentProcessor, EDG.TypeInteger enumType)
    {
        super(context, parentProcessor);
        m_EDGEnumType = enumType;
    }

    @Override
    public boolean initElement()
    {
        EDG.SourceCorrespondence sc = m_EDGEnumType.sourceCorresp();
        EDG.Position pos = sc.declPosition().getPosition();
        // A null parent skips the enum entirely: nothing is created, added or mapped.
        CppElement myParent = getParentProcessor().getParentFor(pos);

        if (myParent != null)
        {
            String name = sc.name();
            if (sc.nameHasBeenMangled())
            {
                name = sc.unmangledNameOrMangledEncoding();
            }

            EDG.Constant constant = null;
            // Scoped enums keep their constants in an associated scope that may be null; unscoped
            // enums hold the list directly. A null list yields a declaration-only element.
            if (m_EDGEnumType.isScopedEnum())
            {
                if (m_EDGEnumType.enumInfo_assocScope() != null)
                {
                    constant = m_EDGEnumType.enumInfo_assocScope().constants();
                }
            }
            else
            {
                constant = m_EDGEnumType.enumInfo_constantList();
            }

            if (name == null || name.length() == 0)
            {
                // The hash input is the file's full name with the line number appended, so two
                // unnamed enums on the same line of the same file get the same name.
                name = "[anonymous]" + HashSupport.MD5.getHexString(pos.getFile().fullName() + pos.getLineNumber());
            }

            Collection<EDG.SourcePosition> positions = getContext().getSecondaryPositions(m_EDGEnumType, sc.declPosition());

            m_Enum = new CppProgrammingElement(myParent, CppElementType.ENUM, name, pos.getLineNumber());
            m_Enum.setNamespace(getParentProcessor().getNamespace(), getParentProcessor().isAnonymousNamespace());
            getContext().mapElementPosition(m_Enum, sc.declPosition());
            myParent.addChild(m_Enum);
            if (constant != null)
            {
                m_Enum.addFlag(CppFlags.DEFINITION);
                m_definition = m_Enum;
                // Constants form a linked list, walked through next() until it returns null.
                while (constant != null)
                {
                    EDG.SourceCorrespondence constantSc = constant.sourceCorresp();
                    CppProgrammingElement c = new CppProgrammingElement(m_Enum, CppElementType.CONSTANT, constantSc.name(), constantSc.declPosition()
                            .getPosition().getLineNumber());
                    m_Enum.addChild(c);
                    getContext().mapElement(constant, c);
                    // Constants that are not ConstantIntegerValue are registered with -1, and the
                    // cast below narrows integerValue() to int.
                    int intValue = -1;
                    if (constant instanceof EDG.ConstantIntegerValue)
                    {
                        EDG.ConstantIntegerValue intConstant = (EDG.ConstantIntegerValue) constant;
                        intValue = (int) intConstant.integerValue();
                    }
                    getContext().addEnumConstant(intValue, c);
                    constant = constant.next();
                }
            }
            else
            {
                m_Enum.addFlag(CppFlags.DECLARATION);
                m_declarations.add(m_Enum);
            }

            for (EDG.SourcePosition sp : positions)
            {
                EDG.Position secondaryPos = sp.getPosition();
                CppElement secondaryParent = getParentProcessor().getParentFor(secondaryPos);
                // A secondary position without a parent, or under the primary parent, gets no extra element.
                if (secondaryParent == null || secondaryParent == myParent)
                {
                    continue;
                }
                // The secondary declaration reuses the primary name, which may be the generated
                // anonymous one.
                CppProgrammingElement decl = new CppProgrammingElement(secondaryParent, CppElementType.ENUM, name, secondaryPos.getLineNumber());
                decl.addFlag(CppFlags.DECLARATION);
                secondaryParent.addChild(decl);

                m_declarations.add(decl);
                getContext().addSecondaryDeclaration(m_Enum, decl);
                getContext().mapElementPosition(decl, sp);
            }

            // Each DECLARES edge carries the primary declaration's line number, not the line of
            // the declaring element.
            if (m_definition != null)
            {
                for (CppProgrammingElement decl : m_declarations)
                {
                    decl.addDependency(m_definition, CppDependencyType.DECLARES, pos.getLineNumber());
                }
            }

            getContext().mapElement(m_EDGEnumType, m_Enum);
            return false; //no further traversal required
        }
        return false;
    }

    @Override
    public void processElement()
    {
        //nothing to do here
    }

    @Override
    public CppElement getElement()
    {
        return m_Enum;
    }

    @Override
    public EDG.CObject getEDGObject()
    {
        // Returns the constructor's EDG type even when initElement built no element.
        return m_EDGEnumType;
    }
}
