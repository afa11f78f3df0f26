/*
 * Marks C++ programming elements that can report whether they are definitions.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

public interface ICppProgrammingElement
{

    boolean isDefinition();

}
