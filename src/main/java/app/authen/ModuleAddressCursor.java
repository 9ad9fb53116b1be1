/*
 * Presents one Module's addresses as a read-only, single-row Android cursor so they can be read by
 * column name. Only string reads return data: getString picks the auth address for the AuthAddress
 * column and the app address for every other column, and isNull tests that string.
 */
package app.authen;

import android.database.AbstractCursor;

import com.lanvezo.ott.data.entity.module.Module;

public class ModuleAddressCursor extends AbstractCursor
{
  public final String[] columnNames = { "Result", "ServiceAddress", "AuthAddress" };
  public Module module = new Module();

  public void setModule(Module paramModule)
  {
    // A null argument is ignored, so the Module already held stays in place.
    if (paramModule != null)
    {
      this.module = paramModule;
    }
  }

  @Override
  public String[] getColumnNames()
  {
    return this.columnNames;
  }

  @Override
  public int getCount()
  {
    return 1;
  }

  @Override
  public double getDouble(int paramInt)
  {
    return 0.0D;
  }

  @Override
  public float getFloat(int paramInt)
  {
    return 0.0F;
  }

  @Override
  public int getInt(int paramInt)
  {
    return 0;
  }

  @Override
  public long getLong(int paramInt)
  {
    return 0L;
  }

  @Override
  public short getShort(int paramInt)
  {
    return 0;
  }

  @Override
  public String getString(int paramInt)
  {
    String str = null;
    try
    {
      // Result and ServiceAddress both fall to the else branch and return the app address.
      if (getColumnName(paramInt).equalsIgnoreCase("AuthAddress"))
        str = this.module.getAuthAddress();
      else
        str = this.module.getAppAddress();
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
    return str;
  }

  @Override
  public boolean isNull(int paramInt)
  {
    return getString(paramInt) == null;
  }
}
