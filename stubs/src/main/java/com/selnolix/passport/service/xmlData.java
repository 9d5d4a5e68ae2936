/*
 * Stand-in for the passport sign-in service's reply holder (an outside program on the TV): the XML
 * text the service writes into a request's "out" parameter.
 */
package com.selnolix.passport.service;

public class xmlData {
    private String mXml = null;

    public String GetXmlData() {
        return mXml;
    }

    public void SetXmlData(String xml) {
        mXml = xml;
    }
}
