package com.landavex.javapg.runtime;

import static org.junit.Assert.assertFalse;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;

import org.junit.Test;

public final class ParserRuntimeTest
{
    private static final class Production extends InnerNode
    {
        Production()
        {
            super(null);
        }

        @Override
        public String getNodeName()
        {
            return "production";
        }

        @Override
        public void accept(final Visitor v)
        {
        }
    }

    @Test
    public void childlessNodeIteratesNothing()
    {
        assertFalse(new Production().iterator().hasNext());
    }
}
