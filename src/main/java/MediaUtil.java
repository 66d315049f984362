/*
 * Loads and controls one looping background sound, and loads, rescales and changes the alpha of
 * images for the rest of the program. All sound methods share the single player held in static
 * fields. So loadSound must run first, and closeSound must run before the next loadSound, as
 * Navigator does with stop, close, load, seek and start. The image methods read pixels as ARGB
 * ints with getRGB, transform the array and build a new image with createRGBImage, which keeps
 * per-pixel alpha. Most failures are caught and dropped, so callers get silence, -1 or a
 * placeholder image instead of exceptions.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MediaUtil
{
        /**
         * Shared by every sound method; loadSound overwrites it without closing the previous
         * player.
         */
        private static Player player;
        private static VolumeControl volumeControl;

        /**
         * Загрузка звукового файла (MID, WAV, AMR или MP3).
         */
        public static void loadSound(String fileName)
        {
                try
                {
                        String fileType = "";
                        // The MIME subtype is chosen by extension alone, after lowercasing and
                        // trimming; for example "/snd/Theme.MID " gives "audio/midi".
                        if (fileName.toLowerCase().trim().endsWith(".mid")) fileType = "midi";
                        else if (fileName.toLowerCase().trim().endsWith(".wav")) fileType = "x-wav";
                        else if (fileName.toLowerCase().trim().endsWith(".amr")) fileType = "amr";
                        else if (fileName.toLowerCase().trim().endsWith(".mp3")) fileType = "mpeg";
                       
                        InputStream is = NDGE.midlet.getClass().getResourceAsStream(fileName);
                        if (is != null)
                        {
                                player = Manager.createPlayer(is, "audio/" + fileType);
                                // Controls such as VolumeControl are only available once the
                                // player is realized, so this must come before getControl.
                                player.realize();
                                volumeControl = (VolumeControl)player.getControl("VolumeControl");
                                if (volumeControl != null)
                                {
                                        volumeControl.setLevel(100);
                                }
                                player.prefetch();
                                // A loop count of -1 repeats the sound indefinitely until
                                // stopSound or closeSound.
                                player.setLoopCount(-1);
                        }
                }
                catch (Exception ex)
                {
                		ex.toString();
                }
        }

        /**
         * Начать воспроизведение.
         */
        public static void startSound()
        {
                try
                {
                        player.start();
                }
                catch (Exception ex)
                {
                }
        }

        /**
         * Остановить воспроизведение.
         */
        public static void stopSound()
        {
                try
                {
                        // Only MediaException is caught here, so this must follow a successful
                        // loadSound.
                        player.stop();
                }
                catch (MediaException ex)
                {
                }
        }

        /**
         * Закрыть плеер.
         */
        public static void closeSound()
        {
                try
                {
                        player.close();
                }
                catch (Exception ex)
                {
                }
        }

        /**
         * Перемотка на заданную позицию.
         */
        public static void seekSound(long time)
        {
                try
                {
                        // The position is in microseconds, the MMAPI media time unit; Navigator
                        // passes back the value it saved from getSoundPosition.
                        player.setMediaTime(time);
                }
                catch (Exception ex)
                {
                }
        }

        /**
         * Получить текущую позицию воспроизведения.
         */
        public static int getSoundPosition()
        {
                // -1 is returned when the player is missing or fails, and Navigator treats -1 as
                // no saved position.
                long time = -1;
                try
                {
                        time = player.getMediaTime();
                }
                catch (Exception ex)
                {
                }
                return (int)time;
        }

        /**
         * Масштабирование изображения.
         */
        public static Image scaleImage(Image image, int newWidth, int newHeight)
        {
        	int[] rgb = new int[image.getWidth() * image.getHeight()];
        	image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        	rgb = scalePixels(rgb, image.getWidth(), image.getHeight(), newWidth, newHeight);
        	image = Image.createRGBImage(rgb, newWidth, newHeight, true);
        	rgb = null;
        	System.gc();
			return image;
        }

        /**
         * Вспомогательная функция для scaleImage(). Здесь происходит масштабирование картинки.
         */
        private static int[] scalePixels(int[] rgb, int w, int h, int newWidth, int newHeight)
        {
        	int[] scaledRgb = new int[newWidth * newHeight];
        	try
        	{
	        	for (int j = 0; j < newHeight; j++)
	        	{
	        		int h1 = (j * h) / newHeight;
	                for (int i = 0; i < newWidth; i++)
	                {
				        int w1 = (i * w) / newWidth;
				        // Nearest-neighbour sampling: each target pixel copies the source pixel at
				        // the proportionally scaled coordinate, rounded down. For example, w 4 to
				        // newWidth 2 samples columns 0 and 2, and w 2 to newWidth 4 samples
				        // columns 0, 0, 1, 1.
				        scaledRgb[j * newWidth + i] = rgb[h1 * w + w1]; 
				    }
				}
			} catch (Exception e)
			{
			}
	        // If an exception stops the loop, the rest of the array stays 0, which is fully
	        // transparent black.
	        return scaledRgb;
        }

        /**
         * Установка значения прозрачности.
         */
        public static Image applyAlpha(Image img, int alpha)
        {

             int[] rgb = new int[img.getWidth()*img.getHeight()];
             img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
             int[] newRgb = new int[rgb.length];
             for(int i=0; i < rgb.length; i++)
             {
               // The source alpha is discarded and replaced by alpha, which should lie in 0 to 255
               // since only its low 8 bits survive the shift; for example, alpha 128 on 0xFF112233
               // gives 0x80112233.
               newRgb[i] = (alpha << 24) | ((rgb[i] >> 16) & 0xFF) << 16 |
               ((rgb[i] >> 8) & 0xFF) << 8 | (rgb[i] & 0xFF);
             }
             return Image.createRGBImage(newRgb,img.getWidth(),img.getHeight(),true);
       }

        /**
         * Загрузка изображения.
         */
        public static Image loadImage(String fileName)
        {
                Image image = null;
                try
                {
                        image = Image.createImage(fileName);
                }
                catch (Exception ex)
                {
                	// On failure an empty image (one transparent pixel, as an image can't be
                	// 0 x 0) is returned instead of null, so callers need no null check.
                	image = Image.createRGBImage(new int[1], 1, 1, true);
                }
                return image;
        }


}
