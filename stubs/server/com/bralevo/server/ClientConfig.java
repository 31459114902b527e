package com.bralevo.server;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What the stand-in takes from the app's own files at start: the app id and key the requests are
 * signed with (strings diy4, diy5 in src/main/res/values), the key of the merchants' web admin links
 * (main_manager_key) and the app's versionCode (manifest).
 * Paths are relative to the project root; -Dbackend.res / -Dbackend.manifest override them.
 */
final class ClientConfig {
    final String appId;
    final String appKey;
    final String managerKey;
    final int versionCode;

    private ClientConfig(String appId, String appKey, String managerKey, int versionCode) {
        this.appId = appId;
        this.appKey = appKey;
        this.managerKey = managerKey;
        this.versionCode = versionCode;
    }

    static ClientConfig load() {
        File values = new File(System.getProperty("backend.res", "src/main/res/values"));
        String appId = null;
        String appKey = null;
        String managerKey = "";
        File[] files = values.listFiles((dir, name) -> name.endsWith(".xml"));
        if (files != null) {
            for (File f : files) {
                Document doc = parse(f);
                NodeList strings = doc.getElementsByTagName("string");
                for (int i = 0; i < strings.getLength(); i++) {
                    Element s = (Element) strings.item(i);
                    if ("diy4".equals(s.getAttribute("name"))) appId = s.getTextContent().trim();
                    if ("diy5".equals(s.getAttribute("name"))) appKey = s.getTextContent().trim();
                    if ("main_manager_key".equals(s.getAttribute("name"))) managerKey = s.getTextContent().trim();
                }
            }
        }
        if (appId == null || appKey == null) {
            throw new IllegalStateException("strings diy4/diy5 not found in " + values.getAbsolutePath());
        }
        int versionCode = 0;
        File manifest = new File(System.getProperty("backend.manifest", "src/main/AndroidManifest.xml"));
        if (manifest.isFile()) {
            String v = parse(manifest).getDocumentElement().getAttribute("android:versionCode");
            if (!v.isEmpty()) versionCode = Integer.parseInt(v.trim());
        }
        return new ClientConfig(appId, appKey, managerKey, versionCode);
    }

    private static Document parse(File f) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
    }
}
