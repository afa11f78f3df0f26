/*
 * Queries whether an element of a type, or any type from a package, is imported.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

public interface IImportRegistry
{
    boolean isImported(String typeName, String elementName);

    boolean importsTypeFromPackage(String packageName);

}
