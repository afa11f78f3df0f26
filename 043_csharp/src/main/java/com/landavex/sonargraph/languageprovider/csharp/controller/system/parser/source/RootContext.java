/*
 * Outermost namespace scope of one source file. It has no parent, reports the namespace name
 * "global::", and qualifies type names directly under the module short name with no namespace
 * part.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.csharp.model.element.ICSharpNamespaceFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;

final class RootContext extends NamespaceScope
{
    private final Module module;
    private final ICSharpNamespaceFragment source;

    RootContext(Module module, CSharpSourceFile source)
    {
        // The super call must come first, so the filter is computed before the assertions run. The
        // null check keeps this line from throwing when source is null.
        super(source != null ? source.getParent(IWorkspaceDependencyElement.class) : null);

        assert module != null : "Parameter 'module' of method 'RootContext' must not be null";
        assert source != null : "Parameter 'source' of method 'RootContext' must not be null";
        // The source file must have no children yet when its root scope is created.
        assert source.getChildren().isEmpty() : "'source' has children";

        this.module = module;
        this.source = source;
    }

    @Override
    protected NamedElement getElement()
    {
        return source.getNamedElement();
    }

    @Override
    NamespaceScope getParentScope2()
    {
        // A null parent marks the top of the chain of namespace scopes.
        return null; // no parent
    }

    @Override
    String getNamespaceName()
    {
        return "global::";
    }

    @Override
    String qualifyName(String name, int numberOfGenericParameters)
    {
        // For example, Dictionary with 2 generic parameters in module M gives "M::Dictionary`2",
        // and with 0 parameters it gives "M::Dictionary".
        if (numberOfGenericParameters > 0)
        {
            return String.format("%s::%s`%d", module.getShortName(), name, numberOfGenericParameters);
        }

        return String.format("%s::%s", module.getShortName(), name);
    }

}
