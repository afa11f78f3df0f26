/*
 * Defines the services element processors call back into while one compilation unit is converted:
 * a factory per EDG construct, a register of created processors, and lookups tying EDG objects and
 * source positions to model elements. In the processors shown, each create call is followed by the
 * new processor's initElement and, only on true, by addProcessor. mapElement links an EDG object
 * such as a routine or an enum constant to its model element, and mapElementPosition links an
 * element to a source position.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFunctionWithBody;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppSourceFileElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppStructuredType;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.util.Collection;

interface ICompilationUnitContext
{
    public CppSourceFileElement getSourceFile();

    public boolean isExternal(File file);

    public CppSourceFileElement addHeader(TFile file, boolean cplusplus);

    public void mapElement(Object edgObject, CppProgrammingElement element);

    public CppProgrammingElement getElement(Object edgObject);

    public CppProgrammingElement mapRawType(IElementProcessor parentProcessor, EDG.Type type, EDG.SourcePosition position, boolean definesType);

    public CppProgrammingElement mapField(EDG.Field field, IElementProcessor processor);

    public void initSecondaryPositionCache(EDG.SourceSequenceEntry rootSequence);

    /**
     * EnumProcessor passes an object's declaration position here and creates a declaration element
     * for each returned position whose parent differs from the primary's.
     */
    public Collection<EDG.SourcePosition> getSecondaryPositions(EDG.CObject obj, EDG.SourcePosition primaryPosition);

    public void mapElementPosition(CppProgrammingElement element, EDG.SourcePosition position);

    /**
     * EnumProcessor passes the primary enum element and each declaration element it built at a
     * secondary position.
     */
    public void addSecondaryDeclaration(CppProgrammingElement primary, CppProgrammingElement decl);

    public CppProgrammingElement selectDependencyTargetForPosition(CppSourceFileElement sourceFile, CppProgrammingElement mappedTarget, EDG.SourcePosition position);

    public IElementProcessor createClassStructUnionProcessor(IElementProcessor parentProcessor, EDG.TypeClassStructUnion csu);

    public IElementProcessor createNamespaceProcessor(IElementProcessor parentProcessor, EDG.NamespaceAssocScope n);

    public IElementProcessor createRoutineProcessor(IElementProcessor parentProcessor, EDG.Routine r);

    public IElementProcessor createEnumProcessor(IElementProcessor parentProcessor, EDG.TypeInteger t);

    public IElementProcessor createTypedefProcessor(IElementProcessor parentProcessor, EDG.TypeTyperef t);

    public IElementProcessor createVariableProcessor(IElementProcessor parentProcessor, EDG.Variable v);

    public IElementProcessor createLocalVariableProcessor(IElementProcessor parentProcessor, EDG.Variable v);

    public IElementProcessor createFieldProcessor(IElementProcessor parentProcessor, EDG.Field f);

    public void addProcessor(IElementProcessor processor);

    public void parsingFinished();

    public CppProgrammingElement getConstant(CppProgrammingElement element, int value);

    /**
     * EnumProcessor passes -1 for constants that are not integer values, so several constants may
     * arrive under -1.
     */
    public void addEnumConstant(int value, CppProgrammingElement constant);

    public Collection<CppProgrammingElement> getSecondaryDeclarations(CppProgrammingElement element);

    public EDG.SourcePosition getPositionOf(CppProgrammingElement element);

    CppFunctionWithBody findFriendDefinedInInstantiation(EDG.Position position);

    void registerFriendDefinedInInstantiation(EDG.Position position, CppFunctionWithBody function);

    CppStructuredType findStructuredTypeDeclaration(EDG.Position position);

    void registerStructuredTypeDeclaration(EDG.Position position, CppStructuredType type);

    void registerField(CppProgrammingElement field);
}
