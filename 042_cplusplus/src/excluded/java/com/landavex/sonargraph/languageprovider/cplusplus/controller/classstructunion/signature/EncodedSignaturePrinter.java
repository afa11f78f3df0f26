/*
 * Renders the model types of an EncodedSignature as C++-like text by visiting them. The base
 * printer handles the types it knows. The three visitor interfaces implemented here cover
 * pointer-to-member, template instance and user types, and each one resolves its parser type to a
 * name qualified by its enclosing namespaces and classes. Template parameters are printed by a
 * separate printer instance, and the static printSignature methods are the entry points.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.classstructunion.signature;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignaturePrinter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.FunctionReturning;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.Type;

public class EncodedSignaturePrinter extends CppSignaturePrinter implements PointerToMemberType.PointerToMemberTypeVisitor,
        TemplateInstanceType.TemplateInstanceTypeVisitor, UserType.UserTypeVisitor
{
    /**
     * Private constructor, so instances are created only by the static print methods.
     */
    private EncodedSignaturePrinter(final boolean includeReturnType)
    {
        super(includeReturnType);
    }

    /**
     * Recurses up the parent scopes, writing each enclosing namespace or type followed by "::"
     * before the object's own name. An object with no source correspondence or no parent scope
     * adds nothing at all. For a parent scope that is neither a namespace nor a type, only the
     * name is written.
     */
    private void appendScopedName(final StringBuilder sb, final EDG.CObject obj)
    {
        final EDG.SourceCorrespondence sc = obj.sourceCorresp();
        if (sc != null)
        {
            EDG.Scope scope = sc.parentScope();
            if (scope != null)
            {
                if (scope instanceof EDG.ScopeAssocNamespace)
                {
                    final EDG.ScopeAssocNamespace scopeNamespace = (EDG.ScopeAssocNamespace)scope;
                    appendScopedName(sb, scopeNamespace.assocNamespace());
                    sb.append("::");
                }
                else if (scope instanceof EDG.ScopeAssocType)
                {
                    final EDG.ScopeAssocType scopeType = (EDG.ScopeAssocType)scope;
                    appendScopedName(sb, scopeType.assocType());
                    sb.append("::");
                }

                sb.append(sc.name());
            }
        }
    }

    private String scopedName(final EDG.CObject obj)
    {
        final StringBuilder sb = new StringBuilder();
        appendScopedName(sb, obj);
        return sb.toString();
    }

    @Override
    public void visitPointerToMember2(final PointerToMemberType type)
    {
        final Type target = type.getType();
        // A function target is handed to printFunction with "(X::*)" as its declarator text, where
        // X is the qualified class name.
        if (target instanceof FunctionReturning)
        {
            final FunctionReturning f = (FunctionReturning)target;
            printFunction(f, "(" + scopedName(type.getMemberOf()) + "::*)", false);
        }
        else
        {
            // A non-function target is printed first and then followed by " X::*", giving for
            // example "int X::*".
            target.accept(this);
            this.m_Buffer.append(" " + scopedName(type.getMemberOf()) + "::*");
        }
    }

    @Override
    public void visitTemplateInstance(final TemplateInstanceType type)
    {
        // The prefix starts empty, so ", " appears only between parameters and never before the
        // first one.
        String prefix = "";
        this.m_Buffer.append(scopedName(type.getTemplate().getReferencedType()));
        this.m_Buffer.append('<');
        for (final Type t : type.getParameters())
        {
            this.m_Buffer.append(prefix);
            // Each parameter is printed by its own printer with the same return-type setting, and
            // the result is appended as text.
            this.m_Buffer.append(printType(t, this.m_IncludeReturnType));
            prefix = ", ";
        }
        this.m_Buffer.append('>');
    }

    @Override
    public void visitUserType2(final UserType type)
    {
        this.m_Buffer.append(scopedName(type.getReferencedType()));
    }

    private static String printType(final Type type, final boolean includeReturnType)
    {
        // The printer is typed as the base class, but the accept methods cast the visitor to the
        // interfaces that this class implements.
        final CppSignaturePrinter printer = new EncodedSignaturePrinter(includeReturnType);
        type.accept(printer);
        return printer.toString();
    }

    public static String printSignature(final EncodedSignature sig, final boolean includeReturnType)
    {
        final CppSignaturePrinter printer = new EncodedSignaturePrinter(includeReturnType);
        sig.accept(printer);
        return printer.toString();
    }

    public static String printSignature(final EncodedSignature sig)
    {
        // By default the return type is included.
        return printSignature(sig, true);
    }
}
