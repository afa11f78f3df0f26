/*
 * Names three kinds of analyzer configuration change: restore, open, modification.
 */
package com.landavex.sonargraph.core.controller.system.base;

public enum AnalyzerConfigurationChangeMode
{
    RESTORE, OPEN, MODIFICATION;
}
