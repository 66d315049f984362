import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Главный класс приложения, наследник MIDlet.
 * Отвечает за запуск всего приложения.
 */
public class NDGE extends MIDlet {
	public static NDGE midlet;	//ссылка на основной класс приложения
	public static Display display; //ссылка на главный экран приложения
	public NDGE() {
		midlet = this;
	}
	/**
	 * Старт приложения. Здесь уставливается канвас-заставка.
	 */
	public void startApp() {
		// The display is fetched here rather than in the constructor, and other classes use this
		// static field once startup has run.
		display = Display.getDisplay(this);
		display.setCurrent(new SplashCanvas());
	}

	public void pauseApp() {
	}

	/**
	 * Выход из приложения.
	 */
	public void destroyApp(boolean unconditional) {
		// Only an unconditional request ends the MIDlet; otherwise the call is ignored.
		if (unconditional) notifyDestroyed();
	}
}
