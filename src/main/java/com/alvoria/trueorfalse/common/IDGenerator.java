/*
 * Hands out counters per ID type. The first newId call for a type returns 0, and each later call
 * returns one more. The shared instance keeps the counts.
 */
package com.alvoria.trueorfalse.common;

import java.util.HashMap;

public class IDGenerator 
{
	private static IDGenerator mInstance;
	
	private HashMap<Integer,Integer> mIdMap = new HashMap<Integer,Integer>();
	
	public static synchronized IDGenerator getInstance()
	{
		if( null == mInstance )
		{
			mInstance = new IDGenerator();
		}
		
		return mInstance;
	}
	
	public int newId( IDGenType idType )
	{
		int id = 0;
		
		// Types are keyed by getValue(), so two types with the same value share one counter.
		if( mIdMap.containsKey( idType.getValue() ) )
		{
			id = mIdMap.get( idType.getValue() ) + 1;
		}
		
		mIdMap.put( idType.getValue(), id );
		
		return id;
	}
	
}
