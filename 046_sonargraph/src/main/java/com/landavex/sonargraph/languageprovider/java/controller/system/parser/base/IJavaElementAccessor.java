/*
 * Declares the queries that parsing code uses to look up Java model elements by name, record
 * ambiguous type references, and check inheritance, field access, synthetic status, caught
 * exception names and method ranges.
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

public interface IJavaElementAccessor
{
    public JavaIgnoreAccess getIgnoreAccess();

    /**
     * A list is returned, so one fully qualified name can match several type infos.
     */
    public List<JavaTypeInfo> getTypeInfo(String fqName);

    /**
     * The initializer is passed alongside the creation flag, so it can set up a member when one is
     * made.
     */
    public JavaMethod getMethod(JavaType declaringType, String name, String signature, boolean createIfNotExisting,
            IMemberInitializer initializer);

    public JavaField getField(JavaType declaringType, String name);

    /**
     * Unlike the two-argument overload, this variant also takes an initializer for the field.
     */
    public JavaField getField(JavaType javaType, String name, IMemberInitializer initializer);

    public Collection<JavaType> getTypesByShortName(String typeName);

    List<JavaField> getInlineFields(String shortFieldName);

    /**
     * Records which type infos a name in an element matched, with the line and module where it
     * occurred.
     */
    void addTargetTypeAmbiguity(JavaElement javaElement, String targetTypeName, List<JavaTypeInfo> typeInfo, int lineNumber,
            JavaModule javaModule);

    boolean isDerivedFrom(JavaType derived, JavaType base);
    
    boolean isAccessibleFrom(JavaField field, JavaType containingType);

    List<Integer> getRangeInfo(JavaMethod method);

    boolean isSynthetic(JavaElement type);
    
    Set<String> getCatchedTypeNamesAt(JavaNonInitializer javaNonInitializer, int lineNumber);

    void clearAdditionalInfo(JavaElement element);

    /**
     * Its single method returns nothing, so any setup it performs must happen on the member passed
     * in.
     */
    public interface IMemberInitializer
    {
        public void initialize(JavaMember member);
    }
}
