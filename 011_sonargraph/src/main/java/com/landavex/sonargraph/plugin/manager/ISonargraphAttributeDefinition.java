package com.landavex.sonargraph.plugin.manager;

/**
 * Interface used in advanced attribute definitions
 */
public interface ISonargraphAttributeDefinition
{
    /**
     * The following definitions have the same value as the
     * integer definitions from org.osgi.service.meta.AttributeDefinition.
     */
    int STRING = 1;
    int LONG = 2;
    int INTEGER = 3;
    int SHORT = 4;
    int CHARACTER = 5;
    int BYTE = 6;
    int DOUBLE = 7;
    int FLOAT = 8;
    /**
     * The gap after 8 keeps these values equal to the OSGi ones, so do not renumber them.
     */
    int BOOLEAN = 11;
    int PASSWORD = 12;

    String getId();

    int getType();

    int getCardinality();

    String getName();

    String getDescription();

    String[] getOptionLabels();

    String[] getOptionValues();

    String[] getDefaultValues();
}
