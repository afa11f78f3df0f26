/*
 * Lets directory elements ask a child component whether it contains any source file.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

public interface ICppComponent
{
    boolean containsAtLeastOneSourceFile();
}
