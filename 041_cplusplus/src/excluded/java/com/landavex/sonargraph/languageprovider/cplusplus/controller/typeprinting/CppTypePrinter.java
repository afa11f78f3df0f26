/*
 * Renders C++ types and signatures as text by visiting type nodes and appending to the inherited
 * buffer m_Buffer. Member-pointer, template and type-reference nodes print names qualified by
 * walking parent scopes outward, so the outermost namespace or type comes first and "::" joins
 * them. Nested types such as template arguments go through print, which uses a fresh printer so
 * each gets its own buffer. printSignature creates a printer, lets the signature accept it and
 * returns its toString.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.typeprinting;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignaturePrinter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.FunctionReturning;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.Type;

/**
 * Prints C++ types and signatures, qualifying names with the
 * namespaces and types that enclose them.
 */
public class CppTypePrinter extends CppSignaturePrinter implements MemberPointerType.MemberPointerVisitor, TemplateType.TemplateVisitor, TypeReferenceType.TypeReferenceVisitor
   {
   /**
    * Private, so printers are only created by print and printSignature.
    */
   private CppTypePrinter(boolean includeReturnType)
      {
      super(includeReturnType);
      }

   // Appends the name of the object, prefixed by the names of its enclosing namespaces and types.
   private void appendQualifiedName(final StringBuilder sb, final EDG.CObject obj)
      {
      final EDG.SourceCorrespondence sc = obj.sourceCorresp();

      // The name itself is appended only when both the source correspondence and its parent scope
      // exist; otherwise nothing is added, not even the bare name.
      if(sc != null)
         {
         final EDG.Scope scope = sc.parentScope();

         if(scope != null)
            {
            // Scopes that are neither a namespace nor a type add no prefix, so such names print
            // unqualified.
            if (scope instanceof EDG.ScopeAssocNamespace)
               {
               appendQualifiedName(sb, ((EDG.ScopeAssocNamespace) scope).assocNamespace());
               sb.append ("::");
               }
            else if (scope instanceof EDG.ScopeAssocType)
               {
               appendQualifiedName(sb, ((EDG.ScopeAssocType) scope).assocType());
               sb.append("::");
               }

            sb.append(sc.name());
            }
         }
      }

   private String qualifiedName(final EDG.CObject obj)
      {
      final StringBuilder sb = new StringBuilder();
      appendQualifiedName(sb, obj);
      return sb.toString();
      }

   @Override
   public void visitMemberPointer(MemberPointerType types)
      {
      final Type target = types.getMemberType();

      if(target instanceof FunctionReturning)
         {
         final FunctionReturning f = (FunctionReturning)target;
         // For a pointer to a member function, the parenthesized class qualifier "(A::*)" is
         // passed to printFunction in place of a name.
         printFunction(f, "(" + qualifiedName(types.getContainingClass()) + "::*)", false);
         }
      else
         {
         // For data members, the member type is printed first, giving for example "int A::*".
         target.accept(this);
         m_Buffer.append(" " + qualifiedName(types.getContainingClass()) + "::*");
         }
      }

   @Override
   public void visitTemplate(TemplateType x)
      {
      String sep = "";
      m_Buffer.append(qualifiedName(x.getTemplate().getReferencedObject()));

      m_Buffer.append('<');
      // sep starts empty, so commas fall only between arguments: two arguments give "<T, U>", and
      // none give "<>".
      for(final Type t: x.getTemplateArguments())
         {
         m_Buffer.append(sep);
         // Each argument is printed by a separate printer with the same return-type flag, then
         // copied into this buffer.
         m_Buffer.append(print(t, m_IncludeReturnType));
         sep = ", ";
         }
      m_Buffer.append('>');
      }

   @Override
   protected String print(Type type, boolean includeReturnType)
      {
      final CppTypePrinter printer = new CppTypePrinter(includeReturnType);
      type.accept(printer);
      return printer.toString();
      }

   public static String printSignature(final CppSignature2 sig, boolean includeReturnType)
      {
      final CppSignaturePrinter printer = new CppTypePrinter(includeReturnType);
      sig.accept(printer);
      return printer.toString();
      }

   public static String printSignature(final CppSignature2 sig)
      {
      // Includes the return type by default.
      return printSignature(sig, true);
      }

   @Override
   public void visitTypeReference(TypeReferenceType x)
      {
      m_Buffer.append(qualifiedName(x.getReferencedObject()));
      }
   }
