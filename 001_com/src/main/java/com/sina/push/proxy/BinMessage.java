/*
 * Builds and reads length-prefixed binary messages: a 1-to-4 byte length prefix, then a flag byte,
 * a type byte and a serial byte, then the body. Builder writes the three header bytes in its
 * constructor and lets callers append fixed-width integers, longs, strings and byte arrays.
 * build() then puts the encoded payload length in front and hands the whole array to the private
 * constructor. The reading side finds every field from sizeLength: the flag is at index sizeLength
 * and the body starts at sizeLength + 3. IntEncoder does all integer encoding, highest byte first.
 */
package com.sina.push.proxy;

import com.sina.push.util.PushLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 二进制消息，含消息编码，解码
 * 
 */
public final class BinMessage {
	private byte[] rawData;
	
	private int sizeLength = 1;	//长度字段所占字节数
	
	// 数据头部定义 FLAG,TYPE,SERIAL
	// |  1Byte   |  1Byte  |  1Byte  |
	// |   标志    |  类型    |  序列号  |
	private final int headerFlag = 1;	//标志头
	private final int headerType = 1;	//类型
	private final int headerSerial = 1;	//序列号
	private int bodyLength = 0;

	// [REMAINING_LENGTH] [FLAG] [TYPE] [SERIAL] [DATA]
	// |  1~4Byte 	 | 1Byte | 1Byte | 1Byte | MAX_LENGTH |
	private int dataLength = 3;	//消息头+消息体
	
	
	/**
	 * Used by build(): everything after the prefix is dataLength, and removing the three header
	 * bytes leaves bodyLength; e.g. a 2-byte prefix on a 110-byte array gives dataLength 108 and
	 * bodyLength 105.
	 */
	private BinMessage(int sizeLength, byte[] rawData) {
		this.sizeLength = sizeLength;
		this.dataLength = rawData.length - sizeLength;
		this.bodyLength = this.dataLength - headerFlag - headerType - headerSerial;
		this.rawData = rawData;
	}
	
	/**
	 * dataLen is stored as given, while bodyLength is still derived from the array length and
	 * sizeLen, so the body accessors do not depend on dataLen.
	 */
	public BinMessage(byte[] rawData, int sizeLen, int dataLen){
		this.rawData = rawData;
		this.sizeLength = sizeLen;
		this.dataLength = dataLen;
		this.bodyLength = this.rawData.length - sizeLen - headerFlag - headerType - headerSerial;
	}

	/** 解码剩余长度 */
	public int getSize() {
		// Reads the prefix highest byte first; the first byte's top two bits carry the byte count,
		// so they are masked off with 0x3f. For prefix 0x40 0x64 and sizeLength 2 this gives (0x00
		// << 8) | 0x64 = 100.
		int value = 0;
		for (int i = 0; i < sizeLength; i++) {
			if (i == 0){//处理第一个字节前两位
				value |= (((rawData[i] & 0x3f)) << ((sizeLength - i - 1) * 8));
			}else{
				value |= (((rawData[i] & 0xff)) << ((sizeLength - i - 1) * 8));
			}
		}
		return value;
	}

	/**
	 * 消息类型
	 * 
	 * @return 消息类型
	 */
	public int getMsgType() {
		// Index sizeLength is the flag byte, so the type sits one after it; the byte is
		// sign-extended, so types from 0x80 up come back negative.
		return rawData[sizeLength + 1]; 	//短类型
	}
	
	/**
	 * 消息头长度
	 * 
	 * @return 消息头长度
	 */
	public int getHeaderLength() {
		return sizeLength + headerFlag + headerType + headerSerial;
	}

	/**
	 * 获得MsgBody数据
	 * 
	 * @return MsgBody数据
	 */
	public byte[] getBody() {
		// Both constructors set bodyLength to rawData.length - sizeLength - 3, so bodyStart is
		// sizeLength + 3 and the null result only happens when sizeLength is below 1.
		int bodyStart = rawData.length - bodyLength;
		byte[] data = null;
		if(bodyStart >= 4){
			//数据分隔处理
			data = new byte[bodyLength];
			System.arraycopy(rawData, bodyStart, data, 0, bodyLength);
		}
		return data;
	}

	/**
	 * 消息数据
	 * 
	 * @return 消息数据
	 */
	public byte[] getData() {
		int len = bodyLength;
		int start = getHeaderLength();
		byte[] data = new byte[len];
		System.arraycopy(rawData, start, data, 0, len);
		return data;
	}

	/**
	 * 消息原数据
	 * 
	 * @return 消息原数据
	 */
	public byte[] getRawData() {
		return rawData;
	}

	/**
	 * 长度算法：<br> 
	 * A.长度占1~4个字节<br> 
	 * B.第一个字节最高两位标记所占字节数（00:1, 01:2, 10:3, 11:4）<br> 
	 * C.高位在前，低位在后<br>
	 */
	public static class IntEncoder {
		/**
		 * 编码长度
		 * @param value 长度
		 * @return 编码后的字节表示
		 */
	    public static byte[] encodeLength(int value) {
	    	int numBytes;
	    	// Each threshold is the largest value the previous width holds in its free bits (6,
	    	// 14, 22), and the OR sets the width bits at the top of the first output byte.
	    	// Example: 100 exceeds 0x3F, becomes 0x4064 and encodes as 0x40 0x64.
	    	if (value > 0x3FFFFF) {
	    		value |= 0xC0000000;
	    		numBytes = 4;
	    	} else if (value > 0x3FFF) {
	    		value |= 0x800000;
	    		numBytes = 3;
	    	} else if (value > 0x3F) {
	    		value |= 0x4000;
	    		numBytes = 2;
	    	} else {
	    		numBytes = 1;
	    	}
			
			byte intArray[] = new byte[numBytes];
			// Fills from the last index backwards, so the lowest byte lands at the end.
			for (int i = numBytes - 1; i >= 0; i--) {
				intArray[i] = (byte) ((value >> ((numBytes - i - 1) * 8)) & 0xFF);
			}
			return intArray;
	    }

		/**
		 * 编码固定长度字段
		 * @param num 数值
		 * @param byteSize 字段长度
		 * @return 编码后的字节表示
		 */
	    public static byte[] encodeFixed(int num, int byteSize) {
	        // Keeps only the low byteSize bytes of num, highest first; e.g. num 258 with byteSize
	        // 2 gives 0x01 0x02.
	        byte[] data = new byte[byteSize];
	        for (int i = byteSize - 1; i >= 0; i--) {
	        	data[i] = (byte) ((num >> ((byteSize - i - 1) * 8)) & 0xFF);
	        }
	        return data;
	    }
	    
	    /** 编码long型 */
	    public static byte[] encodeLong(long num) {
	    	byte[] b = new byte[8];
	        for(int i = 0; i < 8; i++){
	            // The unsigned shift puts the most significant byte at index 0.
	            b[i] = (byte)(num >>> (56 - i * 8));
	        }
	        return b;
	    }
	}

	/**
	 * 消息构建器
	 */
	public static class Builder {
		private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		private int length = 0;

		/**
		 * The three header bytes must be the first payload bytes, because the reading side expects
		 * them right after the length prefix.
		 */
		public Builder(byte flag, byte msgtype, byte serialno){
			writeFlag(flag);
			writeType(msgtype);
			writeSerial(serialno);
		}
		
	    private Builder writeType(byte msgtype){
	    	writeByte(msgtype);
	    	return this;
	    }
	    
	    private Builder writeSerial(byte serialno){
	    	writeByte(serialno);
	    	return this;
	    }
	    
	    private Builder writeFlag(byte flag){
	    	writeByte(flag);
	    	return this;
	    }

		/**
		 * 写固定长度字段
		 * @param value 值
		 * @param size 字段长度
		 */
	    public Builder writeInt(int value, int size){
	    	byte[] bVal = IntEncoder.encodeFixed(value, size);
	    	writeRaw(bVal);
	    	return this;
	    }

		/**
		 * 写long类型
		 * @param value 值
		 */
	    public Builder writeLong(long value){
	    	byte[] bVal = IntEncoder.encodeLong(value);
	    	writeRaw(bVal);
	    	return this;
	    }
	    
	    /**
	     * 写字符串类型数据
	     * @param value 值 
	     */
	    public Builder writeString(String value){
	    	// Null and empty strings both become a single zero byte, the same output as
	    	// encodeLength(0). Otherwise the bytes come from the platform default charset, so the
	    	// prefix counts bytes, not characters.
	    	if(value != null && value.length() != 0){
	    		byte[] bVal = value.getBytes();
	    		
	    		byte[] buf = IntEncoder.encodeLength(bVal.length);
		    	writeRaw(buf);
	    		
	    		writeRaw(bVal);
	    	}else{
	    		//写0长度
	    		writeByte((byte) 0);
	    	}
	    	return this;
	    }
	    
		/**
		 * 写byte数组
		 * @param bVal 值
		 */
	    public Builder writeBytes(byte[] bVal){
	    	// A null array writes nothing at all, not even a zero length byte, unlike writeString.
	    	if(bVal != null){
	    		byte[] buf = IntEncoder.encodeLength(bVal.length);
		    	writeRaw(buf);
	    		
	    		writeRaw(bVal);
	    	}
	    	return this;
	    }
	   
		/**
		 * 创建推送消息
		 * @return 推送消息
		 */
	    public BinMessage build(){
	    	byte[] payload = buffer.toByteArray();
	    	int payloadLength = payload.length;
	    	// The prefix counts the three header bytes plus everything written after them, but not
	    	// the prefix itself.
	    	byte[] head = IntEncoder.encodeLength(payloadLength);
	    	int headLength = head.length;
	    	byte[] result = new byte[headLength + payloadLength];
			//拷贝长度
			System.arraycopy(head, 0, result, 0, headLength);
			//拷贝数据
	    	System.arraycopy(payload, 0, result, headLength, payloadLength);
	    	
	    	try {
				buffer.close();
			} catch (IOException e) {
				PushLog.error(e.getMessage());
			}
	    	
	    	return new BinMessage(headLength, result);
	    }
	    
	    private void writeRaw(byte[] bVal){
	    	int len = bVal.length;
	    	try {
				buffer.write(bVal);
				// length only grows when the write returns without an exception.
				length += len;
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    private void writeByte(byte value){
	    	buffer.write(value);
	    	length ++;
	    }
	}
}
