/*
 * Static helpers shared by the screens: GET and multipart POST calls that return the answer's body
 * as text, a bitmap fetch with a fallback picture, and DOM parsing of answer strings with a tag
 * lookup. Every request goes through execute, which builds a new client per call, and every call
 * blocks until the answer is read.
 */
package com.dalvolio.Utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvolio.DalvoLio.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Web service calls and the reading of their XML answers.
 */
public class Utils {

	/** Sends a GET with the parameters in the query string and returns the answer's body. */
	public static String httpGetMethod(String url, List<NameValuePair> params) throws IOException {
		// Parameters are form-encoded as UTF-8 after a "?", so the pair name = "a b" gives
		// url?name=a+b, and an empty list leaves a bare trailing "?". UTF-8 decodes the body only
		// when the answer declares no charset.
		return EntityUtils.toString(execute(new HttpGet(url + "?" + URLEncodedUtils.format(params, "UTF-8"))), "UTF-8");
	}

	/** POSTs the multipart entity and returns the answer's body. */
	public static String httpPostMethod(String url, MultipartEntity entity) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return EntityUtils.toString(execute(post), "UTF-8");
	}

	/**
	 * Fetches and decodes a picture. When there is none or it can't be read, it is the no_image
	 * picture from the given resources, or null without them.
	 */
	public static Bitmap downloadBitmap(String url, Resources res) {
		Bitmap bitmap = null;
		try {
			// Any exception thrown while requesting or reading lands in the catch below and leaves
			// bitmap null.
			InputStream in = execute(new HttpGet(url)).getContent();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				// Closed even when decoding throws.
				in.close();
			}
		} catch (Exception e) {
		}
		// Also reached when decodeStream returned null for data that is not an image.
		if (bitmap == null && res != null) {
			bitmap = BitmapFactory.decodeResource(res, R.drawable.no_image);
		}
		return bitmap;
	}

	private static HttpEntity execute(HttpUriRequest request) throws IOException {
		// Only the entity is handed back, so callers get the body whatever the status code.
		return new DefaultHttpClient().execute(request).getEntity();
	}

	public static Document getXMLDocument(String xml) throws Exception {
		// The whole string is parsed into a DOM; malformed XML throws, and the exception reaches
		// the caller.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** All elements of the document with the given tag, in document order. */
	public static ArrayList<Element> getXmlNodeList(Document doc, String tag) {
		// Matches at any depth, so nested elements with the same tag are included too.
		NodeList nodes = doc.getElementsByTagName(tag);
		ArrayList<Element> elements = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			elements.add((Element) nodes.item(i));
		}
		return elements;
	}
}
