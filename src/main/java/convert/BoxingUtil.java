package convert;

public final class BoxingUtil 
{
  public static Object boxBoolean(boolean b)
  {
    return new Boolean(b);
  }
  
  /**
   * Null unboxes to false; any non-Boolean throws ClassCastException naming its class.
   */
  public static boolean unboxBoolean(Object o)
  {
    if (o == null)
    {
      return false;
    }
    else if (o instanceof Boolean == false)
    {
      throw new ClassCastException(o.getClass().getName()+" can not be converted to boolean");
    }
    else
    {
      return ((Boolean)o).booleanValue();
    }
  }
  
  public static Object boxInt(int i)
  {
    return new Integer(i);
  }
  
  /**
   * Null becomes 0; any Number is accepted and narrowed by intValue.
   */
  public static int unboxInt(Object i)
  {
    if (i == null)
    {
      return 0;
    }
    else if (i instanceof Number == false)
    {
      throw new ClassCastException(i.getClass().getName()+" can not be converted to int");
    }
    else
    {
      return ((Number)i).intValue();
    }
  }
}
