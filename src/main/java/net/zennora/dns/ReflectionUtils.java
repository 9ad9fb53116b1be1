/*
 * Reflection helpers for reading a field or calling a no-argument method on an object.
 * getPrivateField sees only fields declared by the object's runtime class, not inherited ones, and
 * logs and returns null on any failure. invokeMethod finds public methods, inherited ones
 * included, and logs each of the three reflection failures before rethrowing it.
 */
package net.zennora.dns;

import com.lanvezo.ott.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils
{
	public static final String TAG = "d";
	public static Object getPrivateField(Object target, String fieldName)
	{
		try
		{
			Field field = target.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			// A null return can mean either a failure or a field whose value is null.
			return field.get(target);
		}
		catch (Exception e)
		{
			LogUtils.error(TAG, "[getPrivateField] "+e.toString());
			return null;
		}
	}

	public static Object invokeMethod(Object target, String methodName)
			throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
	{
		try
		{
			// getMethod finds only public methods, so a non-public method raises
			// NoSuchMethodException whatever setAccessible would allow.
			Method method = target.getClass().getMethod(methodName);
			method.setAccessible(true);
			return method.invoke(target);
		}
		catch (NoSuchMethodException e)
		{
			LogUtils.error(TAG, "[invokeMethod] "+e.toString());
			throw e;
		}
		catch (InvocationTargetException e)
		{
			LogUtils.error(TAG, "[invokeMethod] "+e.toString());
			throw e;
		}
		catch (IllegalAccessException e)
		{
			LogUtils.error(TAG, "[invokeMethod] "+e.toString());
			throw e;
		}
	}
}
