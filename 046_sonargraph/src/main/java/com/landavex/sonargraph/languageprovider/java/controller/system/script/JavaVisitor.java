/*
 * Lets scripts register Groovy closures for Java element kinds: each on method passes its closure
 * to the inherited addClosure together with the Java model class it targets, and the constructor
 * binds the visitor to JavaLanguage and the access factory it is given.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.script;

import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.controller.system.api.CoreVisitor;
import com.landavex.sonargraph.languageprovider.java.api.script.controller.IJavaVisitor;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassFile;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaSyntheticType;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import groovy.lang.Closure;

public final class JavaVisitor extends CoreVisitor implements IJavaVisitor
{
    /**
     * Protected in a final class, so only code in this package can create instances, as
     * JavaAccess.createVisitor does.
     */
    protected JavaVisitor(ElementAccess.IAccessFactory factory)
    {
        super(factory, JavaLanguage.INSTANCE);
    }

    @Override
    public void onType(Closure<?> closure)
    {
        addClosure(JavaType.class, closure);
    }

    @Override
    public void onJavaSyntheticType(Closure<?> closure)
    {
        // Synthetic types get their own registration under JavaSyntheticType.class, separate from
        // onType, which registers under JavaType.class.
        addClosure(JavaSyntheticType.class, closure);
    }

    @Override
    public void onMethod(Closure<?> closure)
    {
        addClosure(JavaMethod.class, closure);
    }

    @Override
    public void onField(Closure<?> closure)
    {
        addClosure(JavaField.class, closure);
    }

    @Override
    public void onModule(Closure<?> closure)
    {
        addClosure(JavaModule.class, closure);
    }

    @Override
    public void onJavaClassFile(Closure<?> closure)
    {
        addClosure(JavaClassFile.class, closure);
    }
}
