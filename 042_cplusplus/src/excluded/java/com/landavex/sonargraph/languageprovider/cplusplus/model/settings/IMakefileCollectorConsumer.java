/*
 * Callback receiving MakefileDto objects handed over by makefile collection.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

public interface IMakefileCollectorConsumer
{
    void consume(MakefileDto dto);
}
