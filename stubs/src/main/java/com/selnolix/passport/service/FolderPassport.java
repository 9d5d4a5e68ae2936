/*
 * Stand-in for the passport service's binder (an outside program on the TV, whose requests go to the
 * passport server): the server's answers are the XML files in the folder that the system property
 * passport.dir names, one per request, named after it with each character other than a letter, digit,
 * '.', '_' or '-' turned into '_' ("getcitybyprov?provinceid=19" reads getcitybyprov_provinceid_19.xml).
 * A request with no file (or no folder) is answered 240, the service's "XML request failed".
 */
package com.selnolix.passport.service;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FolderPassport extends UserInfo.Stub {

    @Override
    public String GetPassportId() {
        return System.getProperty("passport");
    }

    @Override
    public int SendNetRequest(String method, int type, int timeout, xmlData out) {
        String dir = System.getProperty("passport.dir");
        if (dir == null) {
            return 240;
        }
        try {
            File answer = new File(dir, method.replaceAll("[^\\w.-]", "_") + ".xml");
            out.SetXmlData(new String(Files.readAllBytes(answer.toPath()), StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            return 240;
        }
    }
}
