/**
 * Определение кодов софт-клавиш телефона.
 */

public final class SoftKeys
{
        /**
         * These defaults stay in place when the platform property is missing, when it matches the
         * first name check, or when the first probed vendor class exists.
         */
        private static int leftSoftKey = -6;
        private static int rightSoftKey = -7;
        
        /**
         * Определение кодов софт-клавиш телефона по платформе
         * и наличию классов производителя.
         */
        public static void detectSoftKeys()
        {
                // The checks run in order and stop at the first match, so an earlier check wins
                // when several would apply.
                String platform = System.getProperty("microedition.platform");
                if (platform == null)
                {
                        return;
                }
                platform = platform.toLowerCase();

                //Sony Ericsson и Nokia

                if (platform.indexOf("ericsson") != -1 || platform.indexOf("nokia") != -1)
                {
                        return;
                }

                //Samsung

                try
                {
                        // Only the presence of the class is tested; catching Throwable lets a
                        // missing class, including a linkage error, fall through to the next
                        // probe.
                        Class.forName("com.samsung.util.Vibration");
                        return;
                }
                catch (Throwable ex)
                {
                }

                //Siemens

                try
                {
                        Class.forName("com.siemens.mp.io.file.FileConnection");
                        // Both codes are replaced together before returning, so the pair always
                        // comes from one branch.
                        leftSoftKey = -1;
                        rightSoftKey = -4;
                        return;
                }
                catch (Throwable ex)
                {
                }

                //Motorola

                try
                {
                        Class.forName("com.motorola.io.file.FileConnection");
                        leftSoftKey = -21;
                        rightSoftKey = -22;
                        return;
                }
                catch (Throwable ex)
                {
                }
        }

        /**
        * @return код левой софт-клавиши телефона
        */
        public static int getLeftSoftKey()
        {
                // Returns the default until detectSoftKeys has run, so that call should come
                // first.
                return leftSoftKey;
        }

        /**
        * @return код правой софт-клавиши телефона
        */
        public static int getRightSoftKey()
        {
                return rightSoftKey;
        }
}
