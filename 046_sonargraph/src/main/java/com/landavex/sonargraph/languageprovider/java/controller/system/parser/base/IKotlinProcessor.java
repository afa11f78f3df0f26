/*
 * Unit of work taking no input, registered through IJavaGlobalModel.addProcessor.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

public interface IKotlinProcessor
{
    void process();
}
