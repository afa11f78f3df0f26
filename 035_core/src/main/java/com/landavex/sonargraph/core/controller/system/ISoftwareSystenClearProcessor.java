/*
 * No-argument callback with no result; a lambda works, as for performSoftwareSystemClear.
 */
package com.landavex.sonargraph.core.controller.system;

@FunctionalInterface
public interface ISoftwareSystenClearProcessor
{
    void process();

}
