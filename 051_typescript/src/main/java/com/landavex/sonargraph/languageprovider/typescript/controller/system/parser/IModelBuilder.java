/*
 * Package-private contract with a per-path processSourceFile call and a finishSourceProcessing
 * call.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.parser;

interface IModelBuilder
{
    void processSourceFile(String path);

    void finishSourceProcessing();
}
