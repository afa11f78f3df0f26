/*
 * Renders C++ function signatures and types as text, qualifying names through the parser's source
 * correspondence records. The static printSignature methods create a printer and let the signature
 * visit it. The visitor callbacks for pointer-to-member, template instance and plain signature
 * types append to the builder inherited from the base printer. Nested types such as template
 * arguments go through the overridden print, which uses a fresh printer, so each one is rendered
 * into its own string and then spliced in.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.signatureprinting;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignaturePrinter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.FunctionReturning;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.Type;

public final class CppTypeSignaturePrinter extends CppSignaturePrinter
        implements PointerToMemberType.Visitor, TemplateInstanceType.Visitor, SignatureType.Visitor
{
    private CppTypeSignaturePrinter(boolean includeReturnType)
    {
        // The second base flag is fixed to false for every instance created here, whatever the
        // caller passes to print.
        super(includeReturnType, false);
    }

    // Appends the name prefixed by its enclosing namespaces and types, separated by "::"
    private void appendQualifiedName(StringBuilder builder, EDG.CObject object)
    {
        EDG.SourceCorrespondence sourceCorrespondence = object.sourceCorresp();
        // With no source correspondence or no parent scope, nothing is appended, not even the bare
        // name. A parent scope that is neither a namespace nor a type adds just the name. So X in
        // namespace N, whose own parent is such a scope, gives "N::X".
        if (sourceCorrespondence != null)
        {
            EDG.Scope scope = sourceCorrespondence.parentScope();
            if (scope != null)
            {
                if (scope instanceof EDG.ScopeAssocNamespace)
                {
                    EDG.ScopeAssocNamespace scopeAssocNamespace = (EDG.ScopeAssocNamespace)scope;
                    appendQualifiedName(builder, scopeAssocNamespace.assocNamespace());
                    builder.append("::");
                }
                else if (scope instanceof EDG.ScopeAssocType)
                {
                    EDG.ScopeAssocType scopeAssocType = (EDG.ScopeAssocType)scope;
                    appendQualifiedName(builder, scopeAssocType.assocType());
                    builder.append("::");
                }

                builder.append(sourceCorrespondence.name());
            }
        }
    }

    private String qualifiedName(EDG.CObject object)
    {
        StringBuilder builder = new StringBuilder();
        appendQualifiedName(builder, object);
        return builder.toString();
    }

    @Override
    public void printPointerToMember(PointerToMemberType type)
    {
        Type target = type.getMemberType();
        if (target instanceof FunctionReturning)
        {
            final FunctionReturning f = (FunctionReturning)target;
            // For a member function of class C, "(C::*)" takes the place of the function name, so
            // it lands between the return type and the parameter list.
            StringBuilder nameWithTypePrefix = new StringBuilder().append("(").append(qualifiedName(type.getClassObject())).append("::*)");
            printFunction(f, nameWithTypePrefix.toString(), false, false, true);
        }
        else
        {
            // For data members, the member type comes first and the class suffix follows, as in
            // "int C::*".
            target.accept(this);
            m_builder.append(" " + qualifiedName(type.getClassObject()) + "::*");
        }
    }

    @Override
    public void printTemplateInstance(TemplateInstanceType type)
    {
        // The separator is empty before the first argument and ", " afterwards, so arguments int
        // and char give "T<int, char>".
        String sep = "";
        m_builder.append(qualifiedName(type.getTemplate().getObject()));

        m_builder.append('<');
        for (Type argument : type.getArguments())
        {
            m_builder.append(sep);
            // Each argument is printed by its own printer and keeps this printer's return-type
            // setting.
            m_builder.append(print(argument, m_includeReturnType, false));
            sep = ", ";
        }
        m_builder.append('>');
    }

    @Override
    public void printSignatureType(SignatureType type)
    {
        m_builder.append(qualifiedName(type.getObject()));
    }

    @Override
    protected String print(Type type, boolean includeReturnType, boolean fullyQualifiedTypeNames)
    {
        CppSignaturePrinter printer = new CppTypeSignaturePrinter(includeReturnType);
        type.accept(printer);
        return printer.toString();
    }

    public static String printSignature(FunctionSignature signature, boolean includeReturnType)
    {
        final CppSignaturePrinter printer = new CppTypeSignaturePrinter(includeReturnType);
        signature.accept(printer);
        return printer.toString();
    }

    public static String printSignature(FunctionSignature signature)
    {
        // By default, the return type is included.
        return printSignature(signature, true /* includeReturnType */);
    }

}
