/*
 * Builds a little-endian byte image in a growable array, appending fixed-width integers,
 * length-prefixed strings and type-tagged object graphs, then hands out the written prefix through
 * toByteArray or writeTo. All writers share the cursor len and the array buf: each grows buf
 * through newSize when the write would overrun it, stores bytes, then advances len. reset only
 * rewinds the cursor, so later writes overwrite old bytes, and setInt patches an earlier position
 * without moving len.
 */
package cn.zenvavan.util.data;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class LEDataOutputStream
{
	private int len;
	/**
	 * Bytes past len are leftovers or zero, so bufSize reports capacity, not written length.
	 */
	public byte[] buf;
	
	public LEDataOutputStream()
	{
		this(1024);
	}
	
	public LEDataOutputStream(int initialSize)
	{
		buf=new byte[initialSize];
	}
	
	/**
	 * Doubles capacity, or jumps straight to minLength when doubling is too small: length 1024
	 * needing 1500 gives 2048, needing 3000 gives 3000.
	 */
	private void newSize(int minLength)
	{
		int tmpLen=buf.length*2;
		if(tmpLen<minLength)
			tmpLen=minLength;
		
		byte[] oldBuf=buf;
		buf=new byte[tmpLen];
		System.arraycopy(oldBuf,0,buf,0,oldBuf.length);
	}
	
	public void align512()
	{
		// Rounds len up to a multiple of 512 using whatever bytes already sit in the gap: len 700
		// gives 1024, len 512 stays 512, and len 0 gives 512 because -1/512 truncates to 0.
		int newSize=(((len-1)/512)+1)*512;
		if(newSize>buf.length)
			newSize(newSize);
		len=newSize;
	}
	
	public int bufSize()
	{
		return buf.length;
	}
	
	public void reset()
	{
		len=0;
	}
	
	/**
	 * Stores low byte first at pos through pos+3 without growing buf, so that range must already
	 * lie inside buf.
	 */
	public void setInt(int pos,int v)
	{
		buf[pos++]=(byte)(v>>0);
		buf[pos++]=(byte)(v>>8);
		buf[pos++]=(byte)(v>>16);
		buf[pos++]=(byte)(v>>24);
	}
	
	public int size()
	{
		return len;
	}
	
	public byte[] toByteArray() 
	{
		byte[] r=new byte[len];
		System.arraycopy(buf,0,r,0,len);
		return r;
	}
	
	public void write(byte[] b)
	{
		if(len+b.length>buf.length)
			newSize(len+b.length);
		
		System.arraycopy(b,0,buf,len,b.length);
		len+=b.length;
	}
	
	/**
	 * The parameter len shadows the field; this.len is the cursor.
	 */
	public void write(byte[] b,int off,int len)
	{
		if(this.len+len>buf.length)
			newSize(this.len+len);
		
		System.arraycopy(b,off,buf,this.len,len);
		this.len+=len;
	}

	public void writeBoolean(boolean v)
	{
		if(buf.length<len+1)
			newSize(len+1);
		
		buf[len++]=((v)?(byte)1:(byte)0);
	}
	
	public void writeByte(int v)
	{
		if(buf.length<len+1)
			newSize(len+1);
		
		buf[len++]=(byte)v;
	}
	
	/**
	 * Least significant byte first: 0x12345678 is stored as 78 56 34 12.
	 */
	public void writeInt(int v)
	{
		int pos=len;
		if(buf.length<pos+4)
			newSize(pos+4);
		
		buf[pos++]=(byte)(v>>0);
		buf[pos++]=(byte)(v>>8);
		buf[pos++]=(byte)(v>>16);
		buf[pos++]=(byte)(v>>24);
		len=pos;
	}
	
	public void writeLong(long v)
	{
		int pos=len;
		if(buf.length<pos+8)
			newSize(pos+8);
		
		buf[pos++]=(byte)(v>>0);
		buf[pos++]=(byte)(v>>8);
		buf[pos++]=(byte)(v>>16);
		buf[pos++]=(byte)(v>>24);
		buf[pos++]=(byte)(v>>32);
		buf[pos++]=(byte)(v>>40);
		buf[pos++]=(byte)(v>>48);
		buf[pos++]=(byte)(v>>56);
		len=pos;
	}

	/**
	 * Writes one tag byte, then the payload; arrays and collections add a 4-byte count and recurse
	 * per element. The 8 bytes reserved here cover the tag and the inline Boolean byte; other
	 * payloads grow the buffer through their own writers.
	 */
	public final void writeObject(Object obj)
	{
		if(buf.length<len+8)
			newSize(len+8);

		if(obj==null)
		 	buf[len++]=0x00;
		else if(obj instanceof String)
		{
			buf[len++]=0x03;
			writeString((String)obj);
		}
		else if(obj instanceof Integer)
		{
			buf[len++]=0x01;
			writeInt(((Integer)obj).intValue());
		}
		else if(obj instanceof Long)
		{
			buf[len++]=0x02;
			writeLong(((Long)obj).longValue());
		}
		else if(obj instanceof byte[])
		{
			buf[len++]=0x04;
			byte[] a=(byte[])obj;
			writeInt(a.length);
			write(a);
		}
		else if(obj instanceof short[])
		{
			buf[len++]=0x05;
			short[] a=(short[])obj;
			int n=a.length;
			writeInt(n);
			for(int i=0;i<n;i++)
				writeShort(a[i]);
		}
		else if(obj instanceof int[])
		{
			buf[len++]=0x06;
			int[] a=(int[])obj;
			int n=a.length;
			writeInt(n);
			for(int i=0;i<n;i++)
				writeInt(a[i]);
		}
		else if(obj instanceof long[])
		{
			buf[len++]=0x07;
			long[] a=(long[])obj;
			int n=a.length;
			writeInt(n);
			for(int i=0;i<n;i++)
				writeLong(a[i]);
		}
		else if(obj instanceof Vector<?>)
		{
			buf[len++]=0x08;
			Vector<?> v=(Vector<?>)obj;
			int size=v.size();
			writeInt(size);
			for(int i=0;i<size;i++)
				writeObject(v.elementAt(i));
		}
		else if(obj instanceof Hashtable<?,?>)
		{
			buf[len++]=0x09;
			Hashtable<?,?> ht=(Hashtable<?,?>)obj;
			writeInt(ht.size());
			Enumeration<?> keys=ht.keys();
			while(keys.hasMoreElements())
			{
				String key=(String)keys.nextElement();
				Object o=ht.get(key);
				writeString(key);
				writeObject(o);
			}
		}
		else if(obj instanceof HashMap<?,?>)
		{
			buf[len++]=0x09;
			HashMap<?,?> hm=(HashMap<?,?>)obj;
			writeInt(hm.size());
			for(String key:(Set<String>)hm.keySet())
			{
				Object o=hm.get(key);
				writeString(key);
				writeObject(o);
			}
		}
		else if(obj instanceof Object[])
		{
			buf[len++]=0x0A;
			Object[] a=(Object[])obj;
			int n=a.length;
			writeInt(n);
			for(int i=0;i<n;i++)
				writeObject(a[i]);
		}
		else if(obj instanceof Boolean)
		{
			buf[len++]=0x0B;
			buf[len++]=(((Boolean)obj).booleanValue()==false)?(byte)0:(byte)1;
		}
		else if(obj instanceof boolean[])
		{
			// A 4-byte count follows, then one byte per element.
			buf[len++]=0x0C;
			boolean[] a=(boolean[])obj;
			int n=a.length;
			writeInt(n);
			if(buf.length<len+n)
				newSize(len+n);
			for(int i=0;i<n;i++)
				buf[len++]=(a[i])?(byte)1:(byte)0;
		}
		else if(obj instanceof char[])
		{
			buf[len++]=0x10;
			char[] a=(char[])obj;
			int n=a.length;
			// Reserves the 4-byte count plus two bytes per char, then writes directly with a local
			// cursor.
			if(buf.length<len+(n<<1)+4)
				newSize(len+(n<<1)+4);
			int pos=len;
			buf[pos++]=(byte)(n>>0);
			buf[pos++]=(byte)(n>>8);
			buf[pos++]=(byte)(n>>16);
			buf[pos++]=(byte)(n>>24);
			for(int i=0;i<n;i++)
			{
				int c=a[i];
				buf[pos++]=(byte)(c>>0);
				buf[pos++]=(byte)(c>>8);
			}
			len=pos;
		}
		else
			throw new RuntimeException("未知的数据类型:" + obj.getClass().getName());
	}
	
	/**
	 * Keeps only the low 16 bits of v, low byte first.
	 */
	public void writeShort(int v)
	{
		if(buf.length<len+2)
			newSize(len+2);
		
		buf[len++]=(byte)(v>>0);
		buf[len++]=(byte)(v>>8);
	}
	
	/**
	 * Prefix is one byte for lengths under 255, else 0xFF followed by a 4-byte length; then each
	 * UTF-16 unit low byte first, so "Hi" becomes 02 48 00 69 00. The 5+2n reservation covers the
	 * longer prefix.
	 */
	public void writeString(String s)
	{
		if(s!=null)
		{
			int n=s.length();
			int pos=len;
			if(buf.length<pos+5+(n<<1))
				newSize(pos+5+(n<<1));
			
			if(n>=255)
			{
				buf[pos++]=(byte)0xFF;
				buf[pos++]=(byte)(n>>0);
				buf[pos++]=(byte)(n>>8);
				buf[pos++]=(byte)(n>>16);
				buf[pos++]=(byte)(n>>24);
			}
			else
				buf[pos++]=(byte)n;
			for(int i=0;i<n;i++)
			{
				int c=s.charAt(i);
				buf[pos++]=(byte)(c>>0);
				buf[pos++]=(byte)(c>>8);
			}
			len=pos;
		}
		else
		{
			if(buf.length<len+1)
				newSize(len+1);
			buf[len++]=(byte)0;
		}
	}

	/**
	 * Sends only the first len bytes, not the whole buffer.
	 */
	public void writeTo(OutputStream os) throws IOException
	{
		os.write(buf,0,len);
	}
}
