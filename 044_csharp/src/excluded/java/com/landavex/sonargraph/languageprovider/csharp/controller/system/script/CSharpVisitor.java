/*
 * Lets Groovy script closures be attached to kinds of C# model elements: each on-method passes its
 * closure, paired with one C# model class, to the addClosure method inherited from CoreVisitor.
 * The class keeps no state of its own, so what happens to those pairs is left to the superclass.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.controller.system.api.CoreVisitor;
import com.landavex.sonargraph.languageprovider.csharp.api.script.controller.ICSharpVisitor;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnumConstant;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEvent;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;

import groovy.lang.Closure;

public final class CSharpVisitor extends CoreVisitor implements ICSharpVisitor
{
    /**
     * Because the class is final, this protected constructor can only be called from within its
     * own package, and the language handed to the superclass is always the C# one.
     */
    protected CSharpVisitor(ElementAccess.IAccessFactory factory)
    {
        super(factory, CSharpLanguage.INSTANCE);
    }

    @Override
    public void onSourceFile(final Closure<?> closure)
    {
        addClosure(CSharpSourceFile.class, closure);
    }

    @Override
    public void onCSharpProperty(final Closure<?> closure)
    {
        addClosure(CSharpProperty.class, closure);
    }

    @Override
    public void onCSharpEvent(final Closure<?> closure)
    {
        addClosure(CSharpEvent.class, closure);
    }

    @Override
    public void onCSharpEnumConstant(final Closure<?> closure)
    {
        addClosure(CSharpEnumConstant.class, closure);
    }

    /**
     * Despite the generic name, the closure is paired only with CSharpModule, just as onSourceFile
     * pairs its closure with CSharpSourceFile.
     */
    @Override
    public void onModule(final Closure<?> closure)
    {
        addClosure(CSharpModule.class, closure);
    }

    @Override
    public void onCSharpType(final Closure<?> closure)
    {
        addClosure(CSharpType.class, closure);
    }
}
