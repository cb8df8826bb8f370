package com.alvalin.http.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class InputStreamUtil {
	/**
	 * 将InputStream转换成String
	 * 
	 * @param in
	 *            InputStream
	 * @return String
	 * @throws Exception
	 * 
	 */
	public static String inputStream2String(InputStream in, int bufferSize) throws Exception {
		// Returns null for a null stream or a buffer size below 1.
		if (null == in || bufferSize < 1) {
			return null;
		}

		byte[] b = new byte[bufferSize];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
        
        int i;
		while ((i = in.read(b)) != -1) {
			out.write(b, 0, i);
		}
		// The whole stream is decoded at once with the platform default charset.
		return out.toString();
	}
	
	/**
	 * 将InputStream转换成String
	 * 
	 * @param inputStream
	 *            InputStream
	 * @return String
	 * @throws Exception
	 * 
	 */
	public static String inputStream2String(InputStream inputStream) throws Exception {
		if (null == inputStream) {
			return null;
		}
         // 将数据读取到字节数组输出流中
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         int len = 0;
         // Reads one byte at a time until end of stream. The result is decoded with the platform
         // default charset.
         while((len = inputStream.read()) != -1){
             baos.write(len);
         }
         // 将字节数组输出流中的数据变成String
         return baos.toString();
	}

    /**
     * 将String转换成InputStream
     *
     * @param in
     *            String
     * @return InputStream
     *
     */
    public static InputStream string2InputStream(String in) {
        if (null == in) {
            return null;
        }

        // Encodes with the platform default charset.
        return new ByteArrayInputStream(in.getBytes());
    }
}
