/*
 * Lets scripts attach Groovy closures to kinds of C# model element before a visit runs. Each
 * on-method hands its closure to the inherited addClosure, keyed by one model element class such
 * as CSharpProperty or CSharpModule. The base visitor holds these registrations as state shared
 * with the visit. The constructor passes the access factory through unchanged and fixes the
 * language to the CSharpLanguage singleton. Callbacks from ICSharpVisitor that are not overridden
 * here, such as onType, onMethod, onField and the logical namespace and module ones, take their
 * behaviour from an inherited implementation.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.controller.system.api.CoreVisitor;
import com.landavex.sonargraph.languageprovider.csharp.api.script.controller.ICSharpVisitor;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpClass;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpDelegate;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnum;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnumConstant;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEvent;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpInterface;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpStruct;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;

import groovy.lang.Closure;

public final class CSharpVisitor extends CoreVisitor implements ICSharpVisitor
{
    /**
     * Protected in a final class, so only code in this package can create a visitor.
     */
    protected CSharpVisitor(final ElementAccess.IAccessFactory accessFactory)
    {
        super(accessFactory, CSharpLanguage.INSTANCE);
    }

    @Override
    public void onSourceFile(final Closure<?> closure)
    {
        // The key is the model class CSharpSourceFile, while ICSharpVisitor declares
        // CSharpSourceFileAccess as the closure's parameter type. When a new element kind is
        // added, its key and its declared parameter type have to be kept in step.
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

    /**
     * Enum constants, enums, classes, structs, interfaces and delegates follow the same pattern,
     * each keyed by its own model class.
     */
    @Override
    public void onCSharpEnumConstant(final Closure<?> closure)
    {
        addClosure(CSharpEnumConstant.class, closure);
    }

    @Override
    public void onCSharpEnum(final Closure<?> closure)
    {
        addClosure(CSharpEnum.class, closure);
    }

    @Override
    public void onCSharpClass(final Closure<?> closure)
    {
        addClosure(CSharpClass.class, closure);
    }

    @Override
    public void onCSharpStruct(final Closure<?> closure)
    {
        addClosure(CSharpStruct.class, closure);
    }

    @Override
    public void onCSharpInterface(final Closure<?> closure)
    {
        addClosure(CSharpInterface.class, closure);
    }

    @Override
    public void onCSharpDelegate(final Closure<?> closure)
    {
        addClosure(CSharpDelegate.class, closure);
    }

    @Override
    public void onModule(final Closure<?> closure)
    {
        // Modules are keyed by CSharpModule, and their closures are declared to receive
        // CSharpModuleAccess.
        addClosure(CSharpModule.class, closure);
    }
}
