package com.bralevo.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

/**
 * Web pages the app opens in its WebView (one plain page each) and the placeholder images the
 * seed's URLs point at (http://127.0.0.1:28080/img/NAME.png: a solid colour per name).
 */
final class PageEndpoints implements Endpoints {

    @Override
    public void register(Router r) {
        // wap/rule/aid/{appid}/type/login (user agreement) and /type/private (privacy policy)
        r.page("wap/rule/", req -> {
            boolean privacy = req.path.endsWith("/type/private");
            String title = privacy ? "隐私政策" : "用户协议";
            return Reply.html(page(title, "<p>" + title + "：使用本应用即表示您同意本" + title + "的全部条款。</p>"));
        });

        // the pages the seed's links open (ad, banners, pop): wap/page/{name}
        r.page("wap/page/", req -> Reply.html(page(req.path.substring("wap/page/".length()), "")));

        r.page("img/", req -> {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((req.path.hashCode() & 0xFF) / 255f, 0.5f, 0.9f);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Reply.bytes("image/png", out.toByteArray());
        });
    }

    /** A plain HTML page with a title and the given body. */
    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1>" + body + "</body></html>";
    }
}
