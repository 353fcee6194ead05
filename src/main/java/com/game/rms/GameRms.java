/*
 * Stores and loads byte records in the device's record stores. The "record" store holds shared
 * records by index; the saved game names are at index 2. The "game" store holds save-slot data at
 * record id slot + 1. writeRMS pads each earlier id it cannot read with a one-byte placeholder
 * before appending. readRMS reports any one-byte record as absent, so stored data must be longer
 * than one byte.
 */
package com.game.rms;

import javax.microedition.rms.RecordStore;

public final class GameRms {
	private static final String RECORDNAME="record";
	
	public static final byte SEND=1;
	
	/**
	 * Index in the "record" store that holds the saved game names.
	 */
	private static final byte GAME=2;
	
	private static final String GAMENAME="game";
	
	/** 
	 * 写RMS(输入BYTE型数组)
	 * @param data 输入数据
	 * @param recordName 记录名
	 * @param rmsIndex 记录序号
	 */
	private static final void writeRMS(byte[] data,String recordName,int rmsIndex)
	{
		
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(recordName, true);	
			// Fewer records than the index means the target id does not exist yet, so the data is
			// appended rather than set.
			if( rs.getNumRecords() < rmsIndex )
			{
				// 用占位记录补齐前面缺少的记录
				for( int i = 1 ; i < rmsIndex ; i++ )
				{
					byte[] tem = null;
					try
					{
						tem = rs.getRecord( i );
					}
					catch (Exception e1)
					{
						tem = null; 
					}
					
					if( tem == null )
					{
						// One-byte placeholder, which readRMS later reports as null. Since RMS
						// assigns ids in sequence from 1, this padding is what lets the appended
						// data reach rmsIndex.
						rs.addRecord( new byte[]{ 0 } , 0 , 1 );
					}else if( tem.length < 1 )
					{
					}
				}
				rs.addRecord( data, 0, data.length );
			}
			else
			{
				// Overwrites the existing record at this id in place.
				rs.setRecord( rmsIndex, data, 0, data.length );
			}
			rs.closeRecordStore();
			rs = null;
		}
		catch (Exception e)
		{
			try
			{
				if (rs != null)
				{
					rs.closeRecordStore();
					rs = null;
				}
				e.printStackTrace();
			}
			catch (Exception ee)
			{
				ee.printStackTrace();
			}	
		}
		 
	}
	
	
	
	/**
	 * 读取byte数据
	 * @param recordName
	 * @param rmsIndex
	 * @return
	 */
	private static final byte[] readRMS(String recordName,int rmsIndex){
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(recordName, true);
			String[] tem = RecordStore.listRecordStores();
			if( tem == null && rs.getNumRecords() < rmsIndex )
			{
				return null;
			}
			byte[] data = null;
			 
			try
			{
				// A missing or deleted id throws here and reads as null.
				data = rs.getRecord( rmsIndex );
			}
			catch (Exception e1)
			{
				data = null;
			}  
			rs.closeRecordStore();
			if(data == null){
				return null;
			}else{
				// One-byte records are writeRMS placeholders, so they read as null.
				return (data.length==1)?null:data;
			}
		}
		catch (Exception e)
		{
			try
			{
				if( rs != null )
				{
					rs = null;
				}
				e.printStackTrace();
			}
			catch (Exception ee)
			{
				ee.printStackTrace();
			}
		}
		return null;

	}
	
	public static final void writeRecord(byte[] data,int rmsIndex){
		try
		{
			GameRms.writeRMS(data, GameRms.RECORDNAME, rmsIndex);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public static final byte[] readRecord(int rmsIndex){
		try
		{
			return GameRms.readRMS(GameRms.RECORDNAME, rmsIndex);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	public static final String[] readGameName(){
		byte[] bData = GameRms.readRecord( GAME );
		String[] gameName = null;
		//没有存档时使用默认名称
		if( bData == null )
		{
			// With nothing stored, three slots are filled with the default "no save" name.
			gameName = new String[ 3 ];
			for( int i = 0 ; i < gameName.length ; i++ )
				gameName[i] = "没有存档";
		}
		else
		{
			gameName = ContorStream.toByte1StrArray(bData);
		}
		return gameName;
	}
	public static final void writeGameName(String[] gameName){
		// Stored as the bare inner string-array blob, without a length prefix, which readGameName
		// decodes with toByte1StrArray(byte[]).
		GameRms.writeRecord(ContorStream.to1StrArrayByte(gameName), GAME);
	}
	public static final void writeGameData( byte[] data,int rmsIndex){
		try
		{
			// Slot n is kept at record id n + 1 because RMS ids start at 1; for example, slot 0 is
			// record 1.
			GameRms.writeRMS(data, GameRms.GAMENAME, rmsIndex + 1 );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public static final byte[] readGameData(int rmsIndex){
		try
		{
			// Uses the same n + 1 mapping as writeGameData.
			return GameRms.readRMS(GameRms.GAMENAME, rmsIndex + 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
