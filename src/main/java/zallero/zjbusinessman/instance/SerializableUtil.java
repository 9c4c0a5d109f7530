/*
 * Converts a Serializable object to a Base64 string with Java serialization and back again. The
 * two methods are inverses, and every failure in str2Obj surfaces as an IOException.
 */
package zallero.zjbusinessman.instance;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象与Base64字符串互转，用于在SharedPreferences中保存对象
 */
public class SerializableUtil {

	public static String obj2Str(Object obj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		// Closing flushes the object stream, so the bytes are read only after this.
		oos.close();
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 空串返回null
	 */
	public static Object str2Obj(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return null;
		}
		byte[] data;
		try {
			data = Base64.decode(str, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Invalid Base64 becomes an IOException too, so callers handle one exception type.
			throw new IOException(e);
		}
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return ois.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} finally {
			ois.close();
		}
	}
}
