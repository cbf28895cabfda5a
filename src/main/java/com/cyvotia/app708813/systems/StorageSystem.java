/*
 * Chooses the external storage manager once, on first creation, by platform version: the API 8
 * variant from Froyo on, the older one before. Destroy clears it.
 */
package com.cyvotia.app708813.systems;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app708813.storage.ExternalStorageManager;
import com.cyvotia.app708813.storage.ExternalStorageManagerAPI8;
import com.cyvotia.app708813.storage.IStorageManager;

public class StorageSystem extends BaseSystem
{
	private IStorageManager manager;
	
	@Override
	protected boolean doOnCreate(Context ctx) throws Exception
	{
		if(manager == null)
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				manager = new ExternalStorageManagerAPI8();
			}
			else
			{
				manager = new ExternalStorageManager();
			}
		}
		
		return true;
	}

	@Override
	protected void doOnDestroy(Context ctx) throws Exception
	{
		// getManager returns null from here until the system is created again.
		manager = null;
	}

	public IStorageManager getManager()
	{
		return manager;
	}
}
