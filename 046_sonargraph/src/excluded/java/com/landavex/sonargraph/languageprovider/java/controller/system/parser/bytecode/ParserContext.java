/*
 * Gives the bytecode signature visitors access to the state of the current parse: the module, file
 * and type being read, the current element, method or field, name conversion, and a place to
 * record dependencies. The local variable visitor reads getMethod to check that it runs inside a
 * method. The dependency visitor passes the same context on to each nested visitor it creates.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.bytecode;

import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ModelBuilder;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeRegistry;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

import org.objectweb.asm.Type;

public interface ParserContext
{
    public ModelBuilder getRootResolver();

    public TypeRegistry getState();

    public TFile getFile();

    public JavaModule getModule();

    public JavaType getType();

    public boolean isLocalScope();

    public void clear();

    public boolean isLocalContext();

    public JavaElement getElement();

    public JavaMethod getMethod();

    public JavaField getField();

    public String convertName(String name);

    public void finish();

    /**
     * Records usages of a type given by its fully qualified name, tagged with where it is used and
     * what kind of dependency it is.
     */
    public void addDependency(String fqName, int usages, JavaDependencyContext context, JavaDependencyType dType);

    /**
     * Same as the name-based form, but takes an ASM Type.
     */
    public void addDependency(Type type, int usages, JavaDependencyContext reference, JavaDependencyType dType);
}
