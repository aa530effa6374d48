package com.evvevik.session.task;

import com.evvevik.config.login.LoginUrls;
import com.evvevik.config.login.instance.LoginUrlsHolder;
import com.evvevik.session.manager.HttpErrorListenerRegistry;
import com.evvevik.session.manager.ListenerHub;
import com.evvevik.session.manager.QuoteSessionManager;
import com.evvevik.session.message.ServiceRequest;
import com.evvevik.session.message.response.HeartbeatResponse;
import com.evvevik.session.message.response.LoginResponse;
import com.evvevik.session.message.response.TokenRefreshResponse;
import com.evvevik.session.module.UserModule;
import com.evvevik.session.util.DebugLogger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Posts one sign-on request and hands the XML answer, by its root element, to the
 * QuoteSessionManager handler (Login, UserToken, Heartbeat) or to the ListenerHub (Modules).
 */
public final class RequestTask implements Runnable {

	private final ServiceRequest request;

	public RequestTask(ServiceRequest request) {
		this.request = request;
	}

	@Override
	public final void run() {
		HttpURLConnection conn = null;
		try {
			LoginUrls urls = (LoginUrls) LoginUrlsHolder.getInstance().getPolicy();
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setConnectTimeout(urls.connectTimeoutMs);
			conn.setReadTimeout(urls.readTimeoutMs);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(request.getBody().getBytes("UTF-8"));
			os.close();

			InputStream in = conn.getInputStream();
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			in.close();
			dispatch(root);
		} catch (SocketTimeoutException e) {
			HttpErrorListenerRegistry.getInstance().invokeListenersOnTimeout();
		} catch (Exception e) {
			DebugLogger.getInstance().log("sign-on request failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void dispatch(Element root) throws Exception {
		String name = root.getTagName();
		if ("Login".equals(name)) {
			QuoteSessionManager.getInstance().handleLoginResponse(new LoginResponse(root));
			return;
		}
		NodeList status = root.getElementsByTagName("Status");
		String statusText = status.getLength() == 0 ? "" : status.item(0).getTextContent().trim();
		int code = statusText.length() == 0 ? 0 : Integer.parseInt(statusText);
		if ("Heartbeat".equals(name)) {
			QuoteSessionManager.getInstance().handleHeartbeatResponse(new HeartbeatResponse(root));
		} else if (code != 0) {
			QuoteSessionManager.getInstance().onStatusCode(code);
		} else if ("UserToken".equals(name)) {
			QuoteSessionManager.getInstance().processTokenRefresh(new TokenRefreshResponse(root));
		} else if ("Modules".equals(name)) {
			ArrayList<UserModule> modules = new ArrayList<UserModule>();
			NodeList codes = root.getElementsByTagName("Code");
			for (int i = 0; i < codes.getLength(); i++) {
				modules.add(new UserModule(codes.item(i).getTextContent().trim()));
			}
			ListenerHub.getInstance().dispatchModules(modules);
		}
	}
}
