import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

/**
 * Процессор для чтения зашифрованных текстовых файлов.
 */

public final class TextReader
{
        private InputStream input = null;

        private HttpConnection connection = null;

        private boolean isEof = false; // указатель на конец файла
        
        private int state = -1; // текущий шаг дешифратора

        private volatile int loadFileStatus = 0; // Статус загрузки файла с сервера, 0 - ожидание

        /**
         * storyFileName - путь к файлу на HTTP-сервере (с префиксом "http://") или в ресурсах
         */
        public TextReader(String storyFileName)
        {
                //Чтение как с http сервера, так и из файла-ресурса
                if (storyFileName.toLowerCase().startsWith("http://"))
                {
                        new Thread(new HttpLoader(this, storyFileName)).start();
                        try
                        {
                                // Ожидание завершения загрузки файла с сервера
                                while (loadFileStatus == 0)
                                {
                                        Thread.sleep(1);
                                }
                        }
                        catch (InterruptedException ex)
                        {
                        }
                        
                }
                else
                {     	
                        try
                        {
                                input = NDGE.midlet.getClass().getResourceAsStream(storyFileName);
                        }
                        catch (Exception ex)
                        {
                        	ex.toString();
                        }  
                }
               
                try
                {
					// This first read fills GameConfig.scratchBytes and consumes those bytes, so
					// readLine starts after them. readFully waits for all of them, however a network
					// stream splits them.
					new DataInputStream( input ).readFully( GameConfig.scratchBytes );
				} catch (Exception e)
				{
				}
              
        }

        /**
         * Доходил ли процессор до конца файла.
         */
        public final boolean isEndOfText()
        {
                return isEof;
        }

        /**
         * Читает строку из файла до символа CR или LF (пустые строки перед LF пропускаются)
         */
        public final String readLine()
        {
			StringBuffer line = new StringBuffer();
			int nextByte = 0;
			try
			{
					while ( true )
					{
							nextByte = input.read();
							
							if ( nextByte == -1 )
							{
									// End of file also ends the current line, so the last line is
									// returned even without a terminator.
									isEof = true;
									break;
							}
								
							// The cipher state advances once per byte read, so bytes must be read
							// in order from the start for decoding to stay in step.
							int code = Cipher.unwrap( Cipher.applyKey( nextByte, state = Cipher.nextState( state ) ) );
							
							// A CR ends the line at once, even if empty; an LF ends it only when
							// the line already has text, which skips the LF after CR.
							if ( code == 13 ) break;
							else if ( code == 10 )
							{
									if ( line.length() != 0 ) break;
							}
							else line.append( ( char )code );
					}
			} catch( Exception ex )
			{
					// A failed read, or no stream after a failed load, ends the text.
					isEof = true;
			}
			System.gc();
			return line.toString();
        }

        /**
         * Соединение с сервером; возвращает заданное соединение.
         */
        public final HttpConnection setConnection(HttpConnection connection)
        {
                this.connection = connection;
                return connection;
        }

        public final HttpConnection getConnection()
        {
                return connection;
        }

        public final void setInput(InputStream input)
        {
                this.input = input;
        }

        /**
         * Статус загрузки файла с сервера: 1 - загружен, меньше 0 - ошибка.
         */
        public final void setLoadState(int status)
        {
                loadFileStatus = status;
        }

        /**
         * Закрытие потоков чтения.
         */
        public final void close()
        {
                try
                {
                	input.close();
                    // The input stream is closed before the connection.
                    if (connection != null) connection.close();
                }
                catch (Exception ex)
                {
                }
        }

        /**
         * Декодирует заданную строку.
         */
        public static String decode(String data)
        {
                // The key is derived from the string itself, so no state from the reader is
                // needed.
                return Cipher.decipher( data, Cipher.keyFor( data ) );
        }
}
