/*
 * For elements that take a serial number for their qualified name and expose that name part.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

public interface IHasFqnSerialNumber
{
    void setSerialNumberForQualifiedName(short serialNumberFoQualifiedName);

    String getFullyQualifiedNamePart();
}
