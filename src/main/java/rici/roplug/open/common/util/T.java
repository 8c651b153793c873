/*
 * Shows toast messages through one shared Toast: the first show call creates it with that call's
 * context and duration, and later calls only replace its text and show it again, so the duration
 * and context of the first call stay in effect (a showLong after a showShort is still short).
 * hideToast cancels it but keeps the instance for reuse.
 */
package rici.roplug.open.common.util;

import android.content.Context;
import android.widget.Toast;

public class T
{
	/**
	 * Shared by all methods; null until the first show call.
	 */
	private static Toast toast;
	
	public static void showShort(Context context, CharSequence message)
	{
		if(toast == null)
		{
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText(message);
		}
		toast.show();
	}
	
	public static void showShort(Context context, int message)
	{
		if(toast == null)
		{
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText(message);
		}
		toast.show();
	}
	
	public static void showLong(Context context, CharSequence message)
	{
		if(toast == null)
		{
			toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		}
		else
		{
			toast.setText(message);
		}
		toast.show();
	}
	
	public static void showLong(Context context, int message)
	{
		if(toast == null)
		{
			toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		}
		else
		{
			toast.setText(message);
		}
		toast.show();
	}
	
	public static void show(Context context, CharSequence message, int duration)
	{
		if(toast == null)
		{
			toast = Toast.makeText(context, message, duration);
		}
		else
		{
			toast.setText(message);
		}
		toast.show();
	}
	
	public static void show(Context context, int message, int duration)
	{
		if(toast == null)
		{
			toast = Toast.makeText(context, message, duration);
		}
		else
		{
			toast.setText(message);
		}
		toast.show();
	}
	
	public static void hideToast()
	{
		if(toast != null)
		{
			toast.cancel();
		}
	}
}
