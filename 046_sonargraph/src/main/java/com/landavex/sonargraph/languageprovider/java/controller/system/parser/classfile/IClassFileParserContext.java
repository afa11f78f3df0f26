package com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile;

import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaGlobalModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaModuleModel;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

import org.objectweb.asm.Type;

/**
 * Interface between parts of the class file parser.
 */
public interface IClassFileParserContext
{
    /** Returns the model that is built globally. */
    public IJavaGlobalModel getGlobalModel();

    /** Returns the module model. */
    public IJavaModuleModel getModuleModel();

    /** Returns the class file that is currently parsed. */
    public TFile getCurrentClassFile();

    /** Returns the module the classfile belongs to. */
    public JavaModule getCurrentModule();

    /** Returns the type that is currently parsed. */
    public JavaType getCurrentJavaType();

    /**
     * Returns true if the type currently processed could be an anonymous type.
     */
    public boolean isCurrentTypePotentiallyAnonymous();

    /**
     * Called to tell the context that a line number for this type exists.
     */
    public void setFirstInstructionLineNumberOfPotentiallyAnonymousTypeAdded();

    /**
     * Returns true if setFirstInstructionLineNumberOfPotentiallyAnonymousTypeAdded
     * has been called for the current processed type.
     */
    public boolean hasFirstInstructionLineNumberOfPotentiallyAnonymousTypeBeenAdded();

    /** Returns the java element that is currently parsed. */
    public JavaElement getCurrentJavaElement();

    /** Returns the method that is currently parsed. */
    public JavaMethod getCurrentJavaMethod();

    /** Returns the field that is currently parsed. */
    public JavaField getCurrentJavaField();

    /** Converts the given name to a fully qualified name. */
    public String convertToFqName(String fqName);

    /**
     * Increments the size of the elements being processed.
     */
    public void incrementSize();

    /**
     * Adds a dependency to the type with the specified fqName.
     */
    public void addDependencyToTypeReference(String fqName, int line, JavaDependencyContext dependencyContext, JavaDependencyType dependencyType);

    /**
     * Adds a dependency on the specified type.
     */
    public void addDependencyToType(Type type, int line, JavaDependencyContext dependencyContext, JavaDependencyType dependencyType);
}
