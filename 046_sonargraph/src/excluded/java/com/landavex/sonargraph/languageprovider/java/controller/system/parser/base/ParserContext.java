/*
 * Declares the lookups and checks that dependency processors use while they resolve references.
 * These cover finding types, fields and candidate type references by name, and creating methods
 * and fields with an initializer callback. They also cover recording dependencies, testing
 * assignability and field types, and querying ignore status, parameter lines and assigned names.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMember;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaNonInitializer;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface ParserContext
{
    /**
     * The callback receives a JavaMember, so one initializer implementation can serve both
     * createMethod and createField.
     */
    interface MemberInitializer
    {
        void initialize(JavaMember member);
    }

    JavaIgnoreAccess getIgnoreAccess();

    List<JavaTypeInfo> findReferences(String name);

    /**
     * The ignoreName flag is passed through so that the method can be created without regard to
     * its name.
     */
    JavaMethod createMethod(JavaType type, String descriptor, String signature, boolean ignoreName, MemberInitializer initializer);

    JavaField findField(JavaType type, String name);

    JavaField createField(JavaType type, String descriptor, MemberInitializer initializer);

    Collection<JavaType> findTypes(String sname);

    List<JavaField> findFieldsByName(String name);

    /**
     * The types parameter has the same List<JavaTypeInfo> shape that findReferences returns, so
     * candidate targets found by name can be passed on directly.
     */
    void addDependency(JavaElement source, String target, List<JavaTypeInfo> types, int line, JavaModule module);

    boolean isAssignable(JavaType source, JavaType target);

    boolean isFieldOfType(JavaField field, JavaType targetType);

    List<Integer> getParameterLines(JavaMethod method);

    boolean isIgnored(JavaElement element);

    Set<String> getAssignedNames(final JavaNonInitializer source, final int level);

    void checkElement(final JavaElement element);
}
