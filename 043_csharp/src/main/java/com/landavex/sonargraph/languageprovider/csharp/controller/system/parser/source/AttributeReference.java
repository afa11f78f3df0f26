/*
 * Records a deferred dependency from a programming element to an attribute applied to it. The
 * constructor captures the attribute's signature type, the target and the source line.
 * createDependencies later attaches the attribute's logical type to the target. The ComplexType is
 * resolved elsewhere, so the attribute is added only if its type is already resolved by the time
 * createDependencies runs.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.controller.system.parser.ParserResult;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;

final class AttributeReference implements PendingDependency
{
    private final CSharpProgrammingElement target;
    private final ComplexType attributeType;
    private final int line;
    private final Node argument;
    private final ResolutionScope2 context;

    AttributeReference(ComplexType attributeType, CSharpProgrammingElement target, int line, InnerNode arguments, ResolutionScope2 context)
    {
        this.context = context;
        assert target != null;
        assert attributeType != null;
        assert line > 0;

        this.attributeType = attributeType;
        this.target = target;
        this.line = line;
        // Only the first child of the argument list is kept; with a null or empty list the field
        // stays null.
        if (arguments != null && arguments.size() > 0)
        {
            this.argument = arguments.getChildAt(0);
        }
        else
        {
            this.argument = null;
        }
    }

    @Override
    @SuppressWarnings("hiding")
    public CSharpSourceFile getSourceFile()
    {
        // The source file is not stored but looked up from the target element's parents.
        return target.getParent(CSharpSourceFile.class);
    }

    @Override
    public int getLine2()
    {
        return line;
    }

    @Override
    public void createDependencies(ParserResult result, TypeRegistry registry)
    {
        ILogicalType t = attributeType.getType();
        // An unresolved attribute type yields neither a dependency nor an error here.
        if (t != null)
        {
            target.addAttribute(t, line);
        }
    }
}
