/*
 * Keeps the app's server endpoint in a lazily created singleton. On first use it builds the URL
 * from the first ServerConfig element of an XML file on mounted external storage, and falls back
 * to a built-in host and port when that yields nothing. SetServerIPAndPort later replaces the IP,
 * the port and the URL together. Two address lists are built on demand and cached: a fixed
 * preconfigured list, and the list from every ServerConfig element of the same XML file. Storage,
 * file and parse problems are turned into null returns rather than exceptions.
 */
package com.midero.homeschool;

import android.os.Environment;

import com.midero.homeschool.util.FileUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ServerConfig{
	public class ServerAddress{
		public ServerAddress(String strServerIP, int nServerPort) {
			m_strServerIP = strServerIP;
			m_nServerPort = nServerPort;
		}
		private String m_strServerIP;
		private int m_nServerPort;
		public String ServerIP() {
			return m_strServerIP;
		}
		public int ServerPort() {
			return m_nServerPort;
		}
	}
	/**
	 * Created by the first GetInstance call and reused afterwards.
	 */
	private static ServerConfig g_instance = null;
	private String m_strServerUrl;
	private String m_strServerIP;
	private int m_nServerPort;
	private ArrayList<ServerAddress> m_oArrListOfServerAddressFromSd = null;
	private ArrayList<ServerAddress> m_oArrListOfServerAddressPreconfig = null;
	/**
	 * The host and port used when the XML file gives no URL.
	 */
	private static String DEFAULT_IP = "www.app-server.example";
	private static int DEFAULT_PORT = 13600;
	private static String DEFAULT_DEV_IP = "203.0.113.74";
	private static int DEFAULT_DEV_PORT = 13601;

	/**
	 * When the XML supplies a URL, only m_strServerUrl is set, and the IP and port fields keep
	 * null and 0 until SetServerIPAndPort runs.
	 */
	private ServerConfig() {
		m_strServerUrl = ServerUrlFromSdConfig();
		if(m_strServerUrl == null)
		{
			SetServerIPAndPort(DEFAULT_IP, DEFAULT_PORT);
		}
	}
	public static ServerConfig GetInstance()
	{
		if (null == g_instance) {
			g_instance = new ServerConfig();
		}
		return g_instance;
	}
	public void SetServerIPAndPort(String strIP, int nPort) {
		m_strServerIP = strIP;
		m_nServerPort = nPort;
		m_strServerUrl = "http://" + strIP + ":" + String.valueOf(nPort) + "/";
	}
	public String ServerUrl() {
		return m_strServerUrl;
	}
	public String ServerIP()
	{
		return m_strServerIP;
	}
	public int ServerPort()
	{
		return m_nServerPort;
	}
	/**
	 * Built on first call and cached, so every caller gets the same list object, in the same
	 * order.
	 */
	public ArrayList<ServerAddress> ServerAddressPreConfig()
	{
		if(m_oArrListOfServerAddressPreconfig != null)
		{
			return m_oArrListOfServerAddressPreconfig;
		}else
		{
			m_oArrListOfServerAddressPreconfig = new ArrayList<ServerConfig.ServerAddress>();
			m_oArrListOfServerAddressPreconfig.add(new ServerAddress("203.0.113.129", 80));
			m_oArrListOfServerAddressPreconfig.add(new ServerAddress("server.app-server.example", 80));
			return m_oArrListOfServerAddressPreconfig;
		}
	}
	/**
	 * Returns the cached list once one has been built. Otherwise it returns null when storage is
	 * not mounted, the file is missing, parsing fails or there is no element. A failed read is not
	 * cached, so the next call reads the file again.
	 */
	public ArrayList<ServerAddress> ServerAddressFromSdConfig()
	{
		if(m_oArrListOfServerAddressFromSd != null)
		{
			return m_oArrListOfServerAddressFromSd;
		}else
		{
			/*SDCard是否存在*/
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				return null;
			}
			/*读取本地的配置文件*/
			String strXmlPath = FileUtil.getConfigFile();
			FileInputStream in;
			try {
				in = new FileInputStream(strXmlPath);
			} catch (FileNotFoundException e) {
				return null;
			}
			//get the factory
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Entity references are not expanded while the file is parsed.
			factory.setExpandEntityReferences(false);
			try {
				//Using factory get an instance of document builder
				DocumentBuilder builder = factory.newDocumentBuilder();
				//parse using builder to get DOM representation of the XML file
				Document document = builder.parse(in);
				Element root = (Element) document.getDocumentElement();
				// Matches ServerConfig elements at any depth below the root, in document order.
				NodeList items = root.getElementsByTagName("ServerConfig");
				int nCntItems = items.getLength();
				if (nCntItems == 0) {
					return null;
				}else
				{
					m_oArrListOfServerAddressFromSd = new ArrayList<ServerConfig.ServerAddress>();
					String strIP;
					String strPort;
					for (int nIndex = 0; nIndex < nCntItems; nIndex++) {
						Element item = (Element) items.item(nIndex);
						strIP = item.getAttribute("IP");
						strPort = item.getAttribute("Port");
						// A missing Port attribute comes back as an empty string, and that, like
						// any non-numeric text, makes Integer.valueOf throw NumberFormatException,
						// which is caught below.
						ServerAddress oAddress = new ServerAddress(strIP, Integer.valueOf(strPort));
						m_oArrListOfServerAddressFromSd.add(oAddress);
					}
					return m_oArrListOfServerAddressFromSd;
				}
			} catch (ParserConfigurationException e) {
				return null;
			} catch (SAXException e) {
				return null;
			} catch (IOException e) {
				return null;
			} catch (NumberFormatException e) {
				// Drops the partly filled list so that a later call parses the file again instead
				// of returning a truncated cached list.
				m_oArrListOfServerAddressFromSd = null;
				return null;
			} finally {
				// Runs on every path after the stream opened, including the returns inside the try
				// block.
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
	private String ServerUrlFromSdConfig() {
		/*SDCard是否存在*/
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return null;
		}
		/*读取本地的配置文件*/
		String strXmlPath = FileUtil.getConfigFile();
		FileInputStream in;
		try {
			in = new FileInputStream(strXmlPath);
		} catch (FileNotFoundException e) {
			return null;
		}
		//get the factory
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		try {
			//Using factory get an instance of document builder
			DocumentBuilder builder = factory.newDocumentBuilder();
			//parse using builder to get DOM representation of the XML file
			Document document = builder.parse(in);
			Element root = (Element) document.getDocumentElement();
			NodeList items = root.getElementsByTagName("ServerConfig");
			int nCntItems = items.getLength();
			if (nCntItems == 0) {
				return null;
			}
			Element item = (Element) items.item(0);
			String strIP = item.getAttribute("IP");
			String strPort = item.getAttribute("Port");
			String strUrl = "http://" + strIP + ":" + strPort + "/";
			return strUrl;
		} catch (ParserConfigurationException e) {
			return null;
		} catch (SAXException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
