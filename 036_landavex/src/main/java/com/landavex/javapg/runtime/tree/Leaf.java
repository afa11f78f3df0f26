/*
 * Terminal tree node that holds its lexeme, position and token type in fields instead of the
 * inherited attribute store. setAttribute and getAttribute send the reserved keys "$lexeme",
 * "$position" and "$type" to those fields. As a result, attribute access and the typed getters and
 * setters read and write the same values. The start and end positions of a leaf are the same
 * stored value.
 */
package com.landavex.javapg.runtime.tree;

import com.landavex.javapg.runtime.messaging.Position;

import java.util.List;

public abstract class Leaf extends Node
{
   private String lexeme = null;
   private Position pos = null;
   /**
    * -1 until a type is set through setType or the "$type" attribute.
    */
   private int type = -1;
   
   public Leaf(InnerNode parent)
   {
      super(parent);
   }

   @Override
   public boolean isLeaf()
   {
      return true;
   }
   
   /**
    * For the reserved keys, returns the previous field value, with "$type" returned as a boxed
    * int. The value must match the field's type. A null "$type" fails when it is unboxed, and a
    * wrong class throws ClassCastException.
    */
   @Override
   public Object setAttribute(String key, Object value)
   {
      Object ret;
      
      if (key.equals("$lexeme"))
      {
         ret = lexeme;
         lexeme = (String)value;
      }
      else if (key.equals("$position"))
      {
         ret = pos;
         pos = (Position)value;
      }
      else if (key.equals("$type"))
      {
         ret = type;
         type = (Integer)value;
      }
      else
      {
         ret = super.setAttribute(key, value);
      }
      
      return ret;
   }
   
   /**
    * Reserved keys are answered from the fields and never reach the inherited store. An unset
    * "$type" reads as -1.
    */
   @Override
   public Object getAttribute(String key)
   {
      Object ret;
      
      if (key.equals("$lexeme"))
      {
         ret = lexeme;
      }
      else if (key.equals("$position"))
      {
         ret = pos;
      }
      else  if (key.equals("$type"))
      {
         ret = type;
      }
      else
      {
         ret = super.getAttribute(key);
      }
      
      return ret;
   }
   
   /**
    * Returns the same stored position as getPosition.
    */
   @Override
   public Position getEndPosition()
   {
      return pos;
   }
   
   @Override
   public Position getPosition()
   {
      return pos;
   }
   
   @Override
   public void setPosition(Position pos)
   {
      this.pos = pos;
   }
   
   @Override
   public String getLexeme()
   {
      return lexeme;
   }
   
   @Override
   public void setLexeme(String lexeme)
   {
      this.lexeme = lexeme;
   }
   
   @Override
   public int getType()
   {
      return type;
   }
   
   @Override
   public void setType(int type)
   {
      this.type = type;
   }
   
   /**
    * Adds only itself; this is where InnerNode's recursive collection ends.
    */
   @Override
   protected void collectTerminals(List<Node> terminals)
   {
     terminals.add(this);
   }
   
   @Override
   public String dump()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("LeafName: " + getNodeName()).append("\n");
      sb.append("Lexeme:   " + getLexeme()).append("\n");
      sb.append("Attributes: " + getAttributes()).append("\n");
      return sb.toString();
   }
}
