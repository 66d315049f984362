/**
 * Шифр текстовых файлов. Движок не поставляет ключа, поэтому ключ не применяется:
 * байты файла - это текст в Windows-1251.
 */
public final class Cipher
{
        /**
         * Следующий шаг дешифратора: позиция байта в тексте.
         */
        public static int nextState(int state)
        {
                // The state counts bytes read, so 4 gives 5 for the next byte.
                return state + 1;
        }

        /**
         * Ключа нет, байт возвращается как прочитан.
         */
        public static int applyKey(int code, int state)
        {
                return code;
        }

        /**
         * Байт Windows-1251 в символ: 0xC0-0xFF - А-я, 0xA8 - Ё, 0xB8 - ё.
         */
        public static int unwrap(int code)
        {
                // The 64 letters form one run in both encodings: 0xC0 gives 0x410 (А) and 0xFF
                // gives 0x44F (я).
                if (code >= 0xC0 && code <= 0xFF) return code - 0xC0 + 0x410;
                if (code == 0xA8) return 0x401;
                if (code == 0xB8) return 0x451;
                // Any other byte, ASCII included, passes through unchanged.
                return code;
        }

        /**
         * Ключа нет.
         */
        public static int keyFor(String data)
        {
                return 0;
        }

        public static String decipher(String data, int key)
        {
                return data;
        }
}
