/*
 * Maps list-shaped XML onto model objects by reflection. Each element child of the root becomes
 * one new instance, and each of its element children is stored as text in the public field with
 * the same name. A parse failure is printed, and whatever records were built so far are returned.
 */
package com.quaralia.androidmobile.core.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 列表XML转模型：根元素的每个子元素为一条记录，其子元素按名称写入模型的同名String字段
 */
public class XMLUtil {

	public static <T> List<T> DomAnalysisCommon(String xml, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		// Null or blank input gives an empty list.
		if (xml == null || xml.trim().length() == 0) {
			return list;
		}
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			NodeList items = root.getChildNodes();
			for (int i = 0; i < items.getLength(); i++) {
				if (items.item(i).getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				// The model class needs a public no-argument constructor; otherwise the outer
				// catch ends the parse.
				T model = cls.newInstance();
				NodeList fields = items.item(i).getChildNodes();
				for (int j = 0; j < fields.getLength(); j++) {
					Node field = fields.item(j);
					if (field.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					try {
						// Example: <List><Item><Title>A</Title></Item></List> gives one model with
						// Title "A". getField sees only public fields, the case must match, and
						// the field must take a String; a field of another type throws and ends
						// the parse.
						cls.getField(field.getNodeName()).set(model, field.getTextContent());
					} catch (NoSuchFieldException e) {
						// 模型没有的字段忽略
					}
				}
				list.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static <T> List<T> DomAnalysis(String xml, Class<T> cls) {
		return DomAnalysisCommon(xml, cls);
	}
}
