import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Full-screen page that shows wrapped text with inline images and its own top and bottom bars.
 * Input is only recorded by the event callbacks; the thread started in the constructor polls it,
 * scrolls and repaints.
 */
public final class TextPage extends Canvas implements Runnable {
    private int textX;

    private int areaY;

    private int areaWidth;

    private int areaHeight;

    private int firstLine;

    private int lineOffset;

    private int lineGap;

    private int lineCount;

    private int maxImageHeight;

    private int lastTouchTime;

    private int scrollPosition;

    private int textColor;

    private int contentHeight;

    private int keyCode;

    private int dragDirection;

    private int pressX;

    private int pressY;

    private int dragY;

    private boolean pointerDown;

    private boolean hasLinks;

    private String[] lines;

    public String[] linkUrls;

    private String[] linkLabels;

    private String title;

    private Image[] images;

    private Image offscreenImage;

    /**
     * linkUrls must not be null because its length is read. images may be null only when the
     * body has no [IMG n] tags; otherwise every tag index must point at a non-null image.
     */
    public TextPage(
                String title,
                String body,
                String[] linkUrls,
                String[] linkLabels,
                Image[] images
                ) {
        super();
        // Full-screen mode is needed because the bars, clock and softkey labels are all drawn by
        // this class and GameConfig.
        setFullScreenMode(true);

        // The title is shortened to fit the top bar, which in landscape also holds the right
        // softkey label.
        this.title = GameConfig.ellipsize(title);
        this.images = images;
        //Тексты ссылок и их URL
        this.linkUrls = linkUrls;
        this.linkLabels = linkLabels;
        //Задаём значения некоторых переменных
        this.scrollPosition = 0;
        this.lastTouchTime = 0;
        this.maxImageHeight = 0;
        this.lineCount = 0;
        this.lineGap = 0;
        this.lineOffset = 0;
        this.firstLine = 0;
        this.dragY = 0;
        this.pressY = 0;
        this.pressX = 0;
        this.dragDirection = 0;
        this.pointerDown = false;
        this.textColor = GameConfig.colorPalette[3];

        //Если текст страницы содержит картинки...
        if (this.images != null) {
            //...находим картинку с наибольшей высотой
            for (int i = 0; i < this.images.length; i++) {
                // The tallest image decides how many lines drawText renders above the visible
                // area, so a tall image whose tag line has scrolled off the top is still drawn.
                if (this.images[i].getHeight() > maxImageHeight) {
                    maxImageHeight = this.images[i].getHeight();
                }
            }
        }
        //Проверяем, есть ли ссылки
        if (linkUrls.length > 0) {
            // An empty address array hides the left softkey label and makes the left softkey do
            // nothing.
            hasLinks = true;
        } else {
            hasLinks = false;
        }
        //Создаём константы для передачи настроек отображения
        final int TOP = GameConfig.topBarHeight;

        // Text starts at x = 5 and is 10 px narrower than the screen, leaving 5 px on each side.
        // The scroll bar is drawn at screenWidth - 4, inside the right margin.
        final int WIDTH = GameConfig.screenWidth - 10;

        // The text area is the space between the two bars.
        final int HEIGHT = GameConfig.screenHeight - (GameConfig.topBarHeight + GameConfig.bottomBarHeight);

        // The trailing '\r' makes wrapText close the last paragraph, adding image padding after a
        // final [IMG n] line. The look-ahead scan in wrapText also needs it to stop before running
        // past the end of the text.
        body += '\r';
        //Задаём настройки отображения текста
        setupTextRendering(
        5, //Расстояние в пикселах от левого края экрана
        HEIGHT, //Высота области отображения текста
        WIDTH, //Ширина области текста
        TOP, //Расстояние в пикселах от верхней границы экрана
        GameConfig.colorPalette[3], //Цвет текста
        GameConfig.colorPalette[11], //Межстрочный интервал
        body //Текст, который нужно отрисовать
        );

        //Запоминаем текущую позицию прокрутки
        scrollPosition = getScrollPosition();
        //Если текст полностью не вмещается на экран...
        if (contentHeight > areaHeight) {
            //Настраиваем полосу прокрутки и показываем её
            ProgressBar.setup(
            GameConfig.screenWidth - 4, //Расстояние от левого края экрана
            areaY, //Расстояние от верхнего края экрана
            areaHeight, //Высота полоски
            areaHeight, //Высота области прокрутки
            scrollPosition, //Текущая позиция
            contentHeight //Общая длина
            );
            //Заносим в переменную системное время
            lastTouchTime = (int)System.currentTimeMillis();
        }
        //Запускаем метод run в отдельном потоке
        Thread thread = new Thread(this);
        // Start the thread last, because run reads every field set above.
        thread.start();
        //Принудительная сборка мусора
        System.gc();
    }

    /**
     * Перерисовываем холст
     *
     * @param canvasGraphics Графический контекст холста
     */
    public final void paint(Graphics canvasGraphics) {
        // In landscape the page is drawn into a logical-size buffer and rotated 90° onto the
        // canvas. A new buffer is made on every paint and dropped at the end. The scroll bar shows
        // only for 1000 ms after lastTouchTime. Both times are cut to int, but their difference
        // stays correct while the real gap fits in an int.
        Graphics gr;

        //Если включён ландшафтный режим...
        if (GameConfig.landscape) {
            //...создаём картинку-буфер и...
            offscreenImage = Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);
            //...получаем её графический контекст
            gr = offscreenImage.getGraphics();
        } else {
            //В противном случае работаем с графическим контекстом экрана
            gr = canvasGraphics;
        }
        //Устанавливаем шрифт
        gr.setFont(GameConfig.bodyFont);
        //Отрисовываем фон
        GameConfig.drawBackground(gr);
        //Отрисовываем панели, часы и надписи на кнопках
        GameConfig.drawItemScreen(this.title, contentHeight,
        this.getScrollPosition(), areaHeight, hasLinks, gr);
        //Если с момента последнего взаимодействия прошло меньше секунды...
        if ((int)System.currentTimeMillis() - lastTouchTime < 1000) {
            //..и если контент не помещается на экран...
            if (contentHeight > areaHeight) {
                //...отображаем полосу прокрутки
                ProgressBar.draw(gr);
            }
        }
        //Ограничиваем отрисовку областью отображения текста
        gr.setClip(textX, areaY, areaWidth, areaHeight);
        //Отображаем текст в области отображения самого текста
        drawText(gr);
        //Если включён ландшафтный режим
        if (GameConfig.landscape) {
            //Выводим повёрнутую картинку-буфер
            canvasGraphics.drawImage(Image.createImage(offscreenImage, 0, 0, offscreenImage.getWidth(), offscreenImage.getHeight(), Sprite.TRANS_ROT90), 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        //Освобождаем картинку-буфер
        offscreenImage = null;
    }

    /**
     * Вызывается при нажатии кнопки на клавиатуре
     *
     * @param keyCode int
     */
    public final void keyPressed(int keyCode) {
        //Запоминаем нажатую кнопку
        this.keyCode = keyCode;
    }

    /**
     * Вызывается при отпускании кнопки на клавиатуре
     *
     * @param keyCode int
     */
    public final void keyReleased(int keyCode) {
        //Сбрасываем переменную, определяющую код нажатой кнопки
        this.keyCode = 0;
    }

    /**
     * Вызывается при перемещении пальца по экрану
     *
     * @param x Текущая координата пальца (по оси X)
     * @param y Текущая координата пальца (по оси Y)
     */
    protected final void pointerDragged(int x, int y) {
        //Сбрасываем переменную, определяющую направление "драга" пальца по экрану
        dragDirection = 0;

        //Если ландшафтный режим выключен...
        if (!GameConfig.landscape) {
            //...берём координату по вертикали как есть
           dragY = y;
        }
        //В противном случае...
        else {
            //...пересчитываем её с учётом поворота экрана
            dragY = GameConfig.screenHeight - x;
        }
        //Если текущая координата меньше начальной
        if (dragY < pressY) {
            //Значит движение шло к верхней границе экрана
            dragDirection = 1;
        }
        //...иначе, если больше
        else if (dragY > pressY) {
            //Тогда пользователь "драгал" палец к нижней границе экрана
            dragDirection = 2;
        }
    }

    /**
     * Вызывается при прикосновении к экрану
     *
     * @param x Координата касания (по оси X)
     * @param y Координата касания (по оси Y)
     */
    protected final void pointerPressed(int x, int y) {
        //Отмечаем, что экрана касаются в данный момент
         this.pointerDown = true;
        //Если включён ландшафтный режим
        if (GameConfig.landscape) {
            //Пересчитываем координаты с учётом поворота экрана
            this.pressX = y;
            // Maps the touch into the rotated frame the page is drawn in, using the same formula
            // pointerDragged uses for dragY.
            this.pressY = GameConfig.screenHeight - x;
        } else {
            this.pressX = x;
            //(полученная переменная будет использоваться в расчёте расстояния
            //при скроллинге)
            this.pressY = y;
        }
    }

    /**
     * Вызывается при отводе пальца от экрана
     *
     * @param x Координата точки, где палец "отпущен" от экрана (по оси X)
     * @param y Координата точки, где палец "отпущен" от экрана (по оси Y)
     */
    protected final void pointerReleased(int x, int y) {
        //Отмечаем, что палец оторван от экрана
        this.pointerDown = false;
        //Обнуляем некоторые переменные
        this.dragY = 0;
        // Clearing these makes the next pass of run see no tap or drag. run also calls this itself
        // to consume a tap so it acts only once.
        this.pressY = 0;
        this.pressX = 0;
        this.dragDirection = 0;
    }

    /**
     * Получаем текущую позицию, с которой отображается контент
     *
     * @return Нижняя граница видимой части текста в пикселах
     */
    private int getScrollPosition() {
        // This is the bottom edge of the visible window, in pixels from the top of the content. It
        // equals contentHeight once scrolled to the end. Example: line height 14, firstLine 3,
        // lineOffset 5, areaHeight 200 gives 3*14 + 200 + 5 = 247.
        return (firstLine * (GameConfig.fontHeight + lineGap)) +
        areaHeight + lineOffset;
    }

    /**
     * Прокручиваем контент вперёд
     *
     * @param amount Количество пикселов, на которое прокручивается контент
     */
    private void scrollForward(int amount) {
        // The scroll state is kept as a whole line index plus a pixel offset inside that line.
        int totalLineHeight = (GameConfig.fontHeight + lineGap);

        int textScroll = (firstLine * totalLineHeight) +
        lineOffset + amount;

        // While the window still ends before the content does, split the new top into line and
        // offset. Example: 47 px with line height 14 gives firstLine 3 and lineOffset 5.
        if ((textScroll + areaHeight) < (lineCount * totalLineHeight)) {
            firstLine = textScroll / totalLineHeight;
            lineOffset = textScroll - (firstLine *
            totalLineHeight);
        } else if ((lineCount * totalLineHeight) > areaHeight) {
            // Clamp to the last screen so the window bottom meets the content end. Example: 30
            // lines of 14 px and areaHeight 200 give firstLine = 30 - 14 - 1 = 15 and lineOffset =
            // 15*14 - 200 = 10, so getScrollPosition is 420, which equals contentHeight. When the
            // content fits on one screen, nothing changes.
            firstLine = lineCount - (areaHeight / totalLineHeight) - 1;
            lineOffset = ((lineCount - firstLine) * totalLineHeight) -
            areaHeight;
        }
    }

    /**
     * Прокручиваем контент назад
     *
     * @param amount Количество пикселов, на которое прокручивается контент
     */
    private void scrollBack(int amount) {
        int totalLineHeight = (GameConfig.fontHeight + lineGap);

        int textScroll = (firstLine * totalLineHeight) +
        lineOffset - amount;

        // A top at or above 0 snaps to the very start.
        if (textScroll > 0) {
            firstLine = textScroll / totalLineHeight;
            lineOffset = textScroll - (firstLine *
            totalLineHeight);
        } else {
            lineOffset = 0;
            firstLine = 0;
        }
    }

    /**
     * Разбиваем текст на строки
     *
     * @param text String
     * @param lineWidth int
     * @return Vector
     */
    private Vector wrapText(String text, int lineWidth) {
        //Создаём вектор строк
        Vector splitText = new Vector();
        //Буфер текущего слова
        StringBuffer charBuffer = new StringBuffer();
        //Буфер текущей строки
        StringBuffer lineBuffer = new StringBuffer();
        //Переменная для хранения ширины текущей строки
        int currentLineWidth = 0;
        //Индекс текущего символа
        int i;
        //Длина текста
        int textLength = text.length();

        for (i = 0; i < textLength; i++) {
            //Считываем i-ный по счёту символ
            char c = text.charAt(i);
            //Добавляем символ
            charBuffer.append(c);
            //Ширина содержимого буфера
            int charBufferWidth = GameConfig.bodyFont.stringWidth(charBuffer.toString());
            //Если ширина того, что в буфере, больше ширины строки...
            if (charBufferWidth > lineWidth) {
                //...тогда обнуляем ширину текущей строки и записываем буфер.
                currentLineWidth = 0;
                // A single run of characters is wider than the whole line. Emit it without the
                // last character, and step i back so that character starts a new buffer.
                splitText.addElement(charBuffer.toString().substring(0, charBuffer.length() - 1));
                //Возвращаемся на символ назад
                i--;
                //Удаляем содержимое буфера
                charBuffer = new StringBuffer();
            } else {
                //Если слово не помещается в текущую строку...
                if (currentLineWidth + charBufferWidth > lineWidth) {
                    //..считаем ширину слова до пробела или конца строки
                    int j = i;
                    //Ширина слова
                    int nextWordLength = charBufferWidth;
                    // The scan adds character widths up to the next space or '\r'. It relies on
                    // the text ending with the '\r' added by the constructor, so j never reaches
                    // textLength.
                    char nextChar = c;

                    while ((j < textLength) && (nextChar != ' ') && (nextChar != '\r')) {
                        j++;
                        nextWordLength += GameConfig.bodyFont.charWidth(text.charAt(j));
                        nextChar = text.charAt(j);
                    }
                    //Если ширина слова меньше максимальной ширины строки
                    if (nextWordLength < lineWidth) {
                        //Добавляем набранную строку в список строк
                        currentLineWidth = 0;
                        splitText.addElement(lineBuffer.toString());
                        //Удаляем содержимое этого буфера
                        lineBuffer = new StringBuffer();
                    }
                        //В противном случае
                    else {
                        //Обнуляем ширину текущей строки и записываем ранее
                        //образовавшуюся строку вместе с началом слова
                        currentLineWidth = 0;
                        // The word is wider than a line. Put its start on the current line and
                        // re-read the character that overflowed.
                        splitText.addElement(lineBuffer.toString() + charBuffer.toString().substring(0, charBuffer.length() - 1));
                        //Возвращаемся на символ назад
                        i--;
                        //Очищаем оба буфера, чтобы начать строку заново
                        lineBuffer = new StringBuffer();
                        charBuffer = new StringBuffer();
                    }
                }
                //Конец абзаца
                if (c == '\r') {
                    //Переносим слово в строку и убираем из неё символ '\r'
                    lineBuffer.append(charBuffer.toString());
                    // deleteCharAt changes lineBuffer itself and removes the '\r' that came in
                    // with the word.
                    StringBuffer paragraph = lineBuffer.deleteCharAt(lineBuffer.length() - 1);
                    charBuffer = new StringBuffer();
                    currentLineWidth = 0;
                    //Добавляем в список строк текст для отображения
                    splitText.addElement(paragraph.toString());

                    //Для картинки добавляем пустые строки по её высоте
                    if (paragraph.toString().startsWith("[IMG")) {
                        // A paragraph that starts with "[IMG" must hold "[IMG n]", where n is an
                        // index into images. A bad number or index throws.
                        int imageLineHeight = images[Integer.parseInt(paragraph.toString().
                                substring(4, paragraph.toString().indexOf("]")).trim())].getHeight() / (GameConfig.fontHeight + lineGap);

                        // Pads with imageHeight / lineHeight + 1 blank lines so the following text
                        // starts below the image. Example: 40 px and line height 14 give 3 lines,
                        // which is 42 px.
                        for (int j = 0; j < (imageLineHeight + 1); j++) {
                          splitText.addElement(" ");
                        }
                    }

                    //Начинаем новую строку
                    lineBuffer = new StringBuffer();
                }
                //Конец слова
                if (c == ' ') {
                    //Добавляем слово в строку
                    lineBuffer.append(charBuffer.toString());
                    //Обновляем ширину текущей строки
                    currentLineWidth += charBufferWidth;
                    //Очищаем буфер слова
                    charBuffer = new StringBuffer();
                }
            }
        }
        // With the trailing '\r' both buffers are normally empty here. This only catches text
        // without it.
        if (charBuffer.length() > 0) {
            lineBuffer.append(charBuffer.toString());
        }
        if (lineBuffer.length() > 0) {
            splitText.addElement(lineBuffer.toString());
        }
        return splitText;
    }

    /**
     * Открываем диалоговое окно для подтверждения включения / отключения автоскроллинга
     *
     * @param autoScroll boolean
     * @return boolean
     */
    private boolean confirmAutoScroll(boolean autoScroll) throws InterruptedException {
        // Runs on the worker thread, so polling the dialog every 1 ms does not block UI events.
        // Result 0 means no choice yet, and only 1 flips the flag.
        String msg = "Включить автоскролл?";

        if (autoScroll) {
            msg = "Отключить автоскролл?";
        }
        //Создаём сам диалог
        ConfirmDialog dialog = new ConfirmDialog(msg, true);
        //Отображаем его на экране
        NDGE.display.setCurrent(dialog);

        //Ждём, пока пользователь сделает выбор (0 - выбор ещё не сделан)
        while(dialog.getResult() == 0) {
            Thread.sleep(1);
        }
        //Если пользователь подтвердил...
        if (dialog.getResult() == 1) {
            //...меняем значение autoScroll на противоположное
            autoScroll = !autoScroll;
        }
        // The dialog replaced this canvas, so it is made current again before scrolling resumes.
        NDGE.display.setCurrent(this);
        //Ещё раз принудительная сборка мусора
        System.gc();
        return autoScroll;
    }

    /**
     * Обработка ввода и прокрутка в отдельном потоке
     */
    public final void run() {
        // The loop ends when interrupt() is called: the next Thread.sleep throws
        // InterruptedException, which the outer catch swallows. Any other exception also ends the
        // thread silently.
        try {
            //Определяем некоторые переменные
            boolean autoScroll = false;
            boolean keepScrollBar = false;

            while (true) {
                if (pointerDown) {
                    // Pointer down with no vertical drag is handled as a tap on a zone. Zones 0, 4
                    // and 5 are ignored here.
                    if (dragDirection == 0) { //Тач по экрану
                        //Определяем нажатую часть экрана
                        switch (GameConfig.getTouchZone(pressX, pressY)) {
                            case 1: //Левая мягкая кнопка
                                if (hasLinks) {
                                    //Открываем список ссылок
                                    Navigator.openLinks(linkLabels);
                                }
                                // Consume the tap so it does not repeat on the next pass.
                                pointerReleased(0, 0);
                                break;
                            case 2: //Правая мягкая кнопка
                                Navigator.navigateBack(false); //Переходим к предыдущей странице
                                //Завершаем поток
                                Thread.currentThread().interrupt();
                                break;
                            case 3: //Верхняя панель: диалог подтверждения автоскроллинга
                                // Blocks this thread until the dialog is answered.
                                autoScroll = confirmAutoScroll(autoScroll);
                                pointerReleased(0, 0);
                                break;
                        }
                    } else { //Определяем направление "драга" пальца
                        switch (dragDirection) {
                            case 1: //Вверх
                                // In auto-scroll mode colorPalette[14] is the step per pass, kept
                                // between 1 and 5. Dragging up lowers it and dragging down raises
                                // it.
                                if (autoScroll) {
                                    //В режиме автопрокрутки меняем её скорость (от 1 до 5)
                                    GameConfig.colorPalette[14] = GameConfig.colorPalette[14] <= 1 ? GameConfig.colorPalette[14] : GameConfig.colorPalette[14] - 1;
                                    this.pointerReleased(0, 0);
                                } else {
                                    // pressY is moved to dragY after each pass, so only the
                                    // movement since the last pass is scrolled. Example: 100 to 90
                                    // scrolls 10 px.
                                    scrollForward(pressY - dragY); //Прокручиваем на пройденное пальцем расстояние
                                }
                                break;
                            case 2: //Вниз
                                if (autoScroll) {
                                    GameConfig.colorPalette[14] = GameConfig.colorPalette[14] > 4 ? GameConfig.colorPalette[14] : GameConfig.colorPalette[14] + 1;
                                    this.pointerReleased(0, 0);
                                } else {
                                    scrollBack(dragY - pressY); //Прокручиваем назад на пройденное пальцем расстояние
                                }
                                break;
                        }
                        // Rebase the drag origin; see the note at the scrollForward call above.
                        pressY = dragY;
                        lastTouchTime = (int)System.currentTimeMillis();
                    }
                }
                //Если была нажата кнопка...
                if (keyCode != 0) {
                    // getGameAction throws IllegalArgumentException for codes that are not valid
                    // keys. Catching it lets the digit and softkey checks below still run.
                    try {
                        //...определяем её и в зависимости от этого...
                        switch (getGameAction(keyCode)) {
                            // Arrow roles swap with orientation. In landscape UP/DOWN page a
                            // screen and LEFT/RIGHT step by colorPalette[13]; in portrait it is
                            // the other way round. Steps that leave keyCode set repeat every pass
                            // until keyReleased clears it. Steps that clear keyCode fire once per
                            // press.
                            case Canvas.UP:
                                if (GameConfig.landscape) { //Если активен ландшафтный режим...
                                    scrollBack(areaHeight);
                                    keyCode = 0;
                                } else if (autoScroll) {
                                    GameConfig.colorPalette[14] = GameConfig.colorPalette[14] <= 1 ? GameConfig.colorPalette[14] : GameConfig.colorPalette[14] - 1;
                                    keyCode = 0;
                                } else {
                                    scrollBack(GameConfig.colorPalette[13]);
                                }
                                break;
                            case Canvas.LEFT:
                                if (GameConfig.landscape) { //Опять же, проверяем ландшафтный режим
                                    if (autoScroll) { //Теперь проверяем, включён ли автоскроллинг...
                                        GameConfig.colorPalette[14] = GameConfig.colorPalette[14] > 4 ? GameConfig.colorPalette[14] : GameConfig.colorPalette[14] + 1;
                                        keyCode = 0;
                                    } else {
                                        scrollForward(GameConfig.colorPalette[13]);
                                    }
                                } else { //Иначе листаем на экран назад
                                    scrollBack(areaHeight);
                                    keyCode = 0;
                                }
                                break;
                            case Canvas.RIGHT:
                                if (GameConfig.landscape) { //Опять же, проверяем ландшафтный режим
                                    if (autoScroll) { //Теперь проверяем, включён ли автоскроллинг...
                                        GameConfig.colorPalette[14] = GameConfig.colorPalette[14] <= 1 ? GameConfig.colorPalette[14] : GameConfig.colorPalette[14] - 1;
                                        keyCode = 0;
                                    } else {
                                        scrollBack(GameConfig.colorPalette[13]);
                                    }
                                } else { //Иначе листаем на экран вперёд
                                    scrollForward(areaHeight);
                                    keyCode = 0;
                                }
                                break;
                            case Canvas.DOWN:
                                if (GameConfig.landscape) {
                                    scrollForward(areaHeight);
                                    keyCode = 0;
                                } else if (autoScroll) {
                                    GameConfig.colorPalette[14] = GameConfig.colorPalette[14] > 4 ? GameConfig.colorPalette[14] : GameConfig.colorPalette[14] + 1;
                                    keyCode = 0;
                                } else {
                                    scrollForward(GameConfig.colorPalette[13]);
                                }
                                break;
                            //Если есть сенсорный экран, спрашиваем подтверждение,
                            //иначе просто переключаем автоскроллинг
                            case Canvas.FIRE:
                                // Touch devices confirm through a dialog; others toggle at once.
                                if (hasPointerEvents()) {
                                    autoScroll = confirmAutoScroll(autoScroll);
                                } else {
                                    autoScroll = !autoScroll;
                                }
                                keyCode = 0;
                                break;
                        }
                    } catch (IllegalArgumentException e) {
                    }
                    // Scrolling by contentHeight always hits the clamp in scrollForward or
                    // scrollBack, so keys 3 and 9 jump to the start or the end.
                    switch (keyCode) {
                       case KEY_NUM3: //...прокручиваем весь текст "обратно"...
                            scrollBack(contentHeight);
                            break;
                        case KEY_NUM9: //...или вперёд...
                            scrollForward(contentHeight);
                            break;
                        case KEY_NUM0: //...и переключаем постоянный показ полосы прокрутки при автоскроллинге
                            keepScrollBar = !keepScrollBar;
                            keyCode = 0;
                            break;
                    }

                    // After interrupt() the current pass still finishes, and the loop stops at the
                    // next sleep.
                    if (keyCode == SoftKeys.getRightSoftKey()) { //Если была нажата правая мягкая клавиша
                        Navigator.navigateBack(false); //Переходим к предыдущей странице
                        //Завершаем поток
                        Thread.currentThread().interrupt();
                    } else if (keyCode == SoftKeys.getLeftSoftKey()) { //...проверяем кнопку на "левую софт-клавишу"...
                        if (hasLinks) {
                            //Открываем список ссылок
                            Navigator.openLinks(linkLabels);
                            // keyCode is cleared only when links exist.
                            keyCode = 0;
                        }
                    }
                    // Any key press shows the scroll bar for another second.
                    lastTouchTime = (int)System.currentTimeMillis();
                }
                if (autoScroll) {
                    // The clamp in scrollForward puts getScrollPosition exactly on contentHeight,
                    // so this equality test does stop auto-scroll at the end.
                    if (getScrollPosition() == contentHeight) {
                        //Если контент полностью прокручен...
                        //...отключаем автоскроллинг...
                        autoScroll = false;
                    } else {
                        //...а если нет, то прокручиваем контент на шаг автоскроллинга
                        scrollForward(GameConfig.colorPalette[14]);
                    }
                    //Если включён режим клавиши "0", полоса прокрутки остаётся видимой
                    if (keepScrollBar) {
                        // Refreshing the time on every pass keeps the scroll bar visible.
                        lastTouchTime = (int)System.currentTimeMillis();
                    }
                }
                //Перерисовываем экран
                this.repaint();
                // serviceRepaints waits for paint to finish, so the loop runs at paint speed plus
                // the 1 ms sleep.
                this.serviceRepaints();
                //Приостанавливаем поток на 1 миллисекунду
                Thread.sleep(1);
            }
        } catch (Exception ex1) {
        }
    }

    /**
     * Отрисовываем текст
     *
     * @param gr Графический контекст
     */
    private void drawText(Graphics gr) {
        final int LINE_HEIGHT = (GameConfig.fontHeight + lineGap);

        // One extra line covers the line partly cut off at the bottom.
        int NUM_LINES = (areaHeight / LINE_HEIGHT) + 1;

        //Сколько строк отрисовывать выше видимой области (чтобы были видны высокие картинки)
        int NUM_EXTRA_LINES = 0;

        // Enough lines above the area to cover the tallest image. Example: 40 px at line height 14
        // gives 3 + 1 = 4 lines.
        if (maxImageHeight != 0) {
            NUM_EXTRA_LINES = (maxImageHeight / LINE_HEIGHT) + 1;
        } else
                NUM_EXTRA_LINES = 8;

        int lastLine;

        // lastLine is relative to firstLine and stops just past the end of the text.
        if ((lineCount - firstLine) < (NUM_LINES + 1)) {
            lastLine = lineCount - firstLine + 1;
        } else {
            lastLine = NUM_LINES + 2;
        }
        //Пересчитываем расстояние от верхней границы
        int curYPos = areaY - (NUM_EXTRA_LINES * LINE_HEIGHT) -
        lineOffset;

        gr.setColor(textColor);

        for (int i = -NUM_EXTRA_LINES; i < lastLine; i++) {
            //Пропускаем номера строк за пределами текста
            if (!(((i + firstLine) < 0) | ((i + firstLine) >= lines.length))) {
                String line = lines[i + firstLine];

                //Если строка начинается с "[IMG" и заканчивается на "]"...
                if ((line.startsWith("[IMG")) & (line.endsWith("]"))) {
                //Получаем номер картинки
                int imageID = Integer.parseInt(line.substring(4, line.indexOf("]")).trim());
                //...проверяем, видна ли картинка на экране...
                if (!((curYPos + images[imageID].getHeight()) < 0)) {
                //...и рисуем её
                gr.drawImage(images[imageID], textX +
                (areaWidth / 2 - images[imageID].getWidth() / 2),
                curYPos + LINE_HEIGHT,
                Graphics.LEFT | Graphics.TOP);
                }
                //Текущее значение Y пересчитываем
                curYPos += LINE_HEIGHT;
                // continue skips the shared y step below, so the tag line moves y only once.
                continue;
                }
                //Выводим текст...
                if (curYPos > (areaY + areaHeight)) {
                //Если вышли за рамки - закругляем
                break;
                }
                //Если мы достигли видимого куска текста...
                if (curYPos > (areaY - 16)) {
                    //...выводим строку
                    gr.drawString(line, textX, curYPos, Graphics.LEFT |
                        Graphics.TOP);
                }
            }
            //Заново пересчитываем текущие координаты вывода текста
            curYPos += LINE_HEIGHT;
            }
    }

    /**
     * Настраиваем область отображения текста
     *
     * @param textX int Расстояние в пикселах от левого края экрана
     * @param areaHeight int Высота области отображения текста
     * @param areaWidth int Ширина области текста
     * @param areaY int Расстояние в пикселах от верхней границы экрана
     * @param textColor int Цвет текста
     * @param lineGap int Межстрочный интервал
     * @param text String Текст, который нужно отрисовать
     */
    private void setupTextRendering(
                int textX,
                int areaHeight,
                int areaWidth,
                int areaY,
                int textColor,
                int lineGap,
                String text) {

        this.textX = textX;
        this.areaY = areaY;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        this.textColor = textColor;
        this.lineGap = lineGap;

        //Удаляем старые строки
        lines = null;
        //Принудительно вызываем "сборщик мусора"
        System.gc();
        //Разбиваем текст на строки
        Vector vlines = wrapText(text, this.areaWidth);
        //Заполняем массив "многострочным" текстом
        lines = new String[vlines.size()];
        // lines always has exactly as many entries as the Vector, including the blank lines that
        // pad images.
        vlines.copyInto(lines);

        lineCount = lines.length;

        //Принудительно вызываем "сборщик мусора"
        System.gc();
        // contentHeight counts every line, padding included. Example: 30 lines at 12 + 2 px give
        // 420.
        contentHeight = lineCount * (GameConfig.fontHeight + lineGap);
    }
}
