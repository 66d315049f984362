/*
 * Serves menus and a page over HTTP from a local server and opens them through Navigator. There is
 * a menu that leads to another menu and to a page, and an entry whose server is down. Each body
 * goes out in Windows-1251 after an NDGETXT1 prefix, and the server is stopped in finally.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class WebTest {
    @Test
    public void httpTargetsOpenMenusAndPagesFromALocalServer() throws Exception {
        // Port 0 lets the system pick a free port, which base then reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A socket is bound and closed at once, so gone points at a port where nothing listens
        // now.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        String gone = "http://127.0.0.1:" + closed.getLocalPort() + "/gone.txt";
        // A menu file holds label and target lines in pairs, separated by CRLF.
        serve(server, "/web.mnu", "Ещё меню\r\n" + base + "/more.mnu\r\nСтраница\r\n" + base + "/page.txt\r\nНет сервера\r\n" + gone + "\r\n");
        // more.mnu opens with an [img] line naming an icon that is never served, yet topIcon must
        // still be set.
        serve(server, "/more.mnu", "[img]\r\nnone.png\r\nВыход\r\n[exit]\r\n");
        serve(server, "/page.txt", "Текст со страницы сети.\r\n");
        server.start();
        try {
            MenuScreen main = Phone.startToMenu(false);
            // openMenu is called straight from the test thread with a title and a URL, and the new
            // menu replaces the main one.
            Navigator.openMenu("Сеть", base + "/web.mnu");
            MenuScreen web = (MenuScreen) Phone.leave(main);
            assertEquals("Ещё меню", ((String[]) Phone.get(web, "mainItems"))[0]);

            MenuScreen more = (MenuScreen) Phone.choose(web, 0);
            // The submenu takes its title from the label chosen in the parent, Ещё меню.
            assertEquals("Ещё меню", Phone.get(more, "mainTitle"));
            assertEquals("Выход", ((String[]) Phone.get(more, "mainItems"))[0]);
            assertNotNull(Phone.get(more, "topIcon"));

            Phone.tap(more, Phone.RIGHT_SOFT);
            web = (MenuScreen) Phone.leave(more);
            TextPage page = (TextPage) Phone.choose(web, 1);
            // The first wrapped line is the page text with the prefix gone.
            assertEquals("Текст со страницы сети.", ((String[]) Phone.get(page, "lines"))[0]);

            // A page whose server is down opens empty, and the right softkey still goes back
            Phone.tap(page, Phone.RIGHT_SOFT);
            web = (MenuScreen) Phone.leave(page);
            // Back on the web menu the selection stays at 1, the page. One row down lands on index
            // 2, the Нет сервера entry.
            TextPage empty = (TextPage) Phone.choose(web, 1);
            Phone.tap(empty, Phone.RIGHT_SOFT);
            // The menu that comes back carries the title given to openMenu.
            assertEquals("Сеть", Phone.get(Phone.leave(empty), "mainTitle"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Registers a handler that answers requests under path with 200, the NDGETXT1 marker and the
     * text in Windows-1251, sending the exact byte length.
     */
    private static void serve(HttpServer server, String path, String text) {
        server.createContext(path, exchange -> {
            byte[] body = ("NDGETXT1" + text).getBytes("windows-1251");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
