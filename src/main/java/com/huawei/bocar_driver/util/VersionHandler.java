/*
 * A SAX handler that builds a list of Version objects, one per versionCode element. startDocument
 * creates a fresh list. startElement clears the text buffer and, for versionCode, creates a
 * Version. characters appends text, and endElement stores the trimmed number and adds the Version
 * to the list. getParsedData returns that list, or null before any document is parsed.
 */
package com.huawei.bocar_driver.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VersionHandler extends DefaultHandler{

    private Version version;
    private List<Version> li;
    private StringBuffer buf = new StringBuffer();

    public List<Version> getParsedData() {
        return this.li;
    }

    @Override
    public void startDocument() throws SAXException {
        this.li = new ArrayList<Version>();
    }

    /**
     * 开始节点
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Clearing here makes buf hold only text read since the latest start tag.
        this.buf.setLength(0);
        if (localName.equals("versionCode")) {
            this.version = new Version();
        }
    }

    /**
     * 结束节点,localName为标签名
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (localName.equals("versionCode")) {
            // Trims before parsing, so " 15 " becomes 15. Non-numeric text throws
            // NumberFormatException out of the parse.
            this.version.set_versionCode(Integer.valueOf(buf.toString().trim()));
            this.li.add(this.version);
        }
    }
    /**
     * 字符
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        this.buf.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        return;
    }

}
