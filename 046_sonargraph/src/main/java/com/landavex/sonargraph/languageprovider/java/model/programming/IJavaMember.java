/*
 * Adds the mutating side a member needs to the element contract: removal, dropping outgoing
 * dependencies, flag editing, line numbers and its access specifier.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

public interface IJavaMember extends IJavaElement
{
    String getPresentationName(boolean showQualified);

    void remove();

    AccessSpecifier getAccessSpecifier();

    void removeOutgoingDependencies(boolean dependencyResolution);

    void resetFlagsExceptKeep();

    void addFlag(JavaElementFlag flag);

    void removeFlag(JavaElementFlag flag);

    void setLineNumber(int line);
}
