import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Чтение ресурсного файла: заголовок с размерами элементов и блок данных,
 * при заданном ключе данные расшифровываются XOR.
 */

public final class ResourceFile {
	private static InputStream stream;//поток на чтение файла ресурсов
	private static String resourcePath;//путь до файла ресурсов
	private static byte[] key;//ключ XOR (может быть null)
	private static int keyIndex;//текущая позиция в ключе
	private static int[] offsets;//размеры элементов ресурса
	private static int dataStart;//начало блока данных ресурс-файла (в байтах)
	private static int entryCount;//количество элементов в файле ресурсов (offsets.length)
	private static int position;//текущая позиция чтения данных в файле ресурсов
	private static int size;//размер считываемого массива
	
	public ResourceFile() {
		keyIndex = dataStart = entryCount = 0;
		resourcePath = "";
		key = null;
	}
	/**
	Байтовое чтение из потока. Здесь же и дешифровка.
	*/
	private static byte readByte(){
		byte[] b = new byte[1];
		if (key != null && key.length != 0)
			try {
				stream.read(b,0,1);
				// The key is applied cyclically and keyIndex wraps to 0, so a reader must reset
				// keyIndex before each element to decrypt it from its start.
				b[0] ^= key[keyIndex];
				if (++keyIndex == key.length) keyIndex = 0;
			}
			catch (Exception e){
			}
		else
			try {
				stream.read(b,0,1);
			}
			catch (Exception e){
			}
		// On a read failure the byte stays 0, so a truncated stream yields trailing zero bytes,
		// not an error.
		return b[0];
	}
	/**
	 Беззнаковое значение байта
	 */
	private static int toUnsigned(byte signedByte){
		// Adding 256 maps -1..-128 to 255..128, so a byte 0xFF reads as 255 and not -1.
		if (signedByte >= 0) return (int)signedByte;
		else return (int)signedByte + 256;
	}
	/**
	 * Чтение заголовка ресурс-файла: количества элементов и их размеров
	 */
	private static void readHeader(){
		try{
			position = 0;
			// A fresh stream is opened on every header read, so position always restarts at the
			// first byte of the file.
			stream = NDGE.midlet.getClass().getResourceAsStream(resourcePath);
			byte[] byteArray = new byte[4];
			stream.read(byteArray,0,2); //количество элементов (little-endian)
			// The entry count is two little-endian bytes, so at most 65535 entries; for bytes 0x03
			// 0x00 the count is 3.
			entryCount = (toUnsigned(byteArray[0])) | (toUnsigned(byteArray[1]) << 8);
			// The header is 2 bytes of count plus 4 bytes per entry size, so with 3 entries the
			// data block starts at byte 14.
			dataStart = 2 + (entryCount << 2);
			offsets = new int[entryCount];
			//Считываю размеры элементов из заголовка ресурс-файла
			for (int i = 0; i < entryCount; i++){
				stream.read(byteArray,0,4);
				// Each size is a little-endian 32-bit value; a top byte of 0x80 or more gives a
				// negative int.
				offsets[i] = (toUnsigned(byteArray[0])) | (toUnsigned(byteArray[1]) << 8) |
					        (toUnsigned(byteArray[2]) << 16) | (toUnsigned(byteArray[3]) << 24);
			}
			stream.close();
		}
		catch(Exception e){
		}
	}
	/**
	Смещение элемента относительно начала блока данных.
	@param i до какого элемента суммировать (не включая)
	*/
	private static int sumOffsets(int i){
		int s = 0;
		// Element i starts after all earlier elements; with sizes 10 and 20, element 2 starts at
		// offset 30.
		for (int j = 0; j < i; j++) s += offsets[j];
		return s;
	}
	/**
	 * Установка ключа дешифровки.
	 */
	public static void setKey(byte[] b) {
		key = b;
	}
	/**
	 * Установка пути до файла ресурсов и чтение заголовка.
	 */
	public static void open(byte[] name) {
		// The path is built from bytes with the platform default encoding.
		resourcePath = new String(name);
		readHeader();
	}
	/**
	 * Чтение текста (элемент 1) из ресурсного файла
	 * @return текст из ресурсного файла
	 */
	public static String readText(int index) {
		stream = NDGE.midlet.getClass().getResourceAsStream(resourcePath);
		StringBuffer sbuffer = new StringBuffer();
		// Decryption restarts at the first key byte for each element, matching how readImage
		// resets it.
		keyIndex = 0;
		try {
			// The index argument is ignored; this always reads element 1, so open() must have run
			// first to fill offsets and dataStart.
			stream.skip(0 + dataStart + sumOffsets(1));
			size = offsets[1];
			// Each decrypted byte becomes one char from 0 to 255, so only Latin-1 text comes out as
			// written.
			for (int i = 0; i < size; i++) sbuffer.append((char)(readByte() & 0xFF));
            stream.close();
         }
         catch (Exception e) {
         }
		return sbuffer.toString();
	}
	/**
	 * Загрузка картинки (элемент 0) из ресурсного файла
	 * @return объект Image с картинкой из ресурсного файла или null
	 */
	public static Image readImage(int index) {
		Image img = null;
		try {
			keyIndex = 0;
			stream = NDGE.midlet.getClass().getResourceAsStream(resourcePath);
			// The index argument is ignored; the image is always element 0, which starts right at
			// dataStart.
			stream.skip(0 + dataStart + sumOffsets(0));
			size = offsets[0];
			byte[] buff = new byte[size];
			for (int i = 0; i < size; i++) buff[i] = (byte)readByte();
             stream.close();
             // Any failure, including a missing resource or bad image data, leaves the result
             // null.
             img = Image.createImage(buff,0,size);
         }
         catch (Exception e) {
         }
         return img;
	}
	/**
	 * Сброс всех данных
	 */
	public static void reset(){
		stream = null;
		resourcePath = null;
		offsets = null;
		key = null;
		position = keyIndex = size = dataStart = entryCount = 0;
	}
}
