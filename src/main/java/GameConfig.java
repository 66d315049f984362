import java.util.Calendar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static layout, fonts, palette and drawing helpers shared by the screens. The fonts, sizes,
 * palette and bar images must be set before any method here is called.
 */
public final class GameConfig {
    /**
     * Шрифт для текста
     */
    public static Font bodyFont;

    /**
     * Шрифт для надписей на кнопках и заголовка
     */
    public static Font buttonFont;

    /**
     * Ширина области отображения
     */
    public static int screenWidth;

    /**
     * Высота области отображения
     */
    public static int screenHeight;

    /**
     * Высота шрифта
     */
    public static int fontHeight;

    public static int margin;

    /**
     * Ландшафтный режим (экран повёрнут)
     */
    public static boolean landscape;

    public static boolean softkeysEnabled;

    /**
     * Высота верхней панели
     */
    public static int topBarHeight;

    /**
     * Высота нижней панели в пикселях
     */
    public static int bottomBarHeight;

    public static byte[] scratchBytes;

    public static byte[] keyBytes = new byte[]{0, 0, 0, 0};
    public static byte[] pathBytes = new byte[]{47, 115, 121, 115, 47, 115, 121, 115, 46, 100, 97, 116};

    /**
     * Indices used here and in TextPage: 0 background, 1 message text, 3 body text, 4 button text,
     * 9 clock, 10 clock outline, 11 line gap, 13 key scroll step, 14 auto-scroll step, 16
     * background image on if not 0.
     */
    public static int[] colorPalette;

    /**
     * Имя файла фоновой музыки в /snd/
     */
    public static String soundName;

    /**
     * Включён ли звук
     */
    public static boolean soundEnabled;

    public static boolean paused;

    private static Calendar clock;

    public static Image portraitBackground;

    public static Image landscapeBackground;

    public static Image topBarImage;

    public static Image bottomBarImage;

    /**
     * Текст на правой софт-клавише
     */
    public static String rightSoftkeyText = "Назад";
    /**
     * Текст на левой софт-клавише
     */
    public static String leftSoftkeyText = "Ссылки";

    public static String statusText;

    /**
     * Обрезаем строку, если она не помещается в дисплей.
     *
     * @param str Строка, которую надо обрезать
     * @return Строка, возможно обрезанная
     */
    public static String ellipsize(String str) {
        //Берём ширину экрана
        int width = screenWidth;

        //Если включён ландшафтный режим
        if (landscape) {
            //Убираем размер правой мягкой клавиши
            width -= buttonFont.stringWidth(' ' + rightSoftkeyText);
        }

        //Рассчитываем размер строки при указанном шрифте
        if (buttonFont.stringWidth(str) >= width) {
            //Определяем позицию, на которой надо отрезать
            for (int x = 0; x < str.length(); x++) {
                //Ищем эту позицию
                if (buttonFont.stringWidth(str.substring(0, x)) >= width - 10) {
                    //Нашли
                    str = str.substring(0, x - 1) + "...";
                    //Прекратим искать
                    break;
                }
                //Продолжим искать
            }
        }
        // Strings narrower than width come back unchanged. Otherwise the string is cut one
        // character before the first prefix that reaches width - 10 px, and "..." is appended.
        return str;
    }

    /**
     * Определяем нажатую часть экрана
     *
     * @param x Координата на экране (по оси X)
     * @param y Координата на экране (по оси Y)
     * @return Номер нажатой зоны: 1 - левая кнопка, 2 - правая кнопка,
     * 3 - верхняя панель, 4 и 5 - нижние углы области текста, 0 - прочее
     */
    public static int getTouchZone(int x, int y) {
        // Coordinates are in the logical frame that TextPage produces in landscape. Zones: 1 left
        // half of the bottom bar, 2 right half, 3 top bar, 4 and 5 the lower corners of the text
        // area. The exact middle of the bottom bar and any point on a bar edge give 0.
        int zone = 0;

        if (y > (screenHeight - bottomBarHeight)) {
            if ((x > 0) & (x < (screenWidth / 2))) {
                zone = 1;
            } else if ((x < screenWidth) & (x > (screenWidth / 2))) {
                zone = 2;
            } else {
                zone = 0;
            }
        } else if ((y > 0) & (y < topBarHeight)) {
            // In landscape the right softkey label sits in the top bar, so its right half also
            // acts as zone 2.
            if (landscape & x > (screenWidth / 2)) {
                zone = 2;
            } else
                zone = 3;
        } else if (y > topBarHeight) {
                // The corner size is an eighth of screenHeight in landscape and of screenWidth in
                // portrait. Example: 240 / 8 = 30.
                int offset = landscape ? (screenHeight / 8) : (screenWidth / 8);

                // Example: with screenWidth 240 and offset 30, the right corner starts at x > 240
                // - 9 - 30 = 201.
                if ((x > (screenWidth - 4 - 5 - offset)) & (x < screenWidth)) {
                    if (y > ((screenHeight - bottomBarHeight) - 5 - offset)) {
                        zone = 5;
                    }
                } else if ((x > 9) & (x < (9 + offset))) {
                    if (y > ((screenHeight - bottomBarHeight) - 5 - offset)) {
                        zone = 4;
                    }
                }
            } else {
                zone = 0;
            }

        return zone;
    }

    /**
     * Отрисовываем фон программы
     *
     * @param gr Графический контекст
     */
    public static void drawBackground(Graphics gr) {
        //Определяем цвет и заливаем холст им
        gr.setColor(colorPalette[0]);
        // Fill first so any area the background image does not cover still gets the palette
        // colour.
        gr.fillRect(0, 0, screenWidth, screenHeight);
        //Если включён фоновый рисунок...
        if (colorPalette[16] != 0) {
            //...в ландшафтном режиме рисуем один...
            if (landscape) {
                gr.drawImage(landscapeBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            } else {
                //...а в портретном - другой
                gr.drawImage(portraitBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    public static void toggleOrientation() {
        // Width and height are swapped so all layout code works in the rotated logical frame.
        // TextPage.paint turns this frame back onto the real screen.
        landscape = !landscape;
        int temp = screenWidth;
        screenWidth = screenHeight;
        screenHeight = temp;

        //Принудительно вызываем "сборщик мусора"
        System.gc();
    }

    private static void drawSoftkeyImages(Graphics gr) {
        gr.drawImage(topBarImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The bottom bar is placed so it ends at the bottom of the screen.
        gr.drawImage(bottomBarImage, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * title goes in the top bar. leftLabel is the left softkey label: bottom-left in portrait,
     * right-aligned in landscape. rightLabel is the right softkey label, which moves to the top bar
     * in landscape. The body font is restored at the end because callers draw body text afterwards.
     */
    private static void drawSoftkeys(String title, String leftLabel, String rightLabel, Graphics gr) {
        //Высота шрифта кнопок
        int labelHeight = buttonFont.getHeight();
        //Устанавливаем шрифт
        gr.setFont(buttonFont);
        //И цвет
        gr.setColor(colorPalette[4]);
        //Заголовок: в ландшафтном режиме слева, иначе по центру
        gr.drawString(title, landscape ? 3 : (screenWidth / 2) -
        (buttonFont.stringWidth(title) / 2), (topBarHeight / 2) -
        (labelHeight / 2), Graphics.LEFT | Graphics.TOP);
        //Надпись левой кнопки: в ландшафтном режиме прижата вправо
        gr.drawString(leftLabel, landscape ? screenWidth -
        buttonFont.stringWidth(leftLabel) - 3 : 3, screenHeight -
        ((bottomBarHeight / 2) + (labelHeight / 2)), Graphics.LEFT | Graphics.TOP);
        //Надпись правой кнопки: в ландшафтном режиме на верхней панели
        gr.drawString(rightLabel, screenWidth - buttonFont.stringWidth(rightLabel) - 3,
        landscape ? (topBarHeight / 2) - (labelHeight / 2) : screenHeight -
        ((bottomBarHeight / 2) + (labelHeight / 2)), Graphics.LEFT | Graphics.TOP);
        //Возвращаем шрифт текста
        gr.setFont(bodyFont);
    }

    private static void drawClock(Graphics gr) {
        //Берём текущее время
        clock = Calendar.getInstance();
        //Пишем часы
        String hours = clock.get(Calendar.HOUR_OF_DAY) + "";
        //...и минуты
        String minutes = clock.get(Calendar.MINUTE) + "";
        //Если длина получившейся строки одна..
        if (hours.length() == 1) {
            //добавим 0 перед часами
            hours = '0' + hours;
        }
        //То же самое - для минут
        if (minutes.length() == 1) {
            // Single digits get a leading zero, so 9:5 becomes "09:05".
            minutes = '0' + minutes;
        }
        //Соединяем часы и минуты в одну строку
        String time = hours + ':' + minutes;
        //Высчитываем середину времени
        int halfTimeWidth = bodyFont.stringWidth(time) / 2;
        //Рисуем обводку
        gr.setColor(colorPalette[10]);
        //Отрисовываем
        gr.drawString(time, (screenWidth / 2) - halfTimeWidth + 1, screenHeight -
        ((bottomBarHeight / 2) + (fontHeight / 2)), Graphics.LEFT | Graphics.TOP);
        // Offset copies in colorPalette[10] are drawn under the main text in colorPalette[9] to
        // give an outline. Width and position use bodyFont, which callers have already set on gr.
        gr.drawString(time, (screenWidth / 2) - halfTimeWidth - 1, screenHeight -
        ((bottomBarHeight / 2) + (fontHeight / 2)), Graphics.LEFT | Graphics.TOP);
        gr.drawString(time, (screenWidth / 2) - halfTimeWidth + 1, screenHeight -
        ((bottomBarHeight / 2) + (fontHeight / 2)) + 1, Graphics.LEFT | Graphics.TOP);
        gr.drawString(time, (screenWidth / 2) - halfTimeWidth + 1, screenHeight -
        ((bottomBarHeight / 2) + (fontHeight / 2)) - 1, Graphics.LEFT | Graphics.TOP);
        //Меняем цвет и выводим...
        gr.setColor(colorPalette[9]);
        //...основной текст.
        gr.drawString(time, (screenWidth / 2) - halfTimeWidth, screenHeight -
        ((bottomBarHeight / 2) + (fontHeight / 2)), Graphics.LEFT | Graphics.TOP);
    }

    /**
     * A centred question with "Да" and "Нет" on the softkeys and no title.
     */
    public static void drawMessageScreen(String message, Graphics gr) {
        drawSoftkeyImages(gr);
        gr.setFont(bodyFont);
        //Цвет текста
        gr.setColor(colorPalette[1]);
        //Текст сообщения посередине
        gr.drawString(message, screenWidth / 2 - bodyFont.stringWidth(message) /
        2, screenHeight / 2 - fontHeight / 2, Graphics.LEFT | Graphics.TOP);
        //Надписи на мягких клавишах
        drawSoftkeys("", "Да", "Нет", gr);
    }

    /**
     * Отрисовываем экран с картинкой
     *
     * @param title String Заголовок
     * @param hint String Надпись правой кнопки
     * @param contentHeight int Если больше listHeight, задаём позицию полосы прокрутки
     * @param listHeight int
     * @param visibleRows int Слагаемое позиции полосы прокрутки
     * @param firstVisibleIndex int Слагаемое позиции полосы прокрутки
     * @param img Image Картинка (может быть null)
     * @param gr Graphics
     */
    public static void drawMessageWithImage(String title, String hint, int contentHeight, int listHeight, int visibleRows, int firstVisibleIndex, Image img, Graphics gr) {
        //Устанавливаем значение полосы прокрутки...
        if (contentHeight > listHeight) {
            // The scroll bar moves only when contentHeight is greater than listHeight, and it is
            // placed at the sum of the two values.
            ProgressBar.setPosition(visibleRows + firstVisibleIndex);
        }
        //Рисуем панели, часы и надписи на кнопках
        drawSoftkeyImages(gr);
        drawClock(gr);
        drawSoftkeys(title, "", hint, gr);

        if (img != null) {
            gr.drawImage(img, screenWidth / 2 -
            img.getWidth() / 2, topBarHeight +
            fontHeight / 2, Graphics.LEFT | Graphics.TOP);
        }
        System.gc();
    }

    /**
     * Выводим панели экрана с текстом
     *
     * @param title String Заголовок
     * @param contentHeight int Общая высота контента
     * @param scrollPosition int Текущая позиция прокрутки
     * @param areaHeight int Высота видимой области
     * @param showLinks boolean Показывать ли надпись "Ссылки"
     * @param gr Graphics
     */
    public static void drawItemScreen(String title, int contentHeight, int scrollPosition, int areaHeight, boolean showLinks, Graphics gr) {
        //Если контент не помещается, ставим полосу прокрутки в текущую позицию
        if (contentHeight > areaHeight) {
            // The bar is positioned only when the content overflows, which matches when TextPage
            // draws it.
            ProgressBar.setPosition(scrollPosition);
        }
        //Рисуем панели
        drawSoftkeyImages(gr);
        //...часы...
        drawClock(gr);
        //...и надписи на мягких кнопках
        drawSoftkeys(title, (showLinks) ? GameConfig.leftSoftkeyText : "", GameConfig.rightSoftkeyText, gr);
        System.gc();
    }
}
