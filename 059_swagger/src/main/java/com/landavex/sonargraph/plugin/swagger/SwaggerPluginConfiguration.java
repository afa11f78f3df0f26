/*
 * Describes an OSGi metatype configuration with one boolean attribute, which is false unless it is
 * set.
 */
package com.landavex.sonargraph.plugin.swagger;

import org.osgi.service.metatype.annotations.AttributeDefinition;
import org.osgi.service.metatype.annotations.AttributeType;
import org.osgi.service.metatype.annotations.ObjectClassDefinition;

@ObjectClassDefinition(id = "SwaggerPluginConfiguration")
@interface SwaggerPluginConfiguration
{
    /**
     * Both defaults say false: metatype tools read the defaultValue string, while code reading the
     * annotation gets the Java default.
     */
    @AttributeDefinition(name = "Enabled", description = "Plugin status", type = AttributeType.BOOLEAN, defaultValue = "false")
    boolean enabled() default false;
}
