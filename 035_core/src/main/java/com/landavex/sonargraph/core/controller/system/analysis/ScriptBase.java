/*
 * Groovy script base class adding a method that prints a greeting.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import groovy.lang.Script;

public abstract class ScriptBase extends Script
{
    public void hello(String name)
    {
        System.out.println("Hello " + name);
    }
}
