/*
 * Evaluates the initializer expressions of fields or properties once parsing is done, so that the
 * types and members they reference become dependencies. A group of declarators carries one
 * initializer per member, in the same order. A single member, such as one with indexer parameters,
 * carries exactly one initializer. createDependencies pairs each member with its initializer and
 * runs a CSharpExpressionTypeResolver over it. For integral constants declared in a group, it also
 * stores the evaluated type as the const signature. The member and initializer lists are set to
 * null at the end of createDependencies, so getLine2 and createDependencies only work before that
 * call.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.controller.system.parser.ParserResult;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpField;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMember;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.BasicType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodParameter;

import java.util.ArrayList;
import java.util.List;

final class FieldInitializerDependency implements PendingDependency
{
    private final CSharpProgrammingElement element;
    private final ResolutionScope2 context;
    private final CSharpSourceFile sourceFile;
    private List<CSharpMember> members;
    private List<Node> initializers;
    /**
     * True only for the declarator-group constructor; only then does each member get its own
     * MemberContext, and only then can a const signature be recorded.
     */
    private final boolean isFieldGroup;
    /**
     * Handed to every expression resolver; null for declarator groups.
     */
    private final MethodParameter[] indexerParams;

    /**
     * Group constructor: initializers are read in parallel to fieldsOrProperties, so index i
     * belongs to member i, and a null entry marks a member without an initializer. The members are
     * copied into a new list.
     */
    FieldInitializerDependency(CSharpSourceFile source, CSharpProgrammingElement element, ResolutionScope2 context,
            List<? extends CSharpMember> fieldsOrProperties, List<Node> initializers)
    {
        this.element = element;
        this.context = context;
        this.initializers = initializers;
        this.sourceFile = source;
        this.members = new ArrayList<CSharpMember>(fieldsOrProperties);
        this.isFieldGroup = true;
        this.indexerParams = null;
    }

    /**
     * Single-member constructor: wraps the member and its initializer in one-element lists so
     * createDependencies treats both cases alike. The given context is used unchanged, so its
     * element has to be this member already.
     */
    FieldInitializerDependency(CSharpSourceFile source, CSharpProgrammingElement element, ResolutionScope2 context, CSharpMember fieldOrProperty,
            Node initializer, MethodParameter[] indexerParams)
    {
        this.element = element;
        this.context = context;
        this.initializers = new ArrayList<Node>(1);
        initializers.add(initializer);
        this.sourceFile = source;
        this.members = new ArrayList<CSharpMember>(1);
        members.add(fieldOrProperty);
        this.isFieldGroup = false;
        this.indexerParams = indexerParams;
    }

    @Override
    public CSharpSourceFile getSourceFile()
    {
        return sourceFile;
    }

    @Override
    public int getLine2()
    {
        // Reports the line of the first non-null initializer; the fallback reads entry 0.
        for (Node node : initializers)
        {
            if (node != null)
            {
                return node.getPosition().getLine();
            }
        }
        return initializers.get(0).getPosition().getLine();
    }

    @Override
    public void createDependencies(ParserResult result, TypeRegistry registry)
    {
        // Equal sizes mean a one-to-one pairing; otherwise every initializer is evaluated against
        // the shared element.
        if (members.size() == initializers.size())
        {
            for (int i = 0; i < members.size(); i++)
            {
                final Node node = initializers.get(i);
                if (node != null)
                {
                    final CSharpMember fieldOrProperty = members.get(i);
                    ResolutionScope2 context = this.context;
                    // Group members share the declaration's context, so each one gets a
                    // MemberContext whose element is that member, as the assertion below checks.
                    if (isFieldGroup)
                    {
                        context = new MemberContext(this.context, fieldOrProperty);
                    }
                    assert context.getElement() == fieldOrProperty;
                    final CSharpExpressionTypeResolver visitor = new CSharpExpressionTypeResolver(result, sourceFile, context, registry,
                            fieldOrProperty, indexerParams);
                    final ISignatureType type = visitor.evaluateType(node);
                    // The type's text is stored only when all three hold: the evaluated type is an
                    // integral BasicType, the member is const, and it comes from a group. A const
                    // of a non-integral type, or a non-const field, is left alone.
                    if (type instanceof BasicType && ((BasicType)type).isIntegral() && fieldOrProperty.isConst() && isFieldGroup)
                    {
                        ((CSharpField)fieldOrProperty).setConstSignature(type.toString());
                    }
                }
            }
        }
        else
        {
            assert context.getElement() == element;
            // A single resolver is reused for every initializer here, with all of them attributed
            // to element.
            final CSharpExpressionTypeResolver visitor = new CSharpExpressionTypeResolver(result, sourceFile, context, registry, element, indexerParams);
            for (Node node : initializers)
            {
                if (node != null)
                {
                    visitor.evaluateType(node);
                }
            }
        }

        // release the collected data once the dependencies are created
        members = null;
        initializers = null;
    }
}
