/*
 * Converts objects to and from flat XML by reflection. objectToXml writes each String field that
 * is set as a child element, and xmlToObject reads such children back into a new instance. Field
 * names and element names must match exactly, so renaming a field changes the message.
 */
package com.pelvodex.paymentcenter.util.payutil.unionpay;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.pelvodex.paymentcenter.util.PaymentLog;

/**
 * 银联插件报文（upPay.Req / upPay.Rsp）与订单对象之间的转换
 */
public class XmlTool {

	/**
	 * The object as one element named after its class (first letter lower case), holding one child
	 * element per String field that is set, e.g. &lt;upPay&gt;&lt;merchantId&gt;…&lt;/merchantId&gt;&lt;/upPay&gt;.
	 */
	public static String objectToXml(Object obj) {
		String name = obj.getClass().getSimpleName();
		// UpPay becomes upPay, which is the root element name.
		name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + name + ">");
		for (Field field : obj.getClass().getDeclaredFields()) {
			// Static and non-String fields are skipped, so serialVersionUID never appears in the
			// XML.
			if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
				continue;
			}
			try {
				field.setAccessible(true);
				String value = (String) field.get(obj);
				// A null field writes no element, and reading that XML back leaves the field null.
				if (value != null) {
					xml.append("<" + field.getName() + ">" + escape(value) + "</" + field.getName() + ">");
				}
			} catch (IllegalAccessException e) {
				PaymentLog.getInstance().e("objectToXml>>" + e.toString());
			}
		}
		return xml.append("</" + name + ">").toString();
	}

	/**
	 * Reads xml into a new cls. Mode 1 (the form objectToXml writes): each child element of the
	 * root sets the String field of its name; other elements are skipped. Returns null when the xml
	 * cannot be read.
	 */
	public static Object xmlToObject(String xml, Class cls, int mode) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
			Object obj = cls.newInstance();
			// Only direct children of the root are read; nested elements are not walked.
			for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				try {
					// getDeclaredField looks only at cls itself, not its superclasses; an unknown
					// name is logged at debug level and skipped.
					Field field = cls.getDeclaredField(node.getNodeName());
					if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
						field.setAccessible(true);
						field.set(obj, node.getTextContent());
					}
				} catch (NoSuchFieldException e) {
					PaymentLog.getInstance().d("xmlToObject skips " + node.getNodeName());
				}
			}
			return obj;
		} catch (Exception e) {
			PaymentLog.getInstance().e("xmlToObject>>" + e.toString());
			return null;
		}
	}

	private static String escape(String s) {
		// The & is replaced first, so the & inside the new entities is not escaped again; for
		// example, a<b becomes a&lt;b.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
