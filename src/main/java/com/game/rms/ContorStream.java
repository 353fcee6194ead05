/*
 * Serialises int[][], int[], String[] and Goods[] values to and from data streams for saving. The
 * private methods build an inner blob: an int count followed by the elements. The public stream
 * methods wrap that blob in an int byte-length prefix, where a prefix of 0 stands for a null
 * array. Values must be read back with the matching method and in the same order they were
 * written. Errors are printed and swallowed, so a failed read yields null or a partly filled
 * result.
 */
package com.game.rms;

import com.game.GameMain;
import com.game.Logic.Pack;
import com.game.data.Goods;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

 public final class ContorStream{
	 
	 //---------------------------------------------------
	 //将int[][]给变成将byte[]
	private final static byte[] to2ArrayByte(int[][] aData){
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream bos=new DataOutputStream(baos);
		byte[] bData=null;
		if(aData!=null){
			int len=aData.length;
			try{
				bos.writeInt(len);
				for(int i=0;i<len;i++){
					bos.writeInt(aData[i].length);
					for(int j=0;j<aData[i].length;j++){
						bos.writeInt(aData[i][j]);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			// The bytes written before any error are still returned.
			bData=baos.toByteArray();
		}
		return bData;
	}
	//将byte[]变成将int[][]
	private final static int[][] toByte2Array(byte[] bData){
		ByteArrayInputStream bais=new ByteArrayInputStream(bData);
		DataInputStream bis=new DataInputStream(bais);
		int[][] aData=null;
		try {
			int len=bis.readInt();
			aData=new int[len][];
			for(int i=0;i<len;i++){
				int[] tem=new int[bis.readInt()];
				for(int j=0;j<tem.length;j++){
					tem[j]=bis.readInt();
				}
				aData[i]=tem;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aData;
	}
	//---------------------------------------------------
	 
	 
	 
	 //---------------------------------------------------
	 //将int[]给变成将byte[]
	private final static byte[] to1ArrayByte(int[] aData){
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream bos=new DataOutputStream(baos);
		byte[] bData=null;
		if(aData!=null){
			int len=aData.length;
			try{
				bos.writeInt(len);
				for(int i=0;i<len;i++){
					bos.writeInt(aData[i]);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			bData=baos.toByteArray();
		}
		return bData;
	}
	//将byte[]变成将int[]
	private final static int[] toByte1Array(byte[] bData){
		ByteArrayInputStream bais=new ByteArrayInputStream(bData);
		DataInputStream bis=new DataInputStream(bais);
		int[] aData=null;
		try {
			int len=bis.readInt();
			aData=new int[len];
			for(int i=0;i<len;i++){
				aData[i]=bis.readInt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aData;
	}
	//---------------------------------------------------
	
	 //---------------------------------------------------
	 //将StrArray给变成将byte[]
	static final byte[] to1StrArrayByte(String[] aData){
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream bos=new DataOutputStream(baos);
		byte[] bData=null;
		if(aData!=null){
			int len=aData.length;
			try{
				bos.writeInt(len);
				for(int i=0;i<len;i++){
					bos.writeUTF(aData[i]);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			bData=baos.toByteArray();
		}
		return bData;
	}
	//将byte[]变成将StrArray
	public final static String[] toByte1StrArray(byte[] bData){
		ByteArrayInputStream bais=new ByteArrayInputStream(bData);
		DataInputStream bis=new DataInputStream(bais);
		String[] aData=null;
		try {
			int len=bis.readInt();
			aData=new String[len];
			for(int i=0;i<len;i++){
				aData[i]=bis.readUTF();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aData;
	}
	//---------------------------------------------------
	
	 
	 //---------------------------------------------------
	 //将Goods[]给变成将byte[]
	private final static byte[] to1GoodsArrayByte(Goods[] aData){
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream bos=new DataOutputStream(baos);
		byte[] bData=null;
		if(aData!=null){
			int len=aData.length;
			try{
				bos.writeInt(len);
				for(int i=0;i<len;i++){
					bos.writeByte(aData[i].id);
					bos.writeInt(aData[i].number);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			bData=baos.toByteArray();
		}
		return bData;
	}
	//将byte[]中的物品加入pack
	private final static void toByte1GoodsArray(byte[] bData,int type,Pack pack){
		ByteArrayInputStream bais=new ByteArrayInputStream(bData);
		DataInputStream bis=new DataInputStream(bais);
		try {
			int len=bis.readInt();
			for(int i=0;i<len;i++){
				// Java evaluates arguments left to right, so the id byte is read before the count
				// int, matching the write order.
				pack.addGoods(Pack.getGoods(type,bis.readByte()),bis.readInt());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//---------------------------------------------------

	
	//---------------------------------------------------
	public final static int[][] toByte2Array(DataInputStream dis){
		int[][] data=null;
		try {
			GameMain.systemPrintln("dis"+dis);
			int len=dis.readInt();
			GameMain.systemPrintln("len"+len);
			if(len!=0){
				byte[] bData=new byte[len];
				dis.read(bData);
				data=ContorStream.toByte2Array(bData);
			}else{
				data=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	//---------------------------------------------------
	public final static int[] toByte1Array(DataInputStream dis){
		int[] data=null;
		try {
			int len=dis.readInt();
			
			// Zero is what to1ArrayByte(DataOutputStream, int[]) writes for a null array.
			if(len==0) return null;
			byte[] bData=new byte[len];
			dis.read(bData);
			data=ContorStream.toByte1Array(bData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	//---------------------------------------------------
	public final static String[] toByte1StrArray(DataInputStream dis){
		String[] data=null;
		try {
			int len=dis.readInt();
			if(len==0) return null;
			byte[] bData=new byte[len];
			dis.read(bData);
			data=ContorStream.toByte1StrArray(bData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	public final static void toByte1GoodsArray(DataInputStream dis,int type,Pack pack){
		try {
			int len=dis.readInt();
			// A zero length adds nothing to pack.
			if(len!=0){
				byte[] bData=new byte[len];
				dis.read(bData);
				ContorStream.toByte1GoodsArray(bData, type, pack);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	//---------------------------------------------------
	public final static void to2ArrayByte(DataOutputStream dos,int[][] data){
		try {
			byte[] bData=to2ArrayByte(data);
			if(bData==null){
				dos.writeInt(0);
			}else{
				dos.writeInt(bData.length);
				dos.write(bData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//---------------------------------------------------
	public final static void to1ArrayByte(DataOutputStream dos,int[] data){
		try {
			byte[] bData=to1ArrayByte(data);
			if(bData==null){
				dos.writeInt(0);
			}else{
				dos.writeInt(bData.length);
				dos.write(bData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//---------------------------------------------------
	public final static void to1StrArrayByte(DataOutputStream dos,String[] data){
		try {
			byte[] bData=to1StrArrayByte(data);
			if(bData==null){
				dos.writeInt(0);
			}else{
				dos.writeInt(bData.length);
				dos.write(bData);
			}
		} catch (Exception e) {
		e.printStackTrace();
		}
	}
	//---------------------------------------------------
	public final static void to1GoodsArrayByte(DataOutputStream dos,Goods[] data){
		try {
			byte[] bData=to1GoodsArrayByte(data);
			if(bData==null){
				dos.writeInt(0);
			}else{
				dos.writeInt(bData.length);
				dos.write(bData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
